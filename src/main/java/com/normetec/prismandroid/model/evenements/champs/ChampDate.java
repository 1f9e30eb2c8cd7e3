/*
 * Date field whose day, month, year and checked flag are kept in a ValeurChampDate. Each date
 * accessor reads or writes that held value. It exports the value's own string form under the
 * field's name, and it parses text through MetierCommun, passing itself along.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDate;

import java.util.ArrayList;
import java.util.List;

public class ChampDate extends ChampAbstrait {

    private static final long serialVersionUID = 2363653433225473728L;

    /**
     * Holds the date; created in the constructor, so the accessors can be called right away.
     */
    protected ValeurChampDate valeurChamp;

    public ChampDate(String nom) {
        super(nom);
        valeurChamp = new ValeurChampDate(nom);
    }

    public boolean isChecked() {
        return valeurChamp.isChecked();
    }

    public void setChecked(boolean checked) {
        valeurChamp.setChecked(checked);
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

    @Override
    public boolean equals(Object o) {
        // A String argument matches on the name. Anything else goes to the name-based comparison
        // in ChampAbstrait.
        if (o instanceof String){
            return nom.equals(o);
        }else{
            return super.equals(o);
        }
    }

    @Override
    public List<String[]> valueOf() {
        return valueOf(getValeurChamp());
    }

    /**
     * Static and with the same signature, so it hides ChampAbstrait's version and builds the same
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
    public ValeurChampDate getValeurChamp() {
        return valeurChamp;
    }

    public void setValeurChamp(ValeurChamp valeurChamp) {
        this.valeurChamp = (ValeurChampDate) valeurChamp;
    }

    @Override
    public List<String[]> valueOf(ValeurChamp valeurChamp) {
        // Always one pair, whose value is the string that the given ValeurChampDate returns from
        // getValeur().
        List<String[]> lv = new ArrayList<String[]>();
        lv.add(valueOf(this.nom, ((ValeurChampDate) valeurChamp).getValeur()));
        return lv;
    }

    @Override
    public ValeurChampDate parseValeur(String valeur) {
        // The text is converted by MetierCommun, which receives this field as well.
        return MetierCommun.getValeurChampDate(this, valeur);

    }
}
