/*
 * Describes one nature: zone, business module code, code, label, active flag, category and index,
 * plus two lists of components. It is Serializable, and its equals lets a bean be matched against
 * a plain code string.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NatureBean implements Serializable {

	/**
	 * Fixed serialization version. Changing it makes previously serialized beans unreadable.
	 */
	private static final long serialVersionUID = 2937348645045758786L;
	private String zoneRoutiere;
	/**
	 * Starts at -1 when no module is assigned. A new bean is also active and in category "routier"
	 * until changed.
	 */
	private int codeModuleMetier = -1;
	private String code;
	private String libelle;
	private boolean active = true;
	private String codeCategorie = "routier";
	private int indice;

	/**
	 * Both component lists start empty rather than null, so callers can add to them right away. A
	 * setter can still replace them with null.
	 */
	private List<ComposantNatureCommunBean> listeComposantsCommun = new ArrayList<>();

	private List<ComposantNatureCommunBean> listeComposantsNature = new ArrayList<>();

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public int getCodeModuleMetier() {
		return codeModuleMetier;
	}

	public void setCodeModuleMetier(int codeModuleMetier) {
		this.codeModuleMetier = codeModuleMetier;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getCodeCategorie() {
		return codeCategorie;
	}

	public void setCodeCategorie(String codeCategorie) {
		this.codeCategorie = codeCategorie;
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public List<ComposantNatureCommunBean> getListeComposantsCommun() {
		return listeComposantsCommun;
	}

	public void setListeComposantsCommun(List<ComposantNatureCommunBean> listeComposantsCommun) {
		this.listeComposantsCommun = listeComposantsCommun;
	}

	public List<ComposantNatureCommunBean> getListeComposantsNature() {
		return listeComposantsNature;
	}

	public void setListeComposantsNature(List<ComposantNatureCommunBean> listeComposantsNature) {
		this.listeComposantsNature = listeComposantsNature;
	}

	@Override
	public String toString() {
		return "NatureBean [zoneRoutiere=" + zoneRoutiere + ", codeModuleMetier=" + codeModuleMetier + ", code=" + code
				+ ", libelle=" + libelle + ", active=" + active + ", codeCategorie=" + codeCategorie + ", indice="
				+ indice + ", listeComposantsCommun=" + listeComposantsCommun + ", listeComposantsNature="
				+ listeComposantsNature + "]";
	}

	/**
	 * A String argument is equal when it matches code: with code "ACC", equals("ACC") is true. Any
	 * other argument falls back to Object identity, so two separate beans with the same code are
	 * not equal. The match works in one direction only, since String.equals never matches a bean.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof String) {
				String codeComparaison = (String) obj;
				return codeComparaison.equals(code);
			}
		}
		return super.equals(obj);
	}
}
