/*
 * Holds the values entered for one nature: its code, a list of field values, and the location and
 * description kept in fields of their own. Evenement reads its location from here through
 * getLocalisation.
 */
package com.normetec.prismandroid.model.evenements;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

import java.io.Serializable;
import java.util.List;

public class ValeurNature implements Serializable {

	private static final long serialVersionUID = -5095456305886145420L;

	private String code;

	/**
	 * Null until setValeurs is called; the list is stored and returned by reference, so callers
	 * share it.
	 */
	private List<ValeurChamp> valeurs;

	private ValeurChampLocalisation localisation;

	private ValeurChampCollectionChoixUnique description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<ValeurChamp> getValeurs() {
		return valeurs;
	}

	public void setValeurs(List<ValeurChamp> valeurs) {
		this.valeurs = valeurs;
	}

	public ValeurChampLocalisation getLocalisation() {
		return localisation;
	}

	public void setLocalisation(ValeurChampLocalisation localisation) {
		this.localisation = localisation;
	}

	/**
	 * @return description
	 */
	public ValeurChampCollectionChoixUnique getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            description à définir
	 */
	public void setDescription(ValeurChampCollectionChoixUnique description) {
		this.description = description;
	}
}
