/*
 * Holds one row of a monthly synthesis: a name, an array of counts indexed by month, and a total.
 * Each month has its own getter that reads a fixed array slot.
 */
package com.normetec.prismbirtbean;

public class SyntheseAccidentologieLineBean {

	private String nom;
	private Integer[] nbMois;
	/**
	 * Set independently and never computed from nbMois, so it matches the month sum only if the
	 * caller keeps it so.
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
	
	/**
	 * Reads slot 0, and the following getters read slots 1 to 11 in calendar order. nbMois must
	 * hold at least twelve non-null entries. Otherwise these getters throw when the array is null
	 * or too short, or when unboxing a null slot.
	 */
	public int getJanvier() {
		return nbMois[0];
	}
	
	public int getFevrier() {
		return nbMois[1];
	}
	
	public int getMars() {
		return nbMois[2];
	}
	
	public int getAvril() {
		return nbMois[3];
	}
	
	public int getMai() {
		return nbMois[4];
	}
	
	public int getJuin() {
		return nbMois[5];
	}
	
	public int getJuillet() {
		return nbMois[6];
	}
	
	public int getAout() {
		return nbMois[7];
	}
	
	public int getSeptembre() {
		return nbMois[8];
	}
	
	public int getOctobre() {
		return nbMois[9];
	}
	
	public int getNovembre() {
		return nbMois[10];
	}
	
	public int getDecembre() {
		return nbMois[11];
	}
	
	
}
