/*
 * Serializable centre with a code, a name and an archive flag. Equality and the hash use only the
 * name, and a String equal to the name also counts as equal.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Centre of a delegation, identified by its name in equals (a String name also matches).
 */
public class Centre implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String nom;

	private boolean archive;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public String toString() {
		return nom;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Centre) {
			// Two centres with null names are equal to each other. Code and archive flag are
			// ignored, so two centres with the same name but different codes are equal.
			return nom == null ? ((Centre) obj).getNom() == null : nom.equals(((Centre) obj).getNom());
		} else if (obj instanceof String) {
			// This match holds only when the Centre is the receiver: String.equals returns false
			// for a Centre, so lookups with a bare name must call equals on the Centre side.
			return obj.equals(nom);
		}
		return false;
	}

	public int hashCode() {
		// The hash uses String.hashCode of the name, consistent with equals between two centres.
		return nom == null ? 0 : nom.hashCode();
	}
}
