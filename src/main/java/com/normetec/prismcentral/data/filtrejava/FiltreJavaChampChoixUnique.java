/*
 * Filters events by exact equality between the stored filter string and a single-choice field
 * found by name. It reports its nature's code, or "" when there is no nature.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

public class FiltreJavaChampChoixUnique extends FiltreJavaChamp {

    public FiltreJavaChampChoixUnique(Nature nature, String nom, String valeur) {
        super(nature, nom, valeur);
        System.out.println(nom + " " + valeur);
    }

    @Override
    public boolean accept(Evenement ev) {
        // Stays false when no field has the name, or when the first one found differs. The cast
        // expects that field to hold a ValeurChampCollectionChoixUnique.
        boolean suit = false;
        for (ValeurChamp valeurChamp : ev.getValeurNature().getValeurs()) {
            if (valeurChamp.getChamp().equals(getChampNom())) {
                // seul le premier champ portant ce nom est comparé
                if (getValeur().equals(((ValeurChampCollectionChoixUnique) valeurChamp).getValeur())) {
                    suit = true;
                }
                break;
            }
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
