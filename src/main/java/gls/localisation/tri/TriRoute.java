package gls.localisation.tri;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.exception.ErreurTriTroncon;
import gls.localisation.recherche.Recherche;

import java.util.Vector;

/**
 * Tri des troncons d'une route (double sens, sens unique et ronds points).
 */
public class TriRoute extends Tri {

    /**
     * Enregistrements de la route
     */
    private Vector listeEnregistrementsRoute = null;
    /**
     * Troncons à double sens
     */
    private Vector listeTronconDoubleSens = null;
    /**
     * Troncons de la route à sens unique
     */
    private Vector listeTronconSensUnique = null;
    /**
     * Troncons de la route concernes par un rond point
     */
    private Vector listeTronconRondPoint = null;
    /**
     * Classe pour la gestion des ronds points a l'interieur d'une route
     */
    private TriRondPoint triRondPoint = null;
    /**
     * Indicateur de presence d'un rond point sur la route
     */
    private boolean routeRondPoint = false;
    /**
     * Indicateur de type de route (double sens)
     */
    private boolean routeDoubleSens = false;
    /**
     * Indicateur de type de route (sens unique)
     */
    private boolean routeASensUnique = false;
    /**
     * Indicateur de retrie
     */
    private boolean retrier = true;

    /**
     * Constructeur par defaut
     */
    public TriRoute() {
    }

    /**
     * Constructeur de la classe
     */
    public TriRoute(ICouche couche, Enregistrement troncon, GeoPoint pt) {
        // Goes through the three-argument initialiser, which wraps the point, record and layer in
        // a GeoPositionnement, so the road's records and type are loaded as soon as the object is
        // built.
        this.initialiser(couche, troncon, pt);
    }

    /**
     * Constructeur de la classe
     */
    public TriRoute(GeoPositionnement geoPositionnement) {
        // Loading happens here too: on a fresh object there is no previous positioning, so the
        // road is always treated as new and its records are searched.
        this.initialiser(geoPositionnement);
    }

    /**
     * Constructeur de la classe
     */
    public TriRoute(BretelleInfo bretelleInfo) {
        // Only the positioning carried by the BretelleInfo is used; nothing else from it is kept,
        // so the object sorts the road that this positioning lies on.
        this.initialiser(bretelleInfo.getGeoPositionnement());
    }

    /**
     * Replaces the starting positioning on every call, but reloads records and recomputes the road
     * type only when the road changes. Example: the first call has no previous positioning, so the
     * road is loaded. A second call on a section with the same name keeps every list and only
     * moves the start. A call on a section named differently, or made while nomRoute is still
     * null, reloads everything.
     */
    @Override
    public void initialiser(GeoPositionnement geoPositionnement) {
        // Defaults to a new road so that the first call, and any call made while no road name is
        // known, goes through the loading step.
        boolean nouvelleRoute = true;

        // Set before the name test, so any later trier call recomputes the chains even when the
        // lists are reused.
        retrier = true;
        if (this.geoPositionnement != null) {
            if (nomRoute != null) {
                // equals is called on the stored name, so a null name on the new section gives
                // false here and is handled as a road change rather than throwing.
                nouvelleRoute = !nomRoute.equals(geoPositionnement.getTroncon().getNom());
            }
        }

        // Assigned before the reload and whatever the name test gave, so a later trier always
        // starts from this section even when the road lists are kept.
        this.geoPositionnement = geoPositionnement;

        if (nouvelleRoute) {
            // Kept in the field because the next initialiser call compares against it to decide
            // whether a reload is needed.
            nomRoute = geoPositionnement.getTroncon().getNom();
            // recherche la liste d'enregistrements pour cette route 
            this.initialiserListeEnregistrements(
                    geoPositionnement.getTroncon().getCouche(),
                    nomRoute);

            // determine le type de la route
            this.initialiserTypeRoute(
                    geoPositionnement.getTroncon().getCouche(),
                    this.listeEnregistrementsRoute);
        }
    }

    /**
     * The GeoPositionnement constructor takes the point first, then the record, then the layer,
     * which is a different order from this method's parameters.
     */
    public void initialiser(ICouche couche, Enregistrement troncon, GeoPoint pt) {
        this.initialiser(new GeoPositionnement(pt, troncon, couche));
    }

    /**
     * Initialise le tri a partir d'une bretelle
     */
    public void initialiser(BretelleInfo bretelleInfo) {
        // Same path as the BretelleInfo constructor: the positioning is extracted and the
        // GeoPositionnement initialiser decides whether the road must be reloaded.
        this.initialiser(bretelleInfo.getGeoPositionnement());
    }

    /**
     * Recherche les troncons de la route (depuis la carte) et les ajoute à la
     * liste des troncons de la route
     */
    public void ajouterListeEnregistrements(ICouche couche, String nomRoute) {
        // A null layer or a null name does nothing, so the list is left as it was. The search is
        // made with the argument 1 and the road name, as in initialiserListeEnregistrements.
        if (couche != null && nomRoute != null) {
            Vector lst = Recherche.getTroncons(couche, 1, nomRoute);
            // A null or empty result is ignored. If every layer returns nothing,
            // listeEnregistrementsRoute stays null, and initialiserTypeRoute then leaves the
            // sorted lists and flags untouched.
            if (lst != null) {
                if (lst.size() > 0) {
                    if (this.listeEnregistrementsRoute == null) {
                        // The first non-empty result becomes the list object itself, and later
                        // results are appended element by element. Nothing is filtered, so a
                        // section returned by two layers appears twice.
                        this.listeEnregistrementsRoute = lst;
                    } else {
                        for (int k = 0; k < lst.size(); k++) {
                            this.listeEnregistrementsRoute.add(lst.get(k));
                        }
                    }
                }
            }
        }
    }

    /**
     * Recherche les troncons de la route (depuis la carte) et les ajoute à la
     * liste des troncons de la route selon la couche du troncon de départ
     */
    public void initialiserListeEnregistrements(ICouche couche, String nomRoute) {
        // In single-layer mode only the layer of the starting section is searched, and the result,
        // possibly null, replaces any earlier list.
        if (!LocalisationInfo.rechercheMultiCouche) {
            // recherche la liste d'enregistrements pour cette route 
            this.listeEnregistrementsRoute
                    = Recherche.getTroncons(couche, 1,
                            nomRoute);
        } else {
            // In multi-layer mode a start on either of these two layers still searches only its
            // own layer. A null layer fails this test and falls into the multi-layer search below.
            if (couche != null && (couche.equals(LocalisationInfo.getCouche(LocalisationInfo.CALQUE_MAINROAD))
                    || couche.equals(LocalisationInfo.getCouche(LocalisationInfo.CALQUE_CLASS1)))) {
                this.listeEnregistrementsRoute
                        = Recherche.getTroncons(couche, 1,
                                nomRoute);
            } else {
                // Reset first so that ajouterListeEnregistrements adopts the first non-empty
                // result instead of appending to the records of a previous road.
                this.listeEnregistrementsRoute = null;
                // The index runs from 1 to length minus 2, so the first and last entries of
                // LISTE_ROUTES_PRINCIPALES are never searched. Example: with 5 entries the layers
                // at indices 1, 2 and 3 are read. With 2 entries or fewer no layer is read and the
                // list stays null.
                for (int k = 1; k < LocalisationInfo.LISTE_ROUTES_PRINCIPALES.length - 1; k++) {
                    this.ajouterListeEnregistrements(
                            LocalisationInfo.getCouche(
                                    LocalisationInfo.LISTE_ROUTES_PRINCIPALES[k]),
                            nomRoute);
                }
            }
        }
    }

    public Vector getListeTronconsSensUnique() {
        // The vector returned here is replaced, not cleared, by the next type computation. A
        // caller holding it keeps the previous road's one-way sections. It is null until a
        // non-null record list has been sorted.
        return this.listeTronconSensUnique;
    }

    public Vector getListeTronconsDoubleSens() {
        // Same lifetime as the one-way list: a new vector is built on each type computation, and
        // it is null before the first one.
        return this.listeTronconDoubleSens;
    }

    /**
     * Determine le type de la route (double sens ou sens unique). Les
     * troncons sont tries et mis dans deux vecteurs séparés selon leur sens.
     */
    private void initialiserTypeRoute(ICouche couche, Vector listeTroncons) {
        // Leaves both lists and all flags unchanged when listeTroncons is null, so a road whose
        // search found nothing keeps the lists of the previous road.
        LocalisationInfo.ecrireLog("+--> Definition du type de la route et tri de la route");
        if (listeTroncons != null) {
            int nb = listeTroncons.size();
            // An empty list sets fini at once, so get(0) is never called on it. Both sorted lists
            // are still replaced by new empty vectors below.
            boolean fini = (nb == 0);
            InfoTroncon tInfo = null;

            this.listeTronconDoubleSens = null;
            this.listeTronconSensUnique = null;

            // New vectors are created rather than old ones cleared, so lists handed out earlier by
            // the getters are not altered.
            this.listeTronconDoubleSens = new Vector();
            this.listeTronconSensUnique = new Vector();

            int k = 0;
            while (!fini) {
                // recherche le resultat portant cet indice
                tInfo = (InfoTroncon) listeTroncons.get(k);
                // test du sens
                if (tInfo.estADoubleSens()) {
                    this.listeTronconDoubleSens.add(tInfo);
                } else {
                    if (tInfo.estASensUnique()) {
                        this.listeTronconSensUnique.add(tInfo);
                    }
                }
                k++;
                // The loop ends after index nb minus 1. Example: with nb equal to 3, k takes the
                // values 0, 1 and 2, and fini becomes true when k reaches 3.
                fini = (k == nb);
            }

            if (this.listeTronconRondPoint == null) {
                // Fetched once per instance and kept across road changes; the walkers search this
                // list for the roundabout step in every direction.
                this.listeTronconRondPoint = LocalisationInfo.getListeTronconRondPoint();
            }
            LocalisationInfo.ecrireLog("+--> Nb troncon double sens "
                    + this.listeTronconDoubleSens.size());
            LocalisationInfo.ecrireLog("+--> Nb troncon sens unique "
                    + this.listeTronconSensUnique.size());
            LocalisationInfo.ecrireLog("+--> Nb troncon rond point "
                    + this.listeTronconRondPoint.size());

            // Set whenever a record list is sorted, so the branches guarded by routeRondPoint in
            // the walkers are taken from then on.
            this.routeRondPoint = true;

            // The two-way type wins over one-way. Example: 3 two-way and 5 one-way sections give
            // two-way true and one-way false. 0 two-way and 2 one-way give false and true. Two
            // empty lists give false for both.
            this.routeDoubleSens = this.listeTronconDoubleSens.size() > 0;
            if (this.routeDoubleSens) {
                this.routeASensUnique = false;
            } else {
                this.routeASensUnique = this.listeTronconSensUnique.size() > 0;
            }
        }
    }

