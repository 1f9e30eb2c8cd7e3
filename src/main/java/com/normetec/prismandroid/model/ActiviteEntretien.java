/*
 * Serializable maintenance activity made of a code, a label and a linked Activite. toString
 * returns only the label.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Maintenance activity, with its optional annex activity.
 */
public class ActiviteEntretien implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String libelle;

	/**
	 * This stays null when no annex activity is set; the setter stores the reference as given.
	 */
	private Activite activiteAnnexe;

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

	public Activite getActiviteAnnexe() {
		return activiteAnnexe;
	}

	public void setActiviteAnnexe(Activite activiteAnnexe) {
		this.activiteAnnexe = activiteAnnexe;
	}

	public String toString() {
		return libelle;
	}

}
