/*
 * Groups nested field values in a list that starts empty; setValeurs swaps in the caller's list
 * itself, and EvenementTri gives this type no text form.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.util.ArrayList;
import java.util.List;

public class ValeurChampMultiple extends ValeurChamp {

	public ValeurChampMultiple(String nomChamp) {
		super(nomChamp);
		setValeurs(new ArrayList<ValeurChamp>());
	}

	private static final long serialVersionUID = 4385601703494285824L;
	private List<ValeurChamp> valeurs;

	public List<ValeurChamp> getValeurs() {
		return valeurs;
	}

	public void setValeurs(List<ValeurChamp> valeurs) {
		this.valeurs = valeurs;
	}

}
