/*
 * Sets MySpinnerAdapter's element type to String and passes the context, spinner and array through
 * unchanged.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.widget.Spinner;

/**
 * Adapter de chaînes d'une liste déroulante avec recherche (SearchableSpinner) : même affichage
 * que MySpinnerAdapter.
 */
public class MyArrayAdapter extends MySpinnerAdapter<String> {

	public MyArrayAdapter(Context context, Spinner spinner, String[] valeurs) {
		super(context, spinner, valeurs);
	}
}
