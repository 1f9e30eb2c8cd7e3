/*
 * Spinner subclass that only adds the XML-inflation constructor and declares the callback type for
 * checked items.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Liste déroulante à choix multiple ; le listener reçoit les éléments cochés.
 */
public class MultiSpinner extends Spinner {

	public interface MultiSpinnerListener {
		void onItemsSelected(boolean[] selected);
	}

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
