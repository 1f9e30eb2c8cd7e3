/*
 * Holds one field action as plain Serializable data: trigger value, target field, type, date base,
 * amount and unit, all stored as given. It performs no checks. PrismActionOnChange.parse copies it
 * field by field and adds the tests on type, base and unit.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Action declared on a field (business data "gestionPrismAction"): when the watched field takes
 * the value declenchement, the action (type "ajout", base "sta" = creation date or "inp" = update
 * date, valeur, unite "heure", "jour" or "mois") is run on the field champ.
 */
public class PrismAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String declenchement;

	private String champ;

	private String type;

	private String base;

	/**
	 * Starts at -1, so an amount that was never set can be told apart from 0.
	 */
	private int valeur = -1;

	private String unite;

	public String getDeclenchement() {
		return declenchement;
	}

	public void setDeclenchement(String declenchement) {
		this.declenchement = declenchement;
	}

	public String getChamp() {
		return champ;
	}

	public void setChamp(String champ) {
		this.champ = champ;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public int getValeur() {
		return valeur;
	}

	public void setValeur(int valeur) {
		this.valeur = valeur;
	}

	public String getUnite() {
		return unite;
	}

	public void setUnite(String unite) {
		this.unite = unite;
	}
}
