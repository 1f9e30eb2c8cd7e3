/*
 * Field holding one document value and exporting its raw bytes as a Base64 string under the
 * field's name. Parsing text always yields an empty document value. It is the only field type
 * shown here that reports carrying a document.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDocuments;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class ChampDocuments extends ChampAbstrait {

    private static final long serialVersionUID = 2030140757760439890L;

    private ValeurChampDocuments valeurChamp;

    public ChampDocuments(String nom) {
        super(nom);
        valeurChamp = new ValeurChampDocuments(nom);
    }

    @Override
    public Object getView(IComposantFactory viewFactory) {
        return viewFactory.createView(this);
    }

    @Override
    public ValeurChampDocuments getValeurChamp() {
        return valeurChamp;
    }

    @Override
    public void setValeurChamp(ValeurChamp valeurChamp) {
        this.valeurChamp = (ValeurChampDocuments) valeurChamp;
    }

    @Override
    public List<String[]> valueOf(ValeurChamp valeurChamp) {
        List<String[]> lv = new ArrayList<String[]>();

        // The value passed in is cast to ValeurChampDocuments. A null value gives an
        // empty list.
        ValeurChampDocuments champDocuments = (ValeurChampDocuments) valeurChamp;
        if (champDocuments != null) {
            // The document's bytes are encoded with the standard Base64 alphabet, for example the
            // bytes of "abc" become "YWJj".
            String encoded = Base64.getEncoder().encodeToString(champDocuments.getValeur().getContenu());
            lv.add(valueOf(this.nom, encoded));
        }
        return lv;
    }

    @Override
    public List<String[]> valueOf() {

        List<String[]> lv = new ArrayList<String[]>();
        if (valeurChamp != null) {
            String encoded = Base64.getEncoder().encodeToString(valeurChamp.getValeur().getContenu());
            lv.add(valueOf(this.nom, encoded));
        }
        return lv;
    }

    @Override
    public ValeurChampDocuments parseValeur(String valeur) {
        return new ValeurChampDocuments(nom);
    }

    /**
     * Overrides ChampAbstrait's false default.
     */
    public boolean aDocument() {
        return true;
    }

}
