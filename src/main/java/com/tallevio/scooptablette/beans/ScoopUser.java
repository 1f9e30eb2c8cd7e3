/*
 * Serializable bean for a user with a long id, a nom and a prenom, which stay at 0 and null until
 * the setters run.
 */
package com.tallevio.scooptablette.beans;

import java.io.Serializable;

/**
 * User as the tablet service knows it.
 */
public class ScoopUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String nom;

	private String prenom;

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

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

}
