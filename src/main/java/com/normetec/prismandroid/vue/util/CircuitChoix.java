/*
 * Wraps a Circuit for choice widgets and sends centre, delegation and label straight to it. A null
 * circuit is accepted when built, but then every accessor except getCircuit throws.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.Circuit;

/**
 * Circuit proposé au choix ; son libellé (toString) est celui du circuit.
 */
public class CircuitChoix {

	private final Circuit circuit;

	public CircuitChoix(Circuit circuit) {
		this.circuit = circuit;
	}

	public Circuit getCircuit() {
		return circuit;
	}

	public String getCentre() {
		return circuit.getCentre();
	}

	public String getDelegation() {
		return circuit.getDelegation();
	}

	@Override
	public String toString() {
		return circuit.toString();
	}
}
