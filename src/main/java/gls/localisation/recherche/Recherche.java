/*
 * Finds road sections (tronçons) and positions on them from a map point, from attribute values,
 * from a PR or from an ALERT-C identifier, and moves positions along a sorted sequence of
 * sections. Almost everything is static: layers are looked up by name through
 * LocalisationInfo.getCouche, and the instance only holds a Localisation to forward to the static
 * forms. The point searches query a layer's IFichierCont spatial index for entity numbers, read
 * the matching IFichierDon records and wrap them as InfoTroncon. A GeoPositionnement then keeps
 * the nearest candidate through repeated repositionnerSiPlusProche calls. The distance walks step
 * through a Tri by index, carrying the leftover distance from one section to the next.
 */
package gls.localisation.recherche;

import symelin.Enregistrement;
import symelin.EntGeo;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.comparator.CollatorFactory;
import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.EntiteAlertc;
import gls.localisation.alertc.ListeEntiteAlertc;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.distance.Distance;
import gls.localisation.exception.ErreurAucunTronconEnFace;
import gls.localisation.exception.ErreurAucuneRoute;
import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.ErreurRouteModification;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.tri.BretelleInfo;
import gls.localisation.tri.Tri;
import gls.localisation.tri.TriBretelle;
import gls.localisation.tri.TriRoute;
import gls.outils.Extension;
import gls.outils.GLS;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The class has no state besides the optional Localisation; the instance methods only pass it to
 * the static overloads that do the work.
 */
public class Recherche {
    /**
     * May be null; the instance shortcuts then return null instead of searching.
     */
    private Localisation localisation;

    public Recherche(Localisation localisation) {
        this.localisation = localisation;
    }

    /**
     * Returns null when no Localisation was given; otherwise the static overload reads layer
     * lists, lock flags and the error policy from it.
     */
    public GeoPositionnement getRouteAtPoint(GeoPoint pnt, boolean bRechercheSecondaire) throws Exception {
        if (localisation != null)
            return getRouteAtPoint(localisation, pnt, bRechercheSecondaire);
        else
            return null;
    }

