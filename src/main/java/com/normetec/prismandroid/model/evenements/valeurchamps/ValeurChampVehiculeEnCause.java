/*
 * Counts, for one field value, sixteen separate int tallies, each starting at 0 with a plain
 * getter and setter; there is no total and nothing links one tally to another.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

public class ValeurChampVehiculeEnCause extends ValeurChamp {

	public ValeurChampVehiculeEnCause(String nomChamp) {
		super(nomChamp);
	}

	/**
	 * Since the serialVersionUID is fixed, adding a counter still lets older serialized objects
	 * load, with the new counter reading 0.
	 */
	private static final long serialVersionUID = -3084996480459787218L;
	/**
	 * The = 0 initializers match the int default, which also holds after deserialization, where
	 * initializers don't run.
	 */
	private int vl = 0;
	private int pl = 0;
	private int vtc = 0;
	private int velo = 0;
	private int tmd = 0;
	private int autres = 0;
	private int campingCar = 0;
	private int moto = 0;
	private int pietonCycle = 0;
	private int deuxRoues = 0;
	private int caravane = 0;
	private int train = 0;
	private int tramway = 0;
	private int enginAgricole = 0;
	private int scooter = 0;
	private int animaux = 0;

	/**
	 * Setters store any int as given, negatives included, with no range check.
	 */
	public int getVl() {
		return vl;
	}

	public void setVl(int vl) {
		this.vl = vl;
	}

	public int getPl() {
		return pl;
	}

	public void setPl(int pl) {
		this.pl = pl;
	}

	public int getVtc() {
		return vtc;
	}

	public void setVtc(int vtc) {
		this.vtc = vtc;
	}

	public int getTmd() {
		return tmd;
	}

	public void setTmd(int tmd) {
		this.tmd = tmd;
	}

	public int getAutres() {
		return autres;
	}

	public void setAutres(int autres) {
		this.autres = autres;
	}

	public int getVelo() {
		return velo;
	}

	public void setVelo(int velo) {
		this.velo = velo;
	}

	public int getCampingCar() {
		return campingCar;
	}

	public void setCampingCar(int campingCar) {
		this.campingCar = campingCar;
	}

	public int getMoto() {
		return moto;
	}

	public void setMoto(int moto) {
		this.moto = moto;
	}

	public int getPietonCycle() {
		return pietonCycle;
	}

	public void setPietonCycle(int pietonCycle) {
		this.pietonCycle = pietonCycle;
	}

	/**
	 * deuxRoues, moto and scooter are separate tallies; none is summed into another.
	 */
	public int getDeuxRoues() {
		return deuxRoues;
	}

	public void setDeuxRoues(int deuxRoues) {
		this.deuxRoues = deuxRoues;
	}

	public int getCaravane() {
		return caravane;
	}

	public void setCaravane(int caravane) {
		this.caravane = caravane;
	}

	public int getTrain() {
		return train;
	}

	public void setTrain(int train) {
		this.train = train;
	}

	public int getTramway() {
		return tramway;
	}

	public void setTramway(int tramway) {
		this.tramway = tramway;
	}

	public int getEnginAgricole() {
		return enginAgricole;
	}

	public void setEnginAgricole(int enginAgricole) {
		this.enginAgricole = enginAgricole;
	}

	public int getScooter() {
		return scooter;
	}

	public void setScooter(int scooter) {
		this.scooter = scooter;
	}

	/**
	 * Last of the sixteen tallies; a new one needs its own field, getter and setter, since nothing
	 * iterates over them, and EvenementTri gives this type no text form to sort on.
	 */
	public int getAnimaux() {
		return animaux;
	}

	public void setAnimaux(int animaux) {
		this.animaux = animaux;
	}

}
