package gls.localisation;

import gls.localisation.alertc.GestionAlertc;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.exception.ErreurAlertc;
import gls.localisation.exception.ErreurPR;
import gls.localisation.pr.EntitePr;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.TriRoute;

import java.util.Vector;

public class GestionRoute {

/**
 * Référentiels de localisation
 */
	private Localisation localisation = null;

/**
 * Constructeur de l'objet GestionRoute
 * @param localisation Informations de la route à localiser
 */
	public GestionRoute(Localisation localisation) {
		this.localisation = localisation;
	}

	/**
	 * Demarrage de la gestion des référentiels
	 *
	 */
		public void traitementReferentiels(){
			// Alertc processing runs before prpk. Each step reads and writes only its own flags on
			// localisation, so the two results are independent.
			traitementAlertc();
			traitementPrpk();

		}

/**
 * Traitement des données d'un point alertc en début/fin de route
 *
 */

	public void traitementAlertc() {

		if (localisation != null) {
			// Vérification si la route contient des référentiels alertc
			if (LocalisationInfo.estLocalisableParAlertc && localisation.getRechercheAlertc()) {

				// Vérification si la route est une route alertc (colonne 5 du tronçon de départ)
				localisation.setEstRouteAlertc(localisation.getTriRoute().getTronconDepart().getValeur(LocalisationInfo.CHAMP_EST_ROUTE_ALERTC).equals(LocalisationInfo.VAL_EST_ROUTE_ALERTC));
				LocalisationInfo.ecrireLog("+--> est alertc " + localisation.getEstRouteAlertc());

				// Gestion de la fin de la route si la route contient des référentiels alertc
				if (localisation.getEstRouteAlertc()
					&&
					LocalisationInfo.gestionFinRoute
					&&
					!localisation.getTriRoute().estRocade()) {
					// The extremity check runs before the direction check. If it fails, the route
					// is marked non-alertc and the direction step below is skipped entirely.
					try {
						// Vérification des extremités de la route
						verificationExtrimiteRouteAlertc(localisation);
					} catch (ErreurAlertc ae) {
						// Une erreur est survenue dans la recherche des points alertc de la route
						LocalisationInfo.ecrireLog("#--> ERREUR ALERTC " + ae);
						localisation.setEstRouteAlertc(false);
					} catch (Exception e) {
						// Une erreur inconnue est survenue dans la recherche des points alertc de la route
						LocalisationInfo.ecrireLog("#--> ERREUR ALERTC INCONNUE " + e);
						e.printStackTrace();
						localisation.setEstRouteAlertc(false);
					}
				}

				// Récupération du sens des points alertc si la route à géré des référentiels alertc
				if (localisation.getEstRouteAlertc()) {
					// gestionSensAlertc sets estRouteAlertc itself: true on success, false when
					// either point is missing or the direction cannot be computed. Its errors are
					// only logged here.
					try {
						gestionSensAlertc(localisation.getTriRoute());
					} catch (ErreurAlertc ae) {
						// Une erreur est survenue dans la recherche du sens des points alertc de la route
						LocalisationInfo.ecrireLog(ae.toString());
					} catch (Exception e) {
						// Une erreur inconnue est survenue dans la recherche du sens des points alertc de la route
						LocalisationInfo.ecrireLog("ERREUR INCONNUE " + e.toString());
					}
				}
				LocalisationInfo.ecrireLog("+--> est alert apres " + localisation.getEstRouteAlertc());
			} else {
				// La route n'est pas localisable par alertc
				localisation.setEstRouteAlertc(false);
			}
		}
	}

/**
 * Traitement des données d'un prpk en début/fin de route
 *
 */

	public void traitementPrpk(){

		if (localisation != null) {
			// Vérification si la route contient des referentiels de prpk
			if (LocalisationInfo.estLocalisableParPrpk && localisation.getRecherchePrpk()) {
				// The direction step must come first. It sets estRoutePrpk (tested just below) and
				// sensRoutePrpkOk (read by traitementFinRoutePrpk). When it throws, estRoutePrpk
				// has already been set to false, so the end-of-route step is skipped.
				try{
					// Récupération du sens des points pr
					gestionSensPrpk(localisation.getTriRoute());
				} catch (ErreurPR pre){
					// Une erreur est survenue dans la recherche du sens des points pr de la route
					LocalisationInfo.ecrireLog(pre.toString());
				} catch (Exception e) {
					// Une erreur inconnue est survenue dans la recherche du sens des points pr de la route
					LocalisationInfo.ecrireLog("ERREUR INCONNUE " + e.toString());
				}
				// Gestion de la fin de la route si la route contient des référentiels prpk
				if (localisation.getEstRoutePrpk()
					&&
					LocalisationInfo.gestionFinRoute
					&&
					!localisation.getTriRoute().estRocade()) {
					// End-of-route handling is skipped for ring roads (rocades), because a closed
					// loop has no start or end to adjust.
					try {
						traitementFinRoutePrpk(localisation);
					} catch (ErreurPR pe) {
						// Une erreur est survenue dans la recherche des points pr de la route
						LocalisationInfo.ecrireLog(pe.toString());
					} catch (Exception e) {
						// Une erreur inconnue est survenue dans la recherche des points pr de la route
						LocalisationInfo.ecrireLog("ERREUR INCONNUE " + e.toString());
					}
				}
			} else{
				// La route n'est pas localisable par prpk
				localisation.setEstRoutePrpk(false);
			}
		}
	}

/**
 * Vérification si la route contient des points alertc en début et en fin de route
 * @param localisation Informations de la route à localiser
 * @throws ErreurAlertc La route contient une erreur dans ses référentiels alertc.
 */

	public void verificationExtrimiteRouteAlertc(Localisation localisation) throws ErreurAlertc, Exception{
		// Works on the tronçons in route order. The first alertc point must sit at the minimum
		// abscissa of the first tronçon, and the last at the maximum abscissa of the last tronçon.
		// Misplaced points are moved there.
		TriRoute triRoute = localisation.getTriRoute();

		if (!triRoute.estRocade()) {
			// Traitement de la route en sens simple
			InfoTroncon premierTroncon = triRoute.getPremierTroncon();
			InfoTroncon dernierTroncon = triRoute.getDernierTroncon();
			LocalisantAlertc localisantDebut = null;
			LocalisantAlertc localisantFin = null;

			if (premierTroncon.estAlertc())
			{
				// Le premier troncon est alertc
				localisantDebut = premierTroncon.getAlertcMin();
				// The last argument false is passed both here and in the matching end check. Its
				// meaning is defined by InfoTroncon.
				if(InfoTroncon.estAlertcDebut(premierTroncon, localisantDebut, false)){
					// Le point alertc est bien placé en début de route
					LocalisationInfo.ecrireLog("LE POINT ALERTC DE DEBUT EST BIEN PLACE " + premierTroncon.getIdgdf());
				} else{
					// Le point alertc de debut est mal placé en début de route
					// Replacement du point alertc de debut sur le premier troncon de la route
					localisantDebut.setDistanceAlertc(premierTroncon.getAbscisseMinimum());
					premierTroncon.ajouterAlertc(localisantDebut);
					LocalisationInfo.ecrireLog("LE POINT ALERTC " + localisantDebut + " ETAIT MAL PLACE SUR LE PREMIER TRONCON " + premierTroncon.getIdgdf());
				}
			} else{
				// La route ne contient pas de point alertc sur le premier troncon
				// Recherche du premier troncon alertc
				InfoTroncon premierTronconAlertc = triRoute.getPremierTronconAlertc();

				// The smallest alertc point of the first alertc tronçon becomes the route start.
				// It takes the minimum abscissa of the first tronçon and is moved onto that
				// tronçon.
				localisantDebut = premierTronconAlertc.getAlertcMin();
				// Déplacement du point alertc de debut de route au niveau du premier troncon de la route
				localisantDebut.setDistanceAlertc(premierTroncon.getAbscisseMinimum());
				premierTronconAlertc.deplacerAlertc(localisantDebut, premierTroncon);
				LocalisationInfo.ecrireLog("LE POINT ALERTC " + localisantDebut + " A ETE DEPLACE DU TRONCON " + premierTronconAlertc.getIdgdf() + " AU TRONCON " + premierTroncon.getIdgdf());
			}

			// Si la route ne contient aucun point alertc => erreur
			if (localisantDebut == null){
				throw new ErreurAlertc("AUCUN POINT ALERTC TROUVE EN DEBUT DE ROUTE");
			}

			// Traitement des points alertc d'arrivée de la route
			if (dernierTroncon.estAlertc()) {
				// Le dernier troncon est alertc
				localisantFin = dernierTroncon.getAlertcMax();
				if(InfoTroncon.estAlertcFin(dernierTroncon, localisantFin, false)){
					LocalisationInfo.ecrireLog("LE POINT ALERTC DE FIN EST BIEN PLACE " + dernierTroncon.getIdgdf());
				} else{
					// Le point alertc de fin est mal placé en fin de route
					// Replacement du point alertc de fin sur le dernier troncon de la route
					localisantFin.setDistanceAlertc(dernierTroncon.getAbscisseMaximum());
					dernierTroncon.ajouterAlertc(localisantFin);
					LocalisationInfo.ecrireLog("LE POINT ALERTC " + localisantFin + " ETAIT MAL PLACE SUR LE DERNIER TRONCON " + dernierTroncon.getIdgdf());
				}
			} else{
				// La route ne contient pas de point alertc sur le dernier troncon
				// Recherche du dernier troncon alertc
				InfoTroncon dernierTronconAlertc = triRoute.getDernierTronconAlertc();

				// Déplacement du point alertc d'arrivée de la route au niveau du dernier troncon de la route
				localisantFin = dernierTronconAlertc.getAlertcMax();
				// Symmetric with the start: the largest alertc point of the last alertc tronçon is
				// moved to the maximum abscissa of the last tronçon.
				localisantFin.setDistanceAlertc(dernierTroncon.getAbscisseMaximum());
				dernierTronconAlertc.deplacerAlertc(localisantFin, dernierTroncon);
				LocalisationInfo.ecrireLog("LE POINT ALERTC " + localisantFin + " A ETE DEPLACE DU TRONCON " + dernierTronconAlertc.getIdgdf() + " AU TRONCON " + dernierTroncon.getIdgdf());
			}

			// Si la route ne contient aucun point alertc => erreur
			if (localisantFin == null){
				throw new ErreurAlertc("AUCUN POINT ALERTC TROUVE EN FIN DE ROUTE");
			} else if (localisantDebut.equals(localisantFin.getEntiteAlertc())){
				LocalisationInfo.ecrireLog("ERREUR LES POINTS ALERTC DE DEBUT ET DE FIN DE ROUTE SONT LES MEMES " + localisantDebut + " --> " + localisantFin);
			} else{
				LocalisationInfo.ecrireLog("LA ROUTE EST LOCALISABLE EN ALERTC " + localisantDebut + " --> " + localisantFin);
			}
		} else {
			LocalisationInfo.ecrireLog("LA ROUTE EST UNE ROCADE - LA RECHERCHE DES POINTS ALERTC N'EST PAS NECESSAIRE");
		}
	}

/**
 * Traitement de la fin de la route : mise à jour des troncons d'extrémité de la route
 * @param localisation Informations de la route à localiser
 */

