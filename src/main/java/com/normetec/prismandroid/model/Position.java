/*
 * Carries one GPS fix as a Serializable bean: float coordinates, altitude, cap and vitesse, plus a
 * long date. All values are set through setters after the no-argument constructor.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * GPS position: x = longitude, y = latitude, date in milliseconds.
 */
public class Position implements Serializable {

	private static final long serialVersionUID = 1L;

	private float x;

	private float y;

	private float altitude;

	private float cap;

	private float vitesse;

	private long date;

	public Position() {
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getAltitude() {
		return altitude;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	public float getCap() {
		return cap;
	}

	public void setCap(float cap) {
		this.cap = cap;
	}

	public float getVitesse() {
		return vitesse;
	}

	public void setVitesse(float vitesse) {
		this.vitesse = vitesse;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * Prints only x and y, the same way Point does, so altitude, cap, vitesse and date never
	 * appear. x 1.5 and y 2 give "1.5 2.0".
	 */
	public String toString() {
		return x + " " + y;
	}
}
