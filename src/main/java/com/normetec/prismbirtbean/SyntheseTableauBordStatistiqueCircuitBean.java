/*
 * Carries the figures for one circuit section: identifiers, a percentage, a minimum frequency,
 * patrol ids, coordinate vectors and start and end positions. Both dates arrive as Date objects
 * but are kept as epoch milliseconds, with -1 standing for absent. The date getters turn them back
 * into new Date objects or null. getNbPatrouilles and the getPrAbs pair are derived from other
 * fields rather than stored.
 */
package com.normetec.prismbirtbean;

import java.util.Date;
import java.util.Vector;

public class SyntheseTableauBordStatistiqueCircuitBean {

    private String idTroncon;
    private String nomTroncon;
    /**
     * The constructor does not set frequence, so it stays 0 until setFrequence is called.
     */
    private int frequence;
    private int nbPatrouilles;
    private int frequenceMin;
    private String dateHeurePassage;
    private int pourcentage;

    private String[] idPatrouilles;

    /**
     * xs and ys keep the caller's Vector references as passed in, so later changes to those
     * vectors show through the getters.
     */
    protected Vector<double[]> xs;
    protected Vector<double[]> ys;

    private String prDebut;
    private String absPrDebut;
    private String prFin;
    private String absPrFin;
    private String nomCircuit;
    /**
     * Milliseconds since the epoch, or -1 when no date was given; see the constructor and
     * getDateDernierPassage.
     */
    private long dateDernierPassage;
    private long dateMaj;
    private String delegation;
    private String centre;

    public SyntheseTableauBordStatistiqueCircuitBean(String idTroncon,
	    String nomTroncon, int pourcentage, int frequenceMin,
	    String[] idPatrouilles, Date dateDernierPassage, Date dateMaj, Vector<double[]> xs, Vector<double[]> ys, String prDebut, String absPrDebut, String prFin, String absPrFin, String nomCircuit, String delegation, String centre) {
	super();
	this.idTroncon = idTroncon;
	this.nomTroncon = nomTroncon;
	this.frequenceMin = frequenceMin;

	this.pourcentage = pourcentage;
	this.idPatrouilles = idPatrouilles;
	this.xs = xs;
	this.ys = ys;
	this.prDebut = prDebut;
	this.absPrDebut = absPrDebut;
	this.prFin = prFin;
	this.absPrFin = absPrFin;
	this.nomCircuit = nomCircuit;
	// A null Date is encoded as -1 so the getter can return null again. A real Date exactly one
	// millisecond before the epoch would also be read back as null.
	this.dateDernierPassage = (dateDernierPassage != null)?dateDernierPassage.getTime():-1;
	this.dateMaj = (dateMaj != null)?dateMaj.getTime():-1;
	this.delegation = delegation;
	this.centre = centre;


    }

    public String getIdTroncon() {
	return idTroncon;
    }

    public void setIdTroncon(String idTroncon) {
	this.idTroncon = idTroncon;
    }

    public String getNomTroncon() {
	return nomTroncon;
    }

    public void setNomTroncon(String nomTroncon) {
	this.nomTroncon = nomTroncon;
    }

    public int getFrequence() {
	return frequence;
    }

    public void setFrequence(int frequence) {
	this.frequence = frequence;
    }

    public int getFrequenceMin() {
	return frequenceMin;
    }

    public void setFrequenceMin(int frequence) {
	this.frequenceMin = frequence;
    }

    public String getDateHeurePassage() {
	return dateHeurePassage;
    }

    public void setDateHeurePassage(String dateHeurePassage) {
	this.dateHeurePassage = dateHeurePassage;
    }

    public int getPourcentage() {
	return pourcentage;
    }

    public void setPourcentage(int pourcentage) {
	this.pourcentage = pourcentage;
    }

    public String[] getIdPatrouilles() {
	return idPatrouilles;
    }

    public void setIdPatrouilles(String[] idPatrouilles) {
	this.idPatrouilles = idPatrouilles;
    }

    public Vector<double[]> getXs() {
	return xs;
    }

    public void setXs(Vector<double[]> xs) {
	this.xs = xs;
    }

    public Vector<double[]> getYs() {
	return ys;
    }

    public void setYs(Vector<double[]> ys) {
	this.ys = ys;
    }

    /**
     * Counts the ids in idPatrouilles and returns 0 when the array is null. The stored
     * nbPatrouilles field plays no part in the result.
     */
    public int getNbPatrouilles()
    {
	if (this.idPatrouilles != null)
	{

	    return idPatrouilles.length;
	}

	return 0;

    }

    public void setNbPatrouilles(int nbPatrouilles)
    {
	this.nbPatrouilles = nbPatrouilles;
    }

    public String getNomCircuit() {
	return nomCircuit;
    }

    public void setNomCircuit(String nomCircuit) {
	this.nomCircuit = nomCircuit;
    }

    public String getPrDebut() {
	return prDebut;
    }

    public void setPrDebut(String prDebut) {
	this.prDebut = prDebut;
    }


    public String getAbsPrDebut() {
	return absPrDebut;
    }

    public void setAbsPrDebut(String absPrDebut) {
	this.absPrDebut = absPrDebut;
    }

    public String getPrFin() {
	return prFin;
    }

    public void setPrFin(String prFin) {
	this.prFin = prFin;
    }

    public String getAbsPrFin() {
	return absPrFin;
    }

    public void setAbsPrFin(String absPrFin) {
	this.absPrFin = absPrFin;
    }

    public String getCentre() {
	return centre;
    }

    public void setCentre(String centre) {

	this.centre = centre;
    }
    public String getDelegation() {
	return delegation;
    }

    public void setDelegation(String delegation) {
	this.delegation = delegation;
    }

    /**
     * Joins the start fields with a plus sign, so prDebut "12" and absPrDebut "350" give "12+350".
     * A null field appears as the text "null".
     */
    public String getPrAbsDebut()
    {
	return prDebut + "+" + absPrDebut;
    }

    public String getPrAbsFin()
    {
	return prFin + "+" + absPrFin;
    }

    /**
     * Builds a fresh Date on each call, so callers cannot change the stored value through it; -1
     * gives null.
     */
    public Date getDateMaj() {
	return this.dateMaj != -1 ?new Date(this.dateMaj):null;
    }

    /**
     * Takes raw milliseconds, unlike the constructor; passing -1 makes getDateMaj return null.
     */
    public void setDateMaj(long dateMaj) {
	this.dateMaj = dateMaj;
    }

    public void setDateDernierPassage(long dateDernierPassage) {
	this.dateDernierPassage = dateDernierPassage;
    }

    public Date getDateDernierPassage() {
	return this.dateDernierPassage != -1 ?new Date(this.dateDernierPassage):null;
    }

}