		public void traitementFinRouteAlertc(Localisation localisation)
		throws ErreurAlertc, Exception {

			// Rebuilds the route's alertc extremities from the sorted tronçons. The ones before
			// the sorted start tronçon are taken in route order, with the last element of
			// vTronconsAvant being the first tronçon of the route. At the end, estRouteAlertc is
			// true only if distinct start and end localisants were found, and the alertc direction
			// is always reset to false.
			TriRoute triRoute = localisation.getTriRoute();
			boolean estTraiterFinRoute = LocalisationInfo.gestionFinRoute;

			// Récupération des tronçons
			Vector vTronconsAvant = triRoute.getTronconsPrecedent();
			Vector vTronconsApres = triRoute.getTronconsSuivant();
			InfoTroncon troncon = triRoute.getTronconDepart();

			// Initialisation des variables
			boolean debutTroncons = false;
			boolean finTroncons = false;

			// Vérification si aucun troncon ne précède le départ trié
			if(vTronconsAvant.size() == 0){
				debutTroncons = true;
			}

			// Vérification si aucun troncon ne suit le départ trié
			if(vTronconsApres.size() == 0){
				finTroncons = true;
			}

			LocalisationInfo.ecrireLog("!--> Traitement de la fin de la route -- " + troncon.getIdgdf());

			// Récupération du premier tronçon de la route et de ses distances alertc (colonne 9)
			InfoTroncon tronconDebut = null;
			Vector abscissesDebut = null;
			String abscisseDebut = "0";
			int longueurDebut = 0;
			// For the start, the target abscissa is "0" with length 0 on a forward tronçon. On a
			// reversed tronçon it is column 4 and the tronçon length, because the route starts at
			// the tronçon's far end.
			if (!debutTroncons){
				// Le premier tronçon de la route est antérieur au tronçon du départ trié
				tronconDebut = (InfoTroncon)vTronconsAvant.get(vTronconsAvant.size()-1);
				abscissesDebut = tronconDebut.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);
				if (!tronconDebut.estInverse()){
					abscisseDebut = "0";
					longueurDebut = 0;
				} else {
					abscisseDebut = tronconDebut.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
					longueurDebut = tronconDebut.getLongueur();
				}

			} else{
				// Sinon le premier tronçon de la route est le départ trié
				abscissesDebut = troncon.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);
				if (!troncon.estInverse()){
					tronconDebut = troncon;
					abscisseDebut = "0";
					longueurDebut = 0;
				} else {
					abscisseDebut = troncon.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
					longueurDebut = troncon.getLongueur();
					tronconDebut = troncon;
				}
			}

			LocalisationInfo.ecrireLog("+--> Init fin de route OK - " + tronconDebut.getIdgdf() + " -- " + tronconDebut.getNum());

			boolean existeAlertc = abscissesDebut.size() != 0;
			double distanceDebutMin = Double.MAX_VALUE;
			String localisantDebut = null;
			Vector localisantsDebut = null;
			InfoTroncon tmp = null;

			// Vérification si il y'a un point alertc sur le tronçon de début
			if(existeAlertc){
				// Si oui recherche de ce point alertc
				LocalisationInfo.ecrireLog("+--> Premier troncon alertc");
				// Vérification où est placé le point alertc sur le tronçon de début
				boolean	bonAlertc = false;
				int iloc = -1;
				int pos = -1;
				// Scans the column-9 distances for the smallest one. It stops early if a distance
				// equals longueurDebut, meaning a point already sits at the route start. Strict <
				// keeps the first of equal minima. Example: ["40","12","12"] with longueurDebut 0
				// selects index 1.
				while(!bonAlertc && iloc < abscissesDebut.size() - 1)
				{
					iloc += 1;
					double tmpDistance = Double.parseDouble((String)abscissesDebut.get(iloc));
					if (tmpDistance < distanceDebutMin){
						if (tmpDistance == longueurDebut){
							bonAlertc = true;
							pos = iloc;
						} else {
							distanceDebutMin = tmpDistance;
							pos = iloc;
						}
					}
				}
				LocalisationInfo.ecrireLog("+--> Recherche distance premier troncon alertc ok " + bonAlertc);

				// Ajout du localisant alertc le plus proche du début du tronçon
				if (pos != -1){
					// Column 8 holds the localisants, in the same order as the column-9 distances,
					// so pos indexes both lists.
					localisantsDebut = tronconDebut.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
					localisantDebut = (String)localisantsDebut.get(pos);
				}

				if (estTraiterFinRoute){
					if (!bonAlertc) {
						// Affectation à la route du point alertc le plus proche du début de la route
						if (pos != -1){
							miseAJourDistanceAlertc(tronconDebut, pos, abscissesDebut, abscisseDebut);
							LocalisationInfo.ecrireLog("!--> Le troncon a été mis à jour - Fin de route gérée - Aucun troncon avant");
						} else{
							LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " + tronconDebut.getIdgdf() + "  #  " + tronconDebut.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
						}
					} else {
						LocalisationInfo.ecrireLog("+--> La route a un point alertc bien place au debut de la route");
					}
				}
			} else {
				// Sinon recherche du dernier point alertc précédent le tronçon de début
				int longueurVTronconsAvant = vTronconsAvant.size();

				LocalisationInfo.ecrireLog("+--> Premier troncon non alertc " + longueurVTronconsAvant);
				// Walks vTronconsAvant backwards from the second-to-last element. The last element
				// is the start tronçon already tested, and element 0 is never examined because the
				// loop stops at index > 0.
				if (longueurVTronconsAvant > 1){
					int index = longueurVTronconsAvant - 1;
					tmp = null;
					// Tant que tous les tronçons précédents n'ont pas été vérifiés et qu'il n'y a pas encore de point alertc trouvé
					while (index > 0 && !existeAlertc){
						index -= 1;
						tmp = (InfoTroncon)vTronconsAvant.get(index);
						LocalisationInfo.ecrireLog("+--> Num troncon tmp " + tmp.getNum() + " -- " + tmp.getIdgdf());
						abscissesDebut = tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

						//Vérification si le tronçon contient un ou plusieurs localisants alertc
						if(abscissesDebut.size() != 0){
							existeAlertc = true;
						} else {
							existeAlertc = false;
						}
					}
				} else {
					tmp = null;
				}
				// Vérification si au moins un point alertc précédent a été trouvé
				if(existeAlertc){
					LocalisationInfo.ecrireLog("+--> Troncon avant alertc trouve " + abscissesDebut.size());
					int iloc = -1;
					int ilocMax = -1;
					while(iloc < abscissesDebut.size() - 1){
						iloc += 1;
						LocalisationInfo.ecrireLog("+--> Distance alertc tmp # " + (String)abscissesDebut.get(iloc));
						double tmpDistance = Double.parseDouble((String)abscissesDebut.get(iloc));
						if (tmpDistance < distanceDebutMin)
						{
							ilocMax = iloc;
							distanceDebutMin = tmpDistance;
						}
					}

					// Ajout du localisant alertc le plus proche du début de la route
					LocalisationInfo.ecrireLog("+--> Recherche distance alertc ok ");
					if (ilocMax != -1){
						localisantsDebut = tmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
						localisantDebut = (String)localisantsDebut.get(ilocMax);
					}

					if (estTraiterFinRoute){
						if (ilocMax != -1){
								// Affectation à la route du point alertc le plus proche du début de la route
								miseAJourDonneesAlertcTroncon(tronconDebut, (String)localisantsDebut.get(ilocMax), abscisseDebut);

								// Suppression de ce point alertc des referentiels du tronçon le contenant
								abscissesDebut.remove(ilocMax);
								localisantsDebut.remove(ilocMax);

								// Mise à jour des données de ce tronçon
								miseAJourDistanceAlertc(tmp, abscissesDebut, localisantsDebut);
								LocalisationInfo.ecrireLog("!--> Le troncon a été mis à jour - " + tmp.getIdgdf() + " Fin de route gérée - Troncon avant " + tmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC));
						} else{
							LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " + tronconDebut.getIdgdf() + "  #  " + tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
						}
					}
				} else {
					// Sinon recherche d'un point alertc le long du tronçon de départ trié
					LocalisationInfo.ecrireLog("+--> Traitement du troncon selectionne");
					// The sorted start tronçon is tested here only when other tronçons precede it.
					// When none do, it was already the start tronçon examined above.
					if (longueurVTronconsAvant != 0){
						abscissesDebut = troncon.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);
						if(abscissesDebut.size() != 0){
							existeAlertc = true;
						} else {
							existeAlertc = false;
						}
					}

					LocalisationInfo.ecrireLog("+--> Recherche distance alertc sur le troncon selectionne " + existeAlertc);

					// Si la route a des points alertc sur le tronçon du départ trié
					if(existeAlertc){
						LocalisationInfo.ecrireLog("+--> Troncon selectionne alertc");
						int iloc = -1;
						int pos2 = -1;
						while(iloc < abscissesDebut.size() - 1){
							iloc += 1;
	 						double tmpDistance = Double.parseDouble((String)abscissesDebut.get(iloc));
							if (tmpDistance < distanceDebutMin){
								pos2 = iloc;
								distanceDebutMin = tmpDistance;
							}
						}

						// Ajout du localisant alertc le plus proche du début de la route
						if (pos2 != -1){
							localisantsDebut = troncon.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
							localisantDebut = (String)localisantsDebut.get(pos2);
						}

						if (estTraiterFinRoute){
							// Affectation à la route du point alertc le plus proche du début de la route
							if (pos2 != -1){
									miseAJourDonneesAlertcTroncon(tronconDebut, (String)localisantsDebut.get(pos2), abscisseDebut);

									// Suppression de ce point alertc des referentiels du tronçon le contenant
									abscissesDebut.remove(pos2);
									localisantsDebut.remove(pos2);

									// Mise à jour des données de ce tronçon
									miseAJourDistanceAlertc(troncon, abscissesDebut, localisantsDebut);
									LocalisationInfo.ecrireLog("!--> Le troncon a été mis à jour - Fin de route gérée - Troncon selectionne " + troncon.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " -- " + troncon.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
								} else {
									LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " + tmp.getIdgdf() + "  #  " + tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
								}
							}

						}
					else {
						// Sinon recherche d'un point alertc sur un tronçon contenu dans la partie après le départ trié
						int longueurVTronconsApres = vTronconsApres.size();
						LocalisationInfo.ecrireLog("+--> Troncon selectionne non alertc " + longueurVTronconsApres);
						if (longueurVTronconsApres > 0){
							int iloc = -1;
							tmp = null;
							// Tant que tous les tronçons postérieurs n'ont pas été vérifiés et qu'il n'y a pas encore de point alertc trouvé
							while (iloc < longueurVTronconsApres - 1 && !existeAlertc){
								 iloc += 1;
								 tmp = (InfoTroncon)vTronconsApres.get(iloc);

								 abscissesDebut = tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

								//Vérification si le tronçon contient un ou plusieurs localisants alertc
								if(abscissesDebut.size() != 0){
									existeAlertc = true;
								} else {
									existeAlertc = false;
								}
							}

							// Vérification si au moins un point alertc postérieur a été trouvé
							if (existeAlertc){
								LocalisationInfo.ecrireLog("+--> Troncon suivant alertc OK");
								iloc = -1;
								int pos3 = -1;

								while(iloc < abscissesDebut.size() - 1){
									iloc += 1;
			 						double tmpDistance = Double.parseDouble((String)abscissesDebut.get(iloc));
									if (tmpDistance < distanceDebutMin){
										pos3 = iloc;
										distanceDebutMin = tmpDistance;
									}
								}

								// Ajout du localisant alertc le plus proche du début de la route
								if (pos3 != -1){
									localisantsDebut = tmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
									localisantDebut = (String)localisantsDebut.get(pos3);
								}

								if (estTraiterFinRoute){
									if (pos3 != -1){
										miseAJourDonneesAlertcTroncon(tronconDebut, (String)localisantsDebut.get(pos3), abscisseDebut);

										// Suppression de ce point alertc des referentiels du tronçon le contenant
										abscissesDebut.remove(pos3);
										localisantsDebut.remove(pos3);

										// Mise à jour du premier troncon postérieur au départ trié contenant un point alertc
										miseAJourDistanceAlertc(tmp, abscissesDebut, localisantsDebut);
										LocalisationInfo.ecrireLog("!--> Le troncon a été mis à jour - Fin de route gérée - Troncon apres " + tmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " -- " + tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
										LocalisationInfo.ecrireLog("!--> Troncon debut apres " + tronconDebut.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " -- " + tronconDebut.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
									} else{
										LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " + tmp.getIdgdf() + "  #  " + tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
									}
								}
							} else {
								LocalisationInfo.ecrireLog("#--> ERREUR ALERTC DEBUT ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " + tronconDebut.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN POINT ALERTC");
							}
						} else{
							LocalisationInfo.ecrireLog("#--> ERREUR ALERTC DEBUT ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " + tronconDebut.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN POINT ALERTC");
						}
					}
				}
			}

			// Récupération du dernier troncon de la route et de ses distances alertc
			LocalisationInfo.ecrireLog("+--> Nb troncon suivant " + vTronconsApres.size());
			InfoTroncon tronconFin = null;
			Vector abscissesFin = null;
			String abscisseFin = "0";
			int longueurFin = 0;
			// For the end, the abscissa is reversed relative to the start. A forward tronçon ends
			// at column 4 with its full length, and a reversed one ends at "0".
			if (!finTroncons){
				tronconFin = (InfoTroncon)vTronconsApres.get(vTronconsApres.size()-1);
				abscissesFin = tronconFin.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);
				if (!tronconFin.estInverse()){
					abscisseFin = tronconFin.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
					longueurFin = tronconFin.getLongueur();
				} else {
					abscisseFin = "0";
					longueurFin = 0;
				}
			} else{
				abscissesFin = troncon.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);
				if (!troncon.estInverse()){
					abscisseFin = troncon.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
					longueurFin = troncon.getLongueur();
					tronconFin = troncon;
				} else {
					tronconFin = troncon;
					abscisseFin = "0";
					longueurFin = 0;
				}
			}

			existeAlertc = abscissesFin.size() != 0;
			double distanceFinMax = -1;
			String localisantFin = null;
			Vector localisantsFin = null;

			// Vérification si il y'a un point alertc sur le tronçon de fin
			if(existeAlertc){
				// Si oui recherche de ce point alertc
				LocalisationInfo.ecrireLog("+--> Le dernier troncon est alertc");
				// Vérification où est placé le point alertc sur le tronçon de fin
				boolean bonAlertc = false;
				int iloc = -1;
				int pos = -1;
				// The maximum search starts at -1, so any non-negative distance qualifies. It
				// stops early when a distance equals longueurFin.
				while(!bonAlertc && iloc < abscissesFin.size() - 1)
				{
					iloc += 1;
					double tmpDistance = Double.parseDouble((String)abscissesFin.get(iloc));
					if (tmpDistance > distanceFinMax){
						if (tmpDistance == longueurFin){
							bonAlertc = true;
							pos = iloc;
						} else {
							distanceFinMax = tmpDistance;
							pos = iloc;
						}
					}
				}

				// Ajout du localisant alertc le plus proche de la fin du tronçon de fin
				if (pos != -1){
					localisantFin = (String)tronconFin.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC).get(pos);
				}

				if (estTraiterFinRoute){
					if (!bonAlertc) {
						// Affectation à la route du point alertc le plus proche de la fin de la route
						if (pos != -1){
							miseAJourDistanceAlertc(tronconFin, pos, abscissesFin, abscisseFin);
							LocalisationInfo.ecrireLog("!--> Le troncon a été mis à jour - Fin de route gérée - Aucun troncon avant");
						}else{
							LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " + tronconFin.getIdgdf() + "  #  " + tronconFin.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
						}
					}else{
						LocalisationInfo.ecrireLog("+--> La route a un point alertc bien place à la fin de la route");
					}
				}
			}
			else{
				// Sinon recherche du dernier point alertc précédent le tronçon de fin
				LocalisationInfo.ecrireLog("+--> Le dernier troncon n'est pas alertc");
				int longueurVTronconsApres = vTronconsApres.size();
				if (longueurVTronconsApres > 1){
					int index = longueurVTronconsApres - 1;
					tmp = null;
					// Tant que tous les tronçons postérieurs n'ont pas été vérifiés et qu'il n'y a pas encore de point alertc trouvé
					while (index > 0 && !existeAlertc){
						index -= 1;
						tmp = (InfoTroncon)vTronconsApres.get(index);
						abscissesFin = tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

						//Vérification si le tronçon contient un ou plusieurs localisants alertc
						if(abscissesFin.size() != 0){
							existeAlertc = true;
						} else {
							existeAlertc = false;
						}
					}
				} else {
					tmp = null;
					existeAlertc = false;
				}

				// Vérification si au moins un point alertc postérieur a été trouvé
				if(existeAlertc){
					int iloc = -1;
					int pos = -1;

					while(iloc < abscissesFin.size() - 1){
						iloc += 1;
	 					double tmpDistance = Double.parseDouble((String)abscissesFin.get(iloc));
						if (tmpDistance > distanceFinMax){
							pos = iloc;
							distanceFinMax = tmpDistance;
						}
					}

					// Ajout du localisant alertc le plus proche de la fin de la route
					if (pos != -1){
						localisantsFin = tmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
						localisantFin = (String)localisantsFin.get(pos);
					}

					if (estTraiterFinRoute){
						if (pos != -1){
							miseAJourDonneesAlertcTroncon(tronconFin, (String)localisantsFin.get(pos), abscisseFin);
							// Suppression de ce point alertc des referentiels du tronçon le contenant
							abscissesFin.remove(pos);
							localisantsFin.remove(pos);

							// Mise à jour du premier tronçon avant le tronçon de fin contenant un point alertc
 							miseAJourDistanceAlertc(tmp, abscissesFin, localisantsFin);
							LocalisationInfo.ecrireLog("!--> Le troncon a été mis à jour - Fin de route gérée - Troncon avant " + tmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC));
						} else{
							LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " + tmp.getIdgdf() + "  #  " + tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
						}
					}

				} else{
					// Sinon recherche d'un point alertc le long du tronçon de départ trié
					if (longueurVTronconsApres != 0){
						abscissesFin = troncon.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);
						if(abscissesFin.size() != 0){
							existeAlertc = true;
						} else {
							existeAlertc = false;
						}
					} else {
						existeAlertc = false;
					}

					// Si la route a des points alertc sur le tronçon du départ trié
					if(existeAlertc){
						int iloc = -1;
						int pos = -1;

						while(iloc < abscissesFin.size() - 1){
							iloc += 1;
	 						double tmpDistance = Double.parseDouble((String)abscissesFin.get(iloc));
							if (tmpDistance > distanceFinMax){
								pos = iloc;
								distanceFinMax = tmpDistance;
							}
						}

						// Ajout du localisant alertc le plus proche de la fin de la route
						if (pos != -1){
							localisantsFin = troncon.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
							localisantFin = (String)localisantsFin.get(pos);
						}

						if (estTraiterFinRoute){
							if (pos != -1){
								miseAJourDonneesAlertcTroncon(tronconFin, (String)localisantsFin.get(pos), abscisseFin);

								// Suppression de ce point alertc des referentiels du tronçon le contenant
								abscissesFin.remove(pos);
								localisantsFin.remove(pos);

								// Mise à jour du troncon de départ trié
								miseAJourDistanceAlertc(troncon, abscissesFin, localisantsFin);
								LocalisationInfo.ecrireLog("!--> Le troncon a été mis à jour - Fin de route gérée - Troncon selectionne " + tronconFin.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC));
							} else {
									LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " + tmp.getIdgdf() + "  #  " + tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
							}
						}
					} else{
						// Sinon recherche d'un point alertc sur un tronçon contenu dans la partie avant le départ trié
						int longueurVTronconsAvant = vTronconsAvant.size();
						if (longueurVTronconsAvant > 0){
							tmp = null;
							int iloc3 = -1;
							// Tant que tous les tronçons précédents n'ont pas été vérifiés et qu'il n'y a pas encore de point alertc trouvé
							while (iloc3 < longueurVTronconsAvant - 1 && !existeAlertc){
								 iloc3 += 1;
								 tmp = (InfoTroncon)vTronconsAvant.get(iloc3);

								//Vérification si le tronçon contient un ou plusieurs localisants alertc
								abscissesFin = tmp.getReferentiels(LocalisationInfo.CHAMP_DISTANCE_ALERTC);
								if(abscissesFin.size() != 0){
									existeAlertc = true;
								} else {
									existeAlertc = false;
								}
							}

							// Vérification si au moins un point alertc précédent la route a été trouvé
							if (existeAlertc){
								int iloc = -1;
								int pos = -1;

								while(iloc < abscissesFin.size() - 1){
									iloc += 1;
									double tmpDistance = Double.parseDouble((String)abscissesFin.get(iloc));
									if (tmpDistance > distanceFinMax){
										pos = iloc;
										distanceFinMax = tmpDistance;
									}
								}

								// Ajout du localisant alertc le plus proche de la fin de la route
								if (pos != -1){
									localisantsFin = tmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
									localisantFin = (String)localisantsFin.get(pos);
								}

								if (estTraiterFinRoute){
									if (pos != -1){
										miseAJourDonneesAlertcTroncon(tronconFin, (String)localisantsFin.get(pos), abscisseFin);
										// Suppression de ce point alertc des referentiels du tronçon le contenant
										abscissesFin.remove(pos);
										localisantsFin.remove(pos);

										// Mise à jour du tronçon contenant ce point alertc
										miseAJourDistanceAlertc(tmp, abscissesFin, localisantsFin);
										LocalisationInfo.ecrireLog("!--> Le troncon a été mis à jour - Fin de route gérée - Troncon apres " + tmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " -- " + tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
										LocalisationInfo.ecrireLog("!--> Troncon fin apres " + tronconFin.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " -- " + tronconFin.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
									} else{
										LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " + tmp.getIdgdf() + "  #  " + tmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
									}
								}
							} else{
								LocalisationInfo.ecrireLog("#--> ERREUR ALERTC FIN ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " + tronconFin.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN POINT ALERTC");
							}
						} else{
							LocalisationInfo.ecrireLog("#--> ERREUR ALERTC FIN ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " + tronconFin.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN POINT ALERTC");
						}
					}
				}
			}

			// Vérification que des localisants alertc de début et de fin de route ont été trouvés
			boolean estRouteAlertc = false;
			if (localisantDebut != null && localisantFin != null){
				try{
					LocalisationInfo.ecrireLog("+--> Localisants alertc " + localisantDebut + " --- " + localisantFin);
					LocalisantAlertc alertcDebut = new LocalisantAlertc(localisantDebut, null);
					LocalisantAlertc alertcFin = new LocalisantAlertc(localisantFin, null);
					LocalisationInfo.ecrireLog("+--> Localisants alertc " + alertcDebut + " --- " + alertcFin);

					// La route est alertc si ses localisants de début et de fin sont différents
					if(alertcDebut.getEntiteAlertc().getLocalisant()
					        != alertcFin.getEntiteAlertc().getLocalisant())
					{
				        LocalisationInfo.ecrireLog("+--> Sens Alertc Route " + estRouteAlertc);
						estRouteAlertc = true;
					}
				}
				catch(Exception e2)
				{
					LocalisationInfo.ecrireLog("#--> ERREUR SENS ALERTC FIN " + e2.toString());
					estRouteAlertc = false;
				}
			}

			LocalisationInfo.ecrireLog("!--> Traitement terminé <--!");

			localisation.setEstRouteAlertc(estRouteAlertc);
			localisation.getSens().setSensRouteAlertcOk(false);
		}


/**
 * Traitement de la fin de la route : mise à jour des troncons d'extrémité de la route
 * @param localisation Informations de la route à localiser
 */

			public void traitementFinRoutePrpk(Localisation localisation)
			throws ErreurPR, Exception {

				// Adjusts the prpk extremities so that PR data covers the whole route. When a
				// tronçon's nearest PR is not at its edge, a virtual PR one step away is added at
				// the edge, or an existing PR 0 is moved there. Direction comes from
				// sensRoutePrpkOk, so gestionSensPrpk must run first.
				if (localisation != null) {

					// Récupération des données dont on aura besoin
					TriRoute triRoute = localisation.getTriRoute();

					if (triRoute == null) {
						throw new ErreurPR("#--> LE TRI N'A PAS ETE INITIALISE # TRAITEMENT FIN DE ROUTE PR IMPOSSIBLE");
					} else {
						Vector vTronconsAvant = triRoute.getTronconsPrecedent();
						Vector vTronconsApres = triRoute.getTronconsSuivant();
						InfoTroncon troncon = triRoute.getTronconDepart();

						// Initialisation des variables
						boolean debutTroncons = false;
						boolean finTroncons = false;

						// Vérification si aucun troncon ne précède le départ trié
						if (vTronconsAvant.size() == 0) {
							debutTroncons = true;
						}

						// Vérification si aucun troncon ne suit le départ trié
						if (vTronconsApres.size() == 0) {
							finTroncons = true;
						}

						LocalisationInfo.ecrireLog("!--> Traitement de la fin de la route -- " + troncon.getIdgdf());

						// Récupération du premier troncon de la route et de ses distances prpk (colonne 7)
						InfoTroncon tronconDebut = null;
						Vector abscissesDebut = null;
						if (!debutTroncons) {
							tronconDebut = (InfoTroncon) vTronconsAvant.get(vTronconsAvant.size() - 1);
							abscissesDebut = tronconDebut.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
						} else {
							abscissesDebut = troncon.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
							tronconDebut = troncon;
						}

						LocalisationInfo.ecrireLog("+--> Init fin de route OK");

						// Vérification si il y'a un point prpk sur le tronçon de début
						boolean estPrpkGere = false;
						if (abscissesDebut.size() != 0) {
							estPrpkGere = true;
						} else {
							estPrpkGere = false;
						}

						LocalisationInfo.ecrireLog("+--> Tmp distance prpk troncon : " + abscissesDebut.size());

						InfoTroncon tronconPrDebut = null;
						int indexDebut = -1;
						boolean debPrpkGere = false;
						Vector localisantsDebut = null;
						if (estPrpkGere) {

							LocalisationInfo.ecrireLog("+--> Premier troncon prpk");
							// Vérification où est placé le point prpk sur le tronçon de début
							boolean debTrouvePrpkOk = false;
							int iloc = -1;
							double distanceDebutMin = Double.MAX_VALUE;
							// A start PR counts as well placed only at distance exactly 0.
							// Otherwise the smallest distance is kept, and debPrpkGere marks the
							// start for correction.
							while (!debTrouvePrpkOk && iloc < abscissesDebut.size() - 1) {
								iloc += 1;
								double tmpDistDouble = Double.parseDouble((String) abscissesDebut.get(iloc));
								if (tmpDistDouble < distanceDebutMin) {
									if (tmpDistDouble == 0) {
										debTrouvePrpkOk = true;
										indexDebut = iloc;
									} else {
										distanceDebutMin = tmpDistDouble;
										indexDebut = iloc;
									}
								}
							}

							LocalisationInfo.ecrireLog("+--> Recherche distance premier troncon prpk ok " + debTrouvePrpkOk);
							// Si le prpk n'est pas au début du tronçon de début de route
							if (!debTrouvePrpkOk) {
								LocalisationInfo.ecrireLog("!--> Le troncon du debut a un prpk mal place en debut de route");
								debPrpkGere = true;
							} else {
								LocalisationInfo.ecrireLog("+--> La route a un prpk bien place au debut de la route");
								debPrpkGere = false;
							}

							localisantsDebut = tronconDebut.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);
							tronconPrDebut = tronconDebut;
						} else {
							// Sinon recherche du dernier point prpk précédent le tronçon de début
							int longueurVTronconsAvant = vTronconsAvant.size();
							LocalisationInfo.ecrireLog("+--> Premier troncon non prpk " + longueurVTronconsAvant);
							if (longueurVTronconsAvant > 1) {
								int index = longueurVTronconsAvant - 1;
								tronconPrDebut = null;
								// Tant que tous les tronçons précédents n'ont pas été vérifiés et qu'il n'y a pas encore de point prpk trouvé
								while (index > 0 && !estPrpkGere) {
									index -= 1;
									tronconPrDebut = (InfoTroncon) vTronconsAvant.get(index);
									abscissesDebut = tronconPrDebut.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);

									// Vérification si le tronçon contient un ou plusieurs localisants prpk
									if (abscissesDebut.size() != 0) {
										estPrpkGere = true;
									} else {
										estPrpkGere = false;
									}
								}
							} else {
								tronconPrDebut = null;
							}
							// Vérification si au moins un point prpk précédent a été trouvé
							if (estPrpkGere) {
								LocalisationInfo.ecrireLog("+--> Troncon avant alertc trouve " + abscissesDebut.size());
								int iloc = -1;
								double distanceDebutMin = Double.MAX_VALUE;

								while (iloc < abscissesDebut.size() - 1) {
									iloc += 1;
									LocalisationInfo.ecrireLog("+--> Distance alertc tmp # " + (String) abscissesDebut.get(iloc));
									double tmpDistDouble = Double.parseDouble((String) abscissesDebut.get(iloc));
									if (tmpDistDouble < distanceDebutMin) {
										indexDebut = iloc;
										distanceDebutMin = tmpDistDouble;
									}
								}
								LocalisationInfo.ecrireLog("+--> Recherche distance prpk ok");
								localisantsDebut = tronconPrDebut.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);
								LocalisationInfo.ecrireLog("!--> Le prpk a ete trouve avant " + tronconPrDebut.getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK));
								debPrpkGere = true;
							} else {
								// Sinon recherche d'un point prpk le long du tronçon de départ trié
								LocalisationInfo.ecrireLog("+--> Traitement du troncon selectionne");
								if (longueurVTronconsAvant != 0) {
									abscissesDebut = troncon.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
									estPrpkGere = abscissesDebut.size() != 0;
								}

								LocalisationInfo.ecrireLog("+--> Recherche distance alertc sur le troncon selectionne " + estPrpkGere);

								// Si la route a des points prpk sur le tronçon du départ trié
								if (estPrpkGere) {

									LocalisationInfo.ecrireLog("+--> Troncon selectionne prpk");
									int iloc = -1;
									double distanceDebutMin = Double.MAX_VALUE;

									while (iloc < abscissesDebut.size() - 1) {
										iloc += 1;
										double tmpDistDouble = Double.parseDouble((String) abscissesDebut.get(iloc));
										if (tmpDistDouble < distanceDebutMin) {
											indexDebut = iloc;
											distanceDebutMin = tmpDistDouble;
										}
									}

									localisantsDebut = troncon.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);
									LocalisationInfo.ecrireLog("!--> Le prpk a ete trouve sur le troncon selectionne " + troncon.getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK));
									tronconPrDebut = troncon;
									debPrpkGere = true;
								} else {
									// Sinon recherche d'un point prpk sur un tronçon suivant le départ trié
									int longueurVTronconsApres = vTronconsApres.size();
									LocalisationInfo.ecrireLog("+--> Troncon selectionne non alertc " + longueurVTronconsApres);
									if (longueurVTronconsApres > 0) {
										tronconPrDebut = null;
										int index = -1;
										while (index < longueurVTronconsApres - 1 && !estPrpkGere) {
											index += 1;
											tronconPrDebut = (InfoTroncon) vTronconsApres.get(index);
											abscissesDebut = tronconPrDebut.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
											if (abscissesDebut.size() != 0) {
												estPrpkGere = true;
											} else {
												estPrpkGere = false;
											}
										}
									}

									if (estPrpkGere) {
										LocalisationInfo.ecrireLog("+--> Troncon suivant alertc OK");
										int iloc = -1;
										double distanceDebutMin = Double.MAX_VALUE;
										while (iloc < abscissesDebut.size() - 1) {
											iloc += 1;
											double tmpDistDouble = Double.parseDouble((String) abscissesDebut.get(iloc));
											if (tmpDistDouble < distanceDebutMin) {
												indexDebut = iloc;
												distanceDebutMin = tmpDistDouble;
											}
										}
										localisantsDebut = tronconPrDebut.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);
										LocalisationInfo.ecrireLog("!--> Le prpk a ete trouve apres " + tronconPrDebut.getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK));
										debPrpkGere = true;
									} else {
										// When no PR is found anywhere, every start reference is
										// cleared and indexDebut is set to -1, so the final update
										// block is skipped.
										LocalisationInfo.ecrireLog("#--> ERREUR PRPK DEBUT ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LE DEBUT DE ROUTE # " + tronconDebut.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN PRPK");
										abscissesDebut = null;
										localisantsDebut = null;
										tronconPrDebut = null;
										debPrpkGere = false;
										indexDebut = -1;
									}
								}
							}
						}

						// Récupération du dernier troncon de la route et de ses distances prpk
						LocalisationInfo.ecrireLog("+--> Traitement du dernier prpk");
						InfoTroncon tronconFin = null;
						Vector abscissesFin = null;
						if (!finTroncons) {
							tronconFin = (InfoTroncon) vTronconsApres.get(vTronconsApres.size() - 1);
							abscissesFin = tronconFin.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
						} else {
							abscissesFin = troncon.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
							tronconFin = troncon;
						}

						double longueurTroncon = tronconFin.getLongueur();

						if (abscissesFin.size() != 0) {
							estPrpkGere = true;
						} else {
							estPrpkGere = false;
						}

						InfoTroncon tronconPrFin = null;
						boolean finPrpkGere = false;
						int indexFin = -1;
						Vector localisantsFin = null;

						// Vérification si il y'a un point prpk sur le tronçon de fin
						if (estPrpkGere) {
							LocalisationInfo.ecrireLog("+--> Le dernier troncon est prpk");
							LocalisationInfo.ecrireLog("+--> tronconfin " + tronconFin.getValeur(LocalisationInfo.CHAMP_DISTANCE_PRPK));
							// Vérification où est placé le point prpk sur le tronçon de fin
							double distanceFinMax = -1;
							int iloc = -1;
							boolean bonPrpk = false;
							// An end PR counts as well placed when its distance equals the length
							// of tronconFin. Otherwise the largest distance is kept.
							while (!bonPrpk && iloc < abscissesFin.size() - 1) {
								iloc += 1;
								double tmpDistDouble = Double.parseDouble((String) abscissesFin.get(iloc));
								LocalisationInfo.ecrireLog("+--> tmpDistance " + tmpDistDouble + " -- dist sel " + distanceFinMax);
								if (tmpDistDouble > distanceFinMax) {
									if (tmpDistDouble != longueurTroncon) {
										distanceFinMax = tmpDistDouble;
										indexFin = iloc;
									} else {
										indexFin = iloc;
										bonPrpk = true;
									}
								}
							}
							LocalisationInfo.ecrireLog("+--> iloc " + indexFin);
							if (!bonPrpk) {
								LocalisationInfo.ecrireLog("+--> Il y a un point sur le troncon de fin");
								finPrpkGere = true;
							} else {
								LocalisationInfo.ecrireLog("+--> La route a un point alertc bien place à la fin de la route");
								finPrpkGere = false;
							}

							localisantsFin = tronconFin.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);
							LocalisationInfo.ecrireLog("+--> Test");
							tronconPrFin = tronconFin;

						} else {
							// Sinon recherche du dernier point prpk précédent le tronçon de fin
							LocalisationInfo.ecrireLog("+--> Le dernier troncon n'est pas prpk");
							int longueurVTronconsApres = vTronconsApres.size();
							if (longueurVTronconsApres > 1) {
								int index = longueurVTronconsApres - 1;
								tronconPrFin = null;
								// Tant que tous les tronçons suivants n'ont pas été vérifiés et qu'il n'y a pas encore de point prpk trouvé
								while (index > 0 && !estPrpkGere) {
									index -= 1;
									tronconPrFin = (InfoTroncon) vTronconsApres.get(index);
									abscissesFin = tronconPrFin.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);

									// Vérification si le tronçon contient un ou plusieurs localisants prpk
									if (abscissesFin.size() != 0) {
										estPrpkGere = true;
									} else {
										estPrpkGere = false;
									}
								}
							} else {
								tronconPrFin = null;
								estPrpkGere = false;
							}

							if (estPrpkGere) {
								int iloc = -1;
								double distanceFinMax = -1;

								while (iloc < abscissesFin.size() - 1) {
									iloc += 1;
									double tmpDistDouble = Double.parseDouble((String) abscissesFin.get(iloc));
									if (tmpDistDouble > distanceFinMax) {
										indexFin = iloc;
										distanceFinMax = tmpDistDouble;
									}
								}

								localisantsFin = tronconPrFin.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);
								LocalisationInfo.ecrireLog("!--> Le troncon contenant le prpk de fin a ete trouve apres " + tronconPrFin.getIdgdf());
								finPrpkGere = true;
							} else {

								LocalisationInfo.ecrireLog("+--> Recherche si il y a un prpk sur le troncon selectionne ");
								if (longueurVTronconsApres != 0) {
									abscissesFin = troncon.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
									if (abscissesFin.size() != 0) {
										estPrpkGere = true;
									} else {
										estPrpkGere = false;
									}
								} else {
									estPrpkGere = false;
								}
								if (!estPrpkGere) {
									// Recherche d'un point prpk sur un tronçon précédent le départ trié
									int longueurVTronconsAvant = vTronconsAvant.size();
									if (longueurVTronconsAvant > 0) {
										tronconPrFin = null;
										int y = -1;

										while (y < longueurVTronconsAvant - 1 && !estPrpkGere) {
											y += 1;
											tronconPrFin = (InfoTroncon) vTronconsAvant.get(y);
											abscissesFin = tronconPrFin.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);

											// Vérification si le tronçon contient un ou plusieurs localisants prpk
											if (abscissesFin.size() != 0) {
												estPrpkGere = true;
											} else {
												estPrpkGere = false;
											}
										}
									}

									if (estPrpkGere) {
										int a = -1;
										double longueurMax = -1;

										while (a < abscissesFin.size() - 1) {
											a += 1;
											double tmpDistDouble = Double.parseDouble((String) abscissesFin.get(a));
											if (tmpDistDouble > longueurMax) {
												indexFin = a;
												longueurMax = tmpDistDouble;
											}
										}

										localisantsFin = tronconPrFin.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);
										LocalisationInfo.ecrireLog("!--> Le troncon contenant le prpk de fin a ete trouve avant " + tronconPrFin.getIdgdf());
										finPrpkGere = true;
									} else {
										LocalisationInfo.ecrireLog("#--> ERREUR PRPK FIN ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " + tronconFin.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN PRPK");
										localisantsFin = null;
										tronconPrFin = null;
										abscissesFin = null;
										finPrpkGere = false;
										indexFin = -1;
									}
								} else {
									LocalisationInfo.ecrireLog("+--> Recherche du prpk de fin sur le troncon selectionne "+ abscissesFin.size());
									// Recherche d'un point prpk le long du tronçon du départ trié
									int o = -1;
									double distanceMaxFin = -1;
									while (o < abscissesFin.size() - 1) {
										o += 1;
										double tmpDistDouble = Double.parseDouble((String) abscissesFin.get(o));
										if (tmpDistDouble > distanceMaxFin) {
											indexFin = o;
											distanceMaxFin = tmpDistDouble;
										}
									}
									LocalisationInfo.ecrireLog("+--> Indice " + indexFin + " -- " + distanceMaxFin);
									localisantsFin = troncon.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);
									LocalisationInfo.ecrireLog("!--> Le troncon contenant le prpk de fin a ete trouve sur le troncon selectionne " + troncon.getIdgdf());
									tronconPrFin = troncon;
									finPrpkGere = true;
								}
							}
						}

						// Vérification que des localisants prpk de début et de fin de route ont été trouvés
						if (indexDebut != -1 && indexFin != -1) {
							EntitePr ePrDebut = null;
							EntitePr ePrFin = null;

							try {
								if (indexDebut != -1) {
									ePrDebut = new EntitePr((String) localisantsDebut.get(indexDebut));
								}
							} catch (Exception e) {
								throw new ErreurPR("#--> ERREUR OBTENTION PRPK DEBUT # " + e.toString());
							}

							try {
								if (indexFin != -1) {
									ePrFin = new EntitePr((String) localisantsFin.get(indexFin));
								}
							} catch (Exception e) {
								throw new ErreurPR("#--> ERREUR OBTENTION PRPK FIN # " + e.toString());
							}

							LocalisationInfo.ecrireLog("!--> Affichage des prpk de début et de fin de route avant ! " + ePrDebut + " --- " + ePrFin);
							if (ePrDebut == null || ePrDebut.estNulle() ||
							ePrFin == null || ePrFin.estNulle()) {
								throw new ErreurPR("#--> ERREUR PR # " + ePrDebut + " -- " + ePrFin);
							} else {
								String decimale = "0";
								if (localisation.getSens().getSensRoutePrpkOk()) {
									LocalisationInfo.ecrireLog("!--> Le sens des prpk est le meme que celui de la route");
									// Le sens des points pr est le même que le sens des points ref de la route
									// Gestion de début de route
									if (debPrpkGere) {
										decimale = "0";
										// The start abscissa is "0", or column 4 when the first
										// tronçon is reversed.
										if (tronconDebut.estInverse()) {
											decimale = tronconDebut.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
										}

										// Vérification si le prpk a été trouvé sur le premier troncon ou sur un autre
										if (tronconDebut.equals(tronconPrDebut)) {
											if (ePrDebut.getPr() > 0) {
												// Création d'un prpk virtuel au début du premier troncon
												ePrDebut.setPr(ePrDebut.getPr() - 1);
												abscissesDebut.add(decimale);
												localisantsDebut.add(ePrDebut.toString());

												miseAJourDistancePrpk(tronconDebut, abscissesDebut, localisantsDebut);
											} else {
												miseAJourDistancePrpk(tronconDebut, indexDebut, abscissesDebut, decimale);
											}
										} else {
											// Le premier prpk a été trouvé sur un autre troncon
											if (ePrDebut.getPr() > 0) {
												ePrDebut.setPr(ePrDebut.getPr() - 1);
											} else {
												ePrDebut.setPr(0);
												abscissesDebut.remove(indexDebut);
												localisantsDebut.remove(indexDebut);
												miseAJourDistancePrpk(tronconPrDebut, abscissesDebut, localisantsDebut);
											}

											// Mise à jour du premier troncon de la route
											miseAJourDonneesPrpkTroncon(tronconDebut, ePrDebut.toString(), decimale);
										}

										LocalisationInfo.ecrireLog("!--> Le premier troncon a ete mis à jour - la gestion des prpk est désormais effective sur toute la route : PR " + ePrDebut);
									} else {
										LocalisationInfo.ecrireLog("!--> Gestion debut de route prpk ok : PR " + ePrDebut + " bien place");
									}

									// Gestion de fin de route
									// Si la route est à sens variable et que la création de pr virtuels est autorisée
									if (triRoute.estASensVariable() && LocalisationInfo.creationPrVirtuelFinRouteSensVariable) {
										LocalisationInfo.ecrireLog("+--> Gestion des pr sur les routes à double sens prfin");
										decimale = "0";
										if (!tronconFin.estInverse()) {
											decimale = tronconFin.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
										}

										if (finPrpkGere) {
											if (tronconFin.equals(tronconPrFin)) {
												LocalisationInfo.ecrireLog("+--> Dernier prpk sur troncon fin");
												if (ePrFin.getPr() > 0) {
													// Création d'un prpk virtuel à la fin du dernier troncon
													ePrFin.setPr(ePrFin.getPr() + 1);
													abscissesFin.add(decimale);
													localisantsFin.add(ePrFin.toString());

													miseAJourDistancePrpk(tronconFin, abscissesFin, localisantsFin);
												} else {
													miseAJourDistancePrpk(tronconFin, indexFin, abscissesFin, decimale);
												}
											} else {
												// Le dernier prpk a été trouvé sur un autre troncon
												LocalisationInfo.ecrireLog("+--> Dernier prpk sur autre troncon");
												if (ePrFin.getPr() > 0) {
													ePrFin.setPr(ePrFin.getPr() + 1);
												} else {
													ePrFin.setPr(0);
													abscissesFin.remove(indexFin);
													localisantsFin.remove(indexFin);
													miseAJourDistancePrpk(tronconPrFin, abscissesFin, localisantsFin);
												}

												// Mise à jour du dernier troncon de la route
												miseAJourDonneesPrpkTroncon(tronconFin, String.valueOf(ePrFin), decimale);
											}

											LocalisationInfo.ecrireLog("!--> Le dernier troncon a ete mis à jour - la gestion des prpk est désormais effective sur toute la route : PR " + ePrFin);
										} else {
											LocalisationInfo.ecrireLog("!--> Gestion fin de route prpk ok : PR " + ePrFin + " bien place");
										}
									}
								} else {
									// Le sens des points pr est inverse au sens des points ref de la route
									LocalisationInfo.ecrireLog("!--> Le sens des prpk est inverse a celui de la route");

									// Gestion de fin de route
									decimale = "0";
									if (!tronconFin.estInverse()) {
										decimale = tronconFin.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
									}

									if (finPrpkGere) {

										if (tronconFin.equals(tronconPrFin)) {
											LocalisationInfo.ecrireLog("+--> Dernier prpk sur troncon fin");
											if (ePrFin.getPr() > 0) {
												// Création d'un prpk virtuel à la fin du dernier troncon
												ePrFin.setPr(ePrFin.getPr() - 1);
												abscissesFin.add(decimale);
												localisantsFin.add(String.valueOf(ePrFin));

												miseAJourDistancePrpk(tronconFin, abscissesFin, localisantsFin);
											} else {
												miseAJourDistancePrpk(tronconFin, indexFin, abscissesFin, decimale);
											}
										} else {
											// Le dernier prpk a été trouvé sur un autre troncon
											LocalisationInfo.ecrireLog("+--> Dernier prpk sur autre troncon");
											if (ePrFin.getPr() > 0) {
												ePrFin.setPr(ePrFin.getPr() - 1);
											} else {
												ePrFin.setPr(0);
												abscissesFin.remove(indexFin);
												localisantsFin.remove(indexFin);
												miseAJourDistancePrpk(tronconPrFin, abscissesFin, localisantsFin);
											}

											// Mise à jour du dernier troncon de la route
											miseAJourDonneesPrpkTroncon(tronconFin, ePrFin.toString(), decimale);
										}
										LocalisationInfo.ecrireLog("!--> Le dernier troncon a ete mis à jour - la gestion des prpk est désormais effective sur toute la route : PR " + ePrFin);
									} else {
										LocalisationInfo.ecrireLog("!--> Gestion fin de route prpk ok : PR " + ePrFin + " bien place");
									}

									// Gestion du début de route
									// Si la route est à sens variable et que la création de pr virtuels est autorisée
									if (triRoute.estASensVariable() && LocalisationInfo.creationPrVirtuelFinRouteSensVariable) {
										LocalisationInfo.ecrireLog("+--> Gestion des pr sur les routes à double sens prdeb");
										decimale = "0";
										if (tronconDebut.estInverse()) {
											decimale = tronconDebut.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
										}

										if (debPrpkGere) {
											if (tronconDebut.equals(tronconPrDebut)) {
												if (ePrDebut.getPr() > 0) {
													// Création d'un prpk virtuel au début du premier troncon
													ePrDebut.setPr(ePrDebut.getPr() + 1);
													abscissesDebut.add(decimale);
													localisantsDebut.add(ePrDebut.toString());

													miseAJourDistancePrpk(tronconDebut, abscissesDebut, localisantsDebut);
												} else {
													miseAJourDistancePrpk(tronconDebut, indexDebut, abscissesDebut, decimale);
												}
											} else {
												// Le premier prpk a été trouvé sur un autre troncon
												if (ePrDebut.getPr() > 0) {
													ePrDebut.setPr(ePrDebut.getPr() + 1);
												} else {
													ePrDebut.setPr(0);
													abscissesDebut.remove(indexDebut);
													localisantsDebut.remove(indexDebut);
													miseAJourDistancePrpk(tronconPrDebut, abscissesDebut, localisantsDebut);
												}

												// Mise à jour du premier troncon de la route
												miseAJourDonneesPrpkTroncon(tronconDebut, ePrDebut.toString(), decimale);
											}

											LocalisationInfo.ecrireLog("!--> Le premier troncon a ete mis à jour - la gestion des prpk est désormais effective sur toute la route : PR " + ePrDebut);
										} else {
											LocalisationInfo.ecrireLog("!--> Gestion debut de route prpk ok : PR " + ePrDebut + " bien place");
										}
									}
								}
							}
						}
					}
				}
			}

