package com.normetec.prismandroid.service.embeddedscoop.beans;

import java.util.List;

/**
 * Plain data holder for a vehicle's identity, install mode, dimensions, GNSS antenna offsets and
 * related settings; no setter validates or copies its argument.
 */
public class Vehicule {

	/**
	 * Allowed values for the install field, 0 to 7; setInstall does not check that a value falls
	 * in this range.
	 */
	public static final int TYPE_INSTALL_UNAVAILABLE = 0;
	public static final int TYPE_INSTALL_NO_TAB = 1;
	public static final int TYPE_INSTALL_LIGHT = 2;
	public static final int TYPE_INSTALL_LIGHT_VEHICLE = 3;
	public static final int TYPE_INSTALL_COMPLETE = 4;
	public static final int TYPE_INSTALL_COMPLETE_CONNECTED = 5;
	public static final int TYPE_INSTALL_NO_SIM = 6;
	public static final int TYPE_INSTALL_NO_SIM_NO_TAB = 7;

	/**
	 * -1 marks a vehicle whose id has not been set; setId accepts any long, including -1 again.
	 */
	private long id = -1;
	private String immatriculation;
	private String codeParc;
	private String marque;
	private String messagerieBusCAN;
	/**
	 * Starts at 0, so a vehicle whose install was never set reads as TYPE_INSTALL_UNAVAILABLE.
	 */
	private int install = 0;
	/**
	 * Stays null until setActivites is called; the getter returns the same list instance, so
	 * changes made through it change this vehicle.
	 */
	private List<Activite> activites;
	private Type type;
	private int longueur;
	private int largeur;
	private int longueurFLR;
	private int gnssAntennaOffsetX;
	private int gnssAntennaOffsetY;
	private int gnssAntennaOffsetZ;
	private int mitigation;
	private int mitigationOffset;
	private Ua ua;
	/**
	 * Defaults to false, so automatic DENM stays off unless it is turned on explicitly.
	 */
	private boolean activerAutoDENM = false;
	private String ubr;
	/**
	 * Has no getter or setter in this class, so it stays null unless it is set by reflection.
	 */
	private Utic utic;

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the immatriculation
	 */
	public String getImmatriculation() {
		return immatriculation;
	}

	/**
	 * @param immatriculation
	 *            the immatriculation to set
	 */
	public void setImmatriculation(String immatriculation) {
		this.immatriculation = immatriculation;
	}

	/**
	 * @return the codeParc
	 */
	public String getCodeParc() {
		return codeParc;
	}

	/**
	 * @param codeParc
	 *            the codeParc to set
	 */
	public void setCodeParc(String codeParc) {
		this.codeParc = codeParc;
	}

	public String getMarque() {
		return marque;
	}

	public void setMarque(String marque) {
		this.marque = marque;
	}

	public String getMessagerieBusCAN() {
		return messagerieBusCAN;
	}

	public void setMessagerieBusCAN(String messagerieBusCAN) {
		this.messagerieBusCAN = messagerieBusCAN;
	}

	/**
	 * @return the install
	 */
	public int getInstall() {
		return install;
	}

	/**
	 * Reports whether the install mode counts as having a SIM, judged against the no-SIM constants.
	 */
	public boolean isInstallModeHaveSim() {

		// TYPE_INSTALL_NO_SIM and TYPE_INSTALL_NO_SIM_NO_TAB yield false; any value outside 0 to 7
		// still yields true.
		return install != TYPE_INSTALL_NO_SIM && install != TYPE_INSTALL_NO_SIM_NO_TAB;

	}

	/**
	 * @param install
	 *            the install to set
	 */
	public void setInstall(int install) {
		this.install = install;
	}

	/**
	 * @return the activites
	 */
	public List<Activite> getActivites() {
		return activites;
	}

	/**
	 * @param activites
	 *            the activites to set
	 */
	public void setActivites(List<Activite> activites) {
		this.activites = activites;
	}

	/**
	 * @return the type
	 */
	public Type getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * @return the longueur
	 */
	public int getLongueur() {
		return longueur;
	}

	/**
	 * @param longueur
	 *            the longueur to set
	 */
	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	/**
	 * @return the largeur
	 */
	public int getLargeur() {
		return largeur;
	}

	/**
	 * @param largeur
	 *            the largeur to set
	 */
	public void setLargeur(int largeur) {
		this.largeur = largeur;
	}

	/**
	 * @return the longueurFLR
	 */
	public int getLongueurFLR() {
		return longueurFLR;
	}

	/**
	 * @param longueurFLR
	 *            the longueurFLR to set
	 */
	public void setLongueurFLR(int longueurFLR) {
		this.longueurFLR = longueurFLR;
	}

	/**
	 * @return the gnssAntennaOffsetX
	 */
	public int getGnssAntennaOffsetX() {
		return gnssAntennaOffsetX;
	}

	/**
	 * @param gnssAntennaOffsetX
	 *            the gnssAntennaOffsetX to set
	 */
	public void setGnssAntennaOffsetX(int gnssAntennaOffsetX) {
		this.gnssAntennaOffsetX = gnssAntennaOffsetX;
	}

	/**
	 * @return the gnssAntennaOffsetY
	 */
	public int getGnssAntennaOffsetY() {
		return gnssAntennaOffsetY;
	}

	/**
	 * @param gnssAntennaOffsetY
	 *            the gnssAntennaOffsetY to set
	 */
	public void setGnssAntennaOffsetY(int gnssAntennaOffsetY) {
		this.gnssAntennaOffsetY = gnssAntennaOffsetY;
	}

	/**
	 * @return the gnssAntennaOffsetZ
	 */
	public int getGnssAntennaOffsetZ() {
		return gnssAntennaOffsetZ;
	}

	/**
	 * @param gnssAntennaOffsetZ
	 *            the gnssAntennaOffsetZ to set
	 */
	public void setGnssAntennaOffsetZ(int gnssAntennaOffsetZ) {
		this.gnssAntennaOffsetZ = gnssAntennaOffsetZ;
	}

	/**
	 * @return the mitigation
	 */
	public int getMitigation() {
		return mitigation;
	}

	/**
	 * @param mitigation
	 *            the mitigation to set
	 */
	public void setMitigation(int mitigation) {
		this.mitigation = mitigation;
	}

	/**
	 * @return the mitigationOffset
	 */
	public int getMitigationOffset() {
		return mitigationOffset;
	}

	/**
	 * @param mitigationOffset
	 *            the mitigationOffset to set
	 */
	public void setMitigationOffset(int mitigationOffset) {
		this.mitigationOffset = mitigationOffset;
	}

	public Ua getUa() {
		return ua;
	}

	public void setUa(Ua ua) {
		this.ua = ua;
	}

	/**
	 * @return the activerAutoDENM
	 */
	public boolean isActiverAutoDENM() {
		return activerAutoDENM;
	}

	/**
	 * @param activerAutoDENM
	 *            the activerAutoDENM to set
	 */
	public void setActiverAutoDENM(boolean activerAutoDENM) {
		this.activerAutoDENM = activerAutoDENM;
	}

	public String getUbr() {
		return ubr;
	}

	public void setUbr(String ubr) {
		this.ubr = ubr;
	}

}
