/*
 * Single-choice field value holding the chosen text and its index, set separately with nothing
 * keeping them in step. EvenementTri sorts on the text only, so a null text makes the pair tie.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

public class ValeurChampCollectionChoixUnique extends ValeurChamp {

	private static final long serialVersionUID = -1370845757248893336L;
	private String valeur;
	private int indexSelectionnee;

	public ValeurChampCollectionChoixUnique(String nomChamp) {
		super(nomChamp);
	}

	public int getIndexSelectionnee() {
		return indexSelectionnee;
	}

	public void setIndexSelectionnee(int indexSelectionnee) {
		this.indexSelectionnee = indexSelectionnee;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}
	
	
	

}
