/*
 * Records a Tablette's id, its macAddress and its rattachement: an id plus three type flags, all
 * set and read through plain accessors.
 */
package com.normetec.prismandroid.service.embeddedscoop.beans;

public class Tablette {
	// attributs
	private long id = -1;
	private String macAddress;
	/**
	 * Starts at -1, like id. The three type flags all start false and are independent, so the
	 * class allows none or several of them to be true at once.
	 */
	private long rattachementId = -1;
	private boolean rattachementTypeUA = false;
	private boolean rattachementTypeVehicule = false;
	private boolean rattachementTypeAgent = false;

	// constructeur
	public Tablette() {
	}

	// accesseurs
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public long getRattachementId() {
		return rattachementId;
	}

	public void setRattachementId(long rattachementId) {
		this.rattachementId = rattachementId;
	}

	public boolean isRattachementTypeUA() {
		return rattachementTypeUA;
	}

	public void setRattachementTypeUA(boolean rattachementTypeUA) {
		this.rattachementTypeUA = rattachementTypeUA;
	}

	public boolean isRattachementTypeVehicule() {
		return rattachementTypeVehicule;
	}

	public void setRattachementTypeVehicule(boolean rattachementTypeVehicule) {
		this.rattachementTypeVehicule = rattachementTypeVehicule;
	}

	public boolean isRattachementTypeAgent() {
		return rattachementTypeAgent;
	}

	public void setRattachementTypeAgent(boolean rattachementTypeAgent) {
		this.rattachementTypeAgent = rattachementTypeAgent;
	}
}
