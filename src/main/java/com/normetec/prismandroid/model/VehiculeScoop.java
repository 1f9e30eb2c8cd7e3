/*
 * Vehicle with an extra numeric identifier, which the inherited equals and toString ignore.
 */
package com.normetec.prismandroid.model;

public class VehiculeScoop extends Vehicule {
	private int idScoop;

	public int getIdScoop() {
		return idScoop;
	}

	public void setIdScoop(int idScoop) {
		this.idScoop = idScoop;
	}

}
