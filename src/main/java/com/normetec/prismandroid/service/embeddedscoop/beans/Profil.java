/*
 * Plain data holder for a SCOOP agent profile. setActivites keeps the caller's list reference, so
 * later changes to that list are seen here.
 */
package com.normetec.prismandroid.service.embeddedscoop.beans;

import java.util.List;

/**
 * Profil d'agent de la configuration SCOOP et ses activités.
 */
public class Profil {
	// attributs
	private long id;
	private String nom;
	private List<Activite> activites;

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

	public void setActivites(List<Activite> activites) {
		this.activites = activites;
	}
}
