/*
 * Holds the drawing style of a map layer and loads it from a key/value style file. A style is
 * either single (TYPE_COUCHED: one fill colour, outline, thickness and image) or value-keyed
 * (TYPE_COUCHEU: parallel arrays indexed by attribute value, with the attribute chosen by
 * indiceChamp). Both kinds use the same array fields. The singular getters and setters treat those
 * arrays as one-element arrays and return null, -1 or "" when the length is not one.
 * chargerFichierStyle builds and checks instances read from disk, and miseAJour merges another
 * style's set fields into an existing one.
 */
package symelin.couche.style;

import symelin.util.fichier.FichierCONFIG;

import java.awt.Color;

import org.apache.log4j.Logger;

public class StyleCouche {

    /**
     * These are the text codes found in a style file's 'type' key; the TYPE_ constants below are
     * the in-memory equivalents. chargerFichierStyle compares only against VAL_COUCHEU, and the
     * typed constructor uses the other two.
     */
    public static final String VAL_COUCHED = "D";
    public static final String VAL_COUCHEU = "U";
    public static final String VAL_COUCHET = "T";
    /**
     * These match the -1 returned by Couleur.getNumeroCouleur. INT_ERREUR is compared with ints,
     * which are widened to float.
     */
    public static final float INT_ERREUR = -1f;
    public static final float ZOOM_ERREUR = -1f;
    private static final String separateurChamps = ";";
    private static Logger logger = Logger.getLogger(StyleCouche.class);
    /**
     * The defaults give a usable single style: white fill, black outline, thickness 5, unbounded
     * zoom and no label (-1).
     */
    private int typeCouche = TYPE_COUCHED;
    private float zoomAffichage = Float.MAX_VALUE;
    private Color[] couleursInterieures = {
        Color.white
    };
    private Color[] couleursExterieures = {
        Color.black
    };
    private int[] epaisseurs = {
        5
    };
    /**
     * In a value-keyed style, each of the other arrays must hold valeurs.length + 1 entries;
     * chargerFichierStyle checks this before returning.
     */
    private String[] valeurs = {
        ""
    };
    /**
     * noms stays null unless a constructor or setter fills it, in which case equals and getNom
     * report no match.
     */
    private String[] noms;
    private String[] images = {
        ""
    };
    private int etiquette = -1;
    /**
     * Index of the attribute whose value is matched against valeurs. It is only read from the file
     * for value-keyed styles.
     */
    private int indiceChamp = 0;
    
