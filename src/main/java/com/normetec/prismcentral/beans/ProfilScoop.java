/*
 * A Profil whose name, actions, home module, parameters and id live in its own fields and are
 * returned by the overridden accessors; it adds an idScoop. PrismCentralUser.canDo reads
 * getActions, so for this class a permission check consults the set passed to setActions.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;

import java.util.Map;
import java.util.Set;

public class ProfilScoop extends Profil {
	private static final long serialVersionUID = -1089199070185944659L;
	/**
	 * Starts at -1 until setId is called.
	 */
	private int id = -1;
	private String name;
	private int idScoop;
	private Set<Integer> actions;
	private String module_accueil;
	private Map<Integer, MapDescription> parametres;

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Labelled "Profil" and lists name, actions and module_accueil only; id, idScoop and
		// parametres are left out.
		return "Profil [name=" + name + ", actions=" + actions + ", module_accueil=" + module_accueil + "]";
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Set<Integer> getActions() {
		return actions;
	}

	@Override
	public void setActions(Set<Integer> actions) {
		this.actions = actions;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getModule_accueil() {
		return module_accueil;
	}

	@Override
	public void setModule_accueil(String module_accueil) {
		this.module_accueil = module_accueil;
	}

	@Override
	public Map<Integer, MapDescription> getParametres() {
		return parametres;
	}

	@Override
	public void setParametres(Map<Integer, MapDescription> parametres) {
		this.parametres = parametres;
	}

	public int getIdScoop() {
		return idScoop;
	}

	public void setIdScoop(int idScoop) {
		this.idScoop = idScoop;

	}

}
