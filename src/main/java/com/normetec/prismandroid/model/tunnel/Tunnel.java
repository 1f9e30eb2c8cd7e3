/*
 * Sits at the top of the tunnel model: a tunnel holds its Tube list, and each tube holds its
 * PointParticulier list, all as lists kept by reference. Equality and hashing use only the int id,
 * so neither the label nor the tubes affect comparisons.
 */
package com.normetec.prismandroid.model.tunnel;

import java.io.Serializable;
import java.util.List;

/**
 * Tunnel and its tubes, identified by its id in equals (-1 = none).
 */
public class Tunnel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String libelle;

	private List<Tube> tubes;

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

	public List<Tube> getTubes() {
		return tubes;
	}

	public void setTubes(List<Tube> tubes) {
		this.tubes = tubes;
	}

	public String toString() {
		return libelle;
	}

	public boolean equals(Object obj) {
		return obj instanceof Tunnel && ((Tunnel) obj).getId() == id;
	}

	public int hashCode() {
		return id;
	}

}
