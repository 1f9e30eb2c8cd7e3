/*
 * Builds gls.localisation.Localisation objects for a Voie from a point, two points or PR
 * references. Every entry point goes through getNouvelleLocalisation, which first makes
 * LocalisationInfo hold the voie's layers: those from MetierLocalisation, the secondary ones, and
 * the PR point layer when the voie uses PR. It reloads them only when the set of layer names
 * changes. Point-based calls also set the static search margin
 * LocalisationInfo.margeRechercheRoute, so the margin in effect is the one the latest point call
 * set. PR-based calls resolve LocalisantPr values and a direction, then delegate to relocaliser.
 */
package symelin.localisation;

import symelin.ICouche;
import symelin.LiensCD;
import symelin.donctr.CoucheSql;
import symelin.donctr.IFichierDonContSql;

import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismcentral.beans.LocalisationPr;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.exception.ErreurAucuneRoute;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Localisation sur le reseau routier de la carto SQLite de l'application : ce que
 * gls.outils.ui.carto.CartoLocalisation fait sur le poste, sans carte Swing. Les couches de la
 * voie (couches primaires, secondaires et pr) sont chargees dans LocalisationInfo avec
 * la configuration du serveur, puis gls.localisation.Localisation fait le travail.
 * Les points Position des champs sont en longitude/latitude, les GeoPoint en UTM.
 */
public class CartoLocalisationAndroid {

	/** Noms des couches chargees en dernier dans LocalisationInfo. */
	private static Set<String> couchesInitialisees;

	/**
	 * Holds no instance state; the shared state is static, here and in LocalisationInfo.
	 */
	public CartoLocalisationAndroid() {
	}

	/**
	 * Charge LocalisationInfo avec les couches de la voie par defaut.
	 */
	public static void initialisationLocalisationInfoDefaut() {
		// A fresh instance is enough because the cache of loaded layer names is static.
		new CartoLocalisationAndroid().initialiser(MetierLocalisation.getVoieDefaut());
	}

	/**
	 * Charge LocalisationInfo avec les couches donnees (nom de couche vers couche) et les
	 * parametres de localisation de la configuration du serveur (zoneUTM, margeroute...).
	 */
	public void initialisationLocalisationInfo(Map<String, ICouche> couches) {
		// Each server key and value is copied into a FichierCONFIG; when the map is null, null is
		// passed to LocalisationInfo instead.
		Map<String, String> configuration = IdentificationControleurFactory.getInstance().getConfigurationMap();
		FichierCONFIG config = null;
		if (configuration != null) {
			config = new FichierCONFIG();
			for (Map.Entry<String, String> entree : configuration.entrySet()) {
				config.ajouterNouvelleValeur(entree.getKey(), entree.getValue());
			}
		}
		LocalisationInfo.initialiser(config, couches);
		// The names just loaded are copied into a new set, so later changes to the caller's map do
		// not alter what the next comparison sees.
		couchesInitialisees = new HashSet<String>(couches.keySet());
	}

	/**
	 * Charge les couches de la voie si LocalisationInfo en tient d'autres.
	 */
	private void initialiser(Voie voie) {
		// A new HashMap is used so that adding secondary and PR layers leaves the map returned by
		// MetierLocalisation unchanged.
		Map<String, ICouche> couches = new HashMap<String, ICouche>(MetierLocalisation.getCouchesLocalisation(voie));
		if (voie.getCouchesSecondaires() != null) {
			for (String nom : voie.getCouchesSecondaires()) {
				ICouche couche = MetierLocalisation.getCouchesLocalisation(nom);
				// Secondary names with no layer found are skipped rather than stored as null.
				if (couche != null) {
					couches.put(nom, couche);
				}
			}
		}
		if (voie.isPr()) {
			// couche ponctuelle des PR : c'est elle qui rend les routes localisables par PR
			IFichierDonContSql pr = MetierLocalisation.getCoucheVectorielle(LocalisationInfo.CALQUE_PR, false);
			if (pr != null) {
				ICouche couche = new CoucheSql(LocalisationInfo.CALQUE_PR);
				couche.seLiens(new LiensCD(pr, pr, null));
				couches.put(LocalisationInfo.CALQUE_PR, couche);
			}
		}
		// Only the sets of names are compared. A voie with the same layer names reuses what is
		// loaded even if the layer objects differ, and alternating between voies with different
		// layers reloads every time.
		if (couchesInitialisees == null || !couchesInitialisees.equals(couches.keySet())) {
			initialisationLocalisationInfo(couches);
		}
	}

