/*
 * Text field that also carries the settings of a layer lookup: a layer name, a search distance and
 * an integer field reference, each a plain property with no logic beyond storage.
 */
package com.normetec.prismandroid.model.evenements.champs;

public class ChampCoucheBox extends ChampTexte {

    private static final long serialVersionUID = 1608919376441644084L;

    private String nomCouche;

    private double distanceRecherche;

    private int champCouche;

    public ChampCoucheBox(String nom) {
        super(nom);
    }

    public Object getView (IComposantFactory factory){
        // Passing this with its own static type decides at compile time which createView overload
        // runs.
        return factory.createView(this);
    }


    public String getNomCouche() {
        return nomCouche;
    }

    public void setNomCouche(String nomCouche) {
        this.nomCouche = nomCouche;
    }

    public int getChampCouche() {
        return champCouche;
    }

    public void setChampCouche(int champCouche) {
        this.champCouche = champCouche;
    }

    public double getDistanceRecherche() {
        return distanceRecherche;
    }

    public void setDistanceRecherche(double distanceRecherche) {
        this.distanceRecherche = distanceRecherche;
    }
}
