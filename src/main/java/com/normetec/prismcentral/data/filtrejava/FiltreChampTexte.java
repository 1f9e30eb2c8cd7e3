/*
 * Filters events by a text field: an event passes when all the field's restrictions accept and the
 * field's text contains any of the filter strings, ignoring case.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.util.List;

public class FiltreChampTexte extends FiltreJavaChampDynamique {



    public FiltreChampTexte(Nature nature, Champ champ, List<String> valeur) {
        super(nature, champ, valeur);
    }

    @Override
    public boolean accept(Evenement evenement) {
        ValeurChampTexte valeurChamp = (ValeurChampTexte) getValeurChamp(champ.getNom(), evenement);
        if (valeurChamp != null) {
            /*restrictions sur les valeurs de champs*/
            if (champ.getRestrictions() != null) {
                // A failing restriction rejects the event before any text is compared.
                for (Restriction restriction : MetierCommun.getRestrictionsValeurChamp(champ)) {
                    if (!restriction.accept(getValeurChamp(restriction.getNomChamp(), evenement))) {
                        return false;
                    }
                }
            }

            // One match is enough: field text "Fuite d'eau" with filters ["gaz", "EAU"] passes on
            // the second entry. An empty list, a null field text or only null filters gives false.
            for (String filtre : (List<String>) valeur) {
                if (valeurChamp.getValeur() != null && filtre != null && valeurChamp.getValeur().toLowerCase().contains(filtre.toLowerCase())) {
                    return true;
                }
            }
        }

        return false;
    }

}
