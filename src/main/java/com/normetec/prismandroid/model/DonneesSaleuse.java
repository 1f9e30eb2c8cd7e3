/*
 * Holds one set of readings from a salt spreader and a road probe: int flows and clutch states,
 * float distances, width, temperatures and humidity, plus a free text. A plain new instance has
 * every value at 0 rather than NON_COMMUNIQUE, so callers wanting the "not given" marker must use
 * nouvelleDonneesSaleuse or call init. estTemperatureValide checks only the three temperatures it
 * needs, while toString and affiche dump every numeric field.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Readings of the salt spreader and of the road temperature probe. After init() every value is
 * NON_COMMUNIQUE (-1000, not given by the device); -1 means not filled in. The fields are
 * protected: prismcentral.beans.LocalisationDonneesSaleuse reads them.
 */
public class DonneesSaleuse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Value not given by the device. */
	public static final int NON_COMMUNIQUE = -1000;

	protected int debitSel;

	protected int debitSaumure;

	protected int debitSelDoubleTremie;

	protected int embrayageSaleuse;

	protected int embrayageSaumure;

	protected int lameBaissee;

	protected int vitesseCamion;

	protected float largeurTravail;

	protected float kmParcouru;

	protected float kmSale;

	protected float temperature;

	protected float temperatureAir;

	protected float temperatureSol;

	protected float temperaturePointRose;

	protected float tauxHumidite;

	/**
	 * Public, and left alone by init and toString, so it keeps whatever was set and never appears
	 * in the dump.
	 */
	public String text;

	/**
	 * New data with every value set to NON_COMMUNIQUE.
	 */
	public static DonneesSaleuse nouvelleDonneesSaleuse() {
		// This factory calls init, which is the only reason its result differs from new
		// DonneesSaleuse(), whose values would all be 0.
		DonneesSaleuse d = new DonneesSaleuse();
		d.init();
		return d;
	}

	/**
	 * Sets every value to NON_COMMUNIQUE.
	 */
	public void init() {
		// Assigning the int -1000 to the float fields stores exactly -1000.0f, which lets the
		// float comparisons in estTemperatureValide use != reliably.
		debitSel = NON_COMMUNIQUE;
		debitSaumure = NON_COMMUNIQUE;
		debitSelDoubleTremie = NON_COMMUNIQUE;
		embrayageSaleuse = NON_COMMUNIQUE;
		embrayageSaumure = NON_COMMUNIQUE;
		lameBaissee = NON_COMMUNIQUE;
		vitesseCamion = NON_COMMUNIQUE;
		largeurTravail = NON_COMMUNIQUE;
		kmParcouru = NON_COMMUNIQUE;
		kmSale = NON_COMMUNIQUE;
		temperature = NON_COMMUNIQUE;
		temperatureAir = NON_COMMUNIQUE;
		temperatureSol = NON_COMMUNIQUE;
		temperaturePointRose = NON_COMMUNIQUE;
		tauxHumidite = NON_COMMUNIQUE;
	}

	/**
	 * True when the air, road and dew point temperatures were all given.
	 */
	public boolean estTemperatureValide() {
		// Uses exact comparison with -1000. A value of -1 (not filled in) or the 0 of an instance
		// never passed through init both count as given. Example: air 2.5, road -1 and dew point
		// -1000 give false only because of the dew point.
		return temperatureAir != NON_COMMUNIQUE && temperatureSol != NON_COMMUNIQUE
				&& temperaturePointRose != NON_COMMUNIQUE;
	}

	public void affiche() {
		// Writes to standard output.
		System.out.println(toString());
	}

	public String toString() {
		// largeurTravail is printed right after debitSelDoubleTremie, which differs from the
		// declaration order, and text is left out. Unset values show as -1000 or -1000.0.
		return "debitSel=" + debitSel + " debitSaumure=" + debitSaumure + " debitSelDoubleTremie="
				+ debitSelDoubleTremie + " largeurTravail=" + largeurTravail + " embrayageSaleuse=" + embrayageSaleuse
				+ " embrayageSaumure=" + embrayageSaumure + " lameBaissee=" + lameBaissee + " vitesseCamion="
				+ vitesseCamion + " kmParcouru=" + kmParcouru + " kmSale=" + kmSale + " temperature=" + temperature
				+ " temperatureAir=" + temperatureAir + " temperatureSol=" + temperatureSol
				+ " temperaturePointRose=" + temperaturePointRose + " tauxHumidite=" + tauxHumidite;
	}

	public int getDebitSel() {
		return debitSel;
	}

	/**
	 * No range check is done in this setter or in any other setter: any value, including
	 * NON_COMMUNIQUE, is stored as given.
	 */
	public void setDebitSel(int debitSel) {
		this.debitSel = debitSel;
	}

	public int getDebitSaumure() {
		return debitSaumure;
	}

	public void setDebitSaumure(int debitSaumure) {
		this.debitSaumure = debitSaumure;
	}

	public int getDebitSelDoubleTremie() {
		return debitSelDoubleTremie;
	}

	public void setDebitSelDoubleTremie(int debitSelDoubleTremie) {
		this.debitSelDoubleTremie = debitSelDoubleTremie;
	}

	public int getEmbrayageSaleuse() {
		return embrayageSaleuse;
	}

	public void setEmbrayageSaleuse(int embrayageSaleuse) {
		this.embrayageSaleuse = embrayageSaleuse;
	}

	public int getEmbrayageSaumure() {
		return embrayageSaumure;
	}

	public void setEmbrayageSaumure(int embrayageSaumure) {
		this.embrayageSaumure = embrayageSaumure;
	}

	public int getLameBaissee() {
		return lameBaissee;
	}

	public void setLameBaissee(int lameBaissee) {
		this.lameBaissee = lameBaissee;
	}

	public int getVitesseCamion() {
		return vitesseCamion;
	}

	public void setVitesseCamion(int vitesseCamion) {
		this.vitesseCamion = vitesseCamion;
	}

	public float getLargeurTravail() {
		return largeurTravail;
	}

	public void setLargeurTravail(float largeurTravail) {
		this.largeurTravail = largeurTravail;
	}

	public float getKmParcouru() {
		return kmParcouru;
	}

	public void setKmParcouru(float kmParcouru) {
		this.kmParcouru = kmParcouru;
	}

	public float getKmSale() {
		return kmSale;
	}

	public void setKmSale(float kmSale) {
		this.kmSale = kmSale;
	}

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public float getTemperatureAir() {
		return temperatureAir;
	}

	public void setTemperatureAir(float temperatureAir) {
		this.temperatureAir = temperatureAir;
	}

	public float getTemperatureSol() {
		return temperatureSol;
	}

	public void setTemperatureSol(float temperatureSol) {
		this.temperatureSol = temperatureSol;
	}

	public float getTemperaturePointRose() {
		return temperaturePointRose;
	}

	public void setTemperaturePointRose(float temperaturePointRose) {
		this.temperaturePointRose = temperaturePointRose;
	}

	public float getTauxHumidite() {
		return tauxHumidite;
	}

	public void setTauxHumidite(float tauxHumidite) {
		this.tauxHumidite = tauxHumidite;
	}

}
