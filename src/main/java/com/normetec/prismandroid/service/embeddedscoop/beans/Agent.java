/*
 * Holds an agent's id, names, motDePasse, Ua and Profil references and three admin flags, through
 * plain getters and setters with no validation.
 */
package com.normetec.prismandroid.service.embeddedscoop.beans;

public class Agent {
	// attributs
	private long id = -1;
	private String nom;
	/**
	 * Stored and returned exactly as given to the setter, with no transformation.
	 */
	private String motDePasse;
	private String prenom;
	private String nomAdmin;
	/**
	 * ua and profil start null until set.
	 */
	private Ua ua;
	private Profil profil;
	/**
	 * id defaults to -1 and the three admin flags to false. The flags are independent, so nothing
	 * here stops several from being true at once.
	 */
	private boolean adminTablette = false;
	private boolean superAdmin = false;
	private boolean adminUA = false;

	// constructeur
	public Agent() {
	}

	// accesseurs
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

	public String getMotDePasse() {
		return motDePasse;
	}

	public void setMotDePasse(String motDePasse) {
		this.motDePasse = motDePasse;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getNomAdmin() {
		return nomAdmin;
	}

	public void setNomAdmin(String nomAdmin) {
		this.nomAdmin = nomAdmin;
	}

	public Ua getUa() {
		return ua;
	}

	public void setUa(Ua ua) {
		this.ua = ua;
	}

	public Profil getProfil() {
		return profil;
	}

	public void setProfil(Profil profil) {
		this.profil = profil;
	}

	public boolean isAdminTablette() {
		return adminTablette;
	}

	public void setAdminTablette(boolean adminTablette) {
		this.adminTablette = adminTablette;
	}

	public boolean isSuperAdmin() {
		return superAdmin;
	}

	public void setSuperAdmin(boolean superAdmin) {
		this.superAdmin = superAdmin;
	}

	public boolean isAdminUA() {
		return adminUA;
	}

	public void setAdminUA(boolean adminUA) {
		this.adminUA = adminUA;
	}
}
