/*
 * Serializable bean for one history step: a time value, a user and a label.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Report line: one step of the history of an event.
 */
public class SyntheseHistoriqueEvenement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays at 0 until it is set.
	 */
	private long date;

	private String utilisateur;

	private String libelle;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(String utilisateur) {
		this.utilisateur = utilisateur;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

}
