/*
 * Carries one centre's weekly figures: its name, a patrol count, and the numbers of events created
 * and closed. All four are fixed at construction and can be changed through setters. A delegation
 * bean's list of these forms the lowest level of the weekly patrol tree.
 */
package com.normetec.prismbirtbean;

public class PatrouilleSemaineCentreBean {
	private String nomCentre;
	private int patrouille;
	private int nbEvtsCrees;
	private int nbEvtsClotures;
	
	/**
	 * The constructor is the only one, so every instance has all four values from the start.
	 * Arguments are stored as given, with no check for null names or negative counts.
	 */
	public PatrouilleSemaineCentreBean(String nomCentre, int patrouille, int nbEvtsCrees, int nbEvtsClotures) {
		this.nomCentre = nomCentre;
		this.patrouille = patrouille;
		this.nbEvtsCrees = nbEvtsCrees;
		this.nbEvtsClotures = nbEvtsClotures;
	}
	
	public String getNomCentre() {
		return nomCentre;
	}
	public void setNomCentre(String nomCentre) {
		this.nomCentre = nomCentre;
	}
	public int getPatrouille() {
		return patrouille;
	}
	public void setPatrouille(int patrouille) {
		this.patrouille = patrouille;
	}
	public int getNbEvtsCrees() {
		return nbEvtsCrees;
	}
	public void setNbEvtsCrees(int nbEvtsCrees) {
		this.nbEvtsCrees = nbEvtsCrees;
	}
	public int getNbEvtsClotures() {
		return nbEvtsClotures;
	}
	public void setNbEvtsClotures(int nbEvtsClotures) {
		this.nbEvtsClotures = nbEvtsClotures;
	}

	@Override
	public String toString() {
		return "nomCentre : " + nomCentre + " , patrouille : " + patrouille + " , nbEvtsCrees : " + nbEvtsCrees + " , nbEvtsClotures : " + nbEvtsClotures;
	}
	
}
