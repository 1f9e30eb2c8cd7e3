/*
 * Holds one line of a media bulletin: its own id, its group id, a line number, axis and sector
 * ids, a name, a map of per-hour strings and two flags. Everything except interdiction and
 * ccParHeure is set through the constructor. The stored id_groupe is independent of the TreeMap in
 * BulletinMediaVH2 that holds the line, and nothing here keeps the two in step.
 */
package com.normetec.prismcentral.beans;

import java.util.HashMap;
import java.util.Map;

public class BulletinMediaVH2Ligne {
	
	
	private int id_ligne;

	private int id_groupe;
	private int ligne;
	private int id_axe;
	private int id_secteur;

	private String nom_ligne;
	/**
	 * Starts empty and mutable, so callers can fill it through getCcParHeure().put; setCcParHeure
	 * swaps the reference instead of copying.
	 */
	private Map<Integer,String> ccParHeure = new HashMap<Integer,String>();

	/**
	 * Not a constructor parameter, so it is false until setInterdiction is called, unlike
	 * afficheInterdiction, which the constructor always sets.
	 */
	private boolean interdiction = false;
	private boolean afficheInterdiction;
	
	/**
	 * nom_ligne comes third, before ligne, which differs from the field order.
	 */
	public BulletinMediaVH2Ligne(int id_ligne, int id_groupe,String nom_ligne,
			int ligne, int id_axe, int id_secteur,boolean afficheInterdiction) {
		super();
		this.id_ligne = id_ligne;
		this.id_groupe = id_groupe;
		this.ligne = ligne;
		this.id_axe = id_axe;
		this.id_secteur = id_secteur;
		this.nom_ligne = nom_ligne;
		this.afficheInterdiction = afficheInterdiction;
	}

	public int getId_ligne() {
		return id_ligne;
	}

	public void setId_ligne(int id_ligne) {
		this.id_ligne = id_ligne;
	}

	public int getId_groupe() {
		return id_groupe;
	}

	public void setId_groupe(int id_groupe) {
		this.id_groupe = id_groupe;
	}

	public int getLigne() {
		return ligne;
	}

	public void setLigne(int ligne) {
		this.ligne = ligne;
	}

	public int getId_axe() {
		return id_axe;
	}

	public void setId_axe(int id_axe) {
		this.id_axe = id_axe;
	}

	public int getId_secteur() {
		return id_secteur;
	}

	public void setId_secteur(int id_secteur) {
		this.id_secteur = id_secteur;
	}

	public String getNom_ligne() {
		return nom_ligne;
	}

	public void setNom_ligne(String nom_ligne) {
		this.nom_ligne = nom_ligne;
	}

	public Map<Integer,String> getCcParHeure() {
		return ccParHeure;
	}

	public void setCcParHeure(Map<Integer,String> ccParHeure) {
		this.ccParHeure = ccParHeure;
	}

	public boolean isInterdiction() {
		return interdiction;
	}

	public void setInterdiction(boolean interdiction) {
		this.interdiction = interdiction;
	}

	


	public boolean isAfficheInterdiction() {
		return afficheInterdiction;
	}

	public void setAfficheInterdiction(boolean afficheInterdiction) {
		this.afficheInterdiction = afficheInterdiction;
	}

	@Override
	public String toString() {
		return "BulletinMediaVH2Ligne [id_ligne=" + id_ligne + ", id_groupe=" + id_groupe + ", ligne=" + ligne + ", id_axe=" + id_axe + ", id_secteur=" + id_secteur
				+ ", nom_ligne=" + nom_ligne + ", ccParHeure=" + ccParHeure + ", interdiction=" + interdiction + ", afficheInterdiction=" + afficheInterdiction + "]";
	}


	
	

}
