/*
 * Multi-choice field value: a list of selected texts, a separate flag and a free text for another
 * value, all set independently.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.util.List;

public class ValeurChampMultiCheckBox extends ValeurChamp {

	private static final long serialVersionUID = 8905726192421510149L;

	private boolean ncSelectionne;

	/**
	 * Starts null, not empty, until a list is set; the setter stores the caller's list itself.
	 */
	private List<String> valeursSelectionnee;
	
	private String autreValeur;

	public ValeurChampMultiCheckBox(String nomChamp) {
		super(nomChamp);
	}

	public boolean isNcSelectionne() {
		return ncSelectionne;
	}

	public void setNcSelectionne(boolean ncSelectionne) {
		this.ncSelectionne = ncSelectionne;
	}

	public List<String> getValeursSelectionnee() {
		return valeursSelectionnee;
	}

	public void setValeursSelectionnee(List<String> valeursSelectionnee) {
		this.valeursSelectionnee = valeursSelectionnee;
	}

	public String getAutreValeur() {
		return autreValeur;
	}

	public void setAutreValeur(String autreValeur) {
		this.autreValeur = autreValeur;
	}

	
}
