package gls.localisation;

import symelin.Cartes;
import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IEntGeo;
import symelin.IFichierCont;
import symelin.IFichierDon;

import commun.UnPoint;

import gls.application.version.Version;
import gls.comparator.CollatorFactory;
import gls.comparator.MyCollator;
import gls.localisation.alertc.ListeEntiteAlertc;
import gls.localisation.recherche.Recherche;
import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Ensemble des informations liees au module de localisation. Pour initialiser
 * l'objet un appel a la methode: LocalisationInfo.initialiser(FichierCONFIG
 * config) doit etre effectue.
 */

public class LocalisationInfo {

	public static Logger log = GLS.getLogs();

	public static String VERSION = new Version(2, 0, 0).toString();

	// Elements necessaires pour la lecture des fichiers SIG
	public static final String SEPARATEUR_LOCALISATION = ";";
	public static final String VAL_STR_NEANT = "";
	public static final String VAL_STR_NEANT_SYMELIN = " ";
	public static final String VAL_INT_NEANT_SYMELIN = "-1";
	public static final int VAL_INT_NEANT = -1;
	public static final double VAL_DBL_NEANT = -1.0;

	/* Nom des calques fixes */
	public static final String CALQUE_ADRESSE = "adresse";

	public static final String CALQUE_ALERTC = "alertc";

	public static final String CALQUE_COMMUNE = "commune";

	public static final String CALQUE_PLO = "plo";

	public static final String CALQUE_PR = "pr";

	public static final String CALQUE_PRPK = "prpk";

	public static final String CALQUE_ZONECOMMUNE = "zonecommune";

	public static final String CALQUE_ZONEDEPARTEMENT = "zonedepartement";

	/* Position des champs des couches */
	public static final int CHAMP_ABSCISSE_PR_DEBUT_TRONCON = 14;

	public static final int CHAMP_CODE_INSEE = 2;

	public static final int CHAMP_CODE_POSTAL = 4;

	public static final int CHAMP_DISTANCE_ALERTC = 9;

	public static final int CHAMP_DISTANCE_PRPK = 7;

	public static final int CHAMP_EST_ROUTE_ALERTC = 5;

	public static final int CHAMP_IDGDFDEB_ROUTE = 2;

	public static final int CHAMP_IDGDFFIN_ROUTE = 3;

	public static final int CHAMP_IDGDF_ROUTE = 0;

	public static final int CHAMP_LOCALISANT_ALERTC = 8;

	public static final int CHAMP_LONGUEUR_ROUTE = 4;

	public static final int CHAMP_NOM_COMMUNE = 0;

	public static final int CHAMP_NOM_COMPLEMENTAIRE_TRONCON = 12;

	public static final int CHAMP_NOM_DEPARTEMENT = 0;

	public static final int CHAMP_NOM_DISTRICT = 0;

	public static final int CHAMP_NOM_ROUTE = 1;

	public static final int CHAMP_NUMERO_DEPARTEMENT = 1;

	public static final int CHAMP_NUMERO_DEPARTEMENT_COMMUNE = 3;

	public static final int CHAMP_NUMERO_PRPK = 6;

	public static final int CHAMP_PRPK_DPT = 2;

	public static final int CHAMP_PRPK_LIBELLE = 4;

	public static final int CHAMP_PRPK_NUM = 1;

	public static final int CHAMP_PRPK_ROUTE = 0;

	public static final int CHAMP_PRPK_TYPE = 3;

	public static final int CHAMP_PR_DEBUT_TRONCON = 13;

	public static final int CHAMP_SENS_ROUTE = 10;

	public static final int CHAMP_TYPE_ROUTE = 11;

	/* Valeurs du champ de sens de circulation */
	public static final String DF_INTERDIT = "4";

	public static final String DF_NEGATIF = "2";

	public static final String DF_POSITIF = "3";

	public static final String[] DF_DOUBLE_SENS = { "", "1" };

	public static final String DOUBLE_SENS = "B";

	/* Codes d'erreur de recherche de route */
	public static final int ERREUR_AUCUNE_ROUTE = 0;

	public static final int ERREUR_ROUTE_MODIFICATION = 2;

	public static final int ERREUR_ROUTE_SANS_PR = 1;

	public static final String HEMISPHERE_UTM_DEFAUT = "N";

	public static final int ZONE_UTM_DEFAUT = 30;

	public static final int POSITION = 10;

	/* Sens d'un evenement */
	public static final int SENS_EVENEMENT_AUCUN = 0;

	public static final int SENS_EVENEMENT_BIDIRECTIONNEL = 3;

	public static final int SENS_EVENEMENT_NEGATIF = 2;

	public static final int SENS_EVENEMENT_POSITIF = 1;

	public static final String SENS_NEGATIF = "N";

	public static final String SENS_POSITIF = "P";

	public static final int SENS_PRPK_NEGATIF = 1;

	public static final int SENS_PRPK_POSITIF = 0;

	public static final String VAL_EST_ROUTE_ALERTC = "1";

	public static final String[] VAL_EST_DOUBLE_SENS = { "", "3" };

	/* Valeurs du champ de type de troncon */
	public static final String VAL_TYPE_AUTOROUTE = "1";

	public static final String VAL_TYPE_BRETELLE = "10";

	public static final String VAL_TYPE_CHAUSSEES_MULTIPLES = "2";

	public static final String VAL_TYPE_CHAUSSEE_UNIQUE = "3";

	public static final String VAL_TYPE_NON_DEFINI = "";

	public static final String VAL_TYPE_SPECIAL = "17";

	public static final String VAL_TYPE_ROUTE_DOUBLE_SENS = "3";

	public static final String VAL_TYPE_ROUTE_ROND_POINT = "4";

	public static final String VAL_TYPE_ROUTE_SENS_UNIQUE_AUTOROUTE = "1";

	public static final String VAL_TYPE_ROUTE_SENS_UNIQUE_AUTRES = "2";

	/* Types de points de la couche PRPK */
	public static final String VAL_TYPE_PB = "PB";

	public static final String VAL_TYPE_PR = "PR";

	/* Indices des informations d'un vecteur d'information */
	public static final int VECINFO_COUCHE = 0;

	public static final int VECINFO_ENREGISTREMENT = 3;

	public static final int VECINFO_POINT = 1;

	public static final int VECINFO_POSITION_POINT = 2;

	// Indicateurs gere au niveau chargement des couches cartographiques
	public static boolean estLocalisableParPrpk = false;
	public static boolean estLocalisableParCei = false;
	public static boolean estLocalisableParCommune = false;
	public static boolean estLocalisableParAlertc = false;
	public static boolean estLocalisableParAdresse;
	public static boolean aCoucheDepartement = false;

	// Marge de securite appliquee lors de la recherche de route
	public static int margeRechercheRoute = 0;
	public static boolean rechercheMultiCouche = false;

	public static boolean departementPrObligatoire = true;

	// Maximum recherche de troncon a une adresse
	public static final int DISTANCE_MAX_RECHERCHE_TRONCON = 1000;
	public static int DISTANCE_MAX_RECHERCHE_TRONCON_EN_FACE = 300;
	// Taille de recherche en fonction des departements
	public static final int[] DISTANCE_RECHERCHE_DEPARTEMENT = { 0, 200, 500 };
	// Maximum recherche adresse en dehors d'un troncon
	public static final int DISTANCE_MAX_RECHERCHE_ADRESSE = 500;
	// Gestion de la fin de route
	public static boolean gestionFinRoute;
	public static boolean gestionRouteSansReferentiel = false;
	public static boolean appliquerChangementFinRoute = false;
	public static boolean creationPrVirtuelFinRouteSensVariable = false;
	public static boolean autoriserPrNonConsecutif = false;
	// Surcharge de la recherche d'element PKPR
	private static IFichierDon donPrpk = null;
	// Alertc
	public static ListeEntiteAlertc listeEntiteAlertc;

	// Zone de projection utilisee pour le SIG
	public static int zoneUTM = 30;

	public static String hemisphereUTM = "N";

	/** Positions */
	public static final String POSITION_DEBUT = "d";

	public static final String POSITION_FIN = "f";

	public static final String POSITION_TETE = "t";

	public static final String POSITION_QUEUE = "q";

	public static String POSITION_DEFAUT = POSITION_QUEUE;

