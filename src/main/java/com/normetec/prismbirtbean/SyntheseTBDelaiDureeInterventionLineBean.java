/*
 * Holds a name and three maps from a String key to an Integer, named min, max and moyen, and
 * exposes each map whole, as a key array, and through a per-key lookup that falls back to a
 * default. The maps start as LinkedHashMap, so the key arrays come back in insertion order as long
 * as the setters are not given another Map type.
 */
package com.normetec.prismbirtbean;

import java.util.LinkedHashMap;
import java.util.Map;

public class SyntheseTBDelaiDureeInterventionLineBean {

	private String nom;
	private Map<String, Integer> delaiDureeMin = new LinkedHashMap<>();
	private Map<String, Integer> delaiDureeMax = new LinkedHashMap<>();
	private Map<String, Integer> delaiDureeMoyen = new LinkedHashMap<>();

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Map<String, Integer> getDelaiDureeMin() {
		return delaiDureeMin;
	}

	public void setDelaiDureeMin(Map<String, Integer> delaiDureeMin) {
		this.delaiDureeMin = delaiDureeMin;
	}

	public Map<String, Integer> getDelaiDureeMax() {
		return delaiDureeMax;
	}

	public void setDelaiDureeMax(Map<String, Integer> delaiDureeMax) {
		this.delaiDureeMax = delaiDureeMax;
	}

	public Map<String, Integer> getDelaiDureeMoyen() {
		return delaiDureeMoyen;
	}

	public void setDelaiDureeMoyen(Map<String, Integer> delaiDureeMoyen) {
		this.delaiDureeMoyen = delaiDureeMoyen;
	}

	public String[] getDelaiDureeMinKey() {
		// toArray with a presized array copies the keys into a new array; an empty map yields a
		// zero-length array, and changing the array does not touch the map.
		return delaiDureeMin.keySet().toArray(new String[delaiDureeMin.keySet().size()]);
	}

	public String[] getDelaiDureeMaxKey() {
		return delaiDureeMax.keySet().toArray(new String[delaiDureeMax.keySet().size()]);
	}

	public String[] getDelaiDureeMoyenKey() {
		return delaiDureeMoyen.keySet().toArray(new String[delaiDureeMoyen.keySet().size()]);
	}

	/**
	 * Returns 0 for an absent key, so a missing entry and a stored zero look the same; a key
	 * present with a null value throws NullPointerException on unboxing. Example: with moyen
	 * holding only "A"->7, key "A" gives 7 and key "B" gives 0.
	 */
	public int getDelaiDureeMoyenValue(String key) {
		if (delaiDureeMoyen.containsKey(key)) {
			return delaiDureeMoyen.get(key);
		}
		return 0;
	}

	public int getDelaiDureeMinValue(String key) {
		if (delaiDureeMin.containsKey(key)) {
			return delaiDureeMin.get(key);
		}
		return 0;
	}

	public int getDelaiDureeMaxValue(String key) {
		if (delaiDureeMax.containsKey(key)) {
			return delaiDureeMax.get(key);
		}
		return 0;
	}
}
