/*
 * Holds the publication hour, day and date as three independent strings; each setter stores its
 * argument unchanged, with no parsing, format check or link between the three values.
 */
package com.normetec.prismcentral.beans;

public class DatePublication {
	private String heurePublication;
	private String jourPublication;
	private String datePublication;

	public String getHeurePublication() {
		return heurePublication;
	}

	public void setHeurePublication(String heurePublication) {

		this.heurePublication = heurePublication;
	}

	public String getJourPublication() {
		return jourPublication;
	}

	public void setJourPublication(String varJourPub) {

		this.jourPublication = varJourPub;
	}

	public String getDatePublication() {
		return datePublication;
	}

	public void setDatePublication(String varDate) {
		this.datePublication = varDate;
	}

}
