/*
 * Extends the road section with mowing-pass data: first and last pass dates, delegation, centre,
 * year, pass count and direction. It keeps its own direction field behind the inherited
 * sensNumerique accessors and builds its label from the inherited reference points.
 */
package com.normetec.prismandroid.model;

import java.util.Calendar;

public class TronconFauchage extends Troncon {
	private Calendar premiereDatePassage;
	private Calendar derniereDatePassage;
	private String delegation;
	private String centre;
	private int annee;
	private int nbPassage;
	private int sens;

	public Calendar getPremiereDatePassage() {
		return premiereDatePassage;
	}

	public void setPremiereDatePassage(Calendar premiereDatePassage) {
		this.premiereDatePassage = premiereDatePassage;
	}

	public Calendar getDerniereDatePassage() {
		return derniereDatePassage;
	}

	public void setDerniereDatePassage(Calendar derniereDatePassage) {
		this.derniereDatePassage = derniereDatePassage;
	}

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

	public int getAnnee() {
		return annee;
	}

	public void setAnnee(int annee) {
		this.annee = annee;
	}

	public int getNbPassage() {
		return nbPassage;
	}

	public void setNbPassage(int nbPassage) {
		this.nbPassage = nbPassage;
	}

	/**
	 * Uses the reference points, offsets and pass count, leaving out the description. Example: axe
	 * "D12", PR 4+250 to PR 6+80 with 3 passes gives "D12 - DU PR4+250 AU PR6+80 (3)"; a null axe
	 * prints as "null".
	 */
	public String toString() {
		return getAxe() + " - DU PR" + getPrDebut() + "+"
				+ getAbscissePrDebut() + " AU PR" + getPrFin() + "+"
				+ getAbscissePrFin() + " (" + nbPassage + ")";
	}

	/**
	 * Reads sens instead of the base field, so the value starts at 0 rather than the base class
	 * default of -1.
	 */
	public int getSensNumerique() {
		return sens;
	}

	public void setSensNumerique(int sens) {
		this.sens = sens;
	}
}