/**
 * Gestion du sens des points pr
 * @param route Route a traiter
 * @throws ErreurPR Une erreur est survenue dans la recherche du sens des points pr de la route
 */

		public void gestionSensPrpk(TriRoute route)
		throws ErreurPR {

			LocalisationInfo.ecrireLog("+--> Gestion du sens pr");
			if (route != null) {
				// Recherche du prpk precedent
				LocalisationInfo.ecrireLog("+--> Recherche du pr precedent");
				// Looks for two consecutive PRs to derive a direction. If none precedes the geo
				// position, it uses the next PR and the one after it. If nothing follows the
				// previous PR, the pair is shifted back so that lpr1 comes before lpr2.
				LocalisantPr lpr1 = GestionPr.getPrPrecedent(route);
				LocalisantPr lpr2 = null;
				if (lpr1 == null) {
					LocalisationInfo.ecrireLog("+--> Aucun pr precedent trouve");
					lpr1 = GestionPr.getPrSuivant(route);
					if (lpr1 != null) {
						// Recherche du prpk suivant
						LocalisationInfo.ecrireLog("+--> Recherche position pr suivant " + lpr1);
						lpr2 = GestionPr.getPrSuivant(route, Recherche.getPositionAtPR(route, lpr1), lpr1);
					}
				} else {
					LocalisationInfo.ecrireLog("+--> Recherche du pr suivant");
					lpr2 = GestionPr.getPrSuivant(route, route.getGeoPositionnement(), lpr1);
					if (lpr2 == null) {
						LocalisantPr lprPrecedent = GestionPr.getPrPrecedent(route, Recherche.getPositionAtPR(route, lpr1), lpr1);
						lpr2 = lpr1;
						lpr1 = lprPrecedent;
					}
				}
				// Vérification que les prpk ont bien été trouvés
				LocalisationInfo.ecrireLog("+--> Affichage test " + lpr1 + " -- " + lpr2 + " -- ");
				if (lpr1 == null || lpr1.estNulle() || lpr2 == null || lpr2.estNulle()) {
					int nbPrs = route.getNbPr();
					// With a single PR no pair exists, so the direction is taken from the sort
					// order. The check is whether the sort's first position lies before the PR_min
					// position on the first PR tronçon.
					if (nbPrs == 1) {
						// Recherche du sens des prpk d'une route à un seul point PR
						try {
							if (localisation.getTri().aPrDebut() || localisation.getTri().aPrFin()){
								// La route est triée par rapport au prpk
								localisation.getSens().setSensRoutePrpkOk(localisation.getTri().estAvant(localisation.getTri().getPremierPositionnement(), localisation.getTri().getPremierTronconPr().getPositionnement(route.getPrMin())));
							}
							else
							{
								// Le tri de la route n'a pas été effectué par rapport aux prpk
								localisation.getSens().setSensRoutePrpkOk(localisation.getTri().estAvant(localisation.getTri().getPremierTronconPr().getPositionnement(route.getPrMin())));
							}
							LocalisationInfo.ecrireLogInfo("LE SENS DES PR EST INDEFINISSABLE IL SERA DONC LE MEME QUE LE SENS DE CHAINAGE" + (!localisation.getSens().getSensRoutePrpkOk() ? "NEGATIF" : "POSITIF"));
						}
						catch(Exception e){
							localisation.setEstRoutePrpk(false);
							throw new ErreurPR("#--> ERREUR SENS PR - ROUTE A 1 SEUL PR NON LOCALISABLE");
						}
					} else{
						// With zero or several PRs but no usable pair, the route is marked
						// non-prpk and an error is thrown.
						localisation.setEstRoutePrpk(false);
						throw new ErreurPR("#--> ERREUR SENS PR");
					}
				} else {
					LocalisationInfo.ecrireLog("+--> Affichage pr " + lpr1.toString() + " -- " + lpr2.toString());
					try{
						localisation.getSens().setSensRoutePrpkOk(GestionPr.getSensPr(lpr1, lpr2));
					}
					catch(ErreurPR re){
						localisation.setEstRoutePrpk(false);
						throw re;
					}
					LocalisationInfo.ecrireLogInfo("LE SENS DES PR EST " + (!localisation.getSens().getSensRoutePrpkOk() ? "NEGATIF" : "POSITIF"));
				}
				// Reached only when no error was thrown, so estRoutePrpk is true only after a
				// direction has been set.
				localisation.setEstRoutePrpk(true);
			}
		}

