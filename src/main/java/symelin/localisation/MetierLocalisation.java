/*
 * Locates clicked or entered positions on a road network held in local vector map databases, and
 * turns the results into PR labels, return objects and form-field values. Static helpers open one
 * SQL-backed layer per name and cache it in couchesVectorielles, build the layer sets a Voie asks
 * for, and query communes, axes, PRs and bounding boxes from those layers. Click lookups convert a
 * Position to UTM and read the commune at that point. They then either compute the PR straight
 * from the nearest segment's record (real-time mode) or go through CartoLocalisationAndroid, and
 * package the result in RetourLocalisationPr objects whose retour is "ok" or "erreur". Instance
 * methods fill a ValeurChampLocalisation from start or end points or PRs, and the setters finish
 * by calling miseAJourGeometry, which relocates the whole field and rewrites its coordinates, PRs
 * and length.
 */
package symelin.localisation;

import android.util.Log;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.LiensCD;
import symelin.android.CartoInfo;
import symelin.donctr.CoucheSql;
import symelin.donctr.FichierDonContSql;
import symelin.donctr.FichierDonContSqlite;
import symelin.donctr.IFichierDonContSql;
import symelin.entgeo.EntGeoSQL;
import symelin.layer.LinearLayer;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.LocalisationPr;
import com.normetec.prismcentral.data.ICartoService;