	/* Direction d'une bretelle */
	public static final int CHAMP_DIRECTION_BRETELLE = 13;

	/* Position de la bretelle */
	public static final int CHAMP_POSITION_BRETELLE = 12;

	/** Position des champs pour la couche Associer */
	public static final int CHAMP_ROUTE_CEI = 0;

	public static final int CHAMP_NOM_CEI = 1;

	public static final int CHAMP_PRDEB_CEI = 2;

	public static final int CHAMP_ABSCISSEPRDEB_CEI = 3;

	public static final int CHAMP_PRFIN_CEI = 4;

	public static final int CHAMP_ABSCISSEPRFIN_CEI = 5;

	public static final int CHAMP_CLASS_CEI = 6;

	/* Nom des calques definissant les routes */
	public static String CALQUE_RONDPOINT = "rondPoint";

	public static String CALQUE_TURNAROUND = "turnaround";

	public static String[] CALQUES_RONDPOINT = new String[] { "rondPoint",
			"turnaround" };

	public static String CALQUE_MAINROAD = "mainroad";

	public static String CALQUE_CLASS1 = "class1";

	public static String CALQUE_CLASS2 = "class2";

	public static String CALQUE_CLASS3 = "class3";

	public static String CALQUE_CLASS4 = "class4";

	public static String CALQUE_CLASS5 = "class5";

	public static String CALQUE_CLASS6 = "class6";

	public static String CALQUE_CLASS7 = "class7";

	public static String CALQUE_CLASS8 = "class8";

	public static String CALQUE_SLIPROAD = "sliproad";

	public static String CALQUE_SLIPROAD2 = "sliproad2";

	public static String CALQUE_ITINIRAIRE_CYCLABLE = "ic";

	public static boolean MAP_MATCHING = false;

	public static boolean CREER_TRONCON_DYNAMIQUE = true;

	public static boolean CREER_TRONCON_PAR_AXE = true;

	public static String[] LISTE_ITINIRAIRES_CYCLABLES = { CALQUE_ITINIRAIRE_CYCLABLE };

	public static String[] LISTE_ROUTES = { CALQUE_MAINROAD, CALQUE_CLASS1,
			CALQUE_CLASS2, CALQUE_CLASS3, CALQUE_CLASS4, CALQUE_CLASS5,
			CALQUE_CLASS6, CALQUE_CLASS7, CALQUE_CLASS8, CALQUE_SLIPROAD,
			CALQUE_SLIPROAD2 };

	public static String[] LISTE_BRETELLES = { CALQUE_SLIPROAD,
			CALQUE_SLIPROAD2 };

	public static String[] LISTE_ROUTES_PRINCIPALES = { CALQUE_MAINROAD,
			CALQUE_CLASS1, CALQUE_CLASS2, CALQUE_CLASS3, CALQUE_CLASS4,
			CALQUE_SLIPROAD2 };

	public static String[] LISTE_ROUTES_SECONDAIRES = { CALQUE_CLASS5,
			CALQUE_CLASS6, CALQUE_CLASS7, CALQUE_CLASS8, CALQUE_SLIPROAD };

	public static String[] LISTE_TOUTES_ROUTES = { CALQUE_MAINROAD,
			CALQUE_CLASS1, CALQUE_CLASS2, CALQUE_CLASS3, CALQUE_CLASS4,
			CALQUE_CLASS5, CALQUE_CLASS6, CALQUE_CLASS7, CALQUE_CLASS8 };

	/* Voie utilisee par defaut */
	private final static String TOUTES_VOIES_LOCALISATION = "ROUTE";

	private final static InfoVoieLocalisation VOIE_LOCALISATION_DEFAUT = new InfoVoieLocalisation(
			TOUTES_VOIES_LOCALISATION, LISTE_ROUTES_PRINCIPALES,
			LISTE_ROUTES_SECONDAIRES, true, true, true);

	private static InfoVoieLocalisation VOIE_LOCALISATION_DYNAMIQUE = null;

	// Liste des voies de localisation utilisees

	private static Map<String, InfoVoieLocalisation> VOIES_LOCALISATION = new HashMap<String, InfoVoieLocalisation>();

	private static Map<String, ICouche> COUCHES = null;

	public static boolean correctionAutoAlertc = false;

	public static boolean correctionAutoBaionnette = false;

	public static boolean messageCorrectionAutoBaionnette = false;

	public static boolean correctionAutoAbscissePr = false;

	public static int differenceMaximumCorrectionAutoAbscisseAlertc;

	public static int differenceMaximumCorrectionAutoAbscissePr;

	public static boolean autoriserErreurChainageAlertcMemeRoute;

	public static boolean rechercheTronconAlertcGeographique = false;

	public static boolean prSensRoute = false;

	public static boolean appliquerMalusDistanceInterPr = false;

	/**
	 * @param nom
	 *            nom de la couche
	 * @return couche (null si inexistante)
	 */
	public static ICouche getCouche(String nom) {
		return COUCHES.get(nom);
	}

	/**
	 * @param couche
	 *            (a tester)
	 * @return true si la couche contient des bretelles, false sinon
	 */
	public static boolean estCoucheBretelle(ICouche couche) {
		if (couche != null) {
			// A layer counts as a slip-road layer from its "sliproad" name prefix, so both
			// "sliproad" and "sliproad2" match.
			return couche.getNom().startsWith("sliproad");
		}
		return false;
	}

	/**
	 * @param type
	 *            type du troncon
	 * @return true si le type correspond a un troncon classique
	 */
	public static boolean estTronconNormal(String type) {
		return type.equals(VAL_TYPE_AUTOROUTE)
				|| type.equals(VAL_TYPE_CHAUSSEES_MULTIPLES)
				|| type.equals(VAL_TYPE_CHAUSSEE_UNIQUE)
				|| type.equals(VAL_TYPE_NON_DEFINI)
				|| type.equals(VAL_TYPE_BRETELLE)
				|| type.equals(VAL_TYPE_SPECIAL);
	}

