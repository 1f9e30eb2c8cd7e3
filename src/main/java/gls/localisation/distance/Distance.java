/*
 * Measures distances along a Tri, an ordered sequence of troncons, between two GeoPositionnement
 * projections. It returns a DistanceInfo holding the length, a flag ("q" for a forward walk, "t"
 * for a backward one) and the points crossed. The three-argument methods find each
 * positionnement's troncon index by idgdf and hand off to the five-argument cores, which add
 * partial troncon lengths to the whole troncons in between. The click methods first project a
 * GeoPoint onto nearby troncons, within 30 for ramps and linked routes or
 * LocalisationInfo.margeRechercheRoute otherwise. They then measure from the tri's own
 * positionnement to that projection, and a distance of -1 marks that nothing was found.
 */
package gls.localisation.distance;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.BretelleInfo;
import gls.localisation.tri.Tri;
import gls.localisation.tri.TriBretelle;
import gls.localisation.tri.TriRoute;
import gls.outils.GLS;

/**
 * Permet de calculer la distance entre deux points GPS ou entre deux objets <code>GeoPositionnement</code>.
 * 
 */
public class Distance {
	
	/**
	 * Source of the tri used by the instance distanceAtPoint; it stays null when the no-arg
	 * constructor is used.
	 */
	private Localisation localisation;
	
	public Distance() {
		this.localisation = null;
	}

	public Distance(Localisation loc) {
		this.localisation = loc;
	}

	/**
	 * The start is wherever the tri itself is anchored, and the three-argument overload resolves
	 * both troncon indices before measuring.
	 */
	public static DistanceInfo distanceEntrePositionnements(Tri tri, GeoPositionnement positionnementFin) {
		//### le positionnement de debut est celui du tri
		return distanceEntrePositionnements(tri,tri.getGeoPositionnement(),positionnementFin);
	}
	
