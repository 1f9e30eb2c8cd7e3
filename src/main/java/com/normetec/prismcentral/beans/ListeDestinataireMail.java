/*
 * Serializable bean naming a list of mail addresses, whose equality and hash rest on the name
 * alone.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Named list of mail recipients, identified by its name in equals (a String name also matches).
 */
public class ListeDestinataireMail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;

	private String[] destinataires;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String[] getDestinataires() {
		return destinataires;
	}

	public void setDestinataires(String[] destinataires) {
		this.destinataires = destinataires;
	}

	public String toString() {
		return nom;
	}

	public boolean equals(Object obj) {
		if (obj instanceof ListeDestinataireMail) {
			// Two lists are equal when both names are null or the names are equal; the recipients
			// are not compared.
			return nom == null ? ((ListeDestinataireMail) obj).getNom() == null : nom.equals(((ListeDestinataireMail) obj).getNom());
		} else if (obj instanceof String) {
			// A String argument matches when it equals the name, so a list can be compared
			// directly with a name.
			return obj.equals(nom);
		}
		return false;
	}

	public int hashCode() {
		// A null name hashes to 0, and any other name gives the name's own hash, which agrees with
		// both cases of equals.
		return nom == null ? 0 : nom.hashCode();
	}

}
