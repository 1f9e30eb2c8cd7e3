/*
 * Places visible children left to right and starts a new row when the next child would pass the
 * inner width. onMeasure and onLayout run the same wrapping rule, so the measured height matches
 * the placed rows. Children that are GONE take no space in either pass.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Range ses enfants de gauche à droite et passe à la ligne quand la largeur est atteinte.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inner width available for the rows, after removing the horizontal padding.
		int largeurMax = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With no width limit, everything stays on one row.
		boolean largeurLibre = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int x = 0;
		int y = 0;
		int hauteurLigne = 0;
		int largeurUtilisee = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View enfant = getChildAt(i);
			if (enfant.getVisibility() == GONE) {
				continue;
			}
			measureChild(enfant, widthMeasureSpec, heightMeasureSpec);
			int l = enfant.getMeasuredWidth();
			int h = enfant.getMeasuredHeight();
			// A row only breaks when it already holds something, so a child wider than the row
			// gets a row of its own. With a width of 100, children of 60, 50 and 30 give the rows
			// [60] and [50, 30].
			if (!largeurLibre && x > 0 && x + l > largeurMax) {
				x = 0;
				y += hauteurLigne;
				hauteurLigne = 0;
			}
			x += l;
			largeurUtilisee = Math.max(largeurUtilisee, x);
			hauteurLigne = Math.max(hauteurLigne, h);
		}
		int largeur = largeurUtilisee + getPaddingLeft() + getPaddingRight();
		int hauteur = y + hauteurLigne + getPaddingTop() + getPaddingBottom();
		// resolveSize fits the content size to the parent's limits for each side.
		setMeasuredDimension(resolveSize(largeur, widthMeasureSpec), resolveSize(hauteur, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This is the right edge of the content, because x starts at the left padding. That
		// matches the inner width used when measuring.
		int largeurMax = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int hauteurLigne = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View enfant = getChildAt(i);
			if (enfant.getVisibility() == GONE) {
				continue;
			}
			int largeur = enfant.getMeasuredWidth();
			int hauteur = enfant.getMeasuredHeight();
			if (x > getPaddingLeft() && x + largeur > largeurMax) {
				x = getPaddingLeft();
				y += hauteurLigne;
				hauteurLigne = 0;
			}
			// Children keep their measured size and are not shrunk to fit.
			enfant.layout(x, y, x + largeur, y + hauteur);
			x += largeur;
			hauteurLigne = Math.max(hauteurLigne, hauteur);
		}
	}
}
