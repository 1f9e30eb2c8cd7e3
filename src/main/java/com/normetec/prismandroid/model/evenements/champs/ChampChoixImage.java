/*
 * Single-choice list field whose options are shown as images, adding an image height and width to
 * the inherited choice list. A list made of the single entry "*" marks the options as dynamic
 * rather than fixed.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.List;

public class ChampChoixImage extends ChampDropListe {

    /**
     * A choice list made of this one entry marks the options as dynamic.
     */
    public static final String VALEURS_DYNAMIQUES = "*";

    private static final long serialVersionUID = -7594191017140461696L;
    private int largeurImage;
    private int hauteurImage;

    public static final int HAUTEUR_IMAGE_DEFAUT = 50;
    public static final int LARGEUR_IMAGE_DEFAUT = 50;

    public ChampChoixImage(String nom) {
        super(nom);
        // Replaces the inherited value object with a fresh single-choice value named after this
        // field.
        valeur = new ValeurChampCollectionChoixUnique(nom);
        hauteurImage = HAUTEUR_IMAGE_DEFAUT;
    }

    public int getHauteurImage() {
        return hauteurImage;
    }

    public void setHauteurImage(int hauteurImage) {
        this.hauteurImage = hauteurImage;
    }

    public Object getView(IComposantFactory viewFactory) {
        return viewFactory.createView(this);
    }

    public static boolean estDynamique(List<String> valeurs) {
        // True only for a list of exactly one element equal to "*": ["*"] gives true, while ["*",
        // "a"], an empty list and null give false.
        return valeurs != null && valeurs.size() == 1 && valeurs.get(0).equals(VALEURS_DYNAMIQUES);
    }

    public boolean estDynamique() {
        // Applies the static test to the inherited choice list.
        return estDynamique(valeurs);
    }

    public int getLargeurImage() {
        return largeurImage;
    }

    public void setLargeurImage(int largeurImage) {
        this.largeurImage = largeurImage;
    }

}
