/*
 * Replaces the height limit from its parent, so the grid is always measured to its full content
 * height.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grille qui prend la hauteur de tout son contenu, pour être placée dans une liste qui défile.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode. AT_MOST lets the grid measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
