/*
 * Holds the location data of one field value as independent properties: paired start and end
 * values, two positions, coordinate arrays, several texts, and int codes and flags. Each property
 * has one plain getter and setter with no checks and no links to the others; only toString reads
 * several fields at once. Unset ints read 0, booleans false and references null.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import com.normetec.prismandroid.model.Position;

public class ValeurChampLocalisation extends ValeurChamp {

	private static final long serialVersionUID = 2419449256331512259L;

	private String axe;
	/**
	 * Start and end values are stored separately; nothing here orders start before end.
	 */
	private int prDebut;
	private int absPrDebut;
	private int prFin;
	private int absPrFin;
	private int sensPr;
	/**
	 * These localisant values and their abs counterparts are strings, while the adresse abs values
	 * further down are ints.
	 */
	private String localisantPrimaire;
	private String absLocalisantPrimaire;
	private String localisantSecondaire;
	private String absLocalisantSecondaire;
	/**
	 * sensAlertC, sensPr and sensRue are plain ints with no range check; each reads 0 until set.
	 */
	private int sensAlertC;
	/**
	 * Position objects are stored by reference, as handed in.
	 */
	private Position positionDebut;
	private Position positionFin;
	/**
	 * x and y are set separately; nothing ties their lengths together, and toString counts points
	 * from x alone.
	 */
	private float[] x;
	private float[] y;
	private String commune;
	private boolean localisationParGps;
	private String adresseDebut;
	private String adresseFin;
	private int absAdresseDebut;
	private int absAdresseFin;
	private int sensRue;
	private String voie;
	private boolean accrochage;
	/**
	 * Stored as given and never derived from the coordinates.
	 */
	private int longueur;
	private String categorie;
	private String trafic;
	private String complementLocalisation;
	private boolean complexe;

	/**
	 * Like most fields, these four are left out of toString.
	 */
	private String deptDebut;
	private String deptFin;
	private String direction;
	private int pointParticulier;

	public ValeurChampLocalisation(String nomChamp) {
		super(nomChamp);
	}



	public String getAxe() {
		return axe;
	}



	public void setAxe(String axe) {
		this.axe = axe;
	}



	public int getPrDebut() {
		return prDebut;
	}



	public void setPrDebut(int prDebut) {
		this.prDebut = prDebut;
	}



	public int getAbsPrDebut() {
		return absPrDebut;
	}



	public void setAbsPrDebut(int absPrDebut) {
		this.absPrDebut = absPrDebut;
	}



	public int getPrFin() {
		return prFin;
	}



	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}



	public int getAbsPrFin() {
		return absPrFin;
	}



	public void setAbsPrFin(int absPrFin) {
		this.absPrFin = absPrFin;
	}



	public int getSensPr() {
		return sensPr;
	}



	public void setSensPr(int sensPr) {
		this.sensPr = sensPr;
	}



	public String getLocalisantPrimaire() {
		return localisantPrimaire;
	}



	public void setLocalisantPrimaire(String localisantPrimaire) {
		this.localisantPrimaire = localisantPrimaire;
	}



	public String getAbsLocalisantPrimaire() {
		return absLocalisantPrimaire;
	}



	public void setAbsLocalisantPrimaire(String absLocalisantPrimaire) {
		this.absLocalisantPrimaire = absLocalisantPrimaire;
	}



	public String getLocalisantSecondaire() {
		return localisantSecondaire;
	}



	public void setLocalisantSecondaire(String localisantSecondaire) {
		this.localisantSecondaire = localisantSecondaire;
	}



	public String getAbsLocalisantSecondaire() {
		return absLocalisantSecondaire;
	}



	public void setAbsLocalisantSecondaire(String absLocalisantSecondaire) {
		this.absLocalisantSecondaire = absLocalisantSecondaire;
	}



	public int getSensAlertC() {
		return sensAlertC;
	}



	public void setSensAlertC(int sensAlertC) {
		this.sensAlertC = sensAlertC;
	}



	public Position getPositionDebut() {
		return positionDebut;
	}



	public void setPositionDebut(Position positionDebut) {
		this.positionDebut = positionDebut;
	}



	public Position getPositionFin() {
		return positionFin;
	}



	public void setPositionFin(Position positionFin) {
		this.positionFin = positionFin;
	}



	/**
	 * Returns the stored array itself, so changes to it alter this value.
	 */
	public float[] getX() {
		return x;
	}



	/**
	 * Keeps the caller's array without copying; later edits by the caller show through here.
	 */
	public void setX(float[] x) {
		this.x = x;
	}



	public float[] getY() {
		return y;
	}



	public void setY(float[] y) {
		this.y = y;
	}



	public String getCommune() {
		return commune;
	}



	public void setCommune(String commune) {
		this.commune = commune;
	}



	public int getLongueur() {
		return longueur;
	}



	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}



	public boolean getLocalisationParGps() {
		return localisationParGps;
	}



	/**
	 * Only stores the flag; setting it does not change or clear the positions or coordinates.
	 */
	public void setLocalisationParGps(boolean localisationParGps) {
		this.localisationParGps = localisationParGps;
	}

	public String getAdresseDebut() {
		return adresseDebut;
	}

	/**
	 * Addresses are free text with no check against absAdresseDebut and absAdresseFin.
	 */
	public void setAdresseDebut(String adresseDebut) {
		this.adresseDebut = adresseDebut;
	}

	public String getAdresseFin() {
		return adresseFin;
	}

	public void setAdresseFin(String adresseFin) {
		this.adresseFin = adresseFin;
	}

	public int getAbsAdresseDebut() {
		return absAdresseDebut;
	}

	public void setAbsAdresseDebut(int absAdresseDebut) {
		this.absAdresseDebut = absAdresseDebut;
	}

	public int getAbsAdresseFin() {
		return absAdresseFin;
	}

	public void setAbsAdresseFin(int absAdresseFin) {
		this.absAdresseFin = absAdresseFin;
	}

	public int getSensRue() {
		return sensRue;
	}

	public void setSensRue(int sensRue) {
		this.sensRue = sensRue;
	}

	/**
	 * Lists only axe, the four start and end ints, commune, longueur and the point count, which is
	 * x.length or NR when x is null; other fields never appear.
	 */
	@Override
	public String toString() {
		return "ValeurChampLocalisation [axe=" + axe + ", prDebut=" + prDebut
				+ ", absPrDebut=" + absPrDebut + ", prFin=" + prFin
				+ ", absPrFin=" + absPrFin + ", commune=" + commune
				+ ", longueur=" + longueur + ", nbPoints=" + (x!=null?x.length:"NR") +"]";
	}

	public String getVoie() {
		return voie;
	}

	public void setVoie(String voie) {
		this.voie = voie;
	}

	public boolean isAccrochage() {
		return accrochage;
	}

	public void setAccrochage(boolean accrochage) {
		this.accrochage = accrochage;
	}

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	/**
	 * categorie and trafic are free strings with no fixed set of values here.
	 */
	public String getTrafic() {
		return trafic;
	}

	public void setTrafic(String trafic) {
		this.trafic = trafic;
	}
	
	public String getComplementLocalisation() {
		return complementLocalisation;
	}

	public void setComplementLocalisation(String complementLocalisation) {
		this.complementLocalisation = complementLocalisation;
	}

	/**
	 * A flag only; nothing here derives it from the coordinates or other fields.
	 */
	public boolean isComplexe() {
		return complexe;
	}
	public void setComplexe(boolean complexe) {
		this.complexe = complexe;
	}

	public String getDeptDebut() {
		return deptDebut;
	}

	public void setDeptDebut(String deptDebut) {
		this.deptDebut = deptDebut;
	}

	public String getDeptFin() {
		return deptFin;
	}

	public void setDeptFin(String deptFin) {
		this.deptFin = deptFin;
	}
	
	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * Plain int code, 0 until set; no values are checked.
	 */
	public int getPointParticulier() {
		return pointParticulier;
	}

	public void setPointParticulier(int pointParticulier) {
		this.pointParticulier = pointParticulier;
	}
	
	

}
