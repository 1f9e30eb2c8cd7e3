/*
 * Turns a PrismAction into an object that exposes only getters and tests. The static parse method
 * is its only way in. It then answers with the trigger value, the target field, the amount, and
 * boolean tests on the action type, the date base and the unit.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * A PrismAction read for its onChange use: the trigger value, the field acted on and what to do.
 */
public class PrismActionOnChange implements Serializable {

	private static final long serialVersionUID = 1L;

	private String valeurDeclencheur;

	private String champDeclenchement;

	private String type;

	private String base;

	private int valeur = -1;

	private String unite;

	/**
	 * Copies each field once, so later changes to the source action are not seen here.
	 */
	public static PrismActionOnChange parse(PrismAction action) {
		PrismActionOnChange a = new PrismActionOnChange();
		a.valeurDeclencheur = action.getDeclenchement();
		a.champDeclenchement = action.getChamp();
		a.type = action.getType();
		a.base = action.getBase();
		a.valeur = action.getValeur();
		a.unite = action.getUnite();
		return a;
	}

	public String getValeurDeclencheur() {
		return valeurDeclencheur;
	}

	public String getChampDeclenchement() {
		return champDeclenchement;
	}

	public int getValeur() {
		return valeur;
	}

	/**
	 * Calls equalsIgnoreCase on the literal, so a null type gives false instead of throwing, and
	 * "AJOUT" or "Ajout" give true. The base and unit tests below work the same way.
	 */
	public boolean estAjout() {
		return "ajout".equalsIgnoreCase(type);
	}

	public boolean estDateBaseSta() {
		return "sta".equalsIgnoreCase(base);
	}

	public boolean estDateBaseInp() {
		return "inp".equalsIgnoreCase(base);
	}

	public boolean estHeure() {
		return "heure".equalsIgnoreCase(unite);
	}

	public boolean estJour() {
		return "jour".equalsIgnoreCase(unite);
	}

	public boolean estMois() {
		return "mois".equalsIgnoreCase(unite);
	}
}
