package gls.outils.ui.carto;

import symelin.Cartes;
import symelin.CartesG2;
import symelin.Couche;
import symelin.CoucheD;
import symelin.CoucheU;
import symelin.CoucheUUniverselle;
import symelin.Enregistrement;
import symelin.FichierProjet;
import symelin.IFichierCont;

import gls.carto.StyleCouche;
import gls.geometry.GeoPoint;
import gls.outils.GLS;
import gls.outils.OutilsSymeLin;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.GlsUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Carto GLS générique
 */
public abstract class Carto extends JPanel implements MouseListener, ConstantesCarto, ActionListener {
    private static final GlsUI UI = GlsUI.instanceOf();
    private static final Logger LOG = Logger.getLogger(Carto.class);

    /**
     * Repertoire parametres
     */
    protected String cheminParametres;

    /**
     * Chemin des cartes
     */
    protected String cheminCarto;

    /**
     * Chemin des fichiers de configuration
     */
    protected String cheminConfigCarto;

    /**
     * Chemin des symboles
     */
    protected String cheminImageTypeCarto;

    /**
     * Nom de la carto
     */
    protected String nomCarto;

    /**
     * Fichier de configuration symelin
     */
    private FichierCONFIG configCarto;

    /**
     * Thèmes associées a leur nom
     */
    protected HashMap<Integer, String> couchesPonctuelles;
    protected HashMap<Integer, String> couchesLineaires;
    protected HashMap<Integer, String> couchesSurfaciques;

    /**
     * Carte
     */
    protected Cartes carte;

    /**
     * Outil courant
     */
    protected String outilCourant;

    /**
     * Panneau des outils
     */
    private JPanel outils;

    /**
     * liste des outils
     */
    private Vector<JButton> boutonsOutils;

    /**
     * Liste des outils de l'application (tableau in extenso)
     */
    private String[] mesOutils;

    /**
     * Indique si la carte doit être regénerée apres un clic
     */
    protected boolean dessineCarteApresClic;

    /**
     * Liste des couches disponibles sur la carte
     */
    private Vector<String> listeCouches;

    /**
     * Fichier projet symelin
     */
    protected FichierProjet fichierProjet;

    /**
     * Constructeur de la carto.
     * 
     * @param pChemin
     *            chemin des fichiers
     * @param pNomCarto
     *            nom de la carte
     * @throws Exception
     */
    public Carto(String pChemin, String pNomCarto) throws Exception {
        // Every derived path starts from pChemin. The subfolder helpers rely on nomCarto, so it
        // must be set before they are called.
        super();

        this.cheminParametres = pChemin;

        nomCarto = pNomCarto;

        listeCouches = new Vector<String>();

        // Chemin des cartes.
        
        this.cheminCarto = pChemin.concat(GLS.getString(getRepertoireCarto(), "/"));

        // Chemin des fichiers de configuration des cartes.
        this.cheminConfigCarto = pChemin.concat(GLS.getString(getRepertoireConfig(), "/"));

        // Chemin des symboles carto
        this.cheminImageTypeCarto = pChemin.concat(GLS.getString(getRepertoireCheminTypeEvenement(), "/"));

        // Loads the map and tools before the UI is built; initialisationUI adds carte and outils,
        // which are null until this runs.
        initialisation();

        initialisationUI();
    }

    /**
     * @return nom du fichier projet
     */
    protected String getNomFichierPrj() {
        return nomCarto;
    }

    /**
     * @return nom du fichier config
     */
    protected String getNomFichierConfig() {
        return nomCarto;
    }

    /**
     * Relative to cheminParametres. For a carto named "ville", the maps are read from
     * "ville/carto/".
     */
    protected String getRepertoireCarto() {
        return nomCarto.concat("/carto/");
    }

    protected String getRepertoireConfig() {
        return nomCarto.concat("/config/");
    }

    protected String getRepertoireCheminTypeEvenement() {
        return nomCarto.concat("/images/type/");
    }

    protected void initialisation() throws Exception {
        initialisationCarto();
        initialisationOutils();
    }

