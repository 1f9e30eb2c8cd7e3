package gls.localisation.tri;

import symelin.ICouche;

import gls.geometry.GeoPositionnement;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.exception.ErreurTriTroncon;

public class TriFactory {

	public TriFactory() {
	}

	/**
	 * @param localisation Localisation permet de prendre en compte une éventuelle
	 * recherche à vol d'oiseau
	 * @return tri vide si null en entrée ou (tri initialisé (dans cette méthode ou
	 * dans la méthode initialiser de Tri) si le tri n'était pas null en entrée)
	 */
	public static Tri initialiser(Localisation localisation, GeoPositionnement positionnement, Tri tri) {

		LocalisationInfo.ecrireLog("+--> Initialisation tri ");

		// With no previous sort, the kind of sort follows the layer of the starting section: a
		// slip-road layer gives a TriBretelle carrying the locks on the associated road id and
		// road name, any other layer gives a TriRoute.
		if (tri == null) { // premier tri
			if (LocalisationInfo.estCoucheBretelle(positionnement.getTroncon().getCouche())) {
				TriBretelle triBretelle = new TriBretelle(positionnement);
				triBretelle.setVerrouillerIdgdfBretelle(localisation.getVerrouillageIdgdfRouteAssociee(),
						localisation.getIdgdfRouteAssociee());
				triBretelle.setVerrouillerNomRoute(localisation.getVerrouillageNomRoute(), localisation.getRoute());
				return triBretelle;
			} else { // troncon de route parcouru (pas bretelle)
				return new TriRoute(positionnement);
			}

		} else {// tri existe déjà
			if (LocalisationInfo.estCoucheBretelle(positionnement.getTroncon().getCouche())) {
				LocalisationInfo.ecrireLog("+--> Init bretelle");
				if (tri instanceof TriBretelle) {
					// The existing object is reused only when its kind matches the layer, so its
					// earlier settings survive; otherwise a fresh sort of the right kind replaces
					// it.
					tri.initialiser(positionnement); // on conserve les éventuels paramètres qui peuvent être négligés
				} else {
					tri = new TriBretelle(positionnement);
				}
				LocalisationInfo.ecrireLog("+--> Init bretelle Ok");
				// Direction value 3 is switched to 1 here so the direction can be shown from
				// initialisation onward instead of waiting for the user to move.
				if (localisation.getSens().get() == LocalisationInfo.SENS_EVENEMENT_BIDIRECTIONNEL) // permettre la désignation lors de
														// l'initialisation, sinon tant que
														// l'utilisateur n'a pas
					localisation.getSens().set(LocalisationInfo.SENS_EVENEMENT_POSITIF); // avancé, le sens n'est pas affichable

				return tri;

			} else { // tri déjà existant, et troncon de route parcouru
				if (tri instanceof TriRoute) {
					tri.initialiser(positionnement); // on conserve les éventuels paramètres qui peuvent être négligés
				} else {
					tri = new TriRoute(positionnement);
				}

				// On a roundabout the first intersection lies on the ring itself, so an unknown
				// direction 3 is set to 1 there too.
				if (tri.getTronconDepart().estUnRondPoint()) { // si sens inconnu mais interdit : la première
																// intersection est en fait sur un rond point
					if (localisation.getSens().get() == LocalisationInfo.SENS_EVENEMENT_BIDIRECTIONNEL) {
						localisation.getSens().set(LocalisationInfo.SENS_EVENEMENT_POSITIF);
					}
				}
				return tri;
			}
		}
	}

	// tri des elements, evenuellement associes sur d'eventuels troncons
	public static void trier(Localisation localisation, Tri tri) throws ErreurTriTroncon {
		// retour en bretelle
		if (tri.estBretelle()) {
			tri.trier();
			TriBretelle triBretelle = (TriBretelle) tri;
			if (triBretelle.aDesRoutesAssociees()) { // si des routes associees
				LocalisationInfo.ecrireLog("+--> Tri de la route associée");
				triBretelle.trierRouteAssociee();
			}
			// intersection sur route
		} else {
			((TriRoute) tri).trier(localisation.getSens().getSensChainageOk());
		}
	}

	/**
	 * Returns the road sort for a slip-road sort through its associated road, the object itself
	 * otherwise, and null for null input.
	 */
	public static TriRoute getTriRoute(Tri tri) {
		TriRoute triRoute;
		if (tri != null) {
			if (tri.estBretelle())
				triRoute = ((TriBretelle) tri).getTriRouteAssociee();
			else
				triRoute = (TriRoute) tri;
		} else {
			triRoute = null;
		}
		return triRoute;
	}

	/**
	 * Same dispatch as getTriRoute but returns the layer of the positioned section; a slip-road
	 * sort must already have an associated road.
	 */
	public static ICouche getCoucheRoute(Tri tri) {
		ICouche couche;
		if (tri != null) {
			if (tri.estBretelle())
				couche = ((TriBretelle) tri).getTriRouteAssociee().getGeoPositionnement().getTroncon().getCouche();
			else
				couche = ((TriRoute) tri).getGeoPositionnement().getTroncon().getCouche();
		} else {
			couche = null;
		}
		return couche;
	}
}
