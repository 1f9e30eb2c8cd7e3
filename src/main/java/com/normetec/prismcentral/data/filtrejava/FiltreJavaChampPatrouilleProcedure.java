/*
 * Filters events on a ValeurChampPatrouilleProcedure field found by name. Depending on methode, it
 * compares either the field's competence or its urgency flag, and a leading "!" on the filter
 * value negates the competence test.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampPatrouilleProcedure;

public class FiltreJavaChampPatrouilleProcedure extends FiltreJavaChamp {

    private String methode;

    public FiltreJavaChampPatrouilleProcedure(Nature nature, String nom, String methode, String valeur) {
        super(nature, nom, valeur);
        this.methode = methode;
        System.out.println(nom + " " + valeur);
    }

    @Override
    public boolean accept(Evenement ev) {
        // une valeur commençant par "!" est une négation
        boolean suit = getValeur().toString().startsWith("!");

        // The starting result is true for a negated value and false otherwise. For any methode
        // other than the two below, it is returned unchanged.
        ValeurChamp valeurChamp = getValeurChamp(nom, ev);
        if (valeurChamp == null) {
            return false;
        }
        if (methode.equals("pp-competence")) {
            if (getValeur().toString().startsWith("!")) {
                // For "!X", a competence of "X" turns the result false, and any other competence
                // leaves it true.
                if (getValeur().toString().substring(1).equals(((ValeurChampPatrouilleProcedure) valeurChamp).getCompetence())) {
                    suit = false;
                }

            }else {
                if (getValeur().toString().equals(((ValeurChampPatrouilleProcedure) valeurChamp).getCompetence())) {
                    suit = true;
                }

            }
        } else if (methode.equals("pp-urgence")) {
            // Boolean.parseBoolean gives true only for "true" in any case, so a value such as
            // "yes" matches events whose urgency is false.
            suit = Boolean.parseBoolean(getValeur().toString()) == ((ValeurChampPatrouilleProcedure) valeurChamp).isUrgence();
        }

        return suit;
    }

    @Override
    public String getNatureNom() {
        if (n == null) {
            return "";
        } else {
            return this.n.getCode();
        }
    }
}
