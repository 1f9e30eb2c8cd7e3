/*
 * Describes one business module as a Serializable bean: its code, name, label, image bytes,
 * circuit list, the code of the module it inherits from, a MapDescription of parameters, a
 * follow-up activity and a flag for patrol event creation. Identity rests on the code alone,
 * because equals and hashCode both use it. Collection lookups therefore work with either a module
 * or a boxed code.
 */
package com.normetec.prismandroid.model;

import com.normetec.prismandroid.MapDescription;

import java.io.Serializable;
import java.util.List;

/**
 * Business module (0 patrol, 1 winter service, 5 intervention, 9 on-call...), identified by its
 * code in equals (an Integer code also matches). moduleHerite is -1 when it inherits from none.
 */
public class ModuleMetier implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;

	private String nom;

	private String libelle;

	private byte[] image;

	private List<Circuit> circuits;

	private int moduleHerite = -1;

	private MapDescription parametres;

	private String activiteDeSuivi;

	private boolean creationEvenementPatrouille;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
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

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public List<Circuit> getCircuits() {
		return circuits;
	}

	public void setCircuits(List<Circuit> circuits) {
		this.circuits = circuits;
	}

	public int getModuleHerite() {
		return moduleHerite;
	}

	public void setModuleHerite(int moduleHerite) {
		this.moduleHerite = moduleHerite;
	}

	public MapDescription getParametres() {
		return parametres;
	}

	public void setParametres(MapDescription parametres) {
		this.parametres = parametres;
	}

	public String getActiviteDeSuivi() {
		return activiteDeSuivi;
	}

	public void setActiviteDeSuivi(String activiteDeSuivi) {
		this.activiteDeSuivi = activiteDeSuivi;
	}

	public boolean isCreationEvenementPatrouille() {
		return creationEvenementPatrouille;
	}

	public void setCreationEvenementPatrouille(boolean creationEvenementPatrouille) {
		this.creationEvenementPatrouille = creationEvenementPatrouille;
	}

	/**
	 * Returns the label only, which is null when libelle was never set.
	 */
	public String toString() {
		return libelle;
	}

	/**
	 * Example: a module with code 5 equals another module with code 5 even if its libelle differs,
	 * and it also equals Integer 5. Any other type, including null, gives false.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ModuleMetier) {
			return code == ((ModuleMetier) obj).getCode();
		} else if (obj instanceof Integer) {
			return code == (Integer) obj;
		}
		return false;
	}

	/**
	 * Returns the code itself, so modules that are equal always share a hash.
	 */
	public int hashCode() {
		return code;
	}
}