    /**
     * Tri des troncons de la route Determine la liste des troncons précédents et
     * suivants
     */
    @Override
    public void trier() {
        // Sorts in the direction of the positioning, which makes getTronconsChaines use
        // getTronconsSuivant and getTronconsPrecedent rather than their inverse forms.
        this.trier(true);
    }

    /**
     * Retourne <code>true</code> si la route est à sens variables
     */
    public boolean estASensVariable() {
        // Returns the two-way flag computed in initialiserTypeRoute. It is false until a non-null
        // record list has been sorted.
        return this.routeDoubleSens;
    }

    /**
     * Retourne <code>true</code> si la route est à sens unique
     */
    public boolean estASensUnique() {
        // True only when the road has no two-way section and at least one one-way section, as set
        // in initialiserTypeRoute.
        return this.routeASensUnique;
    }

    /**
     * Retourne <code>true</code> si le rond point sur lequel on est en fin
     * de route
     */
    private boolean estRondPointFinDeRoute(InfoTroncon info) {
        // A single TriRondPoint is created lazily, linked back to this object, and then
        // re-initialised with each candidate. Every roundabout test therefore reuses the same
        // helper. When the result is true, the callers drop the candidate by setting it to null,
        // and the walk stops at that roundabout.
        if (this.triRondPoint == null) {
            this.triRondPoint = new TriRondPoint();
            this.triRondPoint.setTriRoute(this);
        }
        this.triRondPoint.initialiser(info);
        return this.triRondPoint.estEnFinDeRoute();
    }

    /**
     * Tri des troncons de la route Determine la liste des troncons précédents et
     * suivants
     */
    public void trier(boolean directionGeoPositionnement) {
        // Runs on every call, even when no re-sort happens, so the start direction follows the
        // flag passed in.
        this.initialiserInversionTronconDepart(directionGeoPositionnement);

        LocalisationInfo.ecrireLog("+--> Retrier " + this.retrier
                + " -- " + directionGeoPositionnement + " - ");

        if (this.retrier) {
            // Both results are cleared before the walks so that a failure leaves them null rather
            // than holding the chains of an earlier start.
            this.listeTronconSuivant = null;
            this.listeTronconPrecedent = null;

            // tri des troncons suivants par rapport au point de chainage
            try {
                // Successors are computed before predecessors with the same direction flag.
                // getTronconsChaines turns that flag into the choice between the normal and the
                // inverse walkers.
                this.listeTronconSuivant = this.getTronconsChaines(
                        directionGeoPositionnement, true);
                this.listeTronconPrecedent = this.getTronconsChaines(
                        directionGeoPositionnement, false);

                // Reached only when both walks returned, so both lists are set here and their
                // sizes can be read.
                LocalisationInfo.ecrireLogDebug("InfoTri --> Suivants "
                        + this.listeTronconSuivant.size() + " -- Precedents "
                        + this.listeTronconPrecedent.size());

            } catch (ErreurTriTroncon e) {
                // If the successor call throws, both lists stay null. If the predecessor call
                // throws, the successors are kept and the predecessors stay null. The error is
                // only logged and trier returns normally.
                LocalisationInfo.ecrireLog("#--> ERREUR TRI TRONCON " + e.toString());
                return;
            }
        }
    }

    /**
     * Retourne la liste des troncons suivant ou precedent A partir du decoupage demande
     */
    public Vector getTronconsChaines(ICouche couche, Enregistrement enregistrementDepart, boolean direction, boolean estSuivant) throws ErreurTriTroncon {

        // Picks one of four walkers from the two flags. true and true gives successors, true and
        // false gives predecessors, false and true gives inverse successors, and false and false
        // gives inverse predecessors. Only the given record and layer are used, not the stored
        // start.
        if (direction) {
            if (estSuivant) {
                return this.getTronconsSuivant(enregistrementDepart, couche);
            } else {
                return this.getTronconsPrecedent(enregistrementDepart, couche);
            }
        } else {
            if (estSuivant) {
                return this.getTronconsInverseSuivant(enregistrementDepart, couche);
            } else {
                return this.getTronconsInversePrecedent(enregistrementDepart, couche);
            }
        }
    }

    /**
     * Retourne la liste des troncons suivant ou precedent A partir du decoupage demande
     */
    public Vector getTronconsChaines(boolean direction, boolean estSuivant) throws ErreurTriTroncon {

        // Same choice as the overload above, but the record and layer come from getTronconDepart,
        // which is called twice in each branch.
        if (direction) {
            if (estSuivant) {
                return this.getTronconsSuivant(getTronconDepart().getTroncon(),
                        getTronconDepart().getCouche());
            } else {
                return this.getTronconsPrecedent(getTronconDepart().getTroncon(),
                        getTronconDepart().getCouche());
            }
        } else {
            if (estSuivant) {
                return this.getTronconsInverseSuivant(getTronconDepart().getTroncon(),
                        getTronconDepart().getCouche());
            } else {
                return this.getTronconsInversePrecedent(getTronconDepart().getTroncon(),
                        getTronconDepart().getCouche());
            }
        }
    }

    /**
     * <B>Description</B> : Retourne la liste des troncons precedents Vector
     * resultat: - contient les troncons si la recherche s'est terminee, -
     * contient un troncon excedentaire si recherche partielle, et donc, coherent
     * s'il s'agit d'un point,
     *
     * @param enregistrement
     * @param couche
     * @return Vector
     */
    @Override
    public Vector getTronconsPrecedent(Enregistrement enregistrement, ICouche couche) {
        // Wraps the record and marks it inverse when its DF is "2". The walk then starts with its
        // points swapped.
        InfoTroncon infoTroncon
                = new InfoTroncon(enregistrement, couche);

        // equals is called on the value of getDF, so a record whose DF is null makes this throw.
        if ((infoTroncon.getDF()).equals("2")) {
            infoTroncon.setInverse(true);
        }

        return this.getTronconsPrecedent(infoTroncon);
    }

    /**
     * @param infoTroncon
     * @return Vector
     */
    public Vector getTronconsPrecedent(InfoTroncon infoTroncon) {
        // The visited idgdf list comes from getListeIdgdfSuivant, and the walk appends to the
        // vector it receives. Sections already in it are never chained as predecessors.
        return this.getTronconsPrecedent(infoTroncon,
                this.getListeIdgdfSuivant());
    }