/**
 * Gestion du sens des points alertc
 * @param route Route a traiter
 * @throws ErreurAlertc Une erreur est survenue dans la recherche du sens des points alertc de la route
 */

	public void gestionSensAlertc(TriRoute route) throws ErreurAlertc{
		LocalisationInfo.ecrireLog("+--> Gestion du sens alertc");
		if (route != null) {
			LocalisationInfo.ecrireLog("+--> Recherche du point alertc precedent");
			// The previous point is searched from the geo position bounded by the route's alertc
			// maximum. The next one is searched only if a previous point exists.
			LocalisantAlertc lai1 = GestionAlertc.getAlertcPrecedent(route, route.getGeoPositionnement(), route.getAlertcMax());
			LocalisantAlertc lai2 = null;
			if (lai1 != null) {
				LocalisationInfo.ecrireLog("+--> Recherche du point alertc suivant");
				lai2 = GestionAlertc.getAlertcSuivant(route, route.getGeoPositionnement(), lai1);
			}
			LocalisationInfo.ecrireLog("+--> Affichage test " + lai1 + " -- " + lai2 + " -- ");
			// A missing or empty point marks the route non-alertc before throwing, so callers that
			// only log the error still see the flag.
			if (lai1 == null || lai1.estVide() || lai2 == null || lai2.estVide()) {
				localisation.setEstRouteAlertc(false);
				throw new ErreurAlertc("#--> ERREUR SENS ALERTC");
			} else {
				LocalisationInfo.ecrireLog("+--> Affichage alertc " + lai1.toString() + " -- " + lai2.toString());
				try{
					localisation.getSens().setSensRouteAlertcOk(GestionAlertc.getSensAlertc(lai1, lai2));
				} catch(ErreurAlertc ae){
					localisation.setEstRouteAlertc(false);
					throw ae;
				}
				LocalisationInfo.ecrireLogInfo("LE SENS DES POINTS ALERTC EST " + (localisation.getSens().getSensRouteAlertcOk() ? "POSITIF" : "NEGATIF"));
				localisation.setEstRouteAlertc(true);
			}
		}
	}

