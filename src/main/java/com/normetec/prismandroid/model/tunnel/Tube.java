/*
 * Describes one tube: an int id, a label and its list of PointParticulier, with the list kept as
 * given. Identity is the id alone, so a tube equals another with the same id even when their point
 * lists differ.
 */
package com.normetec.prismandroid.model.tunnel;

import java.io.Serializable;
import java.util.List;

/**
 * Tube of a tunnel and its particular points, identified by its id in equals (-1 = none).
 */
public class Tube implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String libelle;

	private List<PointParticulier> pp;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public List<PointParticulier> getPp() {
		return pp;
	}

	public void setPp(List<PointParticulier> pp) {
		this.pp = pp;
	}

	public String toString() {
		return libelle;
	}

	public boolean equals(Object obj) {
		return obj instanceof Tube && ((Tube) obj).getId() == id;
	}

	/**
	 * Returns the id, which keeps the hash in step with equals.
	 */
	public int hashCode() {
		return id;
	}

}
