package com.normetec.prismcentral.beans;

import java.util.List;

/**
 * Représente un groupe de liens de médias (photos/vidéos) dans une vignette
 * horizontale.
 * 
 */
public class GroupeMediaVH {
	/** Ordre d'affichage des groupes au sein de la vignette. */
	private int id;

	/** Libellé du groupe de média. */
	private String libelle;

	/**
	 * Ce groupe concerne les informations générales ou doit être rattaché au
	 * média de la voie concernée.
	 */
	private boolean informationsGenerale;

	/**
	 * Stays null until setLignes is called, because neither constructor sets it.
	 */
	private List<LigneMediaVH> lignes;
	
	/** Informations générales sur le groupe de média. */
	private String informations;

	/**
	 * informations starts as an empty string, not null.
	 */
	public GroupeMediaVH(int id, String libelle, boolean informationsGenerale) {
		super();
		this.id = id;
		this.libelle = libelle;
		this.informationsGenerale = informationsGenerale;
		informations = "";
	}

	/**
	 * informations is stored as given and may be null.
	 */
	public GroupeMediaVH(int id, String libelle, boolean informationsGenerale,
			String informations) {
		super();
		this.id = id;
		this.libelle = libelle;
		this.informationsGenerale = informationsGenerale;
		this.informations = informations;
	}

	public int getId() {
		return id;
	}

	public void setId(int ordre) {
		this.id = ordre;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public boolean isInformationsGenerale() {
		return informationsGenerale;
	}

	public void setInformationsGenerale(boolean informationsGenerale) {
		this.informationsGenerale = informationsGenerale;
	}

	public List<LigneMediaVH> getLignes() {
		return lignes;
	}

	public void setLignes(List<LigneMediaVH> lignes) {
		this.lignes = lignes;
	}

	public String getInformations() {
		return informations;
	}

	public void setInformations(String informations) {
		this.informations = informations;
	}

}
