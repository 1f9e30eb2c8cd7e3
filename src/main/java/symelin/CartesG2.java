/*
 * Draws a layered map on a Swing component with Java2D and spreads a full redraw over many ticks
 * of a javax.swing.Timer, one layer per tick. dessineCarte resets the buffers and starts the
 * timer. actionPerformed then walks the combined raster and vector layer index held in position,
 * adds each layer to imageEnCours and keeps labels in the transparent imageLabel overlay. When it
 * runs out of layers it publishes the result as carte and screen with a scale bar. While the timer
 * runs, creerImage is false, so paint, drag feedback and panning skip their work or save offsets
 * in xTotal and yTotal. Most panning methods reuse the previous map image, shifted, and draw only
 * the newly exposed strips before rebuilding screen.
 */
package symelin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.Timer;

/**
 * Basé sur les composants Java2D
 */

public class CartesG2 extends Cartes implements MouseMotionListener, MouseListener, ActionListener {

    /**
     * Last finished map image in screen pixels. A completed timed redraw and each pan set it, and
     * translater and reactionDeplacement draw it shifted.
     */
    protected BufferedImage carte;
    private Cursor curseurCourant;
    /**
     * Records to draw, keyed by the first vertex of each entity. initialisationObjets rebuilds it
     * and gives it as the object container to every visible CoucheObjetD layer.
     */
    HashMap entADessiner;
    /**
     * Graphics passed to dessinerCouches. actionPerformed draws each tick's layer through it.
     */
    Graphics2D g2d;
    /**
     * Location maps that initObjets looks up through the keys hashLien gives for layer names. It
     * is recreated empty at the start of each initObjets call.
     */
    HashMap hashCouches;
    HashMap hashLien;
    /**
     * Final image shown on the component, made of the map and the scale bar. A null value makes
     * paint start a full redraw instead of blitting it.
     */
    protected BufferedImage screen;
    BufferedImage image = null;      //contient image avec tout avant translation
    /**
     * Set to null by dessineCarte so getImageEnCours allocates a fresh background-filled buffer
     * for each full redraw.
     */
    BufferedImage imageEnCours = null;   //contient image qui s'affichera à l'écran
    private Vector objetsRajout = new Vector();//elements à rajouter à une couche
    /**
     * Pan offsets received while a timed redraw was running. They are added to the next accepted
     * offset and then zeroed.
     */
    private double xTotal = 0, yTotal = 0;
    private boolean chargement = false;
    /**
     * True while the mouse is over the component, as set by mouseEntered and mouseExited.
     */
    private boolean active = false;
    /**
     * Lowest and highest indices of visible CoucheObjetD layers seen by initialisationObjets. They
     * are not reset there, so they only widen across calls.
     */
    int indiceMinCoucheObjet = Integer.MAX_VALUE, indiceMaxCoucheObjet = Integer.MIN_VALUE;
    Vector coucheObjet = new Vector();
    /**
     * Combined layer index that the next timer tick draws. Any value outside 0 to the raster count
     * plus the vector count, minus one, ends the redraw.
     */
    int position = 0;
    Rectangle screenRect = null;
    /**
     * Set while the move tool is pressed, so paint does nothing during a drag and cannot overwrite
     * the drag feedback.
     */
    boolean enCoursTranslation = false;
    /**
     * When set, translater replaces the incremental pan with a full redraw and then clears the
     * flag.
     */
    boolean redessineTout = false;
    /**
     * Makes paint in topdessine mode redraw fully instead of reusing screen. repaintAll toggles
     * it.
     */
    protected boolean tout = false;
    /**
     * Background used when buffers are filled or cleared.
     */
    private Color couleurFond = Color.white;
    //minuterie du dessin couche par couche
    Timer t;

    /**
     * Registers itself for mouse events and creates the 5 ms drawing timer without starting it.
     * Ticks begin only once dessinerCouches or dessineVectorielle starts the timer.
     */
    public CartesG2() {
        construitCartes(1);
        addMouseMotionListener(this);
        addMouseListener(this);
        t = new Timer(5, this);
        // Registers this component with the shared cartographic information singleton.
        InformationCartographiqueSingleton.getInformations().initialisation(this);
    }

    /**
     * Returns the drag-feedback buffer and reallocates it only when the component has grown past
     * it, so after a shrink the larger buffer is kept. A newly allocated buffer has all pixels
     * transparent.
     */
    private Image getImageSingleton() {
        if (image == null || getWidth() > image.getWidth(this) || getHeight() > image.getHeight(this)) {
            image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D deuxD = ((Graphics2D) image.getGraphics());
            deuxD.setBackground(couleurFond);
        }
        return image;
    }

    /**
     * Always allocates a buffer of the current size. Its pixels start transparent because
     * setBackground only affects later clearRect calls, so undrawn areas let whatever lies beneath
     * show through.
     */
    private Image getNouvelleImageSingleton() {
        BufferedImage imageAux = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D deuxD = ((Graphics2D) imageAux.getGraphics());
        deuxD.setBackground(couleurFond);
        return imageAux;
    }

    /**
     * Lazily allocates the buffer that collects layers during a timed redraw and fills it with the
     * background unless sansAffichage is set. An existing buffer keeps its contents and is reused
     * while it is at least as large as the component.
     */
    private Image getImageEnCours() {
        if (imageEnCours == null || getWidth() > imageEnCours.getWidth(this) || getHeight() > imageEnCours.getHeight(this)) {
            imageEnCours = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D deuxD = ((Graphics2D) imageEnCours.getGraphics());
            deuxD.setBackground(couleurFond);
            if (!sansAffichage) {
                deuxD.setColor(couleurFond);
                deuxD.fillRect(0, 0, getWidth(), getHeight());
            }
        }
        return imageEnCours;
    }


    /**
     * Reallocated whenever either dimension differs, in either direction. It is cleared to the
     * background on every call unless sansAffichage is set, so each caller rebuilds screen from
     * scratch.
     */
    private Image getImageScreen() {
        if (screen == null || getWidth() != screen.getWidth(this) || getHeight() != screen.getHeight(this)) {
            screen = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        }
        Graphics2D gScreen = (Graphics2D) screen.getGraphics();
        gScreen.setBackground(couleurFond);
        gScreen.setColor(couleurFond);
        if (!sansAffichage) {
            gScreen.fillRect(0, 0, getWidth(), getHeight());
        }
        return screen;
    }

    /**
     * Grows the label overlay when needed and clears it to fully transparent pixels, so labels
     * already composited from an earlier layer are not composited again.
     */
    protected Image initImageLabel() {
        if (imageLabel == null || getWidth() > imageLabel.getWidth(this) || getHeight() > imageLabel.getHeight(this)) {
            imageLabel = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        }
        Graphics2D graph = (Graphics2D) imageLabel.getGraphics();
        graph.setBackground(new Color(255, 255, 255, 0));
        graph.clearRect(0, 0, imageLabel.getWidth(this), imageLabel.getHeight(this));
        return imageLabel;
    }

