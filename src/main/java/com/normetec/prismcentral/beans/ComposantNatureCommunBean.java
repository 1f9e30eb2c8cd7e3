package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Informations de configuration spécifiques aux composants utilisés par les
 * natures communes.
 *
 */

public class ComposantNatureCommunBean implements Serializable {
	/**
	 * UID
	 */
	private static final long serialVersionUID = 2937348645045758786L;
	/**
	 * Null means the flag was never set. It is kept as a Boolean rather than a boolean so that
	 * unset stays distinct from false.
	 */
	private Boolean isComposantCommun;
	private String codeNature;
	private String nomComposant;
	private String zoneRoutiere;
	private String nomOnglet;
	/**
	 * Defaults to 0 when never set, since it has no explicit initial value.
	 */
	private int indice;
	private String libelle;
	// -1 : valeur par défaut pour INT
	private int largeur = -1;
	private String redefinition;
	private String type;
	// -1 : valeur par défaut pour INT
	private int codeModuleMetier = -1;

	/**
	 * @return the isComposantCommun
	 */
	public Boolean getIsComposantCommun() {
		return isComposantCommun;
	}

	/**
	 * @param isComposantCommun
	 *            the isComposantCommun to set
	 */
	public void setIsComposantCommun(Boolean isComposantCommun) {
		this.isComposantCommun = isComposantCommun;
	}

	/**
	 * @return the codeNature
	 */
	public String getCodeNature() {
		return codeNature;
	}

	/**
	 * @param codeNature
	 *            the codeNature to set
	 */
	public void setCodeNature(String codeNature) {
		this.codeNature = codeNature;
	}

	/**
	 * @return the nomComposant
	 */
	public String getNomComposant() {
		return nomComposant;
	}

	/**
	 * @param nomComposant
	 *            the nomComposant to set
	 */
	public void setNomComposant(String nomComposant) {
		this.nomComposant = nomComposant;
	}

	/**
	 * @return the zoneRoutiere
	 */
	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	/**
	 * @param zoneRoutiere
	 *            the zoneRoutiere to set
	 */
	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	/**
	 * @return the nomOnglet
	 */
	public String getNomOnglet() {
		return nomOnglet;
	}

	/**
	 * @param nomOnglet
	 *            the nomOnglet to set
	 */
	public void setNomOnglet(String nomOnglet) {
		this.nomOnglet = nomOnglet;
	}

	/**
	 * @return the indice
	 */
	public int getIndice() {
		return indice;
	}

	/**
	 * @param indice
	 *            the indice to set
	 */
	public void setIndice(int indice) {
		this.indice = indice;
	}

	/**
	 * @return the libelle
	 */
	public String getLibelle() {
		return libelle;
	}

	/**
	 * @param libelle
	 *            the libelle to set
	 */
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	/**
	 * @return the largeur
	 */
	public int getLargeur() {
		return largeur;
	}

	/**
	 * @param largeur
	 *            the largeur to set
	 */
	public void setLargeur(int largeur) {
		this.largeur = largeur;
	}

	/**
	 * @return the redefinition
	 */
	public String getRedefinition() {
		return redefinition;
	}

	/**
	 * @param redefinition
	 *            the redefinition to set
	 */
	public void setRedefinition(String redefinition) {
		this.redefinition = redefinition;
	}

	/**
	 * @return the codeModuleMetier
	 */
	public int getCodeModuleMetier() {
		return codeModuleMetier;
	}

	/**
	 * @param codeModuleMetier
	 *            the codeModuleMetier to set
	 */
	public void setCodeModuleMetier(int codeModuleMetier) {
		this.codeModuleMetier = codeModuleMetier;
	}

	/**
	 * Lists every field except type. Null fields print as "null".
	 */
	public String toString() {
		Boolean isComposantCommun = this.isComposantCommun;
		String codeNature = this.codeNature;
		String nomComposant = this.nomComposant;
		String zoneRoutiere = this.zoneRoutiere;
		String nomOnglet = this.nomOnglet;
		int indice = this.indice;
		String libelle = this.libelle;
		int largeur = this.largeur;
		String redefinition = this.redefinition;
		int codeModuleMetier = this.codeModuleMetier;
		StringBuilder builder = new StringBuilder();
		builder.append("ComposantNatureCommunBean [");
		builder.append("isComposantCommun=");
		builder.append(isComposantCommun);
		builder.append(", codeNature=");
		builder.append(codeNature);
		builder.append(", nomComposant=");
		builder.append(nomComposant);
		builder.append(", zoneRoutiere=");
		builder.append(zoneRoutiere);
		builder.append(", nomOnglet=");
		builder.append(nomOnglet);
		builder.append(", indice=");
		builder.append(indice);
		builder.append(", libelle=");
		builder.append(libelle);
		builder.append(", largeur=");
		builder.append(largeur);
		builder.append(", redefinition=");
		builder.append(redefinition);
		builder.append(", codeModuleMetier=");
		builder.append(codeModuleMetier);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

}
