/*
 * Base for filters that identify their field by a name string. It holds that name, an optional
 * nature and the filter value that subclasses use in accept.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

public abstract class FiltreJavaChamp implements FiltreJava {


    protected String nom;
    protected Nature n;
    protected Object valeur;


    /**
     * This constructor leaves valeur null until setValeur is called.
     */
    public FiltreJavaChamp(Nature nature, String nom) {

        this.nom = nom;
        this.n = nature;
    }

    public FiltreJavaChamp(Nature nature, String nom, Object valeur) {
        this.nom = nom;
        this.valeur = valeur;
        this.n = nature;
    }

    @Override
    public String getChampNom() {
        return nom;
    }

    @Override
    public Object getValeur() {
        return valeur;
    }

    @Override
    public void setValeur(Object valeur) {
        this.valeur = valeur;
    }

    /**
     * Scans the event's field values in order and returns the first whose getChamp() equals nom,
     * or null when none does.
     */
    public ValeurChamp getValeurChamp(String nom, Evenement ev) {
        for (ValeurChamp valeurChamp : ev.getValeurNature().getValeurs()) {
            if (valeurChamp.getChamp().equals(nom)) {
                return valeurChamp;
            }
        }
        return null;
    }
}
