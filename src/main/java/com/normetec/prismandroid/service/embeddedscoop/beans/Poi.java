/*
 * Plain data holder for a SCOOP point of interest. The latitude and longitude are kept as doubles,
 * unlike the float coordinates of Position.
 */
package com.normetec.prismandroid.service.embeddedscoop.beans;

/**
 * Point d'intérêt de la configuration SCOOP (coordonnées en degrés).
 */
public class Poi {
	// attributs
	private long id;
	private String name;
	private double latitude;
	private double longitude;

	// accesseurs
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
