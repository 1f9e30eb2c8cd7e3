/*
 * Serializable comment for the central server. It holds an id, a date as a long, a text, the id of
 * the linked event, the erf and snm strings, and integer niveau and type codes.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Comment sent to the central server.
 */
public class Commentaire implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private long date;

	private String libelle;

	/**
	 * This is an int, so it defaults to 0 when no event is set; nothing distinguishes that from an
	 * event whose id is 0.
	 */
	private int idEvenement;

	private String erf;

	private String snm;

	private int niveau;

	/**
	 * Plain int code; this class gives no named values for it and performs no range check.
	 */
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getIdEvenement() {
		return idEvenement;
	}

	public void setIdEvenement(int idEvenement) {
		this.idEvenement = idEvenement;
	}

	public String getErf() {
		return erf;
	}

	public void setErf(String erf) {
		this.erf = erf;
	}

	public String getSnm() {
		return snm;
	}

	public void setSnm(String snm) {
		this.snm = snm;
	}

	public int getNiveau() {
		return niveau;
	}

	public void setNiveau(int niveau) {
		this.niveau = niveau;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
