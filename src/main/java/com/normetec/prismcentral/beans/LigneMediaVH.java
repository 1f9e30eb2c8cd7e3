/*
 * A mutable row made of an integer id, a label, a label complement and a free-text information
 * string. The two constructors differ only in whether the information is supplied.
 */
package com.normetec.prismcentral.beans;

public class LigneMediaVH {
	private int id;
	private String libelle;
	private String complementLibelle;
	private String informations;

	/**
	 * informations is set to "" here, so it is non-null even when the caller has no information to
	 * give.
	 */
	public LigneMediaVH(int id, String libelle, String complementLibelle) {
		super();
		this.id = id;
		this.libelle = libelle;
		this.complementLibelle = complementLibelle;
		this.informations = "";
	}

	/**
	 * Unlike the three-argument form, this stores informations exactly as passed, null included.
	 */
	public LigneMediaVH(int id, String libelle, String complementLibelle, String informations) {
		super();
		this.id = id;
		this.libelle = libelle;
		this.complementLibelle = complementLibelle;
		this.informations = informations;
	}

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

	public String getComplementLibelle() {
		return complementLibelle;
	}

	public void setComplementLibelle(String complementLibelle) {
		this.complementLibelle = complementLibelle;
	}

	public String getInformations() {
		return informations;
	}

	public void setInformations(String informations) {
		this.informations = informations;
	}

}
