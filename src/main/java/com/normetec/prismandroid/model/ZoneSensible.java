/*
 * Extends Troncon with a type code and its label, a colour string, a direction and a speed as
 * ints, and a lane string, all settable without checks.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Représente un tronçon sensible
 */

public class ZoneSensible extends Troncon implements Serializable {

	/**
	 * Serialization reads back only data written with this same number, so change it when the
	 * field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1767567729748985603L;
	/**
	 * These fields have package access, so classes in this package can bypass the setters.
	 */
	int type;
	String libelleType;
	String couleur;
	int sensPr;
	int vitesse;
	String voie;

	public int getSensPr() {
		return sensPr;
	}

	public void setSensPr(int sensPr) {
		this.sensPr = sensPr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVitesse() {
		return vitesse;
	}

	public void setVitesse(int vitesse) {
		this.vitesse = vitesse;
	}

	public String getVoie() {
		return voie;
	}

	public void setVoie(String voie) {
		this.voie = voie;
	}

	public String getLibelleType() {
		return libelleType;
	}

	public void setLibelleType(String libelleType) {
		this.libelleType = libelleType;
	}

	public String getCouleur() {
		return couleur;
	}

	public void setCouleur(String couleur) {
		this.couleur = couleur;
	}

}
