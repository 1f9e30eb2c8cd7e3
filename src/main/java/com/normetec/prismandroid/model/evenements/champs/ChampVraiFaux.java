/*
 * Models a yes/no form field whose state lives in a ValeurChampVraiFaux. valueOf and parseValeur
 * convert that state to and from the words "oui" and "non".
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;

import java.util.ArrayList;
import java.util.List;

/**
 * Champ oui/non
 *
 */
public class ChampVraiFaux extends ChampAbstrait {

	private static final long serialVersionUID = 1L;

	private ValeurChampVraiFaux valeur;

	public ChampVraiFaux(String nom) {
		super(nom);
		// Starts with a value of the same name, so getValeur and setValeur work before any value
		// is injected.
		valeur = new ValeurChampVraiFaux(nom);
	}

	public boolean getValeur() {
		return valeur.isValeur();
	}

	public void setValeur(boolean valeur) {
		this.valeur.setValeur(valeur);
	}

	@Override
	public Object getView(IComposantFactory composantfactory) {
		return composantfactory.createView(this);
	}

	@Override
	public ValeurChampVraiFaux getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		// The cast throws ClassCastException for another ValeurChamp subtype; after a null,
		// getValeur and setValeur throw NullPointerException.
		this.valeur = (ValeurChampVraiFaux) valeur;

	}

	@Override
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> chaineValeurs = new ArrayList<>();
		// Writes true as "oui" and false as "non".
		chaineValeurs.add(valueOf(nom, (((ValeurChampVraiFaux) valeur).isValeur() ? "oui" : "non")));
		return chaineValeurs;
	}

	@Override
	public ValeurChampVraiFaux parseValeur(String valeur) {
		ValeurChampVraiFaux valeurCheckBox = new ValeurChampVraiFaux(nom);
		// Only the exact string "oui" gives true; "non", any other text, different case or null
		// all give false, and this matches what valueOf writes.
		valeurCheckBox.setValeur("oui".equals(valeur));
		return valeurCheckBox;
	}

}
