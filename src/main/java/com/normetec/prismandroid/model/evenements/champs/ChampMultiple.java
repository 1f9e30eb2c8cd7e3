/*
 * Models a composite field whose value is the ordered list of its subfields' values.
 * getValeurChamp, setValeurChamp and valueOf all pair values with subfields by position in champs,
 * so the two lists must stay in the same order. champs stays null until setChamps is called, and
 * each of these three methods dereferences it.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.ConteneurDeChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;

import java.util.ArrayList;
import java.util.List;

public class ChampMultiple extends ChampAbstrait implements ConteneurDeChamp{

	private static final long serialVersionUID = 1885949308475213076L;

	private List<Champ> champs;

	public ChampMultiple(String nom) {
		super(nom);
	}

	@Override
	public List<Champ> getChamps() {
		return champs;
	}

	public void setChamps(List<Champ> champs) {
		this.champs = champs;
	}

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

	@Override
	public ValeurChampMultiple getValeurChamp() {
		// A new snapshot is built on every call, so changing it doesn't change the subfields.
		ValeurChampMultiple valeur = new ValeurChampMultiple(nom);
		for (Champ champ : champs) {
			valeur.getValeurs().add(champ.getValeurChamp());
		}
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp champ) {
		List<ValeurChamp> valeurs = ((ValeurChampMultiple) champ).getValeurs();
		// The loop follows the value list: a longer list throws IndexOutOfBoundsException, and a
		// shorter one leaves the remaining subfields unchanged.
		for (int i = 0; i < valeurs.size(); i++) {
			champs.get(i).setValeurChamp(valeurs.get(i));
		}
	}

	@Override
	public List<String[]> valueOf(ValeurChamp champ) {
		List<String[]> resultat = new ArrayList<String[]>();
		List<ValeurChamp> valeurs = ((ValeurChampMultiple) champ).getValeurs();
		for (int i = 0; i < valeurs.size(); i++) {
			// A subfield that fails only drops its own entries; the rest are still collected.
			try {
				resultat.addAll(champs.get(i).valueOf(valeurs.get(i)));
			} catch (Exception e) {
			}
		}
		return resultat;
	}

	@Override
	public ValeurChamp parseValeur(String chaine) {
		throw new RuntimeException("les champs multiples ne peut être parsé depuis un String. Appeler parseValeur sur chaque sous champ");
	}

}
