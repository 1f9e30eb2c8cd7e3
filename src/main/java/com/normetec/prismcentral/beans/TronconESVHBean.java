/*
 * Pairs a prismandroid model Troncon with an etatSurface integer and a Date. getNom, getRd,
 * getDescription, getId and getTronconId all read straight from the wrapped Troncon, so each one
 * needs troncon to be set first.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.Troncon;

import java.util.Date;

public class TronconESVHBean {

	/**
	 * ES_0 to ES_6 name seven values for etatSurface, but neither the constructors nor
	 * setEtatSurface check that a value lies in 0 to 6.
	 */
	public final static int ES_0 = 0;
	public final static int ES_1 = 1;
	public final static int ES_2 = 2;
	public final static int ES_3 = 3;
	public final static int ES_4 = 4;
	public final static int ES_5 = 5;
	public final static int ES_6 = 6;

	private Troncon troncon;
	private Date date;
	
	
	private int etatSurface; // etat surface , NR

	/**
	 * Leaves troncon and date null and etatSurface at 0, so setTroncon must run before any
	 * delegating getter.
	 */
	public TronconESVHBean() {
	}

	public TronconESVHBean(Troncon t) {
		this.troncon = t;
		this.etatSurface=0;
	}

	public TronconESVHBean(Troncon t, int etatSurface) {
		this.troncon = t;
		this.etatSurface = etatSurface;
	}

	public Troncon getTroncon() {
		return troncon;
	}

	public void setTroncon(Troncon troncon) {
		this.troncon = troncon;
	}

	public void setEtatSurface(int etatSurface) {
		this.etatSurface = etatSurface;
	}

	public String getNom() {
		return troncon.getCircuit();
	}

	public String getRd() {
		return troncon.getAxe();
	}	

	public int getEtatSurface() {
		return etatSurface;
	}	

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public String getDescription() {
		return troncon.getDescription();
	}

	public String getId() {
		return troncon.getId();
	}
	
	public String getTronconId() {
		return troncon.getTronconId();
	}

}
