package gls.outils.ui.carto;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.OutilsSymeLin;
import gls.outils.fichier.FichierCONFIG;

import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base map view for localisation: keeps one current Localisation, draws it on the COUCHE_TMP layer
 * and reports each new result through localisationAt or erreurLocalisation.
 */
public abstract class CartoLocalisation extends Carto implements ConstantesCartoLocalisation {

    private static final Logger LOG = Logger.getLogger(CartoLocalisation.class);

    /**
     * Null until a click, a PR or ALERTC entry, or setLocalisationCourante sets it;
     * clicLocalisation resets it to null on failure.
     */
    protected Localisation localisationCourante;
    
    public CartoLocalisation(String repertoire, String nomCarto) throws Exception {
        super(repertoire, nomCarto);
    }

    /**
     * Initialisation de l interface graphique
     * 
     * @throws Exception
     */
    @Override
    protected void initialisation() throws Exception {
        super.initialisation();
        initialisationLocalisationInfo();
    }

    /**
     * Getter<br/>
     * Retourne la localisation courante
     * 
     * @return Localisation
     * @throws Exception
     */
    public Localisation getLocalisationCourante() throws Exception {
        return getLocalisationCourante(false);
    }
    
    /**
     * Getter<br/>
     * Retourne la localisation courante
     * 
     * @return Localisation
     * @throws Exception
     */
    public Localisation getLocalisationCourante(boolean forcageCreation) throws Exception {
        // An existing localisation is reused, so a PR or ALERTC entry relocates the same object
        // rather than building a fresh one.
        if (localisationCourante != null) {
            return localisationCourante;
        }

        // Without forced creation an absent localisation is an error, so activerDoubleSens throws
        // before any localisation has been made.
        if (!forcageCreation) {
            throw new Exception("ERREUR LA LOCATION EST NULLE");
        }
        
        localisationCourante = null;
        // The instance comes from getNouvelleLocalisation, so a subclass override controls the
        // parameters of every localisation created here.
        localisationCourante = getNouvelleLocalisation();
        
        return localisationCourante;
    }

    /**
     * Activer / Desactiver l'option double sens de la localisation courante
     * 
     * @param isEnable activer ?
     * @throws Exception
     */
    public void activerDoubleSens(boolean isEnable) throws Exception {
        getLocalisationCourante().getSens().setDoubleSens(isEnable);
        getLocalisationCourante().relocaliser();
        localisationAt(localisationCourante);
    }

    /**
     * Changer le sens de la localisation courante
     * 
     * @throws Exception
     */
    public void changerSens() throws Exception {
        // Reads the field directly, so this throws NullPointerException rather than the explicit
        // error when no localisation exists yet.
        int sensActuel = localisationCourante.getSens().getSensEvenement();
        // on change le sens de l'evenement, pas de la reference (axe) !
        if (sensActuel == LocalisationInfo.SENS_EVENEMENT_POSITIF) {
            localisationCourante.getSens().verifier(LocalisationInfo.SENS_EVENEMENT_NEGATIF);
        } else {
            localisationCourante.getSens().verifier(LocalisationInfo.SENS_EVENEMENT_POSITIF);
        }
        // Relocate before notifying and drawing, otherwise listeners and the map would still see
        // the old direction.
        localisationCourante.relocaliser();
        localisationAt(localisationCourante);
        dessinerLocalisation(localisationCourante);
    }

    /**
     * Creer la localisation courante point de debut et point de fin<br/>
     * au format PR et avec l'axe specifie
     * 
     * @param prDebut PR de debut
     * @param prFin PR de fin
     * @param axe axe
     * @throws Exception
     */
    public void localisationPR(String prDebut, String prFin, String axe) throws Exception {
        localisationPR(new LocalisantPr(prDebut), new LocalisantPr(prFin), axe);
    }

    /**
     * Creer la localisation courante point de debut et point de fin<br/>
     * au format PR et avec l'axe specifie
     * 
     * @param prDebut PR de debut
     * @param prFin PR de fin
     * @param axe axe
     * @throws Exception
     */
    public void localisationPR(LocalisantPr prDebut, LocalisantPr prFin, String axe) throws Exception {
        Localisation localisation = getLocalisationCourante(true);
        localisation.relocaliser(prDebut, prFin, axe, true);
        localisationAt(localisationCourante);
        dessinerLocalisation(localisationCourante);
    }

    /**
     * Creer la localisation courante point de debut et point de fin<br/>
     * au format ALERTC et avec l'axe specifie
     * 
     * @param communeDebut commune de debut
     * @param voieDebut voie de debut
     * @param communeFin commune de fin
     * @param voieFin voie de fin
     * @param axe axe
     * @throws Exception
     */
    public void localisationAlertc(String communeDebut, String voieDebut, String communeFin, String voieFin, String axe) throws Exception {
        localisationAlertc(new LocalisantAlertc(communeDebut, voieDebut), new LocalisantAlertc(communeFin, voieFin), axe);
    }

