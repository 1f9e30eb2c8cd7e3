/*
 * Wraps a vehicle so a list widget can show it through toString and hand back the chosen vehicle.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.Vehicule;

/**
 * Véhicule proposé au choix ; son libellé (toString) est celui du véhicule.
 */
public class VehiculeChoix {

	private final Vehicule vehicule;

	public VehiculeChoix(Vehicule vehicule) {
		this.vehicule = vehicule;
	}

	public Vehicule getVehicule() {
		return vehicule;
	}

	@Override
	public String toString() {
		// A null vehicle makes this throw NullPointerException.
		return vehicule.toString();
	}
}