	/**
	 * indiceDebut and indiceFin must be the indices of each positionnement's troncon within tri. A
	 * null positionnement yields distance 0 with no points. The start point is appended first and
	 * the end point last, so the polyline runs from debut to fin in either direction.
	 */
	public static DistanceInfo distanceEntrePositionnements(Tri tri, GeoPositionnement positionnementDebut, GeoPositionnement positionnementFin, int indiceDebut, int indiceFin) {
		DistanceInfo distanceInfo = new DistanceInfo(0);
		
		if ((positionnementDebut != null) && (positionnementFin != null)) {
			
			LocalisationInfo.ecrireLog("+--> Indice positionnements " + indiceDebut + " -- " + indiceFin);
			
			//### s'il s'agit du meme troncon
			if (indiceDebut == indiceFin) {										//### le troncon est le meme
				distanceInfo.ajouterPoint(positionnementDebut.getPoint());
				
				// On one troncon the distance is the gap between the two distances from the
				// troncon start; e.g. debut at 120 and fin at 45 gives 75 and flag "t". The
				// troncon points from fin's vertex index plus one to debut's vertex index are
				// appended reversed to keep the debut-to-fin order.
				if (positionnementDebut.getDistanceDebut() > positionnementFin.getDistanceDebut()) {
					distanceInfo.setDistance(positionnementDebut.getDistanceDebut() - positionnementFin.getDistanceDebut());
					// A failed point extraction is only logged, so the distance and both end
					// points are still returned.
					try {
						distanceInfo.ajouterPointsInverse(positionnementDebut.getTroncon().getPoints(positionnementFin.getIndicePoint()+1,positionnementDebut.getIndicePoint()));
					} catch (Exception e) {
						LocalisationInfo.ecrireLogErreur("ERREUR AU NIVEAU DE LA RECUPERATION DES POINTS ENTRE LES POSITIONNEMENTS # IDEB " + positionnementDebut.getIndicePoint() + " - IFIN " + positionnementFin.getIndicePoint() + " - NB PTS " + positionnementDebut.getTroncon().getNbPoints());
					}
					distanceInfo.setPositionnement("t");
				} else {
					distanceInfo.setDistance(positionnementFin.getDistanceDebut() - positionnementDebut.getDistanceDebut());
					try {
						distanceInfo.ajouterPoints(positionnementDebut.getTroncon().getPoints(positionnementDebut.getIndicePoint()+1,positionnementFin.getIndicePoint()));
					} catch (Exception e) {
						LocalisationInfo.ecrireLogErreur("ERREUR AU NIVEAU DE LA RECUPERATION DES POINTS ENTRE LES POSITIONNEMENTS # IDEB " + positionnementDebut.getIndicePoint() + " - IFIN " + positionnementFin.getIndicePoint() + " - NB PTS " + positionnementDebut.getTroncon().getNbPoints());
					}
					distanceInfo.setPositionnement("q");
				}

				distanceInfo.ajouterPoint(positionnementFin.getPoint());
			} else if (indiceDebut < indiceFin) {								//### le troncon fin ce situe en amont du troncon debut
				// Forward case: add debut's length past its projection and fin's length before its
				// projection, then every whole troncon strictly between the indices. E.g. indices
				// 2 and 5 with partial lengths 40 and 15 give 55 plus troncons 3 and 4.
				distanceInfo.ajouterDistance(positionnementDebut.getDistanceFin() + positionnementFin.getDistanceDebut());
				distanceInfo.ajouterPoint(positionnementDebut.getPoint());
				distanceInfo.ajouterPoints(positionnementDebut.getPointsFin());
				for (int i=indiceDebut + 1;i < indiceFin; i++) distanceInfo.ajouterTroncon(tri.getTronconSansException(i));
				distanceInfo.ajouterPoints(positionnementFin.getPointsDebut());
				distanceInfo.ajouterPoint(positionnementFin.getPoint());
				distanceInfo.setPositionnement("q");
			} else {															//### le troncon debut ce situe en amont du troncon fin
				// Mirror of the forward case: add debut's length back to its troncon start and
				// fin's length up to its troncon end. Troncons indiceDebut-1 down to indiceFin+1
				// are appended reversed.
				distanceInfo.ajouterDistance(positionnementDebut.getDistanceDebut() + positionnementFin.getDistanceFin());
				distanceInfo.ajouterPoint(positionnementDebut.getPoint());
				distanceInfo.ajouterPointsInverse(positionnementDebut.getPointsDebut());
				for (int i=indiceDebut - 1;i > indiceFin; i--) distanceInfo.ajouterTronconInverse(tri.getTronconSansException(i));
				distanceInfo.ajouterPointsInverse(positionnementFin.getPointsFin());
				distanceInfo.ajouterPoint(positionnementFin.getPoint());
				distanceInfo.setPositionnement("t");
			}
		}
		
		return distanceInfo;
	}
	
	/**
	 * Same as the three-argument distanceEntrePositionnements, except that a troncon missing from
	 * tri (index -1) is logged and gives distance -1, so estNulle is true. Null inputs still give
	 * 0.
	 */
	public static DistanceInfo distanceEntrePositionnementsNonNulle(Tri tri, GeoPositionnement positionnementDebut, GeoPositionnement positionnementFin) {
		DistanceInfo distanceInfo = new DistanceInfo(0);
		int indiceDebut, indiceFin;

		if ((tri != null) && (positionnementDebut != null) && (positionnementFin != null)) {
			//### on trouve l'indice du troncon associe au positionnement
			indiceDebut = tri.getIndiceTronconAtIdgdf(positionnementDebut.getTroncon().getIdgdf());
	
			//### on trouve l'indice du troncon associe au positionnement fin
			indiceFin = tri.getIndiceTronconAtIdgdf(positionnementFin.getTroncon().getIdgdf());
			
			if ((indiceDebut != -1) && (indiceFin != -1)){
				return distanceEntrePositionnements(tri,positionnementDebut,positionnementFin,indiceDebut,indiceFin);
			} else {
				GLS.getLogs().error("ERREUR TRONCON PAS DANS LE TRI " + positionnementDebut.getTroncon().getIdgdf() + " -- " + positionnementFin.getTroncon().getIdgdf());
				distanceInfo.setDistance(-1);
			}
		}
		
		return distanceInfo;
	}
	
