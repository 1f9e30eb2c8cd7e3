/*
 * Holds one user account as a Serializable bean implementing IUtilisateur: id, code, name,
 * password hash, delegation, centre and profile id. Identity is the code alone, because equals and
 * hashCode use nothing else. A user and a bare code string can therefore be compared, and id and
 * idProfil play no part in comparisons.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * User of the app, identified by its code in equals (a String code also matches, for the
 * lookups by code).
 */
public class Utilisateur implements IUtilisateur, Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String code;

	private String nom;

	private String passwordHash;

	private String delegation;

	private String centre;

	private long idProfil;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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

	public String getPasswordHash() {
		return passwordHash;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public long getIdProfil() {
		return idProfil;
	}

	public void setIdProfil(long idProfil) {
		this.idProfil = idProfil;
	}

	public String toString() {
		return nom;
	}

	/**
	 * Handles null on both sides: two users with null codes are equal. A String matches only if it
	 * equals the code, so a null code never matches any String.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Utilisateur) {
			return code == null ? ((Utilisateur) obj).getCode() == null : code.equals(((Utilisateur) obj).getCode());
		} else if (obj instanceof String) {
			return obj.equals(code);
		}
		return false;
	}

	/**
	 * A null code hashes to 0, which keeps the hash in step with the null handling in equals.
	 */
	public int hashCode() {
		return code == null ? 0 : code.hashCode();
	}
}
