/*
 * Serializable grouping of AxeVH and SecteurVH lists under an id and a nom, with four free-text
 * strings and a remarquesGroupes flag. addAxe and addSecteur append and then copy the list size
 * into nbAxes or nbSecteurs; setAxes, setSecteurs, setNbAxes, setNbSecteurs and edits through the
 * returned lists do not, so the counters match the lists only while items arrive through the add
 * methods.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TypeAxeVH implements Serializable {

	/**
	 * Ties the serialized form to this fixed value; changing it makes streams written with the old
	 * value fail to load.
	 */
	private static final long serialVersionUID = 573953431791142764L;
	int id;
	String nom;
	/**
	 * Both lists start empty, so the add methods work without setup; once setAxes or setSecteurs
	 * stores null they would throw.
	 */
	List<AxeVH> axes = new ArrayList<AxeVH>();
	List<SecteurVH> secteurs = new ArrayList<SecteurVH>();
	int nbAxes;
	int nbSecteurs;
	/**
	 * Ces propriétés s'appliquent au TypeAxe
	 */
	String difficulte;
	String meteo;
	String altitude;
	String conditions;
	/*
	 * Si remarques groupées, alors on sépare les caractéristiques du TypeAxe
	 * par des ; dans la remarque de Saisie Logon Windows => Par défaut : true
	 */
	boolean remarquesGroupes;

	/**
	 * Both constructors set remarquesGroupes to true, the opposite of a boolean field's default.
	 */
	public TypeAxeVH() {
		id = 0;
		nom = "";
		remarquesGroupes = true;
	}

	public TypeAxeVH(int id, String nom) {
		this.id = id;
		this.nom = nom;
		this.remarquesGroupes = true;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public List<AxeVH> getAxes() {
		return axes;
	}

	public void setAxes(List<AxeVH> axes) {
		this.axes = axes;
	}

	public void addAxe(AxeVH a) {
		axes.add(a);
		nbAxes = axes.size();
	}

	/**
	 * Delegates to List.get, so an i outside 0 to size minus 1 throws IndexOutOfBoundsException.
	 */
	public AxeVH getAxe(int i) {
		return axes.get(i);
	}

	public String getDifficulte() {
		return difficulte;
	}

	public void setDifficulte(String difficulte) {
		this.difficulte = difficulte;
	}

	public String getMeteo() {
		return meteo;
	}

	public void setMeteo(String meteo) {
		this.meteo = meteo;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public int getNbAxes() {
		return nbAxes;
	}

	public void setNbAxes(int nbAxes) {
		this.nbAxes = nbAxes;
	}

	public List<SecteurVH> getSecteurs() {
		return secteurs;
	}

	public void setSecteurs(List<SecteurVH> secteurs) {
		this.secteurs = secteurs;
	}

	public void addSecteur(SecteurVH a) {
		secteurs.add(a);
		nbSecteurs = secteurs.size();
	}

	public SecteurVH getSecteur(int i) {
		return secteurs.get(i);
	}

	public int getNbSecteurs() {
		return nbSecteurs;
	}

	public void setNbSecteurs(int nbSecteurs) {
		this.nbSecteurs = nbSecteurs;
	}

	public boolean isRemarquesGroupes() {
		return remarquesGroupes;
	}

	public void setRemarquesGroupes(boolean remarquesGroupes) {
		this.remarquesGroupes = remarquesGroupes;
	}

}
