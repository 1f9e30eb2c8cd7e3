/*
 * Serializable bean pairing a code with a name, both null until set.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Commune (town) of the road network.
 */
public class Commune implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String nom;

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

}
