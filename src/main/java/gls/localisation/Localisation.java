package gls.localisation;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.construction.Construction;
import gls.localisation.construction.ConstructionInfo;
import gls.localisation.distance.Distance;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.exception.ErreurAlertc;
import gls.localisation.exception.ErreurAucuneRoute;
import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurLocalisation;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.ErreurRouteModification;
import gls.localisation.exception.ErreurTriTroncon;
import gls.localisation.exception.LocalisationErreurDistancePrpk;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.BretelleInfo;
import gls.localisation.tri.Tri;
import gls.localisation.tri.TriBretelle;
import gls.localisation.tri.TriFactory;
import gls.localisation.tri.TriRoute;
import gls.outils.GLS;

import java.util.Vector;

/**
 * La Class Localisation est chargee d'effectuer la localisation des evenements sur le reseau : sur un point, sur un
 * tron&ccedil;on et sur une ou plusieurs routes<br/>
 * Elle propose differentes methodes de localisation : par point, par alertc ou par PR.
 */
public class Localisation
{
    /** Route non definie. */
    public static final String AUCUNE_ROUTE = "";

    /** Dernier positionnement, s'il a ete defini explicitement. */
    private GeoPositionnement dernierPositionnement;

    /** Booleen qui determine si l'evenement contient une alertc. */
    private boolean estRouteAlertc;

    /** Booleen qui determine si l'evenement contient des pr et/ou un axe. */
    private boolean estRoutePrpk;

    /** le point courant. */
    protected GeoPoint pointCourant;

    /** Booleen qui indique si la route ne doit pas etre modifiee. */
    private boolean verrouillerNomRoute = false;

    /** Booleen qui indique si la bretelle ne doit pas etre modifiee. */
    private boolean verrouillerIdgdfBretelle = false;

    /** Booleen qui indique si l'idgdf ne doit pas etre modifiee. */
    private boolean verrouillerIdgdf = false;

    /** Indique si le departement pr fait foi. */
    private boolean departementPrObligatoire = true;

    /** La route selectionnee lors de la localisation. */
    private String nomRouteSelectionnee = null;

    /** La route secondaire associee, lorsque la route courante est une bretelle. */
    private String idgdfRouteAssociee = null;

    /** l'idgdf de la route. */
    private String idgdfRoute = null;

    /** le clic droit. */
    private boolean clicDroit = false;

    /** Recherche du tron&ccedil;on ou les tron&ccedil;ons les plus proches d'un point. */
    protected Recherche recherche = null;

    /** Module de calcul de distance. */
    protected Distance distance = null;

    /** Construction de l'evenement sur le reseau. */
    protected Construction construction = null;

    /** Les informations complementaires sur la construction. */
    protected ConstructionInfo constructionInfo = null;

    /** Composant de la localisation en charge du sens de chainage. */
    protected Sens sens = null;

    /** Composant de la localisation en charge du traitement des referentiels. */
    protected GestionRoute gestionRoute = null;

    /** Composant de la localisation en charge du tri des tron&ccedil;ons du reseau. */
    protected Tri tri = null;

    /** Flag precisant si l'on positionne l'evenement sur de l'alertc. */
    private boolean rechercheAlertcRoute;

    /** Flag precisant si l'on positionne l'evenement sur du PRPK. */
    private boolean recherchePrpkRoute;

    /** Flag precisant si l'on positionne l'evenement sur les communes. */
    private boolean rechercheCommuneRoute;

    /** Flag precisant si l'on positionne l'evenement sur les cei. */
    private boolean rechercheCeiRoute;

    /** Controle de la localisation initiale de l'utilisateur. */
    protected boolean positionnee;

    /** Initialisation. */
    protected boolean initialisee;

    /**
     * Position de l'evenement | Valeur possible | <br/> t: evenement en tete | <br/> q: evenement en queue.
     */
    private String positionEvenement;

    /** Longueur de l'evenement. */
    private double longueurEvenement;

    /** autoriser la localisation sans route. */
    private boolean autoriserLocalisationSansRoute;

    /** la liste des couches primaires. */
    protected String[] couchesPrimaires;

    /** Liste des couches secondaires. */
    protected String[] couchesSecondaires;

    /**
     * Constructeur de la classe Localisation.
     */
    public Localisation()
    {
        recherche = new Recherche(this);
        construction = new Construction(this);
        sens = new Sens(this);
        gestionRoute = new GestionRoute(this);
        distance = new Distance(this);
        rechercheAlertcRoute = true;
        recherchePrpkRoute = true;
        rechercheCommuneRoute = LocalisationInfo.estLocalisableParCommune;
        rechercheCeiRoute = LocalisationInfo.estLocalisableParCei;
        positionnee = false;
        initialisee = false;
        positionEvenement = LocalisationInfo.POSITION_DEFAUT;
        longueurEvenement = 0.;
        nomRouteSelectionnee = null;
        idgdfRouteAssociee = null;
        verrouillerIdgdfBretelle = false;
        verrouillerNomRoute = false;
        autoriserLocalisationSansRoute = false;
        departementPrObligatoire = LocalisationInfo.departementPrObligatoire;
        couchesPrimaires = LocalisationInfo.LISTE_ROUTES_PRINCIPALES;
        couchesSecondaires = LocalisationInfo.LISTE_ROUTES_SECONDAIRES;
    }

    /**
     * Constructeur de la classe Localisation.
     * 
     * @param chainageFpapr
     *            recherche par alertc
     * @param recherchePrpk
     *            the recherche prpk
     * @param rechercheCommune
     *            the recherche commune
     * @param rechercheCei
     *            the recherche cei
     */
    public Localisation(final boolean chainageFpapr, final boolean recherchePrpk, final boolean rechercheCommune,
            final boolean rechercheCei)
    {
        recherche = new Recherche(this);
        construction = new Construction(this);
        sens = new Sens(this);
        gestionRoute = new GestionRoute(this);
        distance = new Distance(this);
        rechercheAlertcRoute = chainageFpapr;
        recherchePrpkRoute = recherchePrpk;
        rechercheCommuneRoute = rechercheCommune;
        rechercheCeiRoute = rechercheCei;
        positionnee = false;
        initialisee = false;
        positionEvenement = LocalisationInfo.POSITION_DEFAUT;
        longueurEvenement = 0.;
        nomRouteSelectionnee = null;
        idgdfRouteAssociee = null;
        verrouillerIdgdfBretelle = false;
        verrouillerNomRoute = false;
        autoriserLocalisationSansRoute = false;
        departementPrObligatoire = LocalisationInfo.departementPrObligatoire;
        couchesPrimaires = LocalisationInfo.LISTE_ROUTES_PRINCIPALES;
        couchesSecondaires = LocalisationInfo.LISTE_ROUTES_SECONDAIRES;
    }