    public static final int TYPE_COUCHED = 1;
    public static final int TYPE_COUCHEU = 2;
    public static final int TYPE_COUCHET = 3;    
    
    
    /**
     * Returns null when the file is empty or a value-keyed style is inconsistent. Any 'type' other
     * than exactly 'U' (case-sensitive) is loaded as a single style, and that branch never returns
     * null.
     */
    public static StyleCouche chargerFichierStyle(String pFichier) {
        FichierCONFIG f = new FichierCONFIG(pFichier);
        StyleCouche retour = new StyleCouche();
        if (!f.estVide()) {
            if (f.rechercherValeur("type").equals(VAL_COUCHEU)) {
                retour.setTypeCouche(TYPE_COUCHEU);
                // An empty or non-numeric zoom is only logged, and the default Float.MAX_VALUE is
                // kept.
                String zoom = f.rechercherValeur("zoom");

                if (!zoom.equals("")) {
                    try {
                        retour.setZoomAffichage(Float.parseFloat(zoom));
                    } catch (Exception ex) {
                        logger.error("#--> Erreur style zoom " + zoom);
                    }
                } else {
                    logger.error("#--> Erreur style zoom " + zoom);
                }
                String champ = f.rechercherValeur("champ");

                // Unlike zoom, a bad field index rejects the whole style.
                try {
                    retour.setIndiceChamp(Integer.parseInt(champ));
                } catch (Exception ex) {
                    logger.error("#--> Erreur style champ " + champ);
                    return null;
                }
                String couleur = f.rechercherValeur("valeur");

                try {
                    // Values are separated by ';', so 'A;B' gives two values. split drops trailing
                    // empty entries, so text made only of separators, such as ';;', gives an empty
                    // array and a null result.
                    String[] tcouleur = couleur.split(separateurChamps);
                    if( tcouleur != null && tcouleur.length > 0) 
                    {
                         retour.setValeur(tcouleur);
                    }
                    else
                        return null;

                } catch (Exception ex) {
                    logger.error("#--> Erreur style valeurs " + couleur);

                    return null;
                }

                String couleur1 = f.rechercherValeur("couleur1");
                try {
                    String[] tcouleur1 = couleur1.split(separateurChamps);
                    if( tcouleur1 != null && tcouleur1.length > 0) 
                    {
                         // convertCouleurs may return null; that null is stored and then rejected
                         // by the length check below, which returns null.
                         retour.setCouleursInterieures(Couleur.convertCouleurs( tcouleur1));
                    }
                    else
                        return null;

                } catch (Exception ex) {
                    logger.error("#--> Erreur style valeurs " + couleur1);

                    return null;
                }

                String couleur2 = f.rechercherValeur("couleur2");

                try {
                    String[] tcouleur2 = couleur2.split(separateurChamps);
                    if( tcouleur2 != null && tcouleur2.length > 0) 
                    {
                        retour.setCouleursExterieures(Couleur.convertCouleurs( tcouleur2));
                    }
                    else
                        return null;

                } catch (Exception ex) {
                    logger.error("#--> Erreur style valeurs " + couleur2);

                    return null;
                }
                String epaisseur = f.rechercherValeur("epaisseur");
                try {

                    String[] tepaisseur = epaisseur.split(separateurChamps);
                    if (tepaisseur != null && tepaisseur.length > 0) {
                        int[] tnumepaisseur = new int[tepaisseur.length];

                        // Each thickness must parse as an integer other than -1. One bad entry, as
                        // in '2;x', rejects the style.
                        for (int i = 0; i < tepaisseur.length; i++) {
                            int val = Couleur.getNumeroCouleur(tepaisseur[i]);
                            if (val == INT_ERREUR) {
                                return null;
                            }
                            tnumepaisseur[i] = val;
                        }
                        retour.setEpaisseurs(tnumepaisseur);
                    } else {
                        return null;
                    }

                } catch (Exception ex) {
                    logger.error("#--> Erreur style epaisseur " + epaisseur);

                    return null;
                }
                // image

                String image = f.rechercherValeur("image");
                try {
                    // Image names are kept as raw strings, and empty entries are allowed.
                    String[] timage = image.split(separateurChamps);
                    if( timage != null && timage.length > 0) 
                    {
                        retour.setImages(timage);
                    }
                    else
                        return null;

                } catch (Exception ex) {
                    logger.error("#--> Erreur style valeurs " + image);
                    return null;
                }

                // A missing or invalid label index becomes -1.
                retour.setEtiquette(Couleur.getNumeroCouleur(f.rechercherValeur("etiquette")));


                // With N values, the thicknesses, both colour lists and the images must each have
                // N+1 entries. Example: valeur 'A;B' needs three entries in each list, such as
                // epaisseur '1;2;3'. A null colour list, caused by any colour that fails to parse,
                // also rejects the style.
                if (retour.getCouleursExterieures() != null && retour.getCouleursInterieures() != null &&
                        retour.getValeurs().length + 1 == retour.getEpaisseurs().length &&
                        retour.getValeurs().length + 1 == retour.getCouleursExterieures().length &&
                        retour.getValeurs().length + 1 == retour.getCouleursInterieures().length &&
                        retour.getValeurs().length + 1 == retour.getImages().length
                        ) {
                    return retour;
                } else {
                    logger.error("#--> ERREUR NOMBRE PARAMETRE COUCHEU");
                    return null;
                }
            } else {//couched
                // Single-style loading keeps the default zoom and thickness when their text is
                // bad, but stores bad colours as null.
                retour.setTypeCouche(TYPE_COUCHED);
                String zoom = f.rechercherValeur("zoom");

                if (!zoom.equals("")) {
                    try {
                        retour.setZoomAffichage(Float.parseFloat(zoom));
                    } catch (Exception ex) {
                        logger.error("#--> Erreur style zoom " + zoom);
                    }
                } else {
                    logger.error("#--> Erreur style zoom " + zoom);
                }

                String couleur1 = f.rechercherValeur("couleur1");
                try {
                    // convertCouleur returns null instead of throwing on bad text. An invalid
                    // couleur1 therefore replaces the white default with a one-element array
                    // holding null, and getCouleurInterieure then returns null.
                    retour.setCouleurInterieure(Couleur.convertCouleur(couleur1));
                } catch (Exception ex) {
                }
                ;
                String couleur2 = f.rechercherValeur("couleur2");

                try {
                    retour.setCouleurExterieure(Couleur.convertCouleur(couleur2));
                } catch (Exception ex) {
                }
                ;
                String epaisseur = f.rechercherValeur("epaisseur");
                try {
                    int tnumepaisseur = Couleur.getNumeroCouleur(epaisseur);
                    // -1 means the thickness did not parse, so the default 5 stays in place.
                    if( tnumepaisseur != -1)
                        retour.setEpaisseur(tnumepaisseur);
                } catch (Exception ex) {
                }
                ;
                String image = f.rechercherValeur("image");
                try {
                    retour.setImage(image);
                } catch (Exception ex) {
                }
                retour.setEtiquette(Couleur.getNumeroCouleur(f.rechercherValeur("etiquette")));

                return retour;
            }
        }
        else
            return null;
    }

