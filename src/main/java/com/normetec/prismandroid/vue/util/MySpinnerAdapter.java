/*
 * Adapts a list of items to a Spinner, reusing the platform's simple spinner layouts and restyling
 * each TextView that the superclass returns. Every public constructor leads to the private one.
 * The defaults filled along the way are the text size and height from ConfigurationUI, no
 * wrapping, vertical-centre start gravity and NB_LIGNES_DEFAUT lines. getView and getDropDownView
 * both call mettreEnForme and then set their own background. The drop-down also reads the
 * Spinner's current selection to bold that row, so the spinner given here should be the one
 * showing this adapter.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.normetec.prismandroid.service.preferences.ConfigurationUI;

import java.util.Arrays;
import java.util.List;

/**
 * Adapter des listes déroulantes : texte noir de la taille donnée (dip), lignes d'au moins la
 * hauteur donnée, lignes de la liste ouverte alternées et élément sélectionné en gras. Avec
 * retourLigne, le texte passe à la ligne (nbLignes lignes au plus), sinon il tient sur une ligne.
 */
public class MySpinnerAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Couleur de fond d'un élément affiché sans erreur.
	 */
	public static int COULEUR_LIGNE_BASE = Color.WHITE;

	/**
	 * Line cap used when wrapping is on; every constructor passes it except the array constructor
	 * that takes nbLignes.
	 */
	private static final int NB_LIGNES_DEFAUT = 2;

	/**
	 * Read only in getDropDownView to find the selected row; when null, no row is bold.
	 */
	private final Spinner spinner;
	/**
	 * Both the text size and the minimum row height are in dip; the height is converted to pixels
	 * each time a row is styled.
	 */
	private final int police;
	private final int hauteur;
	private final int nbLignes;
	private final boolean retourLigne;
	private final int gravity;

	public MySpinnerAdapter(Context context, Spinner spinner, List<T> objets) {
		this(context, spinner, objets, ConfigurationUI.instanceOf().getTailleFont(), ConfigurationUI.instanceOf().getHauteurComposant(), false);
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the array, so adding to or removing from
	 * this adapter throws UnsupportedOperationException.
	 */
	public MySpinnerAdapter(Context context, Spinner spinner, T[] objets) {
		this(context, spinner, Arrays.asList(objets));
	}

	public MySpinnerAdapter(Context context, Spinner spinner, List<T> objets, int police, int hauteur, boolean retourLigne) {
		this(context, spinner, objets, police, hauteur, retourLigne, Gravity.CENTER_VERTICAL | Gravity.START);
	}

	public MySpinnerAdapter(Context context, Spinner spinner, List<T> objets, int police, int hauteur, boolean retourLigne, int gravity) {
		this(context, spinner, objets, police, hauteur, NB_LIGNES_DEFAUT, retourLigne, gravity);
	}

	public MySpinnerAdapter(Context context, Spinner spinner, T[] objets, int police, int hauteur, int nbLignes, boolean retourLigne) {
		this(context, spinner, Arrays.asList(objets), police, hauteur, nbLignes, retourLigne, Gravity.CENTER_VERTICAL | Gravity.START);
	}

	private MySpinnerAdapter(Context context, Spinner spinner, List<T> objets, int police, int hauteur, int nbLignes, boolean retourLigne, int gravity) {
		// The root of simple_spinner_item and of simple_spinner_dropdown_item is a TextView, which
		// the casts in getView and getDropDownView rely on.
		super(context, android.R.layout.simple_spinner_item, objets);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinner = spinner;
		this.police = police;
		this.hauteur = hauteur;
		this.nbLignes = nbLignes;
		this.retourLigne = retourLigne;
		this.gravity = gravity;
	}

	private void mettreEnForme(TextView texte) {
		// COMPLEX_UNIT_DIP keeps the size density-independent, so police 16 gives 16 dp on any
		// screen.
		texte.setTextSize(TypedValue.COMPLEX_UNIT_DIP, police);
		texte.setTextColor(Color.BLACK);
		// setMinHeight takes pixels, so hauteur is converted first: 48 dip at a display density of
		// 2.0 gives 96 px, and the cast truncates any fraction.
		texte.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hauteur,
				getContext().getResources().getDisplayMetrics()));
		texte.setGravity(gravity);
		// Both branches set the line mode explicitly, so a recycled view never keeps the mode it
		// had for another adapter setting.
		if (retourLigne) {
			texte.setSingleLine(false);
			texte.setMaxLines(nbLignes);
		} else {
			texte.setSingleLine(true);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass reuses convertView when one is given and shows the item's toString as the
		// text.
		TextView texte = (TextView) super.getView(position, convertView, parent);
		mettreEnForme(texte);
		// The static colour is read at each call, so a change to COULEUR_LIGNE_BASE shows at the
		// next redraw.
		texte.setBackgroundColor(COULEUR_LIGNE_BASE);
		return texte;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView texte = (TextView) super.getDropDownView(position, convertView, parent);
		mettreEnForme(texte);
		// Odd positions get COULEUR_LIGNE_IMPAIRE and even ones, starting at 0, get
		// COULEUR_LIGNE_PAIRE; position 3 is odd, so it gets the IMPAIRE colour.
		texte.setBackgroundColor(position % 2 == 1 ? PrismUtils.COULEUR_LIGNE_IMPAIRE : PrismUtils.COULEUR_LIGNE_PAIRE);
		// NORMAL is set explicitly as well, because a recycled row may still be bold from an
		// earlier selection.
		texte.setTypeface(null, spinner != null && spinner.getSelectedItemPosition() == position ? Typeface.BOLD : Typeface.NORMAL);
		return texte;
	}
}
