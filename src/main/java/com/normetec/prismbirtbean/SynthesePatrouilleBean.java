/*
 * Holds the header values of one patrol summary as a serializable bean that a report reads through
 * its getters. Almost every value is kept as a String exactly as set, with no parsing or checks,
 * so dates, times and durations carry whatever format the caller supplies. The three int counters
 * start at 0, longueurStatus starts null and vehicules starts as an empty list.
 * SynthesePatrouilleBirt overwrites declenchementIntervention and nbReleve in its constructor, so
 * values set on those two before that call are lost.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class SynthesePatrouilleBean implements Serializable {

	/**
	 * Fixed so that instances serialized earlier still deserialize after recompiling; changing it
	 * makes those stored or transmitted instances unreadable.
	 */
	private static final long serialVersionUID = 6678334331757993523L;

	private String imageCircuit;

	private String dateDebut;

	private String heureDebut;

	private String dateFin;

	private String heureFin;

	private String cerd;

	private String dureePatrouille;

	private String vehicule;

	private String patrouilleur;

	private String accompagnateur;

	private String texteVisa;

	/**
	 * Replaced by the size of the intervention list when a SynthesePatrouilleBirt is built from
	 * this bean.
	 */
	private int declenchementIntervention; //nb intervention

	/**
	 * Replaced in the SynthesePatrouilleBirt constructor by the count of
	 * SynthesePatrouilleReseauBean rows, or by the event count when there are no such rows.
	 */
	private int nbReleve;

	private int longueurPatrouille;

	private String commentaires;

	private String patrouilleId;
	
	private String sel;

	private String saumure;
	
	private String nomCircuit;
	
	private String commentairesEvenements;

	/**
	 * No default, so getLongueurStatus returns null until setLongueurStatus is called.
	 */
	private Map<String, Integer> longueurStatus;
	
	private String arrondissement;
	
	/**
	 * Starts empty, so getVehicules is non-null unless setVehicules is given null; the getter
	 * hands out this same list, so callers adding to it change the bean.
	 */
	private ArrayList<String> vehicules=new ArrayList<String>();

	public String getImageCircuit() {
		return imageCircuit;
	}

	public void setImageCircuit(String imageCircuit) {
		this.imageCircuit = imageCircuit;
	}

	public String getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(String dateDebut) {
		this.dateDebut = dateDebut;
	}

	public String getHeureDebut() {
		return heureDebut;
	}

	public void setHeureDebut(String heureDebut) {
		this.heureDebut = heureDebut;
	}

	public String getDateFin() {
		return dateFin;
	}

	public void setDateFin(String dateFin) {
		this.dateFin = dateFin;
	}

	public String getHeureFin() {
		return heureFin;
	}

	public void setHeureFin(String heureFin) {
		this.heureFin = heureFin;
	}

	public String getCerd() {
		return cerd;
	}

	public void setCerd(String cerd) {
		this.cerd = cerd;
	}

	public String getDureePatrouille() {
		return dureePatrouille;
	}

	public void setDureePatrouille(String dureePatrouille) {
		this.dureePatrouille = dureePatrouille;
	}

	public String getVehicule() {
		return vehicule;
	}

	public void setVehicule(String vehicule) {
		this.vehicule = vehicule;
	}

	public String getPatrouilleur() {
		return patrouilleur;
	}

	public void setPatrouilleur(String patrouilleur) {
		this.patrouilleur = patrouilleur;
	}

	public int getDeclenchementIntervention() {
		return declenchementIntervention;
	}

	public void setDeclenchementIntervention(int declenchementIntervention) {
		this.declenchementIntervention = declenchementIntervention;
	}

	public int getNbReleve() {
		return nbReleve;
	}

	public void setNbReleve(int nbReleve) {
		this.nbReleve = nbReleve;
	}

	public int getLongueurPatrouille() {
		return longueurPatrouille;
	}

	public void setLongueurPatrouille(int longueurPatrouille) {
		this.longueurPatrouille = longueurPatrouille;
	}

	public String getCommentaires() {
		return commentaires;
	}

	public void setCommentaires(String commentaires) {
		this.commentaires = commentaires;
	}

	public String getArrondissement() {
		return arrondissement;
	}

	public void setArrondissement(String arrondissement) {
		this.arrondissement = arrondissement;
	}

	public String getAccompagnateur() {
		return accompagnateur;
	}

	public void setAccompagnateur(String accompagnateur) {
		this.accompagnateur = accompagnateur;
	}

	public String getTexteVisa() {
		return texteVisa;
	}

	public void setTexteVisa(String texteVisa) {
		this.texteVisa = texteVisa;
	}

	public Map<String, Integer> getLongueurStatus() {
		return longueurStatus;
	}

	/**
	 * Stores the caller's map itself, so later changes to that map show through getLongueurStatus.
	 */
	public void setLongueurStatus(Map<String, Integer> longueurStatus) {
		this.longueurStatus = longueurStatus;
	}

	public String getPatrouilleId() {
		return patrouilleId;
	}

	public void setPatrouilleId(String patrouilleId) {
		this.patrouilleId = patrouilleId;
	}

	public String getNomCircuit() {
		return nomCircuit;
	}

	public void setNomCircuit(String nomCircuit) {
		this.nomCircuit = nomCircuit;
	}

	public String getSel() {
		return sel;
	}

	public void setSel(String sel) {
		this.sel = sel;
	}

	public String getSaumure() {
		return saumure;
	}

	public void setSaumure(String saumure) {
		this.saumure = saumure;
	}

	public String getCommentairesEvenements() {
		return commentairesEvenements;
	}

	public void setCommentairesEvenements(String commentairesEvenements) {
		this.commentairesEvenements = commentairesEvenements;
	}

	public ArrayList<String> getVehicules() {
		return vehicules;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes by the caller show
	 * through the bean.
	 */
	public void setVehicules(ArrayList<String> vehicules) {
		this.vehicules = vehicules;
	}
	
	/**
	 * Null fields print as the text null; vehicules and commentairesEvenements are not part of the
	 * output.
	 */
	@Override
	public String toString() {
		return "SynthesePatrouilleBean [imageCircuit=" + imageCircuit + ", dateDebut=" + dateDebut + ", heureDebut="
				+ heureDebut + ", dateFin=" + dateFin + ", heureFin=" + heureFin + ", cerd=" + cerd
				+ ", arrondissement=" + arrondissement + ", nomCircuit=" + nomCircuit + ", dureePatrouille="
				+ dureePatrouille + ", vehicule=" + vehicule + ", patrouilleur=" + patrouilleur + ", accompagnateur="
				+ accompagnateur + ", texteVisa=" + texteVisa + ", declenchementIntervention="
				+ declenchementIntervention + ", nbReleve=" + nbReleve + ", longueurPatrouille=" + longueurPatrouille
				+ ", commentaires=" + commentaires + ", sel=" + sel + ", saumure=" + saumure
				+ ", patrouilleId=" + patrouilleId + ", longueurStatus=" + longueurStatus + "]";
	}
}
