/*
 * Mutable holder for one group of a media bulletin: id, display name, order and a flag for showing
 * the interdiction. BulletinMediaVH2.setGroupes keys its per-group line maps by getId_groupe, so
 * changing the id afterwards does not move existing lines.
 */
package com.normetec.prismcentral.beans;

public class BulletinMediaVH2Groupe {
	
	
	private int id_groupe;
	
	private String nom_groupe;
	
	private int ordre;
	
	private Boolean affiche_interdiction;

	/**
	 * The parameter order differs from the field order: affiche_interdiction comes before ordre.
	 */
	public BulletinMediaVH2Groupe(int id_groupe, String nom_groupe,Boolean affiche_interdiction,
			int ordre) {
		super();
		this.id_groupe = id_groupe;
		this.nom_groupe = nom_groupe;
		this.ordre = ordre;
		this.affiche_interdiction = affiche_interdiction;
	}

	public int getId_groupe() {
		return id_groupe;
	}

	public void setId_groupe(int id_groupe) {
		this.id_groupe = id_groupe;
	}

	public String getNom_groupe() {
		return nom_groupe;
	}

	public void setNom_groupe(String nom_groupe) {
		this.nom_groupe = nom_groupe;
	}

	public int getOrdre() {
		return ordre;
	}

	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	public Boolean getAffiche_interdiction() {
		return affiche_interdiction;
	}

	public void setAffiche_interdiction(Boolean affiche_interdiction) {
		this.affiche_interdiction = affiche_interdiction;
	}

	@Override
	public String toString() {
		return "BulletinMediaVH2Groupe [id_groupe=" + id_groupe + ", nom_groupe=" + nom_groupe + ", ordre=" + ordre + ", affiche_interdiction="
				+ affiche_interdiction + "]";
	}
	
	
	
}