    /**
     * Starts a full asynchronous redraw. Dropping imageEnCours forces a cleared buffer, labels are
     * reset, the scale and matrix are recomputed, and dessinerCouches starts the timer. The method
     * returns before any layer is drawn.
     */
    @Override
    public void dessineCarte(Graphics g, boolean croissant) {
        getCursor();
        Graphics2D g2d = (Graphics2D) g;
        imageEnCours = null;
        initImageLabel();
        // Every later tick uses matrice and echellez, so they must be current before the timer
        // starts.
        calculEchelleMatrice();
        dessinerCouches(g2d, croissant);
    }

    /**
     * Restarting a running timer abandons the redraw in progress and begins again from the first
     * position.
     */
    private void dessinerCouches(Graphics g, boolean croissant) {
        if (t.isRunning()) {
            t.restart();
        } else {
            t.start();
        }
        g2d = (Graphics2D) g;
        // With 3 vector and 2 raster layers, increasing order starts at 0 and decreasing order
        // starts at 3 + 2 - 1 = 4.
        position = croissant ? 0 : (tabcouches.size() + tabRaster.size()) - 1;
        g2d.setTransform(matrice);
        // Rebuilds the shared record map before the first tick, so object layers draw from current
        // data.
        initialisationObjets();
    }

    /**
     * Gives each visible object layer the location map found in hashCouches under the key hashLien
     * holds for its name, or a new map when none is found. The layer's records in the drawing area
     * are grouped in that map by first vertex.
     */
    private void initObjets() {
        hashCouches = new HashMap();
        //construction de l'ensemble des objets à dessiner
        for (int i = 0; i < getNbcouches(); i++) {
            Couche c = (Couche) getCouche(i);
            if (c instanceof CoucheObjetD && c.isVisible()) {
                CoucheObjetD couchObjetD = ((CoucheObjetD) c);
                HashMap<Point2D.Float, Vector<Enregistrement>> hashLocalisation =
                        ((HashMap<Point2D.Float, Vector<Enregistrement>>) hashCouches.get(hashLien.get(c.getNom())));
                if (hashLocalisation == null) {
                    hashLocalisation = new HashMap<Point2D.Float, Vector<Enregistrement>>();
                }
                couchObjetD.setObjetsContainer(hashLocalisation);
                IFichierDon fichierDon = couchObjetD.getDon();
                Vector entVector = couchObjetD.getEntiteDedans(getAireDessin());

                for (int k = 0; k < entVector.size(); k++) {
                    EntGeo entGeo = (EntGeo) entVector.get(k);
                    // Entities are grouped by their first vertex only. Two entities starting at
                    // the same point share one list even if the rest of their geometry differs.
                    Point2D.Float adr0 = new Point2D.Float(entGeo.getX()[0], entGeo.getY()[0]);
                    Vector<Enregistrement> listEnreg = hashLocalisation.get(adr0);
                    if (listEnreg != null) {
                        listEnreg.add(fichierDon.getEnreg(entGeo.getNum()));
                    } else {
                        listEnreg = new Vector<Enregistrement>();
                        listEnreg.add(fichierDon.getEnreg(entGeo.getNum()));
                        hashLocalisation.put(adr0, listEnreg);
                    }
                }
            }
        }
    }

