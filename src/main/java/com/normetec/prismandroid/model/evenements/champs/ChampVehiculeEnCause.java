/*
 * Models a form field that counts the vehicles involved in an event, one integer per category, and
 * stores those counts in a ValeurChampVehiculeEnCause. The per-category getters and setters read
 * and write that value object directly. valueOf and parseValeur convert it to and from a keyed
 * text form that uses the same sixteen keys. A separate set of display flags is kept on the field
 * itself, outside the value object. None of the methods shown here reads those flags, so they play
 * no part in that text form.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;

import java.util.ArrayList;
import java.util.List;

/**
 * Véhicule en cause
 *
 */
public class ChampVehiculeEnCause extends ChampAbstrait implements ConstantesPrismCommun {
	/**
	 * Fixes the serialization version so that stored instances of this field still deserialize
	 * after compatible class changes; changing the number makes older serialized forms unreadable.
	 */
	private static final long serialVersionUID = -5298352445265678742L;

	/**
	 * Holds all sixteen counts; every count getter and setter delegates here, so replacing this
	 * object through setValeurChamp or setValeur changes what all of them return.
	 */
	private ValeurChampVehiculeEnCause valeur;

	/**
	 * The display flags start false, like any uninitialised boolean, and change only through their
	 * setters; valueOf and parseValeur ignore them.
	 */
	private boolean displayVl;

	private boolean displayVelo;

	private boolean displayMoto;

	private boolean displayCampingCar;

	private boolean displayPl;

	private boolean displayTmd;

	private boolean displayVtc;

	private boolean displayPietonCycle;

	private boolean displayAutres;

	private boolean displayScooter;

	private boolean displayDeuxRoues;

	private boolean displayCaravane;

	private boolean displayTrain;

	private boolean displayTramway;

	private boolean displayEnginAgricole;

	private boolean displayAnimaux;

	public ChampVehiculeEnCause(String nom) {
		super(nom);
		// Creates the value under the same name as the field, so the counts are never backed by a
		// null object until a caller replaces it.
		valeur = new ValeurChampVehiculeEnCause(nom);
	}

	@Override
	public Object getView(IComposantFactory composantfactory) {
		// Hands control back to the factory with the static type ChampVehiculeEnCause, so the
		// compiler picks the createView overload written for this field type.
		return composantfactory.createView(this);
	}

	public String getValeur() {
		return "";
	}

