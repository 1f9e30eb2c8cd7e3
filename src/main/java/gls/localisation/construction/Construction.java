package gls.localisation.construction;

import symelin.Enregistrement;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.GestionAlertc;
import gls.localisation.alertc.ListeEntiteAlertc;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.distance.Distance;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.exception.ErreurAlertc;
import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurLocalisation;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.ErreurTriTroncon;
import gls.localisation.exception.LocalisationErreurDistancePrpk;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.BretelleInfo;
import gls.localisation.tri.Tri;
import gls.localisation.tri.TriBretelle;
import gls.localisation.tri.TriRoute;
import gls.outils.GLS;
import gls.outils.ui.msgbox.MsgBox;

import java.util.Vector;

/**
* Cette classe permet d'obtenir les informations GPS d'un evenement par toutes espèces de localisation
*/
public class Construction {
	private Localisation localisation;
	public Construction() {
		localisation=null;
	}
	public Construction(Localisation localisation) {
		this.localisation=localisation;
	}
	////////////////////////////// CONSTRUCTION D'UN EVENEMENT A PARTIR D'UNE LOCALISATION ////////////////////
	/**
	* Construction d'un evenement a partir d'un tri cree obligatoirement
	* @param localisation : Information de localisation permettant d'obtenir le tri
	* @return Information d'evenement GPS
	* @throws ErreurLocalisation
	* @throws ErreurAlertc
	* @throws ErreurPR
	* @throws ErreurTriTroncon
	*/
	public ConstructionInfo construitEvenement(Localisation localisation) throws ErreurLocalisation, ErreurAlertc, ErreurPR, ErreurTriTroncon {
		if(localisation==null || localisation.getTri()==null)
			return null;

		if(localisation.getEstBretelle()) {
			LocalisationInfo.ecrireLog("!--> Construction d'une bretelle");
			return construitEvenement(localisation,localisation.getTri(),false,false,true,new GeoPoints(),localisation.getLongueur(),false);
		} else {
			LocalisationInfo.ecrireLog("!--> Construction d'une route");
			return construitEvenement(localisation,localisation.getTri(),localisation.getRechercheAlertc(),localisation.getRecherchePrpk(),false,new GeoPoints(),localisation.getLongueur(),false);
		}

	}
	/**
	* Construction d'un evenement a partir d'un tri cree obligatoirement
	* @return Information d'evenement GPS
	* @throws ErreurLocalisation
	* @throws ErreurAlertc
	* @throws ErreurPR
	* @throws ErreurTriTroncon
	*/
	public ConstructionInfo construitEvenement() throws ErreurLocalisation, ErreurAlertc, ErreurPR, ErreurTriTroncon {
		return construitEvenement(localisation);
	}