	/**
	 * An index of -1 from the lookup is passed to the core unchanged.
	 */
	public static DistanceInfo distanceEntrePositionnements(Tri tri, GeoPositionnement positionnementDebut, GeoPositionnement positionnementFin) {
		DistanceInfo distanceInfo = new DistanceInfo(0);
		int indiceDebut, indiceFin;

		if ((tri != null) && (positionnementDebut != null) && (positionnementFin != null)) {
			//### on trouve l'indice du troncon associe au positionnement
			indiceDebut = tri.getIndiceTronconAtIdgdf(positionnementDebut.getTroncon().getIdgdf());

			//### on trouve l'indice du troncon associe au positionnement fin
			indiceFin = tri.getIndiceTronconAtIdgdf(positionnementFin.getTroncon().getIdgdf());
		
			return distanceEntrePositionnements(tri,positionnementDebut,positionnementFin,indiceDebut,indiceFin);
		}
		
		return distanceInfo;
	}
	
	/**
	 * Variant whose walk always goes backward through the tri. On a rocade with debut before fin,
	 * indiceFin is lowered by the troncon count so that it lies below indiceDebut. E.g. 10
	 * troncons, debut 2 and fin 5 give indiceFin -5, and the loop visits indices 1 down to -4.
	 */
	public static DistanceInfo distanceEntrePositionnementsPr(Tri tri, GeoPositionnement positionnementDebut, GeoPositionnement positionnementFin) {
		DistanceInfo distanceInfo = new DistanceInfo(0);
		int indiceDebut, indiceFin;

		if ((tri != null) && (positionnementDebut != null) && (positionnementFin != null)) {
			//### on trouve l'indice du troncon associe au positionnement
			indiceDebut = tri.getIndiceTronconAtIdgdf(positionnementDebut.getTroncon().getIdgdf());

			//### on trouve l'indice du troncon associe au positionnement fin
			indiceFin = tri.getIndiceTronconAtIdgdf(positionnementFin.getTroncon().getIdgdf());
		
			if ((tri.estRocade()) && (indiceDebut < indiceFin)) indiceFin = indiceFin - tri.getNbTroncons();
			
			return distanceEntrePositionnementsPr(tri,positionnementDebut,positionnementFin,indiceDebut,indiceFin);
		}
		
		return distanceInfo;
	}
	
