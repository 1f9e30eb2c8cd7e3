/*
 * Holds a tablet's configuration as in-memory maps of beans, most keyed by a Long id and two keyed
 * by String, plus a string-to-string parameter table read through typed getters. The map getters
 * hand out the live maps, so callers fill and read them directly; no method of the class writes to
 * them. The typed parameter getters come in two families: those without a default throw a
 * RuntimeException on a missing key and let parse errors propagate, while those with a default
 * return it on any exception.
 */
package com.normetec.prismandroid.service.embeddedscoop.config;

import com.normetec.prismandroid.service.embeddedscoop.beans.Activite;
import com.normetec.prismandroid.service.embeddedscoop.beans.Agent;
import com.normetec.prismandroid.service.embeddedscoop.beans.Circuit;
import com.normetec.prismandroid.service.embeddedscoop.beans.Poi;
import com.normetec.prismandroid.service.embeddedscoop.beans.Profil;
import com.normetec.prismandroid.service.embeddedscoop.beans.Tablette;
import com.normetec.prismandroid.service.embeddedscoop.beans.Type;
import com.normetec.prismandroid.service.embeddedscoop.beans.Ua;
import com.normetec.prismandroid.service.embeddedscoop.beans.UcRx;
import com.normetec.prismandroid.service.embeddedscoop.beans.UcTx;
import com.normetec.prismandroid.service.embeddedscoop.beans.Vehicule;

import java.util.HashMap;
import java.util.Map;

public class TabletConfiguration {
	HashMap<Long, Activite> activites = new HashMap<Long, Activite>();
	HashMap<Long, Type> types = new HashMap<Long, Type>();
	HashMap<Long, Vehicule> vehicules = new HashMap<Long, Vehicule>();

	HashMap<Long, Ua> uas = new HashMap<Long, Ua>();
	HashMap<Long, Profil> profils = new HashMap<Long, Profil>();
	HashMap<Long, Agent> agents = new HashMap<Long, Agent>();
	HashMap<Long, Tablette> tablettes = new HashMap<Long, Tablette>();
	/**
	 * Unlike the other bean maps, both of these are keyed by String rather than a Long id.
	 */
	HashMap<String, UcTx> uctx = new HashMap<String, UcTx>();
	HashMap<String, UcRx> ucrx = new HashMap<String, UcRx>();
	HashMap<Long, Circuit> circuits = new HashMap<Long, Circuit>();
	HashMap<Long, Poi> pois = new HashMap<Long, Poi>();
	/**
	 * The only source for every getParam* method; no method of this class adds entries, so it
	 * stays empty unless filled from within the package.
	 */
	Map<String, String> params = new HashMap<String, String>();
	/**
	 * Only readable here, with no setter, so it stays 0 unless assigned from within the package.
	 */
	long lastModification;
	int tPreavisMax;
	
	/**
	 * Keyed by a String, independent of the vehicules map; nothing in this class keeps the two
	 * maps in step.
	 */
	HashMap<String, Vehicule> ssidVehicules = new HashMap<String, Vehicule>();

	/**
	 * Returns the live map, so changes made by the caller change this configuration.
	 */
	public HashMap<Long, Activite> getActivites() {
		return activites;
	}

	public long getLastModification() {
		return lastModification;
	}
	
	public HashMap<Long, Type> getTypes() {
		return types;
	}

	public HashMap<Long, Vehicule> getVehicules() {
		return vehicules;
	}

	public HashMap<Long, Poi> getPois() {
		return pois;
	}
	
	public HashMap<Long, Ua> getUas() {
		return uas;
	}

	public HashMap<Long, Profil> getProfils() {
		return profils;
	}

	public HashMap<Long, Agent> getAgents() {
		return agents;
	}

	public HashMap<Long, Tablette> getTablettes() {
		return tablettes;
	}
	
	public HashMap<String, UcTx> getUcTx() {
		return uctx;
	}
	
	public HashMap<String, UcRx> getUcRx() {
		return ucrx;
	}

	public HashMap<Long, Circuit> getCircuits() {
		return circuits;
	}
	
	/**
	 * The check uses containsKey, so a key present with a null value returns null instead of
	 * throwing.
	 */
	public String getParamString(String key) {
		if (!params.containsKey(key)) {
			throw new RuntimeException("no parameter found for key " + key);
		}
		return params.get(key);
	}

	/**
	 * A missing key throws RuntimeException; a present but non-numeric value such as "12a" throws
	 * NumberFormatException.
	 */
	public long getParamLong(String key) {
		return Long.parseLong(getParamString(key));
	}
	
	public int getParamInt(String key) {
		return Integer.parseInt(getParamString(key));
	}
	
	public double getParamDouble(String key) {
		return Double.parseDouble(getParamString(key));
	}
	
	/**
	 * parseBoolean never throws on format: only "true" in any case gives true, so "yes" or a null
	 * value gives false.
	 */
	public boolean getParamBoolean(String key) {
		return Boolean.parseBoolean(getParamString(key));
	}
	
	/**
	 * A key mapped to null returns null, not defaultValue.
	 */
	public String getParamString(String key, String defaultValue) {
		if (params.containsKey(key)) {
			return params.get(key);
		}
		return defaultValue;
	}

	/**
	 * The catch covers both the missing-key RuntimeException and a bad format, e.g. "abc" returns
	 * defaultValue.
	 */
	public long getParamLong(String key, long defaultValue) {
		try {
			return Long.parseLong(getParamString(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public int getParamInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(getParamString(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Only a missing key reaches the catch, because parseBoolean does not throw: a present "1"
	 * yields false, not defaultValue.
	 */
	public boolean getParamBoolean(String key, boolean defaultValue) {
		try {
			return Boolean.parseBoolean(getParamString(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * defaultValue is an int, widened to double on return, e.g. 3 becomes 3.0.
	 */
	public double getParamDouble(String key, int defaultValue) {
		try {
			return Double.parseDouble(getParamString(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public HashMap<String, Vehicule> getSsidVehicules() {
		return ssidVehicules;
	}
	
	/**
	 * The one scalar value with a setter; it is 0 until setTPreavisMax is called.
	 */
	public int getTPreavisMax() {
		return tPreavisMax;
	}
	
	public void setTPreavisMax(int preavisMax) {
		this.tPreavisMax = preavisMax;
	}
}
