/*
 * Base type for all field values. It stores only the field name, and each subclass adds the value
 * itself.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.io.Serializable;

/**
 * Value of one field of an event, kept with the name of its field. Identified by that name in
 * equals (a String name also matches, for the lookups by name).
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

	/**
	 * Neither the subclass nor the value is compared, so a date value and a whole number value for
	 * the same field name are equal. Two values with null names are equal as well.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ValeurChamp) {
			return champ == null ? ((ValeurChamp) obj).getChamp() == null : champ.equals(((ValeurChamp) obj).getChamp());
		} else if (obj instanceof String) {
			return obj.equals(champ);
		}
		return false;
	}

	public int hashCode() {
		return champ == null ? 0 : champ.hashCode();
	}
}