/**
 * Mise à jour d'un tronçon contenant un point alertc
 * @param troncon Tronçon contenant un point alertc
 * @param localisant Localisant du point alertc
 * @param distance Distance du point alertc le long du tronçon
 */

	private void miseAJourDonneesAlertcTroncon(InfoTroncon troncon, String localisant, String distance){
		// Mise à jour du tronçon contenant le point alertc - distance (colonne 9) et localisant (colonne 8)
		String[] vValeurs = troncon.getValeurs();

		// Column 9 holds the alertc distances and column 8 the localisants. modifier decides with
		// appliquerChangementFinRoute whether the change is applied.
		LocalisationInfo.ecrireLog("+--> Distance alertc -- " + vValeurs[9] + " *** " + distance);
		LocalisationInfo.ecrireLog("+--> Localisant alertc -- " + vValeurs[8] + " *** " + localisant);
		LocalisationInfo.ecrireLog("+--> Num troncon -- " + troncon.getNum());

		vValeurs[9] = distance;
		vValeurs[8] = localisant;
		troncon.modifier(vValeurs,LocalisationInfo.appliquerChangementFinRoute);
	}

/**
 * Mise à jour d'un tronçon contenant un point alertc
 * @param troncon Tronçon contenant un point alertc
 * @param distance Distance du point alertc le long du tronçon
 */

	private void miseAJourDonneesAlertcTroncon(InfoTroncon troncon, String distance){
		// Mise à jour du tronçon contenant le point alertc - distance (colonne 9)
		String[] vValeurs = troncon.getValeurs();
		LocalisationInfo.ecrireLog("+--> Distance alertc -- " + vValeurs[9] + " *** " + distance);
		vValeurs[9] = distance;

		troncon.modifier(vValeurs,LocalisationInfo.appliquerChangementFinRoute);
		LocalisationInfo.ecrireLog("+--> Troncon mis à jour");
	}