    /**
     * Constructeur de la classe Localisation.
     * 
     * @param chainageFpapr
     *            recherche par alertc
     * @param recherchePrpk
     *            the recherche prpk
     * @param rechercheCommune
     *            the recherche commune
     * @param rechercheCei
     *            the recherche cei
     * @param nouvelleLocalisation
     *            localisation initialisee
     * @param nouvelleDemande
     *            localisation positionnee
     * @param posEvenement
     *            position de l'evenement
     * @param dpEvenement
     *            longueur de l'evenement
     * @param routeSecondaireNom
     *            nom de la route selectionnee
     * @param routeSecondaireNomPourEnr
     *            idgdf de la route associee
     * @param bredoublebidir
     *            verrouillage de l'idgdf de la bretelle
     * @param bredoublebidir2
     *            verrouillage du nom de la route
     */
    public Localisation(final boolean chainageFpapr, final boolean recherchePrpk, final boolean rechercheCommune,
            final boolean rechercheCei, final boolean nouvelleLocalisation, final boolean nouvelleDemande,
            final String posEvenement, final double dpEvenement, final String routeSecondaireNom,
            final String routeSecondaireNomPourEnr, final boolean bredoublebidir, final boolean bredoublebidir2)
    {
        recherche = new Recherche(this);
        construction = new Construction(this);
        sens = new Sens(this);
        gestionRoute = new GestionRoute(this);
        distance = new Distance(this);
        rechercheAlertcRoute = chainageFpapr;
        recherchePrpkRoute = recherchePrpk;
        rechercheCommuneRoute = rechercheCommune;
        rechercheCeiRoute = rechercheCei;
        positionnee = nouvelleDemande;
        initialisee = nouvelleLocalisation;
        positionEvenement = posEvenement;
        longueurEvenement = dpEvenement;
        nomRouteSelectionnee = routeSecondaireNom;
        idgdfRouteAssociee = routeSecondaireNomPourEnr;
        verrouillerIdgdfBretelle = bredoublebidir;
        verrouillerNomRoute = bredoublebidir2;
        autoriserLocalisationSansRoute = false;
        departementPrObligatoire = LocalisationInfo.departementPrObligatoire;
        couchesPrimaires = LocalisationInfo.LISTE_ROUTES_PRINCIPALES;
        couchesSecondaires = LocalisationInfo.LISTE_ROUTES_SECONDAIRES;
    }

    /**
     * Gets the distance module.
     * 
     * @return the distance
     */
    public Distance getDistance()
    {
        return distance;
    }

    /**
     * Permet de calculer la distance entre le point et le positionnement courant.
     * <p>
     * lorsque la distance est non nulle<br/>
     * On met à jour la position et la longueur calculee.
     * 
     * @param point
     *            le point du clic
     * @return true, if distance at point
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurAlertc
     *             the erreur alertc
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     */
    public boolean distanceAtPoint(final GeoPoint point) throws ErreurLocalisation, ErreurTriTroncon, ErreurPR,
            ErreurAlertc, ErreurLimiteRoute
    {
        final DistanceInfo distanceInfo = distance.distanceAtPoint(point);
        if ((distanceInfo != null) && !distanceInfo.estNulle())
        {
            setPosition(distanceInfo.getPositionnement());
            setLongueur(distanceInfo.getDistance());
            return true;
        }
        return false;
    }

    /**
     * Construit un message d'erreur lorsque le PR de debut est un point baionnette
     * 
     * @param distancePrCommeDePrDepart
     *            la distance minimum requise
     * @return un message d'erreur
     */
    public String getMessageErreurBaionnetteDebut(final int distancePrCommeDePrDepart)
    {
        return "Le PR de début est un point baïonnette - la distance minimum requise est de "
                + distancePrCommeDePrDepart;
    }

    /**
     * Construit un message d'erreur lorsque le PR de fin est un point baionnette
     * 
     * @param distancePrCommeDePrFin
     *            la distance minimum requise
     * @return un message d'erreur
     */
    public String getMessageErreurBaionnetteFin(final int distancePrCommeDePrFin)
    {
        return "Le PR de fin est un point baïonnette - la distance minimum requise est de " + distancePrCommeDePrFin;
    }

    /**
     * Indique si la localisation est autorisee sans route.
     * 
     * @return true, if estAutoriserLocalisationSansRoute
     */
    public boolean estAutoriserLocalisationSansRoute()
    {
        return autoriserLocalisationSansRoute;
    }

    /**
     * Definit si un point peut etre positionne sans route.
     * 
     * @param autoriserLocalisationSansRoute
     *            true pour autoriser la localisation sans route.
     */
    public void setAutoriserLocalisationSansRoute(final boolean autoriserLocalisationSansRoute)
    {
        this.autoriserLocalisationSansRoute = autoriserLocalisationSansRoute;
    }

    /**
     * Initialise la localisation a partir des coordonnees d'un point.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurAucuneRoute
     *             the erreur aucune route
     * @throws ErreurRouteModification
     *             the erreur route modification
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws Exception
     *             the exception
     */
    public void initialiser(final double x, final double y) throws ErreurLocalisation, ErreurAucuneRoute,
            ErreurRouteModification, ErreurTriTroncon, Exception
    {
        initialiser(new GeoPoint(x, y), false);
    }

    /**
     * Relocalise l'evenement a partir d'un point clique.
     * 
     * @param point
     *            le point du clic
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     * @throws ErreurAucuneRoute
     *             the erreur aucune route
     * @throws ErreurRouteModification
     *             the erreur route modification
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws Exception
     *             the exception
     */
    public void relocaliser(final GeoPoint point) throws ErreurLocalisation, ErreurPR, ErreurLimiteRoute,
            ErreurAucuneRoute, ErreurRouteModification, ErreurTriTroncon, Exception
    {
        relocaliser(point, false);
    }

    /**
     * On réinitialise la localisation à un point
     * 
     * @param point
     *            le point du clic
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurAucuneRoute
     *             the erreur aucune route
     * @throws ErreurRouteModification
     *             the erreur route modification
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws Exception
     *             the exception
     */
    public void initialiser(final GeoPoint point) throws ErreurLocalisation, ErreurAucuneRoute,
            ErreurRouteModification, ErreurTriTroncon, Exception
    {
        initialiser(point, false);
    }