	/**
	* Construction d'un evenement a partir d'un tri cree obligatoirement
	* @param localisation : Information de localisation permettant d'obtenir le tri
	* @param tri : Tri cree resultat des operations anterieures
	* @param rechercherAlertc : Doit-on rechercher les informations Alertc
	* @param rechercherPrpk : Doit-on rechercher les informations de PR
	* @param bretelle : Est une bretelle
	* @param points : Liste de points pour le double sens
	* @param distance : Distance a parcourir
	* @param sansPointDepart : Determine si on doit inclure le point de depart ou non
	* @return Information d'evenement GPS
	* @throws ErreurLocalisation
	* @throws ErreurAlertc
	* @throws ErreurPR
	* @throws ErreurTriTroncon
	*/
	public ConstructionInfo construitEvenement(
		Localisation localisation,
		Tri tri
		,boolean rechercherAlertc,
		boolean rechercherPrpk,
		boolean bretelle,
		GeoPoints points,
		double distance,
		boolean sansPointDepart) throws ErreurLocalisation, ErreurTriTroncon, ErreurAlertc, ErreurPR {

		DistanceInfo infoDistance; // Pour les modification temporaire de distance pour les bretelle
		GeoPositionnement geoPositionnement;
		boolean distanceAtteinte;
		ConstructionInfo info = new ConstructionInfo();
		LocalisantAlertc alertcDebut = new LocalisantAlertc();
		LocalisantAlertc alertcFin = new LocalisantAlertc();
		LocalisantPr prDebut = new LocalisantPr();
		LocalisantPr prFin = new LocalisantPr();
		boolean estDistanceNulle;

		// Outside a ramp the requested distance is capped at the sorted road length. On a ramp the
		// full distance is kept, so the rest can be carried onto the associated road.
		if(distance>tri.getLongueur() && bretelle==false)
			distance=tri.getLongueur();

		GeoPositionnement depart;
		// Si on est en longueur nulle, on positionne le depart sur la destination initiale
		if(sansPointDepart || distance==0)
			estDistanceNulle=true;
		else
			estDistanceNulle=false;


		// On initialise chose importante
		distanceAtteinte=false;
		geoPositionnement=tri.getGeoPositionnement();
		infoDistance= new DistanceInfo();
		// Only this second DistanceInfo is used; it starts at 0 and then gathers the points
		// already passed in (for instance from the ramp leg).
		infoDistance= new DistanceInfo(0);
		infoDistance.ajouterPoints(points);
		// The position is tied to the start segment's index so that later distance computations
		// count from that segment.
		geoPositionnement.setIndiceTri(tri.getIndiceTronconDepart());

		// When continuing from a previous leg, its last point is already in the list, so it is not
		// added again.
		if(!sansPointDepart)
			infoDistance.ajouterPoint(geoPositionnement.getPoint());

		// On avance la cartouche
		if(localisation.estEnTete()) { // En tete
		  if(estDistanceNulle) {
				depart=geoPositionnement;
			} else {
				// On cherche le troncon et le point a cette distance
				try {
					depart=Recherche.getPositionAtDistance(tri,distance,false); //  Position a la distance
					distanceAtteinte=true;
				} catch(ErreurLimiteRoute  erreurLimite) { // Cas ou l'on va au dela du troncon
					// Past the end of the road the event is cut at the first reachable position,
					// so the stored length is shorter than requested.
					depart=tri.getPremierPositionnement(); // Distance max atteignable
				}
				infoDistance.ajouterDistance(
					Distance.distanceEntrePositionnements(
						tri,
						tri.getGeoPositionnement(),
						depart,
						tri.getIndiceTronconDepart(),
						depart.getIndiceTri()
					)
				); // Calcul de la distance

				// Rajout pour traiter les erreur de limite atteinte
				if(distanceAtteinte)
					infoDistance.setDistance(distance);
			}

			if(rechercherAlertc) {
				// On recherche les ALERTC localisant
				// Suivant
				GeoPositionnement positionnement = GestionAlertc.getPositionAlertcSuivant(localisation.getTriRoute(),tri.getAlertcMin());
				// The start ALERTC is taken from the sorted road's minimum ALERTC. The end one is
				// searched backward from the reached position, only when a start one was found.
				if(positionnement != null) {
					alertcDebut=(LocalisantAlertc)positionnement.getObjet(); // Localisant ALERTC de debut
					alertcDebut.setDistanceAlertc(
						Distance.distanceEntrePositionnements(
							tri,
							tri.getGeoPositionnement(),
							positionnement,
							tri.getIndiceTronconDepart(),
							positionnement.getIndiceTri()
						).getDistance()
					);

					// Precedent
					positionnement=GestionAlertc.getPositionAlertcPrecedent(localisation.getTriRoute(),depart.getIndiceTri(),depart,alertcDebut);
					if(positionnement!=null) {
						alertcFin=(LocalisantAlertc)positionnement.getObjet();
						alertcFin.setDistanceAlertc(
							Distance.distanceEntrePositionnements(
								tri,
								depart,
								positionnement,
								depart.getIndiceTri(),
								positionnement.getIndiceTri()
							).getDistance()
						);

					}
				}
			}

			if(rechercherPrpk) {
				// On recherche les prpk cartouche
				// Z : precedent

				if(localisation.getSens().getSensRoutePrpkOk()) {// Le sens de la route est le bon
					// Precedent
					GeoPositionnement positionnement=GestionPr.getPositionPrPrecedent(localisation.getTriRoute(),null);
					if(positionnement != null) {
						prDebut=(LocalisantPr)positionnement.getObjet();
						prDebut.setDistancePr(
							Distance.distanceEntrePositionnements(
								tri,
								tri.getGeoPositionnement(),
								positionnement,
								tri.getIndiceTronconDepart(),
								positionnement.getIndiceTri()
							).getDistance()
						);
						positionnement=GestionPr.getPositionPrPrecedent(localisation.getTriRoute(),depart.getIndiceTri(),depart,null);
						if(positionnement!=null) {
							prFin=(LocalisantPr)positionnement.getObjet(); // Point de depart
							prFin.setDistancePr(
								Distance.distanceEntrePositionnements(
									tri,
									depart,
									positionnement,
									depart.getIndiceTri(),
									positionnement.getIndiceTri()
								).getDistance()
							);
						}
					}

				} else { // Le sens du prpk n'est pas bon

					// Suivant
					GeoPositionnement positionnement = GestionPr.getPositionPrSuivant(localisation.getTriRoute(),null);
					if(positionnement != null) {
						prDebut=(LocalisantPr)positionnement.getObjet();
						prDebut.setDistancePr(
							Distance.distanceEntrePositionnements(
								tri,
								tri.getGeoPositionnement(),
								positionnement,
								tri.getIndiceTronconDepart(),
								positionnement.getIndiceTri()
							).getDistance()
						);
						positionnement=GestionPr.getPositionPrSuivant(localisation.getTriRoute(),depart.getIndiceTri(),depart,null);
						if(positionnement!=null) {
							prFin=(LocalisantPr)positionnement.getObjet();
							prFin.setDistancePr(
								Distance.distanceEntrePositionnements(
									tri,
									depart,
									positionnement,
									depart.getIndiceTri(),
									positionnement.getIndiceTri()
								).getDistance()
							);
						}
					}

				}
			}

		} else { // Queue
			if(estDistanceNulle) {
				depart=geoPositionnement;
			} else {
				// On cherche le troncon et le point a cette distance a partir de la fin
				try {
					depart=Recherche.getPositionAtDistance(tri,distance,true); //  Position a la distance
					distanceAtteinte=true;
				} catch(ErreurLimiteRoute  erreurLimite) { // Cas ou l'on va au dela du troncon
					// Past the road end the event stops at the last reachable position.
					depart=tri.getDernierPositionnement(); // Distance max atteignable
				}

				infoDistance.ajouterDistance(
					Distance.distanceEntrePositionnements(
						tri,
						depart
					)
				); // Detection de la fin de la route

				// Rajout pour traiter les erreur de limite atteinte
				if(distanceAtteinte)
					infoDistance.setDistance(distance);
			}

			if(rechercherAlertc) {
				// On recherche les ALERTC localisant
				// Suivant
				// On regarde si on est en limite
				GeoPositionnement positionnement = GestionAlertc.getPositionAlertcSuivant(localisation.getTriRoute(),depart.getIndiceTri(),depart,tri.getAlertcMin()); // On peut aller jusqu a la fin du tri
				if(positionnement != null) {
					alertcDebut=(LocalisantAlertc)positionnement.getObjet();
					alertcDebut.setDistanceAlertc(
						Distance.distanceEntrePositionnements(
							tri,
							depart,
							positionnement,
							depart.getIndiceTri(),
							positionnement.getIndiceTri()
						).getDistance()
					);
					// Precedent
					positionnement=GestionAlertc.getPositionAlertcPrecedent(localisation.getTriRoute(),alertcDebut);
					if(positionnement != null) {
						alertcFin=(LocalisantAlertc)positionnement.getObjet();
						alertcFin.setDistanceAlertc(
							Distance.distanceEntrePositionnements(
								tri,
								tri.getGeoPositionnement(), // On peut aller au dela du depart
								positionnement,
								tri.getIndiceTronconDepart(),
								positionnement.getIndiceTri()
							).getDistance()
						);
					}
				}
			}

			if(rechercherPrpk) {
				// On recherche les prpk localisant
				// Z : precedent P : suivant
				if(localisation.getSens().getSensRoutePrpkOk()) {// Le sens de la route est le bon
					// Precedent
					// On regarde si on est en limite
					GeoPositionnement positionnement = GestionPr.getPositionPrPrecedent(localisation.getTriRoute(),depart.getIndiceTri(),depart,null); // On peut aller jusqu a la fin du tri
					if(positionnement!=null) {
						prDebut=(LocalisantPr)positionnement.getObjet();
						DistanceInfo infoDistancePr=Distance.distanceEntrePositionnements(
							tri,
							depart,
							positionnement,
							depart.getIndiceTri(),
							positionnement.getIndiceTri()
						) ;
						// For a bayonet PR its abscissa is taken off the measured distance, so the
						// offset is counted from the bayonet and not from the PR itself.
						if(prDebut!=null && prDebut.estBaionnette()) {
							int abscisse=prDebut.getEntitePr().getAbscisse();
							prDebut.setDistancePr(infoDistancePr.getDistance()-abscisse);
						} else
							prDebut.setDistancePr(infoDistancePr.getDistance());

						positionnement=GestionPr.getPositionPrPrecedent(localisation.getTriRoute(),null);
						if(positionnement!=null) {
							prFin=(LocalisantPr)positionnement.getObjet();
							prFin.setDistancePr(
								Distance.distanceEntrePositionnements(
									tri,
									tri.getGeoPositionnement(),
									positionnement,
									tri.getIndiceTronconDepart(),
									positionnement.getIndiceTri()
								).getDistance()
							);
						}
					}
				} else { // Le sens du prpk n'est pas bon
					// Suivant
					// On regarde si on est en limite
					GeoPositionnement positionnement = GestionPr.getPositionPrSuivant(localisation.getTriRoute(),depart.getIndiceTri(),depart,null); // On peut aller jusqu a la fin du tri
					if(positionnement != null) {
						prDebut=(LocalisantPr)positionnement.getObjet();
						prDebut.setDistancePr(
							Distance.distanceEntrePositionnements(
								tri,
								depart,
								positionnement,
								depart.getIndiceTri(),
								positionnement.getIndiceTri()
							).getDistance()
						);
						positionnement=GestionPr.getPositionPrSuivant(localisation.getTriRoute(),null);
						if(positionnement!=null) {
							prFin=(LocalisantPr)positionnement.getObjet();
							prFin.setDistancePr(
								Distance.distanceEntrePositionnements(
									tri,
									tri.getGeoPositionnement(),
									positionnement,
									tri.getIndiceTronconDepart(),
									positionnement.getIndiceTri()
								).getDistance()
							);
						}
					}
				}
			}
		}

		/////// CONSTRUCTION DE LA LOCALISATION
		if(infoDistance.getDistance()==distance)
			distanceAtteinte=true;
		else
			distanceAtteinte=false;
		// A ramp is built in two legs. This ramp leg is followed by a recursive build on the
		// associated road for whatever distance is left.
		if(bretelle) {
			// Recherche de la bretelle
			TriBretelle triBretelle = (TriBretelle)tri;
			BretelleInfo bretelleInfo=triBretelle.getBretelleInfoAssociee();
			bretelleInfo.getPoint();
			LocalisationInfo.ecrireLog("+--> Traitement bretelle");

			// On regarde si le point de la bretelle est atteint
			if(!distanceAtteinte) {
				// On regarde le positionnement  du troncon
				if(bretelleInfo.getPositionBretelle().equals("d")) { // En tete
					if(localisation.getPosition().equals("q")) {
						distanceAtteinte=true;
					}
				} else { // En queue
					if(localisation.getPosition().equals("t")) {
						distanceAtteinte=true;
					}
				}
			}

			double distanceRestante;
			if(distanceAtteinte)
				distanceRestante=0;
			else
				distanceRestante=distance-infoDistance.getDistance();
			LocalisationInfo.ecrireLog("+--> Distance a parcourrir route associee "+distanceRestante+" -- "+infoDistance.getDistance());

			// Passing the points collected so far and sansPointDepart = distanceAtteinte makes the
			// associated-road leg continue this point list without repeating the junction point.
			info=construitEvenement(
				localisation,
				triBretelle.getTriRouteAssociee(),
				localisation.getRechercheAlertc(),
				localisation.getRecherchePrpk(),
				false,
				infoDistance.getPoints(),
				distanceRestante,
				distanceAtteinte
			);
			LocalisationInfo.ecrireLog("+--> Distance a parcourrir route associee "+distanceRestante);
			LocalisationInfo.ecrireLog("+--> Distance Bretelle "+distance+"  --  "+localisation.getLongueur()+"  --  "+infoDistance.getDistance());

			// Total length = ramp part + road part, but never more than the requested distance.
			// Example: request 500, ramp 120, road 300 gives 420; with a road part of 400 the
			// total is capped at 500.
			if(distance>info.getLongueur()+infoDistance.getDistance())
				infoDistance.ajouterDistance(info.getLongueur());
			else
				infoDistance.setDistance(distance);

			info.setLongueur(infoDistance.getDistance());
		} else { // Pas une bretelle

			// Recherche des referentiels si ils existent
			LocalisationInfo.ecrireLogDebug("Verification des referentiels...");

			// On verifie qu'on ne soit pas en route sans referentiel
			if(LocalisationInfo.getGestionRouteSansReferentiel()==false && (rechercherAlertc==true || rechercherPrpk==true)) {				// Rejet de la localisation
				if(rechercherAlertc) {
					try { // Il faut que les deux points alertc soit sur le même chainage alertc sinon on a une erreur
						// getSensAlertc needs both points on the same ALERTC chain; otherwise
						// ErreurAlertc marks the road as having no ALERTC instead of failing.
						localisation.getSens().setSensRouteAlertcOk(GestionAlertc.getSensAlertc(alertcFin,alertcDebut)); // Positionnement du sens de la route
						localisation.setEstRouteAlertc(true);
					} catch(ErreurAlertc erreurAlertc) { // Presence mais incoherents
						LocalisationInfo.ecrireLogErreur(erreurAlertc.toString());
						localisation.setEstRouteAlertc(false);
					}
				}

				// When PR alone locates the road, both PR must be found. When ALERTC is used and
				// one ALERTC is missing, both PR are needed as a fallback.
				if(rechercherPrpk && rechercherAlertc==false && localisation.getEstRoutePrpk()==true) { // Le double prpk localise obligatoirement
					// On verifie la coherence
					if(prDebut.estVide() && prFin.estVide()) // Aucun des deux prs
						throw new ErreurPR("#--> ERREUR PRPK - Aucun prpk n'a ete trouve");

					if(prDebut.estVide()) // Pr debut inexistant
						throw new ErreurPR("#--> ERREUR PRPK - Le prpk de début n'a pas ete trouve");

					if(prFin.estVide()) // Pr fin inexistant
						throw new ErreurPR("#--> ERREUR PRPK - Le prpk de fin n'a pas ete trouve");
				} else if(rechercherAlertc==true && localisation.getEstRouteAlertc()==true) { // Le double alertc doit localiser obligatoirement
					// On verifie la coherence
					if(alertcDebut.estVide() || alertcFin.estVide()) { // L'un des deux alertc est vide
						if(prDebut.estVide() && prFin.estVide()) // Aucun des deux prs
							throw new ErreurLocalisation("#--> ERREUR DE LOCALISATION GENERALE - Cette route ne contient ni point alertc ni prpk");

						if(prDebut.estVide()) // Pr debut inexistant
							throw new ErreurLocalisation("#--> ERREUR DE LOCALISATION GENERALE - Cette route ne contient pas de point alertc # ERREUR PRPK DEBUT");

						if(prFin.estVide()) // Pr fin inexistant
							throw new ErreurLocalisation("#--> ERREUR DE LOCALISATION GENERALE - Cette route ne contient pas de point alertc # ERREUR PRPK FIN");
					}
				}
			}

			// Negative PR offsets are set to 0 only when the distance was not reached. When it was
			// reached, they are kept for the coherence step below.
			if(!distanceAtteinte) { // Distance non atteinte
				//  On reajuste les distances si on est pas a la fin de la route
				if(prDebut.getDistancePr()<0) {
					LocalisationInfo.ecrireLog("#--> ERREUR DISTANCE PR DEBUT # "+prDebut.getDistancePr());
					prDebut.setDistancePr(0);
				}
				if(prFin.getDistancePr()<0) {
					LocalisationInfo.ecrireLog("#--> ERREUR DISTANCE PR FIN # "+prFin.getDistancePr());
					prFin.setDistancePr(0);
				}
			}

			// For two-way roads the points of the opposite side are appended in reverse order, so
			// the polygon comes back toward the start.
			if(localisation.getSens().getDoubleSens()) {
				// On redonne les points de la route en face
				Vector vectorPoint=construitEvenementDoubleSens(localisation,(TriRoute)tri);
				// On les ajoute en ordre inverse
				for(int i=vectorPoint.size()-1;i>=0;i--)
					infoDistance.ajouterPoint((GeoPoint)vectorPoint.get(i));

				// The start point closes the outline only when the event has a length.
				if(localisation.getLongueur()>0) // On rajoute le point de depart
					infoDistance.ajouterPoint(geoPositionnement.getPoint());
			}

			if(localisation.getRechercheCommune() && LocalisationInfo.getCoucheCommuneZone()!=null) {
				// On cherche la commune à partir du point si possible
				Enregistrement enregistrement=Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(),geoPositionnement.getPoint(),1);
				if(enregistrement==null)
					enregistrement=Recherche.rechercherObjetPlusProche(LocalisationInfo.getCoucheCommuneZone(),geoPositionnement.getPoint(),10000).getTroncon().getTroncon();
				info.setInfoCommune(enregistrement);
				// La commune secondaire
				enregistrement=Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(),depart.getPoint(),1);
				if(enregistrement==null)
					enregistrement=Recherche.rechercherObjetPlusProche(LocalisationInfo.getCoucheCommuneZone(),depart.getPoint(),10000).getTroncon().getTroncon();
				info.setInfoCommuneSecondaire(enregistrement);
			} else {
				info.setInfoCommune(null);
				info.setInfoCommuneSecondaire(null);
			}

