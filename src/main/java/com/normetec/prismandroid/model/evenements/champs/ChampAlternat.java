/*
 * Two-state field holding a true/false choice plus a chosen description, with separate labels for
 * the true and false states and a list of possible descriptions. Its selection accessors all read
 * and write the ValeurChampAlternat it holds, so replacing that object through setValeurChamp
 * changes what they return. It exports as two fixed-key pairs and cannot be parsed from text.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampAlternat;

import java.util.ArrayList;
import java.util.List;

public class ChampAlternat extends ChampAbstrait {

    /**
     * Keys used by valueOf instead of the field's own name, so two alternat fields in one export
     * produce the same keys.
     */
    public static final String CHAMP_ETAT_ALTERNAT = "alternat-etat";
    public static final String CHAMP_DESCRIPTION_ALTERNAT = "alternat-description";

    private static final long serialVersionUID = -8278729600339519218L;

    private String etatVraiLibele;
    private String etatFauxLibele;

    private List<String> descriptions;

    /**
     * Holds the selection state; created with the field's name in the constructor.
     */
    private ValeurChampAlternat valeur;

    public ChampAlternat(String nom) {
        super(nom);
        valeur = new ValeurChampAlternat(nom);
    }

    public String getEtatVraiLibele() {
        return etatVraiLibele;
    }

    public void setEtatVraiLibele(String etatLibele) {
        this.etatVraiLibele = etatLibele;
    }

    public String getEtatFauxLibele() {
        return etatFauxLibele;
    }

    public void setEtatFauxLibele(String etatInvalideLibele) {
        this.etatFauxLibele = etatInvalideLibele;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<String> valeurs) {
        this.descriptions = valeurs;
    }

    public boolean isVraiSelectionne() {
        // Delegates to the held value object, so the selection lives there and not in this field.
        return valeur.isVraiSelectionne();
    }

    public void setVraiSelectionne(boolean selectionne) {
        valeur.setVraiSelectionne(selectionne);
    }

    public String getDescriptionSelectionne() {
        return valeur.getDescriptionSelectionne();
    }

    public void setDescriptionSelectionne(String textDescription) {
        valeur.setDescriptionSelectionne(textDescription);
    }

    @Override
    public Object getView(IComposantFactory viewFactory) {
        return viewFactory.createView(this);
    }

    @Override
    public ValeurChampAlternat getValeurChamp() {
        return valeur;
    }

    @Override
    public void setValeurChamp(ValeurChamp champ) {
        // The cast throws ClassCastException if the value is not a ValeurChampAlternat.
        valeur = (ValeurChampAlternat) champ;
    }

    @Override
    public List<String[]> valueOf(ValeurChamp valeurChamp) {
        ValeurChampAlternat valeurChampAlternat = (ValeurChampAlternat) valeurChamp;
        List<String[]> lv = new ArrayList<String[]>();
        lv.add(valueOf(CHAMP_ETAT_ALTERNAT, (valeurChampAlternat.isVraiSelectionne() ? "oui" : "non")));
        lv.add(valueOf(CHAMP_DESCRIPTION_ALTERNAT, valeurChampAlternat.getDescriptionSelectionne()));
        return lv;
    }

    @Override
    public ValeurChamp parseValeur(String texte) {
        // Any attempt to build this field's value from text fails with this exception.
        throw new RuntimeException("champ alternat non supporté !");
    }

}
