/*
 * Serializable bean holding a description and its count, read through the getters.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Report line: number of events of one description.
 */
public class SyntheseDescriptionEvenement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;

	/**
	 * Stays at 0 until it is set.
	 */
	private int nombre;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNombre() {
		return nombre;
	}

	public void setNombre(int nombre) {
		this.nombre = nombre;
	}

}
