/*
 * Contract for one form field: its name, label, tab, display height and restrictions; the typed
 * value it currently holds; turning that value into name/value string pairs; parsing text back
 * into a value; building a view through a factory; and flags for required, hidden, document or
 * image content.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

import java.io.Serializable;
import java.util.List;

public interface Champ extends Serializable {

    String getLibelle();

    String getNom();

    String getOnglet();

    List<String[]> valueOf();

    List<String[]> valueOf(ValeurChamp valeurChamp);

    void setHauteur(int hauteur);

    int getHauteur();

    /**
     * Implementations pass themselves to the factory, so the factory decides what kind of view
     * object comes back.
     */
    Object getView(IComposantFactory viewFactory);

    void setRestrictions(List<Restriction> restrictions);

    List<Restriction> getRestrictions();

    ValeurChamp getValeurChamp();

    void setValeurChamp(ValeurChamp champ);

    ValeurChamp parseValeur(String texte);

    boolean aDocument();

    boolean aImage();

    boolean estObligatoire();

    boolean estCache();

}