/**
 * Mise à jour du premier tronçon contenant un point alertc precedent la fin de la route ou contenant un point alertc suivant la fin de la route
 * @param troncon Tronçon à traiter
 * @param index Index du point alertc le plus proche de la fin de la route
 * @param distances Distance des points alertc du tronçon le long du troncon
 * @param abscisseFin Distance du point alertc le plus proche de la fin de la route
 */

		private String miseAJourDistanceAlertc(InfoTroncon troncon, int index, Vector distances, String abscisseFin){
			// Mise à jour du premier tronçon contenant un point alertc precedent la fin de la route ou
			// postérieur à la fin de la route
			int pos = 0;
			// Rewrites one distance in place and serialises the list back into column 9. The
			// caller's Vector is changed too, so later reads of it see the new value. Example:
			// distances ["0","35.5","80"], index 1, abscisseFin "0" gives "0;0;80". An empty list
			// writes an empty string and never touches the index.
			String distancesMaj = "";
			if (distances.size() != 0){
				distances.setElementAt(abscisseFin, index);
				while(pos < distances.size() - 1){
					distancesMaj += (String)distances.get(pos) + ";";
					pos += 1;
				}
				distancesMaj += (String)distances.get(distances.size() - 1);
			}

			miseAJourDonneesAlertcTroncon(troncon, distancesMaj);
			return distancesMaj;
		}


		/**
		 * Mise à jour d'un tronçon contenant un point alertc
		 * @param troncon Tronçon contenant un point alertc
		 * @param distances Distances des points alertc du tronçon le long du tronçon
		 * @param localisants Localisants du tronçon
		 */

		private String miseAJourDistanceAlertc(InfoTroncon troncon, Vector distances, Vector localisants){
					// Mise à jour du tronçon contenant le point alertc - localisant et distance
					int pos = 0;
					// The names swap on purpose. At the end, distancesMaj holds the joined
					// localisants and distancesRetournees holds the joined distances, so the first
					// goes to column 8 and the second to column 9. Example: distances ["10","20"]
					// with localisants ["A","B"] writes "A;B" to column 8 and "10;20" to column 9.
					// Both lists must be the same length, because the final elements are taken
					// from each list independently.
					String distancesMaj = "";
					String distancesRetournees = "";
					String locMaj = "";
					if (distances.size() != 0){

						while(pos < distances.size() - 1){
							distancesMaj = distancesMaj.concat((String)distances.get(pos) + ";");
							locMaj = locMaj.concat((String)localisants.get(pos) + ";");
							pos += 1;
						}
						distancesMaj = distancesMaj.concat((String)distances.get(distances.size() - 1));

						locMaj = locMaj.concat((String)localisants.get(localisants.size() - 1));
						distancesRetournees = distancesMaj;
						distancesMaj = locMaj;
					}
					// An empty distance list writes empty strings to both columns 8 and 9, which
					// clears the tronçon's alertc data.
					miseAJourDonneesAlertcTroncon(troncon, distancesMaj, distancesRetournees);
					return distancesRetournees;
				}

