/*
 * Models a multi-choice checkbox field whose user state lives in a ValeurChampMultiCheckBox
 * created with the field, so the delegating accessors work from construction on. parseValeur turns
 * a ";"-separated string into that state, sorting each entry into a known option, the "NC" choice,
 * or the free "other" text. valueOf goes the other way, merging the selection and the "other" text
 * into one ";"-joined entry. setValeurChamp swaps in a whole new value object, after which every
 * delegating accessor reads the new one.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ChampMultiCheckBox extends ChampAbstrait {

	private static final long serialVersionUID = 7815558627707148962L;

	/**
	 * Allowed options; parseValeur treats any entry missing from this list as the "NC" choice or
	 * as free text.
	 */
	protected List<String> valeurs;

	protected ValeurChampMultiCheckBox valeur;

	private String valeursSystemes;

	private String autreLabel;
	private String ncValeur;

	public ChampMultiCheckBox(String nom) {
		super(nom);
		valeur = new ValeurChampMultiCheckBox(nom);
	}
	
	public String getNcValeur() {
		return ncValeur;
	}

	public void setNcValeur(String ncValeur) {
		this.ncValeur = ncValeur;
	}

	public List<String> getValeurs() {
		return valeurs;
	}

	public void setValeurs(List<String> valeurs) {
		this.valeurs = valeurs;
	}
	
	public boolean isNcSelectionne() {
		return valeur.isNcSelectionne();
	}

	public void setNcSelectionne(boolean selectionne) {
		valeur.setNcSelectionne(selectionne);
	}
	
	public List<String> getValeursSelectionnee() {
		return valeur.getValeursSelectionnee();
	}

	public void setValeursSelectionnee(List<String> valeursSelectionnees) {
		valeur.setValeursSelectionnee(valeursSelectionnees);
	}	

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

	@Override
	public ValeurChampMultiCheckBox getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp champ) {
		valeur = (ValeurChampMultiCheckBox) champ;

	}

	@Override
	public List<String[]> valueOf(ValeurChamp champ) {
		List<String[]> resultat = new ArrayList<String[]>();
		// This local shadows the field, so the value being serialized is the one passed in, not
		// the field's current state.
		ValeurChampMultiCheckBox valeur = (ValeurChampMultiCheckBox) champ;
		String autreValeur = valeur.getAutreValeur();
		// A copy is used so that adding the "other" text doesn't change the list stored in the
		// value object.
		List<String> valeurssel = new ArrayList<String>();
		valeurssel.addAll(valeur.getValeursSelectionnee());
		if (autreValeur != null) {
			valeurssel.add(autreValeur);
		}
				 
		// Produces a single entry: the values go through MetierCommun.trier and are joined with
		// ";".
		resultat.add(valueOf(nom, MetierCommun.getString( MetierCommun.trier(valeurssel),";")));
		return resultat;
	}

	public String getAutreLabel() {
		return autreLabel;
	}

	public void setAutreLabel(String autreLabel) {
		this.autreLabel = autreLabel;
	}

	public String getAutreValeur() {
		return valeur.getAutreValeur();
	}

	public void setAutreValeur(String autreValeur) {
		valeur.setAutreValeur(autreValeur);
	}

	@Override
	public ValeurChampMultiCheckBox parseValeur(String chaine) {
		ValeurChampMultiCheckBox valeur = new ValeurChampMultiCheckBox(nom);
		List<String> list = MetierCommun.getListe(chaine, ";");		
		// When valeursSystemes counts as a system value, every entry is kept as a selection and no
		// "NC" or "other" sorting happens.
		if (!MetierCommun.estValeurSysteme(getValeursSystemes())) {
			// Walking backwards keeps removals from shifting indices not yet visited. Example with
			// options [A, B], ncValeur "NC" and a list [A, X, NC]: NC sets the NC flag and stays,
			// X becomes the "other" text and is removed, A is kept, giving selection [A, NC].
			for (int i = list.size()-1; i >= 0; i--) {
				if (!getValeurs().contains(list.get(i))) {
					if (getNcValeur() != null && getNcValeur().equals(list.get(i))) {
						valeur.setNcSelectionne(true);
					} else {
						// With several unknown entries this is called for each, so the one at the
						// lowest index is what remains.
						valeur.setAutreValeur(list.get(i));
						list.remove(i);
					}
				}
			}
		}
	
		valeur.setValeursSelectionnee(list);
		return valeur;
	}

	public String getValeursSystemes() {
		return valeursSystemes;
	}

	public void setValeursSystemes(String valeursSystemes) {
		this.valeursSystemes = valeursSystemes;
	}

}