    private void traitementRegroupement() {
        for (Object aKeySet : hashCouches.keySet()) {
            HashMap hashLocalisation = (HashMap) hashCouches.get(aKeySet);
            Iterator itVect = hashCouches.keySet().iterator();
            while (itVect.hasNext()) {
                Vector localisation = (Vector) hashCouches.get(itVect.next());
                Vector essai = new Vector<>();
                new Vector<>().add(localisation.get(0));
                for (int k = 1; k < localisation.size(); k++) {
                    for (int l = 0; l < essai.size(); l++) {
                        Vector<Enregistrement> listEnreg = (Vector<Enregistrement>) essai.get(l);
                        Enregistrement enregistrement = listEnreg.get(0);
                        if (appartientMemeAdresse(enregistrement, (Enregistrement) localisation.get(k))) {
                            break;
                        } else {
                            listEnreg.add(enregistrement);
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects, for all visible object layers together, the records of entities inside the drawing
     * area into one map keyed by first vertex. Records from different layers at the same point
     * share a list, and every such layer gets this same map as its container.
     */
    private void initialisationObjets() {
        entADessiner = new HashMap();
        //construction de l'ensemble des objets à dessiner
        for (int i = 0; i < getNbcouches(); i++) {
            Couche c = (Couche) getCouche(i);
            if (c instanceof CoucheObjetD && c.isVisible()) {
                CoucheObjetD couchObjetD = ((CoucheObjetD) c);
                couchObjetD.setObjetsContainer(entADessiner);
                IFichierDon fichierDon = couchObjetD.getDon();
                // i is the layer index, so these bounds track the span of visible object layers.
                indiceMinCoucheObjet = Math.min(i, indiceMinCoucheObjet);
                indiceMaxCoucheObjet = Math.max(i, indiceMaxCoucheObjet);
                Vector entVector = couchObjetD.getEntiteDedans(getAireDessin());

                for (int k = 0; k < entVector.size(); k++) {
                    EntGeo entGeo = (EntGeo) entVector.get(k);
                    // Point2D.Float compares by coordinates, so equal first vertices land on the
                    // same key.
                    Point2D.Float adr0 = new Point2D.Float(entGeo.getX()[0], entGeo.getY()[0]);
                    Vector<Enregistrement> listEnreg = (Vector<Enregistrement>) entADessiner.get(adr0);
                    if (listEnreg != null) {
                        listEnreg.add(fichierDon.getEnreg(entGeo.getNum()));
                    } else {
                        listEnreg = new Vector<Enregistrement>();
                        listEnreg.add(fichierDon.getEnreg(entGeo.getNum()));
                        entADessiner.put(adr0, listEnreg);
                    }
                }
            }
        }
        // Collapses lists made only of repeats of one record.
        verificationDoublon(entADessiner);
    }

    /**
     * For each key, scans while records equal the first one. If the scan reaches the end of a list
     * longer than one, the list is replaced by a single-element list: [a, a, a] becomes [a], while
     * [a, b, a] stops at index 1 and is kept. Replacing the value of an existing key is not a
     * structural change, so the keySet iteration continues. Lists must be non-empty, since get(0)
     * throws on an empty one.
     */
    private void verificationDoublon(HashMap aVerifier) {
        for (Object key : aVerifier.keySet()) {
            Vector listEnreg = (Vector) aVerifier.get(key);
            int tailleListEnreg = listEnreg.size();
            Enregistrement premier = (Enregistrement) listEnreg.get(0);
            int i;
            //avance tant que les enregistrements sont égaux au premier
            for (i = 1; i < tailleListEnreg && ((Enregistrement) listEnreg.get(i)).equals(premier); i++) { }
            if (tailleListEnreg != 1 && i == tailleListEnreg) {
                Vector v = new Vector();
                v.add(premier);
                aVerifier.put(key, v);
            }
        }
    }

    /**
     * Draws each visible raster layer whose min and max display thresholds bracket echellez, in
     * index order or reversed, straight onto g.
     */
    private void dessineRaster(Graphics g, boolean croissant) {
        if (croissant) {
            for (int i = 0; i < getNbcouchesRaster(); i++) {
                if (getCoucheRaster(i).isVisible() &&
                        getCoucheRaster(i).getSeuilAffichageMin() <= echellez &&
                        getCoucheRaster(i).getSeuilAffichageMax() >= echellez) {
                    ((CoucheRaster) getCoucheRaster(i)).dessine(g, echellez, getSize().width, getSize().height, getAireDessin());
                }
            }
        } else {
            for (int i = getNbcouchesRaster() - 1; i >= 0; i--) {
                if (getCoucheRaster(i).isVisible() &&
                        getCoucheRaster(i).getSeuilAffichageMin() <= echellez &&
                        getCoucheRaster(i).getSeuilAffichageMax() >= echellez) {
                    ((CoucheRaster) getCoucheRaster(i)).dessine(g, echellez, getSize().width, getSize().height, getAireDessin());
                }
            }
        }
    }

    /**
     * Draws raster layer i for one timer tick. With aPourImageEnCours set it draws into the layer
     * buffer under the map matrix instead of g. Both branches are identical, so croissant does not
     * change the result.
     */
    private void dessineRaster(Graphics g, boolean croissant, int i, boolean aPourImageEnCours) {
        Graphics2D g2 = (Graphics2D) g;
        if (aPourImageEnCours) {
            g2 = (Graphics2D) getImageEnCours().getGraphics();
            g2.setTransform(matrice);
        }
        if (croissant) {
            if (getCoucheRaster(i).isVisible() &&
                    getCoucheRaster(i).getSeuilAffichageMin() <= echellez &&
                    getCoucheRaster(i).getSeuilAffichageMax() >= echellez) {
                ((CoucheRaster) getCoucheRaster(i)).dessine(g2, echelle, getSize().width, getSize().height, getAireDessin());
            }
        } else {
            if (getCoucheRaster(i).isVisible() &&
                    getCoucheRaster(i).getSeuilAffichageMin() <= echellez &&
                    getCoucheRaster(i).getSeuilAffichageMax() >= echellez) {
                ((CoucheRaster) getCoucheRaster(i)).dessine(g2, echelle, getSize().width, getSize().height, getAireDessin());
            }
        }
    }

    /**
     * Starts a timed redraw that counts only vector layers in its start position. It clears the
     * label overlay to near-transparent white using the size of image, so image must already be
     * allocated.
     */
    private void dessineVectorielle(Graphics2D g2, boolean croissant) {
        if (t.isRunning()) {
            t.restart();
        } else {
            t.start();
        }
        Graphics2D gImageLabel = (Graphics2D) imageLabel.getGraphics();
        gImageLabel.setBackground(new Color(255, 255, 255, 1));
        gImageLabel.clearRect(0, 0, image.getWidth(null), image.getHeight(null));
        this.g2d = g2;
        position = croissant ? 0 : tabcouches.size() - 1;
        g2.setTransform(matrice);
        initialisationObjets();
    }

    /**
     * Draws vector layer i into the layer buffer and then shows the partial result. With
     * topdessine and per-layer refresh on it goes straight to the component, otherwise onto g when
     * one is given.
     */
    private void dessineVectorielle(Graphics2D g, boolean croissant, int i) {
        dessineVectorielle((Graphics2D) getImageEnCours().getGraphics(), getAireDessin(), croissant, i);
        // getGraphics returns null when the component is not displayable, hence the check.
        if (topdessine && rafraichissementParCouche) {
            if (getGraphics() != null) {
                getGraphics().drawImage(imageEnCours, 0, 0, this);
            }
        } else if (g != null) {
            g.drawImage(imageEnCours, 0, 0, this);
        }
    }

    /**
     * Resets the layer, then draws it only when it is visible and echellez lies within its
     * thresholds. If its labels are not drawn above, they are flushed into the layer buffer at
     * once and the overlay is cleared. Labels drawn above stay in the overlay until
     * actionPerformed composites it over all layers at the end. Both branches are identical.
     */
    private void dessineVectorielle(Graphics2D g, Rectangle2D.Float aireDessin, boolean croissant, int i) {
        g.setTransform(matrice);
        Couche couche = (Couche) getCouche(i);
        couche.reinitialisation();
        if (croissant) {
            if (couche.isVisible() && couche.getSeuilAffichageMin() <= echellez
                    && couche.getSeuilAffichageMax() >= echellez) {
                couche.setImageLabel((Graphics2D) imageLabel.getGraphics());
                couche.dessine(g, echellez, aireDessin);
                if (!couche.aLibelleAuDessus()) {
                    ((Graphics2D) getImageEnCours().getGraphics()).drawImage(imageLabel, 0, 0, this);
                    initImageLabel();
                }
            }
        } else {
            if (couche.isVisible() && couche.getSeuilAffichageMin() <= echellez
                    && couche.getSeuilAffichageMax() >= echellez) {
                couche.setImageLabel((Graphics2D) imageLabel.getGraphics());
                couche.dessine(g, echellez, aireDessin);
                if (!couche.aLibelleAuDessus()) {
                    ((Graphics2D) getImageEnCours().getGraphics()).drawImage(imageLabel, 0, 0, this);
                    initImageLabel();
                }
            }
        }
    }

    /**
     * Draws layer i only inside the map areas listed in aireDessins, which panning uses to fill
     * exposed strips. Labels are flushed onto g under an identity transform because the overlay is
     * in screen pixels. The matrix is not restored afterwards, so each call sets it again first.
     */
    private void dessineVectorielle(Graphics2D g, Image imageTemp, Vector aireDessins, boolean croissant, int i) {
        g.setTransform(matrice);
        if (croissant) {
            if (getCouche(i).isVisible() && getCouche(i).getSeuilAffichageMin() <= echellez
                    && getCouche(i).getSeuilAffichageMax() >= echellez) {
                Couche couche = ((Couche) getCouche(i));
                couche.setImageLabel((Graphics2D) imageLabel.getGraphics());
                couche.dessine(g, echellez, aireDessins);
                if (!couche.aLibelleAuDessus()) {
                    g.setTransform(new AffineTransform());
                    g.drawImage(imageLabel, 0, 0, this);
                    initImageLabel();
                }
            }
        } else {
            if (getCouche(i).isVisible() && getCouche(i).getSeuilAffichageMin() <= echellez
                    && getCouche(i).getSeuilAffichageMax() >= echellez) {
                Couche couche = ((Couche) getCouche(i));
                couche.setImageLabel((Graphics2D) imageLabel.getGraphics());
                couche.dessine(g, echellez, aireDessins);
                if (!couche.aLibelleAuDessus()) {
                    g.setTransform(new AffineTransform());
                    g.drawImage(imageLabel, 0, 0, this);
                    initImageLabel();
                }
            }
        }
    }

    @Override
    public void dessineCarte(Graphics g) {
        dessineCarte(g, sensDessinCroissant);
    }

    /**
     * Draws layer i synchronously on the component's current graphics, outside the timer. The
     * component must be displayable so getGraphics is non-null, and only the upper bound of i is
     * checked.
     */
    @Override
    public void dessineCouche(int i) {
        //nouveau graphics comportant nouvelle matrice
        Graphics2D nv2d = (Graphics2D) getGraphics();
        calculEchelleMatrice();
        nv2d.setTransform(matrice);
        if (i < getNbcouches() && getCouche(i).isVisible() &&
                getCouche(i).getSeuilAffichageMin() <= echellez &&
                getCouche(i).getSeuilAffichageMax() >= echellez) {
            Couche couche = ((Couche) getCouche(i));
            couche.setImageLabel((Graphics2D) imageLabel.getGraphics());
            couche.dessine(nv2d, echellez, getAireDessin());
            if (!couche.aLibelleAuDessus()) {
                ((Graphics2D) getImageEnCours().getGraphics()).drawImage(imageLabel, 0, 0, this);
                initImageLabel();
            }
        }
    }

    /**
     * Draws layer i synchronously on the given graphics, such as an offscreen image. That
     * graphics' transform is replaced by the map matrix.
     */
    public void dessineCouche(Graphics2D graphics2D, int i) {
        calculEchelleMatrice();
        graphics2D.setTransform(matrice);
        if (i < getNbcouches() && getCouche(i).isVisible() &&
                getCouche(i).getSeuilAffichageMin() <= echellez &&
                getCouche(i).getSeuilAffichageMax() >= echellez) {
            Couche couche = ((Couche) getCouche(i));
            couche.setImageLabel((Graphics2D) imageLabel.getGraphics());
            couche.dessine(graphics2D, echellez, getAireDessin());
            if (!couche.aLibelleAuDessus()) {
                ((Graphics2D) getImageEnCours().getGraphics()).drawImage(imageLabel, 0, 0, this);
                initImageLabel();
            }
        }
    }

    /**
     * Draws entity j of layer i straight on the component with the given fill, outline colour and
     * stroke. It does nothing when i or j is out of range, or when the layer is hidden or outside
     * its thresholds.
     */
    @Override
    public void dessineCoucheEnt(int i, int j, Color coulf, Color coulc, int trait) {
        //nouveau graphics comportant nouvelle matrice
        Graphics2D nv2d = (Graphics2D) getGraphics();
        calculEchelleMatrice();
        nv2d.setTransform(matrice);
        if (i < getNbcouches() && getCouche(i).isVisible() &&
                getCouche(i).getSeuilAffichageMin() <= echellez &&
                getCouche(i).getSeuilAffichageMax() >= echellez) {
            // The layer content must be a FichierCont, otherwise the cast throws
            // ClassCastException.
            FichierCont fcont = ((FichierCont) getCouche(i).getCont());
            if (j < fcont.getNbent() && j > -1) {
                fcont.dessineEnt(nv2d, j, getAireDessin(), coulf, coulc, trait, null, 0, 0);
            }
        }
    }


    @Override
    public final void mouseDragged(MouseEvent e) {
        cartesDragged(e);
    }

    /**
     * Flags a drag with the move tool before the inherited handling, so paint ignores repaints
     * until release.
     */
    @Override
    public final void mousePressed(MouseEvent me) {
        if (numoutil == DEPLACER) {
            enCoursTranslation = true;
        }
        cartesPressed(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me) {
        if (numoutil == DEPLACER) {
            enCoursTranslation = false;
        }
        cartesReleased(me);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        active = true;
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        active = false;
    }

    /**
     * Timer tick that draws the layer at position and then steps position. Rasters come first in
     * both orders. With 2 rasters and 3 vector layers in increasing order, positions 0 to 1 draw
     * rasters 0 to 1 and positions 2 to 4 draw vector layers 0 to 2. In decreasing order, position
     * 4 gives pos = 4 - 3 = 1, so raster 1, then position 3 gives raster 0, and positions 2 down
     * to 0 give vector layers 2 down to 0.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Out of range means every layer has been drawn. The timer stops, labels kept above
            // are composited, and the result is published as carte and as screen with the scale
            // bar, then shown.
            if (position < 0 || position >= tabcouches.size() + tabRaster.size()) {
                t.stop();
                ((Graphics2D) getImageEnCours().getGraphics()).drawImage(imageLabel, 0, 0, this);
                // carte now refers to the same buffer as imageEnCours.
                carte = imageEnCours;
                getImageScreen();
                screen.getGraphics().drawImage(imageEnCours, 0, 0, this);
                dessinerEchelle(screen.getGraphics());
                if (getGraphics() != null) {
                    getGraphics().drawImage(screen, 0, 0, this);
                }
                return;
            } else {
                int pos = position;
                if (!sensDessinCroissant) {
                    pos = position - (tabcouches.size());
                }
                if (pos >= 0 && pos < tabRaster.size()) {
                    dessineRaster(g2d, sensDessinCroissant, pos, true);
                } else {
                    int posCouche = position + (sensDessinCroissant ? -tabRaster.size() : 0);
                    System.out.println("Dessin de " + ((Couche) tabcouches.get(posCouche)).nom + " - " + ((Couche) tabcouches.get(posCouche)).aLibelleAuDessus());
                    // Layers named gps are skipped in timed redraws, but position still advances.
                    if (!((Couche) tabcouches.get(posCouche)).nom.equals("gps")) {
                        dessineVectorielle(g2d, sensDessinCroissant, posCouche);
                    }
                }
            }
            if (!sensDessinCroissant) {
                position--;
            } else {
                position++;
            }

        } catch (Exception exc) {
            // Any failure is logged and screen is dropped, so the next paint starts a full redraw
            // rather than blitting a partial image. The timer is then stopped.
            logger.info("Erreur actionPerformed", exc);
            screen = null;
            try {
                t.stop();
            } catch (Exception exc2) {
            }
        }
    }

    /**
     * Turns a drag offset into a full-area glissement with the sign inverted.
     */
    protected void translater_test(Graphics g2, int dx, int dy) {
        dessineCarteGlissement(-dx, -dy);
    }

    /**
     * Pans by the drag offset (dx, dy) in pixels. While a timed redraw runs it only clears the
     * drag flag. The new origin is the map point under screen pixel (-dx, -dy), so a drag of 10 px
     * to the right (dx = 10) makes the origin the point 10 px left of the old one.
     */
    @Override
    protected void translater(Graphics g2, int dx, int dy) {
        if (t.isRunning()) {
            enCoursTranslation = false;
            return;
        }

        int deltaX = -dx;
        int deltaY = -dy;
        setValOrigine(getPointInReelXYD(deltaX, deltaY));
        setValZoom(echellez);
        historisationNavigation();
        // Full redraw path: history is switched off around dessineCarte and switched back on
        // afterwards.
        if (redessineTout) {
            historisation = false;
            enCoursTranslation = false;
            dessineCarte();
            redessineTout = false;
            historisation = true;
            return;
        }

        // imageAux stays transparent where nothing is drawn, which lets the rasters painted below
        // it in screen show through.
        initImageLabel();
        BufferedImage imageAux = (BufferedImage) getNouvelleImageSingleton();

        Graphics2D graph = (Graphics2D) imageAux.getGraphics();
        //--------- auxDessin et auxDessin3 sont des portions de carte rentrantes
        Rectangle2D.Float auxDessin = null;
        Rectangle2D.Float auxDessin3 = null;

        // Exposed strips in screen coordinates, converted to map areas by getAireDessin. There is
        // a vertical strip on the side the content moved away from, plus a horizontal one when dy
        // is not zero. For dx = -20 on an 800 px wide component, the vertical strip starts at x =
        // 780 and is 20 wide.
        if (dx < 0) {
            if (dy == 0) auxDessin = getAireDessin(new Rectangle2D.Float(getWidth() + dx, getHeight(), deltaX, getHeight()));
            else {
                auxDessin = getAireDessin(new Rectangle2D.Float(getWidth() + dx, getHeight(), deltaX, getHeight()));
                if (deltaY > 0) {
                    auxDessin3 = getAireDessin(new Rectangle2D.Float(0, getHeight(), getWidth() + dx, deltaY));
                } else auxDessin3 = getAireDessin(new Rectangle2D.Float(0, dy, getWidth() + dx, dy));
            }
        } else {

            auxDessin = getAireDessin(new Rectangle2D.Float(0, getHeight(), dx, getHeight()));
            if (dy != 0) {
                if (deltaY > 0) {
                    auxDessin3 = getAireDessin(new Rectangle2D.Float(dx, getHeight(), getWidth() + dx, deltaY));
                } else auxDessin3 = getAireDessin(new Rectangle2D.Float(dx, dy, getWidth() + dx, dy));
            }
        }

        graph.getTransform();
        calculEchelleMatrice();
        graph.setTransform(matrice);
        graph.setColor(Color.red);

        Vector vectAire = new Vector();
        if (auxDessin != null) vectAire.add(auxDessin);
        if (auxDessin3 != null) vectAire.add(auxDessin3);
        int i;
        // Layer order matches the timed redraw, so overlapping layers stack the same way.
        if (sensDessinCroissant) {
            for (i = 0; i < tabcouches.size(); i++) {
                dessineVectorielle(graph, imageAux, vectAire, sensDessinCroissant, i);
            }
        } else {
            for (i = tabcouches.size() - 1; i >= 0; i--) {
                dessineVectorielle(graph, imageAux, vectAire, sensDessinCroissant, i);
            }
        }
        enCoursTranslation = false;

        // The old map is pasted after the strips, shifted by (dx, dy) in pixel space. The exposed
        // strips lie outside its new bounds, so it does not cover them.
        graph.setTransform(new AffineTransform());
        graph.translate(dx, dy);
        graph.drawImage(carte, 0, 0, this);
        graph.setTransform(new AffineTransform());
        // Labels are drawn in screen space over both the strips and the shifted map.
        graph.drawImage(imageLabel, 0, 0, this);
        graph.setTransform(matrice);
        // The new buffer becomes carte, so the next pan shifts this result.
        carte = imageAux;
        getImageScreen();
        // Rasters are redrawn in full into the cleared screen first. The vector image is then laid
        // over them and the scale bar added.
        for (i = 0; i < tabRaster.size(); i++) {
            dessineRaster(screen.getGraphics(), sensDessinCroissant, i, false);
        }
        screen.getGraphics().drawImage(imageAux, 0, 0, this);
        dessinerEchelle(screen.getGraphics());
        g2.drawImage(screen, 0, 0, this);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    /**
     * Skips painting while a move-tool drag is in progress. In topdessine mode, tout forces a full
     * redraw, an existing screen is blitted when the timer is idle, and every other case redraws.
     * Outside that mode the cached screen goes to getGraphics() rather than gr. A redraw starts
     * only when the timer is idle, so paint calls during a redraw draw nothing.
     */
    @Override
    public void paint(Graphics gr) {
        if (enCoursTranslation) {
            return;
        }
        if (topdessine) {
            if (tout) {
                dessineCarte(gr, sensDessinCroissant);
                return;
            }
            if (screen != null && creerImage()) {
                gr.drawImage(screen, 0, 0, this);
                return;
            } else {
                dessineCarte(gr, sensDessinCroissant);
            }
            return;
        }
        if (screen != null && creerImage()) {
            getGraphics().drawImage(screen, 0, 0, this);
            return;
        }
        if (!t.isRunning()) {
            dessineCarte(gr, sensDessinCroissant);
        }
    }

    /**
     * Dessiner Carte
     *
     * @param ancienneOrigineD position où redessiner l'image écran
     */
    @Override
    public void dessinerCarteCentreScreen(Point2D.Double ancienneOrigineD) {
        // Moves the origin by half the component size in map units: x grows by width / 2 / echelle
        // and y shrinks by height / 2 / echelle. For example, an 800 px width at echelle 2 adds
        // 200 to x. Outside topdessine mode, an idle timer means the cached screen is only blitted
        // at ancienneOrigineD.
        if (topdessine) {
            double nouvelleOrigineX = origine.x + getSize().width / 2.0 / echelle;
            double nouvelleOrigineY = origine.y - getSize().height / 2.0 / echelle;
            setValOrigine(new Point2D.Double(nouvelleOrigineX, nouvelleOrigineY));
            refresh();
            dessineCarte();
        } else {
            if (creerImage()) {
                getGraphics().drawImage(screen, (int) ancienneOrigineD.x, (int) ancienneOrigineD.y, this);
            } else {
                double nouvelleOrigineX = origine.x + getSize().width / 2.0 / echelle;
                double nouvelleOrigineY = origine.y - getSize().height / 2.0 / echelle;
                setValOrigine(new Point2D.Double(nouvelleOrigineX, nouvelleOrigineY));
                refresh();
                dessineCarte();
            }
        }
    }


    /**
     * Paints with tout set to afficher, then leaves tout at the opposite value. So
     * repaintAll(false) leaves tout true, and the next paint in topdessine mode also redraws
     * fully.
     */
    @Override
    protected void repaintAll(boolean afficher) {
        tout = afficher;
        paint(getGraphics());
        tout = !afficher;
    }

    /**
     * Pans by (dx, dy) in map units. While a redraw runs, offsets pile up in xTotal and yTotal:
     * calls with (5, 0) and (3, 2) during a redraw, then (1, 1) afterwards, apply (9, 3). Until
     * airePrecedente is set the origin moves but nothing is drawn.
     */
    @Override
    public void dessineCarte(int dx, int dy) {
        if (!creerImage()) {
            xTotal += dx;
            yTotal += dy;
            return;
        }
        // The compound assignment narrows the double totals back to int.
        dx += xTotal;
        dy += yTotal;
        xTotal = yTotal = 0;

        origine.x += dx;// translation sur la carte
        origine.y += dy;
        BufferedImage affAux = (BufferedImage) getNouvelleImageSingleton();
        Rectangle2D.Float auxDessin = null;
        Rectangle2D.Float auxDessin2 = null;
        Graphics2D graph = (Graphics2D) affAux.getGraphics();
        if (airePrecedente != null) {
            Rectangle2D.Float anciendessin = airePrecedente;
            //--------- auxDessin et auxDessin2 sont des portions de carte qui viennent s'ajouter à l'écran
            if (dx > 0) {
                auxDessin = new Rectangle2D.Float(anciendessin.x + anciendessin.width, anciendessin.y + dy, dx, anciendessin.height);
                if (dy != 0) {
                    if (dy > 0) {
                        auxDessin2 = new Rectangle2D.Float(anciendessin.x + dx, anciendessin.y + anciendessin.height, anciendessin.width - dx, dy);
                    } else {
                        auxDessin2 = new Rectangle2D.Float(anciendessin.x + dx, anciendessin.y + dy, anciendessin.width - dx, -dy);
                    }
                }
            } else {

                auxDessin = new Rectangle2D.Float(anciendessin.x + dx, anciendessin.y + dy, -dx, anciendessin.height);
                if (dy != 0) {
                    if (dy > 0) {
                        auxDessin2 = new Rectangle2D.Float(anciendessin.x, anciendessin.y + anciendessin.height, anciendessin.width + dx, dy);
                    } else {
                        auxDessin2 = new Rectangle2D.Float(anciendessin.x, anciendessin.y + dy, anciendessin.width + dx, -dy);
                    }
                }
            }
            graph.setBackground(couleurFond);
            graph.clearRect(0, 0, getWidth(), getHeight());
            calculEchelleMatrice();
            graph.setTransform(matrice);
            Vector vectAire = new Vector();
            vectAire.add(auxDessin);
            if (auxDessin2 != null) vectAire.add(auxDessin2);
            int i;
            if (sensDessinCroissant) {
                for (i = 0; i < tabcouches.size(); i++) {
                    dessineVectorielle(graph, affAux, vectAire, sensDessinCroissant, i);
                }
            } else {
                for (i = tabcouches.size() - 1; i >= 0; i--) {
                    dessineVectorielle(graph, affAux, vectAire, sensDessinCroissant, i);
                }
            }
            // The old screen is placed at the screen position of the previous area's corner,
            // lifted by the component height.
            Point2D.Float pointTmp = getPointInScreen(airePrecedente.x, airePrecedente.y);
            graph.setTransform(new AffineTransform());
            graph.drawImage(screen, (int) pointTmp.x, (int) pointTmp.y - getHeight(), this);
            calculEchelleMatrice();
            graph.setTransform(matrice);
            // This result becomes screen directly. The scale bar goes only onto the component, not
            // into the stored image.
            getGraphics().drawImage(affAux, 0, 0, this);
            dessinerEchelle(getGraphics());
            screen = affAux;
            // Remembered so the next pan computes its strips from this area.
            airePrecedente = getAireDessin();
            return;
        }
    }

    /**
     * Pans by (dx, dy) in map units and holds back offsets during a redraw, as dessineCarte(int,
     * int) does. It redraws every vector layer over the whole new area rather than strips, then
     * rebuilds carte and screen with labels and the scale bar. Raster layers are not redrawn here.
     */
    @Override
    public void dessineCarteGlissement(float dx, float dy) {
        if (!creerImage()) {
            xTotal += dx;
            yTotal += dy;
            return;
        }
        dx += xTotal;
        dy += yTotal;
        xTotal = yTotal = 0;

        // Ensures the area is set so the drawing block below runs even on the first call.
        if (this.airePrecedente == null) {
            airePrecedente = getAireDessin();
        }

        origine.x += dx;// translation sur la carte
        origine.y += dy;
        initImageLabel();
        BufferedImage imageAux = (BufferedImage) getNouvelleImageSingleton();
        Graphics2D graph = (Graphics2D) imageAux.getGraphics();
        if (this.airePrecedente != null) {
            Rectangle2D.Float anciendessin = airePrecedente;
            Rectangle2D.Float auxDessin = getAireDessin();
            graph.setBackground(couleurFond);
            graph.clearRect(0, 0, getWidth(), getHeight());

            calculEchelleMatrice();
            graph.setTransform(matrice);
            Vector vectAire = new Vector();
            if (auxDessin != null) vectAire.add(auxDessin);
            int i;
            if (sensDessinCroissant) {
                for (i = 0; i < tabcouches.size(); i++) {
                    dessineVectorielle(graph, imageAux, vectAire, sensDessinCroissant, i);
                }
            } else {
                for (i = tabcouches.size() - 1; i >= 0; i--) {
                    dessineVectorielle(graph, imageAux, vectAire, sensDessinCroissant, i);
                }
            }
            // Labels are composited in screen space after all layers.
            graph.setTransform(new AffineTransform());
            graph.drawImage(imageLabel, 0, 0, this);
            calculEchelleMatrice();
            graph.setTransform(matrice);
            carte = imageAux;
            getImageScreen();
            screen.getGraphics().drawImage(imageAux, 0, 0, this);
            dessinerEchelle(screen.getGraphics());
            getGraphics().drawImage(screen, 0, 0, this);

            airePrecedente = getAireDessin();
            return;
        }
    }

    /**
     * dessine la carte après glissement en ne redessinant que les portions rentrantes
     * @param dx déplacement horizontal
     * @param dy déplacement vertical
     */
    public void dessineCarteGlissement_partie(float dx, float dy) {
        // Offsets received during a timed redraw are held back and added to the next call. Unlike
        // dessineCarteGlissement, nothing is drawn while airePrecedente is still null, though the
        // origin moves.
        if (!creerImage()) {
            xTotal += dx;
            yTotal += dy;
            return;
        }
        dx += xTotal;
        dy += yTotal;
        xTotal = yTotal = 0;


        origine.x += dx;// translation sur la carte
        origine.y += dy;
        initImageLabel();
        BufferedImage imageAux = (BufferedImage) getNouvelleImageSingleton();
        Graphics2D graph = (Graphics2D) imageAux.getGraphics();
        if (this.airePrecedente != null) {
            Rectangle2D.Float anciendessin = airePrecedente;
            Rectangle2D.Float auxDessin = null;
            Rectangle2D.Float auxDessin2 = null;
            // For dx = -10 and dy = 0, the only strip starts 10 units left of the previous area
            // and is 10 wide. dx = 0 falls into the else branch and gives a zero-width strip.
            if (dx > 0) {
                auxDessin = new Rectangle2D.Float(anciendessin.x + anciendessin.width, anciendessin.y + dy, dx, anciendessin.height);
                if (dy != 0) {
                    if (dy > 0) {
                        auxDessin2 = new Rectangle2D.Float(anciendessin.x + dx, anciendessin.y + anciendessin.height, anciendessin.width - dx, dy);
                    } else {
                        auxDessin2 = new Rectangle2D.Float(anciendessin.x + dx, anciendessin.y + dy, anciendessin.width - dx, -dy);
                    }
                }
            } else {

                auxDessin = new Rectangle2D.Float(anciendessin.x + dx, anciendessin.y + dy, -dx, anciendessin.height);
                if (dy != 0) {
                    if (dy > 0) {
                        auxDessin2 = new Rectangle2D.Float(anciendessin.x, anciendessin.y + anciendessin.height, anciendessin.width + dx, dy);
                    } else {
                        auxDessin2 = new Rectangle2D.Float(anciendessin.x, anciendessin.y + dy, anciendessin.width + dx, -dy);
                    }
                }
            }
            graph.setBackground(couleurFond);
            graph.clearRect(0, 0, getWidth(), getHeight());
            calculEchelleMatrice();
            graph.setTransform(matrice);
            Vector vectAire = new Vector();
            vectAire.add(auxDessin);
            if (auxDessin2 != null) vectAire.add(auxDessin2);
            int i;
            if (sensDessinCroissant) {
                for (i = 0; i < tabcouches.size(); i++) {
                    dessineVectorielle(graph, imageAux, vectAire, sensDessinCroissant, i);
                }
            } else {
                for (i = tabcouches.size() - 1; i >= 0; i--) {
                    dessineVectorielle(graph, imageAux, vectAire, sensDessinCroissant, i);
                }
            }
            // The previous carte is pasted rather than screen, so the old scale bar is not carried
            // into the new image.
            Point2D.Float pointTmp = getPointInScreen(airePrecedente.x, airePrecedente.y);
            graph.setTransform(new AffineTransform());
            graph.drawImage(carte, (int) pointTmp.x, (int) pointTmp.y - getHeight(), this);
            graph.setTransform(new AffineTransform());
            graph.drawImage(imageLabel, 0, 0, this);
            calculEchelleMatrice();
            graph.setTransform(matrice);
            // The result is published as carte and, with the scale bar, as screen, and
            // airePrecedente is updated for the next call.
            carte = imageAux;
            getImageScreen();
            screen.getGraphics().drawImage(imageAux, 0, 0, this);
            dessinerEchelle(screen.getGraphics());
            getGraphics().drawImage(screen, 0, 0, this);

            airePrecedente = getAireDessin();
        }
    }

    /**
     * Draws a scale bar at the round value just under about 150 px of map width, keeping only the
     * reference length's leading digit. For an 800 px component showing 4000 map units, 150 px
     * covers 750 units. exposant is 100 and integer division gives 7, so the bar reads 700 and
     * spans 700 * 800 / 4000 = 140 px.
     */
    private void dessinerEchelle(Graphics g) {
        if (dessineEchelle) {
            // The bar starts 200 px from the right edge, at y = 50.
            int pos = getWidth() - 200;
            Rectangle2D aire = getAireDessin();
            //debut des calculs
            double taillePxRef = 150;
            double taillerRefCarte2D = taillePxRef * aire.getWidth() / getWidth();
            int taileRefInt = (int) Math.rint(taillerRefCarte2D);
            String tailleRefString = String.valueOf(taileRefInt);
            int exposant = (int) Math.pow(10, tailleRefString.length() - 1);
            double tailleCompteuil = Math.rint(taileRefInt / exposant) * exposant;
            String tailleCompteil = String.valueOf((int) tailleCompteuil);
            int tailleAffichageEchelle = (int) (tailleCompteuil * getWidth() / aire.getWidth());
            int demiTailleAffichageEchelle = tailleAffichageEchelle / 2;
            int coeffEch = 2;
            Graphics2D g2d = (Graphics2D) g;
            g2d.setStroke(new BasicStroke(10f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
            g2d.setColor(Color.black);
            g2d.drawLine(pos, 50, pos + tailleAffichageEchelle + 1, 50);
            g2d.setStroke(new BasicStroke(8f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
            // With coeffEch = 2, the first half is black and the second half is
            // background-coloured, inside the thicker black outline drawn above.
            for (int i = 0; i < coeffEch; i++) {
                if (i % 2 == 0) {
                    g2d.setColor(Color.black);
                } else {
                    g2d.setColor(couleurFond);
                }
                g2d.drawLine(i * demiTailleAffichageEchelle + pos, 50, (i + 1) * demiTailleAffichageEchelle + pos, 50);
            }
            g2d.setColor(Color.black);
            String valEchelle;
            // Values longer than three digits are shown in km by dropping the last three digits,
            // so 10000 reads 10 Km. Smaller values are labelled in m.
            if (tailleCompteil.length() > 3) {
                valEchelle = tailleCompteil.substring(0, tailleCompteil.length() - 3) + " Km";
            } else {
                valEchelle = tailleCompteil + " m";
            }
            // The label is centred horizontally over the bar, 10 px above it.
            g2d.drawString(valEchelle, pos + (tailleAffichageEchelle - (int) (g2d.getFontMetrics().getStringBounds(valEchelle, g2d).getWidth())) / 2, 40);
        }

    }

    /**
     * Draws each Entite of the list with its own colours, stroke, icons and labels, within the
     * current drawing area.
     */
    private void verifierEntite(Graphics2D graph2d, List l) {
        for (int i = 0; i < l.size(); i++) {
            Entite entite = (Entite) l.get(i);
            entite.ent.dessine(graph2d, getAireDessin(), entite.coulfond, entite.coulcont,
                    entite.trait, entite.trait, entite.ic, entite.nbic, entite.posic,
                    entite.lib, entite.nblib, entite.poslib, entite.fontlib, entite.colorlib);
        }
    }

    /**
     * True when no timed redraw is running, so screen and carte hold a finished map that can be
     * reused.
     */
    private boolean creerImage() {
        return !t.isRunning();
    }

    /**
     * Arrête le dessin en cours
     */
    private void attendreFinDessinOld() {
        while (t.isRunning()) {
            t.stop();
        }
    }

    /**
     * Timer.stop makes isRunning false, so the loop body runs at most once. position and the
     * buffers stay where the last tick left them.
     */
    private void attendreFinDessin() {
        while (t.isRunning()) {
            t.stop();
        }
    }


    /**
     * Drag feedback: while idle, paints the last carte offset by (dx, dy) over the background into
     * the scratch buffer and shows it. It changes neither screen nor the origin.
     */
    @Override
    protected void reactionDeplacement(int dx, int dy) {
        if (creerImage()) {
            setBackground(couleurFond);
            Graphics2D gr = (Graphics2D) getImageSingleton().getGraphics();
            gr.setColor(couleurFond);
            gr.fillRect(0, 0, getWidth(), getHeight());
            gr.drawImage(carte, dx, dy, this);
            Graphics2D g22 = ((Graphics2D) getGraphics());
            g22.setTransform(new AffineTransform());
            if (image == null) {
                logger.error("Erreur image non initialisée !!!!");
            }
            g22.drawImage(getImageSingleton(), 0, 0, this);
            g22.setTransform(new AffineTransform());
        }
    }

    /**
     * Rubber-band rectangle. Restoring screen first erases earlier rectangles, and nothing is
     * drawn while a redraw runs.
     */
    @Override
    protected void dessineRect(int x, int y, int w, int h) {
        if (creerImage()) {
            Graphics g = getGraphics();
            g.drawImage(screen, 0, 0, this);
            g.drawRect(x, y, w, h);
        }
    }

    public Cursor getCursor(Cursor cursor) {
        return curseurCourant;
    }

    /**
     * Sets 5 ms between layers when each layer is shown as it is drawn, otherwise 0, which lets
     * ticks follow one another as fast as the event queue delivers them.
     */
    @Override
    public void setRafraichissementParCouche(boolean b) {
        rafraichissementParCouche = b;
        if (b) {
            t.setDelay(5);
        } else {
            t.setDelay(0);
        }
    }

    public boolean estActive() {
        return active;
    }

    public boolean estCharge() {
        return !chargement;
    }

    /**
     * Waits up to 40 times 500 ms (20 s) for a redraw to finish, and if it is still running, stops
     * it and returns null. Timer ticks run on the event dispatch thread, so calling this from that
     * thread would stall the redraw it waits for.
     */
    public Image getImageCarte() {
        int i = 0;
        while (t.isRunning() && i < 40) {
            try {
                Thread.sleep(500);
                i++;
            } catch (InterruptedException exc) {
                logger.debug(exc);
            }
        }
        if (t.isRunning()) {
            t.stop();
            screen = null;
            logger.info("getImageCarte : stop process");
        }
        return screen;
    }

    /**
     * Waits without limit until the timer stops, pauses 500 ms more, then writes screen as PNG.
     * ImageIO.write returns false when no writer handles the format, and a null screen makes it
     * throw, which is logged.
     */
    @Override
    public void sauvegarderCarte(String nomFichier) {
        while (t.isRunning()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException exc) {
                logger.debug(exc);
            }
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException exc) {
            logger.debug(exc);
        }
        File sortie = new File(nomFichier);
        try {
            boolean reponse = ImageIO.write(screen, "png", sortie);
            if (!reponse) {
                logger.debug("Format d'écriture non pris en charge");
            }
        } catch (Exception exc) {
            logger.debug("erreur dans l'enregistrement de l'image :", exc);
        }
    }


    /**
     * Writes screen as PNG under a fixed name. It then builds an image with a side picture loaded
     * from a relative path on the left, bottom-aligned, and the map to its right. The current date
     * and time are written at (10, 10) and the image is saved as nomFichier.
     */
    public void sauvegarderCarteVH(String nomFichier) {
        while (t.isRunning()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException exc) {
                logger.debug(exc);
            }
        }
        File sortie = new File("imageScreen2.png");
        try {
            boolean reponse = ImageIO.write(screen, "png", sortie);
            if (!reponse) {
                logger.error("Format d'écriture non pris en charge");
            }
        } catch (Exception exc) {
            logger.error("erreur dans l'enregistrement de l'image :", exc);
        }
        BufferedImage out = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        out.getGraphics().drawImage(screen, 0, 0, getWidth(), getHeight(), this);
        Image img = new ImageIcon("VH/images/cc.jpg").getImage();
        // The width is the map width plus the side picture's width. TYPE_INT_RGB has no alpha, so
        // transparent map pixels show the background fill.
        BufferedImage bi = new BufferedImage(getWidth() + img.getWidth(null), getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = (Graphics2D) bi.getGraphics();
        gr.setColor(couleurFond);
        gr.fillRect(0, 0, bi.getWidth(), bi.getHeight());
        gr.drawImage(out, img.getWidth(null), 0, this);
        gr.drawImage(img, 0, bi.getHeight() - img.getHeight(null), this);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy à HH:mm");
        String date = "Date: " + sdf.format(Calendar.getInstance().getTime());
        gr.setColor(Color.black);
        gr.drawString(date, 10, 10);
        sortie = new File(nomFichier);
        try {
            boolean reponse = ImageIO.write(bi, "png", sortie);
            if (!reponse) {
                logger.error("Format d'écriture non pris en charge");
            }
        } catch (Exception exc) {
            logger.error("erreur dans l'enregistrement de l'image :", exc);
        }
    }

    /**
     * Only buffers filled or cleared after this call use the new colour, so a redraw is needed to
     * apply it.
     */
    public void setCouleurFondCarte(Color fond) {
        couleurFond = fond;
    }

    /**
     * Renvoie true si en cours de dessin
     */
    @Override
    public boolean enCoursDeDessin() {
        return t.isRunning();
    }

    /**
     * Left empty, so repaint() requests do nothing. The map reaches the screen through paint, the
     * timer and the panning methods.
     */
    @Override
    public void repaint() {
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
    }

    @Override
    public final void mouseMoved(MouseEvent mme) {
    }

    @Override
    protected void initialisationDeplacement() {
    }

    @Override
    protected void deplacerCarte() {
    }

    private boolean appartientMemeAdresse(Enregistrement ent, Enregistrement entComp) {
        return false;
    }

}
