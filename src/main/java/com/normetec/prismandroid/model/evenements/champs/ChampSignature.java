/*
 * Models a signature field that stores its image in a ChampImages value and serializes its bytes
 * as standard Base64. Both valueOf forms yield one entry when a value exists and an empty list
 * otherwise. parseValeur ignores its input and returns an empty value.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class ChampSignature extends ChampImages {

	private static final long serialVersionUID = 2030140757760439890L;

	public ChampSignature(String nom) {
		super(nom);
	}

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

	@Override
	public ValeurChampImages getValeurChamp() {
		return valeurChamp;
	}

	@Override
	public void setValeurChamp(ValeurChamp champ) {
		valeurChamp = (ValeurChampImages) champ;
	}

	@Override
	public List<String[]> valueOf(ValeurChamp champ) {
		List<String[]> resultat = new ArrayList<String[]>();
		ValeurChampImages valeur = (ValeurChampImages) champ;
		if (valeur != null) {
			// Encodes the bytes of the value passed in; a null value object gives an empty result
			// list.
			resultat.add(valueOf(nom, Base64.getEncoder().encodeToString(valeur.getValeur())));
		}
		return resultat;
	}

	@Override
	public List<String[]> valueOf() {
		List<String[]> resultat = new ArrayList<String[]>();
		if (valeurChamp != null) {

			String encode = Base64.getEncoder().encodeToString(valeurChamp.getValeur());
			resultat.add(valueOf(nom, encode));
		}
		return resultat;
	}

	@Override
	public ValeurChampImages parseValeur(String chaine) {
		// The string is never read, so a signature cannot be restored from text this way.
		return new ValeurChampImages(nom);
	}

	@Override
	public byte[] getImage() {
		// Returns null both when no value object exists and when its list of images is empty,
		// before reading the bytes.
		if (valeurChamp == null || valeurChamp.getValeurs().size() <= 0) {
			return null;
		}
		return valeurChamp.getValeur();
	}

}