	@Override
	public ValeurChampVehiculeEnCause getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		// The cast throws ClassCastException for any other ValeurChamp subtype; a null passes the
		// cast, and every count getter or setter then throws NullPointerException.
		this.valeur = (ValeurChampVehiculeEnCause) valeur;
	}

	public int getVl() {
		// Each count accessor reads or writes through the current value object and adds no checks,
		// so negative or zero counts are stored as given.
		return valeur.getVl();
	}

	public void setVl(int vl) {
		valeur.setVl(vl);
	}

	public int getVelo() {
		return valeur.getVelo();
	}

	public void setVelo(int velo) {
		valeur.setVelo(velo);
	}

	public int getMoto() {
		return valeur.getMoto();
	}

	public void setMoto(int moto) {
		valeur.setMoto(moto);
	}

	public int getCampingCar() {
		return valeur.getCampingCar();
	}

	public void setCampingCar(int campingCar) {
		valeur.setCampingCar(campingCar);
	}

	public int getPietonCycle() {
		return valeur.getPietonCycle();
	}

	public void setPietonCycle(int pietonCycle) {
		valeur.setPietonCycle(pietonCycle);
	}

	public int getPl() {
		return valeur.getPl();
	}

	public void setPl(int pl) {
		valeur.setPl(pl);
	}

	/**
	 * The Vtc count is the one category whose text key, "tc", differs from its accessor name; see
	 * valueOf and parseValeur.
	 */
	public int getVtc() {
		return valeur.getVtc();
	}

	public void setVtc(int vtc) {
		valeur.setVtc(vtc);
	}

	public int getTmd() {
		return valeur.getTmd();
	}

	public void setTmd(int tmd) {
		valeur.setTmd(tmd);
	}

	public int getAutres() {
		return valeur.getAutres();
	}

	public void setAutres(int autres) {
		valeur.setAutres(autres);
	}

	public int getDeuxRoues() {
		return valeur.getDeuxRoues();
	}

	public void setDeuxRoues(int deuxRoues) {
		valeur.setDeuxRoues(deuxRoues);
	}

	public int getScooter() {
		return valeur.getScooter();
	}

	public void setScooter(int scooter) {
		valeur.setScooter(scooter);
	}

	public int getCaravane() {
		return valeur.getCaravane();
	}

	public void setCaravane(int caravane) {
		valeur.setCaravane(caravane);
	}

	public int getTrain() {
		return valeur.getTrain();
	}

	public void setTrain(int train) {
		valeur.setTrain(train);
	}

	public int getTramway() {
		return valeur.getTramway();
	}

	public void setTramway(int tramway) {
		valeur.setTramway(tramway);
	}

	public int getEnginAgricole() {
		return valeur.getEnginAgricole();
	}

	public void setEnginAgricole(int enginAgricole) {
		valeur.setEnginAgricole(enginAgricole);
	}

	public int getAnimaux() {
		return valeur.getAnimaux();
	}

	public void setAnimaux(int animaux) {
		valeur.setAnimaux(animaux);
	}

	@Override
	public List<String[]> valueOf(ValeurChamp valeur) {
		// Builds a single-entry list: every category with a positive count becomes one keyed item,
		// and the items are joined with ":" and paired with the field name.
		List<String[]> chaineValeurs = new ArrayList<>();
		List<String> itemValeurs = new ArrayList<>();
		// The cast throws ClassCastException if the value passed in is not a
		// ValeurChampVehiculeEnCause.
		ValeurChampVehiculeEnCause vehicule = (ValeurChampVehiculeEnCause) valeur;
		// Only counts above zero are written, so zero and negative counts leave no trace and read
		// back as 0 through parseValeur; for example, with vl=2, moto=1 and all other counts 0,
		// exactly two items are joined, vl first and moto second, in the order of this chain.
		if (vehicule.getVl() > 0) {
			itemValeurs.add(valueOfString("vl", String.valueOf(vehicule.getVl())));
		}
		if (vehicule.getPl() > 0) {
			itemValeurs.add(valueOfString("pl", String.valueOf(vehicule.getPl())));
		}
		if (vehicule.getVtc() > 0) {
			// The key is "tc", not "vtc", and it must match the key that parseValeur reads for the
			// same count.
			itemValeurs.add(valueOfString("tc", String.valueOf(vehicule.getVtc())));
		}
		if (vehicule.getVelo() > 0) {
			itemValeurs.add(valueOfString("velo", String.valueOf(vehicule.getVelo())));
		}
		if (vehicule.getTmd() > 0) {
			itemValeurs.add(valueOfString("tmd", String.valueOf(vehicule.getTmd())));
		}
		if (vehicule.getAutres() > 0) {
			itemValeurs.add(valueOfString("autres", String.valueOf(vehicule.getAutres())));
		}
		if (vehicule.getPietonCycle() > 0) {
			itemValeurs.add(valueOfString("pietonCycle", String.valueOf(vehicule.getPietonCycle())));
		}
		if (vehicule.getMoto() > 0) {
			itemValeurs.add(valueOfString("moto", String.valueOf(vehicule.getMoto())));
		}
		if (vehicule.getCampingCar() > 0) {
			itemValeurs.add(valueOfString("campingCar", String.valueOf(vehicule.getCampingCar())));
		}
		if (vehicule.getDeuxRoues() > 0) {
			itemValeurs.add(valueOfString("deuxRoues", String.valueOf(vehicule.getDeuxRoues())));
		}
		if (vehicule.getCaravane() > 0) {
			itemValeurs.add(valueOfString("caravane", String.valueOf(vehicule.getCaravane())));
		}
		if (vehicule.getTrain() > 0) {
			itemValeurs.add(valueOfString("train", String.valueOf(vehicule.getTrain())));
		}
		if (vehicule.getTramway() > 0) {
			itemValeurs.add(valueOfString("tramway", String.valueOf(vehicule.getTramway())));
		}
		if (vehicule.getEnginAgricole() > 0) {
			itemValeurs.add(valueOfString("enginAgricole", String.valueOf(vehicule.getEnginAgricole())));
		}
		if (vehicule.getScooter() > 0) {
			itemValeurs.add(valueOfString("scooter", String.valueOf(vehicule.getScooter())));
		}
		if (vehicule.getAnimaux() > 0) {
			itemValeurs.add(valueOfString("animaux", String.valueOf(vehicule.getAnimaux())));
		}
		// When every count is zero or less, itemValeurs is empty, yet one entry is still added
		// under the field name.
		chaineValeurs.add(valueOf(nom, MetierCommun.getString(itemValeurs, ":")));
		return chaineValeurs;
	}

	@Override
	public ValeurChampVehiculeEnCause parseValeur(String valeur) {
		// Always returns a new value object named after this field and leaves the field's current
		// value untouched.
		ValeurChampVehiculeEnCause valeurChampVehicule = new ValeurChampVehiculeEnCause(nom);
		// Each category is read with a default of 0, so any key missing from the text leaves its
		// count at 0; this undoes the omission of non-positive counts in valueOf.
		MapDescription valeurs = MapDescription.parse(valeur);
		valeurChampVehicule.setVl(valeurs.getInt("vl", 0));
		valeurChampVehicule.setPl(valeurs.getInt("pl", 0));
		valeurChampVehicule.setTmd(valeurs.getInt("tmd", 0));
		// Reads the same "tc" key that valueOf writes for the Vtc count; renaming the key in only
		// one of the two methods would lose that count on a round trip.
		valeurChampVehicule.setVtc(valeurs.getInt("tc", 0));
		valeurChampVehicule.setAutres(valeurs.getInt("autres", 0));
		valeurChampVehicule.setCampingCar(valeurs.getInt("campingCar", 0));
		valeurChampVehicule.setVelo(valeurs.getInt("velo", 0));
		valeurChampVehicule.setMoto(valeurs.getInt("moto", 0));
		valeurChampVehicule.setPietonCycle(valeurs.getInt("pietonCycle", 0));
		valeurChampVehicule.setDeuxRoues(valeurs.getInt("deuxRoues", 0));
		valeurChampVehicule.setCaravane(valeurs.getInt("caravane", 0));
		valeurChampVehicule.setTrain(valeurs.getInt("train", 0));
		valeurChampVehicule.setTramway(valeurs.getInt("tramway", 0));
		valeurChampVehicule.setEnginAgricole(valeurs.getInt("enginAgricole", 0));
		valeurChampVehicule.setScooter(valeurs.getInt("scooter", 0));
		valeurChampVehicule.setAnimaux(valeurs.getInt("animaux", 0));
		return valeurChampVehicule;
	}

	public boolean isDisplayVl() {
		return displayVl;
	}

	public void setDisplayVl(boolean displayVl) {
		this.displayVl = displayVl;
	}

	public boolean isDisplayVelo() {
		return displayVelo;
	}

	public void setDisplayVelo(boolean displayVelo) {
		this.displayVelo = displayVelo;
	}

	public boolean isDisplayMoto() {
		return displayMoto;
	}

	public void setDisplayMoto(boolean displayMoto) {
		this.displayMoto = displayMoto;
	}

	public boolean isDisplayCampingCar() {
		return displayCampingCar;
	}

	public void setDisplayCampingCar(boolean displayCampingCar) {
		this.displayCampingCar = displayCampingCar;
	}

	public boolean isDisplayPl() {
		return displayPl;
	}

	public void setDisplayPl(boolean displayPl) {
		this.displayPl = displayPl;
	}

	public boolean isDisplayTmd() {
		return displayTmd;
	}

	public void setDisplayTmd(boolean displayTmd) {
		this.displayTmd = displayTmd;
	}

	public boolean isDisplayVtc() {
		return displayVtc;
	}

	/**
	 * Parameter name differs from the field, but the flag set is displayVtc.
	 */
	public void setDisplayVtc(boolean displayTc) {
		this.displayVtc = displayTc;
	}

	public boolean isDisplayPietonCycle() {
		return displayPietonCycle;
	}

	public void setDisplayPietonCycle(boolean displayPietonCycle) {
		this.displayPietonCycle = displayPietonCycle;
	}

	public boolean isDisplayAutres() {
		return displayAutres;
	}

	public void setDisplayAutres(boolean displayAutres) {
		this.displayAutres = displayAutres;
	}

	public boolean isDisplayDeuxRoues() {
		return displayDeuxRoues;
	}

	public void setDisplayDeuxRoues(boolean displayDeuxRoues) {
		this.displayDeuxRoues = displayDeuxRoues;
	}

	public boolean isDisplayScooter() {
		return displayScooter;
	}

	public void setDisplayScooter(boolean displayScooter) {
		this.displayScooter = displayScooter;
	}

	public boolean isDisplayCaravane() {
		return displayCaravane;
	}

	public void setDisplayCaravane(boolean displayCaravane) {
		this.displayCaravane = displayCaravane;
	}

	public boolean isDisplayTrain() {
		return displayTrain;
	}

	public void setDisplayTrain(boolean displayTrain) {
		this.displayTrain = displayTrain;
	}

	public boolean isDisplayTramway() {
		return displayTramway;
	}

	public void setDisplayTramway(boolean displayTramway) {
		this.displayTramway = displayTramway;
	}

	public boolean isDisplayEnginAgricole() {
		return displayEnginAgricole;
	}

	public void setDisplayEnginAgricole(boolean displayEnginAgricole) {
		this.displayEnginAgricole = displayEnginAgricole;
	}

	public boolean isDisplayAnimaux() {
		return displayAnimaux;
	}

	public void setDisplayAnimaux(boolean displayAnimaux) {
		this.displayAnimaux = displayAnimaux;
	}

	public void setValeur(ValeurChampVehiculeEnCause valeur) {
		// Stores the given object without a cast or null check and has the same effect on the
		// count accessors as setValeurChamp.
		this.valeur = valeur;
	}

}
