/*
 * Copies an Android Location field by field into a new Prism Position; the Location itself is not
 * kept.
 */
package com.normetec.prismandroid.service;

import android.location.Location;

import com.normetec.prismandroid.model.Position;

/**
 * Conversion des positions Android en positions Prism.
 */
public class PositionFactory {

	private PositionFactory() {
	}

	/**
	 * x = longitude, y = latitude, vitesse en m/s, cap en degrés, date en ms.
	 */
	public static Position positionDepuisLocation(Location location) {
		Position position = new Position();
		// The double coordinates are narrowed to float, which near 180 degrees moves in steps of
		// about 1.5e-5 degrees, under two metres.
		position.setX((float) location.getLongitude());
		position.setY((float) location.getLatitude());
		position.setAltitude((float) location.getAltitude());
		position.setVitesse(location.getSpeed());
		position.setCap(location.getBearing());
		position.setDate(location.getTime());
		return position;
	}
}
