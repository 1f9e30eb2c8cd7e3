/*
 * Mutable holder for two strings, erf and snm, and a Vector of Coordonnees; the setter keeps the
 * caller's Vector itself, so later changes to it show through getCoordonnees, which returns null
 * until set.
 */
package com.normetec.prismcentral.beans;

import java.util.Vector;

public class Troncon {

    private String erf;
    private String snm;
    private Vector<Coordonnees> coordonnees;

    public String getErf() {
        return erf;
    }

    public void setErf(String erf) {
        this.erf = erf;
    }

    public String getSnm() {
        return snm;
    }

    public void setSnm(String snm) {
        this.snm = snm;
    }

    public Vector<Coordonnees> getCoordonnees() {
        return coordonnees;
    }

    public void setCoordonnees(Vector<Coordonnees> coordonnees) {
        this.coordonnees = coordonnees;
    }

}
