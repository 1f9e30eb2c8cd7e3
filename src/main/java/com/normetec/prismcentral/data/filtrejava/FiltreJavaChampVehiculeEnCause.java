/*
 * Keeps a minimum count per vehicle category, parsed from "KEY:count" strings, and accepts an
 * event only when its vehicle-in-cause field reaches every minimum. The constructor fills the map
 * held in valeur, accept compares the event's field value against it, and getValeurList writes it
 * back in the same string form.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FiltreJavaChampVehiculeEnCause extends FiltreJavaChampDynamique {

	/**
	 * Each entry is split on ":" and the count parsed as an int, so "VL:2" stores VL → 2. An entry
	 * without a colon or with a non-numeric count throws, and a repeated key keeps its last count.
	 */
	public FiltreJavaChampVehiculeEnCause(Nature nature, Champ champ, List<String> valeurs) {
		super(nature, champ, new HashMap<String, Integer>());
		
		for(String v : valeurs) {
			String[] parts = v.split(":");
			((HashMap<String, Integer>)this.valeur).put(parts[0], Integer.parseInt(parts[1]));
		}
	}
	
	@Override
	public boolean accept(Evenement evt) {
		// The field is looked up by the champ's name. When the event has no such field the value
		// is null and the event is rejected.
		ValeurChampVehiculeEnCause valeurChp = (ValeurChampVehiculeEnCause)getValeurChamp(champ.getNom(), evt);
		
		if (valeurChp != null) {
			// Every threshold acts as a lower bound: with {VL:2, PL:1}, an event counting vl=3 and
			// pl=0 fails on PL. Returning false at the first shortfall makes the result
			// independent of map order.
			for (String key : ((HashMap<String, Integer>)this.valeur).keySet()) {
				if (key.equals("VL")) {
					if (valeurChp.getVl() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("PL")) {
					if (valeurChp.getPl() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("TC")) {
					// The TC key is checked against getVtc.
					if (valeurChp.getVtc() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("MOTO")) {
					if (valeurChp.getMoto() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("VELO")) {
					if (valeurChp.getVelo() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("TMD")) {
					if (valeurChp.getTmd() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("PIETON_CYCLE")) {
					if (valeurChp.getPietonCycle() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("CAMPING_CAR")) {
					if (valeurChp.getCampingCar() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("DEUX_ROUES")) {
					if (valeurChp.getDeuxRoues() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("SCOOTER")) {
					if (valeurChp.getScooter() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("CARAVANE")) {
					if (valeurChp.getCaravane() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("TRAIN")) {
					if (valeurChp.getTrain() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("TRAMWAY")) {
					if (valeurChp.getTramway() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("ENGIN_AGRICOLE")) {
					if (valeurChp.getEnginAgricole() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("ANIMAUX")) {
					if (valeurChp.getAnimaux() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				} else if (key.equals("AUTRES")) {
					if (valeurChp.getAutres() < ((HashMap<String, Integer>)this.valeur).get(key)) return false;
				}
				else {
					// Unknown keys are only logged and impose no constraint.
					System.out.println("FiltreJavaChampVehiculeEnCause key : " + key + " non gérée");
				}
			}
			// Reached when no category fell short, including when the map is empty.
			return true;
		} else {
			return false;
		}
	}
	
	public List<String> getValeurList() {
		List<String> ret = new ArrayList<String>();
		// The order follows HashMap iteration, not the order given to the constructor.
		for (String key : ((HashMap<String, Integer>)this.valeur).keySet()) {
			ret.add(key + ":" + ((HashMap<String, Integer>)this.valeur).get(key));
		}
		return ret;
	}
}
