/*
 * Holds one road section as a serializable bean: identifier, axis, circuit, start and end
 * reference points with their offsets and departments, length, end points, coordinate arrays, and
 * several flags and numeric settings. Accessors store and return references directly, so arrays
 * and vectors passed in stay shared with the caller. Several numeric fields start at sentinel
 * values rather than zero, so an unset value can be told apart from a real one. toString builds
 * the display text, and equals gives identity by id alone.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.Vector;

public class Troncon implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = -4528763332330143406L;

	private String id;

	private String description;

	private String axe;

	private String circuit;

	private int abscissePrDebut;

	private int abscissePrFin;

	private int prDebut;

	private int prFin;

	private String departementPrDebut;

	private String departementPrFin;

	private int longueur;

	private Point pointDebut;

	private Point pointFin;

	/**
	 * Protected so subclasses can reach the coordinate arrays directly; setX and getX hand over
	 * the same array instance without copying it.
	 */
	protected float[] x;

	protected float[] y;

	private String classification;

	private boolean obligatoire = false;

	private boolean salage = false;

	/**
	 * Starts at -1000 so an unset value differs from a genuine zero; largeur follows the same
	 * convention.
	 */
	private float grammage = -1000;

	private float largeur = -1000;

	private Long niveauService;

	/**
	 * Defaults to -1 until set; TronconFauchage replaces both accessors with its own field, so for
	 * that subclass this value is not reached through them.
	 */
	private int sensNumerique = -1;

	private int indice = -1;

	private String tronconId;

	/**
	 * Null until setXs is called, since nothing here creates the vectors; readers must handle
	 * null, and ys behaves the same way.
	 */
	protected Vector<double[]> xs = null;

	protected Vector<double[]> ys = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public String getCircuit() {
		return circuit;
	}

	public void setCircuit(String circuit) {
		this.circuit = circuit;
	}

	public void setAbscissePrFin(int abscissePrFin) {
		this.abscissePrFin = abscissePrFin;
	}

	public int getAbscissePrFin() {
		return abscissePrFin;
	}

	public void setAbscissePrDebut(int abscissePrDebut) {
		this.abscissePrDebut = abscissePrDebut;
	}

	public int getAbscissePrDebut() {
		return abscissePrDebut;
	}

	public void setPrDebut(int prDebut) {
		this.prDebut = prDebut;
	}

	public int getPrDebut() {
		return prDebut;
	}

	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}

	public int getPrFin() {
		return prFin;
	}

	public void setDepartementPrDebut(String departementPrDebut) {
		this.departementPrDebut = departementPrDebut;
	}

	public String getDepartementPrDebut() {
		return departementPrDebut;
	}

	public void setDepartementPrFin(String departementPrFin) {
		this.departementPrFin = departementPrFin;
	}

	public String getDepartementPrFin() {
		return departementPrFin;
	}

	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public String getClassification() {
		return classification;
	}

	/**
	 * Joins axis and description with " - ". Example: axe "RN7" with description "Nord" gives "RN7
	 * - Nord"; a null or empty axe with description "Nord" gives " - Nord"; both null gives an
	 * empty string.
	 */
	public String toString() {
		String affichage = "";
		if (axe != null && !axe.isEmpty()) {
			affichage = axe;
		}

		if (description != null) {
			affichage += " - " + description;
		}

		return affichage;
	}

	/**
	 * Identity is the id alone: another section matches when its id equals this one, a String
	 * matches when it equals the id, and any other object matches when its toString equals the id.
	 */
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof Troncon) {
				Troncon t = (Troncon) obj;
				return id.equals(t.getId());
			} else if (obj instanceof String) {
				return ((String) obj).equals(id);
			} else {
				return obj.toString().equals(id);
			}
		} else {
			return false;
		}
	}

	public Point getPointDebut() {
		return pointDebut;
	}

	public void setPointDebut(Point pointDebut) {
		this.pointDebut = pointDebut;
	}

	public Point getPointFin() {
		return pointFin;
	}

	public void setPointFin(Point pointFin) {
		this.pointFin = pointFin;
	}

	public float[] getX() {
		return x;
	}

	public void setX(float[] x) {
		this.x = x;
	}

	public float[] getY() {
		return y;
	}

	public void setY(float[] y) {
		this.y = y;
	}

	public boolean isObligatoire() {
		return obligatoire;
	}

	public void setObligatoire(boolean obligatoire) {
		this.obligatoire = obligatoire;
	}

	public boolean isSalage() {
		return salage;
	}

	public void setSalage(boolean salage) {
		this.salage = salage;
	}

	public float getGrammage() {
		return grammage;
	}

	public void setGrammage(float grammage) {
		this.grammage = grammage;
	}

	public float getLargeur() {
		return largeur;
	}

	public void setLargeur(float largeur) {
		this.largeur = largeur;
	}

	/**
	 * @return the niveauService
	 */
	public Long getNiveauService() {
		return niveauService;
	}

	/**
	 * @param niveauService
	 *            the niveauService to set
	 */
	public void setNiveauService(Long niveauService) {
		this.niveauService = niveauService;
	}

	public int getSensNumerique() {
		return sensNumerique;
	}

	public void setSensNumerique(int sensNumerique) {
		this.sensNumerique = sensNumerique;
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}

	/**
	 * @return the tronconId
	 */
	public String getTronconId() {
		return tronconId;
	}

	/**
	 * @param tronconId
	 *            the tronconId to set
	 */
	public void setTronconId(String tronconId) {
		this.tronconId = tronconId;
	}

	/**
	 * @return the xs
	 */
	public Vector<double[]> getXs() {
		return xs;
	}

	/**
	 * @param xs
	 *            the xs to set
	 */
	public void setXs(Vector<double[]> xs) {
		this.xs = xs;
	}

	/**
	 * @return the ys
	 */
	public Vector<double[]> getYs() {
		return ys;
	}

	/**
	 * @param ys
	 *            the ys to set
	 */
	public void setYs(Vector<double[]> ys) {
		this.ys = ys;
	}

}
