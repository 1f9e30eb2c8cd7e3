/*
 * Groups a list of Position values with a String cc and one DonneesSaleuse record into one
 * Serializable unit.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.List;

/**
 * Winter service positions with the traffic condition and the spreader data.
 */
public class PositionsVh implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cc;

	private DonneesSaleuse donneeSaleuse;

	private List<Position> positions;

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public DonneesSaleuse getDonneeSaleuse() {
		return donneeSaleuse;
	}

	public void setDonneeSaleuse(DonneesSaleuse donneeSaleuse) {
		this.donneeSaleuse = donneeSaleuse;
	}

	public List<Position> getPositions() {
		return positions;
	}

	/**
	 * The list passed in is kept and returned as is, with no copy or null check. Changes made
	 * through either reference are therefore seen by both.
	 */
	public void setPositions(List<Position> positions) {
		this.positions = positions;
	}

}
