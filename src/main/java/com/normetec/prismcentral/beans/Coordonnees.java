/*
 * Serializable bean of two doubles; both start at 0.0, so a point that was never set reads as (0,
 * 0).
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Coordinates of a point (x = longitude, y = latitude).
 */
public class Coordonnees implements Serializable {

	private static final long serialVersionUID = 1L;

	private double x;

	private double y;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

}