    /**
     * Initialise la localisation sur la route la plus proche du point.
     * <P>
     * Si aucun tron&ccedil;on n'est trouve et que la localisation sans route est autorisee, l'evenement est
     * construit sans route.
     * 
     * @param point
     *            le point du clic
     * @param clicDroit
     *            the clic droit
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurAucuneRoute
     *             the erreur aucune route
     * @throws ErreurRouteModification
     *             the erreur route modification
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws Exception
     *             the exception
     */
    public void initialiser(final GeoPoint point, final boolean clicDroit) throws ErreurLocalisation,
            ErreurAucuneRoute, ErreurRouteModification, ErreurTriTroncon, Exception
    {
        // Cleared before the search so that, if getRouteAtPoint or the tri initialisation throws,
        // estInitialisee() and estPositionnee() report false instead of the state from the
        // previous point.
        initialisee = false;
        this.clicDroit = clicDroit;
        final GeoPositionnement monPositionnement = recherche.getRouteAtPoint(point, clicDroit);
        pointCourant = point;
        // A null positionnement counts as attached to a route, so it goes through
        // initialiser(GeoPositionnement) rather than the no-route branch. The no-route branch is
        // taken only when a positionnement exists with no troncon and localisation without a route
        // is allowed.
        if (estRattacheAUneRoute(monPositionnement) || !autoriserLocalisationSansRoute)
        {
            initialiser(monPositionnement);
        }
        else
        {
            /*
             * pas de troncon associe : localisation sans reseau ( evenement sans referentiel )
             */
            initialisee = true;
            // tri set to null and an empty nomRouteSelectionnee are exactly what estSansRoute()
            // tests, together with autoriserLocalisationSansRoute. Both must be set here or later
            // calls will dereference tri.
            tri = null;
            constructionInfo = construction.getConstructionInfoSansRoute(point);
            nomRouteSelectionnee = "";
        }
    }

    /**
     * Est sans route.
     * 
     * @return true, si le point n'est rattache a aucune route
     */
    public boolean estSansRoute()
    {
        // All three conditions are needed. With autoriserLocalisationSansRoute false this is
        // always false, even when tri is null, so callers then go on to use tri.
        return (tri == null) && GLS.estVide(nomRouteSelectionnee) && autoriserLocalisationSansRoute;
    }

    /**
     * Est rattache a une route.
     * 
     * @param positionnement
     *            un positionnement
     * @return true, si le positionnement est nul ou rattache a un troncon
     */
    public static boolean estRattacheAUneRoute(final GeoPositionnement positionnement)
    {
        // True for a null positionnement as well as for one with a troncon; only a non-null
        // positionnement with a null troncon returns false.
        return (positionnement == null) || (positionnement.getTroncon() != null);
    }

    /**
     * Initialise la localisation sur le point puis reconstruit l'evenement, sauf s'il est sans route.
     * 
     * @param monPoint
     *            le point du clic
     * @param monClicDroit
     *            the clic droit
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurAucuneRoute
     *             the erreur aucune route
     * @throws ErreurRouteModification
     *             the erreur route modification
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws Exception
     *             the exception
     */
    public void relocaliser(final GeoPoint monPoint, final boolean monClicDroit) throws ErreurLocalisation,
            ErreurLimiteRoute, ErreurPR, ErreurAucuneRoute, ErreurRouteModification, ErreurTriTroncon, Exception
    {
        initialiser(monPoint, monClicDroit);
        // A no-route localisation has no tri to build on, so the event construction step is
        // skipped for it.
        if (!estSansRoute())
        {
            relocaliser();
        }
    }

    /**
     * Reconstruit l'evenement.
     * <p>
     * Si la longueur construite est inferieure a la longueur demandee, la longueur est ajustee et une
     * ErreurLimiteRoute est levee.
     * 
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurAlertc
     *             the erreur alertc
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     */
    public void relocaliser() throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon, ErreurLimiteRoute
    {
        if (!estSansRoute())
        {
            // Guards against construction on a tri left half-built by a failed initialiser or
            // reinitialiser, which leave initialisee false.
            if (!initialisee)
            {
                throw new ErreurLocalisation("#--> LOCALISATION NON INITIALISEE");
            }
            // Set false first so that, if construitEvenement throws, estPositionnee() stays false
            // and constructionInfo keeps the previous result.
            positionnee = false;
            final ConstructionInfo resultatConstruction = construction.construitEvenement();
            constructionInfo = resultatConstruction;
            positionnee = true;
            // The shortened result is kept: constructionInfo and positionnee are already updated,
            // and the length is lowered to what was built before the exception. For example, a
            // request of 1200 on a route that allows 850 leaves getLongueur() at 850 and throws
            // ErreurLimiteRoute.
            if (resultatConstruction.getLongueur() < getLongueur())
            {
                setLongueur(constructionInfo.getLongueur());
                throw new ErreurLimiteRoute();
            }
        }
        else
        {
            // A no-route event has nothing to build, so it is marked positioned straight away,
            // whether or not initialisee is set.
            positionnee = true;
        }
        LocalisationInfo.ecrireLogDebug("Relocalisation terminee");
    }

    /**
     * Relocalise l'evenement entre deux alertc.
     * 
     * @param idDebut
     *            the id debut
     * @param numeroDebut
     *            the numero debut
     * @param idFin
     *            the id fin
     * @param numeroFin
     *            the numero fin
     * @param distance
     *            the distance
     * @param nomRoute
     *            the nom route
     * @param codeDepartement
     *            the code departement
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurAlertc
     *             the erreur alertc
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     */
    public void relocaliser(final long idDebut, final long numeroDebut, final long idFin, final long numeroFin,
            final double distance, final String nomRoute, final String codeDepartement) throws ErreurLocalisation,
            ErreurPR, ErreurAlertc, ErreurTriTroncon, ErreurLimiteRoute
    {
        relocaliser(new LocalisantAlertc(idDebut, codeDepartement, numeroDebut), new LocalisantAlertc(idFin,
                codeDepartement, numeroFin), distance, nomRoute);
    }

    /**
     * Relocalise l'evenement entre deux alertc, avec le code "F32".
     * 
     * @param idDebut
     *            the id debut
     * @param numeroDebut
     *            the numero debut
     * @param idFin
     *            the id fin
     * @param numeroFin
     *            the numero fin
     * @param distance
     *            the distance
     * @param nomRoute
     *            the nom route
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurAlertc
     *             the erreur alertc
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     */
    public void relocaliser(final long idDebut, final long numeroDebut, final long idFin, final long numeroFin,
            final double distance, final String nomRoute) throws ErreurLocalisation, ErreurPR, ErreurAlertc,
            ErreurTriTroncon, ErreurLimiteRoute
    {
        // Same as the variant with a department code, with "F32" passed as the code for both
        // localisants.
        relocaliser(idDebut, numeroDebut, idFin, numeroFin, distance, nomRoute, "F32");
    }