	/**
	 * Nouvelle localisation sur les couches de la voie.
	 */
	private Localisation getNouvelleLocalisation(Voie voie) {
		// This must run first so that the layers the new Localisation searches are the ones loaded
		// for this voie.
		initialiser(voie);
		// pas de recherche de commune par le moteur : les entites de la carto SQLite ne sont pas
		// chargees (getEnt), MetierLocalisation cherche la commune dans zonecommune ; pour la
		// meme raison zonecommune n'est pas donnee a LocalisationInfo
		Localisation localisation = new Localisation(voie.isAlertc(), voie.isPr(), false, false);
		localisation.setCouchesPrimaires(getCouchesPrimaires(voie));
		localisation.setCouchesSecondaires(getCouchesSecondaires(voie));
		// Whether a place with no referential road is accepted is read from the loaded
		// configuration each time a Localisation is made.
		localisation.setAutoriserLocalisationSansRoute(LocalisationInfo.gestionRouteSansReferentiel);
		return localisation;
	}

	private static String[] getCouchesPrimaires(Voie voie) {
		// A null layer list becomes an empty array, so callers and GLS.concat never receive null.
		return voie.getCouchesPrimaires() != null ? voie.getCouchesPrimaires() : new String[0];
	}

	private static String[] getCouchesSecondaires(Voie voie) {
		return voie.getCouchesSecondaires() != null ? voie.getCouchesSecondaires() : new String[0];
	}

	/**
	 * Localisation au troncon le plus proche du point (UTM), cherche a moins de distanceMax metres.
	 */
	public Localisation localisation(Voie voie, GeoPoint point, double distanceMax) throws Exception {
		Localisation localisation = getNouvelleLocalisation(voie);
		// The cast truncates, so 12.9 becomes a 12 m margin, and the value stays in
		// LocalisationInfo after the call.
		LocalisationInfo.margeRechercheRoute = (int) distanceMax;
		localisation.initialiser(point);
		localisation.relocaliser();
		return localisation;
	}

	/**
	 * Une localisation par route passant a moins de distanceMax metres du point (UTM), sur le
	 * troncon le plus proche de chaque route, de la plus proche a la plus lointaine.
	 */
	public List<Localisation> localisations(Voie voie, GeoPoint point, double distanceMax) throws Exception {
		// Called here only to load the voie's layers before Recherche queries them.
		getNouvelleLocalisation(voie);
		String[] couches = GLS.concat(getCouchesPrimaires(voie), getCouchesSecondaires(voie));
		// Candidate sections within the truncated distance, over the primary and then the
		// secondary layers.
		Vector<InfoTroncon> troncons = Recherche.getTroncons(couches, point, (int) distanceMax);
		// LinkedHashMap keeps road names in first-seen order, though the sort below sets the final
		// order.
		Map<String, GeoPositionnement> parRoute = new LinkedHashMap<String, GeoPositionnement>();
		for (InfoTroncon troncon : troncons) {
			// Unnamed sections are skipped because the road name is the grouping key.
			if (GLS.estVide(troncon.getNom())) {
				continue;
			}
			GeoPositionnement positionnement = new GeoPositionnement(point);
			// A projection is kept only if it lands strictly closer than distanceMax, and each
			// road keeps only its nearest one. For example, sections of road A at 8 m and 3 m keep
			// the 3 m projection.
			if (positionnement.repositionnerSiPlusProche(troncon) && positionnement.getDistanceProjection() < distanceMax) {
				GeoPositionnement meilleur = parRoute.get(troncon.getNom());
				if (meilleur == null || positionnement.getDistanceProjection() < meilleur.getDistanceProjection()) {
					parRoute.put(troncon.getNom(), positionnement);
				}
			}
		}
		List<GeoPositionnement> positionnements = new ArrayList<GeoPositionnement>(parRoute.values());
		// Nearest road first; List.sort is stable, so equal distances keep their first-seen order.
		positionnements.sort((a, b) -> Double.compare(a.getDistanceProjection(), b.getDistanceProjection()));
		List<Localisation> resultat = new ArrayList<Localisation>();
		for (GeoPositionnement positionnement : positionnements) {
			// A separate Localisation is built for each road, because each one starts from a
			// different projected position.
			Localisation localisation = getNouvelleLocalisation(voie);
			localisation.initialiser(positionnement);
			localisation.relocaliser();
			resultat.add(localisation);
		}
		// When no named road is within range, ErreurAucuneRoute is thrown rather than an empty
		// list returned.
		if (resultat.isEmpty()) {
			throw new ErreurAucuneRoute();
		}
		return resultat;
	}

	/**
	 * Localisation de PR debut a PR fin sur l'axe ; sensPr vrai dans le sens des PR croissants.
	 */
	public Localisation localisation(Voie voie, LocalisantPr debut, LocalisantPr fin, String axe, boolean sensPr)
			throws Exception {
		Localisation localisation = getNouvelleLocalisation(voie);
		localisation.relocaliser(debut, fin, axe, sensPr);
		return localisation;
	}

	/**
	 * Localisation de PR debut a PR fin, dans le sens des PR du champ (croissant si absent).
	 */
	public Localisation localisationPR(Voie voie, ValeurChampLocalisation chp, LocalisantPr debut, LocalisantPr fin,
			String axe) throws Exception {
		// A null field, or a sensPr of 1, means increasing PR; any other value means decreasing.
		boolean sensPr = chp == null || chp.getSensPr() == 1;
		return localisation(voie, debut, fin, axe, sensPr);
	}

