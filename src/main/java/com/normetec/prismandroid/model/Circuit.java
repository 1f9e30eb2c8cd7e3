/*
 * Serializable patrol circuit holding an id, a name, delegation and centre names as strings, and a
 * list of sections. Equality and the hash depend only on the id, and a String equal to the id also
 * matches.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.List;

/**
 * Patrol circuit ("0" = no circuit), identified by its id in equals (a String id also matches).
 */
public class Circuit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String nom;

	private String delegation;

	private String centre;

	/**
	 * Starts as null; the setter stores the caller's list itself, so later changes to that list
	 * show up here.
	 */
	private List<Troncon> troncons;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public List<Troncon> getTroncons() {
		return troncons;
	}

	public void setTroncons(List<Troncon> troncons) {
		this.troncons = troncons;
	}

	public String toString() {
		return nom;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Circuit) {
			// Only ids are compared: two circuits with the same id but different names or sections
			// are equal. Two null ids are also equal.
			return id == null ? ((Circuit) obj).getId() == null : id.equals(((Circuit) obj).getId());
		} else if (obj instanceof String) {
			// This holds only in this direction, because String.equals never accepts a Circuit.
			return obj.equals(id);
		}
		return false;
	}

	public int hashCode() {
		// The hash comes from the id's String hash, which keeps it consistent with equals.
		return id == null ? 0 : id.hashCode();
	}
}
