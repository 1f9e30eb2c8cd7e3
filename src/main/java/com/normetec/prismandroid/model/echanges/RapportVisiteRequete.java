/*
 * Serializable request carrying a list of string codes, listeCodesReleves; the list is stored as
 * given, so null or empty passes through unchanged.
 */
package com.normetec.prismandroid.model.echanges;

import java.util.List;

public class RapportVisiteRequete implements PrismRequete {
	private static final long serialVersionUID = 3145167711329944918L;
	private List<String> listeCodesReleves;

	public List<String> getListeCodesReleves() {
		return listeCodesReleves;
	}

	public void setListeCodesReleves(List<String> listeCodesReleves) {
		this.listeCodesReleves = listeCodesReleves;
	}
}
