/*
 * Holds one reading of a surveillance point, kept mostly as strings plus a start timestamp and
 * identifiers. Lombok generates the getters, setters, equals and hashCode. Beans sort by point
 * name, then by reading time, with case ignored.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * equals and hashCode use every field, but compareTo looks only at nomPoint and heureReleve. Two
 * beans can compare as 0 and still be unequal, so a TreeSet keeps only one of them.
 */
@EqualsAndHashCode
public class SurveillanceVHPointBean implements Comparable<SurveillanceVHPointBean> {

    @Setter @Getter private String nomPoint;
    @Setter @Getter private String axe;
    @Setter @Getter private String heureAppel;
    @Setter @Getter private String heureReleve;
    @Setter @Getter private String tempS;
    @Setter @Getter private String tempA;
    @Setter @Getter private String etatCh;
    @Setter @Getter private String etatCiel;
    @Setter @Getter private String notes;
    @Setter @Getter private String remarquesPourRDI;

    @Setter @Getter private String circuitVerglas;  // circuit verglas dont le point fait partie

    // issue du circuit et de la délégation de la surveillance
    @Setter @Getter private String circuit;
    @Setter @Getter private String delegation;
    @Setter @Getter private String centre;


    @Setter @Getter private Timestamp timestampDebut;
    @Setter @Getter private String mcigId;
    @Setter @Getter private String idPatrouille;


    /**
     * Sets the compared and printed strings to "" so that compareTo and toString work on a fresh
     * bean. circuit, delegation, centre and timestampDebut stay null.
     */
    public SurveillanceVHPointBean() {
        this.nomPoint = "";
        this.axe = "";
        this.heureAppel = "";
        this.heureReleve = "";
        this.tempS = "";
        this.tempA = "";
        this.etatCh = "";
        this.etatCiel = "";
        this.notes = "";
        this.remarquesPourRDI = "";
        this.circuitVerglas = "";
        this.mcigId = "";
        this.idPatrouille = "";
    }

    /**
     * circuitVerglas, mcigId and idPatrouille stay null here. compareTo throws
     * NullPointerException if nomPoint or heureReleve is passed as null.
     */
    public SurveillanceVHPointBean(String nomPoint, String axe, String heureAppel, String heureReleve, String tempS, String tempA, String etatCh, String etatCiel, String notes, String remarquesPourRDI) {
        this.nomPoint = nomPoint;
        this.axe = axe;
        this.heureAppel = heureAppel;
        this.heureReleve = heureReleve;
        this.tempS = tempS;
        this.tempA = tempA;
        this.etatCh = etatCh;
        this.etatCiel = etatCiel;
        this.notes = notes;
        this.remarquesPourRDI = remarquesPourRDI;
    }

   @Override
   public int compareTo(SurveillanceVHPointBean s) {
       // For example, "P1" and "p1" tie and fall through to heureReleve. Times compare as text, so
       // "9:05" sorts after "10:00".
       int c = this.nomPoint.compareToIgnoreCase(s.nomPoint);
       if (c == 0) {
           c = this.heureReleve.compareToIgnoreCase(s.heureReleve);
       }
       return c;
   }

   @Override
   public String toString() {
       // circuit, delegation, centre and timestampDebut are not printed.
       return "SurveillanceVHPointBean{nomPoint='" + nomPoint + "', axe='" + axe + "', heureAppel='" + heureAppel
               + "', heureReleve='" + heureReleve + "', tempS='" + tempS + "', tempA='" + tempA + "', etatCh='"
               + etatCh + "', etatCiel='" + etatCiel + "', notes='" + notes + "', remarquesPourRDI='"
               + remarquesPourRDI + "', circuitVerglas='" + circuitVerglas + "', mcigId='" + mcigId
               + "', idPatrouille='" + idPatrouille + "'}";
   }

}
