/*
 * Models a field holding image data as bytes in a ValeurChampImages. getValeurChamp and addValeur
 * create that value on first need under the name "images", while getImage never creates it and
 * returns null until then. On export the bytes are Base64-encoded into a single name/value entry.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class ChampImages extends ChampAbstrait {

    private static final long serialVersionUID = 2030140757760439890L;

    protected ValeurChampImages valeurChamp;

    protected boolean galleryEnable;
    protected boolean cameraEnable;
    protected boolean multiplePhotoEnable;

    public ChampImages(String nom) {
        super(nom);
    }

    @Override
    public Object getView(IComposantFactory composantFactory) {
        return composantFactory.createView(this);

    }

    @Override
    public ValeurChampImages getValeurChamp() {
        if (valeurChamp == null) {
            valeurChamp = new ValeurChampImages("images");
        }
        return valeurChamp;
    }

    @Override
    public void setValeurChamp(ValeurChamp valeur) {
        this.valeurChamp = (ValeurChampImages) valeur;
    }

    @Override
    public boolean aImage() {
        // Always true, so callers can tell that this field type carries image data.
        return true;
    }

    @Override
    public List<String[]> valueOf(ValeurChamp v) {

        List<String[]> l = new ArrayList<>();
        ValeurChampImages valeurChampImages = (ValeurChampImages) v;
        // A null value exports an empty list instead of an entry.
        if (valeurChampImages != null) {
            String x = Base64.getEncoder().encodeToString(valeurChampImages.getValeur());
            l.add(ChampAbstrait.valueOf(this.nom, x));
        }
        return l;
    }

    @Override
    public ValeurChampImages parseValeur(String s) {
        // The text is passed straight to the constructor; it is not Base64-decoded here.
        return new ValeurChampImages(s);
    }

    // TOCHECK: Utilisation de cette sortie ?
    public void addImage(String absolutePath) {

    }

    public byte[] getImage () {
        if(valeurChamp != null){
            return valeurChamp.getValeur();
        }
        return null;
    }


    /**
     * Creates the value lazily, as getValeurChamp does, so bytes can be added before any value has
     * been set.
     */
    public void addValeur(byte[] b) {
        if (valeurChamp == null) {
            valeurChamp = new ValeurChampImages("images");
        }


        valeurChamp.addValeur(b);
    }
}