import commun.UnPoint;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.exception.ErreurAlertc;
import gls.localisation.exception.ErreurAucunTronconEnFace;
import gls.localisation.exception.ErreurAucuneRoute;
import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurLocalisation;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.ErreurTriTroncon;
import gls.localisation.exception.LocalisationErreurDistancePrpk;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MetierLocalisation {

	/**
	 * Cache of opened layer files keyed by layer name, created on first use by
	 * getCoucheVectorielle and shared by every static caller. A null value is stored for a layer
	 * found absent, so later lookups return null without opening the database again.
	 */
	private static Map<String, IFichierDonContSql> couchesVectorielles;
	/**
	 * Search radius used when the field snaps to the road (getDistanceMaxRecherche), by
	 * getCommune(Localisation) and by getPrsAtClic(Position, boolean).
	 */
	public static final int MAX_DISTANCE_RECHERCHE = 150;
	/**
	 * Wider radius returned by getDistanceMaxRecherche when the field does not snap to the road.
	 */
	public static final int MAX_DISTANCE_RECHERCHE_SANS_ACCROCHAGE = 1000;

	/**
	 * Builds a map from each primary layer name of the voie to a CoucheSql whose links point at
	 * the same opened file in both roles. Names whose layer cannot be opened are skipped, so the
	 * map can hold fewer entries than the voie lists, and an empty list gives an empty map.
	 */
	public static Map<String,ICouche> getCouchesLocalisation(Voie v) {
		Map<String,ICouche> cl = new HashMap<String, ICouche>();
		for(String nom : v.getCouchesPrimaires()) {
			IFichierDonContSql don = getCoucheVectorielle(nom);
			if(don != null) {
				ICouche calque = new CoucheSql(nom);
				calque.seLiens(new LiensCD(don, don, null));
				cl.put(nom, calque);
			}
		}
		return cl;
	}

	/**
	 * Default voie: PR lookup on, alertc off, and CALQUE_CLASS2 as its only primary layer.
	 */
	public static Voie getVoieDefaut(){
		Voie v = new Voie();
		v.setPr(true);
		v.setAlertc(false);

		v.setCouchesPrimaires(new String[] { LocalisationInfo.CALQUE_CLASS2});

		return v;
	}

	/**
	 * Same flags as getVoieDefaut, but every localisation layer that LayerUtil finds in the
	 * current versioned vector database (or in its unversioned fallback) becomes a primary layer.
	 */
	public static Voie getToutesVoies(){
		Voie v = new Voie();
		v.setPr(true);
		v.setAlertc(false);
		v.setCouchesPrimaires(GLS.getTableauString(LayerUtil.getCouchesLocalisation(getDatabaseName(CartoInfo.VECTORIELLE, "_v" +PrismUtils.getCartoVectorielleVersion()))));

		return v;
	}



	/**
	 * Single-layer form of the map builder above; it returns null when the layer or the database
	 * file is missing.
	 */
	public static ICouche getCouchesLocalisation(String nomCouche) {
		IFichierDonContSql don = getCoucheVectorielle(nomCouche);
		if(don != null) {
			ICouche calque = new CoucheSql(nomCouche);
			calque.seLiens(new LiensCD(don, don, null));
			return calque;
		}
		
		return null;
	}
	/**
	 * Opens the commune layer without checking that the layer exists in the database, and wraps it
	 * in a CoucheSql even when getCoucheVectorielle returned null because the file itself is
	 * missing.
	 */
	public static ICouche getCoucheZoneCommune(){
		IFichierDonContSql don = getCoucheVectorielle("zonecommune", false);
		ICouche couche = new CoucheSql("zonecommune");
		couche.seLiens(new LiensCD(don, don, null));
		return couche;
	}

	public static  String getCommune(Localisation loc){
		// Recherche de la commune au point

		return getCommune((float)loc.getPoint().getX(), (float)loc.getPoint().getY(), MAX_DISTANCE_RECHERCHE);
	}


	/**
	 * Finds the commune nearest to a point within perimetre map units and returns column 0 of the
	 * first record found. When nothing is within range, or when any exception occurs, it logs and
	 * returns an empty string rather than throwing. The click lookups pass a perimetre of 1, so
	 * only a commune practically under the point counts.
	 */
	public static String getCommune(float xMin, float yMin, int perimetre) {
		ICouche  coucheIndex = getCoucheZoneCommune();
		try {
			// The indices come back from the container of the commune layer, and only the first
			// one is read.
			int[] places = coucheIndex.getCont().getAllNumEntXYPlusProche(xMin,yMin, perimetre);
			if (places != null && places.length > 0) {
				Enregistrement enregTronconCd = coucheIndex.getDon().getEnreg(places
						[0]);
				return enregTronconCd.getValeur(0);
			} else {
				Log.e("METIER_LOC","err aucune commune");
				return "";
			}
		} catch (Exception ex) {
			Log.e("", "", ex);
			return "";
		}

	}


	/**
	 * Returns every layer except the commune zone, matched by name without regard to case. The
	 * order follows the map's value iteration, which a HashMap does not fix.
	 */
	public static List<ICouche> getListeCouches(Map<String, ICouche> couches){
		List<ICouche> lstCouches = new ArrayList<ICouche>();
		for(ICouche couche : couches.values()){
			if(couche.getNom().equalsIgnoreCase("zonecommune"))continue;
			else
				lstCouches.add(couche);

		}
		return lstCouches;
	}

	/**
	 * Returns the engine's single best localisation within distanceMax of the UTM point. Any
	 * exception is printed and turned into null, so callers must handle a null result.
	 */
	public static Localisation getLocalisationAtPoint(Voie voie, float x, float y, int distanceMax) {

		try {
			CartoLocalisationAndroid carto = new CartoLocalisationAndroid();
			return carto.localisation(voie, new GeoPoint(x, y), distanceMax);

		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getDistanceMaxRecherche(ChampLocalisation champ){
		if(champ.isAccrochage()){
			return MAX_DISTANCE_RECHERCHE;
		}else{
			return MAX_DISTANCE_RECHERCHE_SANS_ACCROCHAGE;
		}
	}


	/**
	 * Converts the clicked position to UTM with the configured zone (this overload passes no
	 * hemisphere) and reads the commune within 1 unit. In real-time mode it takes the nearest
	 * segment and reads the PR from that segment's record. Otherwise it runs the full engine
	 * localisation, and the commune is then set on whichever result came back.
	 */
	public static  HttpCommunication.RetourLocalisationPr getPrAtClic(Position position, Voie voie, int distanceMax) {
		final UnPoint pt1 = new UnPoint(position.getX(), position.getY()).toUTM(PrismUtils.getZoneUTM());
		final String commune = MetierLocalisation.getCommune(pt1.x, pt1.y, 1);
		final  HttpCommunication.RetourLocalisationPr retour;

		if (PrismUtils.peutAfficherLocalisationTempsReel()) {
			final  GeoPositionnement geoPosition = LayerUtil.getTronconLePlusProche(voie, pt1.x, pt1.y, distanceMax);
			retour = getPrTronconTempsReel(voie,geoPosition);
		} else {
			final Localisation loc = getLocalisationAtPoint(voie, pt1.x, pt1.y,distanceMax);
			retour =  getPrAtClic(loc);
		}

		retour.commune = commune;
		return retour;
	}


	/**
	 * Maps each localisation to a result in the same order. Any exception turns the whole answer
	 * into null, and that includes a null input list, because the loop's NullPointerException is
	 * caught.
	 */
	public static List< HttpCommunication.RetourLocalisationPr> getPrsAtClic(List<Localisation> loc) {
		try {
			final List< HttpCommunication.RetourLocalisationPr> retour = new ArrayList<>();
			for( Localisation locEnRetour:loc){
				retour.add( getPrAtClic(locEnRetour));
			}
			return retour;
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 *
	 * @param position
	 * @param bToutesLesVoies si VRAI, la recherche porte sur toutes les voies, sinon sur la voie par defaut
	 * @return
	 */
	public static List< HttpCommunication.RetourLocalisationPr> getPrsAtClic(Position position, boolean bToutesLesVoies) {
		
		// Picks the layer set to search: all localisation layers, or only the default class2
		// layer.
		final Voie voie ;
		if(bToutesLesVoies){
			voie = getToutesVoies();
		}else{
			voie = getVoieDefaut();
		}
		
		
		// This overload converts with both UTM zone and hemisphere, unlike getPrsAtClic(Position,
		// Voie, int).
		final UnPoint pt1 = new UnPoint(position.getX(), position.getY()).toUTM(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
		final String commune = MetierLocalisation.getCommune(pt1.x, pt1.y, 1);
		final List< HttpCommunication.RetourLocalisationPr> retour;

		if (PrismUtils.peutAfficherLocalisationTempsReel()) {
			// Real-time mode keeps every nearby segment within the fixed 150 radius and computes
			// one result per segment from its record.
			final List<GeoPositionnement> geoPosition = LayerUtil.getTronconsLesPlusProches(voie,pt1.x,pt1.y,MAX_DISTANCE_RECHERCHE);
			retour = getPrsTronconTempsReel(voie,geoPosition);
		} else {
			final List<Localisation> loc = getLocalisationsAtPoint(voie, pt1.x, pt1.y,MAX_DISTANCE_RECHERCHE);
			retour =  getPrsAtClic(loc);
		}

		//On positionne la commune sur tout les retour
		if( !GLS.estVide(retour)){
			for(final HttpCommunication.RetourLocalisationPr r:retour){
				r.commune = commune;
			}
		}

		return retour;
	}

	/**
	 * Same flow as the boolean overload, but the caller supplies the voie and the radius, and the
	 * UTM conversion uses the zone only.
	 */
	public static List< HttpCommunication.RetourLocalisationPr> getPrsAtClic(Position position, Voie voie, int distanceMax) {
		final UnPoint pt1 = new UnPoint(position.getX(), position.getY()).toUTM(PrismUtils.getZoneUTM());
		final String commune = MetierLocalisation.getCommune(pt1.x, pt1.y,1);

		final List< HttpCommunication.RetourLocalisationPr> retour;

		if (PrismUtils.peutAfficherLocalisationTempsReel()) {
			final List<GeoPositionnement> lGeoPosition = LayerUtil.getTronconsLesPlusProches(voie, pt1.x, pt1.y, distanceMax);
			retour = getPrsTronconTempsReel(voie, lGeoPosition);
		} else {
			final List<Localisation> loc = getLocalisationsAtPoint(voie, pt1.x, pt1.y, distanceMax);
			retour =  getPrsAtClic(loc);
		}

		//On positionne la commune sur tout les retour
		if( !GLS.estVide(retour)){
			for(final HttpCommunication.RetourLocalisationPr r:retour){
				r.commune = commune;
			}
		}

		return retour;
	}


	/**
	 * Returns every candidate localisation the engine finds within distanceMax, or null after
	 * printing the stack trace if anything throws.
	 */
	public static List<Localisation> getLocalisationsAtPoint(Voie voie,float x, float y,int distanceMax) {
		try {

			CartoLocalisationAndroid carto = new CartoLocalisationAndroid();
			return carto.localisations(voie, new GeoPoint(x, y), distanceMax);

		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * Builds one real-time result per positioned segment, passing the segment record and the data
	 * file it came from. Unlike the single-result overload, there is no branch for a missing
	 * segment, so each entry is expected to carry one.
	 */
	public static List<HttpCommunication.RetourLocalisationPr> getPrsTronconTempsReel( Voie voie,List<GeoPositionnement> lGeo) {
		 List<HttpCommunication.RetourLocalisationPr> lRetour = new ArrayList<>();
		 for (GeoPositionnement geo : lGeo){
		 	lRetour.add(getPrTronconTempsReel(voie,geo.getTroncon().getTroncon(),(IFichierDonContSql) geo.getTroncon().getTroncon().getFichierDon(),geo.getPoint()));
		 }
		return lRetour;
	}

	
	/**
	 * Result carrying only retour "erreur", with all other fields left at their defaults.
	 */
	public static HttpCommunication.RetourLocalisationPr getRetourPrErreur(){
		HttpCommunication.RetourLocalisationPr retour = new HttpCommunication().new RetourLocalisationPr();
		retour.retour = "erreur";
		return retour;
	}
	
	/**
	 * Three outcomes. No positioning gives an error result. A positioning without a segment gives
	 * the placeholder "no road" result when roads without a referential are handled, and an error
	 * otherwise. When a segment is present, the PR is computed from its record.
	 */
	public static HttpCommunication.RetourLocalisationPr getPrTronconTempsReel(Voie voie,GeoPositionnement geo){
		HttpCommunication.RetourLocalisationPr retour;
		if (geo != null) {
			if (geo.getTroncon() == null) {
				if (PrismUtils.gestionRouteSansReferentiel()) {
					retour = getRetourSansReferentiel(voie,geo.getPoint());
				} else {
					retour = getRetourPrErreur();
				}
			} else {
				retour = getPrTronconTempsReel(voie,geo.getTroncon().getTroncon(), (IFichierDonContSql)geo.getTroncon().getTroncon().getFichierDon(), geo.getPoint());
			}
		} else {
			retour = getRetourPrErreur();
		}
		return retour;
	}

	/**
	 * A segment can give a real-time PR only when both column 13 (its first PR) and column 14
	 * (that PR's abscissa) are filled.
	 */
	public static boolean estTronconAffichagePrTempsReel(Enregistrement e) {
		if (!GLS.estVide(e.getValeur(13)) && !GLS.estVide(e.getValeur(14))) {
			return true;
		}
		return false;
	}

	public static HttpCommunication.RetourLocalisationPr getRetourSansReferentiel(Voie v,GeoPoint point) {
		HttpCommunication.RetourLocalisationPr retour = new HttpCommunication().new RetourLocalisationPr();
		try {
			retour.retour = "ok";
			retour.axe = LayerUtil.getAucuneRoute();
			retour.pr = LayerUtil.getAucunPr();
			retour.abscissepr = "";
			retour.complement = "";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return retour;
	}

	/**
	 * Computes the PR and abscissa of a point lying on one segment record, using column 1 as the
	 * axis, column 12 as the complement, and the point's distance from the segment start as given
	 * by the data file. Output x and y are the point in latitude and longitude. Column 6 holds a
	 * ";"-separated PLO list and column 7 the matching distances from the segment start. A
	 * non-numeric distance or first-PR abscissa throws NumberFormatException out of this method,
	 * because nothing here catches it.
	 */
	public static HttpCommunication.RetourLocalisationPr getPrTronconTempsReel(Voie voie,Enregistrement e,IFichierDonContSql couche, GeoPoint point) {
		HttpCommunication.RetourLocalisationPr retour = new HttpCommunication().new RetourLocalisationPr();
		retour.axe = e.getValeur(1);
		retour.complement = e.getValeur(12);
		retour.couche = couche.getNom();
		GeoPoint p2 = point.toNewLL();
		String strPr = null;
		retour.pr = null;
		retour.abscissepr = null;
		retour.x = String.valueOf(p2.getX());
		retour.y =  String.valueOf(p2.getY());

		double distanceDebut = couche.distanceDeutTroncon(e.getNum(),(float)point.getX(),(float)point.getY());
		String lstPr = e.getValeur(6);
		if (estTronconAffichagePrTempsReel(e)) {
			// Si le tronçon a un premier PR renseigné
			if(lstPr.equals("")){
				// Si il n'y a pas de plo on prend le premier pr du tronçon
				retour.pr = e.getValeur(13);
				// Worked example: the point lies 230.6 from the segment start and column 14 is
				// "120", so the result is 350.6 and abscissepr becomes "350", since intValue
				// truncates.
				Double dAbsPr = Double.valueOf(distanceDebut + Double.parseDouble(e.getValeur(14)));// on ajoute la distance au debut du tronçon à l'abscisse du premier pr
				retour.abscissepr = "" + (dAbsPr.intValue()); 
			} else {
				// dans ce cas il y a une liste de PLO, il faut determiner l'abscisse courante du tronçon
				String[] tlstPr = lstPr.split(";");
				// The loop runs over the distance list and indexes the PR list with the same i, so
				// column 6 must have at least as many entries as column 7.
				String[] tlstDistance = e.getValeur(7).split(";");
				
				// The -1 start lets the first candidate at distance 0 or more win. The strict
				// comparisons mean that a PLO exactly at the point's distance is not chosen, and
				// that ties keep the earlier entry.
				double distanceEnLigne = -1;
				for (int i = 0; i < tlstDistance.length; i++) {
					String pr = tlstPr[i];
					// Les PLO contenant un "+" sont ignorés
					if (pr.contains("+"))continue;
					// Example: column 6 "12;13;14", column 7 "0;500;1000", with the point at 740.
					// PLOs 12 and 13 both lie before the point, 13 is kept as the closer one, and
					// the abscissa becomes 740 - 500 = 240, read as PR 13+240.
					double distanceIPk = Double.valueOf(tlstDistance[i]);
					if ((distanceDebut > distanceIPk) && (distanceIPk > distanceEnLigne)) {
						// On garde le PLO le plus proche situé avant le point, ainsi que sa distance
						distanceEnLigne = distanceIPk;
						strPr = pr;
					}
				}
				// Reached for example when the point sits at distance 0, or when every candidate
				// PLO was skipped for containing "+".
				if(strPr == null){
					// pas de PLO plus petit que l'abscisse courante, il faut prendre le premier
					retour.pr = e.getValeur(13);
					Double dAbsPr = Double.valueOf(distanceDebut + Double.parseDouble(e.getValeur(14)));// on ajoute la distance au debut du troncon à l'abscisse du premier pr
					retour.abscissepr = "" + (dAbsPr.intValue());
				}else{
					retour.pr = strPr;
					distanceEnLigne = distanceDebut - distanceEnLigne;
					retour.abscissepr = "" + Double.valueOf(distanceEnLigne).intValue();
				}
			}
			// LocalisantPr parses the chosen PR string. When that string carries a department, the
			// number and the department are stored in separate fields of the result.
			LocalisantPr l = new LocalisantPr(retour.pr);
			if (l.aDepartement()) {
				retour.pr = String.valueOf(l.getPr());
				retour.departementpr = String.valueOf(l.getDepartement());
			}
		} else {
			// Segments without a first PR get the placeholder from LayerUtil, and abscissepr stays
			// null.
			retour.pr = LayerUtil.getAucunPr();
		}
		retour.retour = "ok";

		return retour;
	}

	/**
	 * Builds a one-line label. The complement replaces the axis when it already starts with it,
	 * and is appended after " - " otherwise. " PR<pr>+<abscissa>" is added unless the PR is empty
	 * or the placeholder. Example: axis "D12", complement "D12 bis", pr "3", abscissa "240" gives
	 * "D12 bis PR3+240".
	 */
	public static String getLibelleCourt(HttpCommunication.RetourLocalisationPr position) {

		StringBuffer libelle = new StringBuffer();
		if (! GLS.estVide(position.complement)) {
			if (!position.complement.startsWith(position.axe)) {
				libelle.append(position.axe + " - " + position.complement);
			} else {
				libelle.append(position.complement);
			}
		} else {
			libelle.append(position.axe);
		}
		if (!GLS.estVide(position.pr) && !position.pr.equals(LayerUtil.getAucunPr())) {
			libelle.append(" PR" + position.pr + "+" + position.abscissepr);
		}
		return libelle.toString();
	}

	/**
	 * Locates the position on the default voie, converting with zone and hemisphere and searching
	 * within 1000. A positioned result with a start PR gets axis, PR, abscissa, commune and
	 * optional department. A positioned result without one gets empty PR fields. An unpositioned
	 * result gives "erreur", and any exception gives null.
	 */
	public static  HttpCommunication.RetourLocalisationPr getPrAtClic(Position position) {
		 HttpCommunication.RetourLocalisationPr retour = new  HttpCommunication().new  RetourLocalisationPr();
		try {
			CartoLocalisationAndroid carto = new CartoLocalisationAndroid();

			UnPoint u1 = new UnPoint(position.getX(), position.getY()).toUTM(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
			Voie voie = getVoieDefaut();
			Localisation l = carto.localisation(voie, new GeoPoint(u1.x, u1.y), 1000.0);
			if (l != null && l.estPositionnee()) {
				if (l.getPrDebut() != null && !l.getPrDebut().estVide()) { 
					retour.retour = "ok";
					retour.axe = l.getRoute();
					retour.pr = String.valueOf(l.getPrDebut().getPr());
					retour.abscissepr = String.valueOf(l.getPrDebut().getDistancePr());
					// getCommune(Localisation) searches within MAX_DISTANCE_RECHERCHE around the
					// localisation's point.
					retour.commune = getCommune(l);

					if(l.getPrDebut().aDepartement())
						retour.departementpr = String.valueOf(l.getPrDebut().getDepartement()) ;
				} else {
					retour.retour = "ok";
					if (!l.estSansRoute()) {
						retour.axe = l.getRoute();
					}
					retour.pr = "";
					retour.abscissepr = "";
					retour.commune = getCommune(l);
				}
			} else {
				retour.retour = "erreur";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return retour;
	}

	/**
	 * Same content as getRetourPrErreur: only retour is set, to "erreur".
	 */
	public static HttpCommunication.RetourLocalisationPr getPositionEnErreur() {
		 HttpCommunication.RetourLocalisationPr retour = new  HttpCommunication().new  RetourLocalisationPr();
		retour.retour = "erreur";
		return retour;
	}

	/**
	 * Fuller conversion than getPrAtClic(Localisation): it adds commune, department, end PR, end
	 * point and the zone's coordinate list. A localisation with an empty route gives "erreur", and
	 * any exception gives null.
	 */
	public static HttpCommunication.RetourLocalisationPr getPositionAtPr(Localisation l) {
		 HttpCommunication.RetourLocalisationPr retour = new  HttpCommunication().new  RetourLocalisationPr();
		try {
			if (l != null && !GLS.estVide(l.getRoute())) {
				if (l.getPrDebut() != null && !l.getPrDebut().estVide()) { 
					retour.retour = "ok";
					retour.axe = l.getRoute();
					retour.pr = String.valueOf(l.getPrDebut().getPr());
					retour.abscissepr = String.valueOf(l.getPrDebut().getDistancePr());

					if (l.getPrDebut().aDepartement())
						retour.departementpr = String.valueOf(l.getPrDebut().getDepartement()) ;

					// Prefers the commune the engine already attached, and otherwise looks one up
					// within 1 unit of the point.
					if (GLS.estVide(l.getCommune())) {
						retour.commune = getCommune((float)l.getPoint().getX(), (float)l.getPoint().getY(), 1);
					} else {
						retour.commune = l.getCommune();
					}

					GeoPoint p2 = l.getPoint().toNewLL();
					retour.x = String.valueOf(p2.getX());
					retour.y = String.valueOf(p2.getY());

					// End data is filled only when the end PR differs from the start PR, so a
					// single-point result leaves xfin, yfin and coorodonnees null.
					if (l.getPrFin() != null && !l.getPrDebut().equals(l.getPrFin())) {
						GeoPoint p3 = l.getDernierPoint().toNewLL();
						retour.prfin = String.valueOf(l.getPrFin().getPr());
						retour.abscisseprfin = String.valueOf(l.getPrFin().getDistancePr());
						if (l.getPrFin().aDepartement())
							retour.departementprfin = String.valueOf(l.getPrFin().getDepartement());
						retour.xfin = String.valueOf(p3.getX());
						retour.yfin = String.valueOf(p3.getY());

						if (!GLS.estVide(l.getListePoints())) {
							retour.coorodonnees = Geometry.toFloatLL(l.getListePoints());
						} else {
							retour.coorodonnees = null;
						}
					} else {
						retour.coorodonnees = null;
						retour.xfin = null;
						retour.yfin = null;
					}
				} else {
					// Without a usable start PR, both start and end PR get the placeholder, and
					// the axis is set only when the localisation is on a road. x and y are not
					// filled in this branch.
					retour.retour = "ok";
					if (!l.estSansRoute()) {
						retour.axe = l.getRoute();
					}
					retour.pr = LayerUtil.getAucunPr();
					retour.abscissepr = "";
					retour.prfin = LayerUtil.getAucunPr();
					retour.abscisseprfin = "";
					retour.coorodonnees = null;
					retour.xfin = null;
					retour.yfin = null;
				}
				try {
					// Reads column 12 of the positioned segment as the complement. Catching
					// Throwable makes a missing positioning or segment fall back to an empty
					// complement instead of failing the whole result.
					retour.complement = l.getGeoPositionnement().getTroncon().getValeur(12);
				} catch(Throwable ex) {
					retour.complement = "";
				}
			} else {
				retour.retour = "erreur";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return retour;
	}


	/**
	 * Light conversion used by the click lookups. It fills axis, start PR or placeholder, point
	 * coordinates in latitude and longitude, and complement, but no commune or end data; callers
	 * set the commune themselves.
	 */
	public static  HttpCommunication.RetourLocalisationPr getPrAtClic(Localisation l) {
		 HttpCommunication.RetourLocalisationPr retour = new  HttpCommunication().new  RetourLocalisationPr();
		try {
			if (l != null && !GLS.estVide(l.getRoute())) {
				if (l.getPrDebut() != null && !l.getPrDebut().estVide()) { 
					retour.retour = "ok";
					retour.axe = l.getRoute();
					retour.pr = String.valueOf(l.getPrDebut().getPr());
					retour.abscissepr = String.valueOf(l.getPrDebut().getDistancePr());
				} else {
					retour.retour = "ok";
					if (!l.estSansRoute()) {
						retour.axe = l.getRoute();
					}
					retour.pr = LayerUtil.getAucunPr();
					retour.abscissepr = "";
				}

				GeoPoint p2 = l.getPoint().toNewLL();
				retour.x = String.valueOf(p2.getX());
				retour.y = String.valueOf(p2.getY());
				try {
					retour.complement = l.getGeoPositionnement().getTroncon().getValeur(12);
				} catch(Exception ex) {
					retour.complement = "";
				}
			} else {
				retour.retour = "erreur";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return retour;
	}

	/**
	 * Multi-line label for an "ok" result, for example "Axe:  D12\nPR:3+240\nCommune : X". The
	 * double space comes from the two concatenated prefixes. A result that is not "ok" gives an
	 * empty string.
	 */
	public static String getLibelle(HttpCommunication.RetourLocalisationPr loc) {
		StringBuffer libelle = new StringBuffer();
		if (loc.retour.equals("ok")) {
			libelle.append("Axe: "+" " + loc.axe);
			if (loc.pr != null && !loc.pr.isEmpty()) {
				libelle.append("\nPR:" + loc.pr + "+" + loc.abscissepr);
			} else {
				libelle.append("\nPR : " + "Aucun");
			}
			if (loc.commune != null && !loc.commune.isEmpty()) {
				libelle.append("\nCommune : " + loc.commune);
			}
		}
		return libelle.toString();
	}

	/**
	 * Falls back to a label showing the commune, if set, and the raw latitude and longitude of the
	 * point when the conversion reports "erreur". That label starts with a line break.
	 */
	public static String getLibelle(Localisation loc) {
		StringBuffer libelle = new StringBuffer();
		HttpCommunication.RetourLocalisationPr position = getPrAtClic(loc);
		if (position.retour.equals("erreur")) {
			if (position.commune != null && !position.commune.isEmpty()) {
				libelle.append("\nCommune : " + position.commune);
			}
			if (loc.getPoint() != null) {
				libelle.append("\nPosition : " + loc.getPoint().toNewLL());
			}
			return libelle.toString();
		} else {
			return getLibelle(position);
		}
	}

	/**
	 * Converts a central PR bean into a LocalisantPr. The department is converted only when
	 * non-empty, so an empty one leaves the LocalisantPr default.
	 */
	public static LocalisantPr getLocalisantPr(LocalisationPr prTemoin) {
		LocalisantPr localisant = new LocalisantPr();
		localisant.setRoute(prTemoin.getAxe());
		localisant.setPr(prTemoin.getPr());
		if (!GLS.estVide(prTemoin.getDepartement())) {
			localisant.setDepartement(GLS.getInt(prTemoin.getDepartement()));
		}
		localisant.setDistancePr(prTemoin.getAbscisse());
		return localisant;
	}

	/**
	 * Start PR of the field as a LocalisantPr. A non-empty but non-numeric department makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static LocalisantPr getLocalisantPrDebut(ValeurChampLocalisation loc) {
		LocalisantPr prTemoin = new LocalisantPr();
		prTemoin.setRoute(loc.getAxe());
		prTemoin.setPr(loc.getPrDebut());
		if (!GLS.estVide(loc.getDeptDebut())) {
			prTemoin.setDepartement(Integer.parseInt(loc.getDeptDebut()));
		}
		prTemoin.setDistancePr(loc.getAbsPrDebut());
		return prTemoin;
	}

	/**
	 * End-PR counterpart of getLocalisantPrDebut, with the same parsing rule for the department.
	 */
	public static LocalisantPr getLocalisantPrFin(ValeurChampLocalisation loc) {
		LocalisantPr prTemoin = new LocalisantPr();
		prTemoin.setRoute(loc.getAxe());
		prTemoin.setPr(loc.getPrFin());
		if (!GLS.estVide(loc.getDeptFin())) {
			prTemoin.setDepartement(Integer.parseInt(loc.getDeptFin()));
		}
		prTemoin.setDistancePr(loc.getAbsPrFin());
		return prTemoin;
	}

	/**
	 * Locates a field from its PR values with an engine initialised on the voie's layers. Without
	 * an end PR (-1 or below), start and end are the same object and the direction is set to 1.
	 * Otherwise GestionPr decides the direction. In both cases the direction is written back into
	 * vcl, which changes the caller's field. Exceptions are logged and rethrown, and an
	 * unpositioned result becomes an Exception "ERREUR PR".
	 */
	public static Localisation localisationPR(Voie voie, ValeurChampLocalisation vcl) 	throws Exception {
		HttpCommunication.RetourLocalisationPr position = new HttpCommunication().new RetourLocalisationPr();
		Localisation oLocalisation = null;

		Map<String,ICouche> cl = getCouchesLocalisation(voie);
		try {
			oLocalisation = null;
			CartoLocalisationAndroid carto = new CartoLocalisationAndroid();
			carto.initialisationLocalisationInfo(cl);
			LocalisantPr prTemoin = getLocalisantPrDebut(vcl);
			LocalisantPr prTemoinFin = prTemoin;
			if (vcl.getPrFin() > -1) {
				prTemoinFin = getLocalisantPrFin(vcl);
				boolean esSensPr = GestionPr.getSensPr(prTemoin, prTemoinFin);
				vcl.setSensPr(esSensPr ? 1 : 0);
			} else {
				vcl.setSensPr(1);
			}
			// The axis is normalised through MetierCommun before the engine call, but vcl keeps
			// its own axis value here.
			String axe = MetierCommun.verificationAxe(vcl);
			try {
				oLocalisation =	carto.localisation(voie, prTemoin, prTemoinFin,axe, (vcl.getSensPr() == 1) ? true : false);
			} catch (Exception e) {
				Log.e("","", e);
				throw e;
			}
			if (oLocalisation == null	|| !oLocalisation.estPositionnee()) {
				//				on	leve	une	exception	de	localisation
				throw	new Exception ("ERREUR PR");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw	e;
		}
		return oLocalisation;
	}


	/**
	 * Default class2 layer, opened without checking that the layer exists in the database.
	 */
	public static IFichierDonContSql getCoucheVectorielle() {
		return getCoucheVectorielle(LocalisationInfo.CALQUE_CLASS2, false);
	}
	/**
	 * Named layer, opened only after LayerUtil confirms it exists in the database.
	 */
	public static IFichierDonContSql getCoucheVectorielle(String info) {
		return getCoucheVectorielle(info, true);
	}

	/**
	 * Opens a layer once per name and caches it. With the check requested and the layer absent,
	 * null is cached. When the database file itself is missing, null is returned without caching,
	 * so the next call tries again. Nothing in this class removes entries, so a layer keeps
	 * pointing at the file chosen when it was first opened.
	 */
	public static IFichierDonContSql getCoucheVectorielle(String info, boolean verifierExistence) {
		if(couchesVectorielles == null){
			couchesVectorielles = new HashMap<String, IFichierDonContSql>();
		}

		if (!couchesVectorielles.containsKey(info)) {
			
			
			// Resolves the versioned vector database, or the unversioned name when the versioned
			// file is missing.
			File dbFile = getDatabaseName(CartoInfo.VECTORIELLE, "_v" +PrismUtils.getCartoVectorielleVersion());

            if(!verifierExistence || LayerUtil.coucheVectorielleExiste(dbFile, info)){
                IFichierDonContSql oFichierDonCont = null;
                List<String> lChamps = new Vector<String>();
                lChamps.add("id");
                if (!dbFile.exists()) {
                    return null;
                }
                // Older map files are read with FichierDonContSql and only the "id" field. Newer
                // ones use FichierDonContSqlite with "id" and "Geometry". Both key rows on PK_UID
                // and use the configured EPSG.
                if (PrismUtils.estAncienneCarto()) {
                    oFichierDonCont = new FichierDonContSql(dbFile, info, PrismUtils.getEpsg(), "PK_UID", lChamps);
                } else {
                    lChamps.add("Geometry");
                    oFichierDonCont = new FichierDonContSqlite(dbFile, info, PrismUtils.getEpsg(), "PK_UID", lChamps);
                    // The commune layer alone gets an explicit geometry type on the SQLite reader.
                    if (info.equals("zonecommune")) {
                        char geometry = 's';
                        ((FichierDonContSqlite) oFichierDonCont).setGeometryType(geometry);
                    }
                }

                couchesVectorielles.put(info, oFichierDonCont);
            }else{
                couchesVectorielles.put(info, null);
            }
		}

		return couchesVectorielles.get(info);
	}


	/**
	 * Unversioned name, with fallback to the default file when absent.
	 */
	public static File getDatabaseName(String typeFichier) {
		return  getDatabaseName( typeFichier,  "");
	}
	
	/**
	 * Versioned name, with fallback to the unversioned file when absent.
	 */
	public static File getDatabaseName(String typeFichier, String version) {
		return getDatabaseName(typeFichier, version, true);
	}

	/**
	 * Retourne le chemin complet vers le fichier correspondant a la carte et la version : prism_carto_{zone routiere}{version}.{typefichier}
	 * Si le fichier correspondant n'existe pas, utilise le nom defaut
	 */
	public static File getDatabaseName(String typeFichier, String version, boolean fichierDefautSiAbsent) {
		// Example: road zone "ABC", version "_v3" and type t give "prism_carto_ABC_v3.t". When
		// that file is missing and fallback is on, "prism_carto_ABC.t" is returned without
		// checking that it exists.
		String nom = "prism_" + "carto_" + ConfigurationControleurFactory.getInstance()
		.getZoneRoutiere().concat(version).concat(".").concat(typeFichier);
		String repertoire = PrismUtils.getCheminStockageSystem() + File.separator + "carto" + File.separator;

		// Computing a name creates the carto directory as a side effect, so later file creation in
		// it does not fail on a missing directory.
		new File(repertoire).mkdirs();
		File fichier = new File(repertoire, nom);

		if (!fichier.exists() && fichierDefautSiAbsent) {
			fichier = new File(repertoire, "prism_" + "carto_" + ConfigurationControleurFactory.getInstance()
			.getZoneRoutiere().concat(".").concat(typeFichier));
		}

		return fichier;
	}
	
	/**
	 * Retourne le chemin complet vers le fichier correspondant a la carte et la version : {prefixe}{zone routiere}{version}.{typefichier}
	 * Si le fichier correspondant n'existe pas, utilise le nom defaut
	 */
	public static File getDatabaseName(String prefixe, String typeFichier, String version, boolean fichierDefautSiAbsent) {
		// Same naming and fallback rule as above, with a caller-chosen prefix in place of
		// "prism_carto_".
		String nom = prefixe + ConfigurationControleurFactory.getInstance()
		.getZoneRoutiere().concat(version).concat(".").concat(typeFichier);
		String repertoire = PrismUtils.getCheminStockageSystem() + File.separator + "carto" + File.separator;

		new File(repertoire).mkdirs();
		File fichier = new File(repertoire, nom);

		if (!fichier.exists() && fichierDefautSiAbsent) {
			fichier = new File(repertoire, prefixe + ConfigurationControleurFactory.getInstance()
			.getZoneRoutiere().concat(".").concat(typeFichier));
		}

		return fichier;
	}


	/**
	 * Locates a field from whichever inputs it holds, -1 meaning an unset PR or abscissa. Start
	 * and end PRs give a PR-to-PR zone. A start PR alone gives a point, extended to positionFin if
	 * one is set. A start point with an end PR gives a zone from the start point's PR to that end
	 * PR. Two points give a point-to-point zone, and a start point alone gives a point. With
	 * neither start PR nor start point it throws. The normalised axis is stored in vcl before any
	 * lookup.
	 */
	public void localisation(Voie possede, ValeurChampLocalisation vcl)
			throws ICartoService.LocalisationException {
		Localisation oLocalisation = null;

		String axe = MetierCommun.verificationAxe(vcl);
		CartoLocalisationAndroid carto = new CartoLocalisationAndroid();
		vcl.setAxe(axe);
		if (vcl.getPrDebut() != -1 && vcl.getAbsPrDebut() != -1) {
			// c'est un integrateur de PR pour localiser
			if (vcl.getPrFin() != -1 && vcl.getAbsPrFin() != -1) {
				// une zone PR debut a PR fin
				try {
					oLocalisation = carto.getLocalisationAtPr(possede,	vcl, getPrDebut(vcl), getPrFin(vcl));
				} catch (Exception e) {
					throw	getLocalisationExceptionErreurPrDebut(e);
				}
			} else {
				try {
					oLocalisation = carto.getLocalisationAtPr(possede,	vcl, getPrDebut(vcl));
				} catch (Exception e) {
					throw	getLocalisationExceptionErreurPrDebut(e);
				}
				// Extending a PR point to an end point needs a positioned start, otherwise the
				// generic localisation error is thrown.
				if (vcl.getPositionFin() != null) {
					if (oLocalisation == null || !oLocalisation.estPositionnee()) {
						throw	new	ICartoService.LocalisationException(null, "localisation.erreurlocalisation.message");
					}
					GeoPoint point = new GeoPoint(vcl.getPositionFin().getX(), vcl.getPositionFin().getY()).toUTM();
					// On a road, distanceAtPoint must accept the end point or the axis-different
					// error is raised, and relocaliser then recomputes the zone. Without a road,
					// the end point is appended and the length becomes the plain length of the
					// point list.
					if (!oLocalisation.estSansRoute()) {
						boolean aDistance;
						try {
							aDistance	= oLocalisation.distanceAtPoint(point);
						} catch (Exception e) {
							throw	getLocalisationException(e);
						}
						if (!aDistance) {
							throw	new	ICartoService.LocalisationException(null, "localisation.erreuraxedifferent.message");
						}
						try {
							oLocalisation.relocaliser();
						} catch (Exception e) {
							throw	new	ICartoService.LocalisationException(null, "localisation.erreurpointdebut.message");
						}
					} else {
						oLocalisation.getListePoints().add(point);
						double	dLongueur	= Geometry.calculerLongueur(oLocalisation.getListePoints());
						oLocalisation.setLongueur(dLongueur);
					}
				}
			}
		} else if (vcl.getPositionDebut() != null) {
			if (vcl.getPrFin() != -1	&& vcl.getAbsPrFin() != -1) {
				// une zone Point debut a PR fin
				try {
					// The start point is located first only to learn its PR and route.
					oLocalisation = carto.getLocalisationAtPoint(possede, vcl, vcl.getPositionDebut().getX(),
							vcl.getPositionDebut().getY());
				} catch (Exception e) {
					throw	getLocalisationException(e);
				}
				try {
					// That start PR, with its distance truncated to int by getPr, then replaces
					// the point localisation as the start of a PR-to-PR zone. Failures here use
					// the start-PR message keys.
					oLocalisation	= carto.getLocalisationAtPr(possede,	vcl,	getPr(oLocalisation.getPrDebut(), oLocalisation.getRoute()),	getPrFin(vcl));
				} catch (Exception e) {
					throw	getLocalisationExceptionErreurPrDebut(e);
				}
			} else {
				if (vcl.getPositionFin() != null) {
					// une zone Point debut posDebut a	point	Fin posFin
					try {
						oLocalisation = carto.getLocalisationAtPoint(possede, vcl.getPositionDebut().getX(),
								vcl.getPositionDebut().getY(),	vcl.getPositionFin().getX(), vcl.getPositionFin().getY(),	vcl, true, false);
					} catch (Exception e) {
						throw	getLocalisationException(e);
					}
				} else {
					// une zone point debut sans fin
					try {
						oLocalisation = carto.getLocalisationAtPoint(possede, vcl, vcl.getPositionDebut().getX(),
								vcl.getPositionDebut().getY());
					} catch (Exception e) {
						throw	getLocalisationException(e);
					}
				}
			}
		}	else {
			//	ni PR de debut, ni position de debut
			throw	new	ICartoService.LocalisationException(null, "localisation.erreurlocalisation.message");
		}
		// Whatever branch ran, the field is rewritten from the final localisation.
		miseAJourGeometry(vcl, oLocalisation);
	}

	/**
	 * Parameters are declared (y, x) and passed on to the engine as (x, y). The start is filled
	 * with the end reset to the same point, which collapses the field to a point. The geometry is
	 * then filled from this localisation without relocating.
	 */
	public void setDebut(Voie voie, ValeurChampLocalisation l, double y, double x)
			throws ICartoService.LocalisationException {
		CartoLocalisationAndroid carto = new CartoLocalisationAndroid();
		Localisation oLocalisation	= null;
		try {
			oLocalisation = carto.getLocalisationAtPoint(voie, l, x, y);
		} catch (Exception e) {
			e.printStackTrace();
			throw	getLocalisationException(e);
		}
		remplirChampLocalisationDebut(l, oLocalisation, true);
		miseAJourGeometry(l, oLocalisation);
	}

	private LocalisationPr getPrFin(ValeurChampLocalisation chp) {
		return new LocalisationPr(chp.getAxe(), chp.getPrFin(),	chp.getAbsPrFin());
	}

	private LocalisationPr getPrDebut(ValeurChampLocalisation chp) {
		return new LocalisationPr( chp.getAxe(), chp.getPrDebut(), chp.getAbsPrDebut());
	}

	/**
	 * The PR distance is truncated to an int, dropping any fractional metres.
	 */
	private LocalisationPr getPr(LocalisantPr localisantPr, String axe) {
		return new LocalisationPr( axe, localisantPr.getPr(), (int) localisantPr.getDistancePr());
	}

	/**
	 * Rewrites the field from a localisation. A length above 0 marks a zone, and anything else a
	 * single point. The start position is replaced, but its previous altitude (0 when there was no
	 * start) is carried over.
	 */
	private void remplirChampLocalisation(ValeurChampLocalisation chp, Localisation	oLocalisation) {

		float previousaltitude	= chp.getPositionDebut()	!= null	?	chp.getPositionDebut().getAltitude()	:	0;
		chp.setAxe(oLocalisation.getRoute());
		chp.setCommune(oLocalisation.getCommune());
		chp.setPositionDebut(getPosition(oLocalisation, chp));
		chp.getPositionDebut().setAltitude(previousaltitude);
		float[][] coords = null;

		if (oLocalisation.getLongueur() > 0) {
			// une zone
			try {
				// A failure converting the last point leaves the zone without an end position
				// instead of aborting.
				chp.setPositionFin(toPosition(oLocalisation.getDernierPoint().toNewLL()));
			} catch (Exception e) {
				chp.setPositionFin(null);
			}
			coords	= Geometry.toFloatLL(oLocalisation.getListePoints());
		} else {
			// un point
			chp.setPositionFin(null);
			if (chp.isAccrochage()) {
				// A point field stores the snapped road point when snapping is on, and the raw
				// click point otherwise.
				coords = Geometry.toFloatLL(oLocalisation.getPoint());
			} else {
				coords = Geometry.toFloatLL(oLocalisation.getPointClic());
			}
		}

		// coords[0] holds the longitudes and coords[1] the latitudes, so a zone keeps its whole
		// vertex list and a point keeps one vertex.
		chp.setX(coords[0]);
		chp.setY(coords[1]);

		// PR fields are written only on PR-referenced routes with a non-null start PR. End PR and
		// direction are updated only for zones, so a point keeps its previous end PR.
		if (oLocalisation.getEstRoutePrpk() && oLocalisation.getPrDebut() != null	&& !oLocalisation.getPrDebut().estNulle()) {
			chp.setPrDebut(oLocalisation.getPrDebut().getPr());
			chp.setAbsPrDebut((int) oLocalisation.getPrDebut().getDistancePr());
			if (oLocalisation.getLongueur() > 0) {
				chp.setSensPr(GLS.getInt(oLocalisation.getSens().getSensRoutePrpkOk()));
				chp.setPrFin(oLocalisation.getPrFin().getPr());
				chp.setAbsPrFin((int) oLocalisation.getPrFin().getDistancePr());
			}
		} else {
			// Off PR routes all four PR fields become -1. The direction comes from the chaining
			// direction on a road, and is -1 without a road.
			chp.setPrDebut(-1);
			chp.setAbsPrDebut(-1);
			chp.setPrFin(-1);
			chp.setAbsPrFin(-1);
			if (!oLocalisation.estSansRoute()) {
				chp.setSensPr(GLS.getInt(oLocalisation.getSens().getSensChainageOk()));
			} else {
				chp.setSensPr(-1);
			}
		}

		// Addresses are copied only when address localisation is enabled globally.
		if (LocalisationInfo.estLocalisableParAdresse) {
			chp.setAdresseDebut( GLS.getString(oLocalisation.getConstructionInfo().getValeur("adresseDebut")));
			chp.setAdresseFin( GLS.getString(oLocalisation.getConstructionInfo().getValeur("adresseFin")));
		}
		chp.setLongueur((int)oLocalisation.getLongueur());
	}

	/**
	 * Fills the end from a single-point localisation. That localisation's start PR becomes the
	 * field's end PR. A route different from the stored axis raises the axis-different error
	 * before anything is changed.
	 */
	private void remplirChampLocalisationFin( ValeurChampLocalisation	chp, Localisation	oLocalisation) throws ICartoService.LocalisationException {
		if (!GLS.egal(chp.getAxe(), oLocalisation.getRoute())) {
			throw	new	ICartoService.LocalisationException("localisation.erreuraxedifferent.message");
		}
		chp.setAxe(oLocalisation.getRoute());
		chp.setCommune(oLocalisation.getCommune());
		chp.setPositionFin(getPosition(oLocalisation, chp));
		if (oLocalisation.getPrDebut() != null && !oLocalisation.getPrDebut().estNulle()) {
			chp.setPrFin(oLocalisation.getPrDebut().getPr());
			chp.setAbsPrFin((int) oLocalisation.getPrDebut().getDistancePr());
		} else {
			chp.setPrFin(-1);
			chp.setAbsPrFin(-1);
		}
	}

	/**
	 * The end is reset to the new start when the axis changes, when no axis was set, or when there
	 * is no end PR, so the field never keeps an end on another road.
	 */
	private void	remplirChampLocalisationDebut(	ValeurChampLocalisation	chp,	Localisation	oLocalisation)	{
		boolean remplirLocalisationFin = false;
		if (!GLS.egal(chp.getAxe(), oLocalisation.getRoute())
				|| GLS.estVide(chp.getAxe()) || chp.getPrFin() == -1) {
			remplirLocalisationFin = true;
		}
		remplirChampLocalisationDebut(chp, oLocalisation, remplirLocalisationFin);
	}


	/**
	 * Converts the snapped point, or the click point when snapping is off, to latitude and
	 * longitude.
	 */
	private Position getPosition(Localisation localisation, ValeurChampLocalisation	zone) {
		if (zone.isAccrochage()) {
			return toPosition(localisation.getPoint().toNewLL());
		} else {
			return toPosition(localisation.getPointClic().toNewLL());
		}
	}
	
	/**
	 * Narrows both coordinates to float, and sets no altitude.
	 */
	public static Position toPosition(GeoPoint geoPoint) {
		Position result	=	new	Position();
		result.setX((float) geoPoint.getX());
		result.setY((float) geoPoint.getY());
		return result;
	}

	/**
	 * This method relies on getPrDebut being non-null whenever the route is PR-referenced. When
	 * annuleLocalisationFin is true, the end position and end PR copy the start, making the field
	 * a single point.
	 */
	private void remplirChampLocalisationDebut(	ValeurChampLocalisation	chp,	Localisation	oLocalisation, boolean annuleLocalisationFin) {
		boolean ok = oLocalisation.getEstRoutePrpk();
		chp.setAxe(oLocalisation.getRoute());
		chp.setCommune(oLocalisation.getCommune());
		chp.setPositionDebut( getPosition(oLocalisation, chp));
		if (ok) {
			chp.setPrDebut(oLocalisation.getPrDebut().getPr());
			chp.setAbsPrDebut((int) oLocalisation.getPrDebut().getDistancePr());
		} else {
			chp.setPrDebut(-1);
			chp.setAbsPrDebut(-1);
		}
		if (annuleLocalisationFin) {
			chp.setPositionFin(getPosition(oLocalisation, chp));
			if (ok) {
				chp.setPrFin(oLocalisation.getPrDebut().getPr());
				chp.setAbsPrFin((int)oLocalisation.getPrDebut().getDistancePr());
			} else {
				chp.setPrFin(-1);
				chp.setAbsPrFin(-1);
			}
		}
	}

	/**
	 * Needs a start already set. Like setDebut, it takes (y, x) and passes (x, y). After the end
	 * is filled and the axis checked, the whole field is relocated from its stored values.
	 */
	public void setFin(Voie possede, ValeurChampLocalisation chp, double y, double x) throws ICartoService.LocalisationException {

		if (chp.getPositionDebut() == null) {
			throw	new	ICartoService.LocalisationException(	"localisation.erreurpointdebut.message");
		}
		CartoLocalisationAndroid carto = new CartoLocalisationAndroid();
		Localisation oLocalisation = null;
		try {

			oLocalisation = carto.getLocalisationAtPoint(possede, chp, x, y);
		} catch (Exception e) {
			throw	getLocalisationException(e);
		}
		remplirChampLocalisationFin(chp, oLocalisation);
		miseAJourGeometry(possede, chp);
	}

	/**
	 * Relocates the field from what it stores. With both start and end PRs set it locates by PR,
	 * and otherwise it locates by point with snapping forced on. Engine errors are mapped to
	 * message keys.
	 */
	public void miseAJourGeometry(Voie voieLocalisation, ValeurChampLocalisation localisation) throws ICartoService.LocalisationException {

		CartoLocalisationAndroid carto = new CartoLocalisationAndroid();
		Localisation oLocalisation = null;
		if (estLocalisationPr(localisation)) {
			try {
				oLocalisation = carto.getLocalisationAtPr(voieLocalisation, localisation);
			} catch (Exception e) {
				throw	getLocalisationException(e);
			}
		} else {
			try {
				boolean accrocher	= true;
				oLocalisation = carto.getLocalisationAtPoint(voieLocalisation, localisation, accrocher);
			} catch (Exception e) {
				throw	getLocalisationException(e);
			}
		}
		miseAJourGeometry(localisation, oLocalisation);
	}

	public void miseAJourGeometry(ValeurChampLocalisation chp, Localisation oLocalisation) throws ICartoService.LocalisationException {
		remplirChampLocalisation(chp, oLocalisation);
	}

	/**
	 * Both PRs must be set, so a field with only a start PR is relocated by its points.
	 */
	private boolean estLocalisationPr(ValeurChampLocalisation localisation) {
		return localisation.getPrDebut() != -1 && localisation.getPrFin() != -1;
	}

	/**
	 * Start-specific messages for bad PR, unknown axis and bad PR distance, and the general
	 * mapping for any other error.
	 */
	private ICartoService.LocalisationException getLocalisationExceptionErreurPrDebut(	Exception	e) {
		if (e instanceof	ErreurPR) {
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreurprdebut.message"	);
		} else if (e instanceof	ErreurAxeInconnu) {
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreuraxeinconnu.message"	);
		} else if (e instanceof	LocalisationErreurDistancePrpk)	{
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreurabscisseprdebut.message"	);
		}
		return	getLocalisationException(e);
	}

	/**
	 * End-specific counterpart of the start mapping above.
	 */
	private ICartoService.LocalisationException getLocalisationExceptionErreurPrFin(	Exception	e) {
		if (e instanceof	ErreurPR) {
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreurprfin.message"	);
		} else if (e instanceof	ErreurAxeInconnu) {
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreuraxeinconnu.message"	);
		} else if (e instanceof	LocalisationErreurDistancePrpk)	{
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreurabscisseprfin.message"	);
		}
		return	getLocalisationException(e);
	}

	/**
	 * Tests run in order and the first matching type wins, so a type that extends an
	 * earlier-listed one gets the earlier message. Unknown types fall back to the generic
	 * localisation message.
	 */
	private ICartoService.LocalisationException getLocalisationException(Exception	e) {
		if (e instanceof	ErreurAucunTronconEnFace) {
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreursensunique.message"	);
		} else	if(e instanceof ErreurLocalisation) {
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreurlocalisation.message"	);
		} else if (e instanceof	ErreurAucuneRoute) {
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreurpasroute.message"	);
		} else if (e instanceof	ErreurAxeInconnu)	{
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreuraxeinconnu.message"	);
		} else if (e instanceof	ErreurPR)	{
			if (e.getMessage() == null) {
				return	new	ICartoService.LocalisationException(	e,	"localisation.erreurpr.message"	);
			} else	if (e.getMessage().indexOf("DEBUT") > 0) {
				return	new	ICartoService.LocalisationException(	e,	"localisation.erreurprdebut.message"	);
			} else if (e.getMessage().indexOf("FIN") > 0)	{
				return	new	ICartoService.LocalisationException(	e,	"localisation.erreurprfin.message"	);
			}
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreurpr.message"	);
		} else	if(e	instanceof	ErreurAlertc)	{
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreuralertc.message"	);
		} else	if(e	instanceof	ErreurTriTroncon)	{
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreurlocalisation.message"	);
		}else	if(e	instanceof	ErreurLimiteRoute) {
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreurlimite.message"	);
		} else	if(e instanceof	LocalisationErreurDistancePrpk)	{
			if (e.getMessage().indexOf("DEBUT") > 0) {
				return	new	ICartoService.LocalisationException(	e,	"localisation.erreurabscisseprdebut.message"	);
			}
			if (e.getMessage().indexOf("FIN") > 0) {
				return	new	ICartoService.LocalisationException(	e,	"localisation.erreurabscisseprfin.message"	);
			}
			return	new	ICartoService.LocalisationException(	e,	"localisation.erreurabscissepr.message"	);
		}
		return	new	ICartoService.LocalisationException(	e,	"localisation.erreurlocalisation.message"	);
	}

	/**
	 * Normalises the PR's axis, locates that single PR, fills the start (resetting the end when
	 * the axis changed or no end PR exists), then relocates the whole field.
	 */
	public void setPrDebut(Voie possede, ValeurChampLocalisation chp, LocalisationPr	pr) throws ICartoService.LocalisationException {
		pr.setAxe(MetierCommun.verificationAxe(pr.getAxe()));
		CartoLocalisationAndroid carto = new CartoLocalisationAndroid();
		Localisation oLocalisation = null;
		try {
			oLocalisation	= carto.getLocalisationAtPr(possede, chp, pr);
		} catch (Exception e) {
			throw	getLocalisationExceptionErreurPrDebut(e);
		}

		remplirChampLocalisationDebut(chp, oLocalisation);
		miseAJourGeometry(possede, chp);
	}

	/**
	 * Same flow for the end PR, except that the axis must match the stored one and failures use
	 * the end-PR message keys.
	 */
	public void setPrFin(Voie possede, ValeurChampLocalisation chp, LocalisationPr pr) throws ICartoService.LocalisationException {
		pr.setAxe(MetierCommun.verificationAxe(pr.getAxe()));
		Localisation oLocalisation = null;
		try {
			oLocalisation	= getCarto().getLocalisationAtPr(possede, chp, pr);
		} catch (Exception e) {
			throw	getLocalisationExceptionErreurPrFin(e);
		}
		remplirChampLocalisationFin(chp, oLocalisation);
		miseAJourGeometry(possede, chp);
	}

	/**
	 * Passes the same LocalisantPr as both start and end, so the result is a point at that PR. A
	 * result that is not initialised or not positioned becomes an Exception.
	 */
	public Localisation getLocalisationAtPr(Voie voie,	ValeurChampLocalisation chp, LocalisationPr pr) throws Exception {
		Localisation oLocalisation	= null;
		oLocalisation =	getCarto().localisationPR(voie, chp, getLocalisantPr(pr),getLocalisantPr(pr), pr.getAxe());
		if (oLocalisation	== null	|| !oLocalisation.estInitialisee() || !oLocalisation.estPositionnee()) {
			//			application	ne	sait	pas	recaler	
			//	on	leve	une	exception	de	localisation
			throw	new	Exception (	"ERREUR DE POSITIONNEMENT PR" );
		}
		return	oLocalisation;
	}

	/**
	 * Locates a single point, optionally converting it to UTM first, and throws "Localisation
	 * impossible" when the result is not initialised or not positioned.
	 */
	public Localisation getLocalisationAtPoint(Voie voie, double x, double	y, boolean versUtm) throws Exception {
		Localisation ret =	null;
		GeoPoint point = new GeoPoint(x, y);
		if (versUtm)
			point.toUTM();
		CartoLocalisationAndroid carto = new CartoLocalisationAndroid();
		ret = carto.getLocalisationAtPoint(voie, null, point);
		if (ret == null || !ret.estInitialisee() || !ret.estPositionnee()) {
			throw	new	Exception ("Localisation impossible");
		}
		return	ret;
	}
	/**
	 * Returns a new engine on each call; nothing is cached.
	 */
	public CartoLocalisationAndroid	getCarto() {
		return	new CartoLocalisationAndroid();
	}


	/**
	 * True when the PR position equals the segment's start or end, or lies strictly after the
	 * start and before the end, so both bounds count. Example: a segment from 3+200 to 5+0
	 * contains 4+50 and 3+200, but not 5+10.
	 */
	public static boolean contient(Troncon t, int pr, int absPr) {
		int prDebut = t.getPrDebut();
		int absPrDebut = t.getAbscissePrDebut();
		int prFin = t.getPrFin();
		int absPrFin = t.getAbscissePrFin();
		LocalisantPr position = new LocalisantPr(pr, absPr);
		LocalisantPr positionDebut = new LocalisantPr(prDebut, absPrDebut);
		LocalisantPr positionFin = new LocalisantPr(prFin, absPrFin);
		if (position.equals(positionDebut, true)) {
			return true;
		} else 	if (position.equals(positionFin, true)) {
			return true;
		}
		if (position.estApres(positionDebut) && position.estAvant(positionFin)) {
			return true;
		}
		return false;
	}

	/**
	 * Converts the segment vertices to UTM. It gives null when either array is null or their
	 * lengths differ. Otherwise index 0 holds the x values and index 1 the y values.
	 */
	public static float[][] toUTM(Troncon t){
		float[] x = t.getX();
		float[] y = t.getY();
		float[][] coordonneesUTM = null;

		if  ( (x != null) && (y != null) && (x.length == y.length)
				) {
			Vector<GeoPoint> vP = new Vector<GeoPoint>();
			for (int j = 0; j < x.length; j++) {
				GeoPoint p1 = new GeoPoint(x[j], y[j]);
				p1.toUTM();
				vP.add(p1);
			}
			coordonneesUTM = Geometry.toFloat(vP);

		}

		return coordonneesUTM;

	}


	/**
	 * Recherche l'abscisse sur ligne et l'abscisse curviligne d'un point sur un tronçon
	 * @param troncon Tronçon sur lequel chercher
	 * @param position position du point
	 * @return Positionnement où le point est positionné avec son abscisse sur ligne et son abscisse curviligne (les valeurs sont en mètre entier) ; sur une erreur, les valeurs sont -1
	 */
	public static  Positionnement getPositionnement(Troncon troncon,Position position){
		// Returns distances along the segment to its start and end in whole units, or -1 for both
		// when the vertices cannot be converted or no nearest point is found. The code reads
		// pt1.tag_int, set by initialiserPositionnement, as the index of the vertex that starts
		// the piece holding the nearest point.
		GeoPoint pt1 = new GeoPoint(position.getX(), position.getY()).toUTM();
		Positionnement positionnement = new Positionnement();
		positionnement.setPoint(position);
		float[] x, y;
		float[][] coordonneesUTM;
		int distanceDebut = -1;
		int distanceFin = -1;

		coordonneesUTM = toUTM(troncon);

		if (coordonneesUTM != null) {
			x = coordonneesUTM[0];
			y = coordonneesUTM[1];

			//Checking the point is on the troncon by calculation the nearest point
			GeoPoint pointPlusProche = Geometry.initialiserPositionnement(x,y ,pt1);

			if (troncon != null && pointPlusProche != null) {
				//Calcul de la distance à l'origine de la route
				double distance = pointPlusProche.distance(x[pt1.tag_int],y[pt1.tag_int]);
				for (int i = pt1.tag_int; i > 0; i--) {
					distance += GeoPoint.distance(x[i], y[i], x[i-1], y[i-1]);
				}
				distanceDebut = (int) distance;
				if (distanceDebut > troncon.getLongueur()) {
					//S'assurer que "la distance à l'origine de la route ne soit > à la longueur du troncon"
					distanceDebut = troncon.getLongueur();
				}

				//à la fin de la route
				distance = pt1.distance(x[pt1.tag_int + 1],y[pt1.tag_int + 1]);
				// The distance to the end is measured from pt1 to the next vertex, plus every
				// later piece.
				for (int i = pt1.tag_int + 2; i < x.length; i++) {
					distance += GeoPoint.distance(x[i-1], y[i-1], x[i], y[i]);
				}
				distanceFin = (int) distance;
				// Vérification cohérence
				if (distanceDebut + distanceFin != troncon.getLongueur()) {
					// The end distance is forced so that both add up to the stored length.
					// Example: length 500, start 180, computed end 330 gives 320.
					distanceFin = troncon.getLongueur() - distanceDebut;
				}

			}


		}

		positionnement.setDistanceDebut(distanceDebut);
		positionnement.setDistanceFin(distanceFin);

		return positionnement;
	}


	/**
	 * All values of column 0 of the commune layer, in the order the column returns them.
	 */
	public static List<String> getListeCommunes(){
		List<String> lstCommunes = new ArrayList<String>();
		IFichierDonContSql coucheVCommune = getCoucheVectorielle("zonecommune", false);

		String[] valeurs = coucheVCommune.getColonne(0, true).getValeursToString();

		for(String val : valeurs){
			lstCommunes.add(val);
		}

		return lstCommunes;
	}

	/**
	 * Values of column 1 of the class2 layer. Any exception, including a missing layer that leaves
	 * a null to dereference, gives an empty list.
	 */
	public static List<String> getListeAxe(){

		List<String> lstAxes = new ArrayList<String>();
		try {
			String[] valeurs = getCouchesLocalisation(LocalisationInfo.CALQUE_CLASS2).getDon().getColonne(1).getValeursToString();

			for(String val : valeurs){
				lstAxes.add(val);
			}

		} catch (Exception e) {
			return new ArrayList<String>();
		}

		return lstAxes;

	}

	/**
	 * Takes the bounding boxes of the commune's records, then collects column 1 of the class2
	 * records inside those boxes.
	 */
	public static List<String> getListeAxe(String commune){
		//recupere les enreg de la commune
		List<List<double[]>> lstEnrCommune = getCoucheVectorielle("zonecommune", false).getEnregBBox(0, commune);

		//recupere les axes de la couche routes dans l'emprise de la commune
		List<String> lstAxes = getCoucheVectorielle("class2").getEnregColumnInBBox(lstEnrCommune,1, true);

		return lstAxes;
	}


	public List<String> getListePr(String commune){
		return new ArrayList<String>();
	}


	public static Collection<Object> getListePointParticuliers(String axe, String typePointParticulier) {
		return null;
	}

	/**
	 * Returns {minx, miny, maxx, maxy} in EPSG 4326 over every vertex of the commune's records.
	 * With no record the box stays inverted (min at Double.MAX_VALUE, max at -Double.MAX_VALUE).
	 * When a layer is given and outlines were found, they are handed to it for display.
	 */
	public static Double[]getCommuneBounds(String commune, int typeBound, LinearLayer layer){	
		Double[] result = new Double[4];
		IFichierDonContSql coucheZoneCommune = getCoucheVectorielle("zonecommune",false);

		String[] identifiant =  new String[1];
		identifiant[0] = commune;
		List<EntGeoSQL> entities = coucheZoneCommune.getEntGeoSQL(0,commune, 4326);

		double minx = Double.MAX_VALUE;
		double maxx = -Double.MAX_VALUE;
		double miny = Double.MAX_VALUE;
		double maxy = -Double.MAX_VALUE;

		List<List<double[]>> listeContours = new ArrayList<List<double[]>>();

		for (EntGeoSQL entity : entities) {
			double[] ptX = entity.getX();
			double[] ptY = entity.getY();

			List<double[]> liste = new ArrayList<double[]>();

			for(int i=0;i<ptX.length;i++){
				double[] pt = new double[2];
				pt[0] =entity.getX()[i];
				pt[1] =entity.getY()[i];
				if(pt[0]>maxx)
					maxx =pt[0];
				if(pt[0]<minx)
					minx =pt[0];
				if(pt[1]>maxy)
					maxy =pt[1];
				if(pt[1]<miny)
					miny=pt[1];

				liste.add(pt);
			}

			listeContours.add(liste);
		}

		result[0] = minx;
		result[1] = miny;
		result[2] = maxx;
		result[3] = maxy;

		//On peut ajouter la liste des contours à la vue pour les afficher.
		if(layer != null && !listeContours.isEmpty()){
			layer.setEntities(listeContours);
		}

		return result;

	}

	/**
	 * Box of an axis in EPSG 4326 built from the first vertex of each matching record only.
	 * Without a commune it covers every class2 record whose column 1 equals the axis; with one,
	 * only records inside the commune's boxes. No match leaves the box inverted.
	 */
	public static Double[]getAxeBounds(String commune, String axe, int typeBound) {		
		Double[] result = new Double[4];

		double minx = Double.MAX_VALUE;
		double maxx =  -Double.MAX_VALUE;
		double miny = Double.MAX_VALUE;
		double maxy = -Double.MAX_VALUE;

		if (GLS.estVide(commune)) {
			IFichierDonContSql coucheVectorielle = getCoucheVectorielle("class2");
			String[] identifiant =  new String[1];
			identifiant[0] = axe;
			List<EntGeoSQL> entities = coucheVectorielle.getEntGeoSQL(1,axe,4326);
			for (EntGeoSQL entity : entities) {
				double tempX = entity.getX()[0];
				double tempY = entity.getY()[0];
				if(tempX>maxx)
					maxx =tempX;
				if(tempX<minx)
					minx =tempX;
				if(tempY>maxy)
					maxy =tempY;
				if(tempY<miny)
					miny=tempY;

			}
		}else {
			IFichierDonContSql coucheZoneCommune = getCoucheVectorielle("zonecommune",false);
			List<List<double[]>> elts = coucheZoneCommune.getEnregBBox(0, commune);
			IFichierDonContSql coucheVectorielle = getCoucheVectorielle("class2");

			// The commune records are passed in with the configured EPSG, and the results are
			// returned in 4326.
			List<EntGeoSQL> entities = coucheVectorielle.getEntGeoSQLInBBox(elts,PrismUtils.getEpsg(),new int[]{1},new String[]{axe},4326);

			for (EntGeoSQL entity : entities) {
				double tempX = entity.getX()[0];
				double tempY = entity.getY()[0];
				if(tempX>maxx)
					maxx =tempX;
				if(tempX<minx)
					minx =tempX;
				if(tempY>maxy)
					maxy =tempY;
				if(tempY<miny)
					miny=tempY;


			}

		}

		result[0] = minx;
		result[1] = miny;
		result[2] = maxx;
		result[3] = maxy;

		return result; 
	}



	/**
	 * Same selection as the overload above, but every vertex counts and the outlines can be pushed
	 * to the layer.
	 */
	public static Double[]getAxeBounds(String commune, String axe, int typeBound, LinearLayer layer){	
		Double[] result = new Double[4];

		double minx = Double.MAX_VALUE;
		double maxx =  -Double.MAX_VALUE;
		double miny = Double.MAX_VALUE;
		double maxy = -Double.MAX_VALUE;

		List<List<double[]>> listeContours = new ArrayList<List<double[]>>();

		if (GLS.estVide(commune)) {
			IFichierDonContSql coucheVectorielle = getCoucheVectorielle("class2");
			String[] identifiant =  new String[1];
			identifiant[0] = axe;
			List<EntGeoSQL> entities = coucheVectorielle.getEntGeoSQL(1,axe,4326);

			for (EntGeoSQL entity : entities) {
				double[] ptX = entity.getX();
				double[] ptY = entity.getY();

				List<double[]> liste = new ArrayList<double[]>();

				for(int i=0;i<ptX.length;i++){
					double[] pt = new double[2];
					pt[0] =entity.getX()[i];
					pt[1] =entity.getY()[i];
					if(pt[0]>maxx)
						maxx =pt[0];
					if(pt[0]<minx)
						minx =pt[0];
					if(pt[1]>maxy)
						maxy =pt[1];
					if(pt[1]<miny)
						miny=pt[1];

					liste.add(pt);
				}

				listeContours.add(liste);

			}
		}else {
			IFichierDonContSql coucheZoneCommune = getCoucheVectorielle("zonecommune",false);
			List<List<double[]>> elts = coucheZoneCommune.getEnregBBox(0, commune);
			IFichierDonContSql coucheVectorielle = getCoucheVectorielle("class2");

			List<EntGeoSQL> entities = coucheVectorielle.getEntGeoSQLInBBox(elts,PrismUtils.getEpsg(),new int[]{1},new String[]{axe},4326);

			for (EntGeoSQL entity : entities) {
				double[] ptX = entity.getX();
				double[] ptY = entity.getY();

				List<double[]> liste = new ArrayList<double[]>();

				for(int i=0;i<ptX.length;i++){
					double[] pt = new double[2];
					pt[0] =entity.getX()[i];
					pt[1] =entity.getY()[i];
					if(pt[0]>maxx)
						maxx =pt[0];
					if(pt[0]<minx)
						minx =pt[0];
					if(pt[1]>maxy)
						maxy =pt[1];
					if(pt[1]<miny)
						miny=pt[1];

					liste.add(pt);
				}

				listeContours.add(liste);

			}

		}

		result[0] = minx;
		result[1] = miny;
		result[2] = maxx;
		result[3] = maxy;

		//On peut ajouter la liste des contours à la vue pour les afficher.
		if(layer != null && !listeContours.isEmpty()){
			layer.setEntities(listeContours);
		}

		return result; 
	}





	public static  List<String> getListePLO(String	commune, String	axe) {
		//retourne	les	Prs	de	la	route	dans	la	commune,	si	commune	vide	retourne	tous	les	Prs
		List<String> lOocurrences	= new ArrayList<String>();
		// The "pr" layer is opened without an existence check, so it is null only when the
		// database file is missing.
		IFichierDonContSql coucheVectorielle = getCoucheVectorielle("pr",false);
		if(coucheVectorielle != null){
			//PR vectoriels non null et existant
			if(!GLS.estVide(commune)){
				IFichierDonContSql coucheZoneCommune = getCoucheVectorielle("zonecommune",false);
				List<List<double[]>> elts = coucheZoneCommune.getEnregBBox(0, commune);
				for(Enregistrement plo : coucheVectorielle.getEnregInBBox(elts)){
					if(plo.getValeur(0).equals(axe)){
						lOocurrences.add(plo.getValeur(1));
					}
				}
			}else{
				// Without a commune, entries read "pr(col2)", e.g. "12(34)", which getPLOBounds
				// splits back into PR and department.
				for(Enregistrement plo : coucheVectorielle.getEnreg(0, axe)){
					if(plo.getValeur(0).equals(axe)){
						lOocurrences.add(plo.getValeur(1) + "(" +plo.getValeur(2)+")");
					}
				}

			}

		}else if(!GLS.estVide(commune)){
			//Récupérer sur les PLO retourné par la Class2
			IFichierDonContSql coucheZoneCommune = getCoucheVectorielle("zonecommune",false);
			// Fallback when no "pr" layer is available: the ";"-separated PLO lists in column 6 of
			// the class2 records on the axis inside the commune. Without a commune this path is
			// skipped and the list stays empty.
			List<List<double[]>> elts = coucheZoneCommune.getEnregBBox(0, commune);
			IFichierDonContSql coucheVectorielle2 = getCoucheVectorielle("class2");
			List<Enregistrement> enregistrements = coucheVectorielle2.getEnregInBBox(elts);

			for(Enregistrement c: enregistrements){
				//On cherche le numero d'axe
				if(!c.getValeur(1).equals(axe))continue;

				//Si pas de pr on ignore
				if(c.getValeur(6).equals(""))continue;

				//On ajoute les pr
				String[] tabPr = c.getValeur(6).split(";");
				for(String pr : tabPr){
					lOocurrences.add(pr);
				}
			}

		}
		return	lOocurrences;
	}


	/**
	 * Returns {x, y} in latitude and longitude for a PR of the axis, or null when no "pr" layer is
	 * available or nothing matches. A PR written "12(34)" is split so that column 0 is matched to
	 * the axis, column 1 to "12" and column 2 to "34".
	 */
	public static Double[] getPLOBounds(String commune,String axe,String pr, int typeBound){

		Double ret[]	= new Double[2];

		IFichierDonContSql coucheVectorielle = getCoucheVectorielle("pr",false);
		if(coucheVectorielle != null){
			//PR vectoriels non null et existant
			int[] colsAxe = new int[]{0,1};
			String[] valsAxe = new String[]{axe,pr};	
			if(pr.contains("(")){
				colsAxe = new int[]{0,1,2};
				String dept = pr.split("\\(")[1].replace(")", "");
				valsAxe = new String[] {axe,pr.split("\\(")[0],dept};
			}
			if(!GLS.estVide(commune)){
				IFichierDonContSql coucheZoneCommune = getCoucheVectorielle("zonecommune",false);
				List<List<double[]>> elts = coucheZoneCommune.getEnregBBox(0, commune);
				// With a commune, the first entity inside the commune's boxes is used, and its
				// coordinates are already requested in EPSG 4326.
				List<EntGeoSQL> entities = coucheVectorielle.getEntGeoSQLInBBox(elts,PrismUtils.getEpsg(),colsAxe,valsAxe,4326);
				if(!GLS.estVide( entities)){
					EntGeoSQL entite = entities.get(0);
					ret[0] = entite.getX()[0];
					ret[1] = entite.getY()[0];
					return ret;
				}
				return null;
			}else{
				Enregistrement[] enrs = coucheVectorielle.getEnreg(colsAxe,valsAxe);
				if(!GLS.estVide(enrs)){
					// Without a commune, the first record's first vertex is read raw and converted
					// from UTM with the configured zone and hemisphere.
					ret[0] = (double) coucheVectorielle.getX(enrs[0].getNum())[0];
					ret[1] = (double) coucheVectorielle.getY(enrs[0].getNum())[0];
					UnPoint p =	new	UnPoint(ret[0], ret[1]);
					p =	p.toLL(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
					ret[0] =	(double) p.x;
					ret[1] =	(double) p.y;
					return ret;
				}

			}
		}

		return null;
	}

	/**
	 * Returns the start point of the given ZoneSensible as {x, y}.
	 */
	public static Double[] getPointParticulierBounds(String axe,	String idPointParticulier,	ZoneSensible poste, int typeBound) {
		Double ret[]	= new Double[2];
		ret[0]	= (double) poste.getPointDebut().getX();
		ret[1]	= (double) poste.getPointDebut().getY();
		return ret;
	}

	/**
	 * Communes intersecting class2 records whose route_rn equals the route. String.valueOf turns a
	 * null route into the text "null".
	 */
	public static List<String> getListeCommune(String route) {
		IFichierDonContSql cz = getCoucheVectorielle("zonecommune",false);

		// les apostrophes sont doublees pour ne pas sortir de la chaine SQL
		return cz.rechercheParIntersection(LocalisationInfo.CALQUE_CLASS2, 0, "ts.route_rn = '" + String.valueOf(route).replace("'", "''") + "'");

	}

	/**
	 * Communes intersecting any class2 record, with no route filter.
	 */
	public static List<String> getListeCommunesContenantAxe() {
		IFichierDonContSql cz = getCoucheVectorielle("zonecommune",false);
		return cz.rechercheParIntersection(LocalisationInfo.CALQUE_CLASS2, 0);

	}


	public void inverserSens(Voie voie, ValeurChampLocalisation localisation)
			throws ICartoService.LocalisationException {
		
	}
}