/**
 * Mise à jour d'un tronçon contenant un point prpk
 * @param troncon Tronçon contenant un point prpk
 * @param localisant Localisant du point prpk
 * @param distance Distance du point prpk le long du tronçon
 */

	private void miseAJourDonneesPrpkTroncon(InfoTroncon troncon, String localisant, String distance){
		// Mise à jour du tronçon contenant le point prpk - distance (colonne 7) et localisant (colonne 6)
		String[] vValeurs = troncon.getValeurs();

		// Column 7 holds the prpk distances and column 6 the localisants.
		LocalisationInfo.ecrireLog("+--> Distance prpk -- " + vValeurs[7] + " *** " + distance);
		LocalisationInfo.ecrireLog("+--> Localisant prpk -- " + vValeurs[6] + " *** " + localisant);

		vValeurs[7] = distance;
		vValeurs[6] = localisant;
		LocalisationInfo.ecrireLogDebug("+--> Idgdf " + troncon.getIdgdf());
		troncon.modifier(vValeurs,LocalisationInfo.appliquerChangementFinRoute);
	}

/**
 * Mise à jour d'un tronçon contenant un point prpk
 * @param troncon Tronçon contenant un point prpk
 * @param distance Distance du point prpk le long du tronçon
 */

	private void miseAJourDonneesPrpkTroncon(InfoTroncon troncon, String distance){
		// Mise à jour du tronçon contenant le point prpk - distance (colonne 7)
		String[] vValeurs = troncon.getValeurs();
		LocalisationInfo.ecrireLog("+--> Distance alertc -- " + vValeurs[7] + " *** " + distance);
		vValeurs[7] = distance;

		troncon.modifier(vValeurs,LocalisationInfo.appliquerChangementFinRoute);
		LocalisationInfo.ecrireLog("+--> Troncon mis à jour");
	}

