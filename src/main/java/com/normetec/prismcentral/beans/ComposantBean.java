/*
 * Serializable description of one UI component: its name, label, definition, type, parent, height,
 * road zone, style, index, default value, restrictions and hidden flag, plus an associated Champ.
 * equals matches a component against a Champ or a String by name, which lets it be found by name
 * in lookups that call equals. toString leaves out the cache flag and the Champ.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAbstrait;

import java.io.Serializable;

public class ComposantBean implements Serializable {

	
	
	
	
	/**
	 * Explicit serialization id: Java deserialization rejects streams written with a different
	 * value.
	 */
	private static final long serialVersionUID = 2937348645045758786L;
	/** Nom du composant **/
	private String nom;
	/** Libellé du composant **/
	private String libelle;
	/** Définition du composant **/
	private String definition;
	/** Type du composant **/
	private String type;
	/** Composant parent **/
	private String parent;
	/** Hauteur du composant dans l'IHM **/
	private Integer hauteur;
	/** Zone routière **/
	private String zoneRoutiere;
	/** Style de composant **/
	private Integer style;
	/** Indice du combo ou de la checkbox **/
	private Integer indice;
	/** Valeur par défaut du composant **/
	private String defaut;
	/** Restrictions possibles du composant **/
	private String restrictions;
	/** Composant caché **/
	private Boolean cache;

	/** Champ compatible le composant **/
	private Champ champ;
	
	public Boolean getCache() {
		return cache;
	}

	public void setCache(Boolean cache) {
		this.cache = cache;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Integer getHauteur() {
		return hauteur;
	}

	public void setHauteur(Integer hauteur) {
		this.hauteur = hauteur;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public Integer getStyle() {
		return style;
	}

	public void setStyle(Integer style) {
		this.style = style;
	}

	public Integer getIndice() {
		return indice;
	}

	public void setIndice(Integer indice) {
		this.indice = indice;
	}

	public String getDefaut() {
		return defaut;
	}

	public void setDefaut(String defaut) {
		this.defaut = defaut;
	}

	public String getRestrictions() {
		return restrictions;
	}

	public void setRestrictions(String restrictions) {
		this.restrictions = restrictions;
	}

	@Override
	public String toString() {
		return "ComposantBean [nom=" + nom + ", libelle=" + libelle + ", definition=" + definition + ", type=" + type + ", parent=" + parent + ", hauteur=" + hauteur
				+ ", zoneRoutiere=" + zoneRoutiere + ", style=" + style + ", indice=" + indice + ", defaut=" + defaut + ", restrictions=" + restrictions + "]";
	}

	/**
	 * The getter returns Champ while the setter accepts only a ChampAbstrait; the assignment
	 * compiles, so ChampAbstrait is assignable to Champ.
	 */
	public Champ getChamp() {
		return champ;
	}

	public void setChamp(ChampAbstrait champ) {
		this.champ = champ;
	}

	/**
	 * Example: with nom "x", equals("x") is true and equals on a Champ named "x" is true. Another
	 * ComposantBean also named "x" is equal only if it is the same instance, because it falls
	 * through to Object.equals.
	 */
	@Override
	public boolean equals(Object o){
		
		// A null argument is unequal rather than throwing.
		if(o != null){
			// Compares the Champ's name with this nom, calling equals on the Champ's name, so a
			// Champ with a null name throws NullPointerException.
			if(o instanceof Champ){			
				return ((Champ)o).getNom().equals(nom);
			}else{
				// Calls equals on this nom, so an unset nom throws NullPointerException here.
				if(o instanceof String){
					return nom.equals(o);
				}
				else
				return super.equals(o);
			}
		}else
			return false;
	}
	
	

}
