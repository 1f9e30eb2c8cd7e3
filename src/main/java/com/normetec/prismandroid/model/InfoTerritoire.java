/*
 * Serializable territory of an event holding delegation, centre and commune as plain strings. The
 * equals methods of Delegation and Centre accept such a String name.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Territory of an event (delegation, centre, commune).
 */
public class InfoTerritoire implements Serializable {

	private static final long serialVersionUID = 1L;

	private String delegation;

	private String centre;

	private String commune;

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

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

}
