/*
 * Serializable activity code with start and end times stored as longs. Both times default to 0,
 * and nothing checks that fin comes after debut.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Activity over a period.
 */
public class ActivitePeriode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private long debut;

	private long fin;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getDebut() {
		return debut;
	}

	public void setDebut(long debut) {
		this.debut = debut;
	}

	public long getFin() {
		return fin;
	}

	public void setFin(long fin) {
		this.fin = fin;
	}

}
