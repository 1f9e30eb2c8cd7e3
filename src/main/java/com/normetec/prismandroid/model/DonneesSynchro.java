/*
 * Serializable bundle of what one synchronisation sends to the central server: the main log,
 * service and patrol flags, a date, a new section id, position, stop type, VH positions, pending
 * actions and comments, free parameters, and validated sensitive zones each paired with a long.
 * Every field starts at false, 0 or null and is filled through setters. Nothing here checks that
 * the flags agree with each other, for example priseService and finService both set.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Data sent to the central server at each synchronisation.
 */
public class DonneesSynchro implements Serializable {

	/**
	 * With a fixed serialVersionUID, renaming or removing a field does not break reading. Data
	 * written before such a change simply leaves the renamed field at its default.
	 */
	private static final long serialVersionUID = 1L;

	private MainCourante mainCourrante;

	private boolean finService;

	private boolean priseService;

	private boolean nouvellePatrouille;

	private boolean finPatrouille;

	private boolean reprise;

	private boolean arretVolontaire;

	private long date;

	private String nouveauTroncon;

	private Position position;

	private TypeArret typeArret;

	private PositionsVh vh;

	/**
	 * These lists and both maps are stored and returned as the same objects, so adding to a
	 * returned list changes what this bundle carries.
	 */
	private List<ActionCentral> actions;

	private List<Commentaire> commentaires;

	private Map<String, String> parametres;

	/**
	 * ZoneSensible is used as the key, so lookups in this map depend on how that class defines
	 * equals and hashCode.
	 */
	private Map<ZoneSensible, Long> zonesValidees;

	public MainCourante getMainCourrante() {
		return mainCourrante;
	}

	public void setMainCourrante(MainCourante mainCourrante) {
		this.mainCourrante = mainCourrante;
	}

	public boolean isFinService() {
		return finService;
	}

	public void setFinService(boolean finService) {
		this.finService = finService;
	}

	public boolean isPriseService() {
		return priseService;
	}

	public void setPriseService(boolean priseService) {
		this.priseService = priseService;
	}

	public boolean isNouvellePatrouille() {
		return nouvellePatrouille;
	}

	public void setNouvellePatrouille(boolean nouvellePatrouille) {
		this.nouvellePatrouille = nouvellePatrouille;
	}

	public boolean isFinPatrouille() {
		return finPatrouille;
	}

	public void setFinPatrouille(boolean finPatrouille) {
		this.finPatrouille = finPatrouille;
	}

	public boolean isReprise() {
		return reprise;
	}

	public void setReprise(boolean reprise) {
		this.reprise = reprise;
	}

	public boolean isArretVolontaire() {
		return arretVolontaire;
	}

	public void setArretVolontaire(boolean arretVolontaire) {
		this.arretVolontaire = arretVolontaire;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getNouveauTroncon() {
		return nouveauTroncon;
	}

	public void setNouveauTroncon(String nouveauTroncon) {
		this.nouveauTroncon = nouveauTroncon;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public TypeArret getTypeArret() {
		return typeArret;
	}

	public void setTypeArret(TypeArret typeArret) {
		this.typeArret = typeArret;
	}

	public PositionsVh getVh() {
		return vh;
	}

	public void setVh(PositionsVh vh) {
		this.vh = vh;
	}

	public List<ActionCentral> getActions() {
		return actions;
	}

	public void setActions(List<ActionCentral> actions) {
		this.actions = actions;
	}

	public List<Commentaire> getCommentaires() {
		return commentaires;
	}

	public void setCommentaires(List<Commentaire> commentaires) {
		this.commentaires = commentaires;
	}

	public Map<String, String> getParametres() {
		return parametres;
	}

	public void setParametres(Map<String, String> parametres) {
		this.parametres = parametres;
	}

	public Map<ZoneSensible, Long> getZonesValidees() {
		return zonesValidees;
	}

	public void setZonesValidees(Map<ZoneSensible, Long> zonesValidees) {
		this.zonesValidees = zonesValidees;
	}

}
