/*
 * Describes an activity with an id, a name, a logo, authentication and circuit flags, and three
 * lists: circuits, paired emissions and receptions. Getters hand out the live lists and setters
 * replace them by reference, so callers change the instance's state directly.
 */
package com.normetec.prismandroid.service.embeddedscoop.beans;

import android.graphics.drawable.Drawable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Activite {
	/**
	 * Boxed Long type codes with values 0, 1, 2, 3 and 6; no constant is defined here for 4 or 5.
	 */
	public static final Long ACTIVITE_USAGER = Long.valueOf(0);
	public static final Long ACTIVITE_VH = Long.valueOf(1);
	public static final Long ACTIVITE_PATROUILLE = Long.valueOf(2);
	public static final Long ACTIVITE_INTERVENTION = Long.valueOf(3);
	public static final Long ACTIVITE_PATROUILLE_VH = Long.valueOf(6);

	/**
	 * Copied into an ArrayList because Arrays.asList returns a fixed-size list. The static list is
	 * shared and modifiable, so any add or remove is seen by every user of the class.
	 */
	public static final List<String> REFID_ALLOWED = new ArrayList<String>(Arrays.asList("A3D5","B1C","B2A","B2B","B2C","B3A","B3B","B3C",
			"D11B","D2A","D2B","D3","A3D8","UC24","UC25","UC26","UC27","UC28","UC29","UC30","UC31","UC32",
			"UC33","UC34","UC35","UC36","UC37","UC38","UC39","UC40","UC41","UC42","UC43","UC44","UC45","UC46","UC47",
			"UC48","UC49","UC50","UC51","UC52","UC53","UC54","UC55","UC56","UC57","UC58","UC59","UC60","UC61",
			"UC62","UC63","UC64","UC65"));

	// attributs
	private long id = -1;
	/**
	 * id starts at -1 until setId is called; nom and logo start null.
	 */
	private String nom;
	private Drawable logo;
	private boolean hasAuthentification = false;
	private boolean hasCircuit = false;
	private List<Circuit> circuits = new ArrayList<Circuit>();
	/**
	 * Has no setter; callers add to the LinkedList returned by getEmissions, each entry pairing an
	 * Integer with a UcTx.
	 */
	private List<Pair<Integer, UcTx>> emissions = new LinkedList<Pair<Integer, UcTx>>();
	private List<UcRx> receptions = new ArrayList<UcRx>();

	// constructeur
	public Activite() {

	}

	// accesseurs
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Drawable getLogo() {
		return logo;
	}

	public void setLogo(Drawable logo) {
		this.logo = logo;
	}

	public boolean isHasAuthentification() {
		return hasAuthentification;
	}

	public void setHasAuthentification(boolean hasAuthentification) {
		this.hasAuthentification = hasAuthentification;
	}

	public boolean isHasCircuit() {
		return hasCircuit;
	}

	public void setHasCircuit(boolean hasCircuit) {
		this.hasCircuit = hasCircuit;
	}

	public List<Circuit> getCircuits() {
		return circuits;
	}

	/**
	 * Replaces the list reference; passing null makes getCircuits return null.
	 */
	public void setCircuits(List<Circuit> circuits) {
		this.circuits = circuits;
	}

	public List<Pair<Integer, UcTx>> getEmissions() {
		return emissions;
	}

	public List<UcRx> getReceptions() {
		return receptions;
	}

	public void setReceptions(List<UcRx> receptions) {
		this.receptions = receptions;
	}

	// autres methodes
	@Override
	public String toString() {
		// Only id, nom and hasAuthentification are printed; the logo and the lists are left out.
		return "Activite{" + "id=" + id + ", nom='" + nom + '\'' + ", hasAuthentification=" + hasAuthentification + '}';
	}
}