    /**
     * Single-style constructor taking one name; pseuil becomes zoomAffichage, and valeurs and
     * indiceChamp keep their defaults.
     */
    public StyleCouche(String pnom, float pseuil, Color pcouleur1, Color pcouleur2, int epaisseur, String pImage, int pEtiquette) {

        typeCouche = TYPE_COUCHED;
        noms = new String[1];
        noms[0] = pnom;
        couleursExterieures = new Color[1];
        couleursExterieures[0] = pcouleur2;
        couleursInterieures = new Color[1];
        couleursInterieures[0] = pcouleur1;
        epaisseurs = new int[1];
        epaisseurs[0] = epaisseur;
        images = new String[1];
        images[0] = pImage;
        etiquette = pEtiquette;

        zoomAffichage = pseuil;
    }

    /**
     * Works like the constructor above but takes a list of names: pImage fills noms and pnom
     * becomes the single image.
     */
    public StyleCouche(String[] pImage, float pseuil, Color pcouleur1, Color pcouleur2, int epaisseur, String pnom, int pEtiquette) {

        typeCouche = TYPE_COUCHED;
        noms = pImage;
        couleursExterieures = new Color[1];
        couleursExterieures[0] = pcouleur2;
        couleursInterieures = new Color[1];
        couleursInterieures[0] = pcouleur1;
        epaisseurs = new int[1];
        epaisseurs[0] = epaisseur;
        images = new String[1];
        images[0] = pnom;
        etiquette = pEtiquette;

        zoomAffichage = pseuil;
    }
    /**
     * Value-keyed constructor. The arrays are stored as given, without the length check that
     * chargerFichierStyle applies.
     */
    public StyleCouche(String pnom , float pseuil, int indiceChamp,
            String[] pValeur,
            Color[] couleursInterieures,
            Color[] couleursExterieures,
            int[] epaisseurs,
            String[] psymbole,  int pEtiquette) {
        String[] s = new String[1];
        s[0] = pnom;

        typeCouche = TYPE_COUCHEU;
        this.noms = s;
        zoomAffichage = pseuil;
        this.couleursExterieures = couleursExterieures;
        this.couleursInterieures = couleursInterieures;
        this.epaisseurs = epaisseurs;
        this.valeurs = pValeur;
        this.images = psymbole;
        this.etiquette = pEtiquette;
        this.indiceChamp = indiceChamp;
    }
    public StyleCouche(String[] pnom , float pseuil, int indiceChamp,
            String[] pValeur,
            Color[] couleursInterieures,
            Color[] couleursExterieures,
            int[] epaisseurs,
            String[] psymbole, int pEtiquette) {
        typeCouche = TYPE_COUCHEU;
        this.noms = pnom;
        zoomAffichage = pseuil;
        this.couleursExterieures = couleursExterieures;
        this.couleursInterieures = couleursInterieures;
        this.epaisseurs = epaisseurs;
        this.valeurs = pValeur;
        this.images = psymbole;
        this.etiquette = pEtiquette;
        this.indiceChamp = indiceChamp;
    }
    public StyleCouche(String type , String[] pImage, float pseuil, Color pcouleur1, Color pcouleur2, int epaisseur, String pnom, int pEtiquette) {
        // 'D' or 'T' is matched ignoring case. Any other text, 'U' included, leaves the field
        // default TYPE_COUCHED. The other arguments are used as in the list-of-names constructor.
        if( type.equalsIgnoreCase(VAL_COUCHED))
            typeCouche = TYPE_COUCHED;
        else if( type.equalsIgnoreCase(VAL_COUCHET))
            typeCouche = TYPE_COUCHET;
        noms = pImage;
        couleursExterieures = new Color[1];
        couleursExterieures[0] = pcouleur2;
        couleursInterieures = new Color[1];
        couleursInterieures[0] = pcouleur1;
        epaisseurs = new int[1];
        epaisseurs[0] = epaisseur;
        images = new String[1];
        images[0] = pnom;
        etiquette = pEtiquette;
        zoomAffichage = pseuil;
    }
    /**
     * Leaves every field at its declared default, with noms null.
     */
    public StyleCouche() {
    }

