/*
 * Request carrying a single long, derniereMiseAJour, which is 0 unless setDerniereMiseAJour is
 * called.
 */
package com.normetec.prismandroid.model.echanges;

public class InitRequete implements PrismRequete {
	private long derniereMiseAJour;

	public long getDerniereMiseAJour() {
		return derniereMiseAJour;
	}

	public void setDerniereMiseAJour(long derniereMiseAJour) {
		this.derniereMiseAJour = derniereMiseAJour;
	}
}