/**
 * Mise à jour du premier tronçon contenant un point prpk precedent la fin de la route ou contenant un point prpk suivant la fin de la route
 * @param troncon Tronçon à traiter
 * @param index Index du point prpk le plus proche de la fin de la route
 * @param abscisses Distance des points prpk du tronçon le long du tronçon
 * @param abscisseFin Distance du point prpk le plus proche de la fin de la route
 */

		private String miseAJourDistancePrpk(InfoTroncon troncon, int index, Vector abscisses, String abscisseFin){
			// Mise à jour du premier tronçon contenant un point prpk precedent la fin de la route ou
			// postérieur à la fin de la route
			int pos = 0;
			// Same in-place replace-and-join as the alertc version, but written to column 7 (prpk
			// distances). Example: ["120","0"], index 0, "0" gives "0;0".
			String abscissesMaj = "";
			if (abscisses.size() != 0)
			{
				abscisses.setElementAt(abscisseFin, index);
				while(pos < abscisses.size() - 1){
					abscissesMaj += (String)abscisses.get(pos) + ";";
					pos += 1;
				}
				abscissesMaj += (String)abscisses.get(abscisses.size() - 1);
			}

			miseAJourDonneesPrpkTroncon(troncon, abscissesMaj);
			return abscissesMaj;
		}

		/**
		 * Mise à jour du premier tronçon contenant un point prpk precedent la fin de la route ou contenant un point prpk suivant la fin de la route
		 * @param troncon Tronçon à traiter
		 * @param index Index du point prpk le plus proche de la fin de la route
		 * @param abscisses Distance des points prpk du tronçon le long du tronçon
		 * @param abscisseFin Distance du point prpk le plus proche de la fin de la route
		 * @param localisants localisants des points prpk du tronçon le long du tronçon
		 * @param localisantFin localisant du point prpk le plus proche de la fin de la route
		 */

				private String miseAJourDistancePrpk(InfoTroncon troncon, int index, Vector abscisses, String abscisseFin, Vector localisants, String localisantFin){
					// Mise à jour du premier tronçon contenant un point prpk precedent la fin de la route ou
					// postérieur à la fin de la route
					int pos = 0;
					// Replaces the entry at index in both lists, in place, before joining each
					// with ";". The two lists must stay aligned index for index. An empty list
					// leaves its column as an empty string.
					String abscissesMaj = "";
					String localisantsMaj = "";
					if (abscisses.size() != 0){
						abscisses.setElementAt(abscisseFin, index);
						while(pos < abscisses.size() - 1){
							abscissesMaj += (String)abscisses.get(pos) + ";";
							pos += 1;
						}
						abscissesMaj += (String)abscisses.get(abscisses.size() - 1);
					}

					pos = 0;
					if (localisants.size() != 0){
						localisants.setElementAt(localisantFin, index);
						while(pos < localisants.size() - 1){
							localisantsMaj += (String)localisants.get(pos) + ";";
							pos += 1;
						}
						localisantsMaj += (String)localisants.get(localisants.size() - 1);
					}

				// Argument order matches miseAJourDonneesPrpkTroncon(troncon, localisant,
				// distance): localisants go to column 6 and abscissas to column 7.
				miseAJourDonneesPrpkTroncon(troncon, localisantsMaj, abscissesMaj);
				return abscissesMaj;
				}



			/**
			 * Mise à jour d'un tronçon contenant un point prpk
			 * @param troncon Tronçon contenant un point prpk
			 * @param distances Distances des points prpk du tronçon le long du tronçon
			 * @param localisants Localisants du tronçon
			 */

			private String miseAJourDistancePrpk(InfoTroncon troncon, Vector distances, Vector localisants){
						// Mise à jour du tronçon contenant le point prpk - localisant et distance
						int pos = 0;
						// This mirrors the alertc version. distancesMaj ends up holding the joined
						// localisants (column 6) and distancesRetournees the joined distances
						// (column 7). Example: distances ["0","500"] with localisants ["3","4"]
						// writes "3;4" to column 6 and "0;500" to column 7.
						String distancesMaj = "";
						String distancesRetournees = "";
						String locMaj = "";
						if (distances.size() != 0){

							while(pos < distances.size() - 1){
								distancesMaj = distancesMaj.concat((String)distances.get(pos) + ";");
								locMaj = locMaj.concat((String)localisants.get(pos) + ";");
								pos += 1;
							}
							distancesMaj = distancesMaj.concat((String)distances.get(distances.size() - 1));

							locMaj = locMaj.concat((String)localisants.get(localisants.size() - 1));
							distancesRetournees = distancesMaj;
							distancesMaj = locMaj;
						}

						miseAJourDonneesPrpkTroncon(troncon, distancesMaj, distancesRetournees);
						return distancesRetournees;
					}

				/**
				 * Recherche la valeur d'un référentiel à une position donnée
				 * @param localisants Référentiels
				 * @param iloc Position du référentiel désiré
				 * @return Localisant recherché
				 */

		private String getLocalisantAtIndex(String localisants, int iloc){
			// Only index -1 and indices at or past the list size return the empty string. Any
			// other index is read directly.
			Vector referentiels = LocalisationInfo.recupDonneesLocalisation(localisants);
			if(iloc < referentiels.size() && iloc != -1){
				return (String)referentiels.get(iloc);
			} else{
				return "";
			}
		}
	}
