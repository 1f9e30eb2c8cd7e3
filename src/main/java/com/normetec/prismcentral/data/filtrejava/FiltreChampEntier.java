/*
 * Filters events by an integer field. An event passes when every restriction attached to the field
 * accepts and the field's value is at least the filter's threshold. The threshold is fixed at
 * construction, either given directly or parsed from the first string of a list.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;

import java.util.List;

public class FiltreChampEntier extends FiltreJavaChampDynamique {


    public FiltreChampEntier(Nature nature, Champ champ, List<String> valeur) {
        super(nature, champ, getValeur(valeur));
    }

    public FiltreChampEntier(Nature nature, Champ champ, int valeur) {
        super(nature, champ, valeur);
    }

    @Override
    public boolean accept(Evenement evenement) {

        ValeurChampEntier valeurChamp = (ValeurChampEntier) getValeurChamp(champ.getNom(), evenement);
        if (valeurChamp != null) {

            /*restrictions sur les valeurs de champs*/
            if (champ.getRestrictions() != null) {
                for (Restriction restriction : MetierCommun.getRestrictionsValeurChamp(champ)) {
                    if (!restriction.accept(getValeurChamp(restriction.getNomChamp(), evenement))) {
                        return false;
                    }
                }
            }
            // The threshold is inclusive: with a threshold of 5, a field value of 5 passes and 4
            // fails.
            if (valeurChamp.getValeur() >= (Integer) valeur) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the first string only, so ["12", "40"] yields 12. A null or empty list, or text such
     * as "abc" that Integer.parseInt rejects, yields 0.
     */
    private static int getValeur(List<String> valeur) {
        int valeurExtraite = 0;
        if (valeur != null && !valeur.isEmpty()) {
            try {
                valeurExtraite = Integer.parseInt(valeur.get(0));
            } catch (Exception e) {
            }
        }

        return valeurExtraite;
    }

}
