/*
 * Pairs a label with a direction code, prints the code as a symbol, and compares by either code or
 * label depending on the kind of object it is compared with.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class ValeurSens implements Serializable {
	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;

	private String libelle;

	private int sens;

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getSens() {
		return sens;
	}

	public void setSens(int sens) {
		this.sens = sens;
	}

	public ValeurSens(String libelle, int sens) {
		this.libelle = libelle;
		this.sens = sens;
	}

	public ValeurSens() {
	}

	/**
	 * An Integer matches on the direction code, another ValeurSens on the label ignoring case (two
	 * null labels match), and anything else by its toString against the label ignoring case.
	 */
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof Integer) {
				return ((Integer) obj).intValue() == sens;
			} else if (obj instanceof ValeurSens) {
				ValeurSens v = (ValeurSens) obj;
				String s = v.libelle;
				if (s != null) {
					return s.equalsIgnoreCase(libelle);
				} else {
					return s == libelle;
				}
			} else {
				return obj.toString().equalsIgnoreCase(libelle);
			}
		} else {
			return false;
		}
	}

	public String toString() {
		return libelle + " (" + getLibelleSens() + ")";
	}

	/**
	 * 1 gives "+", 0 gives "-", 2 gives "les 2 sens", any other code "?"; toString appends it,
	 * e.g. "Nord (+)".
	 */
	public String getLibelleSens() {
		if (sens == 1) {
			return "+";
		} else if (sens == 0) {
			return "-";
		} else if (sens == 2) {
			return "les 2 sens";
		}

		return "?";
	}
}