    /**
     * Creer la localisation courante point de debut et point de fin<br/>
     * au format ALERTC et avec l'axe specifie
     * 
     * @param localisantAlertcDebut localisant de debut
     * @param localisantAlertcFin localisant de fin
     * @param axe axe
     * @throws Exception
     */
    public void localisationAlertc(LocalisantAlertc localisantAlertcDebut, LocalisantAlertc localisantAlertcFin, String axe) throws Exception {
        // Unlike localisationPR, the field is reassigned here, though
        // getLocalisationCourante(true) has already stored the same object.
        localisationCourante = getLocalisationCourante(true);
        // -1D is passed as the numeric argument of the ALERTC relocation.
        localisationCourante.relocaliser(localisantAlertcDebut, localisantAlertcFin, -1D, axe);
        localisationAt(localisationCourante);
        dessinerLocalisation(localisationCourante);
    }

    /**
     * Charger le theme temporaire
     */
    protected void chargerThemeTmp() {
        try {
            // The layer just added is the last one of the project, so its index is getNbdon() - 1;
            // this must run before super.chargerCouches().
            OutilsSymeLin.ajoutTheme(fichierProjet, COUCHE_TMP);
            // Registers the temporary layer as a point layer under that index.
            couchesPonctuelles.put(fichierProjet.getNbdon() - 1, COUCHE_TMP);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    protected void chargerCouches() {
        // Order matters: the temporary layer must exist in the project before the base class loads
        // the layers.
        chargerThemeTmp();
        super.chargerCouches();
    }

    /**
     * Charger les donnees sur les communes / PR / adresses
     */
    protected void initialisationLocalisationInfo() {
        // Chargement des infos de localisation sur les axes
        LocalisationInfo.initialiser(getConfig(), carte);
        // Chargement des infos ALERTC
        LocalisationInfo.initialiserAlertc(cheminConfigCarto.concat(nomCarto).concat(".alertc"));
    }

    /**
     * Effectuer une localisation au point clique
     * 
     * @param locationFrom point
     */
    protected void clicLocalisation(GeoPoint locationFrom) {
        try {
            // effectuer la localisation et afficher le resulat
            localisationCourante = getLocalisationAtPoint(locationFrom);
            localisationAt(localisationCourante);
            dessinerLocalisation(localisationCourante);
        } catch (Exception e) {
            LOG.error("ERREUR CARTO_LOCALISATION #", e);
            localisationCourante = null;
            erreurLocalisation(e);
        }
    }

    /**
     * Dessiner la localisation
     * 
     * @param localisation localisation
     */
    public void dessinerLocalisation(Localisation localisation) {
        try {
            // Empties the temporary layer first so only the current localisation is ever shown.
            OutilsSymeLin.supprimerEntitesCouche(carte, COUCHE_TMP);
            // A null localisation throws here and is only logged, so the map is left with an empty
            // layer.
            OutilsSymeLin.ajoutObjetCouche(carte.getCouche(COUCHE_TMP), new String[] {"null"}, localisation.getPoints());
            carte.dessineCarte();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Activer le localiser
     * 
     * @param actif activer
     * @throws Exception
     */
    public void activerOutilLocalisation(boolean actif) throws Exception {
        activerOutil(OUTIL_LOCALISER, actif);
    }

    /*
     * (non-Javadoc)
     * 
     * @see gls.outils.ui.carto.Carto#clic(java.awt.event.MouseEvent)
     */
    @Override
    protected void clic(MouseEvent evt) {
        GeoPoint location = getPoint(evt);
        // Left click localises only when the localiser tool is active; other tools go to the
        // subclass handler.
        if (outilCourant.equals(OUTIL_LOCALISER)) {
            clicLocalisation(location);
        } else {
            clic(location, outilCourant);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see gls.outils.ui.carto.Carto#clicDroit(java.awt.event.MouseEvent)
     */
    @Override
    protected void clicDroit(MouseEvent evt) {
        GeoPoint location = getPoint(evt);
        // With the localiser tool, right click measures a distance from the current localisation
        // instead.
        if (outilCourant.equals(OUTIL_LOCALISER)) {
            clicDistance(location);
        } else {
            clicDroit(location, outilCourant);
        }
    }
    
    /**
     * Mesurer une distance de localisation courante
     * avec le point passe en parametre
     * 
     * @param location point
     */
    public void clicDistance(GeoPoint location) {
        // Ignored unless a localisation exists and is positioned, so a right click before any
        // localisation does nothing.
        if (localisationCourante != null && localisationCourante.estPositionnee()) {
            try {
                // Relocation and redraw happen only when distanceAtPoint reports true.
                if (localisationCourante.distanceAtPoint(location)) {
                    localisationCourante.relocaliser();
                    localisationAt(localisationCourante);
                    dessinerLocalisation(localisationCourante);
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see gls.outils.ui.carto.Carto#genererMesOutils()
     */
    @Override
    protected String[] genererMesOutils() {
        return GLS.concat(OUTILS_DEFAUT, OUTILS_LOCALISATION);
    }

    /**
     * Retourne une nouvelle localisation de base (pretee a etre localisee)
     * 
     * @return peut etre surcharge afin de la parametrer autrement
     */
    protected Localisation getNouvelleLocalisation() {
        return new Localisation(true, true, true, false);
    }
    
    /**
     * Retourne la localisation que donne le point passe en parametre
     * 
     * @param location point
     * @see {@link #clicLocalisation(GeoPoint)}
     * @return localisation
     * @throws Exception si la localisation n'est pas positionnee
     */
    public Localisation getLocalisationAtPoint(GeoPoint location) throws Exception {
        Localisation localisation = getNouvelleLocalisation();
        localisation.initialiser(location);
        localisation.relocaliser();
        // A localisation that failed to position counts as an error, so callers never get an
        // unpositioned result.
        if (!localisation.estPositionnee()) {
            throw new Exception("LA LOCALISATION NE S'EST PAS PASSEE CORRECTEMENT");
        }
        return localisation;
    }

    /**
     * Action a effectuer lors d'une erreur de localisation
     * 
     * @param exception erreur survenue
     */
    public abstract void erreurLocalisation(Exception exception);

    /**
     * Action a effectuer lors d'une nouvelle localisation
     * 
     */
    public abstract void localisationAt(Localisation localisation);

    /**
     * Methode integree par l'utilisateur qui doit retourner la configuration
     * 
     * @return FichierCONFIG
     */
    protected abstract FichierCONFIG getConfig();

    /**
     * Getter<br/>
     * Liste des noms de commune qui sont gerees par la localisation
     * 
     * @return String[] noms de communes
     */
    public String[] getListeCommune() {
        String[] listeCommunes = LocalisationInfo.getListeNomsCommunes();
        for (int i = 0; i < listeCommunes.length; i++) {
            // Names with a department carry a two-character prefix, moved to the end: "01Ville"
            // becomes "Ville (01)". The array from LocalisationInfo is rewritten in place.
            if (LocalisationInfo.estCommuneAvecDepartement(listeCommunes[i])) {
                listeCommunes[i] = listeCommunes[i].substring(2) + " (" + listeCommunes[i].substring(0, 2) + ")";
            }
        }
        return listeCommunes;
    }

    /**
     * Getter<br/>
     * Axes de la localisation
     * 
     * @return listeAxe Vector
     */
    public Vector getListeAxe() {
        return LocalisationInfo.sortRD(LocalisationInfo.getListeRoutes());
    }

    /**
     * Getter<br/>
     * Boites minimales d'une commune
     * 
     * @param nomCommune commune
     * @return Double[], minx, miny, maxx, maxy
     */
    public Double[] getCommuneBounds(String nomCommune) {
        return LocalisationInfo.getCommuneBounds(nomCommune);
    }

    /**
     * Getter<br/>
     * PR associes a un axe
     * 
     * @param axe axe
     * @return Vector, avec des String*
     */
    public Vector getListePR(String axe) {
        return LocalisationInfo.getListePr(axe);
    }

    /**
     * Getter<br/>
     * Boites minimale contenant une rue
     * 
     * @param commune commune
     * @param rue rue
     * @return Double[], minx, miny, maxx, maxy
     */
    public Double[] getAdresseBounds(String commune, String rue) {
        return LocalisationInfo.getAdresseBounds(commune, rue);
    }

    /**
     * Getter<br/>
     * Boites minimale contenant un numero a une rue donnee
     * 
     * @param commune commune
     * @param rue rue
     * @param numero numero
     * @return Double[], minx, miny, maxx, maxy
     */
    public Double[] getBoundsNumero(String commune, String rue, String numero) {
        return LocalisationInfo.getNumeroBounds(commune, rue, numero);
    }

    /**
     * Getter<br/>
     * Liste des numero pour une commune donnee et une rue donne
     * 
     * @param commune commune
     * @param rue rue
     * @return Vector, avec des String*
     */
    public Vector<String> getListeNumero(String commune, String rue) {
        return LocalisationInfo.getListeNumero(commune, rue);
    }

    /**
     * Getter<br/>
     * Liste des adresses pour une commune donnee
     * 
     * @param commune commune
     * @return Vector, avec des String*
     */
    public Vector<String> getListeAdresse(String commune) {
        return LocalisationInfo.getListeAdresse(commune);
    }

    /**
     * Getter<br/>
     * Boites minimale contenant un PR donne sur une route donnee
     * 
     * @param route route
     * @param pr pr
     * @return Double[], minx, miny, maxx, maxy
     */
    public Double[] getPrBounds(String route, String pr) {
        return LocalisationInfo.getPrBounds(route, pr);
    }
    
    /**
     * @param localisationCourante localisationCourante to set
     */
    public void setLocalisationCourante(Localisation localisationCourante) {
        this.localisationCourante = localisationCourante;
    }
    
    // Aucune action par defaut
    protected void clicDroit(GeoPoint clic) {
    }

}
