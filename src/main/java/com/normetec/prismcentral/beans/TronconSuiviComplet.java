/*
 * Carries one record as plain fields, each with its own getter and setter and no logic between
 * them, so every value is stored and returned as given. Coordinates exist twice, as parallel float
 * arrays x and y and as the coordonnees string, and nothing keeps the two in step. The arrays are
 * stored by reference, so changing one after setX or setY also changes what the bean returns.
 */
package com.normetec.prismcentral.beans;

/**
 * Classe de transfert du fichier SuiviComplet
 *
 */
public class TronconSuiviComplet {

    private String id;
    private String cch;
    /**
     * Nothing checks that x and y have the same length, so code that reads them as index-matched
     * pairs must handle a mismatch itself.
     */
    private float[] x;
    private float[] y;
    private String axe;
    /**
     * dateDebut and dateFin default to 0, so a zero value cannot be told apart from a date that
     * was never set.
     */
    private long dateDebut;
    private long dateFin;
    /**
     * prDebut and prFin start at -1 instead of 0, giving a marker for an unset bound; the
     * distancePr fields below have no such marker and read 0 when unset.
     */
    private int prDebut = -1;
    private int prFin = -1;
    private long distancePrDebut;
    private long distancePrFin;
    /**
     * longueur, etat and sens are bare ints with no range check, so any int, negative included, is
     * accepted.
     */
    private int longueur;
    private int etat;
    private int sens;
    private String mcig;
    private String zoneRoutiere;
    /**
     * idCircuit is an int here while VehiculeEnIntervention stores idCircuit as a String, so
     * moving the value between the two needs a conversion.
     */
    private int idCircuit;
    private int indice;
    private int seuilSalage;
    private int deneigement;
    private String idPatrouille;
    private String coordonnees;

    public String getCch() {
        return cch;
    }

    public void setCch(String cch) {
        this.cch = cch;
    }

    public float[] getX() {
        return x;
    }

    public void setX(float[] x) {
        this.x = x;
    }

    public float[] getY() {
        return y;
    }

    public void setY(float[] y) {
        this.y = y;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAxe() {
        return axe;
    }

    public void setAxe(String axe) {
        this.axe = axe;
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

    public int getPrDebut() {
        return prDebut;
    }

    public void setPrDebut(int prDebut) {
        this.prDebut = prDebut;
    }

    public int getPrFin() {
        return prFin;
    }

    public void setPrFin(int prFin) {
        this.prFin = prFin;
    }

    public long getDistancePrDebut() {
        return distancePrDebut;
    }

    public void setDistancePrDebut(long distancePrDebut) {
        this.distancePrDebut = distancePrDebut;
    }

    public long getDistancePrFin() {
        return distancePrFin;
    }

    public void setDistancePrFin(long distancePrFin) {
        this.distancePrFin = distancePrFin;
    }

    public int getLongueur() {
        return longueur;
    }

    public void setLongueur(int longueur) {
        this.longueur = longueur;
    }

    public int getEtat() {
        return etat;
    }

    public void setEtat(int etat) {
        this.etat = etat;
    }

    public int getSens() {
        return sens;
    }

    public void setSens(int sens) {
        this.sens = sens;
    }

    public String getMcig() {
        return mcig;
    }

    public void setMcig(String mcig) {
        this.mcig = mcig;
    }

    public String getZoneRoutiere() {
        return zoneRoutiere;
    }

    public void setZoneRoutiere(String zoneRoutiere) {
        this.zoneRoutiere = zoneRoutiere;
    }

    public int getIdCircuit() {
        return idCircuit;
    }

    public void setIdCircuit(int idCircuit) {
        this.idCircuit = idCircuit;
    }

    public int getIndice() {
        return indice;
    }

    public void setIndice(int indice) {
        this.indice = indice;
    }

    public int getSeuilSalage() {
        return seuilSalage;
    }

    public void setSeuilSalage(int seuilSalage) {
        this.seuilSalage = seuilSalage;
    }

    public int getDeneigement() {
        return deneigement;
    }

    public void setDeneigement(int deneigement) {
        this.deneigement = deneigement;
    }

    public String getIdPatrouille() {
        return idPatrouille;
    }

    public void setIdPatrouille(String idPatrouille) {
        this.idPatrouille = idPatrouille;
    }

    public String getCoordonnees() {
        return coordonnees;
    }

    public void setCoordonnees(String coordonnees) {
        this.coordonnees = coordonnees;
    }
}
