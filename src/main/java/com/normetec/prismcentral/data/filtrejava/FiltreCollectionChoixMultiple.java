/*
 * Filters events by a multi-select field: an event passes when all the field's restrictions accept
 * and at least one of the field's selected values appears in the filter's list of strings.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

import java.util.List;

public class FiltreCollectionChoixMultiple extends FiltreJavaChampDynamique {


    public FiltreCollectionChoixMultiple(Nature nature, Champ champ, List<String> valeur) {
        super(nature, champ, valeur);
    }

    @Override
    public boolean accept(Evenement evenement) {
        ValeurChampMultiCheckBox valeurChamp = (ValeurChampMultiCheckBox) getValeurChamp(champ.getNom(), evenement);
        if (valeurChamp != null) {
            /*restrictions sur les valeurs de champs*/
            if (champ.getRestrictions() != null) {
                // Restrictions are checked before selections, so a failing one rejects the event
                // even when a selection matches.
                for (Restriction restriction : MetierCommun.getRestrictionsValeurChamp(champ)) {
                    if (!restriction.accept(getValeurChamp(restriction.getNomChamp(), evenement))) {
                        return false;
                    }
                }
            }

            // A result above -1 from MetierCommun.getIndiceObjetListe counts as found, so a
            // selection of ["A", "C"] against filter ["C"] passes. A null selection, or one with
            // no value in the list, ends at return false.
            if (valeurChamp.getValeursSelectionnee() != null) {
                for (String valeurSelect : valeurChamp.getValeursSelectionnee()) {
                    if (MetierCommun.getIndiceObjetListe((List<String>) valeur, valeurSelect) > -1) {
                        return true;

                    }
                }
            }
        }

        return false;
    }

}
