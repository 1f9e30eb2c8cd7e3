package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * A configuration entry that pairs a field name with its value as text, tied to a road zone.
 */
public class ConfigurationBean implements Serializable {
	/**
	 * UID
	 */
	private static final long serialVersionUID = 2937348645045758786L;
	private String champ;
	private String valeur;
	private String zoneRoutiere;
	private String label;
	/**
	 * Null means unset. This is kept apart from false.
	 */
	private Boolean entier;
	/**
	 * Defaults to 0 unless set.
	 */
	private int systeme = 0;

	/**
	 * @return the champ
	 */
	public String getChamp() {
		return champ;
	}

	/**
	 * @param champ
	 *            the champ to set
	 */
	public void setChamp(String champ) {
		this.champ = champ;
	}

	/**
	 * @return the valeur
	 */
	public String getValeur() {
		return valeur;
	}

	/**
	 * @param valeur
	 *            the valeur to set
	 */
	public void setValeur(String valeur) {
		this.valeur = valeur;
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
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the entier
	 */
	public Boolean getEntier() {
		return entier;
	}

	/**
	 * @param entier
	 *            the entier to set
	 */
	public void setEntier(Boolean entier) {
		this.entier = entier;
	}

	/**
	 * @return the systeme
	 */
	public int getSysteme() {
		return systeme;
	}

	/**
	 * @param systeme
	 *            the systeme to set
	 */
	public void setSysteme(int systeme) {
		this.systeme = systeme;
	}

	/**
	 * Null fields print as "null".
	 */
	public String toString() {
		String champ = this.champ;
		String valeur = this.valeur;
		String zoneRoutiere = this.zoneRoutiere;
		String label = this.label;
		Boolean entier = this.entier;
		int systeme = this.systeme;
		StringBuilder builder = new StringBuilder();
		builder.append("ConfigurationBean [");
		builder.append("champ=");
		builder.append(champ);
		builder.append(", valeur=");
		builder.append(valeur);
		builder.append(", zoneRoutiere=");
		builder.append(zoneRoutiere);
		builder.append(", label=");
		builder.append(label);
		builder.append(", entier=");
		builder.append(entier);
		builder.append(", systeme=");
		builder.append(systeme);
		builder.append("]");
		return builder.toString();
	}

}
