/*
 * Field value holding one text; it is not a ValeurChampTexte, so EvenementTri gives it no text
 * form and ties on it.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

public class ValeurChampOneDrive extends ValeurChamp {

	public ValeurChampOneDrive(String nomChamp) {
		super(nomChamp);
	}

	private static final long serialVersionUID = -503056198379982078L;
	private String valeur;

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

}
