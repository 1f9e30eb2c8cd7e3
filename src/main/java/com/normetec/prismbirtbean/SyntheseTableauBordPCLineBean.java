/*
 * Holds one named row: an Integer array of per-entry counts and an int total that is stored as
 * given, not computed from the array.
 */
package com.normetec.prismbirtbean;

public class SyntheseTableauBordPCLineBean {
	private String nom;
	private Integer[] nbMois;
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

/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	

}