	/**
	 * Localisation aux PR debut et fin du champ.
	 */
	public Localisation getLocalisationAtPr(Voie voie, ValeurChampLocalisation chp) throws Exception {
		LocalisantPr debut = MetierLocalisation.getLocalisantPrDebut(chp);
		LocalisantPr fin = MetierLocalisation.getLocalisantPrFin(chp);
		// The direction here is computed by GestionPr.getSensPr from debut and fin, not read from
		// the field's sensPr.
		return localisation(voie, debut, fin, chp.getAxe(), GestionPr.getSensPr(debut, fin));
	}

	/**
	 * Localisation ponctuelle au PR.
	 */
	public Localisation getLocalisationAtPr(Voie voie, ValeurChampLocalisation chp, LocalisationPr pr) throws Exception {
		LocalisantPr localisant = MetierLocalisation.getLocalisantPr(pr);
		// Passing the same PR as start and end gives a point localisation on that PR's own axis.
		return localisationPR(voie, chp, localisant, localisant, pr.getAxe());
	}

	/**
	 * Localisation du PR debut au PR fin.
	 */
	public Localisation getLocalisationAtPr(Voie voie, ValeurChampLocalisation chp, LocalisationPr debut,
			LocalisationPr fin) throws Exception {
		LocalisantPr localisantDebut = MetierLocalisation.getLocalisantPr(debut);
		LocalisantPr localisantFin = MetierLocalisation.getLocalisantPr(fin);
		// The start PR's axis is used for both ends.
		return localisation(voie, localisantDebut, localisantFin, debut.getAxe(),
				GestionPr.getSensPr(localisantDebut, localisantFin));
	}

	/**
	 * Localisation au point longitude x, latitude y ; le champ dit si le point s'accroche a la
	 * route (recherche a MAX_DISTANCE_RECHERCHE metres) ou non.
	 */
	public Localisation getLocalisationAtPoint(Voie voie, ValeurChampLocalisation chp, double x, double y)
			throws Exception {
		// x and y are longitude and latitude and are converted to UTM before the search; the
		// field's accrochage flag picks the distance.
		return localisation(voie, new GeoPoint(x, y).toUTM(), getDistanceMax(chp.isAccrochage()));
	}

	/**
	 * Localisation aux positions de debut (et de fin si elle existe) du champ.
	 */
	public Localisation getLocalisationAtPoint(Voie voie, ValeurChampLocalisation chp, boolean accrocher)
			throws Exception {
		// With an end position, the two-point variant runs without the right-click extension;
		// otherwise only the start position is localised.
		if (chp.getPositionFin() != null) {
			return getLocalisationAtPoint(voie, chp.getPositionDebut().getX(), chp.getPositionDebut().getY(),
					chp.getPositionFin().getX(), chp.getPositionFin().getY(), chp, accrocher, false);
		}
		return localisation(voie, new GeoPoint(chp.getPositionDebut().getX(), chp.getPositionDebut().getY()).toUTM(),
				getDistanceMax(accrocher));
	}

	/**
	 * Localisation au point UTM ; sans champ, la recherche se fait a
	 * MAX_DISTANCE_RECHERCHE_SANS_ACCROCHAGE metres.
	 */
	public Localisation getLocalisationAtPoint(Voie voie, ValeurChampLocalisation chp, GeoPoint point) throws Exception {
		// A null field counts as not accrocher.
		return localisation(voie, point, getDistanceMax(chp != null && chp.isAccrochage()));
	}

	/**
	 * Localisation de la zone du point (x1, y1) au point (x2, y2), en longitude/latitude.
	 * clicDroit etend la recherche du premier point aux couches secondaires.
	 */
	public Localisation getLocalisationAtPoint(Voie voie, double x1, double y1, double x2, double y2,
			ValeurChampLocalisation chp, boolean accrocher, boolean clicDroit) throws Exception {
		Localisation localisation = getNouvelleLocalisation(voie);
		// Unlike the single-point search, the margin is set here as the int constant itself, and
		// it stays in LocalisationInfo after the call.
		LocalisationInfo.margeRechercheRoute = getDistanceMax(accrocher);
		localisation.initialiser(new GeoPoint(x1, y1).toUTM(), clicDroit);
		localisation.relocaliser();
		// relocaliser runs a second time only when distanceAtPoint returns true for the end point.
		if (localisation.distanceAtPoint(new GeoPoint(x2, y2).toUTM())) {
			localisation.relocaliser();
		}
		return localisation;
	}

	private static int getDistanceMax(boolean accrocher) {
		return accrocher ? MetierLocalisation.MAX_DISTANCE_RECHERCHE
				: MetierLocalisation.MAX_DISTANCE_RECHERCHE_SANS_ACCROCHAGE;
	}
}
