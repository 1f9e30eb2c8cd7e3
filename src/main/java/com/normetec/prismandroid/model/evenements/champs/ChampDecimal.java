/*
 * Numeric field bounded by a minimum and maximum, with a step size and an optional checkbox. The
 * number and its checked flag live in a ValeurChampDecimal. The value is exported only while it is
 * checked. Setting the step also sets how many decimals are shown.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDecimal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChampDecimal extends ChampAbstrait {

    private static final long serialVersionUID = 692630123514755339L;

    /**
     * The no-argument constructor sets these to 0, 50 and 1. The four-argument one sets the bounds
     * and leaves pas at 0.
     */
    private double valeurMin;
    private double valeurMax;
    private double pas;

    private ValeurChampDecimal valeur;
    private boolean checkbox;
    /**
     * Starts at 1 and is changed only by setPas.
     */
    private int nbDecimal = 1;

    public ChampDecimal(String nom) {
        super(nom);
        valeur = new ValeurChampDecimal(nom);
        valeurMin = 0d;
        valeurMax = 50d;
        pas = 1d;
    }

    public ChampDecimal(String nom, double valeurMin, double valeurMax, boolean checkbox) {
        super(nom);
        valeur = new ValeurChampDecimal(nom);
        // The value starts at the lower bound; its checked flag is left as ValeurChampDecimal sets
        // it.
        this.valeur.setValeur(valeurMin);
        this.valeurMin = valeurMin;
        this.valeurMax = valeurMax;
        this.checkbox = checkbox;
    }

    public double getValeur() {
        return valeur.getValeur();
    }

    public void setValeur(double valeur) {
        this.valeur.setValeur(valeur);
    }

    public boolean isChecked() {
        return valeur.isChecked();
    }

    public void setChecked(boolean checked) {
        this.valeur.setChecked(checked);
    }

    public Object getView(IComposantFactory factory) {
        return factory.createView(this);
    }

    @Override
    public ValeurChampDecimal getValeurChamp() {
        return valeur;
    }

    @Override
    public void setValeurChamp(ValeurChamp valeurChamp) {
        this.valeur = (ValeurChampDecimal) valeurChamp;
    }

    @Override
    public List<String[]> valueOf(ValeurChamp valeurChamp) {
        List<String[]> lv = new ArrayList<String[]>();
        ValeurChampDecimal valeurChampDecimal = (ValeurChampDecimal) valeurChamp;
        // An unchecked value gives an empty list. A checked 2.5 gives {nom, "2.5"}, and a checked
        // 3 gives {nom, "3.0"}, following String.valueOf(double).
        if (valeurChampDecimal.isChecked()) {
            lv.add(valueOf(this.nom, String.valueOf(valeurChampDecimal.getValeur())));
        }
        return lv;
    }

    public double getValeurMin() {
        return valeurMin;
    }

    public void setValeurMin(double valeurMin) {
        this.valeurMin = valeurMin;
    }

    public double getValeurMax() {
        return valeurMax;
    }

    public void setValeurMax(double valeurMax) {
        this.valeurMax = valeurMax;
    }

    public boolean isCheckbox() {
        return checkbox;
    }

    public void setCheckbox(boolean checkbox) {
        this.checkbox = checkbox;
    }

    @Override
    public ValeurChampDecimal parseValeur(String valeur) {
        ValeurChampDecimal valeurChamp = new ValeurChampDecimal(nom);
        try {
            valeurChamp.setValeur(Double.parseDouble(valeur));
            valeurChamp.setChecked(true);
        } catch (NumberFormatException e) {
            valeurChamp.setValeur(getValeurMin());
            valeurChamp.setChecked(false);
        }
        return valeurChamp;
    }

    public double getPas() {
        return pas;
    }

    public void setPas(double pas) {
        this.pas = pas;

        // le nombre de décimales affichées suit la précision du pas
        try {
            // BigDecimal.valueOf goes through Double.toString, so a step of 0.25 gives scale 2
            // (two decimals), and steps of 1 or 10 give "1.0" and "10.0", scale 1. A step like
            // 1e10 gives a negative scale and leaves nbDecimal as it was. NaN or infinity makes
            // valueOf throw; that is swallowed and nbDecimal is kept.
            BigDecimal bd = BigDecimal.valueOf(pas);
            int scale = bd.scale();
            if (scale > 0) {
                nbDecimal = scale;
            }
        } catch (Exception e) {
        }
    }

    public int getNbDecimal() {
        return nbDecimal;
    }
}