    /**
     * Relocalise l'evenement entre deux alertc, sans distance.
     * 
     * @param idDebut
     *            the id debut
     * @param numeroDebut
     *            the numero debut
     * @param idFin
     *            the id fin
     * @param numeroFin
     *            the numero fin
     * @param nomRoute
     *            the nom route
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurAlertc
     *             the erreur alertc
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     */
    public void relocaliser(final long idDebut, final long numeroDebut, final long idFin, final long numeroFin,
            final String nomRoute) throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon,
            ErreurLimiteRoute
    {
        // -1 is passed as the distance and the localisants are built without a department code,
        // unlike the other alertc variants.
        relocaliser(new LocalisantAlertc(idDebut, numeroDebut), new LocalisantAlertc(idFin, numeroFin), -1, nomRoute);
    }

    /**
     * Construit l'evenement entre deux alertc.
     * 
     * @param alertcDebut
     *            the alertc debut
     * @param alertcFin
     *            the alertc fin
     * @param distance
     *            the distance
     * @param nomRoute
     *            the nom route
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurAlertc
     *             the erreur alertc
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     */
    public void relocaliser(final LocalisantAlertc alertcDebut, final LocalisantAlertc alertcFin,
            final double distance, final String nomRoute) throws ErreurLocalisation, ErreurPR, ErreurAlertc,
            ErreurTriTroncon, ErreurLimiteRoute
    {
        // Same order as relocaliser(): positionnee stays false if construction throws, and on a
        // too-short route the shortened result is kept before ErreurLimiteRoute is thrown.
        positionnee = false;
        final ConstructionInfo resultatConstruction = construction.construitEvenement(alertcDebut, alertcFin,
                distance, nomRoute);
        constructionInfo = resultatConstruction;

        positionnee = true;

        if (resultatConstruction.getLongueur() < getLongueur())
        {
            setLongueur(constructionInfo.getLongueur());
            throw new ErreurLimiteRoute();
        }
    }

    /**
     * Relocalise l'evenement entre deux PR donnes sous forme de texte.
     * 
     * @param prDebut
     *            the pr debut
     * @param prFin
     *            the pr fin
     * @param nomRoute
     *            the nom route
     * @param sensChainage
     *            the orientation
     */
    public void relocaliser(final String prDebut, final String prFin, final String nomRoute, final boolean sensChainage)
            throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurAxeInconnu, ErreurTriTroncon, ErreurLimiteRoute,
            LocalisationErreurDistancePrpk
    {

        relocaliser(new LocalisantPr(prDebut), new LocalisantPr(prFin), nomRoute, sensChainage);
    }

    /**
     * Relocaliser.
     * 
     * @param pointD
     *            the point d
     * @param pointF
     *            the point f
     * @param nomRoute
     *            the nom route
     * @param sensChainage
     *            the orientation
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurAxeInconnu
     *             the erreur axe inconnu
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurAlertc
     *             the erreur alertc
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     * @throws LocalisationErreurDistancePrpk
     *             the localisation erreur distance prpk
     */
    public void relocaliser(final LocalisantPr pointD, final LocalisantPr pointF, final String nomRoute,
            final boolean sensChainage) throws ErreurLocalisation, ErreurAxeInconnu, ErreurPR, ErreurAlertc,
            ErreurTriTroncon, ErreurLimiteRoute, LocalisationErreurDistancePrpk
    {
        positionnee = false;
        // With the route name locked, any different non-null route is rejected before
        // construction. A null nomRoute is let through.
        if (verrouillerNomRoute)
        {
            // equals is called on nomRoute, so a null nomRouteSelectionnee simply fails the
            // comparison and throws when nomRoute is non-null.
            if ((nomRoute != null) && !nomRoute.equals(nomRouteSelectionnee))
            {
                throw new ErreurLocalisation("LA ROUTE N'EST PAS LA MEME");
            }
        }
        final ConstructionInfo resultatConstruction = construction.construitEvenement(pointD, pointF, nomRoute,
                sensChainage);
        constructionInfo = resultatConstruction;
        positionnee = true;
        // Same rule as relocaliser(): constructionInfo is kept and the length is lowered to the
        // built length before the exception.
        if (resultatConstruction.getLongueur() < getLongueur())
        {
            setLongueur(constructionInfo.getLongueur());
            throw new ErreurLimiteRoute();
        }
    }

    /**
     * Relocalise l'evenement avec une nouvelle position.
     * 
     * @param position
     *            the position
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     * @throws Exception
     *             the exception
     */
    public void relocaliser(final String position) throws ErreurLocalisation, ErreurPR, ErreurLimiteRoute, Exception
    {
        positionnee = false;
        // The new position is stored before the rebuild and stays even if relocaliser() then
        // throws.
        positionEvenement = position;
        relocaliser();
    }

    /**
     * Relocalise l'evenement avec une nouvelle longueur.
     * 
     * @param distance
     *            the distance
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurPR
     *             the erreur pr
     * @throws ErreurLimiteRoute
     *             the erreur limite route
     * @throws Exception
     *             the exception
     */
    public void relocaliser(final double distance) throws ErreurLocalisation, ErreurPR, ErreurLimiteRoute, Exception
    {
        positionnee = false;
        // The raw value is stored here without rounding, but getLongueur() rounds it when it is
        // compared with the built length.
        longueurEvenement = distance;
        relocaliser();
    }

    /**
     * Gets the point.
     * 
     * @return le point du clic si sans route, sinon le point du positionnement
     */
    public GeoPoint getPoint()
    {
        if (estSansRoute())
        {
            return pointCourant;
        }
        // For an event with a route, this is the point of the tri positionnement, not the clicked
        // point. It throws if tri is null while estSansRoute() is false.
        return tri.getGeoPositionnement().getPoint();
    }

    /**
     * Gets the point clic.
     * 
     * @return le point du clic
     */
    public GeoPoint getPointClic()
    {
        if (pointCourant != null)
        {
            // The clicked point wins whenever one has been recorded; the tri positionnement is
            // used only when no click was ever made.
            return pointCourant;
        }
        return tri.getGeoPositionnement().getPoint();
    }

    /**
     * Gets the route.
     * 
     * @return the route
     */
    public String getRoute()
    {
        final String nomRoute;
        if (tri != null)
        {
            // When a tri exists, its route wins over nomRouteSelectionnee, even if a route was set
            // through setRoute or a lock.
            nomRoute = tri.getRoute();
        }
        else
        {
            nomRoute = nomRouteSelectionnee;
        }
        return nomRoute;
    }

