/*
 * Serializable pair of a code and a label. toString returns only the label, which is null until it
 * is set.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Activity (code and label).
 */
public class Activite implements Serializable {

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
