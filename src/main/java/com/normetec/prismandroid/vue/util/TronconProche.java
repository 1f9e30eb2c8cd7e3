/*
 * Result holder for a nearest-section search, empty until a section is set.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.Troncon;

/**
 * Tronçon du circuit le plus proche d'une position, avec sa distance (mètres).
 */
public class TronconProche {

	public Troncon troncon;

	/**
	 * Starts at Double.MAX_VALUE so that the first measured distance is always smaller.
	 */
	public double distance = Double.MAX_VALUE;

	public boolean estNul() {
		return troncon == null;
	}
}
