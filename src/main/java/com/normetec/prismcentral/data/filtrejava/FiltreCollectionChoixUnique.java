/*
 * Filters events by a single-choice field that holds either a choice from a list or a yes/no
 * value. Each type has its own branch, and both run the field's restrictions first. A field of any
 * other type, or a missing field, yields false.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;

import java.util.List;

public class FiltreCollectionChoixUnique extends FiltreJavaChampDynamique {


    public FiltreCollectionChoixUnique(Nature nature, Champ champ, List<String> valeur) {
        super(nature, champ, valeur);
    }

    @Override
    public boolean accept(Evenement evenement) {
        // The field is fetched again by name for each type check and each cast, so every step goes
        // through getValeurChamp anew.
        if (getValeurChamp(champ.getNom(), evenement) instanceof ValeurChampCollectionChoixUnique) {
            ValeurChampCollectionChoixUnique valeurChamp = (ValeurChampCollectionChoixUnique) getValeurChamp(champ.getNom(), evenement);
            if (valeurChamp != null) {
                /*restrictions sur les valeurs de champs*/
                if (champ.getRestrictions() != null) {
                    for (Restriction restriction : MetierCommun.getRestrictionsValeurChamp(champ)) {
                        if (!restriction.accept(getValeurChamp(restriction.getNomChamp(), evenement))) {
                            return false;
                        }
                    }
                }

                // Passes when the chosen value is found in the filter list; for example, choice
                // "B" against ["A", "B"] passes.
                if (MetierCommun.getIndiceObjetListe((List<String>) valeur, valeurChamp.getValeur()) > -1) {
                    return true;
                } else {
                    return false;
                }
            }
        } else if (getValeurChamp(champ.getNom(), evenement) instanceof ValeurChampVraiFaux) {
            ValeurChampVraiFaux valeurChamp = (ValeurChampVraiFaux) getValeurChamp(champ.getNom(), evenement);
            if (valeurChamp != null) {
                /*restrictions sur les valeurs de champs*/
                if (champ.getRestrictions() != null) {
                    for (Restriction restriction : MetierCommun.getRestrictionsValeurChamp(champ)) {
                        if (!restriction.accept(getValeurChamp(restriction.getNomChamp(), evenement))) {
                            return false;
                        }
                    }
                }
                // The else belongs to the inner if, so a valeur that is not a List falls through
                // to return false. Only the first list element counts: "Oui" in any case means
                // true and any other text means false. So ["non"] matches a false field and
                // ["OUI"] matches a true one.
                if (valeur instanceof List)
                 if (((List<String>) valeur).get(0).equalsIgnoreCase("Oui") == valeurChamp.isValeur()) {
                    return true;
                } else {
                    return false;
                }
            }
        }



        return false;
    }

}