    /**
     * Initialise les outils de la carte
     */
    protected void initialisationOutils() {
        mesOutils = genererMesOutils();

        // When a subclass provides no tools, the default tool set is used instead.
        if (GLS.estVide(mesOutils)) {
            mesOutils = OUTILS_DEFAUT;
        }

        // The tool names are used both as button labels and as action commands; actionPerformed
        // matches on these strings.
        boutonsOutils = UI.creerBoutonsActions(1, mesOutils, mesOutils, this, 30);

        outils = UI.creerPanneauAction(boutonsOutils, 30, 400);
    }

    public JButton getOutil(String pNom) throws Exception {
        return GlsUI.getBouton(boutonsOutils, pNom);
    }

    public void activerOutil(String pNom, boolean pActivation) throws Exception {
        getOutil(pNom).setEnabled(pActivation);
    }

    /**
     * The config file must be loaded before the layers, because ajouterCoucheCarto reads each
     * layer's style from it.
     */
    protected void initialisationCarto() throws Exception {

        // Chargement de la config
        this.configCarto = new FichierCONFIG(cheminConfigCarto.concat(GLS.getString(getNomFichierConfig(), nomCarto))
                .concat(".jcfg"));

        // Chargement de la carte
        carte = new CartesG2();

        // Charge le fichier projet
        this.fichierProjet = new FichierProjet(cheminCarto + GLS.getString(getNomFichierPrj(), nomCarto) + ".prj",
                cheminCarto);

        // Init les varibles de classe
        couchesPonctuelles = OutilsSymeLin.getCouchesPonctuelles(fichierProjet);
        couchesLineaires = OutilsSymeLin.getCouchesLineaires(fichierProjet);
        couchesSurfaciques = OutilsSymeLin.getCouchesSurfaciques(fichierProjet);

        chargerCouches();
    }

    /**
     * Charge les couches
     */
    protected void chargerCouches() {
        // Chargement des themes
        chargerThemes();

        // Layers are added to the map in this order: point layers first, then lines, then areas.
        chargerCouches(couchesPonctuelles);
        chargerCouches(couchesLineaires);
        chargerCouches(couchesSurfaciques);

        // The listener is attached after all layers are loaded, so clicks are handled only on a
        // fully built map.
        carte.addMouseListener(this);
    }

    /**
     * Charge les couches de la carte 
     * @param pCouchesPonctuelles liste des couches
     */
    private void chargerCouches(HashMap<Integer, String> pCouchesPonctuelles) {

        // Iteration order follows the HashMap, so within one geometry type the layer order is not
        // the layer-number order.
        for (int numCoucheSymeLinPonc : pCouchesPonctuelles.keySet()) {
            String nomCouche = pCouchesPonctuelles.get(numCoucheSymeLinPonc);

            StyleCouche styleDefaut = getStyleCoucheDefaut(nomCouche);

            ajouterCoucheCarto(nomCouche, numCoucheSymeLinPonc, styleDefaut);

        }
    }

    /**
     * Charge les thèmes des couches pour chaque outil de la carto (ajoute les boutons)
     */
    protected abstract void chargerThemes();

    /**
     * @param pNomCouche nom de la couche
     * @return style par defaut pour une couche
     */
    protected StyleCouche getStyleCoucheDefaut(String pNomCouche) {
        // Default style used when the config file has nothing for this layer: blue, width 2, no
        // image.
        return new StyleCouche(pNomCouche, 1.0f, Color.blue, Color.blue, 2, "", -1);
    }

    protected void initialisationUI() {
        setLayout(new BorderLayout());

        // Contruction des éléments
        add(carte, BorderLayout.CENTER);

        add(outils, BorderLayout.SOUTH);
    }