	/**
	 * A non-null result is flagged "t" in both branches, and any two distinct indices take the
	 * backward branch.
	 */
	public static DistanceInfo distanceEntrePositionnementsPr(Tri tri, GeoPositionnement positionnementDebut, GeoPositionnement positionnementFin, int indiceDebut, int indiceFin) {
		DistanceInfo distanceInfo = new DistanceInfo(0);
		
		if ((positionnementDebut != null) && (positionnementFin != null)) {
			
			LocalisationInfo.ecrireLog("+--> Indice positionnements " + indiceDebut + " -- " + indiceFin);
			
			//### s'il s'agit du meme troncon
			if (indiceDebut == indiceFin) {										//### le troncon est le meme
				distanceInfo.ajouterPoint(positionnementDebut.getPoint());
				// Computed as debut minus fin; e.g. 120 and 45 give 75.
				distanceInfo.setDistance(positionnementDebut.getDistanceDebut() - positionnementFin.getDistanceDebut());
				try {
					distanceInfo.ajouterPointsInverse(positionnementDebut.getTroncon().getPoints(positionnementFin.getIndicePoint()+1,positionnementDebut.getIndicePoint()));
				} catch (Exception e) {
					LocalisationInfo.ecrireLogErreur("ERREUR AU NIVEAU DE LA RECUPERATION DES POINTS ENTRE LES POSITIONNEMENTS # IDEB " + positionnementDebut.getIndicePoint() + " - IFIN " + positionnementFin.getIndicePoint() + " - NB PTS " + positionnementDebut.getTroncon().getNbPoints());
				}
				distanceInfo.setPositionnement("t");
				distanceInfo.ajouterPoint(positionnementFin.getPoint());
			} else {											//### le troncon debut ce situe en amont du troncon fin
				distanceInfo.ajouterDistance(positionnementDebut.getDistanceDebut() + positionnementFin.getDistanceFin());
				distanceInfo.ajouterPoint(positionnementDebut.getPoint());
				distanceInfo.ajouterPointsInverse(positionnementDebut.getPointsDebut());
				for (int i=indiceDebut - 1;i > indiceFin; i--) {
					distanceInfo.ajouterTronconInverse(tri.getTronconSansException(i));
				}
				distanceInfo.ajouterPointsInverse(positionnementFin.getPointsFin());
				distanceInfo.ajouterPoint(positionnementFin.getPoint());
				distanceInfo.setPositionnement("t");
			}
		}
		
		return distanceInfo;
	}
	

	/**
	 * Without a Localisation this returns a DistanceInfo of -1 with no points.
	 */
	public DistanceInfo distanceAtPoint(GeoPoint point) {
		if (this.localisation != null) return distanceAtPoint(this.localisation.getTri(), point);
		else return new DistanceInfo();
	}
	
	/**
	 * tri must be non-null, and when estBretelle is true it must be a TriBretelle for the cast to
	 * succeed.
	 */
	public static DistanceInfo distanceAtPoint(Tri tri, GeoPoint point) {
		if (tri.estBretelle()) return calculLongueurClicBretelle((TriBretelle)tri,point);
		else return calculLongueurClicRoute(tri,point);
	}
	
	/**
	 * Projects the point onto the ramp and, when a BretelleInfo exists, onto the linked route,
	 * each within 30. If neither projection is positioned, the result stays at -1.
	 */
	public static DistanceInfo calculLongueurClicBretelle(TriBretelle triBretelle, GeoPoint point) {
		DistanceInfo distanceInfo = new DistanceInfo();
		GeoPositionnement posTroncon = new GeoPositionnement(point);
		GeoPositionnement posTronconAssoc = new GeoPositionnement(point);
		TriRoute triDesti = null;
		BretelleInfo bretelleInfo;
		posTronconAssoc.setDistanceProjectionMaximum(30);
		posTroncon.setDistanceProjectionMaximum(30);
		
		LocalisationInfo.ecrireLog("+--> Longueur bretelle");
		
		//### on repositionne le troncon au bon endroit
		posTroncon.repositionnerSiPlusProche(triBretelle);
		
		bretelleInfo = triBretelle.getBretelleInfoAssociee();
		
		//### si le troncon a une bretelle situee a une intersection
		if (bretelleInfo != null) {
			triDesti = triBretelle.getTriRouteAssociee();
			
			//### on test s'il s'agit d'une bretelle de deb ou de fin
			if (bretelleInfo.getPositionBretelle().equals("d")) {
				//### on test si le point ne se situe pas entre le debut du troncon asscie et la bretelle
				if ((!posTronconAssoc.repositionnerSiPlusProche(triDesti.getTronconDepart())) || (posTronconAssoc.getDistanceDebut() > triDesti.getGeoPositionnement().getDistanceDebut())) posTronconAssoc.initialiserPositionnement();
				
				posTronconAssoc.repositionnerSiPlusProche(triDesti.getTronconsPrecedent());
			} else {	//### bretelle de fin
				//### on test si le point ne se situe pas entre la bretelle et le troncon asscie
				if ((!posTronconAssoc.repositionnerSiPlusProche(triDesti.getTronconDepart())) || (posTronconAssoc.getDistanceDebut() < triDesti.getGeoPositionnement().getDistanceDebut())) posTronconAssoc.initialiserPositionnement();
				
				posTronconAssoc.repositionnerSiPlusProche(triDesti.getTronconsSuivant());
			}
		}
		
		//### si aucun troncon n'a ete trouve
		if (!posTroncon.estPositionne() && !posTronconAssoc.estPositionne()) {
			LocalisationInfo.ecrireLog("AUCUN TRONCON TROUVE SUR LA BRETELLE");
		} else {												//### un troncon ce trouve aux alentours
			//### si le positionnement est plus pres de la route associee
			if (posTroncon.getDistanceProjection() > posTronconAssoc.getDistanceProjection()) {
				distanceInfo = distanceEntrePositionnements(triDesti,posTronconAssoc);
				
				if (bretelleInfo.getPositionBretelle().equals("d")) distanceInfo.ajouterDistance(triBretelle.getDistanceDebut());
				else distanceInfo.ajouterDistance(triBretelle.getDistanceFin());
			} else distanceInfo = distanceEntrePositionnements(triBretelle,posTroncon);
		}
		
		return distanceInfo;
	}
	
