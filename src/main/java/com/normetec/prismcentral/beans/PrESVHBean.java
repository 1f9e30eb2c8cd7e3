/*
 * Carries one segment of a circuit: its ids, an rd value, a start and end PR with their abscissae,
 * a surface-state code and a date, plus optional X/Y coordinate arrays and a length. The
 * constructors differ only in how many of these they set. The PR bounds can also be read back as
 * "PR+abscissa" strings.
 */
package com.normetec.prismcentral.beans;

import java.util.Date;

public class PrESVHBean {
	
	 // Codes d'état de surface
	 public static final int ES_0 = 0;
	 public static final int ES_1 = 1;
	 public static final int ES_2 = 2;
	 public static final int ES_3 = 3;
	 public static final int ES_4 = 4;
	 public static final int ES_5 = 5;
	 public static final int ES_6 = 6;
	
	/**
	 * X and Y are stored by reference as given, not copied, and stay null until set. longueur is
	 * not derived from them here and stays 0 until setLongueur.
	 */
	private float[] X;
	private float[] Y;
	private double longueur;
	private String idCircuit;
	private String id;
	private String rd;
	private int prDeb;
	private int prFin;
	private int abscissePrDeb;
	private int abscissePrFin;
	/**
	 * Holds one of the ES_ codes. The seven-argument constructor sets ES_0, and the no-argument
	 * one leaves the int default 0, which equals ES_0.
	 */
	private int etatSurface;
	private Date date;
	
	public PrESVHBean(){
	}
	
	public PrESVHBean(String idCircuit, String id, String rd, int prDeb, int prFin, int abscissePrDeb, int abscissePrFin) {
		super();
		this.idCircuit = idCircuit;
		this.id = id;
		this.rd = rd;
		this.prDeb = prDeb;
		this.prFin = prFin;
		this.abscissePrDeb = abscissePrDeb;
		this.abscissePrFin = abscissePrFin;
		this.etatSurface=ES_0;
	}
	public PrESVHBean(String idCircuit, String id, String rd, int prDeb, int prFin, int abscissePrDeb, int abscissePrFin, int etatSurface) {
		super();
		this.idCircuit = idCircuit;
		this.id = id;
		this.rd = rd;
		this.prDeb = prDeb;
		this.prFin = prFin;
		this.abscissePrDeb = abscissePrDeb;
		this.abscissePrFin = abscissePrFin;
		this.etatSurface=etatSurface;
	}

	public PrESVHBean(String idCircuit, String id, String rd, int prDeb, int prFin, int abscissePrDeb, int abscissePrFin, int etatSurface, Date date) {
		super();
		this.idCircuit = idCircuit;
		this.id = id;
		this.rd = rd;
		this.prDeb = prDeb;
		this.prFin = prFin;
		this.abscissePrDeb = abscissePrDeb;
		this.abscissePrFin = abscissePrFin;
		this.etatSurface=etatSurface;
		this.date = date;
	}

	public String getIdCircuit() {
		return idCircuit;
	}
	public void setIdCircuit(String idCircuit) {
		this.idCircuit = idCircuit;
	}
	public int getPrDeb() {
		return prDeb;
	}
	public void setPrDeb(int prDeb) {
		this.prDeb = prDeb;
	}
	public int getPrFin() {
		return prFin;
	}
	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}
	public int getAbscissePrDeb() {
		return abscissePrDeb;
	}
	public void setAbscissePrDeb(int abscissePrDeb) {
		this.abscissePrDeb = abscissePrDeb;
	}
	public int getAbscissePrFin() {
		return abscissePrFin;
	}
	public void setAbscissePrFin(int abscissePrFin) {
		this.abscissePrFin = abscissePrFin;
	}
	
	/**
	 * Joins PR and abscissa with a plus sign, e.g. prDeb 12 and abscissePrDeb 350 give "12+350".
	 * getPrFinString does the same for the end bound.
	 */
	public String getPrDebString() {
		return prDeb+"+"+abscissePrDeb;
	}
	public String getPrFinString() {
		return prFin+"+"+abscissePrFin;
	}
	public String getRd() {
		return rd;
	}
	public void setRd(String rd) {
		this.rd = rd;
	}

	public void setEtatSurface(int etatSurface) {
		this.etatSurface = etatSurface;
	}

	/**
	 * Always returns an empty string, whatever the state of the bean.
	 */
	public String getCheckbox(){
		return "";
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float[] getX() {
		return X;
	}

	public void setX(float [] fs) {
		X = fs;
	}

	public float[] getY() {
		return Y;
	}

	public void setY(float[] fs) {
		Y = fs;
	}

	public double getLongueur() {
		return longueur;
	}

	public void setLongueur(double longueur) {
		this.longueur = longueur;
	}

}
