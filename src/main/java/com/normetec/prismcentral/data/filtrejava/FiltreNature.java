/*
 * Filters events by exact equality of their nature code with the code given at construction. It
 * carries no value, so getValeur returns null and setValeur ignores its argument.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;

public class FiltreNature implements FiltreJava {

	private String codeNature;

	public FiltreNature(String codeNature) {
		this.codeNature = codeNature;
	}

	@Override
	public boolean accept(Evenement evt) {
		return evt.getValeurNature().getCode().equals(codeNature);
	}

	@Override
	public String getChampNom() {
		return "nature";
	}

	@Override
	public String getNatureNom() {
		return codeNature;
	}

	@Override
	public Object getValeur() {
		return null;
	}

	@Override
	public void setValeur(Object valeur) {
	}

}