    /**
     * Picks the road section nearest the point and checks it against the Localisation's locks,
     * then returns the positioning or throws. Geopos is shared by every candidate pass, so later
     * passes compete with the best section found so far. Outcomes are reduced to an error code (0
     * no road, 1 unnamed section, 2 wrong route under a name lock), which is turned into an
     * exception at the end.
     */
    public static GeoPositionnement getRouteAtPoint(Localisation l, GeoPoint pnt, boolean bRechercheSecondaire) throws ErreurAucuneRoute, ErreurPR, ErreurRouteModification {
        String[] st_CouchePrimaire = l.getCouchesPrimaires();
        String[] st_CoucheSecondaire = l.getCouchesSecondaires();
        LocalisationInfo.ecrireLog("+--> Recherche au point " + pnt);
        boolean bTrouve = false;
        boolean bErreur = false;
        boolean bLocalise = true;
        int codeErreur = 0;
        // The name lock restricts the search to the locked route layer or name. The idgdf locks
        // select a section directly by identifier when no route layer is set.
        boolean bVerrouillageNomRoute = l.getVerrouillageNomRoute();
        boolean bVerrouillageIdgdfRoute = l.getVerrouillageIdgdfRoute();
        boolean bVerrouillageIdgdfRouteAssociee = l.getVerrouillageIdgdfRouteAssociee();
        // When set, failing to find a named section gives an unplaced positioning on the raw point
        // instead of an exception.
        boolean bAutoriserLocalisationSansRoute = l.estAutoriserLocalisationSansRoute();

        // Acceptance margin for the projection distance; -1 turns off every search, so bTrouve
        // stays false.
        int marge = LocalisationInfo.margeRechercheRoute;
        // Only written in the first primary pass; the other passes use a local d.
        double dist = -1;

        Vector<InfoTroncon> v = null;
        // The click point is kept, and each candidate is projected onto it and compared with the
        // current best.
        GeoPositionnement Geopos = new GeoPositionnement();
        Geopos.setPointClic(pnt);

        // With the margin at -1, control goes straight to the not-found handling below.
        if (marge != -1) {
            if (!bVerrouillageNomRoute) {
                // Candidates are every section of the primary layers that the spatial index
                // returns within 1000 units of the point.
                v = getTroncons(st_CouchePrimaire, pnt, 1000);
                if (v.size() > 0) {
                    LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                    for (int i = 0; i < v.size(); i++) {
                        InfoTroncon trc = v.get(i);
                        // repositionnerSiPlusProche returns true only when the candidate is closer
                        // than the current best, so the projection distance only decreases. Once
                        // it falls below the margin, every later accepted candidate is below it
                        // too.
                        if (Geopos.repositionnerSiPlusProche(trc)) {
                            dist = Geopos.getDistanceProjection();
                            if (dist < marge) {
                                // A named section, or any section on a ramp (bretelle) layer,
                                // counts as found. An unnamed ordinary section only raises
                                // bErreur, which becomes code 1 if nothing valid turns up. Geopos
                                // still moves onto that unnamed section, and the final check
                                // catches it when it stays the best.
                                if (!trc.getNom().equals("") || LocalisationInfo.estCoucheBretelle(trc.getCouche())) {
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                    bTrouve = true;
                                } else {
                                    if (!bErreur) {
                                        bErreur = true;
                                    }
                                    LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom " + trc.getIdgdf());
                                }
                            }
                        }
                    }
                } else {
                    bTrouve = false;
                }
                // The secondary layers are searched when the primary pass found nothing or when
                // the caller asks. Geopos is not reset, so a primary best at 12 loses to a
                // secondary section at 8.
                if (!bTrouve || bRechercheSecondaire) {
                    v = getTroncons(st_CoucheSecondaire, pnt, 1000);
                    if (v.size() > 0) {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                        for (int i = 0; i < v.size(); i++) {
                            InfoTroncon trc = v.get(i);
                            if (Geopos.repositionnerSiPlusProche(trc)) {
                                double d = Geopos.getDistanceProjection();
                                if (d < marge) {
                                    if (!trc.getNom().equals("") || LocalisationInfo.estCoucheBretelle(trc.getCouche())) {
                                        bTrouve = true;
                                        LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                    } else {
                                        if (!bErreur) {
                                            bErreur = true;
                                        }
                                        LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom " + trc.getIdgdf());
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Name-locked search: the locked route's own layer if known, otherwise a search by
                // idgdf or by route name.
                LocalisationInfo.ecrireLog("+--> Recherche nom route verrouillé");
                LocalisationInfo.ecrireLog("+--> ICouche recherche " + l.getCoucheRoute() + " -- ");
                // With a route layer, that layer is searched first, then both ramp layers. Ramp
                // hits are accepted without the name test.
                if (l.getCoucheRoute() != null) {
                    v = getTroncons(l.getCoucheRoute(), pnt, 1000);
                    if (v.size() > 0) {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                        for (int i = 0; i < v.size(); i++) {
                            InfoTroncon trc = v.get(i);
                            if (Geopos.repositionnerSiPlusProche(trc)) {
                                double d = Geopos.getDistanceProjection();
                                if (d < marge) {
                                    if (!trc.getNom().equals("") || LocalisationInfo.estCoucheBretelle(trc.getCouche())) {
                                        LocalisationInfo.ecrireLog("+--> Troncons trouves route");
                                        bTrouve = true;
                                    } else {
                                        if (!bErreur) {
                                            bErreur = true;
                                        }
                                        LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom " + trc.getIdgdf());
                                    }
                                }
                            }
                        }
                    }
                    // The null check guards against a null return for this layer argument;
                    // overloads taking a single ICouche return null when the layer is missing or
                    // nothing is near.
                    v = getTroncons(LocalisationInfo.getCoucheBretellePrincipale(), pnt, 1000);
                    if (v != null && v.size() > 0) {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                        for (int i = 0; i < v.size(); i++) {
                            InfoTroncon trc = v.get(i);
                            if (Geopos.repositionnerSiPlusProche(trc)) {
                                double d = Geopos.getDistanceProjection();
                                if (d < marge) {
                                    bTrouve = true;
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves bretelle 1");
                                }
                            }
                        }
                    }
                    v = getTroncons(LocalisationInfo.getCoucheBretelleSecondaire(), pnt, 1000);
                    if (v != null && v.size() > 0) {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                        for (int i = 0; i < v.size(); i++) {
                            InfoTroncon trc = v.get(i);
                            if (Geopos.repositionnerSiPlusProche(trc)) {
                                double d = Geopos.getDistanceProjection();
                                if (d < marge) {
                                    bTrouve = true;
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves bretelle 2");
                                }
                            }
                        }
                    }
                } else {
                    // No route layer: the locked idgdf is tried first. The search covers the ramp
                    // list when the associated-route flag is set, and all road layers otherwise.
                    if (bVerrouillageIdgdfRoute) {
                        LocalisationInfo.ecrireLog("+--> Recherche Idgdf " + l.getIdgdfRoute() + " - recherche sur les troncons");
                        InfoTroncon tron = null;
                        if (bVerrouillageIdgdfRouteAssociee) {
                            // Column 0 is compared with the locked idgdf; the first record found
                            // in layer order wins.
                            tron = Recherche.rechercherPremierTroncon(LocalisationInfo.LISTE_BRETELLES, 0, l.getIdgdfRoute());
                        } else {
                            tron = Recherche.rechercherPremierTroncon(LocalisationInfo.LISTE_TOUTES_ROUTES, 0, l.getIdgdfRoute());
                        }
                        if (tron != null) {
                            bTrouve = true;
                            // A section found by identifier is used whatever its distance from the
                            // click, and no margin test applies.
                            Geopos.repositionner(tron);
                        } else {
                            // If the identifier is not found, the nearest section of LISTE_ROUTES
                            // within the margin is taken, without the name test.
                            v = getTroncons(LocalisationInfo.LISTE_ROUTES, pnt, 1000);
                            if (v != null && v.size() > 0) {
                                LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                                for (int i = 0; i < v.size(); i++) {
                                    InfoTroncon trc = v.get(i);
                                    if (Geopos.repositionnerSiPlusProche(trc)) {
                                        double d = Geopos.getDistanceProjection();
                                        if (d < marge) {
                                            bTrouve = true;
                                            LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Locked by name only: among nearby sections of LISTE_ROUTES, only ramps
                        // or sections whose name equals the locked name (GLS.egal) can become the
                        // best.
                        LocalisationInfo.ecrireLog("+--> Recherche sur toutes les routes ayant le meme nom " + l.getRoute() + " au point " + pnt + " " + l.getNomRouteVerrouillee());
                        v = getTroncons(LocalisationInfo.LISTE_ROUTES, pnt, 1000);
                        if (v.size() > 0) {
                            LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                            LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                            for (int i = 0; i < v.size(); i++) {
                                InfoTroncon trc = v.get(i);
                                if (LocalisationInfo.estCoucheBretelle(trc.getCouche()) || GLS.egal(trc.getNom(), l.getNomRouteVerrouillee())) {
                                    LocalisationInfo.ecrireLog("IDGDF TRONCON COURANT " + trc.getIdgdf());
                                    if (Geopos.repositionnerSiPlusProche(trc)) {
                                        double d = Geopos.getDistanceProjection();
                                        if (d < marge) {
                                            bTrouve = true;
                                            LocalisationInfo.ecrireLog("+--> Troncons trouves " + Geopos.getDistanceProjection());
                                        }
                                    }
                                }
                            }
                        } else {
                            LocalisationInfo.ecrireLog("Aucun troncon aux alentours");
                        }
                    }
                }
            }
        }
        // Final validation of the best section; ramp layers skip every check.
        if (bTrouve) {
            String st = Geopos.getTroncon().getNom();
            LocalisationInfo.ecrireLogDebug("ICouche troncon trouve " + Geopos.getTroncon().getCouche().getNom());
            LocalisationInfo.ecrireLogDebug("Idgdf troncon trouve " + Geopos.getTroncon().getIdgdf());
            LocalisationInfo.ecrireLogDebug("Distance projection " + Geopos.getDistanceProjection());
            LocalisationInfo.ecrireLogDebug("Nom route trouve " + st);
            if (!LocalisationInfo.estCoucheBretelle(Geopos.getTroncon().getCouche())) {
                if (!st.equals("")) {
                    // Under a name lock, a section whose name differs from l.getRoute() gives code
                    // 2.
                    if (bVerrouillageNomRoute && !st.equals(l.getRoute())) {
                        codeErreur = 2;
                        bLocalise = false;
                    }
                } else {
                    // An unnamed ordinary section is rejected with code 1 unless localisation
                    // without a road is allowed, in which case it is returned as is.
                    if (!bAutoriserLocalisationSansRoute) {
                        LocalisationInfo.ecrireLog("#--> ERREUR TRONCON SANS NOM # Localisation impossible");
                        codeErreur = 1;
                        bLocalise = false;
                    }
                }
            }
        } else {
            // Nothing acceptable: without a lock the code is 1 if an unnamed section was seen,
            // else 0. With a lock it is 1 or 2.
            if (!bAutoriserLocalisationSansRoute) {
                if (!bVerrouillageNomRoute) {
                    if (bErreur) {
                        codeErreur = 1;
                    }
                } else {
                    if (bErreur) {
                        codeErreur = 1;
                    } else {
                        codeErreur = 2;
                    }
                }
                bLocalise = false;
            } else {
                // When allowed, the positioning is cleared and holds only the raw point, so no
                // section is attached.
                Geopos.initialiser();
                Geopos.setPoint(pnt);
            }

        }
        // Code 0 maps to ErreurAucuneRoute, 1 to ErreurPR and 2 to ErreurRouteModification; any
        // other value also maps to ErreurAucuneRoute.
        if (!bLocalise) {
            LocalisationInfo.ecrireLog("+--> Code erreur " + codeErreur);
            if (codeErreur == 0)
                throw new ErreurAucuneRoute();
            else if (codeErreur == 1)
                throw new ErreurPR();
            else if (codeErreur == 2)
                throw new ErreurRouteModification();
            else
                throw new ErreurAucuneRoute();
        } else {
            return Geopos;
        }
    }

    /**
     * Variant taking the primary layers explicitly. Its secondary pass reads the global
     * LISTE_ROUTES_SECONDAIRES. Unlike the Localisation-only overload it has no margin -1 shortcut
     * and ignores the permission to localise without a road. An unnamed ordinary best section
     * therefore always gives ErreurPR, and finding nothing always throws.
     */
    public static GeoPositionnement getRouteAtPoint(Localisation l, String[] st_Couche, String[] st_CouchesPrimaires, String[] st_CouchesSecondaires, GeoPoint pnt,
                                                    boolean bRechercheSecondaire) throws ErreurAucuneRoute, ErreurPR, ErreurRouteModification {
        LocalisationInfo.ecrireLog("+--> Recherche au point " + pnt);
        boolean bTrouve = false;
        boolean bErreur = false;
        boolean bLocalise = true;
        int codeErreur = 0;
        boolean bVerrouillageNomRoute = l.getVerrouillageNomRoute();
        boolean bVerrouillageIdgdfRouteAssociee = l.getVerrouillageIdgdfRouteAssociee();

        int marge = LocalisationInfo.margeRechercheRoute;
        double dist = -1;

        // A single variable shared by all passes; only the current candidate is read from it.
        InfoTroncon trc = null;
        Vector<InfoTroncon> v = null;
        GeoPositionnement Geopos = new GeoPositionnement();
        Geopos.setPointClic(pnt);

        // Unlocked case: nearest named or ramp section across the primary layers, then the
        // secondary ones.
        if (!bVerrouillageNomRoute) {
            v = getTroncons(st_CouchesPrimaires, pnt, 1000);
            if (v.size() > 0) {
                LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                for (int i = 0; i < v.size(); i++) {
                    trc = v.get(i);
                    if (Geopos.repositionnerSiPlusProche(trc)) {
                        dist = Geopos.getDistanceProjection();
                        if (dist < marge) {
                            if (!trc.getNom().equals("") || LocalisationInfo.estCoucheBretelle(trc.getCouche())) {
                                LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                bTrouve = true;
                            } else {
                                if (!bErreur) {
                                    bErreur = true;
                                }
                                LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom " + trc.getIdgdf());
                            }
                        }
                    }
                }
            } else {
                bTrouve = false;
            }
            // As in the other overload, Geopos carries the primary best into the secondary
            // comparison.
            if (!bTrouve || bRechercheSecondaire) {
                v = getTroncons(LocalisationInfo.LISTE_ROUTES_SECONDAIRES, pnt, 1000);
                if (v.size() > 0) {
                    LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                    for (int i = 0; i < v.size(); i++) {
                        trc = v.get(i);
                        if (Geopos.repositionnerSiPlusProche(trc)) {
                            double d = Geopos.getDistanceProjection();
                            if (d < marge) {
                                if (!trc.getNom().equals("") || LocalisationInfo.estCoucheBretelle(trc.getCouche())) {
                                    bTrouve = true;
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                } else {
                                    if (!bErreur) {
                                        bErreur = true;
                                    }
                                    LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom " + trc.getIdgdf());
                                }
                            }
                        }
                    }
                }
            }
        } else {
            LocalisationInfo.ecrireLog("+--> Recherche nom route verrouillé");
            LocalisationInfo.ecrireLog("+--> ICouche recherche " + l.getCoucheRoute() + " -- " + bVerrouillageIdgdfRouteAssociee);
            // With the route layer known: that layer with the name test, then both ramp layers,
            // all through the same nearest-wins positioning.
            if (l.getCoucheRoute() != null) {
                v = getTroncons(l.getCoucheRoute(), pnt, 1000);
                if (v.size() > 0) {
                    LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                    for (int i = 0; i < v.size(); i++) {
                        trc = v.get(i);
                        if (Geopos.repositionnerSiPlusProche(trc)) {
                            double d = Geopos.getDistanceProjection();
                            if (d < marge) {
                                if (!trc.getNom().equals("") || LocalisationInfo.estCoucheBretelle(trc.getCouche())) {
                                    bTrouve = true;
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves route");
                                } else {
                                    if (!bErreur) {
                                        bErreur = true;
                                    }
                                    LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom " + trc.getIdgdf());
                                }
                            }
                        }
                    }
                }
                v = getTroncons(LocalisationInfo.getCoucheBretellePrincipale(), pnt, 1000);
                if (v != null && v.size() > 0) {
                    LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                    for (int i = 0; i < v.size(); i++) {
                        trc = v.get(i);
                        if (Geopos.repositionnerSiPlusProche(trc)) {
                            double d = Geopos.getDistanceProjection();
                            if (d < marge) {
                                bTrouve = true;
                                LocalisationInfo.ecrireLog("+--> Troncons trouves bretelle 1");
                            }
                        }
                    }
                }
                v = getTroncons(LocalisationInfo.getCoucheBretelleSecondaire(), pnt, 1000);
                if (v != null && v.size() > 0) {
                    LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                    for (int i = 0; i < v.size(); i++) {
                        trc = v.get(i);
                        if (Geopos.repositionnerSiPlusProche(trc)) {
                            double d = Geopos.getDistanceProjection();
                            if (d < marge) {
                                bTrouve = true;
                                LocalisationInfo.ecrireLog("+--> Troncons trouves bretelle 2");
                            }
                        }
                    }
                }
            } else {
                // Associated-route lock: the associated idgdf is only logged. The result is the
                // nearest section of LISTE_ROUTES within the margin, with no name test.
                if (bVerrouillageIdgdfRouteAssociee) {
                    LocalisationInfo.ecrireLog("+--> Recherche Idgdf " + l.getIdgdfRouteAssociee() + " - recherche sur les troncons");
                    v = getTroncons(LocalisationInfo.LISTE_ROUTES, pnt, 1000);
                    if (v != null && v.size() > 0) {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                        for (int i = 0; i < v.size(); i++) {
                            trc = v.get(i);
                            if (Geopos.repositionnerSiPlusProche(trc)) {
                                double d = Geopos.getDistanceProjection();
                                if (d < marge) {
                                    bTrouve = true;
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                }
                            }
                        }
                    }
                } else {
                    // Otherwise all road layers are searched with the named-or-ramp test, followed
                    // by both ramp layers.
                    LocalisationInfo.ecrireLog("+--> Recherche sur toutes les routes ayant le meme nom " + l.getRoute() + " au point " + pnt);
                    v = getTroncons(LocalisationInfo.LISTE_TOUTES_ROUTES, pnt, 1000);
                    if (v.size() > 0) {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + v.size());
                        for (int i = 0; i < v.size(); i++) {
                            trc = v.get(i);
                            if (Geopos.repositionnerSiPlusProche(trc)) {
                                double d = Geopos.getDistanceProjection();
                                if (d < marge) {
                                    if (!trc.getNom().equals("") || LocalisationInfo.estCoucheBretelle(trc.getCouche())) {
                                        bTrouve = true;
                                        LocalisationInfo.ecrireLog("+--> Troncons trouves " + Geopos.getDistanceProjection());
                                    } else {
                                        if (!bErreur) {
                                            bErreur = true;
                                        }
                                        LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom " + trc.getIdgdf());
                                    }
                                }
                            }
                        }
                    }
                    v = getTroncons(LocalisationInfo.getCoucheBretellePrincipale(), pnt, 1000);
                    if (v != null && v.size() > 0) {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves bretelle 1 " + v.size());
                        for (int i = 0; i < v.size(); i++) {
                            trc = v.get(i);
                            if (Geopos.repositionnerSiPlusProche(trc)) {
                                double d = Geopos.getDistanceProjection();
                                if (d < marge) {
                                    bTrouve = true;
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves " + Geopos.getDistanceProjection());
                                }
                            }
                        }
                    }
                    v = getTroncons(LocalisationInfo.getCoucheBretelleSecondaire(), pnt, 1000);
                    if (v != null && v.size() > 0) {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves bretelle 2 " + v.size());
                        for (int i = 0; i < v.size(); i++) {
                            trc = v.get(i);
                            if (Geopos.repositionnerSiPlusProche(trc)) {
                                double d = Geopos.getDistanceProjection();
                                if (d < marge) {
                                    bTrouve = true;
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                }
                            }
                        }
                    }
                }
            }
        }
        // Same validation as the other overload, except that an unnamed ordinary section is never
        // accepted.
        if (bTrouve) {
            String st = Geopos.getTroncon().getNom();
            LocalisationInfo.ecrireLogDebug("ICouche troncon trouve " + Geopos.getTroncon().getCouche().getNom());
            LocalisationInfo.ecrireLogDebug("Idgdf troncon trouve " + Geopos.getTroncon().getIdgdf());
            LocalisationInfo.ecrireLogDebug("Distance projection " + Geopos.getDistanceProjection());
            LocalisationInfo.ecrireLogDebug("Nom route trouve " + st);
            if (!LocalisationInfo.estCoucheBretelle(Geopos.getTroncon().getCouche())) {
                if (st.equals("")) {
                    LocalisationInfo.ecrireLog("#--> ERREUR TRONCON SANS NOM # Localisation impossible");
                    codeErreur = 1;
                    bLocalise = false;
                } else {
                    if (bVerrouillageNomRoute && !st.equals(l.getRoute())) {
                        codeErreur = 2;
                        bLocalise = false;
                    }
                }
            }
        } else {
            // Nothing found always fails: code 0 or 1 without the name lock, 1 or 2 with it.
            if (!bVerrouillageNomRoute) {
                if (bErreur) {
                    codeErreur = 1;
                }
            } else {
                if (bErreur) {
                    codeErreur = 1;
                } else {
                    codeErreur = 2;
                }
            }
            bLocalise = false;
        }
        if (!bLocalise) {
            LocalisationInfo.ecrireLog("+--> Code erreur " + codeErreur);
            if (codeErreur == 0)
                throw new ErreurAucuneRoute();
            else if (codeErreur == 1)
                throw new ErreurPR();
            else if (codeErreur == 2)
                throw new ErreurRouteModification();
            else
                throw new ErreurAucuneRoute();
        } else {
            return Geopos;
        }
    }

    /**
     * Forwards to the static form; a null Localisation gives null rather than an exception.
     */
    public GeoPositionnement getTronconEnFace() throws ErreurAucunTronconEnFace {
        return getTronconEnFace(this.localisation);
    }

    public static GeoPositionnement getTronconEnFace(Localisation l) throws ErreurAucunTronconEnFace {
        if (l == null)
            return null;
        else
            return getTronconEnFace(l.getTriRoute());
    }

    /**
     * Looks for a one-way section facing the tri's current one. This applies only when the tri's
     * direction is not fixed and the current section is one-way. Candidates are the tri's one-way
     * sections that estDedans reports as outside the tri. The nearest is accepted if its
     * projection distance is at most DISTANCE_MAX_RECHERCHE_TRONCON_EN_FACE; every other path
     * throws ErreurAucunTronconEnFace.
     */
    public static GeoPositionnement getTronconEnFace(TriRoute tri) throws ErreurAucunTronconEnFace {
        LocalisationInfo.ecrireLog("+--> Recherche troncon en face ");
        GeoPositionnement Geopos = null;
        try {
            // On an exception the message is logged and the call is made once more; a second
            // exception propagates to the caller.
            Geopos = tri.getGeoPositionnement();
        } catch (Exception ex) {
            LocalisationInfo.ecrireLogErreur("#--> ERREUR " + ex.getMessage());
            Geopos = tri.getGeoPositionnement();
        }

        if (!tri.estSensFixe()) {
            if (Geopos.getTroncon().estASensUnique()) {
                Vector<InfoTroncon> vTC = tri.getListeTronconsSensUnique();
                Vector<InfoTroncon> vTE = new Vector<InfoTroncon>();
                for (int i = 0; i < vTC.size(); i++) {
                    InfoTroncon trc = vTC.get(i);
                    if (!tri.estDedans(trc))
                        vTE.add(trc);
                }
                if (vTE.size() > 0) {
                    // Seeded with the first candidate, then each further candidate replaces it
                    // only when closer to the current point.
                    GeoPositionnement gpTemp = new GeoPositionnement(Geopos.getPoint(), vTE.get(0));
                    for (int i = 1; i < vTE.size(); i++)
                        gpTemp.repositionnerSiPlusProche(vTE.get(i));

                    if (gpTemp.getDistanceProjection() <= LocalisationInfo.DISTANCE_MAX_RECHERCHE_TRONCON_EN_FACE) {

                        LocalisationInfo.ecrireLog("+--> Distance min troncon en face " + gpTemp.getDistanceProjection());
                        return gpTemp;
                    }
                }
            }
        }
        // The exception carries the current section's idgdf when a section is known.
        if (tri.getGeoPositionnement() != null && tri.getGeoPositionnement().getTroncon() != null) {
            throw new ErreurAucunTronconEnFace(tri.getGeoPositionnement().getTroncon().getIdgdf());
        } else {
            throw new ErreurAucunTronconEnFace();
        }
    }

    /**
     * The ALERT-C entity is looked up by id; a missing entity raises a plain Exception naming the
     * id.
     */
    public static String getNomRouteAlertc(long id) throws Exception {
        EntiteAlertc ptalertc = ListeEntiteAlertc.getLocalisant(id);
        if (ptalertc == null)
            throw new Exception("LE POINT ALERTC " + id + " N'EXISTE PAS");
        else
            return ptalertc.getNomRoute();
    }

    /**
     * Returns the zone layer's entity position for a commune name, or -1 when the name list is
     * null or empty or nothing matches. The query is lowercased, and é, è, ê become e and ù
     * becomes u. The list entries are only lowercased, and CollatorFactory's collator decides
     * equality.
     */
    public static int getIndiceCommune(String st_commune) {
        int indice = 0;
        boolean bTrouve = false, termine = false, isNumber = false;
        String st_depCommune = "";
        if (LocalisationInfo.getListeNomsCommunes() != null && LocalisationInfo.getListeNomsCommunes().length > 0) {
            st_commune = st_commune.toLowerCase();
            st_commune = st_commune.replace('é', 'e');
            st_commune = st_commune.replace('è', 'e');
            st_commune = st_commune.replace('ê', 'e');
            st_commune = st_commune.replace('ù', 'u');
            Collator myCollator = CollatorFactory.create();
            //test de presence departement devant commune
            if (LocalisationInfo.estCommuneAvecDepartement(st_commune)) {
                LocalisationInfo.ecrireLog("+--> Recherche sur " + st_commune);
                //recherche du nom de la commune
                st_depCommune = st_commune.substring(0, 2);
                st_commune = st_commune.substring(2);
                LocalisationInfo.ecrireLog("+--> Recherche commune avec departement " + st_commune + " - " + st_depCommune);
                isNumber = true;
            } else {
                LocalisationInfo.ecrireLog("+--> Recherche commune sans departement " + st_commune);
            }
            // Linear scan over the name list. A name that matches with the wrong department is
            // skipped and the scan continues. The scan ends at the first full match or at the end
            // of the list.
            do {
                if (myCollator.compare(LocalisationInfo.getListeNomsCommunes()[indice].toLowerCase(), st_commune) == 0) {
                    if (isNumber) {
                        String st = LocalisationInfo.getListeDptCommunes()[indice];
                        if (st.equals(st_depCommune)) {
                            bTrouve = true;
                        } else {
                            indice++;
                        }
                    } else {
                        bTrouve = true;
                    }
                } else {
                    indice++;
                }
                if (indice == LocalisationInfo.getListeNomsCommunes().length)
                    termine = true;
            } while (bTrouve == false && termine == false);
            if (bTrouve) {
                int n = 0;
                // Default result: the entity number of the entity at the name index. It is kept if
                // no entity's number equals that index.
                n = LocalisationInfo.getCoucheCommuneZone().getCont().getEnt(indice).getNum();

                EntGeo[] ents = LocalisationInfo.getCoucheCommuneZone().getCont().getTabEnt();
                // Looks for the position in the entity table whose number equals the name index,
                // and returns that position.
                for (int i = 0; i < ents.length; i++) {
                    if (ents[i].getNum() == indice) {
                        n = i;
                        break;

                    }

                }
                LocalisationInfo.ecrireLog("Nbent " + LocalisationInfo.getCoucheCommuneZone().getCont().getNbent());
                LocalisationInfo.ecrireLog("Nbval " + LocalisationInfo.getCoucheCommuneZone().getDon().getNbval());
                LocalisationInfo.ecrireLog("Nbnomcom " + LocalisationInfo.getListeNomsCommunes().length);
                return n;
            } else
                return -1;
        }
        return -1;

    }

    /**
     * The sign is forced by inverser: true gives |distance| (forward), false gives -|distance|
     * (backward). For example, 50 with inverser false becomes -50, and -30 with inverser true
     * becomes 30. The walk starts at the tri's current positioning.
     */
    public static GeoPositionnement getPositionAtDistance(Tri tri, double distance, boolean inverser) throws ErreurLimiteRoute {
        GeoPositionnement gp = tri.getGeoPositionnement();
        if (inverser != (distance >= 0))
            distance = -1 * distance;
        return getPositionAtDistance(tri, gp, distance);
    }

    /**
     * Same sign rule as above, starting from a caller-supplied positioning.
     */
    public static GeoPositionnement getPositionAtDistance(Tri tri, GeoPositionnement gp, double distance, boolean inverser) throws ErreurLimiteRoute {
        if (inverser != (distance >= 0))
            distance = -1 * distance;
        return getPositionAtDistance(tri, gp, distance);
    }

    /**
     * Uses the distance sign as given: positive moves forward along the tri, negative moves
     * backward.
     */
    public static GeoPositionnement getPositionAtDistance(Tri tri, double distance) throws ErreurLimiteRoute {
        GeoPositionnement gp = tri.getGeoPositionnement();
        return getPositionAtDistance(tri, gp, distance);
    }

    /**
     * Moves a signed distance along the tri from gp, crossing sections by tri index.
     * ErreurLimiteRoute is thrown when tri or gp is null, or when the walk runs past either end of
     * the tri (getTroncon throws).
     */
    public static GeoPositionnement getPositionAtDistance(Tri tri, GeoPositionnement gp, double distance) throws ErreurLimiteRoute {
        boolean bErreur = false;
        int indice = -1;
        double distanceTronconCourant = -1;
        GeoPositionnement gp2 = null;
        InfoTroncon tc = null;
        if (tri != null && gp != null) {
            if (distance >= 0) {
                // Forward within the current section: the new offset is distanceDebut + distance
                // on the same section.
                if (distance <= gp.getDistanceFin()) {
                    gp2 = new GeoPositionnement(gp.getTroncon(), gp.getDistanceDebut() + distance);
                    gp2.setIndiceTri(tri.getIndiceTroncon(gp));
                } else {
                    // Forward across sections: the remainder of the current section is subtracted,
                    // then section lengths are subtracted until one is long enough. Example:
                    // distanceFin 60 and a 150 move leave 90; a 50-long section leaves 40; a
                    // 70-long section holds it, at 40 from its start.
                    indice = tri.getIndiceTroncon(gp.getTroncon()) + 1;
                    distance -= gp.getDistanceFin();
                    do {
                        try {
                            tc = tri.getTroncon(indice);
                            distanceTronconCourant = tc.getLongueur();
                            if (distanceTronconCourant >= distance) {
                                gp2 = new GeoPositionnement(tc, distance);
                                gp2.setIndiceTri(indice);
                            } else
                                distance -= distanceTronconCourant;
                            indice++;
                        } catch (Exception ex) {
                            // Leaving the tri makes getTroncon throw, which ends the loop with no
                            // result.
                            bErreur = true;
                        }
                    } while (gp2 == null && !bErreur);
                }
            } else {
                // Backward: the distance is made positive and measured toward the section starts.
                distance = -1 * distance;
                if (distance <= gp.getDistanceDebut()) {
                    gp2 = new GeoPositionnement(gp.getTroncon(), gp.getDistanceDebut() - distance);
                    gp2.setIndiceTri(tri.getIndiceTroncon(gp));
                } else {
                    // Backward across sections, the position is measured from the start of the
                    // section that holds it. Example: distanceDebut 30 and a 100 move leave 70; a
                    // 50-long section leaves 20; an 80-long section holds it, at 80 - 20 = 60 from
                    // its start.
                    indice = tri.getIndiceTroncon(gp.getTroncon()) - 1;
                    distance -= gp.getDistanceDebut();
                    do {
                        try {
                            tc = tri.getTroncon(indice);
                            distanceTronconCourant = tc.getLongueur();
                            if (distanceTronconCourant >= distance) {
                                gp2 = new GeoPositionnement(tc, distanceTronconCourant - distance);
                                gp2.setIndiceTri(indice);
                            } else
                                distance -= distanceTronconCourant;
                            indice--;
                        } catch (Exception ex) {
                            bErreur = true;
                        }
                    } while (gp2 == null && !bErreur);
                }
            }
        }
        if (gp2 != null)
            return gp2;
        else
            throw new ErreurLimiteRoute();
    }

    /**
     * First record whose single column equals the value, or null.
     */
    public static Enregistrement getEnregistrement(ICouche l, int col, String valeur) {
        Enregistrement[] ent = getEnregistrements(l, col, valeur);
        if (ent != null && ent.length > 0)
            return ent[0];
        else
            return null;
    }

    /**
     * Picks an address record near the point for the Localisation's address, preferring one on the
     * travel side. Records come from layer "adresse" where column 3 equals l.getAdresse(). An
     * address counts only if its column 0 idgdf is a section of the tri. Throws when no address
     * qualifies.
     */
    public static Enregistrement getAdresseProche(Localisation l, GeoPoint pnt, int distanceMax) throws Exception {
        ICouche couche = LocalisationInfo.getCouche("adresse");
        String[] s = new String[1];
        s[0] = l.getAdresse();
        int[] c = new int[1];
        c[0] = 3;
        // The side label that column 5 must carry to count as the travel side.
        String sens = l.getSens().getSensChainageOk() ? "Droite" : "Gauche";

        Enregistrement[] enregs = getEnregistrements(couche, c, s);
        Enregistrement enregAvecSensUnique = null;
        Enregistrement enregAvecSensUniqueEnface = null;

        double distTroncon = Double.MAX_VALUE;
        double dist;
        for (int i = 0; i < enregs.length; i++) {
            double[] coord = Geometry.getCoordonneesEnregistrementDouble(couche.getCont(), enregs[i]);
            // Coordinates are cast to float before measuring.
            dist = pnt.distance((float) coord[0], (float) coord[1]);
            if (dist < distanceMax) {
                // Each accepted record lowers distTroncon, whatever its side. So a same-side
                // address at 30 seen before an opposite one at 20 keeps both, and the same-side
                // one is returned. In the reverse order the same-side one is never recorded.
                if (dist < distTroncon) {
                    if (l.getTri().getIndiceTronconAtIdgdf(enregs[i].getValeur(0)) > -1) {
                        // On a one-way current section, or when column 5 is the side or "NR", the
                        // address counts as same side; otherwise it counts as facing.
                        if (l.getTri().getGeoPositionnement().getTroncon().estASensUnique() || GLS.egal(enregs[i].getValeur(5), sens) || GLS.egal(enregs[i].getValeur(5),
                                "NR")) {
                            enregAvecSensUnique = enregs[i];
                        } else {
                            enregAvecSensUniqueEnface = enregs[i];
                        }
                        distTroncon = dist;
                    }
                }
            }
        }
        if (enregAvecSensUnique != null)
            return enregAvecSensUnique;
        else if (enregAvecSensUniqueEnface != null)
            return enregAvecSensUniqueEnface;
        else
            throw new Exception("Aucune adresse trouvée");
    }

    /**
     * Nearest among all sections matching the column values in the named layers. It throws through
     * getTroncons when none match, and has no distance limit.
     */
    public static GeoPositionnement getPositionnementProcheAtPoint(String[] couche, int[] colonne, String[] valeur, GeoPoint pnt) throws Exception {
        Vector<InfoTroncon> v = getTroncons(couche, colonne, valeur);
        GeoPositionnement gp = new GeoPositionnement(pnt);
        for (InfoTroncon infotc : v) {
            gp.repositionnerSiPlusProche(infotc);
        }
        return gp;
    }

    /**
     * Nearest among sections within distanceMax of the point; the positioning is also given that
     * cap as its maximum projection distance.
     */
    public static GeoPositionnement getPositionnementProcheAtPoint(String[] couche, GeoPoint pnt, int distanceMax) throws Exception {
        Vector<InfoTroncon> v = getTroncons(couche, pnt, distanceMax);
        GeoPositionnement gp = new GeoPositionnement(pnt);
        gp.setDistanceProjectionMaximum(distanceMax);
        for (InfoTroncon infotc : v) {
            gp.repositionnerSiPlusProche(infotc);
        }
        return gp;
    }

    /**
     * Looks up the PR record in layer "pr" with column 0 = route and column 1 = PR number. The
     * first match is returned, and a missing layer or record raises a plain Exception.
     */
    public static Enregistrement getEntiteCouchePr(String st_route, String st_numpr) throws Exception {
        int[] colonne = new int[2];
        colonne[0] = 0;
        colonne[1] = 1;
        String[] s = new String[2];
        s[0] = st_route;
        s[1] = st_numpr;
        ICouche couchePR = LocalisationInfo.getCouche("pr");
        if (couchePR == null)
            throw new Exception("ERREUR COUCHE PR INEXISTANTE");
        Enregistrement entpr = getEnregistrement(couchePR, colonne, s);
        if (entpr == null)
            throw new Exception("LE PR " + st_numpr + " DE LA ROUTE " + st_route + " N'EXISTE PAS");

        return entpr;
    }

    /**
     * Same as the two-value lookup, with column 3 also required to equal the complement.
     */
    public static Enregistrement getEntiteCouchePr(String st_route, String st_numpr, String st_complement) throws Exception {
        int[] colonne = new int[3];
        colonne[0] = 0;
        colonne[1] = 1;
        colonne[2] = 3;
        String[] s = new String[3];
        s[0] = st_route;
        s[1] = st_numpr;
        s[2] = st_complement;
        ICouche couchePR = LocalisationInfo.getCouche("pr");
        if (couchePR == null)
            throw new Exception("ERREUR COUCHE PR INEXISTANTE");
        Enregistrement entpr = getEnregistrement(couchePR, colonne, s);
        if (entpr == null)
            throw new Exception("LE PR " + st_numpr + " DE LA ROUTE " + st_route + " N'EXISTE PAS");
        return entpr;
    }

    /**
     * Record of layer "plo" with columns 0, 1 and 2 equal to route, domain and complement; the
     * first match is returned.
     */
    public static Enregistrement getEntiteCouchePlo(String st_route, String st_domaine, String st_complement) throws Exception {
        int[] colonne = new int[3];
        colonne[0] = 0;
        colonne[1] = 1;
        colonne[2] = 2;
        String[] s = new String[3];
        s[0] = st_route;
        s[1] = st_domaine;
        s[2] = st_complement;
        ICouche couchePlo = LocalisationInfo.getCouche("plo");
        if (couchePlo == null)
            throw new Exception("ERREUR COUCHE PLO INEXISTANTE");
        Enregistrement entplo = getEnregistrement(couchePlo, colonne, s);
        if (entplo == null)
            throw new Exception("LE PLO " + st_domaine + "+" + st_complement + " DE LA ROUTE " + st_route + " N'EXISTE PAS");
        return entplo;
    }

    /**
     * Distinct values of column 1 (route names) across every road layer that exists. Extension is
     * used as a set keyed by the value, so duplicates across layers are collapsed.
     */
    public static List<String> getRoutes() {
        Extension ext = new Extension();
        String st_valeur;
        String[] c = LocalisationInfo.LISTE_TOUTES_ROUTES;
        for (String element : c) {
            ICouche cch = LocalisationInfo.getCouche(element);
            if (cch != null) {
                String[] colonne = cch.getDon().getColonne(1).getValeursToString();
                for (String element2 : colonne) {
                    st_valeur = element2;
                    if (!ext.existe(st_valeur))
                        ext.setValeur(st_valeur, st_valeur);
                }
            }
        }
        return ext.getValeurs();
    }

    /**
     * One positioning per section whose entity lies within 1 unit of the point, in search order
     * and unsorted.
     */
    public static Vector<GeoPositionnement> getPositionnementsProcheAtPoint(String[] st_couche, GeoPoint pnt) throws Exception {
        Vector<GeoPositionnement> v = new Vector<GeoPositionnement>();
        Vector<InfoTroncon> s = getTroncons(st_couche, pnt, 1);
        for (InfoTroncon infotc : s) {
            v.add(new GeoPositionnement(pnt, infotc));
        }
        return v;
    }

    /**
     * One ramp info per section within 1 unit of the point, built with an empty name.
     */
    public static Vector<BretelleInfo> getBretelleInfoProcheAtPoint(String[] st_couche, GeoPoint pnt) {
        Vector<BretelleInfo> v = new Vector<BretelleInfo>();
        Vector<InfoTroncon> s = getTroncons(st_couche, pnt, 1);
        for (InfoTroncon infotc : s) {
            v.add(TriBretelle.creerInfoRoute(infotc.getCouche(), pnt, "", infotc.getTroncon()));
        }
        return v;
    }

    /**
     * Merges the matches from each named layer. A layer that is missing or has no match throws
     * inside and is skipped. An exception is raised only for bad parameters or when no layer
     * produced a section.
     */
    public static Vector<InfoTroncon> getTroncons(String[] st_couches, int[] colonne, String[] valeur) throws Exception {
        if (st_couches != null && st_couches.length > 0 && valeur != null && colonne != null) {
            Vector<InfoTroncon> v = new Vector<InfoTroncon>();
            for (String st_couch : st_couches) {
                try {
                    Vector<InfoTroncon> vtc = getTroncons(LocalisationInfo.getCouche(st_couch), colonne, valeur);
                    for (InfoTroncon infoTroncon : vtc) {
                        v.add(infoTroncon);
                    }
                } catch (Exception ex) {
                }
            }
            if (v.size() <= 0)
                throw new Exception("AUCUN TRONCONS TROUVE");
            else
                return v;
        } else
            throw new Exception("VERIFIEZ LES PARAMETRES DE RECHERCHE");
    }

    /**
     * Throws when the layer or arguments are null, or when no record matches; it never returns an
     * empty vector.
     */
    public static Vector<InfoTroncon> getTroncons(ICouche cch, int[] colonne, String[] valeur) throws Exception {
        if (cch != null && valeur != null && colonne != null) {
            Enregistrement[] enregs = cch.getDon().getEnreg(colonne, valeur);
            if (enregs != null && enregs.length > 0) {
                Vector<InfoTroncon> v = new Vector<InfoTroncon>();
                for (int j = 0; j < enregs.length; j++) {
                    v.add(new InfoTroncon(enregs[j], cch));
                }
                return v;
            } else
                throw new Exception("AUCUN TRONCON TROUVE");
        } else
            throw new Exception("VERIFIER LES PARAMETRES DE RECHERCHE");
    }

    /**
     * Null when the layer or either array is null; otherwise the data file's multi-column match.
     */
    public static Enregistrement[] getEnregistrements(ICouche l, int[] colonne, String[] valeur) {
        if (l != null && valeur != null && colonne != null) {
            return l.getDon().getEnreg(colonne, valeur);
        }
        return null;
    }

    public static Enregistrement getEnregistrement(ICouche l, int[] colonne, String[] valeur) {
        Enregistrement[] enreg = getEnregistrements(l, colonne, valeur);
        if (enreg != null && enreg.length > 0)
            return enreg[0];
        else
            return null;
    }

    /**
     * Column -1 or a null value gives null instead of a lookup.
     */
    public static Enregistrement[] getEnregistrements(ICouche l, int colonne, String valeur) {
        if (colonne != -1 && valeur != null) {
            return getEnregistrements(l, new int[]{colonne}, new String[]{valeur});
        }
        return null;
    }

    /**
     * Returns null rather than an empty vector when there are no records, so callers must check
     * for null.
     */
    public static Vector<InfoTroncon> getTroncons(ICouche l, Enregistrement[] enregs) {
        if (enregs != null && enregs.length > 0) {
            Vector<InfoTroncon> v = new Vector<InfoTroncon>();
            LocalisationInfo.ecrireLog("Cont " + l.getCont().getNbent() + " - Don " + l.getDon().getNbval());
            for (int j = 0; j < enregs.length; j++) {
                v.add(new InfoTroncon(enregs[j], l));
            }
            return v;
        } else {
            LocalisationInfo.ecrireLog("+--> Aucun troncons trouves " + l.getNom());
            return null;
        }
    }

    /**
     * v holds raw Enregistrement objects from the spatial or attribute searches; each is wrapped
     * with its layer. Returns null when v is null or empty.
     */
    public static Vector<InfoTroncon> getTroncons(ICouche l, Vector v) {
        if (v != null && v.size() > 0) {
            LocalisationInfo.ecrireLog("+--> Troncons trouves " + l.getNom());
            Vector<InfoTroncon> v2 = new Vector<InfoTroncon>();
            for (int j = 0; j < v.size(); j++) {
                v2.add(new InfoTroncon((Enregistrement) v.get(j), l));
            }
            return v2;
        } else {
            LocalisationInfo.ecrireLog("+--> Aucun troncons trouves " + l.getNom());
            return null;
        }
    }

    /**
     * Layer order sets priority: the first layer containing a record whose column equals the value
     * wins. Null if none.
     */
    public static InfoTroncon getTroncon(String[] st_couches, int colonne, String st_valeur) {
        boolean bTrouve = false;
        InfoTroncon infotrc = null;
        for (int i = 0; !bTrouve && i < st_couches.length; i++) {
            ICouche l = LocalisationInfo.getCouche(st_couches[i]);
            if (l != null) {
                Enregistrement enreg = rechercherTroncon(l.getDon(), colonne, st_valeur);
                if (enreg != null) {
                    infotrc = new InfoTroncon(enreg, l);
                    bTrouve = true;
                }
            }
        }
        return infotrc;
    }

    /**
     * Like the attribute lookup, but each layer's scan is limited to the entity numbers its
     * spatial index returns within distanceMax.
     */
    public static InfoTroncon getTroncon(String[] st_couches, int colonne, String st_valeur, GeoPoint pnt, int distanceMax) {
        boolean bTrouve = false;
        InfoTroncon infotrc = null;
        for (int i = 0; !bTrouve && i < st_couches.length; i++) {
            ICouche l = LocalisationInfo.getCouche(st_couches[i]);
            if (l != null) {
                int[] noent = rechercherTroncons(l.getCont(), pnt, distanceMax);
                Enregistrement enreg = rechercherTroncon(l.getDon(), noent, colonne, st_valeur);
                if (enreg != null) {
                    infotrc = new InfoTroncon(enreg, l);
                    bTrouve = true;
                }
            }
        }
        return infotrc;
    }

    /**
     * Concatenates, layer by layer, every section whose column equals the value; missing layers
     * are skipped.
     */
    public static Vector getTroncons(String[] st_couches, int colonne, String st_valeur) {
        Vector v = new Vector();
        for (int i = 0; i < st_couches.length; i++) {
            ICouche l = LocalisationInfo.getCouche(st_couches[i]);
            if (l != null) {
                Vector v2 = getTroncons(l, colonne, st_valeur);
                if (v2 != null && v2.size() > 0) {
                    for (int j = 0; j < v2.size(); j++)
                        v.add(v2.get(j));
                }

            }
        }

        return v;
    }

    /**
     * Never returns null: missing layers and empty hits are skipped, and the result may be empty.
     * The getRouteAtPoint passes rely on this when they call v.size() without a null check.
     */
    public static Vector<InfoTroncon> getTroncons(String[] st_couches, GeoPoint pnt, int distanceMax) {
        Vector v = new Vector();
        for (int i = 0; i < st_couches.length; i++) {
            LocalisationInfo.ecrireLog("+-->Recherche sur: " + st_couches[i]);
            ICouche l = LocalisationInfo.getCouche(st_couches[i]);
            if (l != null) {
                Vector<InfoTroncon> v2 = getTroncons(l, pnt, distanceMax);
                if (v2 != null && v2.size() > 0) {
                    v.addAll(v2);
                }

            }
        }

        return v;
    }

    /**
     * Sections whose column equals the value and which have at least one vertex within
     * distanceMax, concatenated over the named layers.
     */
    public static Vector getTroncons(String[] st_couches, int colonne, String st_valeur, GeoPoint pnt, int distanceMax) {
        Vector v = new Vector();
        for (int i = 0; i < st_couches.length; i++) {
            ICouche l = LocalisationInfo.getCouche(st_couches[i]);
            if (l != null) {
                Vector v2 = getTroncons(l, colonne, st_valeur, pnt, distanceMax);
                if (v2 != null && v2.size() > 0) {
                    for (int j = 0; j < v2.size(); j++)
                        v.add(v2.get(j));
                }

            }
        }

        return v;
    }

    /**
     * Records matching the value are kept when any of their vertices lies within distanceMax. This
     * is a vertex test, not a projection.
     */
    public static Vector getTroncons(ICouche l, int colonne, String st_valeur, GeoPoint pnt, int distanceMax) {
        if (l != null) {
            Vector noent = rechercherTroncons(l.getCont(), l.getDon(), getEnregistrements(l, colonne, st_valeur), pnt, distanceMax);
            return getTroncons(l, noent);
        } else
            return null;
    }

    /**
     * All records whose entity the spatial index reports within distanceMax, or null when the
     * layer is missing or nothing is found.
     */
    public static Vector<InfoTroncon> getTroncons(ICouche l, GeoPoint pnt, int distanceMax) {
        if (l != null) {
            Vector noent = rechercherTroncons(l.getCont(), l.getDon(), pnt, distanceMax);
            return getTroncons(l, noent);
        } else
            return null;
    }

    /**
     * Department code from column 1 of the first zone found near the point, parsed with -1 as
     * fallback. The three DISTANCE_RECHERCHE_DEPARTEMENT radii are tried in order and the first
     * hit is used. The department layer is used if present, else the commune layer when
     * localisation by commune is enabled; otherwise -1.
     */
    public static int getDepartementAtPoint(GeoPoint pnt) {
        if (pnt != null) {
            if (LocalisationInfo.aCoucheDepartement) {
                Enregistrement enreg = rechercherPremierDepartementDistance(pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[0]);
                if (enreg != null) {
                    return LocalisationInfo.getInt(enreg.getValeur(1), -1);
                } else {
                    enreg = rechercherPremierDepartementDistance(pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[1]);
                    if (enreg != null) {
                        return LocalisationInfo.getInt(enreg.getValeur(1), -1);
                    } else {
                        Enregistrement enreg2 = rechercherPremierDepartementDistance(pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[2]);
                        if (enreg2 != null) {
                            return LocalisationInfo.getInt(enreg2.getValeur(1), -1);
                        }
                    }
                }
            } else if (LocalisationInfo.estLocalisableParCommune) {
                Enregistrement enreg = rechercherPremiereCommuneDistance(pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[0]);
                if (enreg != null) {
                    return LocalisationInfo.getInt(enreg.getValeur(1), -1);
                } else {
                    enreg = rechercherPremiereCommuneDistance(pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[1]);
                    if (enreg != null) {
                        return LocalisationInfo.getInt(enreg.getValeur(1), -1);
                    } else {
                        Enregistrement enreg2 = rechercherPremiereCommuneDistance(pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[2]);
                        if (enreg2 != null) {
                            return LocalisationInfo.getInt(enreg2.getValeur(1), -1);
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * True when the zone found nearest the point has the PR's department. The radii are tried in
     * order, and the first radius with any hit decides, even if its department differs. With the
     * department layer, the first radius uses the zone mapping and later radii use
     * rechercherPremierEnregistrementDistance's index choice.
     */
    public static boolean estDepartementProche(LocalisantPr pr, GeoPoint pnt) {
        boolean bTrouve = false;
        if (LocalisationInfo.aCoucheDepartement) {

            Enregistrement enreg = rechercherPremierDepartementDistance(pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[0]);
            if (enreg != null) {
                if (LocalisationInfo.getInt(enreg.getValeur(1), -1) == pr.getDepartement())
                    bTrouve = true;
            } else {

                enreg = rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheDepartement(), pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[1]);
                if (enreg != null) {
                    if (LocalisationInfo.getInt(enreg.getValeur(1), -1) == pr.getDepartement()) {
                        bTrouve = true;
                    }
                } else {
                    Enregistrement enreg2 = rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheDepartement(), pnt,
                            LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[2]);
                    if (enreg2 != null) {
                        if (LocalisationInfo.getInt(enreg2.getValeur(1), -1) == pr.getDepartement()) {
                            bTrouve = true;
                        }
                    }
                }
            }
        } else if (LocalisationInfo.estLocalisableParCommune) {
            Enregistrement enreg = rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(), pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[0]);
            if (enreg != null) {
                if (LocalisationInfo.getInt(enreg.getValeur(1), -1) == pr.getDepartement()) {
                    bTrouve = true;
                }
            } else {

                enreg = rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(), pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[1]);
                if (enreg != null) {
                    if (LocalisationInfo.getInt(enreg.getValeur(1), -1) == pr.getDepartement()) {
                        bTrouve = true;
                    }
                } else {
                    Enregistrement enreg2 = rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(), pnt, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[2]);
                    if (enreg2 != null) {
                        if (LocalisationInfo.getInt(enreg2.getValeur(1), -1) == pr.getDepartement()) {
                            bTrouve = true;
                        }
                    }
                }
            }
        }

        return bTrouve;
    }

    /**
     * Null when no record matches, because of the null return for empty input.
     */
    public static Vector getTroncons(ICouche l, int colonne, String st_valeur) {
        return getTroncons(l, getEnregistrements(l, colonne, st_valeur));
    }

    /**
     * Polygon coordinates, converted by Geometry.toLL, of every zonecommune record whose column 0
     * equals the name. Any exception, including a missing layer, leaves the list empty.
     */
    public static List<float[][]> getCoordonneesCommune(String nomCommune) {
        List<float[][]> listeCoordonnees = new ArrayList<float[][]>();
        if (!GLS.estVide(nomCommune)) {
            try {
                int colonne[] = {0};
                String valeur[] = {nomCommune};
                ICouche lch = LocalisationInfo.getCouche("zonecommune");
                Vector<Enregistrement> vEnreg = lch.getDon().getEnregVector(colonne, valeur);
                if (!GLS.estVide(vEnreg)) {
                    // The layer's selection is reset before the geometries are read.
                    lch.reinitialisationSelection();
                    for (Enregistrement enregistrement : vEnreg) {
                        listeCoordonnees.add(Geometry.toLL(Geometry.getListeCoordonneesEnregistrement(lch.getCont(), enregistrement)));
                    }
                }
            } catch (Exception e) {
            }
        }
        return listeCoordonnees;
    }

    /**
     * Same as for communes, on layer CALQUE_CLASS2 with column 1 as the route name.
     */
    public static List<float[][]> getCoordonneesRoute(String nomRoute) {
        List<float[][]> listeCoordonnees = new ArrayList<float[][]>();
        if (!GLS.estVide(nomRoute)) {
            try {
                int colonne[] = {1};
                String valeur[] = {nomRoute};
                ICouche lch = LocalisationInfo.getCouche(LocalisationInfo.CALQUE_CLASS2);
                Vector<Enregistrement> vEnreg = lch.getDon().getEnregVector(colonne, valeur);
                if (!GLS.estVide(vEnreg)) {
                    lch.reinitialisationSelection();
                    for (Enregistrement enregistrement : vEnreg) {
                        listeCoordonnees.add(Geometry.toLL(Geometry.getListeCoordonneesEnregistrement(lch.getCont(), enregistrement)));
                    }
                }
            } catch (Exception e) {
            }
        }
        return listeCoordonnees;
    }

    /**
     * Walks the tri from index 0 and returns the first ALERT-C-flagged section that yields a
     * positioning for the localisant; null if none or if the tri is empty.
     */
    public static GeoPositionnement getPositionnementAtAlertc(Tri tri, LocalisantAlertc alertc) {
        boolean termine = false, trouve = false;
        int i = 0;
        termine = (tri.getNbTroncons() == 0);
        InfoTroncon infoTC;
        GeoPositionnement gp = null;
        while (!trouve && !termine) {
            infoTC = null;
            try {
                infoTC = tri.getTroncon(i);
            } catch (Exception ex) {
            }
            if (infoTC.estAlertc()) {
                gp = infoTC.getPositionnementAlertc(alertc);
                trouve = (gp != null);
            }
            i++;
            if (i == tri.getNbTroncons()) {
                termine = true;
            }
        }
        return gp;
    }

    /**
     * Finds the PR reference for gp. The preceding PR is taken when getSensRoutePrpkOk is true,
     * the following one otherwise, and that rule applies in both position branches. Its distance
     * to gp is measured along the tri and stored in the returned LocalisantPr; null if none.
     */
    public static LocalisantPr getPrAtPositionnementDansTri(Localisation localisationTempo, GeoPositionnement gp) {
        LocalisantPr lpr;
        GeoPositionnement gpPr = null;
        int indice = -1;
        // Tri index of gp's section by idgdf; GestionPr and Distance use it as the starting index.
        indice = localisationTempo.getTri().getIndiceTronconAtIdgdf(gp.getTroncon().getIdgdf());
        if (localisationTempo.getPosition().equals("t")) {
            if (localisationTempo.getSens().getSensRoutePrpkOk()) {
                gpPr = GestionPr.getPositionPrPrecedent(localisationTempo.getTriRoute(), indice, gp, null);
                if (gpPr != null) {
                    lpr = (LocalisantPr) gpPr.getObjet();
                    lpr.setDistancePr(Distance.distanceEntrePositionnements(localisationTempo.getTri(), gp, gpPr, indice, gpPr.getIndiceTri()).getDistance());
                } else {
                    lpr = null;
                }
            } else {
                gpPr = GestionPr.getPositionPrSuivant(localisationTempo.getTriRoute(), indice, gp, null);
                if (gpPr != null) {
                    lpr = (LocalisantPr) gpPr.getObjet();
                    lpr.setDistancePr(Distance.distanceEntrePositionnements(localisationTempo.getTri(), gp, gpPr, indice, gpPr.getIndiceTri()).getDistance());
                } else {
                    lpr = null;
                }
            }
        } else {
            if (localisationTempo.getSens().getSensRoutePrpkOk()) {
                gpPr = GestionPr.getPositionPrPrecedent(localisationTempo.getTriRoute(), indice, gp, null);
                if (gpPr != null) {
                    lpr = (LocalisantPr) gpPr.getObjet();
                    lpr.setDistancePr(Distance.distanceEntrePositionnements(localisationTempo.getTri(), gp, gpPr, indice, gpPr.getIndiceTri()).getDistance());
                } else {
                    lpr = null;
                }
            } else {
                gpPr = GestionPr.getPositionPrSuivant(localisationTempo.getTriRoute(), indice, gp, null);
                if (gpPr != null) {
                    lpr = (LocalisantPr) gpPr.getObjet();
                    lpr.setDistancePr(Distance.distanceEntrePositionnements(localisationTempo.getTri(), gp, gpPr, indice, gpPr.getIndiceTri()).getDistance());
                } else {
                    lpr = null;
                }
            }
        }

        // When no PR is found, the context and both neighbouring PRs are printed to standard
        // output for diagnosis. The method still returns null.
        if (lpr == null) {
            String st = "ERREUR RECHERCHE PR " + localisationTempo.getPosition() + " - " + localisationTempo.getSens().getSensRoutePrpkOk() + " - IND " + indice
                    + " - " + gp.getTroncon().estInverse() + " (" + gp + ") ";
            System.out.println("DEBUG ####################");
            System.out.println(st);
            gpPr = GestionPr.getPositionPrPrecedent(localisationTempo.getTriRoute(), indice, gp, null);
            System.out.println("LISTE PR " + GestionPr.getPr(localisationTempo.getTri().getRoute()));
            System.out.println("PREC " + gpPr);
            gpPr = GestionPr.getPositionPrSuivant(localisationTempo.getTriRoute(), indice, gp, null);
            System.out.println("SUIV " + gpPr);
            System.out.println("####################");
        }

        return lpr;
    }

    /**
     * Nearest section of the tri to the point. Null for an empty tri or when the best projection
     * exceeds distanceMax; Double.MAX_VALUE disables the limit.
     */
    public static GeoPositionnement getPositionnementProcheAtPoint(Tri tri, GeoPoint pnt, double distanceMax) {
        int indice = -1;
        int nb = tri.getNbTroncons();
        boolean finRecherche = (nb == 0);
        if (finRecherche)
            return null;

        InfoTroncon tc = null;
        try {
            tc = tri.getTroncon(0);
        } catch (Exception ex) {

        }
        GeoPositionnement gp = new GeoPositionnement(pnt, tc);
        finRecherche = (tri.getNbTroncons() == 1);
        indice = 1;
        while (!finRecherche) {
            tc = null;
            try {
                tc = tri.getTroncon(indice);
            } catch (Exception ex) {

            }
            gp.repositionnerSiPlusProche(tc);
            indice++;
            // The scan also stops early after an index whose getTroncon call failed.
            finRecherche = (indice == tri.getNbTroncons() || tc == null);
        }
        if (distanceMax != Double.MAX_VALUE && gp.getDistanceProjection() > distanceMax)
            return null;
        else
            return gp;
    }

    /**
     * Same nearest search over a vector of InfoTroncon, with the same null and distanceMax rules.
     */
    public static GeoPositionnement getPositionnementProcheAtPoint(Vector tronconsEligibles, GeoPoint pnt, double distanceMax) {
        if (tronconsEligibles.size() == 0)
            return null;

        GeoPositionnement gp = new GeoPositionnement(pnt, (InfoTroncon) tronconsEligibles.get(0));
        boolean finRecherche = (tronconsEligibles.size() == 1);
        int indice = 1;
        while (!finRecherche) {
            gp.repositionnerSiPlusProche((InfoTroncon) tronconsEligibles.get(indice));
            indice++;
            finRecherche = (indice == tronconsEligibles.size());
        }
        if (distanceMax != Double.MAX_VALUE && gp.getDistanceProjection() > distanceMax)
            return null;
        else
            return gp;
    }

    /**
     * First ALERT-C-flagged section in tri order that yields a positioning; null for null
     * arguments or no match.
     */
    public static GeoPositionnement getPositionAtAlertc(TriRoute tri, LocalisantAlertc alertc) {
        if (tri == null || alertc == null)
            return null;
        else {
            LocalisationInfo.ecrireLog("+--> Nb troncons tri " + tri.getNbTroncons());
            int indice = 0;
            GeoPositionnement gp = null;
            while (gp == null && indice < tri.getNbTroncons()) {
                InfoTroncon infoTC = null;
                try {
                    infoTC = tri.getTroncon(indice);
                } catch (Exception ex) {

                }
                if (infoTC.estAlertc())
                    gp = infoTC.getPositionnementAlertc(alertc);
                indice++;
            }
            return gp;
        }
    }

    /**
     * Locates the section carrying the ALERT-C id, then asks it for the positioning; null if no
     * section is found.
     */
    public static GeoPositionnement getPositionAtAlertc(LocalisantAlertc alertc) {
        LocalisationInfo.ecrireLog("+--> Recherche sur la route " + alertc.getEntiteAlertc().getNomRoute());
        GeoPositionnement gp;

        InfoTroncon infoTronconAtAlertc = getTroncon(alertc);
        if (infoTronconAtAlertc != null) {
            gp = infoTronconAtAlertc.getPositionnementAlertc(alertc);
        } else
            gp = null;

        LocalisationInfo.ecrireLog("+--> Geopositionnement " + gp);
        return gp;
    }

    public static GeoPositionnement getPositionAtPR(TriRoute tri, LocalisantPr PR) {
        return getPositionAtPR(tri, PR, true);
    }

    /**
     * First PR-flagged section in tri order that yields a positioning for the PR; the flag is
     * passed through to getPositionnementPR.
     */
    public static GeoPositionnement getPositionAtPR(TriRoute tri, LocalisantPr PR, boolean rechercheRoutePrincipale) {
        if (tri == null || PR == null) {
            return null;
        } else {
            LocalisationInfo.ecrireLog("+--> Nb troncons tri " + tri.getNbTroncons());
            int indice = 0;
            GeoPositionnement gp = null;
            while (gp == null && indice < tri.getNbTroncons()) {
                InfoTroncon infoTC = tri.getTronconSansException(indice);
                if (infoTC.estPR()) {
                    gp = infoTC.getPositionnementPR(PR, rechercheRoutePrincipale);
                }
                indice++;
            }
            return gp;
        }
    }

    /**
     * Brute force over every record of the layer: each is projected onto the point. The closest
     * one strictly within distanceMax is kept, and on equal distances the first stays. Null when
     * none qualifies.
     */
    public static GeoPositionnement rechercherObjetPlusProche(ICouche couche, GeoPoint pnt, int distanceMax) {
        couche.getCont();
        GeoPositionnement gp = null;
        if (couche != null) {
            IFichierDon ifd = couche.getDon();
            Enregistrement[] enregs = ifd.getAllEnreg();
            GeoPoint gpt = null;
            double dist = 0;
            double distMin = Double.MAX_VALUE;
            InfoTroncon infoTroncon;
            for (int i = 0; i < enregs.length; i++) {
                infoTroncon = new InfoTroncon(enregs[i], couche);
                gpt = Geometry.getProjectionPointTroncon(infoTroncon, pnt);
                dist = gpt.distance(pnt);
                if (dist < distanceMax && dist < distMin) {
                    if (gp == null) {
                        gp = new GeoPositionnement(gpt, infoTroncon);
                    } else {
                        gp.repositionner(gpt, infoTroncon);
                    }
                    distMin = dist;
                }
            }
        }
        return gp;
    }

    /**
     * Parses the text into a LocalisantPr for the route; an empty localisant or any exception
     * gives null.
     */
    public static GeoPositionnement getPositionAtPR(String st_positionnement, String st_route) {
        LocalisantPr PR = new LocalisantPr(st_positionnement);
        PR.setRoute(st_route);
        if (!PR.estVide()) {
            try {
                return getPositionAtPR(PR);
            } catch (Exception ex) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static GeoPositionnement getPositionAtPR(LocalisantPr PR) throws ErreurAxeInconnu {
        return getPositionAtPR(PR, true);
    }

    /**
     * Searches the road layers in LISTE_TOUTES_ROUTES order for sections whose column 1 equals the
     * PR's route, and collects the positionings that PR-flagged sections give. It stops at the
     * first layer that has any section for the route.
     */
    public static GeoPositionnement getPositionAtPR(LocalisantPr PR, boolean voieDeReference) throws ErreurAxeInconnu {
        LocalisationInfo.ecrireLog("+--> Recherche sur la route " + PR.getRoute());
        boolean bTrouve = false;
        boolean termine = false;
        // Starts true and is cleared once any layer has sections for the route. ErreurAxeInconnu
        // therefore means the route exists in no layer; a route without a matching PR returns
        // null.
        boolean bErreur = true;
        Vector<InfoTroncon> tCollection = null;
        InfoTroncon tC = null;
        int i = 0;
        GeoPositionnement gp = null;
        do {
            ICouche c = LocalisationInfo.getCouche(LocalisationInfo.LISTE_TOUTES_ROUTES[i]);
            if (c != null) {
                tCollection = getTroncons(c, 1, PR.getRoute());
                if (!GLS.estVide(tCollection)) {
                    Vector<GeoPositionnement> vPT = new Vector<GeoPositionnement>();
                    int indice = 0;
                    boolean finTroncons = (tCollection.size() == 0);
                    LocalisationInfo.ecrireLog("+--> Nb troncons " + tCollection.size());
                    LocalisationInfo.ecrireLog("LOCALISANT RECHERCHE " + PR);

                    while (!bTrouve && !finTroncons) {
                        tC = tCollection.get(indice);
                        if (tC.estPR()) {
                            GeoPositionnement gpPR = tC.getPositionnementPR(PR, voieDeReference);
                            if (gpPR != null) {
                                vPT.add(gpPR);
                            }
                        }
                        indice++;
                        if (indice == tCollection.size()) {
                            finTroncons = true;
                        }
                    }

                    if (!GLS.estVide(vPT)) {
                        if (vPT.size() == 1) {
                            gp = vPT.get(0);
                        } else {
                            // With several candidates, the last whose abscissa is in (0, PR
                            // distance] wins. For example, abscissas 0, 120 and 300 with distance
                            // 200 select 120. Failing that, the last one with abscissa 0 is used,
                            // and gp may stay null.
                            for (GeoPositionnement gp2 : vPT) {
                                try {
                                    LocalisantPr lpr = (LocalisantPr) gp2.getObjet();
                                    if (lpr.getEntitePr().getAbscisse() > 0 && lpr.getEntitePr().getAbscisse() <= PR.getDistancePr()) {
                                        gp = gp2;
                                    }
                                } catch (Exception ex) {
                                }
                            }
                            if (gp == null) // Recherche le PR de précedence
                            {
                                for (GeoPositionnement gp2 : vPT) {
                                    try {
                                        LocalisantPr lpr = (LocalisantPr) gp2.getObjet();
                                        if (lpr.getEntitePr().getAbscisse() == 0) {
                                            gp = gp2;
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                        bErreur = false;
                        bTrouve = true;
                    } else {
                        bErreur = false;
                    }
                }
            }
            i++;
            if (i == LocalisationInfo.LISTE_TOUTES_ROUTES.length) {
                termine = true;
            }
        } while (!bTrouve && !termine);

        if (bErreur)
            throw new ErreurAxeInconnu();
        else
            return gp;
    }

    /**
     * Renvoie le positionnement du premier troncon trouve a moins de distanceMax du point
     * (un enregistrement sur deux est examine).
     */
    public static GeoPositionnement rechercherPremierTronconProcheDansCouche(ICouche l, GeoPoint pnt, int distanceMax) {
        if (l != null) {
            IFichierDon don = l.getDon();
            IFichierCont cont = l.getCont();
            Enregistrement enreg = null;
            int nb = don.getNbval();
            // Records are taken by index with a step of 2.
            for (int i = 0; i < nb; i = i + 2) {
                enreg = don.getEnreg(i);
                GeoPoint pntTempo = Geometry.getProjectionPointTroncon(cont, enreg, pnt);
                double dist = pntTempo.distance(pnt);
                // Returns on the first record within distanceMax, not the nearest. The positioning
                // is built from the original point and the record.
                if (dist <= distanceMax) {
                    return new GeoPositionnement(pnt, enreg, l);
                }
            }
        }
        return null;
    }

    /**
     * tEnreg holds InfoTroncon objects. The closest projection strictly under distanceMax is kept,
     * the first on ties, and null is returned when none qualifies.
     */
    public static GeoPositionnement rechercherTronconPlusProche(ICouche l, Vector tEnreg, GeoPoint pnt, int distanceMax) {
        l.getCont();

        GeoPositionnement gp = null;
        InfoTroncon tronconCourant = null;
        GeoPoint gpt = null;
        double dist = 0;
        double distMin = Double.MAX_VALUE;

        for (int i = 0; i < tEnreg.size(); i++) {
            tronconCourant = (InfoTroncon) tEnreg.get(i);
            gpt = Geometry.getProjectionPointTroncon(tronconCourant, pnt);
            dist = gpt.distance(pnt);
            if (dist < distanceMax && dist < distMin) {
                if (gp == null) {
                    gp = new GeoPositionnement(gpt, tronconCourant);
                } else {
                    gp.repositionner(gpt, tronconCourant);
                }
                distMin = dist;
            }
        }
        return gp;
    }

    /**
     * Recherche distance entre un point et un objet
     */
    public static double rechercherDistancePlusProche(GeoPoint pnt, IFichierCont cont, Enregistrement premierEnreg, double margeMax) {
        // The distance is taken to the nearest vertex of the record's geometry, not to its
        // segments; a record with no vertices gives Double.MAX_VALUE.
        int indiceEnreg = premierEnreg.getNum();
        float[] tabX = cont.getX(indiceEnreg); // liste des coord x
        float[] tabY = cont.getY(indiceEnreg); // liste des coord y
        double distance = 0;
        double distancePlusProche = Double.MAX_VALUE;
        // recherche du point le plus proche
        for (int i = 0; i < tabX.length; i++) {
            distance = pnt.distance(tabX[i], tabY[i]);
            if (distance < distancePlusProche)
                distancePlusProche = distance;
        }

        return distancePlusProche;
    }

    /**
     * Recherche distance entre un point et un objet
     */
    public static double rechercherDistancePlusProche(GeoPoint pnt, IFichierCont cont, Enregistrement premierEnreg) {
        // Same as the four-argument overload with the widest margin.
        return rechercherDistancePlusProche(pnt, cont, premierEnreg, Double.MAX_VALUE);
    }

    /**
     * First entity number found by the growing-radius search, or -1.
     */
    public static int rechercherTroncon(IFichierCont cont, GeoPoint pnt) {
        int[] noent = rechercherTroncons(cont, pnt);
        boolean bTrouve = (noent.length > 0);
        LocalisationInfo.ecrireLog("+--> Nb routes trouvees # " + noent.length);

        if (bTrouve)
            return noent[0];
        else
            return -1;
    }

    /**
     * First entity number within the given radius, or -1.
     */
    public static int rechercherTroncon(IFichierCont cont, GeoPoint pnt, int margeRechercheMax) {
        int[] noent = rechercherTroncons(cont, pnt, margeRechercheMax);

        if (noent.length > 0)
            return noent[0];
        else
            return -1;
    }

    /**
     * Scans the named layers in order and wraps the first record whose column equals the value;
     * null if none.
     */
    public static InfoTroncon rechercherPremierTroncon(String[] st_couche, int colonne, String valeur) {
        Enregistrement enreg = null;
        ICouche c;
        for (String element : st_couche) {
            c = LocalisationInfo.getCouche(element);
            if (c != null) {
                enreg = rechercherTroncon(c.getDon(), colonne, valeur);
                if (enreg != null) {
                    return new InfoTroncon(enreg, c);
                }
            }
        }
        return null;
    }

    /**
     * Linear scan of the column read as strings; the first exact match is returned, and null when
     * the file is empty or nothing matches.
     */
    public static Enregistrement rechercherTroncon(IFichierDon d, int colonne, String valeur) {
        int n = d.getNbval();
        String[] s = d.getColonne(colonne).getValeursToString();
        int i = 0;
        boolean bTrouve = false, termine = (n == 0);
        Enregistrement infoE = null;

        while (bTrouve == false && !termine) {
            if (valeur.equals(s[i])) {
                bTrouve = true;
                infoE = d.getEnreg(i);
            }
            i++;
            if (i == n)
                termine = true;
        }
        return infoE;
    }

    /**
     * Scans only the given entity numbers, which are used directly as record indices into the
     * column.
     */
    public static Enregistrement rechercherTroncon(IFichierDon d, int[] infoEntites, int colonne, String valeur) {
        int n = infoEntites.length;
        String[] s = d.getColonne(colonne).getValeursToString();
        int i = 0;
        boolean bTrouve = false, termine = (n == 0);
        Enregistrement infoE = null;

        while (bTrouve == false && !termine) {
            if (valeur.equals(s[infoEntites[i]])) {
                bTrouve = true;
                infoE = d.getEnreg(infoEntites[i]);
            }
            i++;
            if (i == n)
                termine = true;
        }
        return infoE;
    }

    /**
     * Finds the section carrying the ALERT-C id. The entity's own layer is used when it exists,
     * else all road layers. For an entity with geometry, a spatial search near its point is tried
     * first and the attribute scan is the fallback; without geometry, only the attribute scan
     * runs.
     */
    public static InfoTroncon getTroncon(LocalisantAlertc alertc) {
        InfoTroncon infoTronconAtAlertc;
        ICouche couche = null;
        try {
            couche = LocalisationInfo.getCouche(alertc.getEntiteAlertc().getNomCouche());
        } catch (Exception ex) {
            couche = null;
            GLS.getLogs().error("### ERREUR LA COUCHE ENTITE ALERTC EST NULLE " + alertc);
        }
        if (couche != null) {
            if (alertc.getEntiteAlertc().aGeometry()) {
                infoTronconAtAlertc = Recherche.getTronconAvecGeometrie(alertc, new String[]{alertc.getEntiteAlertc().getNomCouche()});
                if (infoTronconAtAlertc == null)
                    infoTronconAtAlertc = Recherche.getTroncon(alertc, new String[]{alertc.getEntiteAlertc().getNomCouche()});
            } else {
                infoTronconAtAlertc = Recherche.getTroncon(alertc, new String[]{alertc.getEntiteAlertc().getNomCouche()});
            }
        } else {
            if (alertc.getEntiteAlertc().aGeometry()) {
                infoTronconAtAlertc = Recherche.getTronconAvecGeometrie(alertc, LocalisationInfo.LISTE_TOUTES_ROUTES);
                if (infoTronconAtAlertc == null)
                    infoTronconAtAlertc = Recherche.getTroncon(alertc, LocalisationInfo.LISTE_TOUTES_ROUTES);
            } else {
                infoTronconAtAlertc = Recherche.getTroncon(alertc, LocalisationInfo.LISTE_TOUTES_ROUTES);
            }
        }

        return infoTronconAtAlertc;
    }

    /**
     * Attribute scan: the first record, in layer order, whose non-empty column 8 id is contained
     * in the localisant wins. Null if none.
     */
    public static InfoTroncon getTroncon(LocalisantAlertc alertc, String[] couches) {
        ICouche couche = null;
        InfoTroncon infoTroncon = null;
        int i = 0;
        boolean bTrouve = false;
        boolean termine = (couches == null || couches.length == 0);

        while (!bTrouve && !termine) {
            try {
                couche = LocalisationInfo.getCouche(couches[i]);
            } catch (Exception ex) {
                couche = null;
                GLS.getLogs().error("### ERREUR LA COUCHE ENTITE ALERTC EST NULLE " + alertc);
            }
            if (couche != null) {
                IFichierDon don = couche.getDon();
                int nb = don.getNbval();
                int indice = 0;
                // colonne 8 : identifiants alertc des troncons
                String[] id_alertc = don.getColonne(8).getValeursToString();
                String id = "";
                boolean finBoucle = (nb == 0);

                while (!bTrouve && !finBoucle) {
                    id = id_alertc[indice];
                    if (!LocalisationInfo.estVide(id) && alertc.contains(id)) {
                        infoTroncon = new InfoTroncon(don.getEnreg(indice), couche);
                        bTrouve = true;
                    } else {
                        bTrouve = false;
                    }
                    indice++;
                    if (indice == nb)
                        finBoucle = true;
                }
            }
            i++;
            if (i == couches.length)
                termine = true;
        }

        return infoTroncon;
    }

    public static InfoTroncon getTronconAvecGeometrie(LocalisantAlertc alertc, String[] couches) {
        ICouche couche = null;
        InfoTroncon infoTroncon = null;
        int i = 0;
        boolean bTrouve = false;
        boolean termine = (couches == null || couches.length == 0);

        if (alertc.getEntiteAlertc().aGeometry()) {
            GeoPoint pu2 = new GeoPoint(alertc.getEntiteAlertc().getPoint());
            // projection des coordonnées
            pu2 = pu2.toNewUTM();

            while (!bTrouve && !termine) {
                try {
                    couche = LocalisationInfo.getCouche(couches[i]);
                } catch (Exception ex) {
                    couche = null;
                    GLS.getLogs().error("### ERREUR LA COUCHE ENTITE ALERTC EST NULLE " + alertc);
                }
                if (couche != null) {

                    // Candidates are the sections within 1000 units of the converted point; each
                    // is kept only if its ALERT-C field is non-empty and contained in the
                    // localisant.
                    Vector<InfoTroncon> v = getTroncons(couche, pu2, 1000);
                    if (!GLS.estVide(v)) {
                        int j = 0;
                        String id = "";
                        boolean finBoucle = (v.size() == 0);
                        while (!bTrouve && !finBoucle) {
                            infoTroncon = v.get(j);
                            // colonne 8 : identifiant alertc du troncon
                            id = infoTroncon.getValeur(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
                            if (!LocalisationInfo.estVide(id) && alertc.contains(id)) {
                                bTrouve = true;
                            } else {
                                infoTroncon = null;
                                bTrouve = false;
                            }
                            j++;
                            if (j == v.size())
                                finBoucle = true;
                        }
                    }
                }
                i++;
                if (i == couches.length)
                    termine = true;
            }
        }
        return infoTroncon;
    }

    /**
     * First record, in road-layer order, whose column equals the value, wrapped with its layer;
     * null if none.
     */
    public static InfoTroncon rechercherTroncon(int colonne, String valeur) {
        boolean bTrouve = false;
        boolean termine = (LocalisationInfo.LISTE_TOUTES_ROUTES.length == 0);
        Enregistrement enreg = null;
        ICouche couche = null;
        int i = 0;
        while (!bTrouve && !termine) {
            couche = LocalisationInfo.getCouche(LocalisationInfo.LISTE_TOUTES_ROUTES[i]);
            if (couche != null) {
                enreg = rechercherTroncon(couche.getDon(), colonne, valeur);
                bTrouve = (enreg != null) ? true : false;
            }
            i++;
            if (i == LocalisationInfo.LISTE_TOUTES_ROUTES.length)
                termine = true;
        }

        return (!bTrouve) ? null : new InfoTroncon(enreg, couche);
    }

    /**
     * Null for a missing layer or point; otherwise the records near the point.
     */
    public static Vector rechercherTroncons(ICouche l, GeoPoint pnt, int distanceMax) {
        if (l != null && pnt != null) {
            return rechercherTroncons(l.getCont(), l.getDon(), pnt, distanceMax);
        } else {
            return null;
        }
    }

    /**
     * Every entity within distanceMax reported by getAllNumEntXY; entity numbers are used directly
     * as record indices. A null point gives an empty vector.
     */
    public static Vector rechercherTroncons(IFichierCont ifc, IFichierDon ifd, GeoPoint pnt, int distanceMax) {
        if (pnt != null) {
            int[] noent = ifc.getAllNumEntXY((float) pnt.getX(), (float) pnt.getY(), distanceMax);
            Vector v = new Vector();
            for (int i = 0; i < noent.length; i++) {
                v.add(ifd.getEnreg(noent[i]));
            }
            return v;

        } else {
            return new Vector();
        }
    }

    /**
     * Keeps each record that has at least one vertex within distanceMax. The vertex loop stops at
     * the first close vertex, so each record is added at most once.
     */
    public static Vector rechercherTroncons(IFichierCont ifc, IFichierDon ifd, Enregistrement[] enregs, GeoPoint pnt, int distanceMax) {
        if (pnt != null && enregs != null) {
            double dist = 0;
            int nb = enregs.length;
            int indiceEnreg = -1;
            Enregistrement tronconCourant = null;
            Vector v = new Vector();
            float[] tabX = null;
            float[] tabY = null;
            for (int i = 0; i < nb; i++) {
                tronconCourant = enregs[i];
                indiceEnreg = tronconCourant.getNum();
                tabX = ifc.getX(indiceEnreg); // liste des coord x
                tabY = ifc.getY(indiceEnreg); // liste des coord y
                // recherche du point le plus proche
                int nbPointsTroncon = tabX.length;
                int indicePoint = 0;
                boolean finRoute = (nbPointsTroncon == 0), bTrouve = false;

                while (!finRoute && !bTrouve) {
                    dist = GeoPoint.distance(pnt, tabX[indicePoint], tabY[indicePoint]);
                    if (dist <= distanceMax) {
                        bTrouve = true;
                        v.add(tronconCourant);
                    }
                    indicePoint++;
                    if (indicePoint == nbPointsTroncon)
                        finRoute = true;
                }
            }
            return v;
        } else {
            return new Vector();
        }
    }

    /**
     * Every record whose column equals the value, in file order.
     */
    public static Vector rechercherTroncons(IFichierDon d, int colonne, String valeur) {
        int n = d.getNbval();
        String[] s = d.getColonne(colonne).getValeursToString();
        Vector v = new Vector();
        for (int i = 0; i < n; i++) {
            if (valeur.equals(s[i])) {
                v.add(d.getEnreg(i));
            }
        }
        return v;
    }

    /**
     * Empty string for column -1, a null record or a read failure.
     */
    public static String getChampEnregistrement(int colonne, Enregistrement enreg) {
        if (colonne != -1 && enreg != null) {
            try {
                return enreg.getValeur(colonne);
            } catch (Exception ex) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * The first entity returned by the nearest-entity search is mapped through getNum to a record
     * index. Null when nothing is found or when that index is outside the data file.
     */
    public static Enregistrement rechercherPremiereZoneDistance(ICouche l, GeoPoint pnt, int distanceMax) {
        Enregistrement infoEnregistrementZone = null;
        if (l != null && pnt != null) {

            int[] noent = rechercherEnregistrementsDistance(l.getCont(), pnt, distanceMax);

            if (noent.length > 0) {

                int n = l.getCont().getEnt(noent[0]).getNum();

                if (n < l.getDon().getNbval())
                    infoEnregistrementZone = l.getDon().getEnreg(n);
                else
                    infoEnregistrementZone = null;

            } else {
                infoEnregistrementZone = null;
                LocalisationInfo.ecrireLog("Aucun indice trouve " + l.getNom());
            }
        } else {
            LocalisationInfo.ecrireLog("La couche ou le point est vide");
        }
        return infoEnregistrementZone;
    }

    public static Enregistrement rechercherPremierDepartementDistance(GeoPoint pnt, int distanceMax) {
        return rechercherPremiereZoneDistance(LocalisationInfo.getCoucheDepartement(), pnt, distanceMax);
    }

    /**
     * Recherche la premiere commune a moins de distanceMax du point.
     */
    public static Enregistrement rechercherPremiereCommuneDistance(GeoPoint pnt, int distanceMax) {
        return rechercherPremiereZoneDistance(LocalisationInfo.getCoucheCommuneZone(), pnt, distanceMax);
    }

    /**
     * Commune name from column 0 of the zone within 1 unit of (x, y), or an empty string.
     */
    public static String rechercherPremiereCommune(float x, float y) {
        Enregistrement enreg = rechercherPremiereZoneDistance(LocalisationInfo.getCoucheCommuneZone(), new GeoPoint(x, y), 1);
        if (enreg != null)
            return enreg.getValeur(0);
        else
            return "";
    }

    /**
     * Picks the record for the nearest entity, reconciling the entity position with its getNum.
     * When they are equal, that value is used if it is in range. Otherwise the entity position is
     * preferred and getNum is the fallback. For example, position 7, num 3 and 5 records select 3;
     * position 5, num 7 and 5 records select none.
     */
    public static Enregistrement rechercherPremierEnregistrementDistance(ICouche l, GeoPoint pnt, int distanceMax) {
        if (l != null) {
            int[] noent = rechercherEnregistrementsDistance(l.getCont(), pnt, distanceMax);
            Enregistrement infoNum = null;
            if (noent.length > 0) {
                int n = l.getCont().getEnt(noent[0]).getNum();
                LocalisationInfo.ecrireLog("Indices " + l.getNom() + " (" + noent.length + ") " + noent[0] + " - num " + n);
                LocalisationInfo.ecrireLog("Type ICouche " + l.getType());
                int indice = -1;
                if (noent[0] == n) {
                    if (n < l.getDon().getNbval())
                        indice = n;
                } else {
                    if (noent[0] < l.getDon().getNbval())
                        indice = noent[0];
                    else if (n < l.getDon().getNbval())
                        indice = n;
                }
                if (indice != -1)
                    infoNum = l.getDon().getEnreg(indice);

            } else {
                infoNum = null;
                LocalisationInfo.ecrireLog("Aucun indice trouve " + l.getNom());
            }
            return infoNum;
        } else {
            LocalisationInfo.ecrireLog("La couche n'existe pas");
            return null;
        }
    }

    /**
     * Across the named layers, keeps the record whose nearest vertex is closest to the point. A
     * single InfoTroncon is created once and then updated through set for each closer record.
     */
    public static InfoTroncon rechercherPremierEnregistrementDistance(Vector couches, GeoPoint pnt, int distanceMax) {
        InfoTroncon infoTronconSensInverse = null;
        double distanceMin = Double.MAX_VALUE;
        double distanceCourante = -1;
        ICouche c;

        if (couches != null && couches.size() > 0) {
            for (int i = 0; i < couches.size(); i++) {
                c = LocalisationInfo.getCouche((String) couches.get(i));
                if (c != null) {
                    Enregistrement enregistrementTronconCourant = Recherche.rechercherPremierEnregistrementDistance(c, pnt, distanceMax);
                    if (enregistrementTronconCourant != null) {
                        distanceCourante = Recherche.rechercherDistancePlusProche(pnt, c.getCont(), enregistrementTronconCourant, distanceMin);
                        if (distanceCourante < distanceMin) {
                            if (infoTronconSensInverse != null)
                                infoTronconSensInverse.set(enregistrementTronconCourant, c);
                            else
                                infoTronconSensInverse = new InfoTroncon(enregistrementTronconCourant, c);
                            distanceMin = distanceCourante;
                        }
                    }
                }
            }
        }
        return infoTronconSensInverse;
    }

    /**
     * Delegates to getAllNumEntXYPlusProche with the point cast to float.
     */
    public static int[] rechercherEnregistrementsDistance(IFichierCont ifc, GeoPoint pnt, int distanceMax) {
        return ifc.getAllNumEntXYPlusProche((float) pnt.getX(), (float) pnt.getY(), distanceMax);
    }

    public static int[] rechercherTroncons(IFichierCont ifc, GeoPoint pnt, int distanceMax) {
        return rechercherEnregistrementsDistance(ifc, pnt, distanceMax);
    }

    /**
     * Grows the radius one unit at a time from 0 up to margeRechercheRoute and returns the first
     * non-empty result. A margin of 3 tries 0, 1, 2 and 3; a margin of -1 runs no query and
     * returns an empty array.
     */
    public static int[] rechercherTroncons(IFichierCont ifc, GeoPoint pnt) {
        int distance = 0;
        int[] noent = new int[0];
        boolean bTrouve = noent.length > 0;

        while (distance <= LocalisationInfo.margeRechercheRoute && !bTrouve) {
            noent = rechercherTroncons(ifc, pnt, distance);
            distance++;
            bTrouve = (noent.length > 0);
        }
        return noent;
    }
}
