/*
 * Models a plain text field whose string lives in a ValeurChampTexte created with the field, so
 * getValeur and setValeur work right away. valueOf yields one entry holding the text, and
 * parseValeur wraps a string back into a new value. setValeurChamp replaces the value object and
 * accepts only a ValeurChampTexte; type is a free string stored alongside.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.util.ArrayList;
import java.util.List;

public class ChampTexte extends ChampAbstrait {

	private static final long serialVersionUID = 692630123514755339L;
	
	private ValeurChampTexte valeur;
	private String type;

	public ChampTexte(String nom) {
		super(nom);
		valeur = new ValeurChampTexte(nom);
	}

	public String getValeur() {
		return valeur.getValeur();
	}

	public void setValeur(String texte) {
		valeur.setValeur(texte);
	}

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

	@Override
	public ValeurChampTexte getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp champ) {
		// Any other value type throws ClassCastException and leaves the current value in place.
		valeur = (ValeurChampTexte) champ;		

	}

	@Override
	public List<String[]> valueOf(ValeurChamp champ) {
		List<String[]> resultat = new ArrayList<String[]>();
		resultat.add(valueOf(nom, ((ValeurChampTexte) champ).getValeur()));
		return resultat;
	}

	@Override
	public ValeurChampTexte parseValeur(String chaine) {
		ValeurChampTexte valeur = new ValeurChampTexte(nom);
		valeur.setValeur(chaine);
		return valeur;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
