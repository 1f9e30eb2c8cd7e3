/*
 * Describes one particular point as a Serializable bean: an int id, a label, axe and pr strings,
 * and a Position for its coordinates. Equality and hashing use the id alone, so points with the
 * same id are interchangeable in sets and maps, whatever their label or location.
 */
package com.normetec.prismandroid.model.tunnel;

import com.normetec.prismandroid.model.Position;
import java.io.Serializable;

/**
 * Particular point of a tube, located by axe and PR, identified by its id in equals (-1 = none).
 */
public class PointParticulier implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String libelle;

	private String axe;

	private String pr;

	private Position coordonnees;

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

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public String getPr() {
		return pr;
	}

	public void setPr(String pr) {
		this.pr = pr;
	}

	public Position getCoordonnees() {
		return coordonnees;
	}

	public void setCoordonnees(Position coordonnees) {
		this.coordonnees = coordonnees;
	}

	public String toString() {
		return libelle;
	}

	public boolean equals(Object obj) {
		// The instanceof test makes null give false, and an instance of a subclass with the same
		// id also counts as equal.
		return obj instanceof PointParticulier && ((PointParticulier) obj).getId() == id;
	}

	public int hashCode() {
		return id;
	}

}
