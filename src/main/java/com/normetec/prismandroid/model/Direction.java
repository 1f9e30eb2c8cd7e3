/*
 * A Troncon subtype that adds the list of ValeurSens directions available on the section. The list
 * is null until set and is stored as given.
 */
package com.normetec.prismandroid.model;

import java.util.List;

/**
 * Road section with the directions (sens) that can be chosen on it.
 */
public class Direction extends Troncon {

	private static final long serialVersionUID = 1L;

	private List<ValeurSens> listeSens;

	public List<ValeurSens> getListeSens() {
		return listeSens;
	}

	public void setListeSens(List<ValeurSens> listeSens) {
		this.listeSens = listeSens;
	}
}
