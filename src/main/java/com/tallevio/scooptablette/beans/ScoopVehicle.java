/*
 * Serializable holder for a vehicle's numeric id, name and registration string, filled through
 * setters and read back through getters, with no logic of its own.
 */
package com.tallevio.scooptablette.beans;

import java.io.Serializable;

/**
 * Vehicle as the tablet service knows it.
 */
public class ScoopVehicle implements Serializable {

	/**
	 * A fixed serial version keeps stored instances readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long id;

	private String nom;

	private String immatriculation;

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

	public String getImmatriculation() {
		return immatriculation;
	}

	public void setImmatriculation(String immatriculation) {
		this.immatriculation = immatriculation;
	}

}
