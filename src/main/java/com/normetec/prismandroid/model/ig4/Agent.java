/*
 * Holds one agent's data as a mutable bean: a name, a code, five text values for the trips between
 * base, intervention and site, and the working arrangement given both as text and as a Modalite
 * object. Every field starts null and changes only through its setter. No method checks or
 * converts a value, so any format rule for the time strings belongs to the code that fills and
 * reads them.
 */
package com.normetec.prismandroid.model.ig4;

public class Agent {

    private String nom;

    private String code;

    /**
     * Stored as raw text; nothing here parses these five values or orders them against each other.
     */
    private String departBase;

    private String departIntervention;

    private String departSite;

    private String arriveeSite;

    private String retourBase;

    /**
     * Kept apart from modaliteComplexe: setting one leaves the other untouched, so a reader
     * needing both must expect them to differ or one of them to be null.
     */
    private String modalite;

    private String rythme;
    
    private String centre;

    private String delegation;
    
    private Modalite modaliteComplexe;
    
    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDepartBase() {
        return departBase;
    }

    public void setDepartBase(String departBase) {
        this.departBase = departBase;
    }

    public String getDepartIntervention() {
        return departIntervention;
    }

    public void setDepartIntervention(String departIntervention) {
        this.departIntervention = departIntervention;
    }

    public String getArriveeSite() {
        return arriveeSite;
    }

    public void setArriveeSite(String arriveeSite) {
        this.arriveeSite = arriveeSite;
    }

    public String getDepartSite() {
        return departSite;
    }

    public void setDepartSite(String departSite) {
        this.departSite = departSite;
    }

    public String getRetourBase() {
        return retourBase;
    }

    public void setRetourBase(String retourBase) {
        this.retourBase = retourBase;
    }

    public String getModalite() {
        return modalite;
    }

    public void setModalite(String modalite) {
        this.modalite = modalite;
    }

    public String getRythme() {
        return rythme;
    }

    public void setRythme(String rythme) {
        this.rythme = rythme;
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

    public Modalite getModaliteComplexe() {
        return modaliteComplexe;
    }

    public void setModaliteComplexe(Modalite modaliteComplexe) {
        this.modaliteComplexe = modaliteComplexe;
    }
    
}
