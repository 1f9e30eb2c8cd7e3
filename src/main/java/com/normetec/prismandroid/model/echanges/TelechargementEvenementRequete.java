/*
 * Serializable request combining two longs, dateDernierTelechargement and dateDerniereMiseAJour,
 * with centre, delegation, zoneRoutiere and idMainCourante strings, all plain data with no
 * validation.
 */
package com.normetec.prismandroid.model.echanges;

public class TelechargementEvenementRequete implements PrismRequete {
	
	private static final long serialVersionUID = -7576491869454382709L;
	/**
	 * dateDernierTelechargement and dateDerniereMiseAJour are separate values, each 0 until its
	 * own setter is called.
	 */
	private long dateDernierTelechargement;
	private String centre;
	private long dateDerniereMiseAJour;
	private String delegation;
	private String zoneRoutiere;
	/**
	 * Holds only an identifier string, not a MainCourante object as other requests do, and is null
	 * until set.
	 */
	private String idMainCourante;
	
	public String getIdMainCourante() {
		return idMainCourante;
	}

	public void setIdMainCourante(String idMainCourante) {
		this.idMainCourante = idMainCourante;
	}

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

	public long getDateDerniereMiseAJour() {
		return dateDerniereMiseAJour;
	}

	public void setDateDerniereMiseAJour(long dateDerniereMiseAJour) {
		this.dateDerniereMiseAJour = dateDerniereMiseAJour;
	}
}