    /**
     * Retourne le texte entre parentheses en fin de nom de route, ou le nom de la route sinon.
     * 
     * @return l'adresse
     */
    public String getAdresse()
    {
        final String adresse;
        final String nomRoute = getRoute();
        // Only a name that has text before "(" and ends exactly with ")" is cut. "A1 (Paris)"
        // gives "Paris". "(Paris)" has "(" at index 0, "A1 (Paris) x" does not end with ")", and
        // both come back unchanged. It throws if getRoute() returns null.
        final int indexDebut = nomRoute.indexOf("(");
        if (indexDebut > 0)
        {
            // This is the first ")" in the name, so a name with an earlier ")" than the last
            // character is returned whole.
            final int indexFin = nomRoute.indexOf(")");
            if (indexFin == (nomRoute.length() - 1))
            {
                adresse = nomRoute.substring(indexDebut + 1, indexFin);
            }
            else
            {
                adresse = nomRoute;
            }
        }
        else
        {
            adresse = nomRoute;
        }
        return adresse;
    }

    /**
     * Gets the routes.
     * 
     * @return the routes
     */
    public Vector getRoutes()
    {
        // The Vector is raw; callers get Strings, but the type is not enforced.
        final Vector v = new Vector();
        final String nomRoute;
        Tri tri = this.tri;
        if (tri != null)
        {
            if (tri.estBretelle())
            {
                // A bretelle returns its own list of route names in place of the single-route
                // vector.
                return ((TriBretelle) tri).getListeNomRoutes();
            }
            nomRoute = tri.getRoute();
            // A route LocalisationInfo considers null gives an empty vector rather than one
            // holding a blank name.
            if (!LocalisationInfo.estNulle(nomRoute))
            {
                v.add(this.tri.getRoute());
            }
        }
        return v;
    }

    /**
     * Gets the gestionRoute.
     * 
     * @return the gestionRoute
     */
    public GestionRoute getGestionRoute()
    {
        return gestionRoute;
    }

    /**
     * Sets the route.
     * 
     * @param route
     *            the new route
     */
    public void setRoute(final String route)
    {
        nomRouteSelectionnee = route;
    }

    /**
     * Gets the route associee.
     * 
     * @return the route associee
     */
    public String getIdgdfRouteAssociee()
    {
        return idgdfRouteAssociee;
    }

    /**
     * Sets the route associee.
     * 
     * @param routeAssociee
     *            the new route associee
     */
    public void setIdgdfRouteAssociee(final String routeAssociee)
    {
        idgdfRouteAssociee = routeAssociee;
    }

    /**
     * Recuperer la couche associee à la localisation.
     * 
     * @return la couche du troncon de depart, ou null
     */
    public ICouche getCouche()
    {
        if ((tri != null) && (tri.getTronconDepart() != null))
        {
            return tri.getTronconDepart().getCouche();
        }
        return null;
    }

    /**
     * Gets the route couche.
     * 
     * @return the route couche
     */
    public ICouche getCoucheRoute()
    {
        if (tri != null)
        {
            return TriFactory.getCoucheRoute(tri);
        }
        return null;
    }

    /**
     * Gets the route fcont.
     * 
     * @return the route fcont
     */
    public IFichierCont getContRoute()
    {
        if (tri != null)
        {
            // Unlike getCoucheRoute, the result of TriFactory.getCoucheRoute is dereferenced
            // directly, so it must not be null whenever tri is set.
            return TriFactory.getCoucheRoute(tri).getCont();
        }
        return null;
    }

    /**
     * Gets the route fdon.
     * 
     * @return the route fdon
     */
    public IFichierDon getDonRoute()
    {
        if (tri != null)
        {
            return TriFactory.getCoucheRoute(tri).getDon();
        }
        return null;
    }

    /**
     * Initialise le referentiel Alertc.
     * 
     * @param queryAlertc
     *            parametre d'initialisation alertc
     */
    public static void initialiserAlertc(final String queryAlertc)
    {
        LocalisationInfo.initialiserAlertc(queryAlertc);
    }

    /**
     * Est positionnee.
     * 
     * @return true, if estPositionnee
     */
    public boolean estPositionnee()
    {
        // A construction that succeeded still does not count once initialisation has been reset,
        // for example while initialiser or reinitialiser runs.
        return positionnee && initialisee;
    }

    /**
     * l'objet localisation est initialise.
     * 
     * @return true, if estInitialisee
     */
    public boolean estInitialisee()
    {
        return initialisee;
    }

    /**
     * Definit l'état de positionnement de la localisation.
     * 
     * @param estPositionnee
     *            True si localisé sinon FALSE
     */
    public void setEstInitialisee(final boolean estPositionnee)
    {
        // Despite its name, this sets positionnee, the same flag as setEstPositionnee. initialisee
        // is left untouched.
        positionnee = estPositionnee;
    }

    /**
     * Gets the pr debut.
     * 
     * @return le Pr de Depart
     */
    public LocalisantPr getPrDebut()
    {
        if (constructionInfo != null)
        {
            return constructionInfo.getPrDebut();
        }
        return null;
    }

    /**
     * Gets the pr fin.
     * 
     * @return le Pr de Fin
     */
    public LocalisantPr getPrFin()
    {
        if (constructionInfo != null)
        {
            return constructionInfo.getPrFin();
        }
        return null;
    }

    /**
     * Gets the alertc debut.
     * 
     * @return le Alertc de Depart
     */
    public LocalisantAlertc getAlertcDebut()
    {
        if (constructionInfo != null)
        {
            return constructionInfo.getAlertcDebut();
        }
        return null;
    }

    /**
     * Gets the dernier positionnement.
     * 
     * @return le dernier positionnement s'il est defini, sinon le positionnement du tri
     * 
     * @throws Exception
     *             the exception
     */
    public GeoPositionnement getDernierPositionnement() throws Exception
    {
        if (dernierPositionnement != null)
        {
            return dernierPositionnement;
        }
        // Falls back to the tri positionnement when none was set explicitly; this throws if tri is
        // null as well.
        return tri.getGeoPositionnement();
    }

    /**
     * Sets the dernier positionnement.
     * 
     * @param dernierPositionnement
     *            the new dernier positionnement
     */
    public void setDernierPositionnement(final GeoPositionnement dernierPositionnement)
    {
        this.dernierPositionnement = dernierPositionnement;
    }

    /**
     * Gets the alertc fin.
     * 
     * @return le Alertc de Fin
     */
    public LocalisantAlertc getAlertcFin()
    {
        if (constructionInfo != null)
        {
            return constructionInfo.getAlertcFin();
        }
        return null;
    }

    /**
     * 
     * Recuperation de la geometrie de l'evenement.
     * 
     * @return the listePoints
     */
    public Vector<GeoPoint> getListePoints()
    {
        if (constructionInfo != null)
        {
            return constructionInfo.getListePoints();
        }
        return null;
    }

    /**
     * Formate les points.
     * 
     * @return les points sous forme de tableau de float.
     */
    public float[][] getPoints()
    {
        if (constructionInfo != null)
        {
            return Geometry.toFloat(constructionInfo.getListePoints());
        }
        else
        {
            return null;
        }
    }

