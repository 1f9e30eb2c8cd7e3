/*
 * Node of the SCOOP administrative unit tree, linked up through parent and down through enfants.
 */
package com.normetec.prismandroid.service.embeddedscoop.beans;

import java.util.List;

/**
 * Unité administrative de la configuration SCOOP, avec son parent et ses enfants.
 */
public class Ua {
	// attributs
	private long id;
	private String nom;
	private String telephone;
	private Ua parent;
	private List<Ua> enfants;

	// accesseurs
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * setParent and setEnfants are independent: setting one side never updates the other, so code
	 * building the tree must set both.
	 */
	public void setParent(Ua parent) {
		this.parent = parent;
	}

	/**
	 * Returns the stored list itself; it is null until setEnfants is called.
	 */
	public List<Ua> getEnfants() {
		return enfants;
	}

	public void setEnfants(List<Ua> enfants) {
		this.enfants = enfants;
	}
}
