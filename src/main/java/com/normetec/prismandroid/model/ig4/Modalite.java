/*
 * Pairs a code with a label as a Serializable bean. toString returns the label, so the object
 * shows as its label wherever it is turned into text, and as null when libelle is unset.
 */
package com.normetec.prismandroid.model.ig4;

import java.io.Serializable;

/**
 * Complex work arrangement (modalité) of an agent.
 */
public class Modalite implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String libelle;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String toString() {
		return libelle;
	}

}
