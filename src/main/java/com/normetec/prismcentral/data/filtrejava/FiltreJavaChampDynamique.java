/*
 * Base for filters that keep the Champ object itself, together with its nature and filter value.
 * Subclasses read champ for its name and restrictions, and call getValeurChamp to fetch field
 * values from an event.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

public abstract class FiltreJavaChampDynamique implements FiltreJava {

    protected Nature nature;
    protected Champ champ;
    protected Object valeur;

    public FiltreJavaChampDynamique(Nature nature, Champ champ, Object valeur) {
        this.nature = nature;
        this.champ = champ;
        this.valeur = valeur;
    }

    public Champ getChamp() {
        return champ;
    }




    @Override
    public String getChampNom() {
        return champ.getNom();
    }

    /**
     * Nom de la nature *
     *
     * @return nature
     */
    @Override
    public String getNatureNom() {
        if (nature == null) {
            return "";
        } else {
            return this.nature.getCode();
        }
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
     * Any exception during the lookup becomes null, including a NullPointerException from a null
     * event or a null getValeurNature(). Subclasses treat null as a missing field and reject the
     * event.
     */
    public ValeurChamp getValeurChamp(String nom, Evenement ev) {
        try {
            return MetierCommun.getValeurChamp(ev.getValeurNature().getValeurs(), nom);
        }
        catch (Exception e){
            return null;
        }
    }
}
