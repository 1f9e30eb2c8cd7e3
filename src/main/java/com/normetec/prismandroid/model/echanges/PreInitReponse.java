/*
 * Serializable reply bundling a large set of data in one object: a two-level image map, lists of
 * NatureOuRaccourci, Delegation, ModuleMetier, Profil, Vehicule and Utilisateur, a logo,
 * libelleZone, configuration and donneesMetiers maps, a long derniereMiseAJour and one boolean
 * flag. Every setter stores the object it receives and every getter returns it, so a caller
 * changing a returned list or map changes this reply. Object fields start null, the long at 0 and
 * the flag at false.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismcentral.beans.Profil;

import java.util.List;
import java.util.Map;

public class PreInitReponse implements PrismReponse {
	private static final long serialVersionUID = -86003444614399535L;
	/**
	 * Two-level map whose innermost values are raw byte arrays keyed by strings at each level; it
	 * is kept exactly as set.
	 */
	private Map<String, Map<String, byte[]>> choixImageImage;
	private List<NatureOuRaccourci> natures;
	private List<Delegation> delegations;
	private byte[] logo;
	private String libelleZone;
	private List<ModuleMetier> modulesMetiers;
	private List<Profil> profils;
	private List<Vehicule> vehicules;
	private List<Utilisateur> utilisateurs;
	private long derniereMiseAJour;
	private Map<String, String> configuration;
	/**
	 * Values are typed Object, so readers must cast them, and each value must itself be
	 * serializable for the reply to be written.
	 */
	private Map<String, Object> donneesMetiers;
	/**
	 * Explicitly false, so a reply built without calling setTronconsVHUpdated reports no update.
	 */
	private boolean tronconsVHUpdated = false;

	public Map<String, Map<String, byte[]>> getChoixImageImage() {
		return choixImageImage;
	}

	public void setChoixImageImage(Map<String, Map<String, byte[]>> choixImageImage) {
		this.choixImageImage = choixImageImage;
	}

	public List<NatureOuRaccourci> getNatures() {
		return natures;
	}

	public void setNatures(List<NatureOuRaccourci> natures) {
		this.natures = natures;
	}

	public byte[] getLogo() {
		return logo;
	}

	public List<Delegation> getDelegations() {
		return delegations;
	}

	public void setDelegations(List<Delegation> delegations) {
		this.delegations = delegations;
	}

	public void setLogo(byte[] logo) {
		this.logo = logo;
	}

	public String getLibelleZone() {
		return libelleZone;
	}

	public void setLibelleZone(String libelleZone) {
		this.libelleZone = libelleZone;
	}

	public List<Utilisateur> getUtilisateurs() {
		return utilisateurs;
	}

	public void setUtilisateurs(List<Utilisateur> utilisateurs) {
		this.utilisateurs = utilisateurs;
	}

	public List<Vehicule> getVehicules() {
		return vehicules;
	}

	public void setVehicules(List<Vehicule> vehicules) {
		this.vehicules = vehicules;
	}

	public long getDerniereMiseAJour() {
		return derniereMiseAJour;
	}

	public void setDerniereMiseAJour(long derniereMiseAJour) {
		this.derniereMiseAJour = derniereMiseAJour;
	}

	public List<ModuleMetier> getModulesMetiers() {
		return modulesMetiers;
	}

	public void setModulesMetiers(List<ModuleMetier> modulesMetiers) {
		this.modulesMetiers = modulesMetiers;
	}

	public Map<String, String> getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Map<String, String> configuration) {
		this.configuration = configuration;
	}
	
	public List<Profil> getProfils() {
		return profils;
	}

	public void setProfils(List<Profil> profils) {
		this.profils = profils;
	}
	 
	public boolean isTronconsVHUpdated() {
		return tronconsVHUpdated;
	}

	public void setTronconsVHUpdated(boolean tronconsVHUpdated) {
		this.tronconsVHUpdated = tronconsVHUpdated;
	}
	
	public Map<String, Object> getDonneesMetiers() {
		return donneesMetiers;
	}

	public void setDonneesMetiers(Map<String, Object> donneesMetiers) {
		this.donneesMetiers = donneesMetiers;
	}
}
