/*
 * Draws a map layer bound to a single link (LiensCD), in which every linked entity gets the same
 * fill colour, outline colour, stroke width and optional icon. Each full constructor first sets
 * the type to 'd'. It then checks the theme, link and variable indexes, and calls construitD.
 * construitD runs the inherited construit and stores the drawing attributes. The dessine overloads
 * go through the entities of the link's contour file (FichierCont) and skip those with no data
 * record. They build label text only when labels are visible and the scale lies between the two
 * label thresholds, then pass each entity to dessineEnt. The rectangle-based path first enlarges
 * each search rectangle and keeps only the entities found under the enlarged rectangles.
 */
package symelin;

import symelin.texture.TextureImage;

import commun.UnPoint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

/** Couche représentées par des objets localisés avec la méthode de construction des couches associés à un lien (seuls paramètres pour caractériser la couche:
 * le lien, un éventuel numéro de variable et les paramètres de l'étiquette) (Classe non abstraite) <br>
 */
public class CoucheD extends Couche{

    //~ Constructeurs ==========================================================

    /**
     * Constructeur par défaut.
     */
    public CoucheD() {
        // Only the label is set here: type keeps the char default and the colours, stroke and icon
        // keep their null or zero defaults, because construitD is never called.
        this.libelle = " ";
    }