			if(localisation.getRechercheCei()) {
				info.setInfoDIR(Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheDIR(),geoPositionnement.getPoint(),10));
			} else
				info.setInfoDIR(null);

			info.setDernierPositionnement(depart);
			info.setLongueur(infoDistance.getDistance());
			info.setListePoints(infoDistance.getPoints());


			info.setAlertcDebut(alertcDebut);
			info.setAlertcFin(alertcFin);

			// Adresse
			if(LocalisationInfo.estLocalisableParAdresse)
				miseAJourAdresse(localisation,info);

			GestionPr.miseAJourDepartementPR(localisation.getTriRoute(),prDebut);
			GestionPr.miseAJourDepartementPR(localisation.getTriRoute(),prFin);

			// With prSensRoute the PR were swapped earlier to follow the road direction, so they
			// are swapped back here.
			if(LocalisationInfo.prSensRoute==false) { // Calcule en proprietaire de la route comme ici
				info.setPrDebut(prDebut);
				info.setPrFin(prFin);
			} else
			{ // Le PR est calcule a partir du dernier en sens inverse

				// ON RESTABLIT LE SENS DES PR aprés l'avoir inversé
				info.setPrDebut(prFin);
				info.setPrFin(prDebut);
			}

			// Verification de la coherence des PRS
			if(localisation.getEstRoutePrpk()&& prDebut!=null && prDebut.getPr()==prFin.getPr() && infoDistance.getDistance()>0) {

				long ecart =Math.abs(prDebut.getDistancePr()-prFin.getDistancePr())-infoDistance.getDistance();
				// Il faut que le pr avec la distance la plus importantes soit diminuée de l'ecart

				if(prDebut.getDistancePr()>prFin.getDistancePr()) {
					if(prDebut.getDistancePr()-ecart>=0)
						prDebut.setDistancePr(prDebut.getDistancePr()-ecart);
				} else {
					if(prFin.getDistancePr()-ecart>=0)
						prFin.setDistancePr(prFin.getDistancePr()-ecart);
				}


			}
		}

		return info;
	}

	/**
	 * Met a jour les informations d'adresses du localisant
	 * @param localisation Informations de localisation
	 * @param info Informations de localisation sur la route
	 */
	public void miseAJourAdresse(Localisation localisation, ConstructionInfo info) {
		// On cherche l'enregistrement d'adresse le plus proche
		Enregistrement enregistrement=null;

		// L'adresse debut
		try {
			// A missing address is not an error: any exception is logged at debug level and the
			// field is just left unset.
			enregistrement=Recherche.getAdresseProche(localisation,localisation.getPoint(),LocalisationInfo.DISTANCE_MAX_RECHERCHE_ADRESSE);
		} catch(Exception e) {
			GLS.getLogs().debug("AUCUNE ADRESSE TROUVEE "+localisation.getRoute(),e);// AUCUNE ADRESSE TROUVEE NE DOIT PAS ETRE GENANT
			enregistrement=null;
		}

		if(enregistrement!=null)
			info.setValeur("adresseDebut",enregistrement.getValeur(1).concat(enregistrement.getValeur(2)));
		// L'adresse de fin
		if(localisation.getLongueur()>0) {
			try {
				enregistrement=Recherche.getAdresseProche(localisation,info.getDernierPositionnement().getPoint(),LocalisationInfo.DISTANCE_MAX_RECHERCHE_ADRESSE);
			} catch(Exception e) {
				GLS.getLogs().debug("AUCUNE ADRESSE TROUVEE "+localisation.getRoute(),e); // AUCUNE ADRESSE TROUVEE NE DOIT PAS ETRE GENANT
				enregistrement=null;
			}
			if(enregistrement!=null)
				info.setValeur("adresseFin",enregistrement.getValeur(1).concat(enregistrement.getValeur(2)));
		}
	}

	/**
	 * Builds a point-only result with length 0 and empty ALERTC/PR; this.localisation must be
	 * non-null.
	 */
	public ConstructionInfo getConstructionInfoSansRoute(GeoPoint point) {

			ConstructionInfo info = new ConstructionInfo();
			if(localisation.getRechercheCommune()==true) {
				info.setInfoCommune(Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(),point,1));
				// La commune secondaire
				info.setInfoCommuneSecondaire(Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(),point,1));
			} else {
				info.setInfoCommune(null);
				info.setInfoCommuneSecondaire(null);
			}

			if(localisation.getRechercheCei())
				info.setInfoDIR(Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheDIR(),point,10));
			else
				info.setInfoDIR(null);

				Vector<GeoPoint> points=new Vector<GeoPoint>();
				points.add(point);

			info.setLongueur(0);
			info.setListePoints(points);


			info.setAlertcDebut(new LocalisantAlertc());
			info.setAlertcFin(new LocalisantAlertc());

			info.setPrDebut(new LocalisantPr());
			info.setPrFin(new LocalisantPr());

			return info;
	}

	/**
	* Permet de construire un evenement a partir de son autre sens
	* @param localisation : Information de localisation permettant d'obtenir la route
	* @param route : Route cree a partir des informations precedentes
	* @return Vector de points
	* @throw ErreurTriTroncon
	* @throw ErreurLocalisation
	*/
	public Vector construitEvenementDoubleSens(Localisation localisation,TriRoute route) throws ErreurTriTroncon,ErreurLocalisation { // Localisation en double sens
		Vector vectorPoint= new Vector();
		Vector vectorInfoTroncon;
		int indicePointCourant;
		GeoPositionnement geoPositionnement=route.getGeoPositionnement();

		if(geoPositionnement.getTroncon().estASensUnique()==true) {
			LocalisationInfo.ecrireLog("+--> Recherche du troncon a sens unique en face double sens");

			// This uses the localisation passed as parameter.
			GeoPositionnement position= Recherche.getTronconEnFace(localisation);

			double distanceMax=localisation.getLongueur();
			double distance=0; // Distance courante
			double distancePrecedente=0; //Distance precedente
			boolean distanceAtteinte;

			int indiceTroncon;
			InfoTroncon infoTroncon;

			position.inverser(Tri.tronconDepartInverse(position.getTroncon(),true));
			vectorPoint.add(position.getPoint());


			if(distance>=distanceMax)
				distanceAtteinte=true;
			else
				distanceAtteinte=false;

			if(localisation.getPosition().equals("t")) {
				vectorInfoTroncon=route.getTronconsSuivant(position.getTroncon().getTroncon(),position.getTroncon().getCouche());
				LocalisationInfo.ecrireLog("+--> Troncons en face tete unique "+vectorInfoTroncon.size());
				float [] x,y;


				if(!distanceAtteinte) {
					x=position.getTroncon().getX();
					y=position.getTroncon().getY();

					// This segment starts at the projected position and reaches the next vertex,
					// so the indexing needs a vertex after getIndicePoint().
					distance+=position.getPoint().distance(x[position.getIndicePoint()+1],y[position.getIndicePoint()+1]);
					vectorPoint.add(new GeoPoint(x[position.getIndicePoint()+1],y[position.getIndicePoint()+1]));

					if(distance>=distanceMax)
						distanceAtteinte=true;
					else
						distanceAtteinte=false;

					indicePointCourant=position.getIndicePoint()+1;// Point suivant
					boolean finDeTroncon;
					if(indicePointCourant>=x.length-1)
						finDeTroncon=true;
					else
						finDeTroncon=false;

					// Hypothese rue a un seul sens et a une seule voie
					while(!distanceAtteinte && !finDeTroncon) {
						distancePrecedente=distance;

						distance+=GeoPoint.distance(x[indicePointCourant],y[indicePointCourant],x[indicePointCourant+1],y[indicePointCourant+1]); // On avance avec la distance courante
						vectorPoint.add(new GeoPoint(x[indicePointCourant+1],y[indicePointCourant+1]));
						if(distance>=distanceMax)
							distanceAtteinte=true;
						else
							distanceAtteinte=false;

						indicePointCourant++;

						finDeTroncon=(indicePointCourant>=x.length-1);
					}
					if(!distanceAtteinte) { // On est pas au bout du compte (fin de troncon) on cherche dans les troncons suivant
						indiceTroncon=0;

						boolean finListe;
						if(vectorInfoTroncon.size()==0)
							finListe=true;
						else
							finListe=false;

						while(!finListe && !distanceAtteinte) {// On balaye la liste des troncons
							// On recupere les valeurs
							infoTroncon=(InfoTroncon)vectorInfoTroncon.get(indiceTroncon);

							x=infoTroncon.getX();
							y=infoTroncon.getY();

							indicePointCourant=0;

							boolean finTroncon=false;

							while(distanceAtteinte==false && finTroncon==false) {

								distancePrecedente=distance;
								distance=distance+GeoPoint.distance(x[indicePointCourant],y[indicePointCourant],x[indicePointCourant+1],y[indicePointCourant+1]); // On avance avec la distance courante
								vectorPoint.add(new GeoPoint(x[indicePointCourant+1],y[indicePointCourant+1]));
								if(distance>=distanceMax)
									distanceAtteinte=true;
								else
									distanceAtteinte=false;

								indicePointCourant++;

								// Each following segment is walked from vertex 0 up to its last
								// vertex; a segment with fewer than two vertices would index out
								// of bounds.
								finTroncon=(indicePointCourant==x.length-1);
							}

							indiceTroncon++;

							if(indiceTroncon==vectorInfoTroncon.size())
								finListe=true;
							else
								finListe=false;
						}
					}
				}

			} else {
				vectorInfoTroncon=route.getTronconsPrecedent(position.getTroncon().getTroncon(),position.getTroncon().getCouche());
				LocalisationInfo.ecrireLog("+--> Troncons en face queu unique "+vectorInfoTroncon.size());

				float [] x,y;
				if(!distanceAtteinte) {
					x=position.getTroncon().getX();
					y=position.getTroncon().getY();

					distance+=position.getPoint().distance(x[position.getIndicePoint()],y[position.getIndicePoint()]);
					vectorPoint.add(new GeoPoint(x[position.getIndicePoint()],y[position.getIndicePoint()]));

					if(distance>=distanceMax)
						distanceAtteinte=true;
					else
						distanceAtteinte=false;

					indicePointCourant=position.getIndicePoint(); // On recule le long du troncon
					boolean finDeTroncon;
					if(indicePointCourant<=0)
						finDeTroncon=true;
					else
						finDeTroncon=false;

					// Hypothese rue a un seul sens et a une seule voie
					while(!distanceAtteinte && !finDeTroncon) {
						distancePrecedente=distance;

						distance+=GeoPoint.distance(x[indicePointCourant],y[indicePointCourant],x[indicePointCourant-1],y[indicePointCourant-1]); // On avance avec la distance courante
						vectorPoint.add(new GeoPoint(x[indicePointCourant-1],y[indicePointCourant-1]));
						if(distance>=distanceMax)
							distanceAtteinte=true;
						else
							distanceAtteinte=false;

						indicePointCourant--;

						finDeTroncon=(indicePointCourant<=0);

						// On parcourt tout le troncon jusqu'a la fin
					}

					if(!distanceAtteinte) { // On est pas au bout du compte (fin de troncon) on cherche dans les troncons precedents
						indiceTroncon=0;

						boolean finListe;
						if(vectorInfoTroncon.size()==0)
							finListe=true;
						else
							finListe=false;

						while(!finListe && !distanceAtteinte) {
							// On recupere les valeurs
							infoTroncon=(InfoTroncon)vectorInfoTroncon.get(indiceTroncon);

							x=infoTroncon.getX();
							y=infoTroncon.getY();

							indicePointCourant=x.length-1;

							boolean finTroncon=false;

							while(distanceAtteinte==false && finTroncon==false){
								distancePrecedente=distance;
								distance=distance+GeoPoint.distance(x[indicePointCourant],y[indicePointCourant],x[indicePointCourant-1],y[indicePointCourant-1]); // On avance avec la distance courante
								vectorPoint.add(new GeoPoint(x[indicePointCourant-1],y[indicePointCourant-1]));
								if(distance>=distanceMax)
									distanceAtteinte=true;
								else
									distanceAtteinte=false;

								indicePointCourant--;
								finTroncon=(indicePointCourant==0);
							}

							indiceTroncon++;

							if(indiceTroncon==vectorInfoTroncon.size())
								finListe=true;
							else
								finListe=false;
						}
					}
				}
			}
			if(!distanceAtteinte)
				LocalisationInfo.ecrireLog("#--> ERREUR LA DISTANCE N'A PAS PU ETRE ATTEINTE EN DOUBLE SENS");
			else { // Recalcul distance si elle est atteinte
				if(localisation.getLongueur()>0) {
					LocalisationInfo.ecrireLog("+--> Recalcul longueur double sens");
					try {
						// Recalcul les deux derniers points
						GeoPoint point0 = (GeoPoint)vectorPoint.get(vectorPoint.size()-2);
						GeoPoint point1 = (GeoPoint)vectorPoint.get(vectorPoint.size()-1);

						// Distances relatives au dernier segment
						double distanceAvant = distance-distancePrecedente;
						double distancePoint0 = 0;
						double distancePoint1 = distanceAvant;

						// The last point is moved back along the last segment so the
						// opposite-direction trace stops at exactly distanceMax. Example: a
						// segment from 40 to 70 m with distanceMax 55 moves the end point to 15 m
						// along that segment.
						point1=GeoPoint.recalculLongueur(point0,point1,distancePoint0,distancePoint1,distancePoint1-(distance-distanceMax));
						vectorPoint.set(vectorPoint.size()-1,point1);
					}catch(Exception e) {
						LocalisationInfo.ecrireLog("#--> ERREUR RECALCUL DISTANCE EVENEMENT # "+e.toString());
					}
				}
			}
		} else {
			if(LocalisationInfo.estTronconDoubleSens(geoPositionnement.getTroncon())) {
				double distanceMax=localisation.getLongueur();
				double distance=0; // Distance courante
				double distancePrecedente=0; //Distance precedente
				boolean distanceAtteinte;
				int indiceTroncon;
				InfoTroncon infoTroncon;

				LocalisationInfo.ecrireLogDebug("+--> Troncon depart inverse "+geoPositionnement.getTroncon().estInverse());
		   	GeoPositionnement position=new GeoPositionnement(geoPositionnement.getPoint(),geoPositionnement.getTroncon().getTroncon(),geoPositionnement.getTroncon().getCouche());
		   	position.inverser(!geoPositionnement.getTroncon().estInverse());
				position.repositionner();

				LocalisationInfo.ecrireLogDebug("Geopositionnement en face geo inv "+position.getTroncon().getPointDebut()+" --- "+position.getTroncon().getPointFin());
				LocalisationInfo.ecrireLogDebug("Geopositionnement geo inv "+geoPositionnement.getTroncon().getPointDebut()+" --- "+geoPositionnement.getTroncon().getPointFin());

				distance=0;
				distanceAtteinte=false;
				distancePrecedente=0;


				LocalisationInfo.ecrireLogDebug("+--> Troncon depart en face inverse "+position.getTroncon().estInverse()+" - "+geoPositionnement.getTroncon().estInverse()+" - "+localisation.getSens().getSensChainageOk());

				LocalisationInfo.ecrireLogDebug("+--> Inversion du troncon de depart "+position.getTroncon().estInverse());
				// A partir de l'extremite de debut
				GeoPoint point=position.getPoint();
				vectorPoint.add(point);

				if(distance>=distanceMax)
					distanceAtteinte=true;
				else
					distanceAtteinte=false;

				LocalisationInfo.ecrireLog("+--> SENS CHAINAGE OK "+localisation.getSens().getSensChainageOk()+" -- "+distanceAtteinte);

				if(localisation.getPosition().equals("t")) { // Sur un point de fin de rue (c'est pas la peine de rajouter un point de depart)
					vectorInfoTroncon=route.getTronconsSuivant(position.getTroncon());


					float [] x,y;
					if(!distanceAtteinte) {
						x=position.getTroncon().getX();
						y=position.getTroncon().getY();
						indicePointCourant=position.getIndicePoint()+1;	// On avance le long du troncon

						distance+=point.distance(x[indicePointCourant],y[indicePointCourant]);
						vectorPoint.add(new GeoPoint(x[indicePointCourant],y[indicePointCourant]));

						if(distance>=distanceMax)
							distanceAtteinte=true;
						else
							distanceAtteinte=false;

						boolean finDeTroncon;
						if(indicePointCourant>=x.length-1)
							finDeTroncon=true;
						else
							finDeTroncon=false;

						// Hypothese rue a un seul sens et a une seule voie
						while(!distanceAtteinte && !finDeTroncon) {
							distancePrecedente=distance;

							distance+=GeoPoint.distance(x[indicePointCourant],y[indicePointCourant],x[indicePointCourant+1],y[indicePointCourant+1]); // On avance avec la distance courante
							vectorPoint.add(new GeoPoint(x[indicePointCourant+1],y[indicePointCourant+1]));
							if(distance>=distanceMax)
								distanceAtteinte=true;
							else
								distanceAtteinte=false;

							indicePointCourant++;

							// On parcourt tout le troncon jusqu'a la fin
							finDeTroncon=(indicePointCourant>=x.length-1);
						}

						if(!distanceAtteinte) { // On est pas au bout du compte (fin de troncon) on cherche dans les troncons suivant
							indiceTroncon=0;

							boolean finListe;
							// A size of 1 stops the search at once, because the list is taken to
							// hold only the current segment.
							if(vectorInfoTroncon.size()==1)
								finListe=true;
							else
								finListe=false;

							while(!finListe && !distanceAtteinte) {
								// On recupere les valeurs
								infoTroncon=(InfoTroncon)vectorInfoTroncon.get(indiceTroncon);

								x=infoTroncon.getX();
								y=infoTroncon.getY();
								LocalisationInfo.ecrireLog("Troncon inverse t "+infoTroncon.estInverse()+" -- "+infoTroncon.getPointDebut()+" -- "+infoTroncon.getPointFin()+" -- "+x[0]+" -- "+y[0]);

								indicePointCourant=0; // On repart du debut du troncon

								boolean finTroncon=false;
								while(distanceAtteinte==false && finTroncon==false){
									distancePrecedente=distance;
									distance=distance+GeoPoint.distance(x[indicePointCourant],y[indicePointCourant],x[indicePointCourant+1],y[indicePointCourant+1]); // On avance avec la distance courante
									LocalisationInfo.ecrireLogDebug("Point t "+x[indicePointCourant+1]+" -- "+y[indicePointCourant+1]);
									vectorPoint.add(new GeoPoint(x[indicePointCourant+1],y[indicePointCourant+1]));
									if(distance>=distanceMax)
										distanceAtteinte=true;
									else
										distanceAtteinte=false;

									indicePointCourant++;
									finTroncon=(indicePointCourant==x.length-1);
								}
								indiceTroncon++;
								finListe=(indiceTroncon==vectorInfoTroncon.size());
							}
						}
					}

				} else { // On cherche dans les troncons precedents
					vectorInfoTroncon=route.getTronconsPrecedent(position.getTroncon(),new Vector<String>());
					LocalisationInfo.ecrireLog("+--> Liste troncons double sens trouve prec "+vectorInfoTroncon.size());
					float [] x,y;

					if(!distanceAtteinte) { // Pas de distance atteinte comme le point peut etre en haut du troncon
						x=position.getTroncon().getX();
						y=position.getTroncon().getY();
						indicePointCourant=position.getIndicePoint(); // On recule le long du troncon

						distance+=point.distance(x[indicePointCourant],y[indicePointCourant]);
						vectorPoint.add(new GeoPoint(x[indicePointCourant],y[indicePointCourant]));

						if(distance>=distanceMax)
							distanceAtteinte=true;
						else
							distanceAtteinte=false;

						boolean finDeTroncon;
						if(indicePointCourant<=0)
							finDeTroncon=true;
						else
							finDeTroncon=false;

						// Hypothese rue a un seul sens et a une seule voie
						while(!distanceAtteinte && !finDeTroncon) {
							distancePrecedente=distance;

							distance+=GeoPoint.distance(x[indicePointCourant],y[indicePointCourant],x[indicePointCourant-1],y[indicePointCourant-1]); // On avance avec la distance courante
							vectorPoint.add(new GeoPoint(x[indicePointCourant-1],y[indicePointCourant-1]));
							if(distance>=distanceMax)
								distanceAtteinte=true;
							else
								distanceAtteinte=false;

							indicePointCourant--;

							finDeTroncon=(indicePointCourant<=0);

							// On parcourt tout le troncon jusqu'a la fin
						}

						if(!distanceAtteinte) { // On est pas au bout du compte (fin de troncon) on cherche dans les troncons precedents
							indiceTroncon=0;

							boolean finListe;
							// si la taille est 1 on n'a que le troncon courant dans la liste
							if(vectorInfoTroncon.size()<=1)
								finListe=true;
							else
								finListe=false;

							while(!finListe && !distanceAtteinte) {
								// On recupere les valeurs
								infoTroncon=(InfoTroncon)vectorInfoTroncon.get(indiceTroncon);
								// x and y still hold the previous segment here, so this log shows
								// the old first vertex.
								LocalisationInfo.ecrireLog("Troncon inverse q "+infoTroncon.estInverse()+" -- "+infoTroncon.getPointDebut()+" -- "+infoTroncon.getPointFin()+" -- "+x[0]+" -- "+y[0]);
								x=infoTroncon.getX();
								y=infoTroncon.getY();

								indicePointCourant=x.length-1; // On retourne au dernier point.

								boolean finTroncon=false;
								while(distanceAtteinte==false && finTroncon==false){
									distancePrecedente=distance;
									distance=distance+GeoPoint.distance(x[indicePointCourant],y[indicePointCourant],x[indicePointCourant-1],y[indicePointCourant-1]); // On avance avec la distance courante
									LocalisationInfo.ecrireLogDebug("Point q "+x[indicePointCourant-1]+" -- "+y[indicePointCourant-1]);
									vectorPoint.add(new GeoPoint(x[indicePointCourant-1],y[indicePointCourant-1]));
									// Strictly greater is used here, unlike the >= in the other
									// loops, so an exact match walks one more segment.
									if(distance>distanceMax)
										distanceAtteinte=true;
									else
										distanceAtteinte=false;

									indicePointCourant--;
									finTroncon=(indicePointCourant==0); // On ne doit pas aller au dela de zero
								}

								indiceTroncon++;
								finListe=(indiceTroncon==vectorInfoTroncon.size());
							}
						}
					}
				}
				if(!distanceAtteinte)
					LocalisationInfo.ecrireLog("#--> ERREUR LA DISTANCE N'A PAS PU ETRE ATTEINTE EN DOUBLE SENS");
				else { // Recalcul distance si elle est atteinte
					if(localisation.getLongueur()>0) {
						LocalisationInfo.ecrireLog("+--> Recalcul longueur double sens");
						try {
							// Recalcul les deux derniers points
							GeoPoint point0 = (GeoPoint)vectorPoint.get(vectorPoint.size()-2);
							GeoPoint point1 = (GeoPoint)vectorPoint.get(vectorPoint.size()-1);

							// Distances relatives au dernier segment
							double distanceAvant = distance-distancePrecedente;
							double distancePoint0 = 0;
							double distancePoint1 = distanceAvant;

							// Same trimming as in the one-way case: the last point is pulled back
							// by the overshoot distance-distanceMax along the last segment.
							point1=GeoPoint.recalculLongueur(point0,point1,distancePoint0,distancePoint1,distancePoint1-(distance-distanceMax));
							vectorPoint.set(vectorPoint.size()-1,point1);
						}catch(Exception e) {
							LocalisationInfo.ecrireLog("#--> ERREUR RECALCUL DISTANCE EVENEMENT # "+e.toString());
						}
					}
				}
			}
		}

		return vectorPoint;
	}


	////////////////////////////// CONSTRUCTION D'UN EVENEMENT A PARTIR DE DEUX PR ////////////////////
	public ConstructionInfo construitEvenement(LocalisantPr prDebut,
		LocalisantPr prFin,
		String route,
		boolean sensDefaut
	) throws ErreurLocalisation, ErreurAxeInconnu, ErreurPR, ErreurAlertc, ErreurTriTroncon , LocalisationErreurDistancePrpk {
		return construitEvenement(localisation,prDebut,prFin,route,sensDefaut);
	}

	/**
	 * Builds an event between two PR. It fills in a missing end PR, orders the PR by direction and
	 * position, places the start (with bayonet correction), checks inter-PR distances, measures
	 * the length, and builds the event without searching for PR again.
	 */
	public ConstructionInfo construitEvenement(Localisation localisation, LocalisantPr prDebut,
	LocalisantPr prFin, String route, boolean sensDefaut) throws ErreurLocalisation, ErreurPR, ErreurAxeInconnu, ErreurAlertc, ErreurTriTroncon, LocalisationErreurDistancePrpk {
		LocalisantPr prDebutPos,prFinPos;
		GeoPositionnement geoPositionnement;
		DistanceInfo distanceEvenement;

		if(prDebut==null || localisation==null)
				throw new ErreurLocalisation("LES PR NE SONT PAS VALIDES");
		// Positionnement point de depart et point de fin pour l'inversion
		boolean sensPr;

		prDebut.setRoute(route);
		if(prDebut==null || prDebut.estVide())
			throw new  ErreurPR("Vous devez renseigner le PR de début");

		if(localisation.estDepartementPrObligatoire() && !prDebut.aDepartement())
			throw new  ErreurPR("Le PR de début doit comporter le numéro du département");

		// A null end PR is copied from the start PR. An empty one keeps its bayonet data but takes
		// the start PR's values, which gives a point event.
		if(prFin==null || prFin.estVide()) { // PR de fin vide
			if(prFin==null)
				prFin= new LocalisantPr(prDebut.getEntitePr(),prDebut.getDistancePr()); // On met un pr de fin identique au pr de debut
			else // Le PR est vide mais il contient des informations pour la baionnette
				prFin.setLocalisantPr(prDebut);
		} else
			if(prFin.aDepartement()==false) // On lui met le departement du pr debut
				prFin.setDepartement(prDebut.getDepartement());



		prFin.setRoute(route);

		// The start/end roles are swapped by position ("q" versus "t") and by the prSensRoute
		// setting, so the later search always walks from prDebutPos.
		if(LocalisationInfo.prSensRoute==true) {


			if(GestionPr.estMemeDepartement(prDebut,prFin) && prDebut.equals(prFin,true)==false)
				sensPr= (prDebut.estAvant(prFin));
			else
				sensPr=sensDefaut;

			if(localisation.getPosition().equals("q")) {

				prDebutPos= new LocalisantPr(prDebut.getEntitePr(),prDebut.getDistancePr());
				prFinPos= new LocalisantPr(prFin.getEntitePr(),prFin.getDistancePr());
			} else {
				prDebutPos= new LocalisantPr(prFin.getEntitePr(),prFin.getDistancePr());
				prFinPos= new LocalisantPr(prDebut.getEntitePr(),prDebut.getDistancePr());
			}
		} else {
			if(GestionPr.estMemeDepartement(prDebut,prFin) && prDebut.equals(prFin,true)==false)
				sensPr= (!prDebut.estAvant(prFin));
			else
				sensPr=sensDefaut;
			if(localisation.getPosition().equals("t")) {
				prDebutPos= new LocalisantPr(prDebut.getEntitePr(),prDebut.getDistancePr());
				prFinPos= new LocalisantPr(prFin.getEntitePr(),prFin.getDistancePr());
			} else {
				prFinPos= new LocalisantPr(prDebut.getEntitePr(),prDebut.getDistancePr());
				prDebutPos= new LocalisantPr(prFin.getEntitePr(),prFin.getDistancePr());
			}
		}

		// Correction probleme pr négatif
		if(prDebutPos.getDistancePr()<0 && !prDebutPos.estAbscisseNegatif()) // Erreur a eviter si ce n'est pas une abscisse negatif car ce n'est pas raccord
			prDebutPos.getEntitePr().setAbscisse((int)prDebutPos.getDistancePr());

		if(prFinPos.getDistancePr()<0 && !prFinPos.estAbscisseNegatif())
			prFinPos.getEntitePr().setAbscisse((int)prFinPos.getDistancePr());

		GLS.getLogs().debug("#### SENS PR = "+sensPr);

		LocalisationInfo.ecrireLog("+--> POSITIONNEMENT AUX PR "+prDebutPos+" -- "+prFinPos+" -- "+sensPr);
		// On initialise les tris routes a la position
		try {
			geoPositionnement=Recherche.getPositionAtPR(prDebutPos,false);
		} catch (ErreurAxeInconnu e) {
			throw new ErreurAxeInconnu();
		}

		if (geoPositionnement==null)
			throw new ErreurPR("PR "+route+" "+prDebutPos+" NON TROUVE");

		LocalisationInfo.ecrireLogDebug("GEOPOSITION "
			+geoPositionnement.getTroncon().getLongueur()
			+" "+geoPositionnement.getTroncon().getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK)
			+" "+geoPositionnement.getTroncon().getValeur(LocalisationInfo.CHAMP_DISTANCE_PRPK)
			+" "+geoPositionnement.getDistanceDebut())
			;

		/*******
		 *
		 * GESTION DE LA BAIONNNETTE ET DU RECALAGE
		 *
		 */

		int abscisseDebut;
		LocalisantPr objet;
		try {
			objet=(LocalisantPr)geoPositionnement.getObjet();
		} catch(Exception e) {
			GLS.getLogs().error("POINT BAIONNETTE ERREUR ",e);
			objet=null;
		}

		if(objet!=null && objet.estBaionnette()) {
			abscisseDebut=objet.getEntitePr().getAbscisse();

			// Si on est en abscisse negatif il faut inverser les signes
			if(objet.estAbscisseNegatif()) { // On transforme l'abscisse de départ négatif en distance
				// With a negative abscissa, offset = |abscissa| - |offset|. Example: abscissa -300
				// and offset 100 give 200.
				prDebutPos.initialiseDistancePr(Math.abs(abscisseDebut)-Math.abs((int)prDebutPos.getDistancePr())); // Initialisation signée
				// On remet l'abscisse a sa valeur normale
				prDebutPos.getEntitePr().setAbscisse(abscisseDebut);
			} else {
				// Bayonet: the offset is counted from the bayonet abscissa. Example: offset 500
				// and abscissa 200 give 300.
				prDebutPos.setDistancePr(prDebutPos.getDistancePr()-abscisseDebut); // on calcule la nouvelle distance
			}

			// On ne peut pas avoir une distance négative
			if(prDebutPos.getDistancePr()<0) {
				if(LocalisationInfo.correctionAutoBaionnette==false) { // On a une erreur
					throw new ErreurPR(localisation.getMessageErreurBaionnetteDebut(abscisseDebut));
				} else { // On place sur le debut de troncon puisqu'on est sous la baionnette
					// Auto-correction puts the position at the bayonet abscissa instead of
					// rejecting it.
					prDebutPos.setDistancePr(abscisseDebut);
					if(LocalisationInfo.messageCorrectionAutoBaionnette==true)
						MsgBox.afficherInfo("Positionnement automatique au PR "+prDebutPos.toString(false)+". Problème de cartographie.");
				}
			}
		} else
			abscisseDebut=0;

		// Positionnement d'une route ou d'un axe
		localisation.initialiser(geoPositionnement);

		// When the two PR are in different departments, the direction comes from their actual
		// positions on the sorted road. The sort is flipped at most once and fails if it is still
		// wrong.
		if(GestionPr.estMemeDepartement(prDebutPos,prFinPos) ==false) { // C'est une route
				// Positionnement point de fin
				GeoPositionnement geoPositionnementFin=Recherche.getPositionAtPR(localisation.getTriRoute(),prFinPos,false); // On recherche les deux prs

				if(geoPositionnementFin==null)
					throw new ErreurPR("LE PR "+route+" "+prFinPos+" EST INTROUVABLE");

				if(localisation.getPosition().equals("t") ? GestionPr.getSensPr(localisation.getTriRoute(),geoPositionnement,geoPositionnementFin) : GestionPr.getSensPr(localisation.getTriRoute(),geoPositionnementFin,geoPositionnement)) {
					LocalisationInfo.ecrireLog("+--> On change le sens du tri");
					localisation.getSens().changer(false);

					geoPositionnement=Recherche.getPositionAtPR(localisation.getTriRoute(),prDebutPos,false);
					geoPositionnementFin=Recherche.getPositionAtPR(localisation.getTriRoute(),prFinPos,false);

					if(geoPositionnementFin==null)
						throw new ErreurPR("LE PR "+route+" "+prFinPos+" EST INTROUVABLE");

					if(localisation.getPosition().equals("t") ? GestionPr.getSensPr(localisation.getTriRoute(),geoPositionnement,geoPositionnementFin) : GestionPr.getSensPr(localisation.getTriRoute(),geoPositionnementFin,geoPositionnement))
						throw new ErreurLocalisation("Impossible de creer l'evenement dans le bon sens PR");
					else
						localisation.getTriRoute().reinitialiser(geoPositionnement);
				}
				try {
					sensPr= !localisation.getTriRoute().estAvant(geoPositionnementFin); // On determine si on recherche un troncon a l'endroit ou a l'envers
				} catch(Exception e) {
						throw new ErreurPR(e.getMessage());
				}
		} else if (localisation.getSens().getSensRoutePrpkOk()!=sensPr) {// Le sens de la route n'est pas le bon
				LocalisationInfo.ecrireLog("+--> On change le sens du tri");
				localisation.getSens().changer(false);
				// On modifie le geo positionnement

				if(localisation.getSens().getSensRoutePrpkOk()!=sensPr)
					throw new ErreurLocalisation("Impossible de creer l'evenement dans le bon sens PR");
				else {
					geoPositionnement=Recherche.getPositionAtPR(localisation.getTriRoute(),prDebutPos,false);
					localisation.getTriRoute().reinitialiser(geoPositionnement);
				}
		}

		geoPositionnement.setIndiceTri(localisation.getTriRoute().getIndiceTronconDepart());

		LocalisationInfo.ecrireLog("+--> Dist deb fin troncon "+geoPositionnement.getDistanceDebut()+" -- "+geoPositionnement.getDistanceFin());
		// A sort with one segment and one PR keeps its start inversion unchanged.
		if(localisation.getTri().getNbTroncons()==1 && localisation.getTri().getNbPr()==1) {
			LocalisationInfo.ecrireLog("+--> Tri à un seul tronçon et 1 seul pr aucune reinitialisation d'inversion");
		} else
			localisation.getTriRoute().initialiserInversionTronconDepart(localisation.getSens().getSensChainageOk());

		////////////

		// On verifie la distance inter pr
		DistanceInfo inter = GestionPr.getDistanceInterPrSuivant(localisation.getTriRoute(),prDebutPos.estAbscisseNegatif()?objet:prDebutPos,sensPr);
		LocalisationInfo.ecrireLog("+--> Distance inter pr debut "+inter.getDistance());

		// The typed offset may not be longer than the real distance to the next PR.
		if(GestionPr.verrificationDistanceInterPr(inter.getDistance(),prDebutPos)==false) { // Les PR sont trop loin
			throw new LocalisationErreurDistancePrpk("La distance inter pr début saisie ("+(abscisseDebut+prDebutPos.getDistancePr())+"m) est supérieure à la distance réelle ("+(abscisseDebut+inter.getDistance())+"m)");
		}

		GeoPositionnement geoPositionnementAttente; // Position de debut de l'evenement
		try {
			// On avance la cartouche le long de la route
			geoPositionnementAttente=Recherche.getPositionAtDistance(localisation.getTriRoute(),prDebutPos.getDistancePr(),sensPr); // On recommence
		} catch (ErreurLimiteRoute erreurLimite) {
			geoPositionnementAttente=null;
		}

		if(geoPositionnementAttente==null)
			throw new  ErreurLocalisation("DISTANCE DEBUT "+route+" "+prDebutPos+" IMPOSSIBLE A ATTEINDRE");

		// The sort is restarted at the event start, so the end PR is searched from there.
		localisation.getTriRoute().reinitialiser(geoPositionnementAttente,!geoPositionnementAttente.getTroncon().estInverse());
		System.out.println("###!!! INVERSE APRES "+geoPositionnementAttente.getTroncon().estInverse());
		// Positionnement au PR de fin
		GeoPositionnement geoPositionnementFin=Recherche.getPositionAtPR(localisation.getTriRoute(),prFinPos,false);

		if(geoPositionnementFin==null)
			throw new ErreurPR("LE PR "+route+" "+prFinPos+" EST INTROUVABLE");

		/*******
		 *
		 * GESTION DE LA BAIONNNETTE ET DU RECALAGE
		 *
		 */

		int abscisseFin;
		LocalisantPr objetFin;
		try {
			objetFin=(LocalisantPr)geoPositionnementFin.getObjet();
		} catch(Exception e) {
			GLS.getLogs().error("POINT BAIONNETTE ERREUR ",e);
			objetFin=null;
		}

		if(objetFin!=null && objetFin.estBaionnette()) {
			abscisseFin=objetFin.getEntitePr().getAbscisse();

			// Si on est en abscisse negatif il faut inverser les signes
			if(objetFin.estAbscisseNegatif()) { // On transforme l'abscisse négatif en distance
				prFinPos.initialiseDistancePr(Math.abs(abscisseFin)-Math.abs((int)prFinPos.getDistancePr())); // Initialisation signée
				// On remet l'abscisse a sa valeur normale
				prFinPos.getEntitePr().setAbscisse(abscisseFin);
			} else {
				prFinPos.setDistancePr(prFinPos.getDistancePr()-abscisseFin); // on calcule la nouvelle distance
			}
			if(prFinPos.getDistancePr()<0) {
				if(LocalisationInfo.correctionAutoBaionnette==false) {// On a une erreur
					throw new ErreurPR(localisation.getMessageErreurBaionnetteFin(abscisseFin));
				} else { // On place sur le debut de troncon puisqu'on est sous la baionnette
					prFinPos.setDistancePr(abscisseFin);
					if(LocalisationInfo.messageCorrectionAutoBaionnette==true)
						MsgBox.afficherInfo("Positionnement automatique au PR "+prFinPos.toString(false)+". Problème de cartographie.");
				}
			}
		} else
			abscisseFin=0;

		inter=GestionPr.getDistanceInterPrSuivant(localisation.getTriRoute(),geoPositionnementFin,objetFin,sensPr);
		LocalisationInfo.ecrireLog("+--> Distance inter pr fin "+inter.getDistance());
		if(GestionPr.verrificationDistanceInterPr(inter.getDistance(),prFinPos)==false) { // Les PR sont trop loin
			throw new LocalisationErreurDistancePrpk("La distance inter pr fin saisie ("+(abscisseFin+prFinPos.getDistancePr())+"m) est supérieure à la distance réelle ("+(abscisseFin+inter.getDistance())+"m)");
		}


		if(prDebut.equals(prFin,true)==false) { // On initialise avec le PR de debut s'il n'est pas le même pour controler le sens

			GeoPositionnement geoPositionnementFinEvenement=null;
			try { // On se positionne sur le pr
				geoPositionnementFinEvenement=Recherche.getPositionAtDistance(localisation.getTriRoute(),geoPositionnementFin,prFinPos.getDistancePr(),sensPr);
			} catch (ErreurLimiteRoute erreurLimite) {
				geoPositionnementFinEvenement=null;
			}

			if(geoPositionnementFinEvenement==null)
				throw new  ErreurLocalisation("DISTANCE FIN "+route+" "+prFinPos+" IMPOSSIBLE A ATTEINDRE");

			if(localisation.getTriRoute().estRocade()) { // C'est une rocade et il faut verifier que le deuxieme troncon soit bien le bon

				// On a ring road a head-position end with a higher index comes before the start;
				// one lap of segments is taken off its index to keep the distance positive.
				if(geoPositionnementAttente.getIndiceTri()<geoPositionnementFinEvenement.getIndiceTri() && localisation.getPosition().equals("t"))
					geoPositionnementFinEvenement.setIndiceTri(geoPositionnementFinEvenement.getIndiceTri()-localisation.getTriRoute().getNbTroncons());
					}

			distanceEvenement= Distance.distanceEntrePositionnements(
				localisation.getTriRoute(),
				geoPositionnementAttente,
				geoPositionnementFinEvenement,
				geoPositionnementAttente.getIndiceTri(),
				geoPositionnementFinEvenement.getIndiceTri()
			);
		} else if(prDebut.equals(prFin,true)) { // Le PR de fin = PR de debut
			distanceEvenement= new DistanceInfo(0);
		} else
			distanceEvenement= new DistanceInfo((int)Math.abs(prDebut.getDistancePr()-prFin.getDistancePr()));



		LocalisationInfo.ecrireLog("+--> Longueur evenement "+distanceEvenement.getDistance());

		// A zero length is rejected, even for identical PR.
		if(distanceEvenement.estNulle())
			throw new ErreurLocalisation("ERREUR DISTANCE NULLE LOCALISATION IMPOSSIBLE");


		localisation.setLongueur(distanceEvenement.getDistance());

		ConstructionInfo infoEvenement=construitEvenement(
			localisation,
			localisation.getTriRoute(),
			localisation.getRechercheAlertc(),
			false, // On recherche pas les PR, on les positionne directement
			false,
			new GeoPoints(),
			localisation.getLongueur(),
			false
		);

		boolean miseAJour = LocalisationInfo.correctionAutoAbscissePr;

		// The PR as entered are returned, not the repositioned copies.
		infoEvenement.setPrDebut(prDebut);
		infoEvenement.setPrFin(prFin);


		return infoEvenement;
	}


	//////////////////////////// CONSTRUCTION D"UN EVENEMENT A PARTIR DE DEUX POINTS ALERTC //////////////////////////
	public ConstructionInfo construitEvenement(
		LocalisantAlertc alertcDebut,
		LocalisantAlertc alertcFin,
		String typeAlertc
		) throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon {
		return construitEvenement(localisation,alertcDebut,alertcFin,-1,typeAlertc);
	}

	public ConstructionInfo construitEvenement(
		LocalisantAlertc alertcDebut,
		LocalisantAlertc alertcFin,
		double distance,
		String typeAlertc
	) throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon {
		return construitEvenement(localisation,alertcDebut,alertcFin,distance,typeAlertc);
	}

	public ConstructionInfo construitEvenement(
		Localisation localisation,
		LocalisantAlertc alertcDebut,
		LocalisantAlertc alertcFin,
		double distance,
		String typeAlertc
	) throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon {
		LocalisantAlertc alertcDebutPos,alertcFinPos;
		boolean test;
		GeoPositionnement geoPositionnement;

		if(localisation==null || typeAlertc==null || alertcDebut==null || alertcFin==null || alertcDebut.estVide() || alertcFin.estVide())
				throw new ErreurLocalisation("LES POINTS ALERTC NE SONT PAS VALIDES");
		// Positionnement point de depart et point de fin pour l'inversion

		boolean sensAlertc;
		// Points on different chains fail, unless auto-correction is on; it then collapses the
		// event onto the start point in the positive direction.
		test=(ListeEntiteAlertc.sontDansLeMemeChainage(alertcFin.getEntiteAlertc(),alertcDebut.getEntiteAlertc()));
		if(test==false) {
			if(LocalisationInfo.correctionAutoAlertc==false)
				throw new ErreurAlertc("LES POINTS NE SONT PAS DANS LE MEME CHAINAGE "+alertcDebut+" -- "+alertcFin);
			else {
				alertcDebutPos= new LocalisantAlertc(alertcDebut,"P");
				alertcFinPos= new LocalisantAlertc(alertcDebut,"P");
				sensAlertc=true;
			}
		} else {
			// Type "B" means both directions: sense 3, with start and end ordered along the chain.
			if(typeAlertc.equals("B")) {
				localisation.getSens().set(LocalisationInfo.SENS_EVENEMENT_BIDIRECTIONNEL);
				sensAlertc=true;
				if(ListeEntiteAlertc.estDansLeChainageAlertcSuivant(alertcFin.getEntiteAlertc(),alertcDebut.getEntiteAlertc())) {
						alertcDebutPos = new LocalisantAlertc(alertcDebut,"P");
						alertcFinPos = new LocalisantAlertc(alertcFin,"P");
					} else {
						alertcFinPos = new LocalisantAlertc(alertcDebut,"P");
						alertcDebutPos = new LocalisantAlertc(alertcFin,"P");
					}
			} else {
				alertcDebutPos= new LocalisantAlertc(alertcDebut,typeAlertc);
				alertcFinPos= new LocalisantAlertc(alertcFin,typeAlertc);

				localisation.getSens().set(typeAlertc.equals("P")?LocalisationInfo.SENS_EVENEMENT_POSITIF:LocalisationInfo.SENS_EVENEMENT_NEGATIF);
				sensAlertc=typeAlertc.equals("P");
			}
		}

		// The same point with the same offset gives a zero distance.
		if(alertcDebutPos.equals(alertcFinPos) && alertcDebutPos.getDistanceAlertc()==alertcFinPos.getDistanceAlertc())
			distance=0;
		// On initialise les tris routes a la position
		LocalisationInfo.ecrireLog("+--> POSITIONNEMENT AUX ALERTC "+alertcDebutPos+" -- "+alertcFinPos+" -- "+typeAlertc);


		geoPositionnement=Recherche.getPositionAtAlertc(alertcDebutPos);

		if (geoPositionnement==null)
			throw new ErreurAlertc("ALERTC DEBUT "+alertcDebutPos+" NON TROUVE");

		// Positionnement d'une route ou d'un axe
		localisation.initialiser(geoPositionnement);

		// Si le suffixe est a la même position on réinitialise le sens
		if(localisation.getTri().getAlertcMax().equals(alertcDebutPos.getEntiteAlertc()))  // On doit recalculer le sens de la route
			geoPositionnement=localisation.getTri().reinitialiser(alertcDebutPos);

		LocalisationInfo.ecrireLog("GEOPOSITIONNEMENT ALERTC "+geoPositionnement);
		LocalisationInfo.ecrireLogDebug("SENS ALERTC VERIF "+localisation.getSens().getSensRouteAlertcOk()+" -- "+sensAlertc);
		if(localisation.getSens().getSensRouteAlertcOk()!=sensAlertc) {// Le sens de la route n'est pas le bon
				LocalisationInfo.ecrireLogDebug("Reinitialisation du sens alertc");
				localisation.getSens().changer(false);
				if(localisation.getSens().getSensRouteAlertcOk()!=sensAlertc)  // Cas où ce n'est pas la peine de le reajuster si le tri est à un seul troncon
					localisation.getTriRoute().reinitialiser(geoPositionnement,localisation.getSens().getSensChainageOk());
		}

		// On verifie la distance inter alertc entre les alertc
		DistanceInfo inter = GestionAlertc.getDistanceInterAlertcPrecedent(localisation.getTriRoute(),alertcDebutPos);
		LocalisationInfo.ecrireLog("+--> Distance inter alertc debut "+inter.getDistance());

		// On regarde que la distance soit superieure au PR debut
		if(inter.getDistance()<alertcDebutPos.getDistanceAlertc()) {
			// With an explicit distance (not -1), a start offset past the previous ALERTC is set
			// to 0 instead of being rejected.
			if (distance!=-1)
				alertcDebutPos.setDistanceAlertc(0); // On est dans le cas où l'on a une distance à parcourir
                else { // On verifie que l'on ai bien la distance minimum pour que ce soit incorrect
			  if(GestionAlertc.verificationDistanceInterAlertc(inter.getDistance(),alertcDebutPos)==false) {
				throw new ErreurLocalisation("DISTANCE INTER ALERTC DEBUT ERREUR # "+inter.getDistance()+" < "+alertcDebutPos.getDistanceAlertc());
			  }
                }
		}

		// on avance a partir du debut a la distance de l'alertc

		GeoPositionnement geoPositionnementAttente=null;  // Position de debut de l'evenement
		GeoPositionnement geoPositionnementFin=null;
		try { // On recherche la premiere position (celle de depart)
			// The offset is negated so the search goes back from the ALERTC point.
			geoPositionnementAttente=Recherche.getPositionAtDistance(localisation.getTriRoute(),alertcDebutPos.getDistanceAlertc()*-1);
		} catch (ErreurLimiteRoute erreurLimite) {
			geoPositionnementAttente=null;
		}

		if(geoPositionnementAttente==null)
			throw new  ErreurLocalisation("DISTANCE DEBUT IMPOSSIBLE A ATTEINDRE");

                // -1 means no distance was given: the length is measured up to the end ALERTC,
                // which must lie before the start, or an error follows.
                if (distance == -1) {
		  // Positionnement point de fin a partir de l'alertc et non du debut
		  localisation.getTriRoute().reinitialiser(geoPositionnementAttente,localisation.getSens().getSensChainageOk());

		  geoPositionnementFin=Recherche.getPositionAtAlertc(localisation.getTriRoute(),alertcFinPos);

		  if(geoPositionnementFin==null)
			throw new ErreurAlertc("LE POINT ALERTC "+alertcFinPos+" EST INTROUVABLE");

		  // On verifie que la fin soit situee bien apres le point de depart pour ne pas provoquer de boucle infinie
		  try {
			if(localisation.getTriRoute().estApres(geoPositionnementFin))
				throw new ErreurAlertc("LE POINT ALERTC DE FIN DOIT ETRE PLACE AVANT "+alertcFinPos);
		  } catch(Exception e) {
			throw new ErreurAlertc("ERREUR LORS DE LA DETERMINATION DE LA POSITION DES POSITIONNEMENTS ALERTC "+alertcFinPos+" - "+localisation.getTriRoute()+" -- "+geoPositionnementFin+e);
		  }

		  // On verifie la distance inter alertc entre les alertc
		  inter = GestionAlertc.getDistanceInterAlertcSuivant(localisation.getTriRoute(),geoPositionnementFin,alertcFinPos);
		  LocalisationInfo.ecrireLog("+--> Distance inter alertc fin "+inter.getDistance());
		  if(GestionAlertc.verificationDistanceInterAlertc(inter.getDistance(),alertcFinPos)==false) // La distance n'est pas suffisante
		    throw new ErreurLocalisation("DISTANCE INTER ALERTC FIN ERREUR # "+inter.getDistance()+"<"+alertcFinPos.getDistanceAlertc());

		  DistanceInfo distanceEvenement;
		  try { // On se positionne sur l'alertc
			geoPositionnementFin=Recherche.getPositionAtDistance(localisation.getTriRoute(),geoPositionnementFin,alertcFinPos.getDistanceAlertc());

		  } catch (ErreurLimiteRoute erreurLimite) {
			geoPositionnementFin=null;
		  }

		  if(geoPositionnementFin==null)
			throw new  ErreurLocalisation("DISTANCE FIN IMPOSSIBLE A ATTEINDRE");

		  distanceEvenement= Distance.distanceEntrePositionnements(localisation.getTriRoute(),geoPositionnementAttente,geoPositionnementFin);


	  	  LocalisationInfo.ecrireLog("+--> Longueur evenement "+distanceEvenement.getDistance());
		  if(distanceEvenement.estNulle())
			throw new ErreurLocalisation("ERREUR DISTANCE NULLE LOCALISATION IMPOSSIBLE");

		  localisation.setLongueur(distanceEvenement.getDistance());
                } else
                  localisation.setLongueur(distance); // Directement la distance parcourue

		// The position is forced to head so the build walks forward from the start.
		localisation.setPosition("t");

		ConstructionInfo infoEvenement=construitEvenement(
			localisation,
			localisation.getTriRoute(),
			false,
			localisation.getRecherchePrpk(),
			false,
			new GeoPoints(),
			localisation.getLongueur(),
			false
		);
		infoEvenement.setAlertcDebut(alertcDebutPos);
		infoEvenement.setAlertcFin(alertcFinPos);
                return infoEvenement;
	}

	////////////////////// METHODES DE RECHERCHE POUR LE BLOC INFO //////////////////
	private boolean aUnTronconEnFace(InfoTroncon troncon) {
		LocalisationInfo.ecrireLog("+--> Double sens ? "+troncon.getValeur(LocalisationInfo.CHAMP_TYPE_ROUTE)+"  "+troncon.getValeur(LocalisationInfo.CHAMP_SENS_ROUTE));

		// Fields 11 and 10 are checked against these literal values as they stand.
		return (troncon.getValeur(LocalisationInfo.CHAMP_TYPE_ROUTE).equals("2")||troncon.getValeur(LocalisationInfo.CHAMP_TYPE_ROUTE).equals("1"))&&troncon.getValeur(LocalisationInfo.CHAMP_SENS_ROUTE).equals("3");
	}

	/**
	 * Returns true when the Vector holds an element equal to troncon; an empty Vector gives false.
	 */
	private boolean estDansLaListe(Vector troncons,InfoTroncon troncon) {
		int i;
		boolean trouve,fini;
		InfoTroncon infoTroncon;

		i=0;

		if(troncons.size()==0)
			fini=true;
		else
			fini=false;

		trouve=false;
		while(trouve==false && fini==false) {
			infoTroncon=(InfoTroncon)troncons.get(i);

			if(troncon.equals(infoTroncon))
				trouve=true;

			i++;
			if(i==troncons.size())
				fini=true;
		}
		return trouve;
	}
}
