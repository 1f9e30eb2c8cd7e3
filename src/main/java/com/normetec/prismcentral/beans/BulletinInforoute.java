/*
 * Groups the lines of a road bulletin into two integer-keyed maps, one of them for media, along
 * with a timestamp and a truck count. Both maps start empty rather than null, and the setters
 * store the caller's map reference directly.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class BulletinInforoute {
	
	private Timestamp dateTime=null;
	
	private Map<Integer, BulletinInforouteLigne> lignes = new HashMap<>();
	
	private Map<Integer, BulletinInforouteLigne> lignesMedia = new HashMap<>();
	
	private int nbCamions=0;

	public Map<Integer, BulletinInforouteLigne> getLignes() {
		return lignes;
	}
	
	public Map<Integer, BulletinInforouteLigne> getLignesMedia() {
		return lignesMedia;
	}

	public Timestamp getDateTime() {
		return dateTime;
	}

	public void setDateTime(Timestamp dateTime) {
		this.dateTime = dateTime;
	}

	public void setLignes(Map<Integer, BulletinInforouteLigne> lignes) {
		this.lignes = lignes;
	}

	public void setLignesMedia(
			Map<Integer, BulletinInforouteLigne> lignesMedia) {
		this.lignesMedia = lignesMedia;
	}

	@Override
	public String toString() {
		// Prints only the main lignes map, leaving out lignesMedia, dateTime and nbCamions.
		return "BulletinInforoute [lignes=" + lignes + "]";
	}

	public int getNbCamions() {
		return nbCamions;
	}

	public void setNbCamions(int nbCamions) {
		this.nbCamions = nbCamions;
	}
	
}
