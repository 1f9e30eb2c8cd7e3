/*
 * Serializable delegation with a name, an archive flag, its centres and a bounds string. Equality
 * and the hash use only the name, and a String equal to the name also matches.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.List;

/**
 * Delegation and its centres, identified by its name in equals (a String name also matches).
 */
public class Delegation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;

	private boolean archive;

	/**
	 * Starts as null; the setter keeps the caller's list itself rather than a copy.
	 */
	private List<Centre> centres;

	/**
	 * Kept as an opaque string; this class never parses it.
	 */
	private String bounds;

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

	public List<Centre> getCentres() {
		return centres;
	}

	public void setCentres(List<Centre> centres) {
		this.centres = centres;
	}

	public String getBounds() {
		return bounds;
	}

	public void setBounds(String bounds) {
		this.bounds = bounds;
	}

	public String toString() {
		return nom;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Delegation) {
			// Two null names are equal. The archive flag, centres and bounds are ignored, so
			// delegations sharing a name are equal whatever their content.
			return nom == null ? ((Delegation) obj).getNom() == null : nom.equals(((Delegation) obj).getNom());
		} else if (obj instanceof String) {
			// This holds only in this direction, because String.equals returns false when given a
			// Delegation.
			return obj.equals(nom);
		}
		return false;
	}

	public int hashCode() {
		// Hashes the name the same way as a String name, which keeps it consistent with equals
		// between delegations.
		return nom == null ? 0 : nom.hashCode();
	}
}