    /**
     * Ajout d' un thème a la carte
     * 
     * @param pNomCouche nom de la couche
     * @param pNumCoucheSymeLin numero de la couche symelin
     * @param styleDefaut style par defaut de la couche
     */
    public void ajouterCoucheCarto(String pNomCouche, int pNumCoucheSymeLin, StyleCouche styleDefaut) {
        // The style file entry may be missing (null). A display zoom of 0 in the file hides the
        // layer, though it is still added.
        StyleCouche style = StyleCouche.chargerFichierStyle(pNomCouche, this.configCarto, cheminCarto);
        Couche couche = null;
        boolean visible = true;
        
        if (style != null && style.getZoomAffichage() == 0.0f) {
            visible = false;
        }

        // Met à jour le style par défaut avec ce qu'il y a dans le fichier de config
        styleDefaut.miseAJour(style);

        // Layer type 1 builds a simple single-style layer. Other types use value-based classes.
        if (styleDefaut.getTypeCouche() == StyleCouche.TYPE_COUCHED) {
            couche = new CoucheD(this.fichierProjet, 0, pNumCoucheSymeLin, 0, styleDefaut.getNom(), styleDefaut
                    .getZoomAffichage(), styleDefaut.getCouleurInterieure(), styleDefaut.getCouleurExterieure(),
                    styleDefaut.getEpaisseur(), styleDefaut.getImage(), 0, 0, styleDefaut
                            .getEtiquette(), 0, styleDefaut.getPositionEtiquette(), styleDefaut
                            .getFont(), styleDefaut.getCouleurFont());

            couche.setSeuilAffichageLibelle(styleDefaut.getZoomAffichageLibelle(), Float.MAX_VALUE);
            couche.setEtiquetteVisible(true);
            couche.setChevauchement(false);
            couche.setLibelleAuDessus(true);

        } else {
            // Couche de type unique
            if (styleDefaut.getValeurs().length == styleDefaut.getImages().length) {
                couche = new CoucheU(this.fichierProjet, 0, pNumCoucheSymeLin, styleDefaut.getIndiceChamp(),
                        styleDefaut.getNom(), styleDefaut.getZoomAffichage(), Float.MAX_VALUE, styleDefaut.getValeurs(),
                        styleDefaut.getCouleursInterieures(), styleDefaut.getCouleursExterieures(), styleDefaut
                                .getEpaisseurs(), styleDefaut.getLibelleChamp(), styleDefaut.getImages(),
                        0, 0, styleDefaut.getEtiquette(), 0, styleDefaut
                                .getPositionEtiquette(), styleDefaut.getFont(), styleDefaut.getCouleurFont());

                couche.setSeuilAffichageLibelle(styleDefaut.getZoomAffichageLibelle(), Float.MAX_VALUE);
                couche.setEtiquetteVisible(true);
                couche.setChevauchement(false);
                couche.setLibelleAuDessus(true);

            } else {
                // Couche de type universelle
                couche = new CoucheUUniverselle(this.fichierProjet, 0, pNumCoucheSymeLin, styleDefaut.getIndiceChamp(),
                        styleDefaut.getNom(), styleDefaut.getZoomAffichage(), Float.MAX_VALUE,
                        styleDefaut.getValeurs(), styleDefaut.getCouleursInterieures(), styleDefaut
                                .getCouleursExterieures(), styleDefaut.getEpaisseurs(), styleDefaut.getLibelleChamp(),
                        styleDefaut.getImages(), 0, 0, styleDefaut.getEtiquette(),
                        0, styleDefaut.getPositionEtiquette(), styleDefaut.getFont(), styleDefaut
                                .getCouleurFont());

                couche.setSeuilAffichageLibelle(styleDefaut.getZoomAffichageLibelle(), Float.MAX_VALUE);
                couche.setEtiquetteVisible(true);
                couche.setChevauchement(false);
                couche.setLibelleAuDessus(true);

            }
            
        }

        // Visibility is set after the layer is added to the map and recorded in listeCouches.
        carte.ajoutCouche(couche);

        this.listeCouches.add(pNomCouche);
        
        couche.setVisible(visible);
    }

    public boolean estOutilZoom(String pOutil) {
        return pOutil.equals("zoomplus") || pOutil.equals("zoommoins")
                || pOutil.equals("pleinecran");
    }

    /**
     * @return liste des couches ajoutées a la carte
     */
    public Vector<String> getListeCouches() {
        return listeCouches;
    }

