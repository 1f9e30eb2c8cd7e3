/*
 * Carries everything known about one intervention: its situation, reference and event identifiers,
 * the patrol, the user, the parameter map and the key times as plain strings. It also holds the
 * values returned for the event attributes, the log, the log comments and the patrol, plus a
 * chronology ordered by timestamp. Other code fills the bean through one of the two constructors
 * and the setters, then reads it back. No field is checked or converted here. The getters hand
 * back the stored map references, so changing a returned map changes the bean.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.SortedMap;

public class InformationInterventionBean {

	/**
	 * The four return maps are never created here. They stay null until their setter runs, and
	 * toString then prints them as "null".
	 */
	HashMap<String, String> retourAttributsEvenement;
	HashMap<String, String> retourMainCourante;
	/**
	 * Key order follows whatever SortedMap the caller passes in, which is String natural order
	 * unless that map was built with a comparator.
	 */
	SortedMap<String, HashMap<String, String>> retourMainCouranteCommentaires;
	HashMap<String, String> retourPatrouille;
	

	String idSituation;
	String idReference;
	/**
	 * The no-arg constructor sets this to -1, and sets k_eventid and id_utilisateur to -1 too, so
	 * an unfilled bean can be told apart from a real value.
	 */
	int numVersion;
	int k_eventid;
	String code_evenement;
	String id_patrouille;
	int id_utilisateur;
	MapDescription parametresIntervention;
	String dateAppel;
	String dateDeclenchementIntervention;
	
	String dateArriveeSite;
	String dateDepartSite;
	
	
	String dateFinIntervention;
	String mcig_id;
	
	/**
	 * Strings start as "" rather than null, so callers can call equals or isEmpty without checking
	 * for null. parametresIntervention gets a new map from MapDescription.newMap(). The return
	 * maps and chronologie are not touched and stay null.
	 */
	public InformationInterventionBean(){
		idSituation = "";
		idReference = "";
		numVersion = -1;
		k_eventid = -1;
		code_evenement = "";
		id_patrouille = "";
		id_utilisateur = -1;
		parametresIntervention = MapDescription.newMap();
		dateAppel = "";
		dateDeclenchementIntervention = "";
		dateArriveeSite = "";
		dateDepartSite = "";
		dateFinIntervention = "";
		mcig_id = "";
	}

	/**
	 * The argument order differs from the field order: mcig_id is the seventh argument, after
	 * id_patrouille. dateArriveeSite, dateDepartSite and dateFinIntervention are not set, so they
	 * stay null here, whereas the no-arg constructor sets them to "".
	 */
	public InformationInterventionBean(String idSituation, String idReference, int numVersion, int k_eventid,
			String code_evenement, String id_patrouille, String mcig_id, int id_utilisateur,
			MapDescription parametresIntervention, String dateAppel, String dateDeclenchementIntervention
			) {
		super();
		this.idSituation = idSituation;
		this.idReference = idReference;
		this.numVersion = numVersion;
		this.k_eventid = k_eventid;
		this.code_evenement = code_evenement;
		this.id_patrouille = id_patrouille;
		this.mcig_id = mcig_id;
		this.id_utilisateur = id_utilisateur;
		this.parametresIntervention = parametresIntervention;
		this.dateAppel = dateAppel;
		this.dateDeclenchementIntervention = dateDeclenchementIntervention;
	}
	
	

	public String getIdSituation() {
		return idSituation;
	}

	public void setIdSituation(String idSituation) {
		this.idSituation = idSituation;
	}

	public String getIdReference() {
		return idReference;
	}

	public void setIdReference(String idReference) {
		this.idReference = idReference;
	}

	public int getNumVersion() {
		return numVersion;
	}

	public void setNumVersion(int numVersion) {
		this.numVersion = numVersion;
	}

	public int getK_eventid() {
		return k_eventid;
	}

	public void setK_eventid(int k_eventid) {
		this.k_eventid = k_eventid;
	}

	public String getCode_evenement() {
		return code_evenement;
	}

	public void setCode_evenement(String code_evenement) {
		this.code_evenement = code_evenement;
	}

	public String getId_patrouille() {
		return id_patrouille;
	}

	public void setId_patrouille(String id_patrouille) {
		this.id_patrouille = id_patrouille;
	}

	public String getMcig_id() {
		return mcig_id;
	}

	public void setMcig_id(String mcig_id) {
		this.mcig_id = mcig_id;
	}

	public int getId_utilisateur() {
		return id_utilisateur;
	}

	public void setId_utilisateur(int id_utilisateur) {
		this.id_utilisateur = id_utilisateur;
	}

	public MapDescription getParametresIntervention() {
		return parametresIntervention;
	}

	public void setParametresIntervention(MapDescription parametresIntervention) {
		this.parametresIntervention = parametresIntervention;
	}

	public String getDateAppel() {
		return dateAppel;
	}

	public void setDateAppel(String dateAppel) {
		this.dateAppel = dateAppel;
	}

	/**
	 * This getter/setter pair reads and writes the same field, dateDeclenchementIntervention, as
	 * the pair below. A value written through either one is returned by both.
	 */
	public String getDateDeclenchementEvenement() {
		return dateDeclenchementIntervention;
	}

	public void setDateDeclenchementEvenement(String dateDeclenchementEvenement) {
		this.dateDeclenchementIntervention = dateDeclenchementEvenement;
	}

	public String getDateDeclenchementIntervention() {
		return dateDeclenchementIntervention;
	}

	public void setDateDeclenchementIntervention(
			String dateDeclenchementIntervention) {
		this.dateDeclenchementIntervention = dateDeclenchementIntervention;
	}

	public String getDateArriveeSite() {
		return dateArriveeSite;
	}

	public void setDateArriveeSite(String dateArriveeSite) {
		this.dateArriveeSite = dateArriveeSite;
	}

	public String getDateDepartSite() {
		return dateDepartSite;
	}

	public void setDateDepartSite(String dateDepartSite) {
		this.dateDepartSite = dateDepartSite;
	}

	public String getDateFinIntervention() {
		return dateFinIntervention;
	}

	public void setDateFinIntervention(String dateFinIntervention) {
		this.dateFinIntervention = dateFinIntervention;
	}

	/**
	 * Declared apart from the other fields and left null until setChronologie is called. Entries
	 * come back sorted by Timestamp, in natural order unless the map passed in uses its own
	 * comparator.
	 */
	private SortedMap<Timestamp, String> chronologie;

	public SortedMap<Timestamp, String> getChronologie() {
		return chronologie;
	}

	public void setChronologie(SortedMap<Timestamp, String> chronologie) {
		this.chronologie = chronologie;
	}

	public HashMap<String, String> getRetourMainCourante() {
		return retourMainCourante;
	}

	public void setRetourMainCourante(HashMap<String, String> retourMainCourante) {
		this.retourMainCourante = retourMainCourante;
	}

	public SortedMap<String, HashMap<String, String>> getRetourMainCouranteCommentaires() {
		return retourMainCouranteCommentaires;
	}

	public void setRetourMainCouranteCommentaires(SortedMap<String, HashMap<String, String>> retourMainCouranteCommentaires) {
		this.retourMainCouranteCommentaires = retourMainCouranteCommentaires;
	}

	public HashMap<String, String> getRetourPatrouille() {
		return retourPatrouille;
	}

	public void setRetourPatrouille(HashMap<String, String> retourPatrouille) {
		this.retourPatrouille = retourPatrouille;
	}

	public HashMap<String, String> getRetourAttributsEvenement() {
		return retourAttributsEvenement;
	}

	public void setRetourAttributsEvenement(
			HashMap<String, String> retourAttributsEvenement) {
		this.retourAttributsEvenement = retourAttributsEvenement;
	}

	@Override
	public String toString() {
		// Lists only some fields: idSituation, idReference, numVersion and
		// retourAttributsEvenement are left out.
		return "InformationInterventionBean [k_eventid=" + k_eventid
				+ ", code_evenement=" + code_evenement + ", id_patrouille="
				+ id_patrouille + ", mcig_id=" + mcig_id + ", id_utilisateur="
				+ id_utilisateur + ", parametresIntervention="
				+ parametresIntervention + ", dateAppel=" + dateAppel
				+ ", dateDeclenchementIntervention="
				+ dateDeclenchementIntervention + ", dateArriveeSite="
				+ dateArriveeSite + ", dateDepartSite=" + dateDepartSite
				+ ", dateFinIntervention=" + dateFinIntervention
				+ ", retourMainCourante=" + retourMainCourante
				+ ", retourMainCouranteCommentaires="
				+ retourMainCouranteCommentaires + ", retourPatrouille="
				+ retourPatrouille + ", chronologie=" + chronologie + "]";
	}
}
