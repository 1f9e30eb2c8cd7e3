/*
 * Models a radio-button group: parseValeur keeps the raw string and its position among the
 * options.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

public class ChampRadioBouton extends ChampCollectionChoixUnique {

	private static final long serialVersionUID = -7594191017140461696L;



	public ChampRadioBouton(String nom) {
		super(nom);
		// Replaces the value the parent may have set with a fresh one tied to this field's name.
		valeur = new ValeurChampCollectionChoixUnique(nom);
	}
	
	@Override
	public Object getView(IComposantFactory factory){
		return factory.createView(this);
	}

	@Override
	public ValeurChampCollectionChoixUnique parseValeur(String chaine) {
		ValeurChampCollectionChoixUnique valeur = new ValeurChampCollectionChoixUnique(nom);
		valeur.setValeur(chaine);
		// The index is -1 when the string is not one of the options, and the string is kept either
		// way.
		valeur.setIndexSelectionnee(getValeurs().indexOf(chaine));		
		return valeur;
	}

}
