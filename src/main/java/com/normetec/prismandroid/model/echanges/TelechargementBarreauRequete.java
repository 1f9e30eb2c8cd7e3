/*
 * Serializable request carrying a long dateDernierTelechargement, the centre, delegation and
 * zoneRoutiere strings and a sansCoordonnees flag, all set by the caller without checks.
 */
package com.normetec.prismandroid.model.echanges;

public class TelechargementBarreauRequete implements PrismRequete {
	private static final long serialVersionUID = -7576491869454382709L;
	/**
	 * Stays 0 when the setter is never called.
	 */
	private long dateDernierTelechargement;
	private String centre;
	/**
	 * Defaults to false. Its getter uses the get prefix, which bean-style introspection still
	 * accepts for a boolean property.
	 */
	private boolean sansCoordonnees;
	private String delegation;
	private String zoneRoutiere;
	
	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public long getDateDernierTelechargement() {
		return dateDernierTelechargement;
	}

	public void setDateDernierTelechargement(long dateDernierTelechargement) {
		this.dateDernierTelechargement = dateDernierTelechargement;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public void setSansCoordonnees(boolean sansCoordonnees) {
		this.sansCoordonnees = sansCoordonnees;
	}
	
	public boolean getSansCoordonnees() {
		return sansCoordonnees;
	}
}
