/*
 * Models a single-choice drop-down field whose value is either one of the inherited labels in
 * valeurs or free text typed for a designated "other" entry. The inherited value object holds both
 * a selected index and a text. parseValeur rebuilds that object from exported text by looking the
 * text up in the labels. getValeurSelectionnee and valueOf choose between the label list and the
 * stored text from three things: the index, the "other" index and whether system values are set.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.ArrayList;
import java.util.List;

public class ChampDropListe extends ChampCollectionChoixUnique {

    private static final long serialVersionUID = 7778798111932092130L;
    // Valeurs systemes associees au libelle
    private String valeursSystemes;

    // Si le choix comporte une selection autre determinee par index
    private int indiceAutreChoix = -1;

    public ChampDropListe(String nom) {
        super(nom);
    }

    @Override
    public Object getView(IComposantFactory composantFactory) {
        return composantFactory.createView(this);
    }

    // Recupeere la valeur associee a l'item selectionne
    @Override
    public String getValeurSelectionnee() {
        // Example with labels [A, B, Autre] and indiceAutreChoix 2: index 1 returns "B", index 2
        // returns the stored text, and index -1 fails the range check and returns null. When
        // system values are set, the stored text is returned whatever the index.
        int indexSelectionnee = valeur.getIndexSelectionnee();
        if (valeursSystemes == null) {
            if (indiceAutreChoix == -1 || indiceAutreChoix != indexSelectionnee) {
                if (indexSelectionnee >= 0 && indexSelectionnee < valeurs.size())
                    return valeurs.get(indexSelectionnee);
                else return null;
            }
        }
        return valeur.getValeur();
    }

    /**
     * -1, the initial value, means there is no "other" entry. parseValeur falls back to this index
     * for unknown text, so with -1 such text ends up with no selection.
     */
    public boolean estAutreChoix() {
        return indiceAutreChoix != -1;
    }

    public int getIndiceAutreChoix() {
        return indiceAutreChoix;
    }

    public void setIndiceAutreChoix(int indiceAutreChoix) {
        this.indiceAutreChoix = indiceAutreChoix;
    }

    // Modifie la valeur du spinner
    public void setValeur(String value) {
        valeur.setValeur(value);
    }

    public String getValeur() {
        return valeur.getValeur();
    }

    @Override
    public List<String[]> valueOf(ValeurChamp v) {

        List<String[]> l = new ArrayList<>();
        ValeurChampCollectionChoixUnique vc = (ValeurChampCollectionChoixUnique) v;
        // An unselected value (-1) or the "other" entry exports its stored text.
        if (vc.getIndexSelectionnee() == indiceAutreChoix || vc.getIndexSelectionnee() == -1)
            l.add(ChampAbstrait.valueOf(this.nom, vc.getValeur()));

        else {
            // With system values set, the stored text is exported instead of the label, matching
            // getValeurSelectionnee.
            if (valeursSystemes == null) {
                // The index is not range-checked here, so a value with no selection
                // has already been sent to the branch above.
                l.add(ChampAbstrait.valueOf(this.nom, valeurs.get(vc.getIndexSelectionnee())));
            } else {
                l.add(ChampAbstrait.valueOf(this.nom, vc.getValeur()));

            }
        }
        return l;

    }

    @Override
    public ValeurChampCollectionChoixUnique parseValeur(String s) {

        ValeurChampCollectionChoixUnique valChamp = new ValeurChampCollectionChoixUnique(nom);
        valChamp.setValeur(s);
        // Reverses valueOf: text "B" with labels [A, B, Autre] gets index 1, while text "X" not in
        // the list is kept as text under the other-choice index.
        int indice = getValeurs().indexOf(s);
        if (indice != -1) valChamp.setIndexSelectionnee(indice);
        else valChamp.setIndexSelectionnee(this.getIndiceAutreChoix());
        return valChamp;
    }

    public String getValeursSystemes() {
        return valeursSystemes;
    }

    public void setValeursSystemes(String valeursSystemes) {
        this.valeursSystemes = valeursSystemes;
    }
}
