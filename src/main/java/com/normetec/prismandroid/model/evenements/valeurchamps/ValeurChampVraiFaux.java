/*
 * Field value holding one boolean, false until set; EvenementTri gives it no text form, so sorting
 * on it ties every pair.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

public class ValeurChampVraiFaux extends ValeurChamp {

	public ValeurChampVraiFaux(String nomChamp) {
		super(nomChamp);
	}

	private static final long serialVersionUID = 669455326955052997L;
	private boolean valeur;

	public boolean isValeur() {
		return valeur;
	}

	public void setValeur(boolean valeur) {
		this.valeur = valeur;
	}

}