    /**
     * <B>Description</B> : Retourne la liste des troncons precedents Vector
     * resultat: - contient les troncons si la recherche s'est terminee, -
     * contient un troncon excedentaire si recherche partielle, et donc, coherent
     * s'il s'agit d'un point,
     *
     * @param infoTronconDepart
     * @param listeIdgdfParcourus
     * @return Vector
     */
    public Vector getTronconsPrecedent(InfoTroncon infoTronconDepart,
            Vector<String> listeIdgdfParcourus) {
        // Walks backward one section per iteration. Each iteration picks one candidate through a
        // priority of searches: two-way neighbour in the same sense, then two-way in reverse, then
        // one-way, then roundabout. The order is chosen by estInverse and by the type of the
        // current section. A candidate is accepted only if its idgdf is not yet visited, and a new
        // InfoTroncon built from it is appended, nearest first.
        Vector listeTronconsPrecedents = new Vector();
        InfoTroncon infoTronconTmp;
        InfoTroncon infoTronconCourant = new InfoTroncon();
        InfoTroncon infoTronconSauvegarde = new InfoTroncon();

        infoTronconCourant.set(infoTronconDepart);
        // The start's idgdf goes into the visited list first, so no later step can chain back onto
        // the starting section.
        listeIdgdfParcourus.add(infoTronconDepart.getIdgdf());

        boolean estInverse;

        // determination du Sens
        if (infoTronconCourant.estInverse()) {
            estInverse = true;
            infoTronconCourant.inverserPoints();
        } else {
            estInverse = false;
        }

        LocalisationInfo.ecrireLog("+--> TRI troncon Precedent double sens");

        boolean fini = false;
        // suivantContraintes marks a step from a one-way section onto a two-way one, and triggers
        // the computation of the temporary one-way set at acceptance. vectSensUniqueTmpUtilise
        // marks a step from a two-way section into a one-way one while that set exists, and
        // triggers the loop check.
        boolean suivantContraintes = false;
        boolean vectSensUniqueTmpUtilise = false;

        // vecteur temporaire des troncons visites (pour verification si
        // ouverture colineaire)
        Vector vectListeSensUniqueTmp = null;

        // triage
        InfoTroncon tInfo = null;

        while (!fini) {
            // The reverse-sense branch uses the Idgdf and DFIdgdf variants of the searches
            // throughout. The forward branch below uses the plain geographic and DF variants for
            // some of its searches.
            if (estInverse) {
                if (LocalisationInfo.estTronconDoubleSens(infoTronconCourant)) {
                    // Example: the current section is two-way. A two-way predecessor found here
                    // switches back to the forward sense. If only a reverse two-way neighbour
                    // exists, the sense stays reverse. After that, a one-way candidate imposes its
                    // own sense through its DF.
                    tInfo
                            = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(
                                    listeTronconDoubleSens, infoTronconCourant);
                    if (tInfo != null) {
                        estInverse = false;
                    } else {
                        tInfo
                                = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                                        listeTronconDoubleSens, infoTronconCourant);
                        if (tInfo != null) {
                            // sens inverse obligatoire
                            estInverse = true;
                        } else {
                            tInfo
                                    = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(
                                            listeTronconSensUnique, infoTronconCourant);
                            if (tInfo == null) {
                                tInfo
                                        = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(
                                                listeTronconRondPoint, infoTronconCourant);
                                if (tInfo != null) {
                                    // A roundabout at the end of the road drops the candidate, so
                                    // the acceptance test below fails and the walk stops.
                                    if (this.estRondPointFinDeRoute(tInfo)) {
                                        estInverse = false;
                                        tInfo = null;
                                    } else if (tInfo.getDF().equals("2")) {
                                        estInverse = true;
                                    } else {
                                        estInverse = false;
                                    }
                                } else {
                                    // suivant est null
                                    estInverse = false;
                                }
                            } else {
                                // le sens est impose par le sens unique
                                estInverse = tInfo.getDF().equals("2");
                                // verification de l'ouverture
                                if (vectListeSensUniqueTmp != null) {
                                    // Only arms the loop check. The comparison against the
                                    // temporary set happens after the candidate passes the visited
                                    // test.
                                    vectSensUniqueTmpUtilise = true;
                                }
                            }
                        }
                    }
                } else {
                    // From a one-way section, reaching a two-way one in either sense sets
                    // suivantContraintes. The current section then becomes the backtrack point at
                    // acceptance.
                    if (LocalisationInfo.estTronconSensUnique(infoTronconCourant)) {
                        // recherche avec idgdf
                        tInfo
                                = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(
                                        listeTronconDoubleSens, infoTronconCourant);
                        if (tInfo != null) {
                            estInverse = false;

                            // calcul de la liste des sens uniques (tmp)
                            suivantContraintes = true;
                        } else {
                            tInfo =
                                    rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                                    this.listeTronconDoubleSens,
                                    infoTronconCourant);
                            if (tInfo != null) {
                                // sens inverse impose
                                estInverse = true;
                                // calcul de la liste des sens uniques (tmp)
                                suivantContraintes = true;

                            } else {
                                tInfo =
                                        rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(
                                        this.listeTronconSensUnique,
                                        infoTronconCourant);
                                if (tInfo != null) {
                                    // le sens est impose par le sens unique
                                    estInverse = tInfo.getDF().equals("2");
                                } else {
                                    tInfo
                                            = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(
                                                    listeTronconRondPoint, infoTronconCourant);
                                    if (tInfo != null) {
                                        // Same end-of-road test as for two-way sections: a
                                        // roundabout at the road end ends the walk instead of
                                        // being chained.
                                        if (this.estRondPointFinDeRoute(tInfo)) {
                                            estInverse = false;
                                            tInfo = null;
                                        }
                                        // le sens est impose par le rond point
                                        else if (tInfo.getDF().equals("2")) {
                                            estInverse = true;
                                        } else {
                                            estInverse = false;
                                        }
                                    } else {
                                        // suivant est null
                                        estInverse = false;
                                    }
                                }
                            }
                        }
                    } else if (this.routeRondPoint) {
                        // Reached for a current section that is neither two-way nor one-way.
                        // Unlike the other branches, the roundabout candidate is kept without the
                        // end-of-road test. Its DF equal to "2" gives reverse, and anything else,
                        // or no candidate, gives forward.
                        tInfo
                                = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(
                                        listeTronconDoubleSens, infoTronconCourant);
                        if (tInfo != null) {
                            estInverse = false;
                        } else {
                            tInfo
                                    = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                                            listeTronconDoubleSens, infoTronconCourant);
                            if (tInfo == null) {
                                tInfo
                                        = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(
                                                listeTronconSensUnique, infoTronconCourant);
                                if (tInfo == null) {
                                    tInfo
                                            = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(
                                                    listeTronconRondPoint, infoTronconCourant);
                                    if (tInfo == null || !tInfo.getDF().equals("2")) {
                                        estInverse = false;
                                    } else {
                                        estInverse = true;
                                    }
                                } else {
                                    estInverse = tInfo.getDF().equals("2");
                                }
                            } else {
                                // Only the reverse two-way search succeeded here, so the sense
                                // stays reverse.
                                estInverse = true;
                            }
                        }
                    } else {
                        // tInfo is not reassigned in this branch. It keeps the previous
                        // iteration's candidate, null on the first pass, whose idgdf was already
                        // added to the visited list.
                        estInverse = false;
                    }
                }
            } else if (LocalisationInfo.estTronconDoubleSens(infoTronconCourant)) {
                // Forward sense with a two-way current section. The same priority applies, but the
                // one-way and roundabout searches use the DF variants instead of DFIdgdf.
                tInfo
                        = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                if (tInfo != null) {
                    estInverse = false;
                } else {
                    tInfo =
                            rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                            this.listeTronconDoubleSens,
                            infoTronconCourant);
                    if (tInfo == null) {
                        tInfo =
                                rechercherTronconPrecedentDansListeContrainteGeographiqueDF(
                                this.listeTronconSensUnique,
                                infoTronconCourant);
                        // The one-way candidate, or null, is logged before its DF is read.
                        LocalisationInfo.ecrireLog("+--> Infotroncon " + tInfo);
                        if (tInfo != null) {
                            // le sens est impose par le sens unique
                            estInverse = tInfo.getDF().equals("2");

                            // verification de l'ouverture
                            if (vectListeSensUniqueTmp != null) {
                                vectSensUniqueTmpUtilise = true;
                            }
                        } else {
                            tInfo
                                    = rechercherTronconPrecedentDansListeContrainteGeographiqueDF(
                                            listeTronconRondPoint, infoTronconCourant);
                            if (tInfo != null) {
                                // A roundabout reached at the road end stops the walk; otherwise
                                // its DF decides the sense as for one-way sections.
                                if (this.estRondPointFinDeRoute(tInfo)) {
                                    estInverse = false;
                                    tInfo = null;
                                } else if (tInfo.getDF().equals("2")) {
                                    estInverse = true;
                                } else {
                                    estInverse = false;
                                }
                            } else {
                                // suivant est null
                                estInverse = false;
                            }
                        }
                    } else {
                        // sens inverse impose
                        estInverse = true;
                    }
                }
            } else {	// simple sens puis double sens
                if (LocalisationInfo.estTronconSensUnique(infoTronconCourant)) {
                    // Forward sense with a one-way current section. The first two-way search uses
                    // the plain geographic variant, and a hit either way sets suivantContraintes.
                    tInfo = rechercherTronconPrecedentDansListeContrainteGeographique(
                            this.listeTronconDoubleSens,
                            infoTronconCourant);
                    if (tInfo != null) {
                        estInverse = false;

                        // calcul de la liste des sens uniques (tmp)
                        suivantContraintes = true;

                    } else {
                        tInfo =
                                rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                        if (tInfo != null) {

                            // sens inverse impose
                            estInverse = true;
                            // calcul de la liste des sens uniques (tmp)
                            suivantContraintes = true;

                        } else {
                            tInfo =
                                    rechercherTronconPrecedentDansListeContrainteGeographiqueDF(
                                    this.listeTronconSensUnique,
                                    infoTronconCourant);
                            if (tInfo != null) {
                                // le sens est impose par le sens unique
                                estInverse = tInfo.getDF().equals("2");

                            } else {
                                tInfo
                                        = rechercherTronconPrecedentDansListeContrainteGeographiqueDF(
                                                listeTronconRondPoint, infoTronconCourant);
                                if (tInfo != null) {

                                    // Same end-of-road rule as in the other branches: the
                                    // candidate is dropped when the roundabout closes the road.
                                    if (this.estRondPointFinDeRoute(tInfo)) {
                                        estInverse = false;
                                        tInfo = null;

                                    }// le sens est impose par le rond point
                                    else if (tInfo.getDF().equals("2")) {
                                        estInverse = true;
                                    } else {
                                        estInverse = false;
                                    }
                                } else {
                                    // suivant est null
                                    estInverse = false;
                                }
                            }
                        }
                    }
                } else {	// double sens

                    // Forward sense on a section that is neither two-way nor one-way. Without
                    // routeRondPoint, tInfo keeps its previous value, as in the reverse branch.
                    if (this.routeRondPoint) {
                        tInfo
                                = rechercherTronconPrecedentDansListeContrainteGeographique(
                                        this.listeTronconDoubleSens,
                                        infoTronconCourant);
                        // A forward two-way hit needs no assignment: this branch is only reached
                        // with estInverse false, so the walk continues forward.
                        if (tInfo == null) {
                            tInfo
                                    = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                                            listeTronconDoubleSens, infoTronconCourant);
                            if (tInfo == null) {
                                tInfo
                                        = rechercherTronconPrecedentDansListeContrainteGeographiqueDF(
                                                listeTronconSensUnique, infoTronconCourant);
                                if (tInfo == null) {
                                    tInfo
                                            = rechercherTronconPrecedentDansListeContrainteGeographiqueDF(
                                                    listeTronconRondPoint, infoTronconCourant);
                                    // A roundabout candidate here skips the end-of-road test. Only
                                    // a DF of "2" turns the walk reverse, and any other value
                                    // leaves it forward.
                                    if (tInfo != null) {
                                        if (tInfo.getDF().equals("2")) {
                                            estInverse = true;
                                        }
                                    }
                                } else if (tInfo.getDF().equals("2")) {
                                    estInverse = true;
                                }
                            } else {
                                estInverse = true;
                            }
                        }
                    }
                }
            }

            // The walk goes on only while a candidate exists and its own idgdf is new. A search
            // that returns an already visited section ends the walk instead of looping around a
            // closed chain.
            if ((tInfo != null) && !LocalisationInfo.estDejaParcouru(listeIdgdfParcourus,
                    tInfo.getIdgdf())) {
                // The sense is stored on the candidate before it is copied into the result, so
                // each listed section records the sense in which it was reached.
                tInfo.setInverse(estInverse);

                if (suivantContraintes) {
                    // sauvegarde du troncon courant et calcul des troncons a sens unique
                    infoTronconSauvegarde.set(infoTronconCourant);
                    suivantContraintes = false;
                    vectListeSensUniqueTmp
                            = this.rechercherListeTronconSensUniqueTmp(
                                    infoTronconCourant);
                }
                // traitement de l'ouverture
                if (vectSensUniqueTmpUtilise) {
                    // si deja le cas
                    if (LocalisationInfo.estDejaParcouru(vectListeSensUniqueTmp,
                            tInfo.getIdgdf())) {
                        // recherche d'un precedent
                        tInfo = this.rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(
                                this.listeTronconSensUnique,
                                infoTronconSauvegarde);
                        if (tInfo == null) {
                            LocalisationInfo.ecrireLog("#--> ERREUR de chainage vecteur double sens -> simple sens");
                            // With no alternative from the saved section, the partial list built
                            // so far is returned. The result then ends on the sections before the
                            // detour.
                            return listeTronconsPrecedents;
                        } else {

                            // le sens est impose par le sens unique
                            if (tInfo.getDF().equals("2")) {
                                // sens inverse
                                tInfo.setInverse(true);
                                estInverse = true;
                            } else {
                                tInfo.setInverse(false);
                                estInverse = false;
                            }

                            // suppression des tronçons incoherents de la liste des troncons résultats 
                            int nb = listeTronconsPrecedents.size();
                            // Trailing two-way sections are removed from the end until a section
                            // of another type is met. Example: results A (one-way), B (two-way), C
                            // (two-way) become just A. If every entry is two-way, the list becomes
                            // empty.
                            while (nb > 0) {
                                infoTronconTmp
                                        = (InfoTroncon) listeTronconsPrecedents.get(
                                                nb - 1);
                                if (LocalisationInfo.estTronconDoubleSens(infoTronconTmp)) {
                                    LocalisationInfo.ecrireLog(
                                            "+--> Suppression troncon double sens");
                                    listeTronconsPrecedents.remove(
                                            nb - 1);
                                    nb--;
                                } else {
                                    nb = 0;
                                }
                            }
                            // retour au troncon de depart de la fausse piste
                            infoTronconCourant.set(infoTronconSauvegarde);
                            LocalisationInfo.ecrireLog("+--> Erreur corrigée "
                                    + tInfo.getIdgdf());
                            // Clearing the set disarms the check until the next step from a
                            // one-way section onto a two-way one computes it again.
                            vectListeSensUniqueTmp = null;
                        }
                    }

                    // The check lasts only the step that armed it: it is cleared whether or not a
                    // backtrack took place.
                    vectSensUniqueTmpUtilise = false;
                }
                // The working section moves to the candidate. A separate InfoTroncon is appended,
                // so the list never holds the object the walk keeps reassigning.
                infoTronconCourant.set(tInfo);

                listeTronconsPrecedents.add(new InfoTroncon(tInfo));

                // mise a jour de la liste des idgdf parcourus pour eviter les boucles
                listeIdgdfParcourus.add(tInfo.getIdgdf());

                // When the candidate was reached in reverse, its points are swapped so that the
                // next search starts from the end the walk arrived at.
                if (estInverse) {
                    infoTronconCourant.inverserPoints();
                }
            } else {
                fini = true;
            }
        }
        return listeTronconsPrecedents;
    }

    /**
     * <B>Description</B> : Retourne la liste des troncons inverse precedents au
     * troncon de depart
     *
     * @return Vector
     */
    public Vector getTronconsInversePrecedent() {
        return this.getTronconsInversePrecedent(
                this.getTronconDepart().getTroncon(),
                this.getTronconDepart().getCouche());
    }

    /**
     * <B>Description</B> : Retourne la liste des troncons inverse precedents à
     * un troncon
     *
     * @param enregistrement
     * @param couche
     * @return Vector
     */
    public Vector getTronconsInversePrecedent(Enregistrement enregistrement,
            ICouche couche) {
        // Walks the inverse predecessors of a section. It mirrors getTronconsPrecedent, but uses
        // the Suivant searches for two-way sections and the InversePrecedent searches for one-way
        // and roundabout ones. The value "3" of DF decides the sense instead of "2". Unlike
        // getTronconsPrecedent, the start is not marked as visited.
        Vector listeTronconsInversePrecedents = new Vector();

        Vector listeIdgdfParcourus = new Vector();
        InfoTroncon infoTronconTmp;
        InfoTroncon infoTronconSauvegarde = new InfoTroncon();

        // Built straight from the record. estInverse starts false whatever the start's DF, so no
        // points are swapped before the first search.
        InfoTroncon infoTronconCourant = new InfoTroncon(enregistrement, couche);

        LocalisationInfo.ecrireLog("+--> TRI troncon inverse precedent double sens");

        boolean fini = false;
        boolean estInverse = false;
        boolean suivantContraintes = false;
        boolean vectSensUniqueTmpUtilise = false;

        // vecteur temporaire des troncons visites (pour verification si
        // ouverture colineaire)
        Vector vectListeSensUniqueTmp = null;

        // triage
        InfoTroncon tInfo = null;
        String idgdf;

        while (!fini) {
            // The idgdf of the section being left is captured before the search. The visited test
            // and the visited list below use this value, not the candidate's idgdf.
            idgdf = infoTronconCourant.getIdgdf();

            if (estInverse) {
                if (LocalisationInfo.estTronconDoubleSens(infoTronconCourant)) {
                    tInfo = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(
                            listeTronconDoubleSens, infoTronconCourant);
                    if (tInfo != null) {
                        estInverse = false;
                    } else {
                        tInfo = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(
                                listeTronconDoubleSens, infoTronconCourant);
                        if (tInfo == null) {
                            tInfo = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(
                                    listeTronconSensUnique, infoTronconCourant);
                            if (tInfo != null) {
                                // The sense comes from the one-way candidate: DF "3" gives the
                                // reverse sense, and any other value gives forward.
                                estInverse = tInfo.getDF().equals("3");
                                // ouverture colineaire
                                if (vectListeSensUniqueTmp != null) {
                                    vectSensUniqueTmpUtilise = true;
                                }

                            } else {
                                tInfo =
                                        rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(
                                        listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo == null) {
                                    // suivant est null
                                    estInverse = false;

                                } else if (this.estRondPointFinDeRoute(tInfo)) {
                                    estInverse = false;
                                    tInfo = null;

                                } else if (!tInfo.getDF().equals("3")) {
                                    estInverse = false;
                                } else {
                                    // sens inverse impose
                                    estInverse = true;
                                }
                            }
                        } else {
                            // sens inverse obligatoire
                            estInverse = true;
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(
                        infoTronconCourant)) {
                    tInfo =
                            rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(
                            this.listeTronconDoubleSens,
                            infoTronconCourant);
                    // From a one-way section, meeting a two-way section in either sense marks the
                    // current section as the backtrack point at acceptance.
                    if (tInfo != null) {
                        estInverse = false;
                        // calcul de la liste des sens uniques (tmp)
                        suivantContraintes = true;
                    } else {
                        tInfo = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(
                                listeTronconDoubleSens, infoTronconCourant);
                        if (tInfo != null) {

                            estInverse = true;
                            // calcul de la liste des sens uniques (tmp)
                            suivantContraintes = true;
                        } else {
                            tInfo =
                                    rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(
                                    this.listeTronconSensUnique,
                                    infoTronconCourant);
                            if (tInfo != null) {

                                estInverse = tInfo.getDF().equals("3");
                            } else {
                                tInfo =
                                        rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(
                                        this.listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo != null) {
                                    // Same end-of-road test before the DF of the roundabout
                                    // candidate is read.
                                    if (this.estRondPointFinDeRoute(tInfo)) {
                                        estInverse = false;
                                        tInfo = null;
                                    }
                                    // le sens est impose par le rond point
                                    else if (tInfo.getDF().equals("3")) {
                                        estInverse = true;
                                    } else {
                                        estInverse = false;
                                    }
                                } else {
                                    // suivant est null
                                    estInverse = false;
                                }
                            }
                        }
                    }
                } else if (this.routeRondPoint) {
                    // Reached for a section that is neither two-way nor one-way. The roundabout
                    // candidate is taken without the end-of-road test, and only DF "3" yields the
                    // reverse sense.
                    tInfo =
                            rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(
                            listeTronconDoubleSens, infoTronconCourant);
                    if (tInfo != null) {
                        estInverse = false;
                    } else {
                        tInfo =
                                rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                        if (tInfo == null) {
                            tInfo = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(
                                    this.listeTronconSensUnique,
                                    infoTronconCourant);
                            if (tInfo == null) {
                                tInfo =
                                        rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(
                                        this.listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo != null && tInfo.getDF().equals("3")) {
                                    estInverse = true;
                                } else {
                                    estInverse = false;
                                }
                            } else if (!tInfo.getDF().equals("3")) {
                                estInverse = false;
                            } else {
                                estInverse = true;
                            }
                        } else {
                            estInverse = true;
                        }
                    }
                } else {
                    // tInfo keeps the previous iteration's candidate here, null on the first pass,
                    // so the walk depends on whether the current idgdf was already left once.
                    estInverse = false;
                }
            } else if (LocalisationInfo.estTronconDoubleSens(infoTronconCourant)) {
                // Forward sense with a two-way current section. The one-way and roundabout
                // searches use the DF variants of InversePrecedent, not the DFIdgdf ones.
                tInfo = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(
                        listeTronconDoubleSens, infoTronconCourant);
                if (tInfo == null) {
                    tInfo = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(
                            listeTronconDoubleSens, infoTronconCourant);
                    if (tInfo == null) {
                        tInfo =
                                rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(
                                this.listeTronconSensUnique,
                                infoTronconCourant);
                        if (tInfo != null) {

                            // A one-way candidate with DF "3" turns the walk reverse, and the loop
                            // check is armed when a temporary set exists.
                            estInverse = tInfo.getDF().equals("3");

                            // verification de l'ouverture
                            if (vectListeSensUniqueTmp != null) {
                                vectSensUniqueTmpUtilise = true;
                            }

                        } else {
                            tInfo =
                                    rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(
                                    this.listeTronconRondPoint,
                                    infoTronconCourant);
                            if (tInfo != null) {
                                if (this.estRondPointFinDeRoute(tInfo)) {
                                    estInverse = false;
                                    tInfo = null;
                                }// le sens est impose par le rond point
                                else if (tInfo.getDF().equals("3")) {
                                    estInverse = true;
                                } else {
                                    estInverse = false;
                                }
                            } else {
                                // suivant est null
                                estInverse = false;
                            }
                        }
                    } else {
                        // sens inverse obligatoire
                        estInverse = true;
                    }
                } else {
                    // A forward two-way hit sets the sense explicitly to forward.
                    estInverse = false;
                }
            } else {	// simple sens puis double sens
                if (LocalisationInfo.estTronconSensUnique(
                        infoTronconCourant)) {
                    // Forward sense with a one-way current section. Reaching two-way in either
                    // sense sets suivantContraintes, and otherwise the next one-way or roundabout
                    // candidate decides the sense through DF "3".
                    tInfo =
                            rechercherTronconSuivantDansListeContrainteGeographique(
                            this.listeTronconDoubleSens,
                            infoTronconCourant);
                    if (tInfo != null) {

                        estInverse = false;

                        // calcul de la liste des sens uniques (tmp)
                        suivantContraintes = true;

                    } else {
                        tInfo =
                                rechercherTronconInverseSuivantDansListeContrainteGeographique(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                        if (tInfo != null) {

                            // sens inverse impose
                            estInverse = true;

                            // calcul de la liste des sens uniques (tmp)
                            suivantContraintes = true;

                        } else {
                            tInfo =
                                    rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(
                                    this.listeTronconSensUnique,
                                    infoTronconCourant);
                            if (tInfo != null) {
                                // le sens est impose par le sens unique
                                estInverse = tInfo.getDF().equals("3");

                            } else {
                                tInfo =
                                        rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(
                                        this.listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo != null) {
                                    if (this.estRondPointFinDeRoute(tInfo)) {
                                        estInverse = false;
                                        tInfo = null;
                                    } // le sens est impose par le rond point
                                    else if (tInfo.getDF().equals("3")) {
                                        estInverse = true;
                                    } else {
                                        estInverse = false;
                                    }
                                } else {
                                    // suivant est null
                                    estInverse = false;
                                }
                            }
                        }
                    }
                } else {	// double sens
                    if (this.routeRondPoint) {
                        // A section that is neither two-way nor one-way, in the forward sense.
                        // Only a DF of "3" on the one-way or roundabout candidate turns the walk
                        // reverse, and no end-of-road test is applied.
                        tInfo =
                                rechercherTronconSuivantDansListeContrainteGeographique(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                        if (tInfo == null) {
                            tInfo =
                                    rechercherTronconInverseSuivantDansListeContrainteGeographique(
                                    this.listeTronconDoubleSens,
                                    infoTronconCourant);
                            if (tInfo == null) {
                                tInfo =
                                        rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(
                                        this.listeTronconSensUnique,
                                        infoTronconCourant);
                                if (tInfo == null) {
                                    tInfo =
                                            rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(
                                            this.listeTronconRondPoint,
                                            infoTronconCourant);
                                    if (tInfo != null) {
                                        // le sens est impose par le rond point
                                        if (tInfo.getDF().equals("3")) {
                                            estInverse = true;
                                        }
                                    }
                                } else if (tInfo.getDF().equals("3")) {
                                    estInverse = true;
                                }
                            } else {
                                estInverse = true;
                            }
                        }
                    }
                }
            }

            // The walk goes on while a candidate exists and the section just left has not been
            // left before. It ends when it returns to a section it already stepped from, rather
            // than when the candidate itself was seen.
            if ((tInfo != null) && !LocalisationInfo.estDejaParcouru(listeIdgdfParcourus,
                    idgdf)) {
                // The candidate stores the opposite of the walker's sense. Example: a one-way
                // candidate with DF "3" sets estInverse true, so the candidate is marked not
                // inverse.
                tInfo.setInverse(!estInverse);
                if (suivantContraintes) {

                    // sauvegarde du troncon courant et calcul des troncons a sens unique
                    infoTronconSauvegarde.set(infoTronconCourant);
                    suivantContraintes = false;
                    // Computed from the section being left, which is also saved as the point to
                    // backtrack to if the detour comes back into the one-way group.
                    vectListeSensUniqueTmp
                            = this.rechercherListeTronconSensUniqueTmp(
                                    infoTronconCourant);
                }
                // traitement de l'ouverture
                if (vectSensUniqueTmpUtilise) {
                    if (LocalisationInfo.estDejaParcouru(vectListeSensUniqueTmp,
                            tInfo.getIdgdf())) {
                        // recherche d'un precedent non deja parcouru

                        tInfo =
                                rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique,
                                infoTronconSauvegarde);
                        // le sens est impose par le sens unique
                        if (tInfo == null) {
                            LocalisationInfo.ecrireLog(
                                    "#--> ERREUR de chainage vecteur double sens -> simple sens");
                            return listeTronconsInversePrecedents;
                        } else {
                            // Same inversion as at acceptance: DF "3" marks the candidate not
                            // inverse and sets the walker reverse, while any other value does the
                            // opposite.
                            if (tInfo.getDF().equals("3")) {
                                tInfo.setInverse(false);
                                estInverse = true;
                            } else {
                                // sens non inverse
                                tInfo.setInverse(true);
                                estInverse = false;
                            }

                            // suppression des tronçons incoherents de la liste des troncons résultats 
                            int nb = listeTronconsInversePrecedents.size();
                            // Removes trailing two-way sections from the end of the result until a
                            // section of another type, or an empty list, is reached.
                            while (nb > 0) {
                                infoTronconTmp
                                        = (InfoTroncon) listeTronconsInversePrecedents.get(
                                                nb - 1);
                                if (LocalisationInfo.estTronconDoubleSens(infoTronconTmp)) {
                                    LocalisationInfo.ecrireLog(
                                            "+--> Suppression troncon double sens");
                                    listeTronconsInversePrecedents.remove(
                                            nb - 1);
                                    nb--;
                                } else {
                                    nb = 0;
                                }
                            }

                            // retour au troncon de depart de la fausse piste
                            infoTronconCourant.set(infoTronconSauvegarde);
                            LocalisationInfo.ecrireLog("+--> Erreur corrigée "
                                    + tInfo.getIdgdf());
                            vectListeSensUniqueTmp = null;
                        }
                    }

                    vectSensUniqueTmpUtilise = false;
                }

                infoTronconCourant.set(tInfo);
                // A separate InfoTroncon is appended, then the idgdf of the section just left is
                // recorded as visited.
                listeTronconsInversePrecedents.add(new InfoTroncon(tInfo));

                // mise a jour de la liste des idgdf parcourus pour eviter les boucles
                listeIdgdfParcourus.add(idgdf);

                // Points are swapped when the walk continues in reverse, so the next search starts
                // from the far end of the new current section.
                if (estInverse) {
                    infoTronconCourant.inverserPoints();
                }
            } else {
                fini = true;
            }
        }
        return listeTronconsInversePrecedents;
    }

    /**
     * <B>Description</B> : Retourne la liste des troncons inverse suivants au
     * troncon de depart
     *
     * @return Vector
     */
    public Vector getTronconsInverseSuivant() {
        return this.getTronconsInverseSuivant(
                this.getTronconDepart().getTroncon(),
                this.getTronconDepart().getCouche());
    }

    /**
     * <B>Description</B> : Retourne la liste des troncons inverse suivants à un
     * troncon
     *
     * @param enregistrement
     * @param couche
     * @return Vector
     */
    public Vector getTronconsInverseSuivant(Enregistrement enregistrement,
            ICouche couche) {
        // Walks the inverse successors of a section. It matches getTronconsInversePrecedent except
        // that two-way sections use the Precedent searches and one-way and roundabout sections use
        // the InverseSuivant searches. DF "3" decides the sense.
        Vector listeTronconsInverseSuivants = new Vector();

        Vector listeIdgdfParcourus = new Vector();
        InfoTroncon infoTronconTmp;
        InfoTroncon infoTronconSauvegarde = new InfoTroncon();

        // The start comes from the record with estInverse false, and nothing is marked visited
        // before the loop.
        InfoTroncon infoTronconCourant = new InfoTroncon(enregistrement, couche);

        LocalisationInfo.ecrireLog("+--> TRI troncon inverse suivant double sens");

        boolean fini = false;
        boolean estInverse = false;
        boolean suivantContraintes = false;
        boolean vectSensUniqueTmpUtilise = false;

        // vecteur temporaire des troncons visites (pour verification si
        // ouverture colineaire)
        Vector vectListeSensUniqueTmp = null;

        // triage
        InfoTroncon tInfo = null;
        String idgdf;

        while (!fini) {
            // As in the inverse predecessor walk, the visited test works on the idgdf of the
            // section being left, captured here.
            idgdf = infoTronconCourant.getIdgdf();

            if (estInverse) {
                if (LocalisationInfo.estTronconDoubleSens(infoTronconCourant)) {
                    tInfo = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(
                            listeTronconDoubleSens, infoTronconCourant);
                    if (tInfo != null) {
                        estInverse = false;
                    } else {
                        tInfo = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                                listeTronconDoubleSens, infoTronconCourant);
                        if (tInfo == null) {
                            tInfo = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(
                                    listeTronconSensUnique, infoTronconCourant);
                            if (tInfo != null) {
                                // DF "3" on the one-way candidate keeps the walk reverse. If a
                                // temporary set exists, the loop check is armed.
                                estInverse = tInfo.getDF().equals("3");
                                // ouverture colineaire
                                if (vectListeSensUniqueTmp != null) {
                                    vectSensUniqueTmpUtilise = true;
                                }

                            } else {
                                tInfo =
                                        rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(
                                        listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo == null) {
                                    // suivant est null
                                    estInverse = false;

                                } else if (this.estRondPointFinDeRoute(tInfo)) {
                                    estInverse = false;
                                    tInfo = null;

                                } else if (!tInfo.getDF().equals("3")) {
                                    estInverse = false;
                                } else {
                                    // sens inverse impose
                                    estInverse = true;
                                }
                            }
                        } else {
                            // sens inverse obligatoire
                            estInverse = true;
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(
                        infoTronconCourant)) {
                    tInfo =
                            rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(
                            this.listeTronconDoubleSens,
                            infoTronconCourant);
                    // A two-way hit from a one-way section, in either sense, sets
                    // suivantContraintes so that the current section becomes the backtrack point.
                    if (tInfo != null) {
                        estInverse = false;
                        // calcul de la liste des sens uniques (tmp)
                        suivantContraintes = true;
                    } else {
                        tInfo = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                                listeTronconDoubleSens, infoTronconCourant);
                        if (tInfo != null) {

                            estInverse = true;
                            // calcul de la liste des sens uniques (tmp)
                            suivantContraintes = true;
                        } else {
                            tInfo =
                                    rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(
                                    this.listeTronconSensUnique,
                                    infoTronconCourant);
                            if (tInfo != null) {

                                estInverse = tInfo.getDF().equals("3");
                            } else {
                                tInfo =
                                        rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(
                                        this.listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo != null) {
                                    // End-of-road roundabouts stop the walk here too; otherwise DF
                                    // "3" on the roundabout decides the reverse sense.
                                    if (this.estRondPointFinDeRoute(tInfo)) {
                                        estInverse = false;
                                        tInfo = null;
                                    }// le sens est impose par le rond point
                                    else if (tInfo.getDF().equals("3")) {
                                        estInverse = true;
                                    } else {
                                        estInverse = false;
                                    }
                                } else {
                                    // suivant est null
                                    estInverse = false;
                                }
                            }
                        }
                    }
                } else if (this.routeRondPoint) {
                    // Reached for a section that is neither two-way nor one-way. The roundabout
                    // candidate skips the end-of-road test, and only DF "3" gives the reverse
                    // sense.
                    tInfo =
                            rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(
                            listeTronconDoubleSens, infoTronconCourant);
                    if (tInfo != null) {
                        estInverse = false;
                    } else {
                        tInfo =
                                rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                        if (tInfo == null) {
                            tInfo = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(
                                    this.listeTronconSensUnique,
                                    infoTronconCourant);
                            if (tInfo == null) {
                                tInfo =
                                        rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(
                                        this.listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo != null && tInfo.getDF().equals("3")) {
                                    estInverse = true;
                                } else {
                                    estInverse = false;
                                }
                            } else if (!tInfo.getDF().equals("3")) {
                                estInverse = false;
                            } else {
                                estInverse = true;
                            }
                        } else {
                            estInverse = true;
                        }
                    }
                } else {
                    // tInfo is left as it was, so the previous candidate, or null on the first
                    // pass, reaches the acceptance test.
                    estInverse = false;
                }
            } else if (LocalisationInfo.estTronconDoubleSens(infoTronconCourant)) {
                // Forward sense with a two-way current section. The one-way and roundabout
                // searches use the DF variants of InverseSuivant.
                tInfo = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(
                        listeTronconDoubleSens, infoTronconCourant);
                if (tInfo == null) {
                    tInfo = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                            listeTronconDoubleSens, infoTronconCourant);
                    if (tInfo == null) {
                        tInfo = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(
                                listeTronconSensUnique, infoTronconCourant);
                        if (tInfo != null) {

                            estInverse = tInfo.getDF().equals("3");

                            // verification de l'ouverture
                            if (vectListeSensUniqueTmp != null) {
                                vectSensUniqueTmpUtilise = true;
                            }

                        } else {
                            tInfo =
                                    rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(
                                    listeTronconRondPoint,
                                    infoTronconCourant);
                            if (tInfo != null) {
                                if (this.estRondPointFinDeRoute(tInfo)) {
                                    estInverse = false;
                                    tInfo = null;
                                }// le sens est impose par le rond point
                                else if (tInfo.getDF().equals("3")) {
                                    estInverse = true;
                                } else {
                                    estInverse = false;
                                }
                            } else {
                                // suivant est null
                                estInverse = false;
                            }
                        }
                    } else {
                        // sens inverse obligatoire
                        estInverse = true;
                    }
                } else {
                    estInverse = false;
                }
            } else {	// simple sens puis double sens
                if (LocalisationInfo.estTronconSensUnique(
                        infoTronconCourant)) {
                    // Forward sense with a one-way current section. A two-way neighbour in either
                    // sense arms suivantContraintes, and otherwise the next one-way or roundabout
                    // candidate decides the sense.
                    tInfo =
                            rechercherTronconPrecedentDansListeContrainteGeographique(
                            this.listeTronconDoubleSens,
                            infoTronconCourant);
                    if (tInfo != null) {

                        estInverse = false;

                        // calcul de la liste des sens uniques (tmp)
                        suivantContraintes = true;

                    } else {
                        tInfo =
                                rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                        if (tInfo != null) {

                            // sens inverse impose
                            estInverse = true;

                            // calcul de la liste des sens uniques (tmp)
                            suivantContraintes = true;

                        } else {
                            tInfo =
                                    rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(
                                    this.listeTronconSensUnique,
                                    infoTronconCourant);
                            if (tInfo != null) {
                                // le sens est impose par le sens unique
                                estInverse = tInfo.getDF().equals("3");

                            } else {
                                tInfo =
                                        rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(
                                        this.listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo != null) {
                                    if (this.estRondPointFinDeRoute(tInfo)) {
                                        estInverse = false;
                                        tInfo = null;
                                    } // le sens est impose par le rond point
                                    else if (tInfo.getDF().equals("3")) {
                                        estInverse = true;
                                    } else {
                                        estInverse = false;
                                    }
                                } else {
                                    // suivant est null
                                    estInverse = false;
                                }
                            }
                        }
                    }
                } else {	// double sens
                    if (this.routeRondPoint) {
                        // A section that is neither two-way nor one-way, in the forward sense. DF
                        // "3" on a one-way or roundabout candidate turns the walk reverse, and no
                        // end-of-road test is applied.
                        tInfo =
                                rechercherTronconPrecedentDansListeContrainteGeographique(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                        if (tInfo == null) {
                            tInfo =
                                    rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(
                                    this.listeTronconDoubleSens,
                                    infoTronconCourant);
                            if (tInfo == null) {
                                tInfo =
                                        rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(
                                        this.listeTronconSensUnique,
                                        infoTronconCourant);
                                if (tInfo == null) {
                                    tInfo =
                                            rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(
                                            this.listeTronconRondPoint,
                                            infoTronconCourant);
                                    if (tInfo != null) {
                                        // le sens est impose par le rond point
                                        if (tInfo.getDF().equals("3")) {
                                            estInverse = true;
                                        }
                                    }
                                } else if (tInfo.getDF().equals("3")) {
                                    estInverse = true;
                                }
                            } else {
                                estInverse = true;
                            }
                        }
                    }
                }
            }

            if ((tInfo != null) && !LocalisationInfo.estDejaParcouru(listeIdgdfParcourus,
                    idgdf)) {
                // The candidate is marked with the opposite of the walker's sense, as in the
                // inverse predecessor walk.
                tInfo.setInverse(!estInverse);
                if (suivantContraintes) {

                    // sauvegarde du troncon courant et calcul des troncons a sens unique
                    infoTronconSauvegarde.set(infoTronconCourant);
                    suivantContraintes = false;
                    vectListeSensUniqueTmp
                            = this.rechercherListeTronconSensUniqueTmp(
                                    infoTronconCourant);
                }
                // traitement de l'ouverture
                if (vectSensUniqueTmpUtilise) {
                    // A candidate already in the temporary one-way set sends the walk back to the
                    // saved section to look for another inverse one-way successor.
                    if (LocalisationInfo.estDejaParcouru(vectListeSensUniqueTmp,
                            tInfo.getIdgdf())) {
                        // recherche d'un suivant non deja parcouru

                        tInfo =
                                rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique,
                                infoTronconSauvegarde);
                        // le sens est impose par le sens unique
                        if (tInfo == null) {
                            LocalisationInfo.ecrireLog(
                                    "#--> ERREUR de chainage vecteur double sens -> simple sens");
                            return listeTronconsInverseSuivants;
                        } else {
                            // DF "3" marks the replacement candidate not inverse and sets the
                            // walker reverse; any other value does the opposite.
                            if (tInfo.getDF().equals("3")) {
                                tInfo.setInverse(false);
                                estInverse = true;
                            } else {
                                // sens non inverse
                                tInfo.setInverse(true);
                                estInverse = false;
                            }

                            // suppression des tronçons incoherents de la liste des troncons résultats 
                            int nb = listeTronconsInverseSuivants.size();
                            // Trailing two-way sections are dropped from the end of the result
                            // until another type is met or the list is empty.
                            while (nb > 0) {
                                infoTronconTmp
                                        = (InfoTroncon) listeTronconsInverseSuivants.get(
                                                nb - 1);
                                if (LocalisationInfo.estTronconDoubleSens(infoTronconTmp)) {
                                    LocalisationInfo.ecrireLog(
                                            "+--> Suppression troncon double sens");
                                    listeTronconsInverseSuivants.remove(
                                            nb - 1);
                                    nb--;
                                } else {
                                    nb = 0;
                                }
                            }
                            // retour au troncon de depart de la fausse piste
                            infoTronconCourant.set(infoTronconSauvegarde);
                            LocalisationInfo.ecrireLog("+--> Erreur corrigée "
                                    + tInfo.getIdgdf());
                            vectListeSensUniqueTmp = null;
                        }
                    }

                    vectSensUniqueTmpUtilise = false;
                }

                infoTronconCourant.set(tInfo);
                // A separate InfoTroncon is appended, and the section just left is recorded as
                // visited in the next step.
                listeTronconsInverseSuivants.add(new InfoTroncon(tInfo));

                // mise a jour de la liste des idgdf parcourus pour eviter les boucles
                listeIdgdfParcourus.add(idgdf);

                if (estInverse) {
                    infoTronconCourant.inverserPoints();
                }
            } else {
                fini = true;
            }
        }
        return listeTronconsInverseSuivants;
    }

    /**
     * Recherche la liste des idgdf des troncons a sens unique chaines au
     * troncon de depart
     *
     * @param enregDepart
     * @return Vector des idgdf
     */
    private Vector rechercherListeTronconSensUniqueTmp(InfoTroncon enregDepart) {
        // Collects the idgdf of the one-way sections chained to a section, starting with that
        // section's own idgdf. The forward search runs first. If it stopped at a dead end rather
        // than a loop, the backward search runs, and then a search through a roundabout. Example:
        // from S the forward search finds T and U and then returns to S. The result is S, T, U,
        // and no backward search runs.
        Vector listeIdgdf = new Vector();
        InfoTroncon infoTroncon = new InfoTroncon();
        InfoTroncon infoTronconCourant = new InfoTroncon();

        // initialisation du courant avec le troncon de départ
        infoTronconCourant.set(enregDepart);

        // troncon parcouru en sens inverse : prendre comme enregistrement de depart son contraire
        if (infoTronconCourant.getDF().equals("2")) {
            // A start whose DF is "2" has its points swapped, so the forward search runs from the
            // other end.
            infoTronconCourant.inverserPoints();
        }
        // liste des idgf déjà parcourus (incohérence si le chemin conduit à un troncon déjà parcouru)
        // idgf de départ ajouté à la liste

        String idgdfDepart = infoTronconCourant.getIdgdf();
        LocalisationInfo.ecrireLogDebug(
                "Recherche liste troncons sens unique tmp " + idgdfDepart);

        listeIdgdf.add(idgdfDepart);

        boolean fin = false;
        boolean suivantTerminee = false;

        // tri du suivant
        while (!fin) {
            // Each step tries the forward one-way search first and falls back to the inverse
            // forward one-way search.
            infoTroncon
                    = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(
                            listeTronconSensUnique, infoTronconCourant);
            if (infoTroncon == null) {
                infoTroncon
                        = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(
                                listeTronconSensUnique, infoTronconCourant);
            }
            if (infoTroncon == null) {
                // A dead end leaves suivantTerminee false, which lets the backward and roundabout
                // searches run.
                fin = true;
            } else if (!infoTroncon.getIdgdf().equals(idgdfDepart)
                    && !LocalisationInfo.estDejaParcouru(listeIdgdf,
                            infoTroncon.getIdgdf())) {
                listeIdgdf.add(infoTroncon.getIdgdf());
                infoTronconCourant.set(infoTroncon);
                // troncon parcouru en sens inverse : prendre comme enregistrement suivant son contraire
                if (infoTronconCourant.getDF().equals("2")) {
                    infoTronconCourant.inverserPoints();
                }
            } else {
                // Meeting the start or any section already listed counts as a closed chain:
                // suivantTerminee is set, and the later searches are skipped.
                suivantTerminee = true;
                fin = true;
            }
        }

        // recherche du précédent lorsque la recherche des suivants
        // s'est arretee faute de suivant
        if (!suivantTerminee) {
            fin = false;
            // The backward search restarts from the original section, with the same points swap
            // for DF "2".
            infoTronconCourant.set(enregDepart);
            // troncon parcouru en sens inverse :
            // prendre comme enregistrement de depart son contraire
            if (infoTronconCourant.getDF().equals("2")) {
                infoTronconCourant.inverserPoints();
            }
            while (!fin && !suivantTerminee) {
                infoTroncon
                        = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(
                                listeTronconSensUnique, infoTronconCourant);
                if (infoTroncon == null) {
                    infoTroncon
                            = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(
                                    listeTronconSensUnique, infoTronconCourant);
                }
                if (infoTroncon == null) {
                    fin = true;
                } else if (!infoTroncon.getIdgdf().equals(idgdfDepart)
                        && !LocalisationInfo.estDejaParcouru(listeIdgdf,
                                infoTroncon.getIdgdf())) {
                    // Sections found backward are appended after the forward ones, so the list
                    // holds the start, its successors, and then its predecessors.
                    listeIdgdf.add(infoTroncon.getIdgdf());
                    infoTronconCourant.set(infoTroncon);
                    // troncon parcouru en sens inverse :
                    // prendre comme enregistrement suivant son contraire
                    if (infoTronconCourant.getDF().equals("2")) {
                        infoTronconCourant.inverserPoints();
                    }
                } else {
                    suivantTerminee = true;
                    fin = true;
                }
            }

            // poursuite de la recherche a travers un rond point
            if (!suivantTerminee) {
                // Still no closed chain, so the search steps into the roundabout list from the
                // section where the backward search stopped.
                infoTroncon
                        = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(
                                listeTronconRondPoint, infoTronconCourant);
                if (infoTroncon != null) {
                    // mise a jour du troncon courant
                    infoTronconCourant.set(infoTroncon);
                    if (infoTronconCourant.getDF().equals("2")) {
                        infoTronconCourant.inverserPoints();
                    }
                    // recherche du précédent
                    fin = false;
                    boolean suivantTmpContraintesTrouve = false;
                    // Each step prefers an inverse one-way predecessor and otherwise follows the
                    // roundabout forward. Roundabout sections passed on the way are added to the
                    // list too. The first one-way section found is added, and the loop ends.
                    while (!fin) {
                        infoTroncon
                                = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(
                                        listeTronconSensUnique, infoTronconCourant);
                        if (infoTroncon == null) {
                            infoTroncon
                                    = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(
                                            listeTronconRondPoint, infoTronconCourant);
                        } else {
                            suivantTmpContraintesTrouve = true;
                        }

                        if (infoTroncon == null) {
                            fin = true;
                        } else if (!infoTroncon.getIdgdf().equals(idgdfDepart)
                                && !LocalisationInfo.estDejaParcouru(listeIdgdf,
                                        infoTroncon.getIdgdf())) {
                            if (suivantTmpContraintesTrouve) {
                                // fin is set before the add below, so the one-way section that
                                // ends the roundabout traversal is still recorded.
                                fin = true;
                            }
                            listeIdgdf.add(infoTroncon.getIdgdf());
                            infoTronconCourant.set(infoTroncon);
                            // troncon parcouru en sens inverse :
                            // prendre comme enregistrement suivant son contraire
                            if (infoTronconCourant.getDF().equals("2")) {
                                infoTronconCourant.inverserPoints();
                            }
                        } else {
                            fin = true;
                        }
                    }
                    // précédent des précédents
                    if (suivantTmpContraintesTrouve) {
                        fin = false;
                        // Continues backward from the one-way section found after the roundabout,
                        // using the one-way predecessor search only, until a dead end or an
                        // already listed section.
                        while (!fin) {
                            infoTroncon
                                    = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(
                                            listeTronconSensUnique, infoTronconCourant);

                            // initialisation du nouveau courant au prochain
                            if (infoTroncon == null) {
                                fin = true;
                            } else if (!infoTroncon.getIdgdf().equals(idgdfDepart)
                                    && !LocalisationInfo.estDejaParcouru(listeIdgdf,
                                            infoTroncon.getIdgdf())) {
                                listeIdgdf.add(infoTroncon.getIdgdf());
                                infoTronconCourant.set(infoTroncon);
                                // DF is read from the found section rather than from the current
                                // copy; both hold the same section at this point.
                                if (infoTroncon.getDF().equals("2")) {
                                    infoTronconCourant.inverserPoints();
                                }
                            } else {
                                fin = true;
                            }
                        }
                    }
                }
            }
        }

        return listeIdgdf;
    }

    /**
     * <B>Description</B> : Retourne la liste des troncons suivants Vector
     * resultat: - contient les troncons si la recherche s'est terminee, -
     * contient un troncon excedentaire si recherche partielle, et donc, coherent
     * s'il s'agit d'un point,
     *
     * @param enregistrement
     * @param couche
     * @return Vector
     */
    @Override
    public Vector getTronconsSuivant(
            Enregistrement enregistrement, ICouche couche) {
        // Wraps the record and marks it inverse when DF is "2", like getTronconsPrecedent. The
        // walk then starts with its points swapped.
        InfoTroncon infoTronconDepart
                = new InfoTroncon(enregistrement, couche);

        if ((infoTronconDepart.getDF()).equals("2")) {
            infoTronconDepart.setInverse(true);
        }

        return this.getTronconsSuivant(infoTronconDepart);
    }

    /**
     * <B>Description</B> : Retourne la liste des troncons suivants Vector
     * resultat: - contient les troncons si la recherche s'est terminee, -
     * contient un troncon excedentaire si recherche partielle, et donc, coherent
     * s'il s'agit d'un point,
     *
     * @param infoTronconDepart
     * @return Vector
     */
    public Vector getTronconsSuivant(InfoTroncon infoTronconDepart) {
        // Walks forward one section per iteration with its own visited list, unlike the
        // predecessor walk, which receives its list. The priority of searches is the same as in
        // getTronconsPrecedent with the Suivant variants: two-way in the same sense, two-way in
        // reverse, one-way, then roundabout. Each accepted candidate is appended, nearest first.
        Vector listeTronconsSuivants = new Vector();
        Vector listeIdgdfParcourus = new Vector();

        InfoTroncon infoTronconTmp;
        InfoTroncon infoTronconCourant = new InfoTroncon();
        InfoTroncon infoTronconSauvegarde = new InfoTroncon();

        infoTronconCourant.set(infoTronconDepart);
        // The start's idgdf is visited from the outset, so a successor chain can never come back
        // onto the starting section.
        listeIdgdfParcourus.add(infoTronconDepart.getIdgdf());

        boolean estInverse;

        // determination du Sens
        if (infoTronconCourant.estInverse()) {
            estInverse = true;
            infoTronconCourant.inverserPoints();
        } else {
            estInverse = false;
        }

        LocalisationInfo.ecrireLog("+--> TRI troncon suivant double sens");

        boolean fini = false;
        boolean suivantContraintes = false;
        boolean vectSensUniqueTmpUtilise = false;

        // vecteur temporaire des troncons visites (pour verification si
        // ouverture colineaire)
        Vector vectListeSensUniqueTmp = null;

        // triage
        InfoTroncon tInfo = null;

        while (!fini) {
            if (estInverse) {
                if (LocalisationInfo.estTronconDoubleSens(infoTronconCourant)) {
                    // Example: the current section is two-way in reverse. A two-way successor
                    // found here switches the walk forward, a reverse two-way one keeps it
                    // reverse, and a one-way one imposes its DF.
                    tInfo
                            = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(
                                    listeTronconDoubleSens, infoTronconCourant);
                    if (tInfo != null) {
                        estInverse = false;
                    } else {
                        tInfo
                                = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(
                                        listeTronconDoubleSens, infoTronconCourant);
                        if (tInfo != null) {
                            // sens inverse obligatoire 
                            estInverse = true;
                        } else {
                            tInfo
                                    = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(
                                            listeTronconSensUnique, infoTronconCourant);
                            if (tInfo == null) {
                                tInfo
                                        = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(
                                                listeTronconRondPoint, infoTronconCourant);
                                if (tInfo != null) {
                                    // le sens est impose par le rond point  
                                    if (this.estRondPointFinDeRoute(tInfo)) {
                                        estInverse = false;
                                        tInfo = null;
                                    } else if (tInfo.getDF().equals("2")) {
                                        estInverse = true;
                                    } else {
                                        estInverse = false;
                                    }
                                } else {
                                    // suivant est null
                                    estInverse = false;
                                }
                            } else {
                                // le sens est impose par le sens unique
                                estInverse = tInfo.getDF().equals("2");
                                // verification de l'ouverture
                                if (vectListeSensUniqueTmp != null) {
                                    // Only arms the loop check; the candidate is compared with the
                                    // temporary one-way set after it passes the visited test.
                                    vectSensUniqueTmpUtilise = true;
                                }
                            }
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(
                        infoTronconCourant)) {
                    tInfo =
                            rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(
                            this.listeTronconDoubleSens,
                            infoTronconCourant);
                    // From a one-way section, reaching two-way in either sense sets
                    // suivantContraintes, so the current section is saved and the temporary set
                    // computed at acceptance.
                    if (tInfo != null) {
                        estInverse = false;
                        // calcul de la liste des sens uniques (tmp)
                        suivantContraintes = true;
                    } else {
                        tInfo = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(
                                listeTronconDoubleSens, infoTronconCourant);
                        if (tInfo != null) {
                            estInverse = true;
                            // calcul de la liste des sens uniques (tmp)
                            suivantContraintes = true;
                        } else {
                            tInfo =
                                    rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(
                                    this.listeTronconSensUnique,
                                    infoTronconCourant);
                            if (tInfo != null) {
                                // le sens est impose par le sens unique
                                estInverse = tInfo.getDF().equals("2");
                            } else {
                                tInfo =
                                        rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(
                                        this.listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo != null) {

                                    // The roundabout candidate is dropped at the end of the road;
                                    // otherwise DF "2" keeps the walk reverse.
                                    if (this.estRondPointFinDeRoute(tInfo)) {
                                        estInverse = false;
                                        tInfo = null;
                                    }// le sens est impose par le rond point
                                    else if (tInfo.getDF().equals("2")) {
                                        estInverse = true;
                                    } else {
                                        estInverse = false;
                                    }
                                } else {
                                    // suivant est null
                                    estInverse = false;
                                }
                            }
                        }
                    }
                } else if (this.routeRondPoint) {
                    // Reached for a section that is neither two-way nor one-way. The roundabout
                    // candidate is kept without the end-of-road test, and DF "2" on a one-way or
                    // roundabout candidate gives reverse.
                    tInfo =
                            rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(
                            this.listeTronconDoubleSens,
                            infoTronconCourant);
                    if (tInfo != null) {
                        estInverse = false;
                    } else {
                        tInfo =
                                rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                        if (tInfo == null) {
                            tInfo =
                                    rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(
                                    this.listeTronconSensUnique,
                                    infoTronconCourant);
                            if (tInfo == null) {
                                tInfo =
                                        rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(
                                        this.listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo == null || !tInfo.getDF().equals("2")) {
                                    estInverse = false;

                                } else {
                                    // sens inverse obligatoire
                                    estInverse = true;
                                }
                            } else if (tInfo.getDF().equals("2")) {
                                // sens inverse obligatoire
                                estInverse = true;
                            } else {
                                estInverse = false;
                            }
                        } else {
                            // sens inverse obligatoire
                            estInverse = true;
                        }
                    }
                } else {
                    // tInfo keeps the previous candidate here, null on the first pass, whose idgdf
                    // is already in the visited list.
                    estInverse = false;
                }
            } else if (LocalisationInfo.estTronconDoubleSens(infoTronconCourant)) {
                // Forward sense with a two-way current section. The one-way and roundabout
                // searches use the DF variants instead of DFIdgdf.
                tInfo
                        = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                if (tInfo != null) {
                    estInverse = false;
                } else {
                    tInfo =
                            rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(
                            this.listeTronconDoubleSens,
                            infoTronconCourant);
                    if (tInfo == null) {
                        tInfo =
                                rechercherTronconSuivantDansListeContrainteGeographiqueDF(
                                this.listeTronconSensUnique,
                                infoTronconCourant);
                        if (tInfo != null) {
                            // le sens est impose par le sens unique
                            estInverse = tInfo.getDF().equals("2");
                            // verification de l'ouverture
                            if (vectListeSensUniqueTmp != null) {
                                vectSensUniqueTmpUtilise = true;
                            }
                        } else {
                            tInfo =
                                    rechercherTronconSuivantDansListeContrainteGeographiqueDF(
                                    this.listeTronconRondPoint,
                                    infoTronconCourant);
                            if (tInfo != null) {
                                // End-of-road roundabouts stop the walk; otherwise their DF
                                // decides the sense.
                                if (this.estRondPointFinDeRoute(tInfo)) {
                                    estInverse = false;
                                    tInfo = null;

                                }// le sens est impose par le rond point
                                else if (tInfo.getDF().equals("2")) {
                                    estInverse = true;
                                } else {
                                    estInverse = false;
                                }
                            } else {
                                // suivant est null
                                estInverse = false;
                            }
                        }
                    } else {
                        // sens inverse
                        estInverse = true;
                    }
                }
            } else {	// simple sens puis double sens
                if (LocalisationInfo.estTronconSensUnique(
                        infoTronconCourant)) {
                    // Forward sense with a one-way current section. The first two-way search is
                    // the plain geographic one, and a hit in either sense sets suivantContraintes.
                    tInfo =
                            rechercherTronconSuivantDansListeContrainteGeographique(
                            this.listeTronconDoubleSens,
                            infoTronconCourant);
                    if (tInfo != null) {
                        estInverse = false;
                        // calcul de la liste des sens uniques (tmp)
                        suivantContraintes = true;
                    } else {
                        tInfo =
                                rechercherTronconInverseSuivantDansListeContrainteGeographique(
                                this.listeTronconDoubleSens,
                                infoTronconCourant);
                        if (tInfo != null) {
                            // sens inverse impose
                            estInverse = true;
                            // calcul de la liste des sens uniques (tmp)
                            suivantContraintes = true;
                        } else {
                            tInfo =
                                    rechercherTronconSuivantDansListeContrainteGeographiqueDF(
                                    this.listeTronconSensUnique,
                                    infoTronconCourant);
                            if (tInfo != null) {                                
                                // le sens est impose par le sens unique
                                estInverse = tInfo.getDF().equals("2");
                            } else {
                                tInfo =
                                        rechercherTronconSuivantDansListeContrainteGeographiqueDF(
                                        this.listeTronconRondPoint,
                                        infoTronconCourant);
                                if (tInfo != null) {
                                    // The same end-of-road rule as in the other branches applies
                                    // before the DF is read.
                                    if (this.estRondPointFinDeRoute(tInfo)) {
                                        estInverse = false;
                                        tInfo = null;
                                    } // le sens est impose par le rond point
                                    else if (tInfo.getDF().equals("2")) {
                                        estInverse = true;
                                    } else {
                                        estInverse = false;
                                    }
                                } else {
                                    // suivant est null
                                    estInverse = false;
                                }
                            }
                        }
                    }
                } else {	// double sens

                    // Forward sense on a section that is neither two-way nor one-way. Without
                    // routeRondPoint, tInfo keeps its previous value, and a two-way hit leaves the
                    // sense forward.
                    if (this.routeRondPoint) {
                        tInfo
                                = rechercherTronconSuivantDansListeContrainteGeographique(
                                        this.listeTronconDoubleSens,
                                        infoTronconCourant);
                        if (tInfo == null) {
                            tInfo
                                    = rechercherTronconInverseSuivantDansListeContrainteGeographique(
                                            this.listeTronconDoubleSens, infoTronconCourant);
                            if (tInfo == null) {
                                tInfo
                                        = rechercherTronconSuivantDansListeContrainteGeographiqueDF(
                                                this.listeTronconSensUnique, infoTronconCourant);
                                if (tInfo == null) {
                                    tInfo
                                            = rechercherTronconSuivantDansListeContrainteGeographiqueDF(
                                                    this.listeTronconRondPoint, infoTronconCourant);
                                    // Only DF "2" on the roundabout candidate turns the walk
                                    // reverse, and there is no end-of-road test in this branch.
                                    if (tInfo != null) {
                                        // le sens est impose par le rond point
                                        if (tInfo.getDF().equals("2")) {
                                            estInverse = true;
                                        }
                                    }
                                } else if (tInfo.getDF().equals("2")) {
                                    // sens inverse
                                    estInverse = true;
                                }
                            } else {
                                // sens inverse
                                estInverse = true;
                            }
                        }
                    }
                }
            }

            // on poursuit tant que l'on trouve un troncon non encore parcouru
            if ((tInfo != null) && !LocalisationInfo.estDejaParcouru(listeIdgdfParcourus,
                    tInfo.getIdgdf())) {
                // The sense is stored on the candidate before it is copied, so each listed section
                // records how it was reached.
                tInfo.setInverse(estInverse);
                if (suivantContraintes) {

                    // sauvegarde du troncon courant et calcul des troncons a sens unique
                    infoTronconSauvegarde.set(infoTronconCourant);
                    suivantContraintes = false;
                    vectListeSensUniqueTmp
                            = this.rechercherListeTronconSensUniqueTmp(
                                    infoTronconCourant);
                }
                // traitement de l'ouverture
                if (vectSensUniqueTmpUtilise) {
                    // si deja le cas
                    if (LocalisationInfo.estDejaParcouru(vectListeSensUniqueTmp,
                            tInfo.getIdgdf())) {
                        // recherche d'un suivant
                        tInfo = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(
                                this.listeTronconSensUnique,
                                infoTronconSauvegarde);
                        if (tInfo == null) {
                            LocalisationInfo.ecrireLog("#--> ERREUR de chainage vecteur double sens -> simple sens");
                            // With no alternative from the saved section, the successors found so
                            // far are returned and the walk stops.
                            return listeTronconsSuivants;
                        } else {

                            // le sens est impose par le sens unique
                            if ((tInfo.getDF()).equals("2")) {
                                // sens inverse
                                tInfo.setInverse(true);
                                estInverse = true;
                            } else {
                                tInfo.setInverse(false);
                                estInverse = false;
                            }

                            // The result size is logged before trailing two-way sections are
                            // removed, so the log shows the length before the correction.
                            LocalisationInfo.ecrireLog("+--> taille vecteur " + listeTronconsSuivants.size());

                            // suppression des tronçons incoherents de la liste des troncons résultats 
                            int nb = listeTronconsSuivants.size();

                            // Example: results A (one-way), B (two-way), C (two-way) become A. The
                            // loop stops at the first non-two-way entry from the end.
                            while (nb > 0) {
                                infoTronconTmp
                                        = (InfoTroncon) listeTronconsSuivants.get(
                                                nb - 1);
                                if (LocalisationInfo.estTronconDoubleSens(infoTronconTmp)) {
                                    LocalisationInfo.ecrireLog(
                                            "+--> Suppression troncon double sens");
                                    listeTronconsSuivants.remove(
                                            nb - 1);
                                    nb--;
                                } else {
                                    nb = 0;
                                }
                            }

                            // retour au troncon de depart de la fausse piste
                            infoTronconCourant.set(infoTronconSauvegarde);

                            LocalisationInfo.ecrireLog("+--> Erreur corrigée "
                                    + tInfo.getIdgdf());
                            // The temporary set is dropped, so the check stays off until the next
                            // one-way to two-way transition.
                            vectListeSensUniqueTmp = null;
                        }
                    }
                    vectSensUniqueTmpUtilise = false;
                }
                // The working section moves to the candidate, and a separate InfoTroncon is
                // appended to the result.
                infoTronconCourant.set(tInfo);

                listeTronconsSuivants.add(new InfoTroncon(tInfo));

                // mise a jour de la liste des idgdf parcourus pour eviter les boucles
                listeIdgdfParcourus.add(tInfo.getIdgdf());

                // Swapping the points when the walk continues in reverse makes the next search
                // start from the end that was reached.
                if (estInverse) {
                    infoTronconCourant.inverserPoints();
                }
            } else {
                fini = true;
            }
        }
        return listeTronconsSuivants;
    }

    /**
     * Test s'il s'agit d'une bretelle
     */
    @Override
    public boolean estBretelle() {
        // This class always answers false, whatever road it was initialised on.
        return false;
    }
}