    /**
     * Constructeur sans projet.
     */
    public CoucheD(LiensCD DD, int numVar, String nomCouche, float s1,
                   float s2, Color coulFond, Color coulCont, int traitCont,
                   String nomIcone, int nbIconeMin, int positionIcone,
                   int nbEti, boolean chevauchement, int position, int marge,
                   Font police, Color couleurEti) {
    	// The type is set before validation, so getType returns "d" even when a check below fails
    	// and construction is skipped.
    	this.type = 'd';
        this.libelle = " ";
        try {
            // A valid numVar runs from -1 to getNbvar() - 1, so with 3 variables the values -1, 0,
            // 1 and 2 pass and 3 fails.
            if (numVar > (DD.getDon().getNbvar() - 1)) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro de variable erron\u00e9");
            }
            if (numVar < -1) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro de variable erron\u00e9");
            }
            // Runs only when both bounds checks pass; a thrown ExceptAtlas jumps straight to the
            // catch and skips it.
            construitD(DD, numVar, nomCouche, s1, s2, coulFond, coulCont,
                       traitCont, nomIcone, nbIconeMin, positionIcone, nbEti,
                       chevauchement, position, marge, police, couleurEti);
        } catch (ExceptAtlas e) {
            // The exception is only printed and not rethrown, so the caller still gets an object
            // whose colours, stroke and icon were never set.
            e.AfficheToConsole();
        }
    }

    /**
     * Constructeur sans projet, avec chevauchement à vrai.
     */
    public CoucheD(LiensCD DD, int numVar, String nomCouche, float s1,
                   float s2, Color coulFond, Color coulCont, int traitCont,
                   String nomIcone, int nbIconeMin, int positionIcone,
                   int nbEti, int position, int marge, Font police,
                   Color couleurEti) {
        // Delegates with chevauchement forced to true; all other arguments pass through unchanged.
        this(DD, numVar, nomCouche, s1, s2, coulFond, coulCont, traitCont,
             nomIcone, nbIconeMin, positionIcone, nbEti, true, position, marge,
             police, couleurEti);
    }

    /**
     * Constructeur avec projet
     */
    public CoucheD(FichierProjet projet, int numTheme, int numLien, int numVar,
                   String nomCouche, float s1, float s2, Color coulFond,
                   Color coulCont, int traitCont, String nomIcone,
                   int nbIconeMin, int positionIcone, int nbEti,
                   boolean chevauchement, int position, int marge,
                   Font police, Color couleurEti) {
    	this.type = 'd';
        this.libelle = " ";
        try {
            // The checks run in dependency order: the theme is checked before getTheme is used to
            // count links, and the link before getLien is used to count variables.
            if (numTheme > (projet.getNbthem() - 1)) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro du th\u00e8me \u00e9rron\u00e9");
            }
            if (numTheme < -1) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro du th\u00e8me \u00e9rron\u00e9");
            }
            // The upper bound is the link count of the chosen theme, so with 4 links numLien 0 to
            // 3 passes and any other value fails, except -1 which the lower-bound check below
            // accepts.
            if (numLien > (projet.getTheme(numTheme).getNbLiens() - 1)) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro du lien \u00e9rron\u00e9");
            }
            if (numLien < -1) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro du lien \u00e9rron\u00e9");
            }
            if (numVar > (projet.getTheme(numTheme).getLien(numLien).getDon()
                              .getNbvar() - 1)) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro de variable erron\u00e9");
            }
            if (numVar < -1) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro de variable erron\u00e9");
            }
            // The link object is fetched from the project here, so the rest of construction works
            // only with the LiensCD, the same as the constructor without a project.
            construitD(projet.getTheme(numTheme).getLien(numLien), numVar,
                       nomCouche, s1, s2, coulFond, coulCont, traitCont,
                       nomIcone, nbIconeMin, positionIcone, nbEti,
                       chevauchement, position, marge, police, couleurEti);
        } catch (ExceptAtlas e) {
            // As in the other constructors, a failed check leaves the layer unbuilt and only
            // writes the message to the console.
            e.AfficheToConsole();
        }
    }

    /**
     * Constructeur avec projet, sans seuil max (Float.MAX_VALUE) et avec
     * chevauchement à vrai.
     */
    public CoucheD(FichierProjet projet, int numTheme, int numLien, int numVar,
                   String nomCouche, float s1, Color coulFond, Color coulCont,
                   int traitCont, String nomIcone, int nbIconeMin,
                   int positionIcone, int nbEti, int position, int marge,
                   Font police, Color couleurEti) {
        // Passing Float.MAX_VALUE as s2 removes any practical upper limit on that threshold.
        this(projet, numTheme, numLien, numVar, nomCouche, s1,
             Float.MAX_VALUE, coulFond, coulCont, traitCont, nomIcone,
             nbIconeMin, positionIcone, nbEti, true, position, marge, police,
             couleurEti);
    }

    /**
     * Constructeur avec projet et paramètres par défaut.
     *
     * @param projet projet
     * @param numLien numéro du lien dans le premier thème
     * @param nomCouche nom de la couche
     */
    public CoucheD(FichierProjet projet, int numLien, String nomCouche) {
        // Defaults: theme 0, variable 0, s1 = Float.MIN_VALUE (the smallest positive float, not
        // the most negative), s2 = Float.MAX_VALUE, black colours, stroke 5, and an empty icon
        // name, which leaves icone null. The icon, label count and positions are -1, the font is
        // null and chevauchement is true.
        this(projet, 0, numLien, 0, nomCouche, Float.MIN_VALUE, Float.MAX_VALUE, Color.black, Color.black, 5, "",
             -1, -1, -1, true, -1, -1, null, Color.black);
    }

    /**
     * Constructeur avec projet sans seuil max (Float.MAX_VALUE)
     */
    public CoucheD(FichierProjet projet, int numTheme, int numLien, int numVar, String nomCouche, float s1,
                   Color coulFond, Color coulCont, int traitCont, String nomIcone, int nbIconeMin,
                   int positionIcone, int nbEti, boolean chevauchement, int position,
                   int marge, Font police, Color couleurEti) {

        // Same as the full project constructor, with s2 fixed at Float.MAX_VALUE and chevauchement
        // left to the caller.
        this(projet, numTheme, numLien, numVar, nomCouche, s1, Float.MAX_VALUE, coulFond, coulCont, traitCont,
             nomIcone, nbIconeMin, positionIcone, nbEti, chevauchement, position, marge, police, couleurEti);
    }

    /**
     * Constructeur avec les paramètres de l'icone sous forme d'une URL.
     */
    public CoucheD(FichierProjet projet, int numTheme, int numLien, int numVar,
                   String nomCouche, float s1, float s2, Color coulFond,
                   Color coulCont, int traitCont, URL icone, int nbIconeMin,
                   int positionIcone, int nbEti, boolean chevauchement,
                   int position, int marge, Font police, Color couleurEti) {
    	// Validation is the same as in the constructor that takes an icon file name; only the icon
    	// argument differs, and it selects the URL overload of construitD.
    	this.type = 'd';
        this.libelle = " ";
        try {
            if (numTheme > (projet.getNbthem() - 1)) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro du th\u00e8me \u00e9rron\u00e9");
            }
            if (numTheme < -1) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro du th\u00e8me \u00e9rron\u00e9");
            }
            if (numLien > (projet.getTheme(numTheme).getNbLiens() - 1)) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro du lien \u00e9rron\u00e9");
            }
            if (numLien < -1) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro du lien \u00e9rron\u00e9");
            }
            if (numVar > (projet.getTheme(numTheme).getLien(numLien).getDon()
                              .getNbvar() - 1)) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro de variable erron\u00e9");
            }
            if (numVar < -1) {
                throw new ExceptAtlas("ClasseD", "Constructeur",
                                      "Num\u00e9ro de variable erron\u00e9");
            }
            construitD(projet.getTheme(numTheme).getLien(numLien), numVar,
                       nomCouche, s1, s2, coulFond, coulCont, traitCont, icone,
                       nbIconeMin, positionIcone, nbEti, chevauchement,
                       position, marge, police, couleurEti);
        } catch (ExceptAtlas e) {
            e.AfficheToConsole();
        }
    }

    /**
     * Constructeur avec les paramètres de l'icone sous forme d'une URL et
     * avec chevauchement à vrai.
     */
    public CoucheD(FichierProjet projet, int numTheme, int numLien, int numVar,
                   String nomCouche, float s1, float s2, Color coulFond,
                   Color coulCont, int traitCont, URL icone, int nbIconeMin,
                   int positionIcone, int nbEti, int position, int marge,
                   Font police, Color couleurEti) {
        // Delegates to the URL constructor with chevauchement set to true.
        this(projet, numTheme, numLien, numVar, nomCouche, s1, s2, coulFond,
             coulCont, traitCont, icone, nbIconeMin, positionIcone, nbEti, true,
             position, marge, police, couleurEti);
    }

    /**
     * Méthode de construction.
     */
    protected final void construitD(LiensCD DD, int numVar, String nomCouche,
                                    float s1, float s2, Color coulFond,
                                    Color coulCont, int traitCont,
                                    String nomIcone, int nbIconeMin,
                                    int positionIcone, int nbEti,
                                    boolean chevauchement, int position,
                                    int marge, Font police, Color couleurEti) {
        // construit must run first: libelle is read back from getNom() just after, so it takes the
        // name that construit stored.
        construit(DD, numVar, nomCouche, s1, s2, nbIconeMin, positionIcone,
                  nbEti, chevauchement, position, marge, police, couleurEti);
        coulfond = coulFond;
        coulcont = coulCont;
        trait = traitCont;
        libelle = getNom();
        // An empty name means "no icon". nomIcone must not be null, because compareTo would then
        // throw NullPointerException.
        if (nomIcone.compareTo("") == 0) {
            icone = null;
        } else {
            // ImageIcon loads the file through the AWT toolkit; a missing file does not throw
            // here, and an Image is still stored.
            icone = new ImageIcon(nomIcone).getImage();
        }
    }

    /**
     * Méthode de construction avec l'icone sous forme d'une URL.
     */
    protected final void construitD(LiensCD DD, int numVar, String nomCouche,
                                    float s1, float s2, Color coulFond,
                                    Color coulCont, int traitCont, URL icone,
                                    int nbIconeMin, int positionIcone,
                                    int nbEti, boolean chevauchement,
                                    int position, int marge, Font police,
                                    Color couleurEti) {

        // Same sequence as the file-name overload; only the way the icon image is obtained
        // differs.
        construit(DD, numVar, nomCouche, s1, s2, nbIconeMin, positionIcone,
                  nbEti, chevauchement, position, marge, police, couleurEti);
        coulfond = coulFond;
        coulcont = coulCont;
        trait = traitCont;
        libelle = getNom();
        // The URL parameter shadows the field, so this.icone is required to reach the field; a
        // null URL leaves the layer without an icon.
        if (icone == null) {
            this.icone = null;
        } else {
            this.icone = new ImageIcon(icone).getImage();
        }

    }

    /**
     * Retourne la couleur de remplissage de la couche.
     */
    public final Color[] getCouleursFond() {
        // A single-class layer exposes its one colour as a one-element array. The array is new on
        // each call, so changing it does not change the layer.
        return new Color[] { coulfond };
    }

    /**
     * Retourne la couleur du contour de la couche.
     */
    public final Color[] getCouleursCont() {
        return new Color[] { coulcont };
    }

    /**
     * Affecte la couleur de remplissage de la couche.
     */
    public final void setCouleursFond(Color[] coul) {
        // Only element 0 is read and any further elements are ignored; an empty array throws
        // ArrayIndexOutOfBoundsException.
        coulfond = coul[0];
    }

    /**
     * Affecte la couleur du contour de la couche.
     */
    public final void setCouleursCont(Color[] coul) {
        // Same rule as setCouleursFond: element 0 becomes the outline colour.
        coulcont = coul[0];
    }

    /**
     * Retourne l'épaisseur du contour de la couche.
     */
    public final int[] getTrait() {
        // One-element array holding the stroke width, matching the array form of the colour
        // getters.
        return new int[] { trait };
    }

    /**
     * Retourne le libelle (le nom) de la classe courante
     */
    public final String[] getLibelles() {
        // Returns the name copied from getNom() during construction, or " " when construction was
        // skipped.
        return new String[] { libelle };
    }

    /**
     * Retourne le type de la couche ( ponctuelle, lineaire...)
     */
    public final String getType() {
        // Gives "d" after any full constructor; after the default constructor it is the string of
        // the char default.
        return String.valueOf(type);
    }

    /**
     * Fonction contentant la zone de recherche
     */
    public final void dessine(Graphics2D g, double transform,
                              Rectangle2D.Float RecherchD) {
        // Wraps the single rectangle in a Vector so that it goes through the same 25% enlargement
        // and filtering as a list of rectangles.
        Vector vect = new Vector();
        vect.add(RecherchD);
        dessine(g, transform, vect);
        return;
    }

    /**
     * Fonction de dessin utilisant un interval de recherche
     */
    public final void dessine(Graphics g, double transform, Point2D.Float o,
                              Rectangle2D.Float espace) {
        LiensCD l = getLiens();
        FichierCont c = getCont();
        String etiquette = "";

        // Entities whose getNumDon returns -1 or less have no linked record and are not drawn at
        // all.
        for (int x = 0; x < c.getNbent(); x++) {
            int numdon = l.getNumDon(x);
            if (numdon > -1) {
                // The sense is +1 when the record's value in the sense field equals the positive
                // value, otherwise -1. It is written into the shared style before each entity, so
                // after the loop style holds the sense of the last entity drawn.
                if (style.isLateralisation()) {
                    style.setLateraliteSens((getDon().getEnreg(numdon)
                                             .getValeur(style.getChampsSens())
                                             .equals(style
                                                     .getValeurSensPositif())) ?
                                            1 : -1);
                }
                // Both thresholds are inclusive and compared with transform cast to float. For
                // example, with min 0.5 and max 2, a transform of 1.2 shows the label, while 3
                // gives an empty label.
                if (etiquetteVisible &&
                    (seuilAffichageLibelleMin <= (float) transform) &&
                    ((float) transform <= seuilAffichageLibelleMax)) {
                    etiquette = getEtiquette(x);
                } else {
                    etiquette = "";
                }
                // Each entity is drawn with the layer's single fill, outline and stroke, plus the
                // full label table from getTabEtiquettes.
                c.dessineEnt(g, x, transform, o, espace, coulfond, coulcont,
                             trait, chevauchement, icone, getNbIcone(),
                             getPosIcone(), etiquette, getNbEtiquette(),
                             getPosEtiquette(), getFontEtiquette(),
                             getColorEtiquette(), getTabEtiquettes());
            }
        }
    }

    /**
     * Dessine les entités qui se trouvent sous les rectangles donnés,
     * agrandis de 25 %.
     */
    public void dessine(Graphics2D g, double transform, Vector rect) {

        // imageLabel comes from the parent class and is passed to dessineEnt as a second drawing
        // target next to g.
        LiensCD l = getLiens();
        FichierCont c = getCont();
        Graphics2D imageEcran = imageLabel;
        String etiquette = "";
        int nbElementLocal = rect.size();
        // A percentage: each rectangle grows by 25% of its width on each side horizontally.
        float facteurAgrandissement = 25;

        // Calcul du rectangle du label
        Vector<EntGeo> listeEntGeoAffichee = new Vector<EntGeo>();
        Vector<Integer> listeEntGeoAfficheeRef = new Vector<Integer>();
        Vector<Rectangle2D.Float> listeRectangleAffiche = new Vector<Rectangle2D.Float>();
        for (int j = 0; j < nbElementLocal; j++) {
            // The rectangle is cloned so that the enlargement does not change the caller's
            // rectangles, which are later passed unchanged to dessineEnt.
            Rectangle2D.Float dessinLocalRect = (Rectangle2D.Float) ((Rectangle2D.Float) rect
                                                                     .get(j))
                                                .clone();
            // Example with x=10, y=20, w=40, h=8: xAgrandi = 10 - 10 = 0 and yAgrandi = 20 + 2 =
            // 22. The width becomes 10 + 40 + 10 = 60 and the height 2 + 8 + 2 = 12. The new
            // rectangle has x=0 and y=20, so y itself never moves.
            float xAgrandi = dessinLocalRect.x -
                             dessinLocalRect.width * facteurAgrandissement / 100;
            float yAgrandi = dessinLocalRect.y +
                             dessinLocalRect.height * facteurAgrandissement / 100;
            dessinLocalRect.width =
                    Math.abs(xAgrandi - dessinLocalRect.x) +
                    dessinLocalRect.width +
                    dessinLocalRect.width * facteurAgrandissement / 100;
            dessinLocalRect.height =
                    Math.abs(yAgrandi - dessinLocalRect.y) +
                    dessinLocalRect.height +
                    dessinLocalRect.height * facteurAgrandissement / 100;
            // x is replaced only after the width is computed, because the width formula needs the
            // original x.
            dessinLocalRect.x = xAgrandi;
            listeRectangleAffiche.add(dessinLocalRect);
        }

        // Calcul des entités géométriques qui sont sous les rectangles
        for (int i = 0; i < c.getNbent(); i++) {
            // Only entities with a data record are candidates; the index i is kept in a parallel
            // list so that labels and records can be found later.
            if (l.getNumDon(i) > -1) {
                EntGeo entGeolocal = (c.getTabEnt())[i];
                // The stored label screen position is cleared before the test, so a position from
                // an earlier pass does not carry over to this one.
                entGeolocal.etiquettePositionEcran = null;
                // aAfficher decides if the entity lies under the enlarged rectangles, not the
                // original ones.
                if (entGeolocal.aAfficher(listeRectangleAffiche)) {
                    listeEntGeoAffichee.add(entGeolocal);
                    listeEntGeoAfficheeRef.add(new Integer(i));
                }
            }
        }

        // These arrays are aligned with listeEntGeoAfficheeRef: slot i holds the displayed entity
        // and its label text, whose original index is in slot i of the reference list.
        EntGeo[] tableauEntGeoAffiche =
                new EntGeo[listeEntGeoAffichee.size()];
        String[] tableauLibelleEntAffiche =
                new String[listeEntGeoAffichee.size()];
        for (int i = 0; i < tableauEntGeoAffiche.length; i++) {
            tableauEntGeoAffiche[i] = listeEntGeoAffichee.get(i);
            try {
                // The label is looked up by the entity's original index. Any exception, such as a
                // null table or an index out of range, gives an empty label instead of stopping
                // the drawing.
                tableauLibelleEntAffiche[i] = getTabEtiquettes()[
                                listeEntGeoAfficheeRef.get(i)
                        .intValue()];
            } catch (Exception e) {
                tableauLibelleEntAffiche[i] = "";
            }

        }
        HashMap distancegeo = new HashMap();
        for (int i = 0; i < tableauEntGeoAffiche.length; i++) {
            // j is the entity's index in the contour file, which is what getEtiquette, getNumDon
            // and dessineEnt expect.
            int j = listeEntGeoAfficheeRef.get(i).intValue();
            // Same inclusive threshold rule as the interval-based dessine, checked again for each
            // displayed entity.
            if (etiquetteVisible &&
                (seuilAffichageLibelleMin <= (float) transform) &&
                ((float) transform <= seuilAffichageLibelleMax)) {
                etiquette = getEtiquette(j);
            } else {
                etiquette = "";
            }
            // Sets the shared style's sense for entity j just before it is drawn, so the value
            // passed to dessineEnt in the style branch belongs to that entity.
            if (style.isLateralisation()) {
                // The record is read with the data number linked to entity j, as in the other
                // dessine.
                style.setLateraliteSens((getDon().getEnreg(l.getNumDon(j))
                                         .getValeur(style.getChampsSens())
                                         .equals(style
                                                 .getValeurSensPositif())) ?
                                        1 : -1);
            }
            // The dashed-line flag is pushed to the contour file before each entity is drawn, so
            // it applies to every entity in this pass.
            c.setEnPoitille(enPointille);
            // A non-null texture takes priority: the texture is passed instead of the style, and
            // the other arguments are the same.
            if (texture != null) {
                Color ft = coulfond;
                Color fc = coulcont;
                // The inner stroke is one less than trait and never below 0, so 5 gives 4 and 0
                // gives 0.
                int t1 = trait > 0 ? trait - 1 : 0;
                // A traitContour of 0 means "use trait", so with traitContour 0 and trait 5 the
                // outline width is 5.
                int t2 = (traitContour != 0) ? traitContour : trait;
                // Besides the entity index j, it receives the original rectangles and the arrays
                // of all displayed entities and their labels.
                c.dessineEnt(g, imageEcran, j, rect, ft, fc, t1, t2,
                             chevauchement, icone, getNbIcone(),
                             getPosIcone(), etiquette, getNbEtiquette(),
                             getPosEtiquette(), getFontEtiquette(),
                             getColorEtiquette(), tableauLibelleEntAffiche,
                             tableauEntGeoAffiche, texture);
            } else {
                Color ft = coulfond;
                Color fc = coulcont;
                int t1 = trait > 0 ? trait - 1 : 0;
                int t2 = (traitContour != 0) ? traitContour : trait;
                c.dessineEnt(g, imageEcran, j, rect, ft, fc, t1, t2,
                             chevauchement, icone, getNbIcone(),
                             getPosIcone(), etiquette, getNbEtiquette(),
                             getPosEtiquette(), getFontEtiquette(),
                             getColorEtiquette(), tableauLibelleEntAffiche,
                             tableauEntGeoAffiche, style);
            }
        }
    }

    /**
     * Retourne l'épaisseur du contour.
     */
    public int getTraitContour() {
        // A value of 0 makes dessine fall back to trait for the outline width.
        return traitContour;
    }

    /**
     * Affecte l'épaisseur du contour.
     */
    public void setTraitContour(int newTraitContour) {
        // Takes effect on the next rectangle-based dessine; 0 restores the fallback to trait.
        traitContour = newTraitContour;
    }

    /**
     * Return icone.
     */
    public Image getIcone() {
        // Null when the layer was built with an empty icon name or a null URL.
        return icone;
    }

    /**
     * Affecte l'icone.
     */
    public void setIcone(Image newIcone) {
        // Replaces the image used by both dessine methods; null removes the icon.
        this.icone = newIcone;
    }

    //~ Méthodes ===============================================================

    /**
     * Calcule la longueur d'une entité linéaire divisée par le facteur de
     * transformation ; renvoie 700 pour les autres entités.
     */
    private double calculLongeurLineaire(EntGeo ent, double transform) {
        // Adds up the length of each consecutive segment of the polyline. With segment lengths 5
        // and 6 and transform 2, it returns 11 / 2 = 5.5. With fewer than two points, the loop
        // does not run and the result is 0.
        double longueurLineaire = 0;
        if (ent instanceof EntGeoL) {
            float[] x = ent.getX();
            float[] y = ent.getY();
            for (int k = 0; k < x.length - 1; k++) {
                longueurLineaire += UnPoint.distance(x[k], y[k], x[k + 1], y[k + 1]);
            }
            return (longueurLineaire / transform);
        } else {
            // Every entity that is not an EntGeoL gets the fixed value 700, whatever its shape.
            return 700.0;
        }
    }

    /**
     * Inutile pour CoucheD.
     *
     * @param g inutile
     * @param rect inutile
     */
    public void dessineCouche(Graphics2D g, Rectangle2D.Float rect) {
    }

    /**
     * Non utilisé Renvoie, pour une entité géographique, le numéro de classe qui la représente. Par défaut, renvoie 0
     *
     * @param numGeo numéro de l'entité géographique dont on veut connaître la classe
     *
     * @return le numéro de la classe qui représente numGeo
     */
    public final int getNumClasse(int numGeo) {
        // With one class, every entity maps to class 0 whatever numGeo is.
        return 0;
    }

    /**
     * The body is empty, so calling it has no effect on this layer.
     */
    protected void miseAJourIndex() {
    }

    /**
     * The body is empty; no index entry is changed for numGeo.
     */
    protected void modifieIndex(int numGeo) {
    }

    /**
     * The body is empty, so calling it has no effect.
     */
    public final void setIndex() {
    }

    /**
     * The body is empty; nothing is removed for numGeo.
     */
    protected void supprimeIndex(int numGeo) {
    }

    //~ Variables d'instance ===================================================

    /** Icone de la couche */
    Image icone;

    /** Epaisseur du contour de la Couche */
    int traitContour;

    /** Couleur du fond de la Couche */
    Color coulfond;

    /** Couleur du contour de la Couche */
    Color coulcont;

    Vector entiteesAffichees;

    boolean sauvegardeEntiteesAffichees;

    /** Epaisseur du trait de la Couche */
    int trait;

    /**
     * Holds " " from the constructors until construitD replaces it with getNom().
     */
    String libelle;

    /** Type de la couche. */
    char type;
}