    /**
     * Gets the dernier point.
     * 
     * @return the dernier point
     * @throws Exception
     *             the exception
     */
    public GeoPoint getDernierPoint() throws Exception
    {
        // constructionInfo must not be null here. An empty list of points is reported as an
        // Exception instead of letting lastElement fail.
        if (GLS.estVide(constructionInfo.getListePoints()))
        {
            throw new Exception("LA LISTE DES POINTS EST VIDE # IMPOSSIBLE DE DETERMINER LE DERNIER POINT");
        }
        return constructionInfo.getListePoints().lastElement();
    }

    /**
     * Gets the constructionInfo.
     * 
     * @return the constructionInfo
     */
    public ConstructionInfo getConstructionInfo()
    {
        return constructionInfo;
    }

    /**
     * Sets the constructionInfo.
     * 
     * @param resultatConstruction
     *            the new constructionInfo
     */
    public void setConstructionInfo(final ConstructionInfo resultatConstruction)
    {
        constructionInfo = resultatConstruction;
    }

    /**
     * Gets the dernier geo positionnement.
     * 
     * @return the dernier geo positionnement
     * @throws Exception
     *             the exception
     */
    public GeoPositionnement getDernierGeoPositionnement() throws Exception
    {
        if (constructionInfo == null)
        {
            // Only a missing constructionInfo is reported; a null positionnement inside it is
            // returned as is.
            throw new Exception("ERREUR LE DERNIER POSITIONNEMENT EST VIDE");
        }
        return constructionInfo.getDernierPositionnement();
    }

    /**
     * Sets the positionnee.
     * 
     * @param positionnee
     *            true, if positionnee
     */
    public void setEstPositionnee(final boolean positionnee)
    {
        this.positionnee = positionnee;
    }

    /**
     * Sets the position.
     * 
     * @param position
     *            : nouvelle position
     */
    public void setPosition(final String position)
    {
        positionEvenement = position;
    }

    /**
     * Recuperation de la position.
     * 
     * @return the position.
     */
    public String getPosition()
    {
        return positionEvenement;
    }

    /**
     * Est en tete.
     * 
     * @return true, if estEnTete
     */
    public boolean estEnTete()
    {
        // The comparison is on the exact strings "t" and "q" and is case sensitive. A null
        // position throws.
        return getPosition().equals("t");
    }

    /**
     * Est en queue.
     * 
     * @return true, if estEnQueue
     */
    public boolean estEnQueue()
    {
        return getPosition().equals("q");
    }

    /**
     * Sets the longueur, arrondie.
     * 
     * @param longueur
     *            : nouvelle longueur
     */
    public void setLongueur(final double longueur)
    {
        // The length is stored rounded to the nearest whole unit: 12.5 becomes 13 and 12.4 becomes
        // 12.
        longueurEvenement = Math.round(longueur);
    }

    /**
     * Recuperation de la longueur arrondie.
     * 
     * @return the longueur.
     */
    public double getLongueur()
    {
        // It is rounded again on read, because the constructors and relocaliser(double) store
        // unrounded values. The comparison with the built length therefore uses whole units.
        return Math.round(longueurEvenement);
    }

    /**
     * Active la recherche par alertc.
     * 
     * @param rechercheAlertc
     *            true pour rechercher par alertc
     */
    public void setRechercheAlertc(final boolean rechercheAlertc)
    {
        rechercheAlertcRoute = rechercheAlertc;
    }

    /**
     * Recherche par alertc.
     * 
     * @return true si on veut la recherche par alertc
     */
    public boolean getRechercheAlertc()
    {
        return rechercheAlertcRoute;
    }

    /**
     * Set la bonne recherche par prpk.
     * 
     * @param rechercheprpk
     *            the rechercheprpk
     */
    public void setRecherchePrpk(final boolean rechercheprpk)
    {
        recherchePrpkRoute = rechercheprpk;
    }

    /**
     * Bonne recherche par prpk.
     * 
     * @return true si on veut la recherche par prpk
     */
    public boolean getRecherchePrpk()
    {
        return recherchePrpkRoute;
    }

    /**
     * Set la bonne recherche par commune.
     * 
     * @param rechercheCommune
     *            the rechercheCommune
     */
    public void setRechercheCommune(final boolean rechercheCommune)
    {
        rechercheCommuneRoute = rechercheCommune;
    }

    /**
     * Bonne recherche par commune.
     * 
     * @return true si on veut la recherche par commune
     */
    public boolean getRechercheCommune()
    {
        return rechercheCommuneRoute;
    }

    /**
     * Set la bonne recherche par cei.
     * 
     * @param rechercheCei
     *            the rechercheCei
     */
    public void setRechercheCei(final boolean rechercheCei)
    {
        rechercheCeiRoute = rechercheCei;
    }

    /**
     * Bonne recherche par cei.
     * 
     * @return true si on veut la recherche par cei
     */
    public boolean getRechercheCei()
    {
        return rechercheCeiRoute;
    }

    /**
     * Sens de l'evenement.
     * 
     * @return true, si double sens.
     */
    public boolean estEvenementDoubleSens()
    {
        return sens.getDoubleSens();
    }

    /**
     * Initialise le tri a partir d'un positionnement.
     * 
     * @param monPositionnement
     *            the mon positionnement
     */
    public void initialiserTri(final GeoPositionnement monPositionnement)
    {
        // The current tri is passed in so that TriFactory can reuse or replace it. The
        // referentiels and sens are not recomputed here, unlike initialiser(GeoPositionnement,
        // boolean).
        tri = TriFactory.initialiser(this, monPositionnement, tri);
    }

    /**
     * Initialise la localisation sur un enregistrement d'une couche.
     * 
     * @param couche
     *            la couche
     * @param enregistrement
     *            enregistrement de la couche
     * @param pointCourant
     *            point du positionnement
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     */
    public void initialiser(final ICouche couche, final Enregistrement enregistrement, final GeoPoint pointCourant)
            throws ErreurLocalisation, ErreurTriTroncon
    {
        final GeoPositionnement monGeoPositionnement = new GeoPositionnement(pointCourant, enregistrement, couche);
        initialiser(monGeoPositionnement);
    }

    /**
     * Recalcule le tri, les referentiels et le sens.
     * 
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     */
    public void reinitialiser() throws ErreurLocalisation, ErreurTriTroncon
    {
        reinitialiser(true);
    }

