/*
 * A ChampTexte subtype that also carries a field name string and a display flag. Its getView
 * passes itself to the component factory's createView.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;

public class ComposantSystemeManager extends ChampTexte {
    private String champ;
    private boolean affichage;

    public ComposantSystemeManager(String type) {
        super(type);

    }

    @Override
    public Object getView(IComposantFactory composantFactory) {
        return composantFactory.createView(this);
    }

    public String getChamp() {
        return champ;
    }

    public void setChamp(String champ) {
        this.champ = champ;
    }

    public void setAffichage(boolean affichage) {
        this.affichage = affichage;
    }

    public boolean isAffichage() {
        return affichage;
    }
}
