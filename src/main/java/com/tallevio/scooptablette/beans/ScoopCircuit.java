/*
 * Serializable bean for a circuit with a long id and a name, which stay at 0 and null until set.
 */
package com.tallevio.scooptablette.beans;

import java.io.Serializable;

/**
 * Circuit as the tablet service knows it.
 */
public class ScoopCircuit implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String nom;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

}
