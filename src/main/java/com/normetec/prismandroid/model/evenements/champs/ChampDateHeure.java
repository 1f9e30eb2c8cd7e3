/*
 * Date-and-time field that keeps day, month, year, hour, minute and a checked flag in a
 * ValeurChampDateHeure. Every accessor reads or writes that held value. It exports the value's
 * string form as one pair under the field's name and parses text through MetierCommun. A separate
 * display flag, on by default, says whether the checkbox is shown.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDateHeure;

import java.util.ArrayList;
import java.util.List;

public class ChampDateHeure extends ChampAbstrait {

    private static final long serialVersionUID = 2363653433225473728L;

    /**
     * Holds the date and time; created in the constructor so the accessors can be used at once.
     */
    protected ValeurChampDateHeure valeurChamp;

    /**
     * Starts true in the constructor; only setAfficheCheckBox turns it off.
     */
    protected boolean afficheCheckBox;


    public ChampDateHeure(String nom) {
        super(nom);
        valeurChamp = new ValeurChampDateHeure(nom);
        afficheCheckBox = true;
    }

    @Override
    public boolean equals(Object o) {
        // A String argument matches on the name. Any other object goes to the name-based equals of
        // ChampAbstrait.
        if (o instanceof String){
            return nom.equals(o);
        }else{
            return super.equals(o);
        }
    }

    public boolean isChecked() {
        return valeurChamp.isChecked();
    }

    public void setChecked(boolean checked) {
        valeurChamp.setChecked(checked);
    }

    @Override
    public List<String[]> valueOf() {
        return valueOf(getValeurChamp());
    }

    /**
     * Static with the same signature as ChampAbstrait's, so it hides it and builds the same
     * two-element pair.
     */
    public static String[] valueOf(String nom, String valeur) {
        return new String[]{nom, valeur};
    }

    @Override
    public Object getView(IComposantFactory viewFactory) {
        return viewFactory.createView(this);
    }

    @Override
    public ValeurChampDateHeure getValeurChamp() {
        return valeurChamp;
    }

    public void setValeurChamp(ValeurChamp valeurChamp) {
        // The cast throws ClassCastException for any value that is not a ValeurChampDateHeure.
        this.valeurChamp = (ValeurChampDateHeure) valeurChamp;
    }

    public int getHeure() {
        return valeurChamp.getHeure();
    }

    public int getMinute() {
        return valeurChamp.getMinute();
    }

    public void setHeure(int heure) {
        this.valeurChamp.setHeure(heure);
    }

    public void setMinute(int minute) {
        this.valeurChamp.setMinute(minute);
    }

    public int getJour() {
        return valeurChamp.getJour();
    }

    public int getAnnee() {
        return valeurChamp.getAnnee();
    }

    public int getMois() {
        return valeurChamp.getMois();
    }

    public void setJour(int jour) {
        this.valeurChamp.setJour(jour);
    }

    public void setAnnee(int annee) {
        this.valeurChamp.setAnnee(annee);
    }

    public void setMois(int mois) {
        this.valeurChamp.setMois(mois);
    }

    public List<String[]> valueOf(ValeurChamp valeurChamp) {
        // Always one pair; its value is the given ValeurChampDateHeure's getValeur() string, and
        // this field's own held value is not consulted.
        List<String[]> lv = new ArrayList<String[]>();
        lv.add(valueOf(this.nom, ((ValeurChampDateHeure) valeurChamp).getValeur()));
        return lv;
    }

    @Override
    public ValeurChampDateHeure parseValeur(String valeur) {
        // The conversion from text is done by MetierCommun, which also receives this field.
        return MetierCommun.getValeurChampDateHeure(this, valeur);

    }

    public boolean isAfficheCheckBox() {
        return afficheCheckBox;
    }

    public void setAfficheCheckBox(boolean afficheCheckBox) {
        this.afficheCheckBox = afficheCheckBox;
    }
}
