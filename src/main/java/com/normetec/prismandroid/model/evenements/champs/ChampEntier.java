/*
 * Models an integer field bounded by valeurMin and valeurMax, with a step and an optional
 * checkbox; its state lives in a ValeurChampEntier holding the number and a checked flag. The
 * checked flag drives both export and import. valueOf emits the number only when it is checked,
 * and parseValeur marks the value checked only when the text parses as an int.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;

import java.util.ArrayList;
import java.util.List;

public class ChampEntier extends ChampAbstrait {

    private static final long serialVersionUID = 692630123514755339L;
    private ValeurChampEntier valeur;
    private int valeurMin;
    private int valeurMax;
    private int pas;
    private boolean checkbox;

    /**
     * Sets the checkbox option but leaves pas at 0 until setPas is called, whereas the
     * one-argument constructor uses range 0 to 50, step 1 and no checkbox.
     */
    public ChampEntier(String nom, int valeurMin, int valeurMax, boolean avecChekbox) {
        super(nom);
        this.valeur = new ValeurChampEntier(nom);
        this.valeurMin = valeurMin;
        this.valeurMax = valeurMax;
        this.checkbox = avecChekbox;
    }

    public ChampEntier(String nom) {
        super(nom);
        this.valeur = new ValeurChampEntier(nom);
        this.valeurMin = 0;
        this.valeurMax = 50;
        this.pas = 1;

    }

    public int getValeur() {
        return valeur.getValeur();
    }

    public void setValeur(int valeur) {
        this.valeur.setValeur(valeur);
    }

    public boolean isChecked() {
        return valeur.isChecked();
    }

    public void setChecked(boolean checked) {
        valeur.setChecked(checked);
    }

    @Override
    public Object getView(IComposantFactory composantFactory) {
        return composantFactory.createView(this);
    }

    @Override
    public ValeurChampEntier getValeurChamp() {
        return valeur;
    }

    @Override
    public void setValeurChamp(ValeurChamp valeur) {
        this.valeur = (ValeurChampEntier) valeur;
    }

    @Override
    public List<String[]> valueOf(ValeurChamp v) {
        List<String[]> l = new ArrayList<>();
        // An unchecked value exports an empty list, so the field is left out of the output rather
        // than sent with a number.
        if (((ValeurChampEntier) v).isChecked())
            l.add(ChampAbstrait.valueOf(this.nom, String.valueOf(((ValeurChampEntier) v).getValeur())));
        return l;
    }

    public int getValeurMin() {
        return valeurMin;
    }

    public void setValeurMin(int valeurMin) {
        this.valeurMin = valeurMin;
    }

    public int getValeurMax() {
        return valeurMax;
    }

    public void setValeurMax(int valeurMax) {
        this.valeurMax = valeurMax;
    }

    public boolean isCheckbox() {
        return checkbox;
    }

    public void setCheckbox(boolean checkbox) {
        this.checkbox = checkbox;
    }

    @Override
    public ValeurChampEntier parseValeur(String s) {
        ValeurChampEntier valChamp = new ValeurChampEntier(nom);
        // "42" gives 42, checked. "4x", an empty string or null make Integer.parseInt throw
        // NumberFormatException, which gives valeurMin, unchecked, and valueOf then omits it.
        try {
            valChamp.setValeur(Integer.parseInt(s));
            valChamp.setChecked(true);
        } catch (NumberFormatException e) {
            valChamp.setValeur(this.getValeurMin());
            valChamp.setChecked(false);
        }
        return valChamp;
    }

    public int getPas() {
        return pas;
    }

    public void setPas(int pas) {
        this.pas = pas;
    }

}