	/**
	 * The point is first projected on the route's start troncon. If it lies within 30 and on the
	 * side the ramp position asks for (before the tri's anchor for "d", after it otherwise), the
	 * preceding or following troncons may still replace it. Otherwise only those troncons are
	 * searched within 30, and no match gives -1.
	 */
	public static DistanceInfo calculLongueurClicRoute(TriRoute triRouteClic, BretelleInfo bretelleInfo, GeoPoint point){
		GeoPositionnement posTroncon = new GeoPositionnement(point);
		
		if (bretelleInfo.getPositionBretelle().equals("d")) {
			posTroncon.repositionner(triRouteClic.getTronconDepart());
			
			if ((posTroncon.getDistanceProjection() < 30.0) && (posTroncon.getDistanceDebut() < triRouteClic.getGeoPositionnement().getDistanceDebut())) posTroncon.repositionnerSiPlusProche(triRouteClic.getTronconsPrecedent());
			else posTroncon = Recherche.getPositionnementProcheAtPoint(triRouteClic.getTronconsPrecedent(),point,30.0);
		} else {
			posTroncon.repositionner(triRouteClic.getTronconDepart());
			
			if ((posTroncon.getDistanceProjection() < 30.0) && (posTroncon.getDistanceDebut() > triRouteClic.getGeoPositionnement().getDistanceDebut())) posTroncon.repositionnerSiPlusProche(triRouteClic.getTronconsSuivant());
			else posTroncon = Recherche.getPositionnementProcheAtPoint(triRouteClic.getTronconsSuivant(),point,30.0);
		}
		
		if (posTroncon != null) {
			return distanceEntrePositionnements(triRouteClic, posTroncon);
		} else {
			LocalisationInfo.ecrireLog("#--> Aucun troncon n'a ete trouve aux alentours");
			return new DistanceInfo();
		}

	}
	
	/**
	 * No projection within LocalisationInfo.margeRechercheRoute gives a DistanceInfo of -1.
	 */
	public static DistanceInfo calculLongueurClicRoute(Tri tri, GeoPoint point){
		GeoPositionnement posTroncon;
		
		posTroncon = Recherche.getPositionnementProcheAtPoint(tri, point,LocalisationInfo.margeRechercheRoute);
		
		if (posTroncon != null) {
			return distanceEntrePositionnements(tri, posTroncon);
		} else {
			LocalisationInfo.ecrireLog("#--> Aucun troncon n'a ete trouve aux alentours");
			return new DistanceInfo();
		}
	}
	
}
