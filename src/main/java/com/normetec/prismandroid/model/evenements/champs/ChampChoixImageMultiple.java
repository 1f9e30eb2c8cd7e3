/*
 * Multiple-choice checkbox field whose options are shown as images, adding image height and width
 * and a flag for showing the text label next to each image. Both image sizes start at 50. As with
 * the single-choice variant, a choice list made only of "*" marks the options as dynamic.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

import java.util.List;

public class ChampChoixImageMultiple extends ChampMultiCheckBox {

    public static final String VALEURS_DYNAMIQUES = "*";

    private static final long serialVersionUID = -7594191017140461696L;

    public static final int HAUTEUR_IMAGE_DEFAUT = 50;
    public static final int LARGEUR_IMAGE_DEFAUT = 50;

    private int hauteurImage;

    private int largeurImage;
    /**
     * Defaults to false; only setAfficheLibelle turns it on.
     */
    private boolean afficheLibelle = false;

    public ChampChoixImageMultiple(String nom) {
        super(nom);
        // Replaces the inherited value object with a fresh multi-checkbox value named after this
        // field.
        valeur = new ValeurChampMultiCheckBox(nom);
        hauteurImage = HAUTEUR_IMAGE_DEFAUT;
        largeurImage = LARGEUR_IMAGE_DEFAUT;
    }

    public int getHauteurImage() {
        return hauteurImage;
    }

    public void setHauteurImage(int hauteurImage) {
        this.hauteurImage = hauteurImage;
    }

    public Object getView(IComposantFactory viewFactory) {
        // Re-declared so that this is passed with its own static type, which decides at compile
        // time which createView overload runs.
        return viewFactory.createView(this);
    }

    public static boolean estDynamique(List<String> valeurs) {
        // True only for a list of exactly one element equal to "*": ["*"] gives true, while ["*",
        // "b"], an empty list and null give false.
        return valeurs != null && valeurs.size() == 1 && valeurs.get(0).equals(VALEURS_DYNAMIQUES);
    }

    public boolean estDynamique() {
        return estDynamique(valeurs);
    }

    public boolean isAfficheLibelle() {
        return afficheLibelle;
    }

    public void setAfficheLibelle(boolean afficheLibelle) {
        this.afficheLibelle = afficheLibelle;
    }


    public int getLargeurImage() {
        return largeurImage;
    }

    public void setLargeurImage(int largeurImage) {
        this.largeurImage = largeurImage;
    }
}
