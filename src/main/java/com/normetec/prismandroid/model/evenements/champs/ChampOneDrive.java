/*
 * Models a field holding one string value in a ValeurChampOneDrive, plus a free type string.
 * setValeurChamp also accepts a text value by copying its content into the current value object
 * instead of replacing it.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampOneDrive;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.util.ArrayList;
import java.util.List;

public class ChampOneDrive extends ChampAbstrait {

	private static final long serialVersionUID = 692630123514755339L;
	private ValeurChampOneDrive valeur;
	private String type;

	public ChampOneDrive(String nom) {
		super(nom);
		valeur = new ValeurChampOneDrive(nom);
	}

	public String getValeur() {
		System.out.println("ChampOneDrive getValeur getChamp "+valeur.getChamp());
		System.out.println("ChampOneDrive getValeur "+valeur.getValeur());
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
	public ValeurChampOneDrive getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp champ) {
		try {
			// A ClassCastException here sends control to the catch block below.
			this.valeur = (ValeurChampOneDrive) champ;
		} catch (Exception e) {
			// Valeur texte : on recopie son contenu dans la valeur courante
			e.printStackTrace();
			// The existing value object is kept and only its content and champ are overwritten; a
			// value that is neither type throws a second ClassCastException, which leaves this
			// method.
			this.valeur.setValeur(((ValeurChampTexte) champ).getValeur());
			this.valeur.setChamp(champ.getChamp());
			
		}
	}

	@Override
	public List<String[]> valueOf(ValeurChamp champ) {
		List<String[]> resultat = new ArrayList<String[]>();
		// Always yields exactly one entry, named after the field.
		resultat.add(valueOf(nom, ((ValeurChampOneDrive) champ).getValeur()));
		return resultat;
	}

	@Override
	public ValeurChampOneDrive parseValeur(String chaine) {
		ValeurChampOneDrive valeur = new ValeurChampOneDrive(nom);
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
