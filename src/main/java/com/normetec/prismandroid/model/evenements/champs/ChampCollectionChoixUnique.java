/*
 * Base for fields that pick one entry from a list of strings. The list of choices lives in this
 * field, while the selected index lives in a ValeurChampCollectionChoixUnique. Both the
 * selected-text lookup and the export check that index against the list bounds before reading.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.ArrayList;
import java.util.List;

public abstract class ChampCollectionChoixUnique extends ChampAbstrait {

	private static final long serialVersionUID = -6611382794706899697L;

	/**
	 * The choices; this must be set before an index of 0 or more is read, since the bounds checks
	 * call valeurs.size().
	 */
	protected List<String> valeurs;
	protected  ValeurChampCollectionChoixUnique valeur;

	public ChampCollectionChoixUnique(String nom) {
		super(nom);
		valeur = new ValeurChampCollectionChoixUnique(nom);
	}

	public List<String> getValeurs() {
		return valeurs;
	}

	public void setValeurs(List<String> dropListeValeurs) {
		this.valeurs = dropListeValeurs;
	}

	public String getValeurSelectionnee() {
		int valeurSelectionnee = valeur.getIndexSelectionnee();
		// A negative index returns null without touching valeurs. With choices [a, b], index 1
		// gives "b", and index 2 gives null.
		if (valeurSelectionnee >= 0 && valeurSelectionnee < valeurs.size()) {
			return valeurs.get(valeurSelectionnee);
		} else {
			return null;
		}
	}

	public int getIndexSelectionnee() {
		return valeur.getIndexSelectionnee();
	}

	public void setIndexSelectionnee(int indexSelectionnee) {
		valeur.setIndexSelectionnee(indexSelectionnee);
	}

	@Override
	public ValeurChampCollectionChoixUnique getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeurChamp) {
		this.valeur = (ValeurChampCollectionChoixUnique) valeurChamp;
	}

	@Override
	public List<String[]> valueOf(ValeurChamp valeurChamp) {
		List<String[]> lv = new ArrayList<String[]>();
		int index = ((ValeurChampCollectionChoixUnique) valeurChamp).getIndexSelectionnee();
		lv.add(valueOf(this.nom, index >= 0 && index < valeurs.size() ? valeurs.get(index) : ""));
		return lv;
	}

}