	/**
	 * Only normal section types can be two-way; an empty or "1" direction field means two-way, and
	 * a null df or type throws.
	 */
	public static boolean estTronconDoubleSens(String df, String type) {
		if (estTronconNormal(type)) {
			String[] valeursDoubleSens = DF_DOUBLE_SENS;
			if (df.equals(valeursDoubleSens[0])
					|| df.equals(valeursDoubleSens[1])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Values "2" and "3" mark one-way sections; "4" matches neither this nor the two-way test.
	 */
	public static boolean estTronconSensUnique(String df, String type) {
		return estTronconNormal(type)
				&& (df.equals(DF_POSITIF) || df.equals(DF_NEGATIF));
	}

	public static boolean estTronconRondPoint(String type) {
		if (VAL_TYPE_ROUTE_ROND_POINT.equals(type)) {
			return true;
		}
		return false;
	}

	public static boolean estTronconDoubleSens(Enregistrement enreg) {
		return estTronconDoubleSens(enreg.getValeur(CHAMP_SENS_ROUTE),
				enreg.getValeur(CHAMP_TYPE_ROUTE));
	}

	public static boolean estTronconSensUnique(Enregistrement enreg) {
		return estTronconSensUnique(enreg.getValeur(CHAMP_SENS_ROUTE),
				enreg.getValeur(CHAMP_TYPE_ROUTE));
	}

	public static boolean estTronconDoubleSens(InfoTroncon troncon) {
		return estTronconDoubleSens(troncon.getDF(), troncon.getType());
	}

	public static boolean estTronconSensUnique(InfoTroncon troncon) {
		return estTronconSensUnique(troncon.getDF(), troncon.getType());
	}

	public static boolean estTronconRondPoint(Enregistrement enreg) {
		return estTronconRondPoint(enreg.getValeur(CHAMP_TYPE_ROUTE));
	}

	public static Vector<Enregistrement> getPointBaionnette(
			Enregistrement[] enregistrements) {
		return getPrParType(enregistrements, VAL_TYPE_PB);
	}

	public static Vector<Enregistrement> getPr(Enregistrement[] enregistrements) {
		return getPrParType(enregistrements, VAL_TYPE_PR);
	}

	/**
	 * @return les enregistrements dont le type de point correspond a type
	 */
	public static Vector<Enregistrement> getPrParType(
			Enregistrement[] enregistrements, String type) {
		Vector<Enregistrement> resultat = new Vector<Enregistrement>();
		for (Enregistrement enreg : enregistrements) {
			if (GLS.egal(enreg.getValeur(CHAMP_PRPK_TYPE), type)) {
				resultat.add(enreg);
			}
		}
		return resultat;
	}

	/**
	 * Recherche un PR sur une route. Les PR sont privilegies, puis les points
	 * baionnette, puis le premier enregistrement trouve.
	 * 
	 * @return l'enregistrement trouve (null si inexistant)
	 */
	public static Enregistrement getPrRoute(String numeroPr, String route) {
		Enregistrement enregistrement = null;
		try {
			int[] champs = { CHAMP_PRPK_ROUTE, CHAMP_PRPK_NUM };
			String[] valeurs = { route, numeroPr };
			Enregistrement[] enregistrements = Recherche.getEnregistrements(
					getCouche(CALQUE_PRPK), champs, valeurs);
			if (!GLS.estVide(enregistrements)) {
				Vector<Enregistrement> listePr = getPr(enregistrements);
				Vector<Enregistrement> listePb = getPointBaionnette(enregistrements);
				log.debug("Resultat recherche --> PR : " + listePr.size()
						+ " - PB : " + listePb.size());
				if (!GLS.estVide(listePr)) {
					log.debug("Le r\u00ef\u00bf\u00bdsultat est un PR");
					return listePr.get(0);
				}
				if (!GLS.estVide(listePb)) {
					log.debug("Le r\u00ef\u00bf\u00bdsultat est un PB");
					return listePb.get(0);
				}
				enregistrement = enregistrements[0];
				log.debug("Le r\u00ef\u00bf\u00bdsultat est de type indetermin\u00ef\u00bf\u00bd "
						+ enregistrement.getValeur(CHAMP_PRPK_TYPE));
			}
			return enregistrement;
		} catch (Exception e) {
			log.debug("#--> ERREUR PR INEXISTANT " + numeroPr + " -- " + route,
					e);
			return enregistrement;
		}
	}

	// Chaque commune est associee a une liste d'axe routier. Des que l'un des
	// objets (PR, Adresse...) est situe sur un de ses axes, alors cela devient
	// un objet potentiellement sur la commune

	private static Map<String, String[]> axeCommunes = null;

	public static String[] getAxesCommune(String commune) {
		if (axeCommunes != null) {
			return axeCommunes.get(commune);
		}
		return null;
	}

	private static ICouche coucheBretellePrincipale = null;
	private static ICouche coucheBretelleSecondaire = null;
	private static Vector listeTronconBretellePrincipale;

	private static Vector listeTronconBretelleSecondaire;

	/**
	 * @param coucheBretelle
	 *            : couche
	 */
	public static void setCoucheBretellePrincipale(ICouche coucheBretelle) {
		if (coucheBretelle != null) {
			coucheBretellePrincipale = coucheBretelle;
			donBretellePrincipale = coucheBretelle.getDon();
			contBretellePrincipale = coucheBretelle.getCont();
		} else {
			coucheBretellePrincipale = null;
			donBretellePrincipale = null;
			contBretellePrincipale = null;
		}
	}

	/**
	 * @return coucheBretellePrincipale : couche
	 */
	public static ICouche getCoucheBretellePrincipale() {
		return coucheBretellePrincipale;
	}

	/**
	 * @return coucheBretelleSecondaire
	 */
	public static ICouche getCoucheBretelleSecondaire() {
		return coucheBretelleSecondaire;
	}

	/**
	 * @param coucheBretelle
	 *            : couche
	 */
	public static void setCoucheBretelleSecondaire(ICouche coucheBretelle) {
		if (coucheBretelle != null) {
			coucheBretelleSecondaire = coucheBretelle;
			donBretelleSecondaire = coucheBretelle.getDon();
			contBretelleSecondaire = coucheBretelle.getCont();
		} else {
			coucheBretelleSecondaire = null;
			donBretelleSecondaire = null;
			contBretelleSecondaire = null;
		}
	}

	private static IFichierCont contBretellePrincipale = null;

	private static IFichierCont contBretelleSecondaire = null;

	/**
	 * @return the contBretellePrincipale
	 */
	public static IFichierCont getContBretellePrincipale() {
		return contBretellePrincipale;
	}

	/**
	 * @return the contBretelleSecondaire
	 */
	public static IFichierCont getContBretelleSecondaire() {
		return contBretelleSecondaire;
	}

	private static IFichierDon donBretellePrincipale = null;

	private static IFichierDon donBretelleSecondaire = null;

	/**
	 * @return the donBretellePrincipale
	 */
	public static IFichierDon getDonBretellePrincipale() {
		return donBretellePrincipale;
	}

	/**
	 * @return the donBretelleSecondaire
	 */
	public static IFichierDon getDonBretelleSecondaire() {
		return donBretelleSecondaire;
	}

	/**
	 * Couche des ronds points
	 */
	private static ICouche coucheRondPoint = null;

	/**
	 * Donnees alphanumeriques de la couche des ronds points
	 */
	private static IFichierDon donRondPoint = null;

	/**
	 * Acces aux entites de la couche des ronds points
	 */
	private static IFichierCont contRondPoint = null;

	/**
	 * Liste des troncons de type rond point
	 */
	private static Vector listeTronconRondPoint;

	private static ICouche coucheDepartement = null;

	/**
	 * @return coucheRondPoint : couche
	 */
	public static ICouche getCoucheRondPoint() {
		return coucheRondPoint;
	}

	/**
	 * Falls back to the "turnaround" layer when there is no "rondPoint" layer; if neither exists,
	 * the round-about fields are cleared.
	 */
	public static void setCoucheRondPoint() {
		ICouche couche = getCouche("rondPoint");
		if (couche == null) {
			setCoucheRondPoint(getCouche("turnaround"));
		} else {
			setCoucheRondPoint(couche);
		}
	}

	/**
	 * @param coucheRondPoit
	 *            : couche
	 */
	public static void setCoucheRondPoint(ICouche coucheRondPoit) {
		if (coucheRondPoit != null) {
			coucheRondPoint = coucheRondPoit;
			donRondPoint = coucheRondPoit.getDon();
			contRondPoint = coucheRondPoit.getCont();
		} else {
			coucheRondPoint = null;
			donRondPoint = null;
			contRondPoint = null;
		}
	}

	/* ============================================================================================= */
	/* Couche PRPK = couche contenant les informations sur le reseau routier */

	/**
	 * Couche du reseau routier (les champs sont definis aux travers des static
	 * int)
	 */
	private static ICouche couchePrpk = null;

	// Fichier Associe Acces aux entites
	private static IFichierCont contPrpk = null;

	/**
	 * Retourne la couche du reseau routier (les champs sont definis aux travers
	 * des static int)
	 */
	public static ICouche getCouchePrpk() {
		return couchePrpk;
	}

	/**
	 * Uses the "pr" layer when there is no "prpk" layer; estLocalisableParPrpk follows whichever
	 * one is bound.
	 */
	public static void setCouchePrpk() {
		ICouche couche = getCouche(CALQUE_PRPK);
		if (couche == null) {
			setCouchePrpk(getCouche(CALQUE_PR));
		} else {
			setCouchePrpk(couche);
		}
	}

	/**
	 * Initialise la couche du reseau routier et extrait les champs SIG
	 * correspondant (les champs sont definis aux travers des static int)
	 */
	public static void setCouchePrpk(ICouche couche) {
		if (couche != null) {
			couchePrpk = couche;
			donPrpk = couche.getDon();
			contPrpk = couche.getCont();
			estLocalisableParPrpk = true;
		} else {
			couchePrpk = null;
			donPrpk = null;
			contPrpk = null;
			estLocalisableParPrpk = false;
		}
	}

	/* ============================================================================================= */
	/* Couche CEI = couche contenant les informations sur le reseau vitesse */

	/**
	 * Couche du reseau vitesse (les champs sont definis aux travers des static
	 * int)
	 */
	private static ICouche coucheDIR = null;

	/**
	 * Retourne la couche du reseau vitesse (les champs sont definis aux travers
	 * des static int)
	 */
	public static ICouche getCoucheDIR() {
		return coucheDIR;
	}

	// Fichier Associe Acces aux entites
	private static IFichierCont contDIR = null;

	// Fichier Associe infos alphanumeriques
	private static IFichierDon donDIR = null;

	/**
	 * Initialise la couche du reseau vitesse et extrait les champs SIG
	 * correspondant (les champs sont definis aux travers des static int)
	 */
	public static void setCoucheDIR(ICouche couche) {
		if (couche != null) {
			coucheDIR = couche;
			donDIR = couche.getDon();
			contDIR = couche.getCont();
			estLocalisableParCei = true;
		} else {
			coucheDIR = null;
			donDIR = null;
			contDIR = null;
			estLocalisableParCei = false;
		}
	}

	/* ============================================================================================= */
	/* Couche Alertc = couche contenant les informations sur les données Alertc */

	/**
	 * Couche des donnees Alertc (les champs sont definis aux travers des static
	 * int)
	 */
	private static ICouche coucheAlertc = null;

	/**
	 * Retourne la couche des donnees Alertc (les champs sont definis aux
	 * travers des static int)
	 */
	public static ICouche getCoucheAlertc() {
		return coucheAlertc;
	}

	// Ficher Associe Acces aux entites
	private static IFichierCont contAlertc = null;

	// Fichier Associe infos alphanumeriques
	private static IFichierDon donAlertc = null;

	/**
	 * Initialise la couche des donnees Alertc et extrait les champs SIG
	 * correspondant (les champs sont definis aux travers des static int)
	 */
	public static void setCoucheAlertc(ICouche couche) {
		if (couche != null) {
			coucheAlertc = couche;
			donAlertc = couche.getDon();
			contAlertc = couche.getCont();
			estLocalisableParAlertc = true;
		} else {
			coucheAlertc = null;
			donAlertc = null;
			contAlertc = null;
			estLocalisableParAlertc = false;
		}
	}

	/* ============================================================================================= */
	/* Couche Commune = couche des zones des communes */

	private static ICouche coucheCommuneZone = null;

	/**
	 * Retourne la couche des zones des communes (les champs sont definis aux
	 * travers des static int)
	 * 
	 * @return couche des communes
	 */
	public static ICouche getCoucheCommuneZone() {
		return coucheCommuneZone;
	}

	private static IFichierCont contCommuneZone = null;
	private static IFichierDon donCommuneZone = null;

	/**
	 * Initialise la couche des zones des communes et extrait les champs SIG
	 * correspondant (les champs sont definis aux travers des static int)
	 */
	public static void setCoucheCommuneZone(ICouche couche) {
		if (couche != null) {
			coucheCommuneZone = couche;
			donCommuneZone = couche.getDon();
			contCommuneZone = couche.getCont();
			// The commune names and department numbers are read column by column from the same
			// records, so both arrays share the same index per commune.
			listeNomsCommunes = donCommuneZone.getColonne(CHAMP_NOM_COMMUNE)
					.getValeursToString();
			listeDptCommunes = donCommuneZone
					.getColonne(CHAMP_NUMERO_DEPARTEMENT_COMMUNE)
					.getValeursToString();
			estLocalisableParCommune = true;
		} else {
			coucheCommuneZone = null;
			donCommuneZone = null;
			contCommuneZone = null;
			listeNomsCommunes = null;
			listeDptCommunes = null;
			estLocalisableParCommune = false;
		}
	}

	private static InfoDepartements listeDepartements;

	/**
	 * Informations sur les departements. Necessaire au moment de la recherche
	 * du numero de departement
	 */
	public static void miseAJourListeDepartements() {
		listeDepartements = new InfoDepartements();
	}

	/**
	 * Fichier de données de la couche des départements
	 */
	private static IFichierDon donDepartement = null;

	public static IFichierDon getDonDepartement() {
		return donDepartement;
	}

	/**
	 * Fichier contenant l'emprise de la couche des départements
	 */
	private static IFichierCont contDepartement = null;

	/**
	 * With a layer bound, the department list is rebuilt each time this is called.
	 */
	public static void setCoucheDepartement(ICouche couche) {
		if (couche != null) {
			aCoucheDepartement = true;
			coucheDepartement = couche;
			donDepartement = couche.getDon();
			contDepartement = couche.getCont();
			miseAJourListeDepartements();
		} else {
			coucheDepartement = null;
			donDepartement = null;
			contCommuneZone = null;
			listeDepartements = null;
			aCoucheDepartement = false;
		}
	}

	/**
	 * @param listeRDTriee
	 *            Vector contenant des String de RD
	 */
	public static Vector<String> sortRD(Vector<String> listeRDTriee) {
		Iterator iterator;
		TreeMap listeAutre = new TreeMap();
		TreeMap listeNumerique = new TreeMap();
		String numeroRD;
		for (String nom : listeRDTriee) {
			numeroRD = getNumRD(nom);
			// A null key from getNumRD would make the TreeMap put throw, so a null name cannot be
			// sorted.
			if ((numeroRD == null || numeroRD.length() <= 2)
					|| (!GLS.estNumerique(numeroRD.charAt(0)) || !GLS
							.estNumerique(numeroRD.charAt(1)))) {
				listeAutre.put(numeroRD, nom);
			} else {
				listeNumerique.put(numeroRD, nom);
			}
		}

		iterator = listeAutre.values().iterator();
		Vector<String> nouvelleListeRDTriee = new Vector<String>();
		while (iterator.hasNext()) {
			nouvelleListeRDTriee.add((String) iterator.next());
		}
		iterator = listeNumerique.values().iterator();
		while (iterator.hasNext()) {
			nouvelleListeRDTriee.add((String) iterator.next());
		}
		return nouvelleListeRDTriee;
	}

	/**
	 * @param numeroAdresse
	 */
	public static String getNumAdresse(String numeroAdresse) {
		// Empty input, or input not starting with a digit, is returned unchanged and no padding is
		// applied.
		if (GLS.estVide(numeroAdresse)
				|| !GLS.estNumerique(numeroAdresse.charAt(0)))
			return numeroAdresse;
		// calcul et formate le numero
		boolean ok = numeroAdresse.length() == 0 ? true : false;
		NumberFormat format = NumberFormat.getIntegerInstance();
		format.setMinimumIntegerDigits(5);
		format.setMaximumFractionDigits(0);
		format.setGroupingUsed(false);
		String numero = "";
		String lettre = "";
		char caractere;
		int cpt = 0;
		boolean suite = false;
		// Digits are taken only until the first non-digit; any later digit goes into the suffix,
		// so "1a2" splits into "1" and "a2".
		while (!ok) {
			caractere = numeroAdresse.charAt(cpt++);
			if (!suite && GLS.estNumerique(caractere))
				numero += caractere;
			else {
				lettre += caractere;
				suite = true;
			}
			ok = cpt >= numeroAdresse.length() ? true : false;
		}
		// Left-pads the leading digits to five places and appends everything from the first
		// non-digit on, so "12bis" becomes "00012bis" and sorts after "00009".
		numeroAdresse = format.format(GLS.getDouble(numero)).concat(lettre);
		return numeroAdresse;
	}

	public static void initialiserVoiesLocalisation(
			List<InfoVoieLocalisation> voies) {
		if (VOIES_LOCALISATION == null)
			VOIES_LOCALISATION = new HashMap<String, InfoVoieLocalisation>();

		if (!GLS.estVide(voies)) {
			for (InfoVoieLocalisation voie : voies) {
				VOIES_LOCALISATION.put(voie.getLibelle(), voie);
			}
		}

		// The default "ROUTE" entry is added only when no supplied entry uses that label, so a
		// caller-defined "ROUTE" entry takes precedence.
		if (!VOIES_LOCALISATION.containsKey(TOUTES_VOIES_LOCALISATION))
			VOIES_LOCALISATION.put(TOUTES_VOIES_LOCALISATION,
					getVoiesLocalisationDynamique());
	}

	public static InfoVoieLocalisation getVoiesLocalisationDynamique() {
		return VOIE_LOCALISATION_DEFAUT;
	}

	/**
	 * @param numeroRD
	 */
	public static String getNumRD(String numeroRD) {
		// Only strings of the form "D" followed by a digit are reformatted; any other value,
		// including one shorter than two characters, is returned as is.
		if (numeroRD.length() < 2 || !GLS.egal(numeroRD.charAt(0) + "", "D")
				|| !GLS.estNumerique(numeroRD.charAt(1)))
			return numeroRD;
		// calcul et formate le numero
		NumberFormat format = NumberFormat.getIntegerInstance();
		format.setMinimumIntegerDigits(4);
		format.setMaximumFractionDigits(0);
		format.setGroupingUsed(false);
		String lettre = numeroRD.charAt(0) + "";
		String numero = "";
		String reste = "";
		char caractere;
		boolean ok = false;
		int cpt = 1;
		boolean suite = false;
		// The loop starts at index 1 to skip the leading "D"; the second character is already
		// known to be a digit, so the number is never empty here.
		while (!ok) {
			caractere = numeroRD.charAt(cpt++);
			if (!suite && GLS.estNumerique(caractere))
				numero += caractere;
			else {
				reste += caractere;
				suite = true;
			}
			ok = cpt >= numeroRD.length() ? true : false;
		}
		// The route number is padded to four digits behind the leading letter, so "D12A" becomes
		// "D0012A" and sorts after "D0009".
		numeroRD = lettre.concat(format.format(GLS.getDouble(numero)).concat(
				reste));
		return numeroRD;
	}

	/**
	 * @param route
	 *            route
	 * @param avecValeurVide
	 *            true : ajoute une valeur vide en tete de liste
	 * @return vecteur de String contenant les numéros de PR de la route
	 */
	public static Vector<String> getPr(String route, boolean avecValeurVide) {
		// Lookup errors are only logged at debug level, so a missing route or PRPK layer yields an
		// empty (or single empty-entry) list rather than an exception.
		Vector<String> listePr = new Vector<String>();
		try {
			Enregistrement[] enregPR = null;

			// teste route existe

			int numChamps[] = { LocalisationInfo.CHAMP_PRPK_ROUTE };
			String valeurs[] = { route };

			enregPR = Recherche.getEnregistrements(getCouche(CALQUE_PRPK),
					numChamps, valeurs);

			if (!GLS.estVide(enregPR)) {
				String valeurPR;
				for (Enregistrement enreg : enregPR) {
					// Every PR number is added, empty ones and duplicates included; the result of
					// estDansLaListe is not used to filter.
					valeurPR = enreg.getValeur(CHAMP_PRPK_NUM);
					if (!GLS.estVide(valeurPR)) {
						GLS.estDansLaListe(listePr, valeurPR);
					}
					listePr.add(valeurPR);
				}
			}
		} catch (Exception e) {
			LocalisationInfo.log.debug("#--> ERREUR GET PR ROUTE INEXISTANT "
					+ route, e);
		}
		// Numbers are sorted as integers by MyCollator.sortInteger; when avecValeurVide is set,
		// the empty entry is inserted after sorting so it stays at index 0.
		MyCollator collator = (MyCollator) CollatorFactory.create();
		Vector<String> listeNumeroPRTries = MyCollator.sortInteger(listePr);
		if (avecValeurVide) {
			listeNumeroPRTries.add(0, "");
		}
		return listeNumeroPRTries;
	}

	/**
	 * @return the listeDepartements
	 */
	public static InfoDepartements getListeDepartements() {
		// Never returns null; without a department layer, a new InfoDepartements is built on each
		// call.
		return listeDepartements != null ? listeDepartements
				: new InfoDepartements();
	}

	/**
	 * @return the listeTronconRondPoint
	 */
	public static Vector getListeTronconRondPoint() {
		return listeTronconRondPoint;
	}

	/**
	 * @return the coucheDepartement
	 */
	public static ICouche getCoucheDepartement() {
		return coucheDepartement;
	}

	/**
	 * Liste des ronds points
	 */
	public static void initialiserListeRondPoint() {
		// The list is always replaced with a new one, and stays empty when no round-about layer is
		// bound.
		listeTronconRondPoint = new Vector();
		if (coucheRondPoint != null) {
			int nbenreg = donRondPoint.getNbval();
			for (int i = 0; i < nbenreg; i++) {
				listeTronconRondPoint.add(new InfoTroncon(donRondPoint
						.getEnreg(i), coucheRondPoint));
			}
		}

	}

	/**
	 * Liste des bretelles
	 */
	public static void initialiserListeBretelle() {
		int nbenreg;
		listeTronconBretellePrincipale = new Vector();
		if (coucheBretellePrincipale != null) {
			nbenreg = donBretellePrincipale.getNbval();
			for (int i = 0; i < nbenreg; i++) {
				listeTronconBretellePrincipale.add(new InfoTroncon(
						donBretellePrincipale.getEnreg(i),
						coucheBretellePrincipale));
			}
		}

		listeTronconBretelleSecondaire = new Vector();
		if (coucheBretelleSecondaire != null) {
			nbenreg = donBretelleSecondaire.getNbval();
			for (int i = 0; i < nbenreg; i++) {
				listeTronconBretelleSecondaire.add(new InfoTroncon(
						donBretelleSecondaire.getEnreg(i),
						coucheBretelleSecondaire));
			}
		}
	}

	public static InfoVoieLocalisation getVoieLocalisation(String nom) {
		if (nom != null) {
			if (VOIES_LOCALISATION != null) {
				if (VOIES_LOCALISATION.containsKey(nom))
					return VOIES_LOCALISATION.get(nom);
			}
		}
		// A null or unknown name falls back to the default entry, so this method never returns
		// null.
		return getVoiesLocalisationDynamique();

	}

	/**
	 * @return La liste des objet InfoTroncon de bretelle principale
	 */
	public static Vector getListeTronconBretellePrincipale() {
		return listeTronconBretellePrincipale;
	}

	/**
	 * @return La liste des objet InfoTroncon de bretelle Secondaire
	 */
	public static Vector getListeTronconBretelleSecondaire() {
		return listeTronconBretelleSecondaire;
	}

	/*
	 * Gestion de la recherche en l'absence de referentiel
	 */

	public static boolean getGestionRouteSansReferentiel() {
		return gestionRouteSansReferentiel;
	}

	public static void initialiserAlertc(String chemin) {
		ecrireLog("!--> Initialisation des points alertc");
		listeEntiteAlertc = new ListeEntiteAlertc(chemin);
		ecrireLog("!--> Initialisation des points alertc termin\u00ef\u00bf\u00bde");
	}

	/**
	 * Ecrit un message dans le fichier de log courant
	 * 
	 * @param texte
	 *            le message
	 */
	public static void ecrireLog(String texte) {
		if (log != null && texte != null) {
			log.debug(texte);
		}
	}

	/**
	 * Ecrit un message d'erreur dans le fichier de log courant
	 * 
	 * @param texte
	 *            le message
	 */
	public static void ecrireLogErreur(String texte) {
		if (log != null && texte != null) {
			log.error("#--> " + texte);
		}
	}

	/**
	 * Ecrit un message d'information dans le fichier de log courant
	 * 
	 * @param texte
	 *            le message
	 */
	public static void ecrireLogInfo(String texte) {
		if (log != null && texte != null) {
			log.info("!--> " + texte);
		}
	}

	/**
	 * Ecrit un message de debug dans le fichier de log courant
	 * 
	 * @param texte
	 *            le message
	 */
	public static void ecrireLogDebug(String texte) {
		if (log != null && texte != null) {
			log.debug("+--> " + texte);
		}
	}

	/**
	 * Requires at least three characters with two leading digits, so "75" alone is false.
	 */
	public static boolean estCommuneAvecDepartement(String numeroCommune) {
		return numeroCommune.length() > 2
				&& ConstantesGLS.estNumerique(numeroCommune.charAt(0))
				&& ConstantesGLS.estNumerique(numeroCommune.charAt(1));
	}

	/**
	 * Determine si la valeur existe ds la liste passee en parametre
	 * 
	 * @param liste
	 *            liste contenant les doublons
	 * @param valeur
	 *            a tester
	 * @return true si la valeur existe dans la liste, fals sinon
	 */
	@SuppressWarnings("unchecked")
	public static boolean estDejaParcouru(Vector liste, String valeur) {
		boolean trouve = false;

		// Uses equals on each element, so a null element in the list is skipped without error; a
		// null valeur is never found.
		if (!estNulle(valeur)) {
			boolean finListe = liste.size() == 0 ? true : false;
			int cpt = 0;
			while (trouve == false && finListe == false) {
				if (valeur.equals((String) liste.get(cpt))) {
					trouve = true;
				}
				cpt++;
				finListe = (cpt == liste.size()) ? true : false;
			}
		}

		return (trouve);
	}

	/**
	 * Determine si la valeur est nulle
	 * 
	 * @param valeur
	 *            : val a tester
	 * @return true si la val n'a pas ete saisie, false sinon
	 */
	public static boolean estNulle(String valeur) {
		return (valeur == null);
	}

	/**
	 * @return true si la valeur vaut VAL_DBL_NEANT
	 */
	public static boolean estNulle(double valeur) {
		return valeur == VAL_DBL_NEANT;
	}

	/**
	 * @return true si la valeur vaut VAL_INT_NEANT
	 */
	public static boolean estNulle(int valeur) {
		return valeur == VAL_INT_NEANT;
	}

	/**
	 * @return true si la valeur vaut -1
	 */
	public static boolean estNulle(long valeur) {
		return valeur == -1L;
	}

	/**
	 * Determine si la valeur n'est pas saisie
	 * 
	 * @param valeur
	 *            : val a tester
	 * @return true si la val n'a pas ete saisie, false sinon
	 */
	public static boolean estVide(String valeur) {
		// Whitespace-only values count as empty.
		return (valeur == null || valeur.trim().equals(""));
	}

	/**
	 * @param val
	 * @return la valeur en int, -1 si la conversion echoue
	 */
	public static int getInt(String val) {
		return getInt(val, -1);
	}

	/**
	 * @param val
	 * @param defaut
	 *            : val renvoyée par défaut si le parsing échoue
	 * @return la valeur en int, defaut si la conversion echoue
	 */
	public static int getInt(String val, int defaut) {
		// Any parse failure, including null input, returns the default.
		int i = defaut;
		try {
			i = Integer.parseInt(val);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * @param val
	 * @return la valeur en double, -1 si la conversion echoue
	 */
	public static double getDouble(String val) {
		double i = -1;
		try {
			i = Double.parseDouble(val);
		} catch (Exception e) {
		}

		return i;
	}

	/**
	 * Extrait les enregistrements necessaires a la recherche d'un objet
	 * 
	 * @param donneesLocalisation
	 *            : ensemble des donnees stockees dans le fichier alphanumerique
	 * @return la liste des enregistrements correspondants a l'objet recherche
	 */
	public static Vector recupDonneesLocalisation(String donneesLocalisation) {
		Vector vecteurDonneesLocalisation = new Vector();

		// An empty input gives an empty vector; a string with no separator gives a one-element
		// vector holding the whole string.
		if (!donneesLocalisation.equals("")) {
			int nextIndex = donneesLocalisation.indexOf(SEPARATEUR_LOCALISATION);

			// Pas de separateurs dans la chaine, donc simple chaine
			if (nextIndex == -1) {
				vecteurDonneesLocalisation.add(donneesLocalisation);
				return vecteurDonneesLocalisation;
			}

			// Recherche les separateurs et ajoute les enregistrements au
			// vecteur
			while (nextIndex != -1) {
				// Each pass keeps the text before the first separator, then cuts the string just
				// after it, so "a;b;c" gives "a", "b" and the remainder "c" is added after the
				// loop.
				vecteurDonneesLocalisation.add(donneesLocalisation.substring(0,
						nextIndex));
				nextIndex = donneesLocalisation.indexOf(SEPARATEUR_LOCALISATION);
				donneesLocalisation = donneesLocalisation
						.substring(nextIndex + 1);
				nextIndex = donneesLocalisation.indexOf(SEPARATEUR_LOCALISATION);
			}
			// Ajout du dernier element
			vecteurDonneesLocalisation.add(donneesLocalisation);
		}
		return vecteurDonneesLocalisation;

	}

	public static void initialiserRoutes(String nomCalqueMainroad,
			String nomCalqueClass1, String nomCalqueClass2,
			String nomCalqueClass3, String nomCalqueClass4,
			String nomCalqueClass5, String nomCalqueClass6,
			String nomCalqueClass7, String nomCalqueClass8,
			String nomCalqueSliproad, String nomCalqueSliproad2) {
		if (nomCalqueMainroad != null && !nomCalqueMainroad.equals(""))
			CALQUE_MAINROAD = nomCalqueMainroad;
		if (nomCalqueClass1 != null && !nomCalqueClass1.equals(""))
			CALQUE_CLASS1 = nomCalqueClass1;
		if (nomCalqueClass2 != null && !nomCalqueClass2.equals(""))
			CALQUE_CLASS2 = nomCalqueClass2;
		if (nomCalqueClass3 != null && !nomCalqueClass3.equals(""))
			CALQUE_CLASS3 = nomCalqueClass3;
		if (nomCalqueClass4 != null && !nomCalqueClass4.equals(""))
			CALQUE_CLASS4 = nomCalqueClass4;
		if (nomCalqueClass5 != null && !nomCalqueClass5.equals(""))
			CALQUE_CLASS5 = nomCalqueClass5;
		if (nomCalqueClass6 != null && !nomCalqueClass6.equals(""))
			CALQUE_CLASS6 = nomCalqueClass6;
		if (nomCalqueClass7 != null && !nomCalqueClass7.equals(""))
			CALQUE_CLASS7 = nomCalqueClass7;
		if (nomCalqueClass8 != null && !nomCalqueClass8.equals(""))
			CALQUE_CLASS8 = nomCalqueClass8;
		if (nomCalqueSliproad != null && !nomCalqueSliproad.equals(""))
			CALQUE_SLIPROAD = nomCalqueSliproad;
		if (nomCalqueSliproad2 != null && !nomCalqueSliproad2.equals(""))
			CALQUE_SLIPROAD2 = nomCalqueSliproad2;

		// The arrays are rebuilt because they captured the earlier names when they were created;
		// null or empty arguments keep the current name.
		LISTE_ROUTES = null;
		LISTE_ROUTES = new String[] { CALQUE_MAINROAD, CALQUE_CLASS1,
				CALQUE_CLASS2, CALQUE_CLASS3, CALQUE_CLASS4, CALQUE_CLASS5,
				CALQUE_CLASS6, CALQUE_CLASS7, CALQUE_CLASS8, CALQUE_SLIPROAD,
				CALQUE_SLIPROAD2 };
		LISTE_BRETELLES = null;
		LISTE_BRETELLES = new String[] { CALQUE_SLIPROAD, CALQUE_SLIPROAD2 };
		LISTE_ROUTES_PRINCIPALES = null;
		LISTE_ROUTES_PRINCIPALES = new String[] { CALQUE_MAINROAD,
				CALQUE_CLASS1, CALQUE_CLASS2, CALQUE_CLASS3, CALQUE_CLASS4,
				CALQUE_SLIPROAD2 };
		LISTE_ROUTES_SECONDAIRES = null;
		LISTE_ROUTES_SECONDAIRES = new String[] { CALQUE_CLASS5,
				CALQUE_CLASS6, CALQUE_CLASS7, CALQUE_CLASS8, CALQUE_SLIPROAD };
		LISTE_TOUTES_ROUTES = null;
		LISTE_TOUTES_ROUTES = new String[] { CALQUE_MAINROAD, CALQUE_CLASS1,
				CALQUE_CLASS2, CALQUE_CLASS3, CALQUE_CLASS4, CALQUE_CLASS5,
				CALQUE_CLASS6, CALQUE_CLASS7, CALQUE_CLASS8 };
	}

	/*
	 * Initialisation des informations de localisation
	 */
	public static void initialiser(FichierCONFIG config, Cartes cartes) {
		COUCHES = null;
		COUCHES = new HashMap<String, ICouche>();
		// If two layers share a name, the later layer replaces the earlier one in the map.
		for (int idx = 0; idx < cartes.getNbcouches(); idx++) {
			ICouche couche = cartes.getCouche(idx);
			COUCHES.put(cartes.getCouche(idx).getNom(), couche);
		}
		initialiser(config, COUCHES);
	}

	/**
	 * Settings are read before the layers are bound; with no config, gestionFinRoute defaults to
	 * true, whereas a config without the key gives false.
	 */
	public static void initialiser(FichierCONFIG config,
			Map<String, ICouche> couches) {
		if (config != null) {
			margeRechercheRoute = config.getInt("margeroute", 10);

			gestionFinRoute = config.getBoolean("gestionFinRoute", false);
			gestionRouteSansReferentiel = config.getBoolean(
					"gestionRouteSansReferentiel", false);

			appliquerChangementFinRoute = config.getBoolean(
					"appliquerChangementFinRoute", false);

			rechercheMultiCouche = config
					.getBoolean("rechercheMultiCouche", false);

			zoneUTM = config.getInt("zoneUTM", 30);

			hemisphereUTM = config.getString("hemisphereUTM", "N");

			autoriserErreurChainageAlertcMemeRoute = config.getBoolean(
					"autoriserErreurChainageAlertcMemeRoute", true);

			LocalisationInfo.departementPrObligatoire = config.getBoolean(
					"departementPrObligatoire", true);

			creationPrVirtuelFinRouteSensVariable = config.getBoolean(
					"creationPrVirtuelFinRouteSensVariable", false);

			autoriserPrNonConsecutif = config.getBoolean(
					"autoriserPrNonConsecutif", false);

			correctionAutoAbscissePr = config.getBoolean(
					"correctionAutoAbscissePr", false);
			differenceMaximumCorrectionAutoAbscissePr = config.getInt(
					"differenceMaximumCorrectionAutoAbscissePr", -1);

			correctionAutoAlertc = config.getBoolean("correctionAutoAlertc",
					false);
			differenceMaximumCorrectionAutoAbscisseAlertc = config.getInt(
					"differenceMaximumCorrectionAutoAbscisseAlertc", -1);

			rechercheTronconAlertcGeographique = config.getBoolean(
					"rechercheTronconAlertcGeographique", false);

			prSensRoute = config.getBoolean("prSensRoute", false);

			appliquerMalusDistanceInterPr = config.getBoolean(
					"appliquerMalusDistanceInterPr", false);

			correctionAutoBaionnette = config.getBoolean(
					"correctionAutoBaionnette", false);

			// The current value is used as the default, so a config without rechercheAdresse
			// leaves this flag unchanged.
			LocalisationInfo.estLocalisableParAdresse = config.getBoolean(
					"rechercheAdresse", LocalisationInfo.estLocalisableParAdresse);

		} else {
			margeRechercheRoute = 10;

			gestionFinRoute = true;
			gestionRouteSansReferentiel = false;

			appliquerChangementFinRoute = false;

			rechercheMultiCouche = false;

			zoneUTM = 30;

			hemisphereUTM = "N";

			autoriserErreurChainageAlertcMemeRoute = true;

			departementPrObligatoire = true;

			creationPrVirtuelFinRouteSensVariable = false;

			autoriserPrNonConsecutif = false;

			correctionAutoAbscissePr = false;
			differenceMaximumCorrectionAutoAbscissePr = -1;

			differenceMaximumCorrectionAutoAbscisseAlertc = -1;

			rechercheTronconAlertcGeographique = false;

			prSensRoute = false;

			appliquerMalusDistanceInterPr = false;

			correctionAutoBaionnette = false;
		}

		// This replaces the map built by the Cartes overload; every getCouche call below depends
		// on it, and getCouche throws a NullPointerException if it has never been set.
		COUCHES = couches;

		if (!VOIES_LOCALISATION.containsKey(TOUTES_VOIES_LOCALISATION))
			VOIES_LOCALISATION.put(TOUTES_VOIES_LOCALISATION,
					getVoiesLocalisationDynamique());

		// The layers must be bound before the lists are built: initialiserListeRondPoint and
		// initialiserListeBretelle read the dons set by the setters just before them.
		setCouchePrpk();
		setCoucheAlertc(getCouche(CALQUE_ALERTC));
		setCoucheDIR(getCouche("dir"));

		setCoucheCommuneZone(getCouche(CALQUE_ZONECOMMUNE));
		setCoucheDepartement(getCouche(CALQUE_ZONEDEPARTEMENT));

		LocalisationInfo.ecrireLog("+--> Initialisation rond point");
		setCoucheRondPoint();

		initialiserListeRondPoint();

		LocalisationInfo.ecrireLog("+--> Initialisation bretelle");
		// The layer named "sliproad2" is the principal slip road and "sliproad" the secondary one,
		// matching LISTE_ROUTES_PRINCIPALES and LISTE_ROUTES_SECONDAIRES.
		setCoucheBretellePrincipale(getCouche("sliproad2"));

		setCoucheBretelleSecondaire(getCouche("sliproad"));
		initialiserListeBretelle();

	}

	private static String[] listeDptCommunes;
	private static String[] listeNomsCommunes;

	/**
	 * @param listeNomsCommunes
	 *            the listeNomsCommunes to set
	 */
	public static void setListeNomsCommunes(String[] listeNomsCommunes) {
		LocalisationInfo.listeNomsCommunes = listeNomsCommunes;
	}

	/**
	 * @param listeDptCommunes
	 *            the listeDptCommunes to set
	 */
	public static void setListeDptCommunes(String[] listeDptCommunes) {
		LocalisationInfo.listeDptCommunes = listeDptCommunes;
	}

	/**
	 * @return the listeNomsCommunes
	 */
	public static String[] getListeNomsCommunes() {
		return listeNomsCommunes;
	}

	/**
	 * @return the listeDptCommunes
	 */
	public static String[] getListeDptCommunes() {
		return listeDptCommunes;
	}

	public static Vector<String> getListeRoutes() {
		Vector<String> listeRoutes = new Vector<String>();
		TreeMap listeRDTriee = new TreeMap();

		ICouche coucheAffichee = getCouche(LocalisationInfo.CALQUE_PR);
		if (coucheAffichee != null) {
			String[] rdUniques = coucheAffichee.getDon().getColonne(0)
					.getValeursToString();
			for (String rdUnique : rdUniques) {
				listeRoutes.add(rdUnique);
			}
		}
		return sortRD(listeRoutes);
	}

	public static Double[] getCommuneBounds(String commune) {
		Enregistrement[] result = getCouche(CALQUE_ZONECOMMUNE).getDon()
				.getEnreg(0, commune);
		// The commune bounds use only the first matching zone record, converted from UTM to
		// lat/long with the configured zone and hemisphere.
		if (result.length > 0) {

			IEntGeo geo1 = getCouche(CALQUE_ZONECOMMUNE).getCont().getEnt(
					result[0].getNum());

			UnPoint p1 = new UnPoint(geo1.getMinX(), geo1.getMinY())
					.toLL(zoneUTM, hemisphereUTM);
			UnPoint p2 = new UnPoint(geo1.getMaxX(), geo1.getMaxY())
					.toLL(zoneUTM, hemisphereUTM);
			Double[] bounds = { p1.X, p1.Y, p2.X, p2.Y };
			return bounds;
		} else
			return null;
	}

	public static Double[] getAdresseBounds(String commune, String rd) {
		ICouche coucheAffichee = getCouche(LocalisationInfo.CALQUE_ADRESSE);
		// Field 3 is matched against rd and field 5 against commune; the bounds cover all matching
		// address entities.
		int champs[] = { 3, 5 };
		String valeurs[] = { rd, commune };
		Enregistrement[] result = coucheAffichee.getDon().getEnreg(champs,
				valeurs);
		if (result.length > 0) {
			// Double.MIN_VALUE is the smallest positive double, not the most negative, so the
			// maxima start just above zero.
			double xMin = Double.MAX_VALUE;
			double xMax = Double.MIN_VALUE;
			double yMax = Double.MIN_VALUE;
			double yMin = Double.MAX_VALUE;
			for (Enregistrement enreg : result) {
				IEntGeo geo1 = coucheAffichee.getCont().getEnt(enreg.getNum());
				if (geo1.getMinX() < xMin)
					xMin = geo1.getMinX();
				if (geo1.getMaxX() > xMax)
					xMax = geo1.getMaxX();
				if (geo1.getMinY() < yMin)
					yMin = geo1.getMinY();
				if (geo1.getMaxY() > yMax)
					yMax = geo1.getMaxY();
			}
			UnPoint p1 = new UnPoint(xMin, yMin).toLL(zoneUTM, hemisphereUTM);
			UnPoint p2 = new UnPoint(xMax, yMax).toLL(zoneUTM, hemisphereUTM);
			Double[] bounds = { p1.X, p1.Y, p2.X, p2.Y };
			return bounds;

		}
		return null;
	}

	public static Vector<String> getListePr(String route) {
		TreeMap listePr = new TreeMap();
		// ajoute l'uni distinct de la valeurs à la treemap et autorisant le tri
		if (getCouche(LocalisationInfo.CALQUE_PR) != null) {
			IFichierDon coucheCommuneDon = getCouche(LocalisationInfo.CALQUE_PR)
					.getDon();
			for (Enregistrement enreg : coucheCommuneDon.getEnreg(0, route)) {
				try {
					// Keying by the integer value sorts PRs numerically and drops duplicates; a
					// value that does not parse as an integer is skipped silently.
					listePr.put(Integer.valueOf(enreg.getValeur(1)),
							enreg.getValeur(1));
				} catch (Exception e) {
				}
			}
		}
		return new Vector<String>(listePr.values());
	}

	public static Vector<String> getListeAdresse(String commune) {

		Vector<String> listeAdresse = new Vector<String>();
		if (getCouche(LocalisationInfo.CALQUE_ADRESSE) != null
				&& getCouche(CALQUE_ZONECOMMUNE) != null) {
			String codeInsee = "";
			IFichierDon coucheCommuneDon = getCouche(CALQUE_ZONECOMMUNE)
					.getDon();
			Enregistrement[] enregistrementsCommune = coucheCommuneDon
					.getEnreg(0, commune);
			// Addresses are listed only when the commune name matches exactly one zone record;
			// zero or several matches give an empty list.
			if (enregistrementsCommune.length == 1) {
				codeInsee = enregistrementsCommune[0].getValeur(1);

				IFichierDon coucheAdresseDon = getCouche(
						LocalisationInfo.CALQUE_ADRESSE).getDon();
				Enregistrement[] enregistrementsAdresse = coucheAdresseDon
						.getEnreg(4, codeInsee);

				for (Enregistrement enreg : enregistrementsAdresse) {
					listeAdresse.add(enreg.getValeur(3));
				}
			}
		}

		return sortRD(listeAdresse);
	}

	public static Vector<String> getListeNumero(String commune, String adresse) {
		// ajoute l'uni distinct de la valeurs à la treemap et autorisant le tri
		TreeMap listeNumeros = new TreeMap(MyCollator.create());

		if (getCouche(LocalisationInfo.CALQUE_ADRESSE) != null
				&& getCouche(CALQUE_ZONECOMMUNE) != null) {
			String codeInsee = "";
			IFichierDon coucheCommuneDon = getCouche(CALQUE_ZONECOMMUNE)
					.getDon();
			Enregistrement[] enregistrementsCommune = coucheCommuneDon
					.getEnreg(0, commune);
			if (enregistrementsCommune.length == 1) {
				codeInsee = enregistrementsCommune[0].getValeur(1);

				String valeurs[] = { adresse, codeInsee };
				int champs[] = { 3, 4 };
				Enregistrement[] enregistrementsAdresse = getCouche(
						LocalisationInfo.CALQUE_ADRESSE).getDon().getEnreg(
						champs, valeurs);

				for (Enregistrement enreg : enregistrementsAdresse) {
					String numeroAdresse = enreg.getValeur(1);
					String lettreAdresse = enreg.getValeur(2);
					// The padded key makes numbers sort in numeric order under the collator, while
					// the stored value keeps the original form, with the letter after a space.
					listeNumeros.put(getNumAdresse(numeroAdresse
							+ lettreAdresse), numeroAdresse
							+ (GLS.estVide(lettreAdresse) ? ""
									: (" " + lettreAdresse)));
				}
			}
		}
		Iterator i = listeNumeros.values().iterator();
		Vector<String> listeNumerosTries = new Vector<String>();
		while (i.hasNext()) {
			listeNumerosTries.add((String) i.next());
		}

		return listeNumerosTries;
	}

	public static Double[] getNumeroBounds(String commune, String rd,
			String numero) {
		if (getCouche(LocalisationInfo.CALQUE_ADRESSE) != null
				&& getCouche(CALQUE_ZONECOMMUNE) != null) {
			String codeInsee = "";
			IFichierDon coucheCommuneDon = getCouche(CALQUE_ZONECOMMUNE)
					.getDon();
			Enregistrement[] enregistrementsCommune = coucheCommuneDon
					.getEnreg(0, commune);
			if (enregistrementsCommune.length == 1) {
				codeInsee = enregistrementsCommune[0].getValeur(1);

				// The displayed number "12 bis" is split back into its number and letter fields;
				// with no space the letter field is matched against an empty string.
				String[] numeros = numero.split(" ");
				String valeurs[] = { numeros[0], numeros.length == 2 ? numeros[1]
						: "", rd, codeInsee };
				int champs[] = { 1, 2, 3, 4 };
				Enregistrement[] enregistrementsAdresse = getCouche(
						LocalisationInfo.CALQUE_ADRESSE).getDon().getEnreg(
						champs, valeurs);

				if (enregistrementsAdresse.length > 0) {
					IEntGeo geo1 = getCouche(LocalisationInfo.CALQUE_ADRESSE)
							.getCont().getEnt(enregistrementsAdresse[0].getNum());

					// Only the first vertex of the entity is returned, as a single lat/long point
					// rather than a box.
					UnPoint p1 = new UnPoint(geo1.getX()[0], geo1.getY()[0])
							.toLL(zoneUTM, hemisphereUTM);
					return new Double[] { p1.X, p1.Y };
				}

			}
		}
		return null;
	}

	public static Double[] getPrBounds(String rd, String numero) {
		if (getCouche(LocalisationInfo.CALQUE_PR) != null) {
			String valeurs[] = { rd, numero };
			int champs[] = { LocalisationInfo.CHAMP_PRPK_ROUTE,
					LocalisationInfo.CHAMP_PRPK_NUM };
			Enregistrement[] enregistrementsPr = getCouche(
					LocalisationInfo.CALQUE_PR).getDon().getEnreg(champs,
					valeurs);

			if (enregistrementsPr.length > 0) {
				IEntGeo geo1 = getCouche(LocalisationInfo.CALQUE_PR).getCont()
						.getEnt(enregistrementsPr[0].getNum());
				UnPoint p1 = new UnPoint(geo1.getX()[0], geo1.getY()[0]).toLL(
						zoneUTM, hemisphereUTM);
				return new Double[] { p1.X, p1.Y };
			}
		}
		return null;
	}

	/**
	 * Each key of the config file is a commune, and its value is read as the array of axes linked
	 * to that commune.
	 */
	public static void initialiserAxeCommune(String chemin) {
		axeCommunes = null;
		axeCommunes = new HashMap<String, String[]>();
		FichierCONFIG config = new FichierCONFIG(chemin);
		for (Object commune : config.getChamps()) {
			axeCommunes.put(commune.toString(),
					config.getTableauString(commune.toString()));
		}
	}

	public static Map<String, InfoVoieLocalisation> getVoiesLocalisation() {
		return VOIES_LOCALISATION;
	}

	public static Double[] getPrBounds(String departement, String rd,
			String numero) {
		if (getCouche(LocalisationInfo.CALQUE_PR) != null) {
			String valeurs[] = { departement, rd, numero };
			int champs[] = { LocalisationInfo.CHAMP_PRPK_DPT,
					LocalisationInfo.CHAMP_PRPK_ROUTE,
					LocalisationInfo.CHAMP_PRPK_NUM };
			Enregistrement[] enregistrementsPr = getCouche(
					LocalisationInfo.CALQUE_PR).getDon().getEnreg(champs,
					valeurs);

			if (enregistrementsPr.length > 0) {
				IEntGeo geo1 = getCouche(LocalisationInfo.CALQUE_PR).getCont()
						.getEnt(enregistrementsPr[0].getNum());
				UnPoint p1 = new UnPoint(geo1.getX()[0], geo1.getY()[0]).toLL(
						zoneUTM, hemisphereUTM);
				return new Double[] { p1.X, p1.Y };
			}
		}
		return null;
	}
}
