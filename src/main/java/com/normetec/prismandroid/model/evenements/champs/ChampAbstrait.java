/*
 * Shared base for concrete fields that stores the name, label, style code, tab, height and
 * restrictions, and implements the parts of Champ that do not depend on the value type. Subclasses
 * own the value object and its conversion. The no-argument valueOf relies on that split by handing
 * getValeurChamp() to the subclass's valueOf(ValeurChamp).
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;

import java.util.List;

public abstract class ChampAbstrait implements Champ {

    private static final long serialVersionUID = 2363653433225473728L;
    protected String nom;
    protected String libelle;
    /**
     * Numeric code read by estObligatoire and estCache; it is 0 until setStyle is called, so a new
     * field is neither required nor hidden.
     */
    protected int style;
    protected List<Restriction> restrictions;

    protected int hauteur;
    protected String onglet;

    public void setOnglet(String onglet) {
        this.onglet = onglet;
    }

    @Override
    public String getOnglet() {
        return onglet;
    }

    /**
     * The label defaults to the name, so a field built from "code" also has the label "code".
     */
    public ChampAbstrait(String nom) {
        this(nom, nom);
    }

    public ChampAbstrait(String nom, String libelle) {
        super();
        this.nom = nom;
        this.libelle = libelle;
        // Height stays at -1 until setHauteur is called.
        hauteur = -1;
    }

    @Override
    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    @Override
    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    @Override
    public boolean equals(Object objet) {
        if (objet != null) {
            if (objet instanceof Champ) {
                return ((Champ) objet).getNom().equals(nom);
            } else if (objet instanceof String) {
                return nom.equals((String) objet);
            } else {
                return super.equals(objet);
            }
        } else {
            return false;
        }
    }

    @Override
    public void setRestrictions(List<Restriction> restrictions) {
        this.restrictions = restrictions;
    }

    @Override
    public List<Restriction> getRestrictions() {
        return restrictions;
    }

    @Override
    public List<String[]> valueOf() {
        // The value comes from the subclass through getValeurChamp() and is converted by the
        // subclass's valueOf(ValeurChamp).
        return valueOf(getValeurChamp());
    }

    /**
     * Builds one two-element pair, for example ("taille", "12") gives {"taille", "12"}, which is
     * the element type of the lists valueOf returns.
     */
    public static String[] valueOf(String nom, String valeur) {
        return new String[]{nom, valeur};
    }

    /**
     * Joins name and value with '=', for example ("taille", "12") gives "taille=12".
     */
    public static String valueOfString(String nom, String valeur) {
        return nom.concat("=").concat(valeur);
    }

    @Override
    public void setHauteur(int hauteur) {
        this.hauteur = hauteur;

    }

    @Override
    public int getHauteur() {
        return hauteur;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    // style 2 : champ obligatoire
    @Override
    public boolean estObligatoire() {
        return style == 2;
    }

    // style -1000 : champ invisible
    @Override
    public boolean estCache() {
        return style == -1000;
    }

    @Override
    public boolean aDocument() {
        return false;
    }

    @Override
    public boolean aImage() {
        return false;
    }
}
