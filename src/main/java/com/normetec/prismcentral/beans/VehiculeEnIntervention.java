/*
 * Holds the state of one vehicle in intervention as plain fields: x and y with their Old copies,
 * cap, vitesse, patrol start and end, crew and identity strings, the latest saleuse readings, the
 * visee fields and MapDescription parametres. Almost every member is a getter and setter pair that
 * stores and returns values unchanged; estVisee is the only derived value. finPatrouille, vitesse
 * and cap start at -1 rather than 0 so that -1 marks a value not yet received, and the List,
 * Calendar and MapDescription fields start null and are stored by reference.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;

import java.util.Calendar;
import java.util.List;

public class VehiculeEnIntervention {

    /**
     * x, y and altitude are doubles defaulting to 0, so a vehicle never positioned reads as 0, 0
     * rather than null.
     */
    private double x;
    private double y;
    private double altitude;
    /**
     * pr and abspr default to 0 with no -1 marker, so an unset value cannot be told from a real 0.
     */
    private int pr;
    private int abspr;
    /**
     * Of the three long times, only finPatrouille starts at -1; datePosition and debutPatrouille
     * read 0 until set.
     */
    private long datePosition;
    private long debutPatrouille;
    private long finPatrouille = -1;
    private String chauffeur;
    private String code;
    private String immatriculation;
    private String telephone;
    /**
     * moduleMetier, etat and iconeMarque are bare ints with no constants or checks here limiting
     * their values.
     */
    private int moduleMetier;
    private int etat;
    private int iconeMarque;
    private String nomMarque;
    private String centre;
    private String delegation;
    private String axe;
    private String idPatrouille;
    private String mcigId;
    private String commune;
    private String cch;
    /**
     * idCircuit is a String here, unlike the int idCircuit of TronconSuiviComplet, so copying
     * between the two needs a conversion.
     */
    private String idCircuit;
    private String adresse;
    /**
     * vitesse starts at -1, so a vehicle with no reported value is distinct from one at 0.
     */
    private int vitesse = -1;
    /**
     * Null until set; the setter keeps the caller's list itself, so later changes to that list
     * show through the getter.
     */
    private List<LocalisationDonneesSaleuse> listeLocalisationDonneesSaleuse;
    private double largeurTravail;
    private int debitSel;
    private String equipier;
    // Dernière donnée saleuse reçue
    private int debitSaumure;
    /**
     * kmParcouru and the readings after it default to 0, so a reading never received looks the
     * same as a zero reading.
     */
    private double kmParcouru;
    private double kmSale;
    private double temperatureSol;
    private double temperatureAir;
    private double humiditeAir;
    /**
     * lameBaissee is an int rather than a boolean, so any integer is accepted and its meaning is
     * left to callers.
     */
    private int lameBaissee;
    private double embrayageSaumure;
    private double embrayageSaleuse;
    private double temperatureRose;
    /**
     * idsPatrouillesAgreg starts null, so callers must check for null before iterating it.
     */
    private List<String> idsPatrouillesAgreg;
    private String viseePar;
    /**
     * A boxed Long so that null can mark the unset state; estVisee tests exactly that null, and
     * unboxing it into a long while null throws NullPointerException.
     */
    private Long datePatrouilleVisee;
    /**
     * publie is a plain boolean defaulting to false, independent of the visee fields.
     */
    private boolean publie;
    private MapDescription parametres;
    //info sur le cap du vhcl
    private double cap = -1;
    /**
     * xOld and yOld are filled only by their own setters; setX and setY do not copy the earlier
     * values, so a caller that wants both must save them before overwriting x and y.
     */
    private double xOld;
    private double yOld;
    /**
     * Both flux flags start false and are independent; setting one never changes the other.
     */
    private boolean wazeFluxIncidents = false;
    private boolean wazeFluxESH = false;
	/**
	 * Null until set; the Calendar is stored by reference, so changing it elsewhere changes what
	 * getDateArriveeSite returns.
	 */
	private Calendar dateArriveeSite;

    public double getTemperatureRose() {
        return temperatureRose;
    }

    public void setTemperatureRose(double temperatureRose) {
        this.temperatureRose = temperatureRose;
    }

    public double getEmbrayageSaumure() {
        return embrayageSaumure;
    }

    public void setEmbrayageSaumure(double embrayageSaumure) {
        this.embrayageSaumure = embrayageSaumure;
    }

    public double getEmbrayageSaleuse() {
        return embrayageSaleuse;
    }

    public void setEmbrayageSaleuse(double embrayageSaleuse) {
        this.embrayageSaleuse = embrayageSaleuse;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getPr() {
        return pr;
    }

    public void setPr(int pr) {
        this.pr = pr;
    }

    public int getAbspr() {
        return abspr;
    }

    public void setAbspr(int abspr) {
        this.abspr = abspr;
    }

    public long getDatePosition() {
        return datePosition;
    }

    public void setDatePosition(long datePosition) {
        this.datePosition = datePosition;
    }

    public long getDebutPatrouille() {
        return debutPatrouille;
    }

    public void setDebutPatrouille(long debutPatrouille) {
        this.debutPatrouille = debutPatrouille;
    }

    public String getChauffeur() {
        return chauffeur;
    }

    public void setChauffeur(String chauffeur) {
        this.chauffeur = chauffeur;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImmatriculation() {
        return immatriculation;
    }

    public void setImmatriculation(String immatriculation) {
        this.immatriculation = immatriculation;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getModuleMetier() {
        return moduleMetier;
    }

    public void setModuleMetier(int moduleMetier) {
        this.moduleMetier = moduleMetier;
    }

    public int getEtat() {
        return etat;
    }

    public void setEtat(int etat) {
        this.etat = etat;
    }

    public int getIconeMarque() {
        return iconeMarque;
    }

    public void setIconeMarque(int iconeMarque) {
        this.iconeMarque = iconeMarque;
    }

    public String getNomMarque() {
        return nomMarque;
    }

    public void setNomMarque(String nomMarque) {
        this.nomMarque = nomMarque;
    }

    public String getCentre() {
        return centre;
    }

    public void setCentre(String centre) {
        this.centre = centre;
    }

    public String getDelegation() {
        return delegation;
    }

    public void setDelegation(String delegation) {
        this.delegation = delegation;
    }

    public String getAxe() {
        return axe;
    }

    public void setAxe(String axe) {
        this.axe = axe;
    }

    public String getIdPatrouille() {
        return idPatrouille;
    }

    public void setIdPatrouille(String idPatrouille) {
        this.idPatrouille = idPatrouille;
    }

    public String getMcigId() {
        return mcigId;
    }

    public void setMcigId(String mcigId) {
        this.mcigId = mcigId;
    }

    public long getFinPatrouille() {
        return finPatrouille;
    }

    /**
     * Passing -1 puts finPatrouille back in the unset state it starts in.
     */
    public void setFinPatrouille(long finPatrouille) {
        this.finPatrouille = finPatrouille;
    }

    public int getDebitSel() {
        return debitSel;
    }

    public void setDebitSel(int debitSel) {
        this.debitSel = debitSel;
    }

    public int getDebitSaumure() {
        return debitSaumure;
    }

    public void setDebitSaumure(int debitSaumure) {
        this.debitSaumure = debitSaumure;
    }

    public double getLargeurTravail() {
        return largeurTravail;
    }

    public void setLargeurTravail(double largeurTravail) {
        this.largeurTravail = largeurTravail;
    }

    public int getVitesse() {
        return vitesse;
    }

    /**
     * Passing -1 restores the unset marker the field starts with.
     */
    public void setVitesse(int vitesse) {
        this.vitesse = vitesse;
    }

    public double getKmParcouru() {
        return kmParcouru;
    }

    public void setKmParcouru(double kmParcouru) {
        this.kmParcouru = kmParcouru;
    }

    public double getKmSale() {
        return kmSale;
    }

    public void setKmSale(double kmSale) {
        this.kmSale = kmSale;
    }

    public double getTemperatureSol() {
        return temperatureSol;
    }

    public void setTemperatureSol(double temperatureSol) {
        this.temperatureSol = temperatureSol;
    }

    public double getTemperatureAir() {
        return temperatureAir;
    }

    public void setTemperatureAir(double temperatureAir) {
        this.temperatureAir = temperatureAir;
    }

    public double getHumiditeAir() {
        return humiditeAir;
    }

    public void setHumiditeAir(double humiditeAir) {
        this.humiditeAir = humiditeAir;
    }

    public int getLameBaissee() {
        return lameBaissee;
    }

    public void setLameBaissee(int lameBaissee) {
        this.lameBaissee = lameBaissee;
    }

    public String getCommune() {
        return commune;
    }

    public void setCommune(String commune) {
        this.commune = commune;
    }

    public String getEquipier() {
        return equipier;
    }

    public void setEquipier(String equipier) {
        this.equipier = equipier;
    }

    public String getCch() {
        return cch;
    }

    public void setCch(String cch) {
        this.cch = cch;
    }

    public String getIdCircuit() {
        return idCircuit;
    }

    public void setIdCircuit(String idCircuit) {
        this.idCircuit = idCircuit;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public boolean isPublie() {
        return publie;
    }

    public void setPublie(boolean publie) {
        this.publie = publie;
    }

    public List<LocalisationDonneesSaleuse> getListeLocalisationDonneesSaleuse() {
        return listeLocalisationDonneesSaleuse;
    }

    public void setListeLocalisationDonneesSaleuse(List<LocalisationDonneesSaleuse> listeLocalisationDonneesSaleuse) {
        this.listeLocalisationDonneesSaleuse = listeLocalisationDonneesSaleuse;
    }

    public List<String> getIdsPatrouillesAgreg() {
        return idsPatrouillesAgreg;
    }

    public void setIdsPatrouillesAgreg(List<String> idsPatrouillesAgreg) {
        this.idsPatrouillesAgreg = idsPatrouillesAgreg;
    }

    public Long getDatePatrouilleVisee() {
        return datePatrouilleVisee;
    }

    /**
     * Passing null makes estVisee return false again.
     */
    public void setDatePatrouilleVisee(Long datePatrouilleVisee) {
        this.datePatrouilleVisee = datePatrouilleVisee;
    }

    public String getViseePar() {
        return viseePar;
    }

    public void setViseePar(String viseePar) {
        this.viseePar = viseePar;
    }

    /**
     * True exactly when datePatrouilleVisee is non-null; viseePar is not consulted, so a set
     * viseePar with a null date still gives false.
     */
    public boolean estVisee() {
        if (this.datePatrouilleVisee != null) {
            return true;
        } else {
            return false;
        }

    }

    public MapDescription getParametres() {
        return parametres;
    }

    /**
     * Stores the given MapDescription reference as parametres with no copy or check.
     */
    public void setParametres(MapDescription mapDescription) {
        this.parametres = mapDescription;
    }

    public double getCap() {
        return cap;
    }

    public void setCap(double cap) {
        this.cap = cap;
    }

    /**
     * getXOld and getYOld return whatever was last set, or 0 if nothing was.
     */
    public double getXOld() {
        return xOld;
    }

    public void setXOld(double xOld) {
        this.xOld = xOld;
    }

    public double getYOld() {
        return yOld;
    }

    public void setYOld(double yOld) {
        this.yOld = yOld;
    }

    public boolean isWazeFluxIncidents() {
        return wazeFluxIncidents;
    }

    public void setWazeFluxIncidents(boolean wazeFluxIncidents) {
        this.wazeFluxIncidents = wazeFluxIncidents;
    }

    public boolean isWazeFluxESH() {
        return wazeFluxESH;
    }

    public void setWazeFluxESH(boolean wazeFluxESH) {
        this.wazeFluxESH = wazeFluxESH;
    }

	public Calendar getDateArriveeSite() {
		return dateArriveeSite;
	}

	public void setDateArriveeSite(Calendar dateArriveeSite) {
		this.dateArriveeSite = dateArriveeSite;
	}

}