    /**
     * Recalcule le tri, les referentiels et le sens.
     * 
     * @param inversionSens
     *            the inversion sens
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     */
    public void reinitialiser(final boolean inversionSens) throws ErreurLocalisation, ErreurTriTroncon
    {
        // initialisee stays false for the whole recomputation. If trier, traitementReferentiels or
        // miseAJour throws, the localisation is left uninitialised and relocaliser() refuses to
        // build.
        initialisee = false;
        // This order is required: the referentiels are computed from the sorted troncons, and the
        // sens is updated from both.
        TriFactory.trier(this, tri);
        gestionRoute.traitementReferentiels();
        sens.miseAJour(inversionSens);
        initialisee = true;
    }

    /**
     * Reinitialise le tri sur un nouveau positionnement, dans le sens du troncon de ce positionnement.
     * 
     * @param monPositionnement
     *            : nouveau positionnement
     * @throws Exception
     *             the exception
     */
    public void reinitialiserTri(final GeoPositionnement monPositionnement) throws Exception
    {
        // The chaining direction is taken from the current tri for the troncon of the new
        // positionnement, so tri must already exist.
        reinitialiserTri(monPositionnement, tri.getSensTroncon(monPositionnement.getTroncon()));
    }

    /**
     * Reinitialiser le tri.
     * 
     * @param monPositionnement
     *            the mon positionnement
     * @param sensChainage
     *            the orientation
     * @throws Exception
     *             the exception
     */
    public void reinitialiserTri(final GeoPositionnement monPositionnement, final boolean sensChainage) throws Exception
    {
        tri.reinitialiser(monPositionnement, sensChainage);
        // The sens is kept in step with the direction given to the tri; without this the
        // construction would use the old chaining direction.
        sens.setSensChainage(sensChainage);
    }

    /**
     * Permet d'initialiser le tri, soit redefinir l'ensemble des troncon routier constituant la sous-route.
     * 
     * @param monPositionnement
     *            the new positionnement
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     */
    public void initialiser(final GeoPositionnement monPositionnement) throws ErreurLocalisation, ErreurTriTroncon
    {
        // Defaults to true for the sensChainage argument that is passed on to reinitialiser.
        initialiser(monPositionnement, true);
    }

    /**
     * Initialiser le tri.
     * 
     * @param monPositionnement
     *            the mon positionnement
     * @param sensChainage
     *            the orientation
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     */
    public void initialiser(final GeoPositionnement monPositionnement, final boolean sensChainage)
            throws ErreurLocalisation, ErreurTriTroncon
    {
        LocalisationInfo.ecrireLog("+--> Initialisation de la localisation");
        // A new tri is built, then everything is recomputed through reinitialiser. On failure
        // initialisee remains false.
        tri = TriFactory.initialiser(this, monPositionnement, tri);
        reinitialiser(sensChainage);
    }

    /**
     * Reinitialisation sur bretelle uniquement.
     * 
     * @throws ErreurLocalisation
     *             the erreur localisation
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     */
    public void reinitialiserBretelle() throws ErreurLocalisation, ErreurTriTroncon
    {
        // The troncons are not sorted again here; the bretelle sorts its associated route itself
        // beforehand, in initialiserBretelle.
        initialisee = false;
        gestionRoute.traitementReferentiels();
        sens.miseAJour();
        initialisee = true;
    }

    /**
     * Sets the estRoutePrpk.
     * 
     * @param chainagePrpk
     *            true si l'evenement contient des pr et/ou un axe
     */
    public void setEstRoutePrpk(final boolean chainagePrpk)
    {
        estRoutePrpk = chainagePrpk;
    }

    /**
     * Est route prpk.
     * 
     * @return the estRoutePrpk
     */
    public boolean getEstRoutePrpk()
    {
        return estRoutePrpk;
    }

    /**
     * Est alertc route.
     * 
     * @return the estRouteAlertc
     */
    public boolean getEstRouteAlertc()
    {
        return estRouteAlertc;
    }

    /**
     * Est bretelle.
     * 
     * @return true si le tri courant est une bretelle
     */
    public boolean getEstBretelle()
    {
        if (tri != null)
        {
            return tri.estBretelle();
        }
        return false;
    }

    /**
     * Sets the estRouteAlertc.
     * 
     * @param chainageFpapr
     *            true si l'evenement contient une alertc
     */
    public void setEstRouteAlertc(final boolean chainageFpapr)
    {
        estRouteAlertc = chainageFpapr;
    }

    /**
     * Gets the sens.
     * 
     * @return the sens
     */
    public Sens getSens()
    {
        return sens;
    }

    /**
     * Gets the tri.
     * 
     * @return the tri
     */
    public Tri getTri()
    {
        return tri;
    }

    /**
     * Gets the positionnement.
     * 
     * @return le positionnement du tri
     */
    public GeoPositionnement getGeoPositionnement()
    {
        return tri.getGeoPositionnement();
    }

    /**
     * Returns the troncon de depart du tri de la route.
     * 
     * @return the tronconInfo
     */
    public InfoTroncon getTronconRoute()
    {
        if (getTriRoute() != null)
        {
            return getTriRoute().getTronconDepart();
        }
        return null;
    }

    /**
     * Returns the troncon de depart du tri courant.
     * 
     * @return the tronconInfo
     */
    public InfoTroncon getTroncon()
    {
        return tri.getTronconDepart();
    }

    /**
     * Gets the triRoute.
     * 
     * @param monTri
     *            the mon tri
     * @return the triRoute
     */
    public TriRoute getTriRoute(final Tri monTri)
    {
        return TriFactory.getTriRoute(monTri);
    }

    /**
     * Gets the tronconAssocie.
     * 
     * @return the tronconAssocie
     * 
     */
    public BretelleInfo getTronconAssocie()
    {
        if (tri.estBretelle())
        {
            return ((TriBretelle) tri).getBretelleInfoAssociee();
        }
        else
        {
            return null;
        }
    }

    /**
     * Gets the triRoute du tri courant.
     * 
     * @return the triRoute
     */
    public TriRoute getTriRoute()
    {
        return getTriRoute(tri);
    }

    /**
     * Initialiser une bretelle.
     * 
     * @param index
     *            l'index de la route associee
     * 
     * @throws ErreurTriTroncon
     *             the erreur tri troncon
     * @throws ErreurLocalisation
     *             the erreur localisation
     */
    public void initialiserBretelle(final int index) throws ErreurLocalisation, ErreurTriTroncon
    {
        // Does nothing when the current tri is not a bretelle. tri must not be null.
        if (tri.estBretelle())
        {
            ((TriBretelle) tri).setBretelleInfoAssociee(index);
            // If sorting or reinitialisation fails, the associated route is removed again before
            // the error is rethrown, so the bretelle does not keep a half-applied association.
            // initialisee stays false in that case.
            try
            {
                ((TriBretelle) tri).trierRouteAssociee();
                reinitialiserBretelle();
            }
            catch (final ErreurLocalisation erreurLocalisation)
            {
                ((TriBretelle) tri).supprimerRouteAssociee();
                throw erreurLocalisation;
            }
            catch (final ErreurTriTroncon erreurTriTroncon)
            {
                ((TriBretelle) tri).supprimerRouteAssociee();
                throw erreurTriTroncon;
            }
        }
    }