    /**
     * Copies into this style only those fields of style that hold a set value; a null style
     * changes nothing. For a value-keyed source, the array fields are replaced together, and only
     * when all are non-null and there is one more exterior colour than there are values. Other
     * array lengths are not checked here.
     */
    public void miseAJour(StyleCouche style) {
        if (style != null) {
            if (style.getTypeCouche() == TYPE_COUCHEU) {
                if (style.getZoomAffichage() >= 0f) {
                    zoomAffichage = style.getZoomAffichage();
                }
                if (style.getValeurs() != null &&
                        style.getCouleursExterieures() != null &&
                        style.getCouleursInterieures() != null &&
                        style.getEpaisseurs() != null &&
                        style.getImages() != null &&
                        style.getValeurs().length + 1 == style.getCouleursExterieures().length) {
                    valeurs = style.getValeurs();
                    couleursExterieures = style.getCouleursExterieures();
                    couleursInterieures = style.getCouleursInterieures();
                    epaisseurs = style.getEpaisseurs();
                    images = style.getImages();
                    typeCouche = TYPE_COUCHEU;
                }
                // The label and field index are copied unless they are -1; the comparison with -1f
                // works through int-to-float widening.
                if (style.getEtiquette() != -1f) {
                    etiquette = style.getEtiquette();
                }
                if (style.getIndiceChamp() != -1f) {
                    indiceChamp = style.getIndiceChamp();
                }
            } else {
                // A single-style source always switches this style to TYPE_COUCHED, even when none
                // of its fields are copied.
                typeCouche = TYPE_COUCHED;
                if (style.getZoomAffichage() >= 0f) {
                    zoomAffichage = style.getZoomAffichage();
                }
                // The test uses the singular getter, so the array is copied only when the source
                // holds exactly one non-null exterior colour; the same holds for the interior
                // colour below.
                if (style.getCouleurExterieure() != null) {
                    couleursExterieures = style.getCouleursExterieures();
                }
                if (style.getCouleurInterieure() != null) {
                    couleursInterieures = style.getCouleursInterieures();
                }
                // getEpaisseur returns -1 unless there is exactly one entry, so zero, negative and
                // multiple thicknesses are never copied.
                if (style.getEpaisseur() > 0) {
                    epaisseurs = style.getEpaisseurs();
                }
                // getImage returns "" for zero, several or empty image entries, so images are
                // copied only when the source has exactly one non-empty image.
                if (!style.getImage().equals("")) {
                    images = style.getImages();
                }
                if (style.getEtiquette() != -1f) {
                    etiquette = style.getEtiquette();
                }
            }
        }
    }
    /**
     * This overloads Object.equals rather than overriding it. It returns true when psNom equals
     * any of the names, and false when noms is null or empty.
     */
    public boolean equals( String psNom )
    {
        if( noms != null && noms.length > 0)
            for( int i=0; i < noms.length; i++)
                if( noms[i].equals(psNom))
                    return true;
        return false;
    }
    public void setNom( String psNom)
    {
        noms = new String[1];
        noms[0] = psNom;
    }
    /**
     * Returns null when there are several names, so a style built with a name list has no single
     * name.
     */
    public String getNom()
    {
        if( noms != null && noms.length == 1)
            return noms[0];
        return null;
    }
    public void setNoms( String[] psNom)
    {
        this.noms = psNom;
    }
    public String[] getNoms()
    {
        return this.noms;
    }
    public void setTypeCouche(int aTypeCouche) {
        typeCouche = aTypeCouche;
    }

