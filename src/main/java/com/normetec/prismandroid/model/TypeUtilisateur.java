/*
 * Pairs an int code with a label as a Serializable bean. It inherits equals and hashCode, so
 * comparisons are by identity, not by code.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Type of user.
 */
public class TypeUtilisateur implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;

	private String libelle;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

}
