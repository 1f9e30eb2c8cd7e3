/*
 * Serializable bean with a name, an array of per-month counts and a total.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Dashboard report line of one road axis: counts per month and total.
 */
public class SyntheseTableauBordPCAxeLineBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;

	/**
	 * The array is stored and returned by reference, not copied, so later changes made by the
	 * caller show in the bean; its boxed entries may be null.
	 */
	private Integer[] nbMois;

	/**
	 * Kept apart from nbMois; nothing here checks that it equals their sum.
	 */
	private int total;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Integer[] getNbMois() {
		return nbMois;
	}

	public void setNbMois(Integer[] nbMois) {
		this.nbMois = nbMois;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
