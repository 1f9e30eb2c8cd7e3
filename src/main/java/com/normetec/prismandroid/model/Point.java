/*
 * Holds a pair of float coordinates as a Serializable bean, set through the two-argument
 * constructor or the setters.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Point of a road section (start or end), x = longitude, y = latitude.
 */
public class Point implements Serializable {

	private static final long serialVersionUID = 1L;

	private float x;

	private float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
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

	/**
	 * Puts x and y on one line separated by a space, so Point(1.5f, 2f) gives "1.5 2.0".
	 */
	public String toString() {
		return x + " " + y;
	}
}