    /**
     * Gets the cei.
     * 
     * @return code de la derniere localisation
     */
    public String getCei()
    {
        // constructionInfo must be set, by a construction or setConstructionInfo, before getCei,
        // getDistrict or getCommune is called.
        return constructionInfo.getCei();
    }

    /**
     * Gets the district.
     * 
     * @return le district
     */
    public String getDistrict()
    {
        return constructionInfo.getDistrict();
    }

    /**
     * Gets the commune.
     * 
     * @return la commune
     */
    public String getCommune()
    {
        return constructionInfo.getCommune();
    }

    /**
     * Verrouillage du nom de la route.
     * 
     * @return the verrouillageNomRoute
     */
    public boolean getVerrouillageNomRoute()
    {
        return verrouillerNomRoute;
    }

    /**
     * Verrouillage du nom de la route.
     * 
     * @param verrouillerNomRoute
     *            the verrouillageNomRoute to set
     * @param nimeroRouteSeletionnee
     *            nom de la route selectionnee
     */
    public void setVerrouillageNomRoute(final boolean verrouillerNomRoute, final String nimeroRouteSeletionnee)
    {
        this.verrouillerNomRoute = verrouillerNomRoute;
        // The name is stored even when the lock is released, so it remains the selected route for
        // getRoute() when there is no tri.
        nomRouteSelectionnee = nimeroRouteSeletionnee;
    }

    /**
     * Gets the nomRouteVerrouillee.
     * 
     * @return le nom de la route verrouillee ou null
     */
    public String getNomRouteVerrouillee()
    {
        if (verrouillerNomRoute)
        {
            return nomRouteSelectionnee;
        }
        return null;
    }

    /**
     * Verrouillage de l'idgdf de la route associee.
     * 
     * @return true, if verrouillerIdgdfBretelle
     */
    public boolean getVerrouillageIdgdfRouteAssociee()
    {
        return verrouillerIdgdfBretelle;
    }

    /**
     * Verrouillage de l'idgdf de la route.
     * 
     * @return true, if verrouillerIdgdf
     */
    public boolean getVerrouillageIdgdfRoute()
    {
        return verrouillerIdgdf;
    }

    /**
     * Gets the idgdfRoute.
     * 
     * @return idgdf de la route
     */
    public String getIdgdfRoute()
    {
        return idgdfRoute;
    }

    /**
     * Sets the verrouillageIdgdfRouteAssociee.
     * 
     * @param verrouillerIdgdfBretelle
     *            the verrouillerIdgdfBretelle to set
     * @param idgdfRouteAssociee
     *            String idgdf route associee
     */
    public void setVerrouillageIdgdfRouteAssociee(final boolean verrouillerIdgdfBretelle,
            final String idgdfRouteAssociee)
    {
        this.verrouillerIdgdfBretelle = verrouillerIdgdfBretelle;
        this.idgdfRouteAssociee = idgdfRouteAssociee;
    }

    /**
     * Sets the verrouillageIdgdfRoute.
     * 
     * @param verrouillerIdgdf
     *            the verrouillerIdgdf to set
     * @param idgdfRoute
     *            String idgdf Route
     */
    public void setVerrouillageIdgdfRoute(final boolean verrouillerIdgdf, final String idgdfRoute)
    {
        this.verrouillerIdgdf = verrouillerIdgdf;
        this.idgdfRoute = idgdfRoute;
    }

    /**
     * Bretelle de rattachement.
     * 
     * @return l'idgdf du troncon de la bretelle associee, ou une chaine vide
     */
    public String getInfoBretelle()
    {
        if ((tri != null) && tri.estBretelle())
        {
            // Assumes a bretelle always has an associated BretelleInfo with a troncon. Otherwise
            // an empty string is returned, never null.
            return ((TriBretelle) tri).getBretelleInfoAssociee().getInfoTroncon().getIdgdf();
        }
        return "";
    }

    /**
     * Si le departement pr fait foi.
     * 
     * @return true si le departement pr est obligatoire
     */
    public boolean estDepartementPrObligatoire()
    {
        return departementPrObligatoire;
    }

    /**
     * Definit si le departement pr fait foi.
     * 
     * @param departementPrObligatoire
     *            If true le département pr est obligatoire
     */
    public void setDepartementPrObligatoire(final boolean departementPrObligatoire)
    {
        this.departementPrObligatoire = departementPrObligatoire;
    }

    /**
     * Gets the couchesPrimaires.
     * 
     * @return Tableau de nom de couches
     */
    public String[] getCouchesPrimaires()
    {
        return couchesPrimaires;
    }

    /**
     * Sets the couchesPrimaires.
     * 
     * @param couchesPrimaires
     *            Tableau de nom de couches
     */
    public void setCouchesPrimaires(final String[] couchesPrimaires)
    {
        this.couchesPrimaires = couchesPrimaires;
    }

    /**
     * Gets the couchesSecondaires.
     * 
     * @return Tableau de nom de couches
     */
    public String[] getCouchesSecondaires()
    {
        return couchesSecondaires;
    }

    /**
     * Sets the couchesSecondaires.
     * 
     * @param couchesSecondaires
     *            Tableau de nom de couches
     */
    public void setCouchesSecondaires(final String[] couchesSecondaires)
    {
        this.couchesSecondaires = couchesSecondaires;
    }

    /**
     * Met a jour les couches primaires et secondaires selon la voie de localisation.
     * 
     * @param nomVoie
     *            nom de la voie de localisation
     */
    public void miseAJourVoieLocalisation(final String nomVoie)
    {
        // The result of getVoieLocalisation is used without a check, so nomVoie must name a known
        // voie.
        final InfoVoieLocalisation infoVoieLocalisation = LocalisationInfo.getVoieLocalisation(nomVoie);
        couchesPrimaires = infoVoieLocalisation.getCouchesPrincipales();
        couchesSecondaires = infoVoieLocalisation.getCouchesSecondaires();
    }

    /** @see Object#toString */
    @Override
    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("Axe = " + getRoute());
        buffer.append("\n");
        // The PR lines are added only for PR/axe events, and then getPrDebut() and getPrFin() must
        // not be null.
        if (estRoutePrpk)
        {
            buffer.append("PR debut = " + getPrDebut().toString());
            buffer.append("\n");
            buffer.append("PR fin = " + getPrFin().toString());

            buffer.append("\n");

            buffer.append(getSens().getSensRoutePrpkOk());
        }
        return buffer.toString();
    }
}
