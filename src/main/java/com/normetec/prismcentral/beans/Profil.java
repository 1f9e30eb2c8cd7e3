/*
 * Serializable bean for a user profile: an id, a name, the allowed action codes, a home module and
 * parameter maps keyed by integer.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Rights profile of a user: the actions it may do and the parameters of each business module.
 */
public class Profil implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String name;

	/**
	 * Set of integer action codes, null until set.
	 */
	private Set<Integer> actions;

	private String module_accueil;

	/**
	 * Each MapDescription is stored under an integer key, and the whole map is kept and returned
	 * by reference.
	 */
	private Map<Integer, MapDescription> parametres;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<Integer> getActions() {
		return actions;
	}

	public void setActions(Set<Integer> actions) {
		this.actions = actions;
	}

	public String getModule_accueil() {
		return module_accueil;
	}

	public void setModule_accueil(String module_accueil) {
		this.module_accueil = module_accueil;
	}

	public Map<Integer, MapDescription> getParametres() {
		return parametres;
	}

	public void setParametres(Map<Integer, MapDescription> parametres) {
		this.parametres = parametres;
	}

	public String toString() {
		// The name serves as the display text and is null until set.
		return name;
	}

}
