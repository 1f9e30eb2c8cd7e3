/*
 * Serializable holder for a service level: a label, a period type, a number of periods and a
 * frequency, each set and read through plain accessors.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

public class NiveauService implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at -1 until setId is called, so a fresh instance carries -1 rather than 0.
	 */
	private long id = -1L;
	private String libelle;
	private EnumTypePeriode typePeriode;
	private int nbPeriode;
	private int frequence;

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String pLibelle) {
		libelle = pLibelle;
	}

	public EnumTypePeriode getTypePeriode() {
		return typePeriode;
	}

	public void setTypePeriode(EnumTypePeriode typePeriode) {
		this.typePeriode = typePeriode;
	}

	public int getNbPeriode() {
		return nbPeriode;
	}

	public void setNbPeriode(int nbPeriode) {
		this.nbPeriode = nbPeriode;
	}

	public int getFrequence() {
		return frequence;
	}

	public void setFrequence(int frequence) {
		this.frequence = frequence;
	}

	/**
	 * Each constant's value string matches its own name, e.g. SEMAINE_JOUR.getValue() returns
	 * "SEMAINE_JOUR".
	 */
	public enum EnumTypePeriode {
		JOUR("JOUR"), SEMAINE("SEMAINE"), MOIS("MOIS"), JOUR_PERIODE("JOUR_PERIODE"), SEMAINE_JOUR("SEMAINE_JOUR");

		private String value;

		EnumTypePeriode(String pValue) {
			value = pValue;
		}

		public String getValue() {
			return value;
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long idNS) {
		id = idNS;
	}

}
