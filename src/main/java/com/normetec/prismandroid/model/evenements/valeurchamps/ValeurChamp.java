package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.io.Serializable;

/**
 * Value of one field of an event, kept with the name of its field.
 */
public abstract class ValeurChamp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String champ;

	public ValeurChamp(String nomChamp) {
		this.champ = nomChamp;
	}

	public String getChamp() {
		return champ;
	}

	public void setChamp(String champ) {
		this.champ = champ;
	}
}
