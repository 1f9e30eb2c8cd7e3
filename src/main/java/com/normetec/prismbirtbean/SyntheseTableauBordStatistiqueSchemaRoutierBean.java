/*
 * Holds one row of statistics: identifiers, frequency and percentage figures, patrol ids,
 * coordinate vectors, start and end positions, organisational names, a level, a length and a
 * cumulative distance. It also keeps an open-ended map of extra parameters. The shorter
 * constructor chains to the longer one with -1 for distanceCumulee, and the longer one does all
 * the field setup. Dates are stored as epoch milliseconds with -1 for absent and turned back into
 * Date objects by the getters. Fields are protected, so subclasses such as
 * SyntheseTableauBordStatistiqueFauchageBean share them directly.
 */
package com.normetec.prismbirtbean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SyntheseTableauBordStatistiqueSchemaRoutierBean {

	protected String idTroncon;
	protected String nomTroncon;
	/**
	 * Neither constructor sets this field, so it stays 0 until setFrequence is called;
	 * dateHeurePassage likewise stays null until set.
	 */
	protected int frequence;
	protected int nbPatrouilles;
	protected int frequenceMin;
	protected String dateHeurePassage;
	protected int pourcentage;

	protected String[] idPatrouilles;

	protected Vector<double[]> xs;
	protected Vector<double[]> ys;

	protected String prDebut;
	protected String absPrDebut;
	protected String prFin;
	protected String absPrFin;
	protected String nomCircuit;
	/**
	 * Epoch milliseconds, or -1 when the constructor received a null Date; the getter maps -1 back
	 * to null.
	 */
	protected long dateDernierPassage;
	protected long dateMaj;
	protected String delegation;
	protected String centre;
	protected String niveauExploitation;
	protected int longueur;
	/**
	 * Holds -1 when the shorter constructor was used, otherwise the value passed in.
	 */
	protected int distanceCumulee;

	/**
	 * A raw Map keyed by any object. It is created empty in the constructor, so addParamater and
	 * getParametres work on every instance built here.
	 */
	private Map parametres;

	public SyntheseTableauBordStatistiqueSchemaRoutierBean(String idTroncon, String nomTroncon, int pourcentage,
			int frequenceMin, String[] idPatrouilles, Date dateDernierPassage, Date dateMaj,
			Vector<double[]> xs, Vector<double[]> ys, String prDebut, String absPrDebut, String prFin,
			String absPrFin, String nomCircuit, String delegation, String centre, String niveauExploitation,
			int longueur)
	{
		// Delegates with -1 as distanceCumulee, which getDistanceCumulee then returns unchanged.
		this(idTroncon, nomTroncon, pourcentage, frequenceMin, idPatrouilles, dateDernierPassage, dateMaj, xs, ys,
				prDebut, absPrDebut, prFin, absPrFin, nomCircuit, delegation, centre, niveauExploitation, longueur, -1);
	}

	public SyntheseTableauBordStatistiqueSchemaRoutierBean(String idTroncon, String nomTroncon, int pourcentage,
			int frequenceMin, String[] idPatrouilles, Date dateDernierPassage, Date dateMaj,
			Vector<double[]> xs, Vector<double[]> ys, String prDebut, String absPrDebut, String prFin,
			String absPrFin, String nomCircuit, String delegation, String centre, String niveauExploitation,
			int longueur, int distanceCumulee)
	{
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
		// A null date becomes -1: a Date at epoch millisecond 1000 is kept as 1000, while null is
		// kept as -1.
		this.dateDernierPassage = (dateDernierPassage != null) ? dateDernierPassage.getTime() : -1;
		this.dateMaj = (dateMaj != null) ? dateMaj.getTime() : -1;
		this.delegation = delegation;
		this.centre = centre;
		this.niveauExploitation = niveauExploitation;
		this.longueur = longueur;
		this.distanceCumulee = distanceCumulee;

		// Without this the map would be null and both parameter methods would throw
		// NullPointerException.
		this.parametres = new HashMap();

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
	 * Derived from the length of idPatrouilles, or 0 when it is null, so three ids give 3. The
	 * nbPatrouilles field is not consulted.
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
	 * Concatenates the start point and offset with a plus sign, so "7" and "120" give "7+120".
	 * Null parts print as "null".
	 */
	public String getPrAbsDebut()
	{
		return prDebut + "+" + absPrDebut;
	}

	public String getPrAbsFin()
	{
		return prFin + "+" + absPrFin;
	}

	public Date getDateMaj() {
		return this.dateMaj != -1 ? new Date(this.dateMaj) : null;
	}

	public void setDateMaj(long dateMaj) {
		this.dateMaj = dateMaj;
	}

	public void setDateDernierPassage(long dateDernierPassage) {
		this.dateDernierPassage = dateDernierPassage;
	}

	/**
	 * Builds a new Date on each call from the stored milliseconds, or returns null when they equal
	 * -1.
	 */
	public Date getDateDernierPassage() {
		return this.dateDernierPassage != -1 ? new Date(this.dateDernierPassage) : null;
	}

	public String getNiveauExploitation() {
		return niveauExploitation;
	}

	public void setNiveauExploitation(String niveauExploitation) {
		this.niveauExploitation = niveauExploitation;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	public int getDistanceCumulee() {
		return distanceCumulee;
	}

	public void setDistanceCumulee(int distanceCumulee) {
		this.distanceCumulee = distanceCumulee;
	}

	/**
	 * Stores or replaces the value for a key, so a second call with an equal key overwrites the
	 * first. HashMap accepts a null key.
	 */
	public void addParamater(Object cle, Object valeur)
	{
		this.parametres.put(cle, valeur);
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public Object getParametres(Object cle)
	{
		return this.parametres.get(cle);
	}

}
