/*
 * Describes one parameter the crew fills in: name, label, description, a definition string, the
 * code of its business module, the kind of field it needs and the moment it is asked. TypeChamp
 * and TypeSaisie are nested enums, and only TypeChamp maps to an int code.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Parameter asked of the crew at a given moment (typeSaisie) for a business module, with the
 * kind of input it takes (typeChamp) and its definition (list values...).
 */
public class ParametrePatrouille implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum TypeChamp {
		ACTION, AGENT, COMBO, DATE_ET_HEURE, DYNAMIQUE, ENTIER, MULTICHECKBOX, ONEDRIVE, TEXTE;

		/**
		 * The code is the ordinal, so ACTION is 0 and TEXTE is 8. Inserting or reordering
		 * constants changes the code of every constant after the change.
		 */
		public int getCode() {
			return ordinal();
		}
	}

	public enum TypeSaisie {
		DEBUT_ACTIVITE, FIN_ACTIVITE, FIN_SERVICE, OPTION_MODULE, PRISE_SERVICE
	}

	private String nom;

	private String libelle;

	private String description;

	private String definition;

	/**
	 * Holds the same kind of value as ModuleMetier.getCode().
	 */
	private int module;

	private TypeChamp typeChamp;

	private TypeSaisie typeSaisie;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}

	public TypeChamp getTypeChamp() {
		return typeChamp;
	}

	public void setTypeChamp(TypeChamp typeChamp) {
		this.typeChamp = typeChamp;
	}

	public TypeSaisie getTypeSaisie() {
		return typeSaisie;
	}

	public void setTypeSaisie(TypeSaisie typeSaisie) {
		this.typeSaisie = typeSaisie;
	}
}
