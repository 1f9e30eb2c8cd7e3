/*
 * Holds numSerie, ssid and vehiculeId for a Utic. All three start null, and the boxed Long lets
 * vehiculeId stay null when no vehicle has been set.
 */
package com.normetec.prismandroid.service.embeddedscoop.beans;

/**
 * Enregistrement ETAT des UTIC
 */
public class Utic {
	private String numSerie;
	private String ssid;
	private Long vehiculeId;

	public String getNumSerie() {
		return numSerie;
	}

	public void setNumSerie(String numSerie) {
		this.numSerie = numSerie;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public Long getVehiculeId() {
		return vehiculeId;
	}

	public void setVehiculeId(Long vehiculeId) {
		this.vehiculeId = vehiculeId;
	}
}