    public int getTypeCouche() {
        return typeCouche;
    }

    public void setZoomAffichage(float aZoomAffichage) {
        zoomAffichage = aZoomAffichage;
    }

    public float getZoomAffichage() {
        return zoomAffichage;
    }

    public void setCouleurInterieure(Color aCouleur) {
        couleursInterieures = new Color[1];
        couleursInterieures[0] = aCouleur;
    }

    public void setCouleurExterieure(Color aCouleur) {
        couleursExterieures = new Color[1];
        couleursExterieures[0] = aCouleur;
    }

    public void setEpaisseur(int epaisseur) {
        epaisseurs = new int[1];
        epaisseurs[0] = epaisseur;
    }

    public void setCouleursInterieures(Color[] aCouleur) {
        couleursInterieures = aCouleur;
    }

    public void setCouleursExterieures(Color[] aCouleur) {
        couleursExterieures = aCouleur;
    }

    public void setEpaisseurs(int[] epaisseur) {
        epaisseurs = epaisseur;
    }

    public void setValeur(String[] aValeur) {
        valeurs = aValeur;
    }
    public void setIndiceChamp(int aChamp) {
        indiceChamp = aChamp;
    }

    /**
     * Returns the colour only when exactly one exists, which is why a value-keyed style gives null
     * here.
     */
    public Color getCouleurInterieure() {
        if (couleursInterieures != null && couleursInterieures.length == 1) {
            return couleursInterieures[0];
        }
        return null;
    }

    public Color getCouleurExterieure() {
        if (couleursExterieures != null && couleursExterieures.length == 1) {
            return couleursExterieures[0];
        }
        return null;
    }

    /**
     * Returns -1 instead of a thickness when the list is null or does not have exactly one entry.
     */
    public int getEpaisseur() {
        if (epaisseurs != null && epaisseurs.length == 1) {
            return epaisseurs[0];
        }
        return -1;
    }

    public Color[] getCouleursInterieures() {
        return couleursInterieures;
    }

    public Color[] getCouleursExterieures() {
        return couleursExterieures;
    }

    public int[] getEpaisseurs() {
        return epaisseurs;
    }

    public String[] getValeurs() {
        return valeurs;
    }
    public int getIndiceChamp() {
        return indiceChamp;
    }
    /*
     Retourne null si aucune valeur n'est definie, sinon un tableau de libelles vides
     ayant une case de plus que le nombre de valeurs
     */
    public String[] getLibelleChamp() {
        // Example: valeurs {'A','B'} gives {'','',''}.
        if (valeurs != null && valeurs.length > 0) {
            int n = valeurs.length + 1;
            String[] table = new String[n];
            for (int i = 0; i < n; i++) {
                table[i] = "";
            }
            return table;
        }
        return null;
    }

    public void setImage(String imageRaster) {
        images = new String[1];
        images[0] = imageRaster;
    }

    /**
     * Returns "" unless there is exactly one image and it is non-empty.
     */
    public String getImage() {
        if (images != null && images.length == 1 && !images[0].equals("")) {
            return images[0];
        }

        return "";
    }

    public void setImages(String[] aImages) {
        images = aImages;
    }
    public void setEtiquette(int aEtiquette) {
        etiquette = aEtiquette;
    }
    public String[] getImages() {
        return images;
    }

    public int getEtiquette() {
        return etiquette;
    }
    
}
