/*
 * Models a time-of-day field backed by a ValeurChampHeure that stores hour, minute and a checked
 * flag; the getters and setters forward to that value object. Export writes the value's own text
 * under the field name. Parsing is delegated to MetierCommun.getValeurChampHeure.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;

import java.util.ArrayList;
import java.util.List;

public class ChampHeure extends ChampAbstrait {


    private static final long serialVersionUID = 2363653433225473728L;
    /**
     * Protected so subclasses can read or swap the value directly; the constructor creates it
     * under the field name.
     */
    protected ValeurChampHeure valeurChamp;

    public ChampHeure(String nom) {
        super(nom);
        valeurChamp = new ValeurChampHeure(nom);
    }

    public int getHeure() {
        return valeurChamp.getHeure();
    }

    public int getMinute() {
        return valeurChamp.getMinute();
    }

    public void setHeure(int heure) {
        valeurChamp.setHeure(heure);
    }

    public void setMinute(int minute) {
        valeurChamp.setMinute(minute);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof String) { // Simplification pour les recherches par nom de champ
            return nom.equals(obj);
        } else
            return super.equals(obj);
    }


    /**
     * Exports the field's current value object, which setValeurChamp may have replaced.
     */
    @Override
    public List<String[]> valueOf() {
        return valueOf(getValeurChamp());
    }

    /**
     * Builds a two-element pair, name then value. valueOf(ValeurChamp) below calls
     * ChampAbstrait.valueOf explicitly rather than this method.
     */
    public static String[] valueOf(String nomChamp, String valeur) {
        return new String[]{nomChamp, valeur};
    }


    @Override
    public Object getView(IComposantFactory composantFactory) {
        return composantFactory.createView(this);
    }

    @Override
    public ValeurChampHeure getValeurChamp() {
        return valeurChamp;
    }

    public boolean isChecked() {
        return valeurChamp.isChecked();
    }

    public void setChecked(boolean checked) {
        valeurChamp.setChecked(checked);
    }

    @Override
    public void setValeurChamp(ValeurChamp valeur) {

        this.valeurChamp = (ValeurChampHeure) valeur;
    }

    @Override
    public List<String[]> valueOf(ValeurChamp v) {
        // Unlike ChampEntier, this always emits exactly one entry, whatever the checked flag.
        List<String[]> l = new ArrayList<>();
        l.add(ChampAbstrait.valueOf(this.nom, ((ValeurChampHeure) v).getValeur()));
        return l;
    }

    @Override
    public ValeurChampHeure parseValeur(String s) {
        return MetierCommun.getValeurChampHeure(this, s);
    }

}
