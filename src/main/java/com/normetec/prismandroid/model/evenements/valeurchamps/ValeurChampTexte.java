/*
 * Field value holding one text, which EvenementTri compares with String.compareTo; a null text
 * makes the pair tie.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

public class ValeurChampTexte extends ValeurChamp {

	public ValeurChampTexte(String nomChamp) {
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
