/*
 * Holds the data of one crew session log book as plain fields with getters and setters: user and
 * companion codes, vehicle, circuit and patrol ids, the imei, sim and telephone strings, the road
 * zone, the app version, an int business module code, and start and end values. It has no
 * behaviour of its own. Callers fill it through the setters and read it back. Because it is
 * Serializable, it can be written out whole with its serialVersionUID fixed at 1.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Log book (main courante) of a crew session.
 */
public class MainCourante implements Serializable {

	/**
	 * Kept constant so that serialized instances still load after compatible field changes;
	 * changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String codeUtilisateur;

	private String codeAccompagnateur;

	private String codeVehicule;

	private String idCircuit;

	private String idPatrouille;

	private String imei;

	private String sim;

	private String telephone;

	private String zoneRoutiere;

	private String appVersion;

	/**
	 * Holds the same kind of value as ModuleMetier.getCode(). ModuleMetier.equals also accepts an
	 * Integer, so once boxed this int can be compared to a module directly.
	 */
	private int codeModuleMetier;

	/**
	 * Start and end are stored as long values with no check. dateFin stays 0 until setDateFin is
	 * called, and nothing enforces dateDebut <= dateFin.
	 */
	private long dateDebut;

	private long dateFin;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCodeUtilisateur() {
		return codeUtilisateur;
	}

	public void setCodeUtilisateur(String codeUtilisateur) {
		this.codeUtilisateur = codeUtilisateur;
	}

	public String getCodeAccompagnateur() {
		return codeAccompagnateur;
	}

	public void setCodeAccompagnateur(String codeAccompagnateur) {
		this.codeAccompagnateur = codeAccompagnateur;
	}

	public String getCodeVehicule() {
		return codeVehicule;
	}

	public void setCodeVehicule(String codeVehicule) {
		this.codeVehicule = codeVehicule;
	}

	public String getIdCircuit() {
		return idCircuit;
	}

	public void setIdCircuit(String idCircuit) {
		this.idCircuit = idCircuit;
	}

	public String getIdPatrouille() {
		return idPatrouille;
	}

	public void setIdPatrouille(String idPatrouille) {
		this.idPatrouille = idPatrouille;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getCodeModuleMetier() {
		return codeModuleMetier;
	}

	public void setCodeModuleMetier(int codeModuleMetier) {
		this.codeModuleMetier = codeModuleMetier;
	}

	public long getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(long dateDebut) {
		this.dateDebut = dateDebut;
	}

	public long getDateFin() {
		return dateFin;
	}

	public void setDateFin(long dateFin) {
		this.dateFin = dateFin;
	}

}