    public void actionPerformed(ActionEvent arg0) {
        outilCourant = arg0.getActionCommand();

        // The built-in navigation tools are handled here; any other command is treated as a
        // business tool.
        if (outilCourant.equals("deplacer")) {
            carte.setOutilDeplacer();
        } else if (outilCourant.equals("zoomplus")) {
            carte.setOutilZoomPlus();
        } else if (outilCourant.equals("zoommoins")) {
            carte.setOutilZoomMoins();
        } else if (outilCourant.equals("pleinecran")) {
            carte.setOutilPleinEcran();
            // Full screen redraws at once, while the other navigation tools act on the next click.
            carte.dessineCarte();
        } else {

            clicOutilMetier();
        }
    }

    /**
     * Clic sur un bouton metier
     * 
     */
    private void clicOutilMetier() {
        // Clears the map's own navigation tool so clicks go to the business handlers.
        carte.setNoOutil();

        clicOutilMetier(outilCourant);

    }

    /**
     * Clic sur le bouton metier donne
     * 
     * @param pOutil
     */
    public abstract void clicOutilMetier(String pOutil);

    /**
     * @param pMouseEvent
     * @return le point réel donné par le click de la souris sur la carte
     */
    public GeoPoint getPoint(MouseEvent pMouseEvent) {
        return new GeoPoint(carte.getPointInReelXY(pMouseEvent.getX(), pMouseEvent.getY()));
    }

    public void mouseClicked(MouseEvent pMouseEvent) {
        // Par défaut la carte est regénérée apres le clic ; le traitement du clic
        // peut l'empêcher pour ne pas effacer son résultat
        this.dessineCarteApresClic = true;

        // Only button 3 (right) and button 1 (left) are dispatched; other buttons only trigger the
        // redraw.
        if (pMouseEvent.getButton() == MouseEvent.BUTTON3) {
            clicDroit(pMouseEvent);

        } else if (pMouseEvent.getButton() == MouseEvent.BUTTON1) {
            clic(pMouseEvent);
        }

        if (this.dessineCarteApresClic) {
            carte.dessineCarte();
        }
    }

    /**
     * @return carte
     */
    public Cartes getCarte() {
        return carte;
    }

    /**
     * Donne le point associe a l'enregistrement
     * 
     * @param pCouche
     * @param pEnregistrement
     * @return le point associé
     * @throws Exception
     *             si probleme
     */
    public GeoPoint getPoint(Couche pCouche, Enregistrement pEnregistrement) throws Exception {
        GeoPoint point = null;

        if (pCouche == null || pEnregistrement == null) {
            throw new Exception("ERREUR ## L'ENREGISTREMENT OU LA COUCHE EST VIDE");
        }

        IFichierCont cont = pCouche.getCont();

        // The point is the record's first vertex; for a line or area this is its first coordinate.
        point = new GeoPoint(cont.getX(pEnregistrement.getNum())[0], cont.getY(pEnregistrement.getNum())[0]);

        return point;
    }

    /**
     * @param pMouseEvent clic souris
     */
    protected void clic(MouseEvent pMouseEvent) {
        clic(getPoint(pMouseEvent), outilCourant);
    }

    /**
     * Clic gauche
     * 
     * @param pPoint
     * @param pOutil
     */
    public abstract void clic(GeoPoint pPoint, String pOutil);

    /**
     * @param pMouseEvent clic souris
     */
    protected void clicDroit(MouseEvent pMouseEvent) {
        // Donne le point reel ou l'on a cliquer du cote de la carte
        clicDroit(getPoint(pMouseEvent), outilCourant);
    }

    /**
     * Clic droit
     * 
     * @param pPoint
     * @param pOutil
     */
    public abstract void clicDroit(GeoPoint pPoint, String pOutil);

    /**
     * Genere les outils pour la carto en cours
     * 
     * @return les outils de la carto
     */
    protected abstract String[] genererMesOutils();

    public void mouseEntered(MouseEvent arg0) {

    }

    public void mouseExited(MouseEvent arg0) {

    }

    public void mousePressed(MouseEvent arg0) {

    }

    public void mouseReleased(MouseEvent arg0) {

    }
}
