/*
 * Adds first and last date values, held as long numbers, to the base road section; both stay 0
 * until set.
 */
package com.normetec.prismandroid.model;

public class TronconStats extends Troncon {
	private long premiereDate;
	private long derniereDate;

	public long getPremiereDate() {
		return premiereDate;
	}

	public void setPremiereDate(long premiereDate) {
		this.premiereDate = premiereDate;
	}

	public long getDerniereDate() {
		return derniereDate;
	}

	public void setDerniereDate(long derniereDate) {
		this.derniereDate = derniereDate;
	}
}
