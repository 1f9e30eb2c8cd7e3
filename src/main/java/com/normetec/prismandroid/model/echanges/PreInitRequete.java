/*
 * Serializable request carrying zoneRoutiere, delegation and appVersion strings and a long
 * derniereMiseAJour that stays 0 unless set.
 */
package com.normetec.prismandroid.model.echanges;

public class PreInitRequete implements PrismRequete {
	private static final long serialVersionUID = 3292050047545787416L;
	private String zoneRoutiere;
	private String delegation;
	private long derniereMiseAJour;
	/**
	 * appVersion is a plain string; nothing here parses or compares it.
	 */
	private String appVersion;
	
	public String getZoneRoutiere() {
		return zoneRoutiere;
	}
	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}
	public long getDerniereMiseAJour() {
		return derniereMiseAJour;
	}
	public void setDerniereMiseAJour(long derniereMiseAJour) {
		this.derniereMiseAJour = derniereMiseAJour;
	}
	public String getDelegation() {
		return delegation;
	}
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
}
