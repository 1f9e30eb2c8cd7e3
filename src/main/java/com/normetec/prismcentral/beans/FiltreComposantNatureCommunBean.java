package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Paramètres de filtre des composants utilisés par les natures communes.
 * 
 */
public class FiltreComposantNatureCommunBean implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 2937348645045758786L;

	private Boolean isComposantCommun;
	private String codeNature;
	private String nomComposant;
	private String zoneRoutiere;
	private String nomOnglet;

	/**
	 * @return the isComposantCommun
	 */
	public Boolean getIsComposantCommun() {
		return isComposantCommun;
	}

	/**
	 * @param isComposantCommun
	 *            the isComposantCommun to set
	 */
	public void setIsComposantCommun(Boolean isComposantCommun) {
		this.isComposantCommun = isComposantCommun;
	}

	/**
	 * @return the codeNature
	 */
	public String getCodeNature() {
		return codeNature;
	}

	/**
	 * @param codeNature
	 *            the codeNature to set
	 */
	public void setCodeNature(String codeNature) {
		this.codeNature = codeNature;
	}

	/**
	 * @return the nomComposant
	 */
	public String getNomComposant() {
		return nomComposant;
	}

	/**
	 * @param nomComposant
	 *            the nomComposant to set
	 */
	public void setNomComposant(String nomComposant) {
		this.nomComposant = nomComposant;
	}

	/**
	 * @return the zoneRoutiere
	 */
	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	/**
	 * @param zoneRoutiere
	 *            the zoneRoutiere to set
	 */
	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	/**
	 * @return the nomOnglet
	 */
	public String getNomOnglet() {
		return nomOnglet;
	}

	/**
	 * @param nomOnglet
	 *            the nomOnglet to set
	 */
	public void setNomOnglet(String nomOnglet) {
		this.nomOnglet = nomOnglet;
	}

}
