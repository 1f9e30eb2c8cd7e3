/*
 * Holds an int value and a checked flag for one named field. Unlike the date and time types, the
 * value starts at 0 and the flag at false.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Whole number field value with a checked flag.
 */
public class ValeurChampEntier extends ValeurChamp {

	private static final long serialVersionUID = 1L;

	private int valeur;

	private boolean checked;

	public ValeurChampEntier(String nomChamp) {
		super(nomChamp);
	}

	public int getValeur() {
		return valeur;
	}

	public void setValeur(int valeur) {
		this.valeur = valeur;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
