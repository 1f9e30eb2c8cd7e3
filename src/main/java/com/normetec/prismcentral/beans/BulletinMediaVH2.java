/*
 * Holds one media bulletin: a timestamp set at construction, a list of groups, two hour-label
 * maps, and the bulletin's lines grouped per group, plus scalar fields for limits, counts, flags
 * and two free texts. Lines live in a map from group id to a TreeMap, so iterating one group's
 * lines follows ascending integer keys. setGroupes creates one empty TreeMap per group id, so it
 * must run before lines are added for those groups. putLignes then merges prepared line maps into
 * the same structure.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BulletinMediaVH2 {
	
	private int id;
	
	private List<BulletinMediaVH2Groupe> groupes;
	
	/**
	 * Both hour maps start null and stay so until their setters are called.
	 */
	private Map<Integer,String> heures;
	
	private Map<Integer,String> heures_affichees;
	
	/**
	 * Starts as an empty HashMap so setGroupes and putLignes can put into it straight away; keys
	 * are group ids as returned by getId_groupe.
	 */
	private Map<Integer,TreeMap<Integer,BulletinMediaVH2Ligne>> lignes = new HashMap<Integer,TreeMap<Integer,BulletinMediaVH2Ligne>>();
	
	private Timestamp dateBulletin;
	
	/**
	 * Numeric fields default to 0, the two Boolean wrappers to false and the free texts to empty
	 * strings; the Boolean setters accept null.
	 */
	private int limitePluieNeige = 0;
	
	private int nbCamions = 0;
	
	private Boolean equipement = false;
	
	private Boolean interdiction = false;
	
	private String texteLibre1 = "";
	
	private String texteLibre2 = "";
	
	private int idUtilisateur;
	
	private Timestamp dateSave;
	
	

	public BulletinMediaVH2() {
		super();
		// The bulletin date defaults to the moment of construction, at millisecond precision;
		// setDateBulletin overrides it.
		dateBulletin = new Timestamp(System.currentTimeMillis());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Timestamp getDateBulletin() {
		return dateBulletin;
	}

	public void setDateBulletin(Timestamp dateBulletin) {
		this.dateBulletin = dateBulletin;
	}

	public List<BulletinMediaVH2Groupe> getGroupes() {
		return groupes;
	}

	/**
	 * Stores the list reference, then puts a fresh empty TreeMap under each group's id, replacing
	 * any lines already held for that id. Two groups with the same id share one entry, and a null
	 * list throws NullPointerException in the loop after the field is assigned.
	 */
	public void setGroupes(List<BulletinMediaVH2Groupe> groupes) {
		this.groupes = groupes;
		for(BulletinMediaVH2Groupe groupe : groupes){
			lignes.put(groupe.getId_groupe(), new TreeMap<Integer, BulletinMediaVH2Ligne>());
		}
	}

	public Map<Integer, String> getHeures() {
		return heures;
	}

	public void setHeures(Map<Integer, String> heures) {
		this.heures = heures;
	}

	public Map<Integer,TreeMap<Integer,BulletinMediaVH2Ligne>> getLignes() {
		return lignes;
	}

	/**
	 * Replaces the whole map; later setGroupes and putLignes calls write into the new map.
	 */
	public void setLignes(Map<Integer,TreeMap<Integer,BulletinMediaVH2Ligne>> lignes) {
		this.lignes = lignes;
	}
	
	/**
	 * Copies each entry of the argument into the current map by reference: ids present in both
	 * take the argument's TreeMap, others are kept. Example: {1:A, 2:B} merged with {2:C, 3:D}
	 * gives {1:A, 2:C, 3:D}.
	 */
	public void putLignes(Map<Integer,TreeMap<Integer,BulletinMediaVH2Ligne>> lignes){
		Set<Integer> ids = lignes.keySet();
		for(Integer id : ids){
			this.lignes.put(id, lignes.get(id));
		}
	}

	public int getLimitePluieNeige() {
		return limitePluieNeige;
	}

	public void setLimitePluieNeige(int limitePluieNeige) {
		this.limitePluieNeige = limitePluieNeige;
	}

	public int getNbCamions() {
		return nbCamions;
	}

	public void setNbCamions(int nbCamions) {
		this.nbCamions = nbCamions;
	}

	public Boolean getEquipement() {
		return equipement;
	}

	public void setEquipement(Boolean equipement) {
		this.equipement = equipement;
	}

	public Boolean getInterdiction() {
		return interdiction;
	}

	public void setInterdiction(Boolean interdiction) {
		this.interdiction = interdiction;
	}

	public String getTexteLibre1() {
		return texteLibre1;
	}

	public void setTexteLibre1(String texteLibre1) {
		this.texteLibre1 = texteLibre1;
	}

	public String getTexteLibre2() {
		return texteLibre2;
	}

	public void setTexteLibre2(String texteLibre2) {
		this.texteLibre2 = texteLibre2;
	}

	public int getIdUtilisateur() {
		return idUtilisateur;
	}

	public void setIdUtilisateur(int idUtilisateur) {
		this.idUtilisateur = idUtilisateur;
	}

	public Timestamp getDateSave() {
		return dateSave;
	}

	public void setDateSave(Timestamp dateSave) {
		this.dateSave = dateSave;
	}

	public Map<Integer, String> getHeures_affichees() {
		return heures_affichees;
	}

	public void setHeures_affichees(Map<Integer, String> heures_affichees) {
		this.heures_affichees = heures_affichees;
	}

	@Override
	public String toString() {
		return "BulletinMediaVH2 [id=" + id + ", groupes=" + groupes + ", heures=" + heures + ", heures_affichees=" + heures_affichees + ", lignes=" + lignes
				+ ", dateBulletin=" + dateBulletin + ", limitePluieNeige=" + limitePluieNeige + ", nbCamions=" + nbCamions + ", equipement=" + equipement
				+ ", interdiction=" + interdiction + ", texteLibre1=" + texteLibre1 + ", texteLibre2=" + texteLibre2 + ", idUtilisateur=" + idUtilisateur
				+ ", dateSave=" + dateSave + "]";
	}

	
	
	
	

}
