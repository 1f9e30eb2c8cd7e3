/*
 * Checks the PR numbering of each route on a map and repairs the start of each section, moving a
 * PR or adding a baionnette point ("PB") where one is needed. generationPointBaionette is the
 * entry point. It gathers route names from the given layers and can first remove existing
 * baionnette points. It then calls generationPointBaionetteRoute for each route in numeric order.
 * That method walks the route section by section: it localises from a PR, checks the section with
 * verifierSectionRoute, then checks its first PR with verificationPrDebut, which may call
 * generePointBaionnette, deplacerPrAuDebut or deplacerPrEnFin. The fields nomRouteCourante and
 * iSectionCourante, set by the section loop, label every CSV row, and the two counters collect
 * totals. Report files are opened by the constructor and must be closed with fermerRapport once
 * processing ends.
 */
package gls.referentiel;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.plo.GestionPlo;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.CSV;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.MonFichier;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Referentiel {

	//*****************************************************************
	//**********          CLASSE DE VERIFICATION REFERENTIEL         **********
	//*****************************************************************

	public static final String NOM_FICHIER_RAPPORT_AJOUT_PB = "rapportAjoutPb.csv";
	public static final String NOM_FICHIER_RAPPORT_CORRECTION_CSV = "rapportCorrectionReferentiel.csv";
	public static final String NOM_FICHIER_RAPPORT_ERREUR_CSV = "rapportErreurReferentiel.csv";
	public static final String NOM_FICHIER_RAPPORT_TEXTE = "rapportVerificationReferentiel.txt";
	/**
	 * The constant below is in metres, as the report messages show; it is static and mutable, so
	 * changing it affects every instance.
	 */
	private static final Logger log = Logger.getLogger(Referentiel.class);
	/**
	 * Distance maximum de déplacement du PR en début de section si celui-ci n'est pas positionné correctement
	 */
	public static int DISTANCE_MAX_REPOSITIONNEMENT_PR_DEBUT = 21;
	/**
	 * Largest gap in abscissa between an existing first PB and the end computed for the previous
	 * section that is still corrected by regenerating the PB; a larger gap is reported as an
	 * error.
	 */
	public static int DISTANCE_MAX_TOLERENCE_PB_DEBUT = 21;
	/**
	 * Threshold used instead of DISTANCE_MAX_REPOSITIONNEMENT_PR_DEBUT when the first PR found is
	 * numbered 0 on a section with several PRs; main raises it to 2000.
	 */
	public static int DISTANCE_MAX_REPOSITIONNEMENT_PR_0 = 21;
	/**
	 * Column order is relied on by getNouvelleLigneRapportLocalisation, which fills indexes 0 to
	 * 4, with the message always in index 4.
	 */
	public static final String[] ENTETE_RAPPORT_CSV = { "RD", "N° SECTION", "PR DEBUT", "PR FIN", "COMMENTAIRE" };
	public static final String[] ENTETE_AJOUT_CSV = { "RD", "PRD", "ABD" };
	/**
	 * Set by generationPointBaionetteRoute before each section, so rows written for a section
	 * carry its number.
	 */
	protected int iSectionCourante;
	/**
	 * Counters reset at the start of generationPointBaionette and written as totals at its end.
	 */
	protected int nbPointBaionnette;
	protected int nbPrRepositionne;
	/**
	 * Route name put in the first column of every CSV row, whatever route argument a writer
	 * receives.
	 */
	protected String nomRouteCourante;
	protected CartoReferentiel carto;
	/**
	 * When true, generationPointBaionette deletes existing baionnette points before generating new
	 * ones.
	 */
	protected boolean reinitialiserBaionnette;
	/**
	 * All four stay null when no directory is given; every writer checks for null, so reporting
	 * then goes to the logger only.
	 */
	protected MonFichier rapport, rapportErreurCSV, rapportCorrectionCSV, rapportAjoutCSV;

	/**
	 * The directory goes through Fichier.getRepertoire and each report name is appended to it. Old
	 * reports are deleted, four new files are opened for writing, and the three CSV files get
	 * their header row at once.
	 */
	public Referentiel(CartoReferentiel carto, String repertoire, boolean reinitialiserBaionnette) throws Exception {
		this.carto = carto;
		this.reinitialiserBaionnette = reinitialiserBaionnette;
		if (! GLS.estVide(repertoire)) {
			String nomCarte = Fichier.getRepertoire(repertoire);
			// A failed delete, for example when the file does not exist yet, is ignored so that
			// the files can still be created.
			try { Fichier.effacerFichier(nomCarte.concat(NOM_FICHIER_RAPPORT_ERREUR_CSV));
			} catch (Exception e) {}
			try { Fichier.effacerFichier(nomCarte.concat(NOM_FICHIER_RAPPORT_CORRECTION_CSV));
			} catch (Exception e) {}
			try { Fichier.effacerFichier(nomCarte.concat(NOM_FICHIER_RAPPORT_TEXTE));
			} catch (Exception e) {}
			try { Fichier.effacerFichier(nomCarte.concat(NOM_FICHIER_RAPPORT_AJOUT_PB));
			} catch (Exception e) {}
			rapport = new MonFichier(nomCarte.concat(NOM_FICHIER_RAPPORT_TEXTE), MonFichier.ECRITURE);
			rapportErreurCSV = new MonFichier(nomCarte.concat(NOM_FICHIER_RAPPORT_ERREUR_CSV), MonFichier.ECRITURE);
			rapportCorrectionCSV = new MonFichier(nomCarte.concat(NOM_FICHIER_RAPPORT_CORRECTION_CSV), MonFichier.ECRITURE);
			rapportAjoutCSV = new MonFichier(nomCarte.concat(NOM_FICHIER_RAPPORT_AJOUT_PB), MonFichier.ECRITURE);
			rapportErreurCSV.ecrire(getLigneCSV(ENTETE_RAPPORT_CSV));
			rapportCorrectionCSV.ecrire(getLigneCSV(ENTETE_RAPPORT_CSV));
			rapportAjoutCSV.ecrire(getLigneCSV(ENTETE_AJOUT_CSV));
		} else {
			this.rapport = null;
			this.rapportErreurCSV = null;
			this.rapportCorrectionCSV = null;
			this.rapportAjoutCSV = null;
		}
	}
	
	/**
	 * Builds its CartoReferentiel from the server directory and map name, with baionnette reset
	 * off.
	 */
	public Referentiel(String repertoireServeur, String nomCarte, String repertoire) throws Exception {
		this(new CartoReferentiel(repertoireServeur, nomCarte), repertoire, false);
	}
	
	/**
	 * Same as the previous constructor, with the reset flag passed through.
	 */
	public Referentiel(String repertoireServeur, String nomCarte, String repertoire, boolean reinitialiserBaionnette) throws Exception {
		this(new CartoReferentiel(repertoireServeur, nomCarte), repertoire, reinitialiserBaionnette);
	}
	
	/**
	 * Always logs at debug level, then appends the message and a newline to the text report if one
	 * exists; write errors are logged and not rethrown.
	 */
	protected void ecrireRapport(String messageErreur) {
		log.debug(messageErreur);
		if (rapport != null) {
			try {
				rapport.ecrire(messageErreur + "\n");
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

	/**
	 * Takes the PR range from the map's current localisation; if getting it fails, the row is not
	 * written and the error is logged.
	 */
	protected void ecrireRapportCorrectionCSV(String message) {
		try {
			ecrireRapportCorrectionCSV(carto.getLocalisationCourante(false), message);
		} catch (Exception e) {
			log.error("ERREUR GET LOCALISATION CORRECTION CSV", e);
		}
	}

	protected void ecrireRapportErreurCSV(String message) {
		try {
			ecrireRapportErreurCSV(carto.getLocalisationCourante(false), message);
		} catch (Exception e) {
			log.error("ERREUR GET LOCALISATION ERREUR CSV", e);
		}
	}
	
	/**
	 * A null localisation gives blank PR columns; the message overwrites the empty comment column.
	 */
	protected void ecrireRapportErreurCSV(Localisation localisationCourante, String message) {
		if (rapportErreurCSV != null) {
			String[] tab = getNouvelleLigneRapportLocalisation(localisationCourante);
			tab[4] = message;
			try {
				rapportErreurCSV.ecrire(getLigneCSV(tab));
			} catch (Exception e) {
				log.error("ERREUR ECRITURE FICHIER CSV ERREUR", e);
			}
		}
	}
	
	/**
	 * The row holds the current route name, the PR number and its abscissa, in the order of
	 * ENTETE_AJOUT_CSV.
	 */
	protected void ecrireRapportAjoutCSV(LocalisantPr pr, String route) {
		if (rapportAjoutCSV != null) {
			String[] tab = getNouvelleLigneRapportAjout(route, pr);
			try {
				rapportAjoutCSV.ecrire(getLigneCSV(tab));
			} catch (Exception e) {
				log.error("ERREUR ECRITURE FICHIER AJOUT CSV ERREUR", e);
			}
		}
	}
	
	/**
	 * Same layout as the error report, written to the correction file.
	 */
	protected void ecrireRapportCorrectionCSV(Localisation localisationCourante, String message) {
		if (rapportCorrectionCSV != null) {
			String[] tab = getNouvelleLigneRapportLocalisation(localisationCourante);
			tab[4] = message;
			try {
				rapportCorrectionCSV.ecrire(getLigneCSV(tab));
			} catch (Exception e) {
				log.error("ERREUR ECRITURE FICHIER CSV CORRECTION", e);
			}
		}
	}
	
	/**
	 * The first field goes through CSV.toCSV and each later one through CSV.ajouterChampCSV, and
	 * the line ends with a newline; the array must hold at least one element.
	 */
	private String getLigneCSV(String[] tab) {
		String ligne =  "" + CSV.toCSV(tab[0]);
		for (int i=1; i<tab.length; i++)
			ligne = ligne + CSV.ajouterChampCSV(tab[i]);
		return ligne.concat("\n");
	}

	private String[] getNouvelleLigneRapportCSV() {
		return new String[ENTETE_RAPPORT_CSV.length];
	}
	
	private String[] getNouvelleLigneAjoutCSV() {
		return new String[ENTETE_AJOUT_CSV.length];
	}

	/**
	 * Fills the three columns RD, PRD and ABD from nomRouteCourante and the PR's number and
	 * abscissa.
	 */
	private String[] getNouvelleLigneRapportAjout(String route, LocalisantPr pr) {
		String[] retour = getNouvelleLigneAjoutCSV();
		retour[0] = nomRouteCourante;
		retour[1] = GLS.getString(pr.getEntitePr().getPr());
		retour[2] = GLS.getString(pr.getEntitePr().getAbscisse());
		return retour;
	}
	
	
	/**
	 * PR DEBUT and PR FIN are the smallest and largest PR of the localisation's tri. If reading
	 * them fails, or the localisation is null, both stay blank. The comment column is left empty
	 * for callers to fill.
	 */
	private String[] getNouvelleLigneRapportLocalisation(Localisation localisationCourante) {
		String[] tab = getNouvelleLigneRapportCSV();
		tab[0] = nomRouteCourante;
		tab[1] = GLS.getString(iSectionCourante);
		if (localisationCourante != null) {
			try {
				tab[2] = localisationCourante.getTri().getPrMin().getEntitePr().toString(true, false);
				tab[3] = localisationCourante.getTri().getPrMax().getEntitePr().toString(true, false);
			} catch (Exception e) {
				log.error("ERREUR GENERATION LIGNE PR CSV", e);
				tab[2] = ""; tab[3] = "";
			}
		} else {
			tab[2] = ""; tab[3] = "";
		}
		tab[4] = "";
		return tab;
	}
	
	/**
	 * Routes are keyed by getNumRD, so "D3" (key "D0003") sorts before "D12" (key "D0012"), unlike
	 * plain string order. Two routes with the same key keep only the last one added.
	 */
	public static Vector<String> getRoutesTriees(Vector<String> vRoutes) {
		TreeMap<String,String> triRoute = new TreeMap<String,String>();
		for (String route : vRoutes)
			triRoute.put(getNumRD(route), route);
		Iterator<String> it = triRoute.values().iterator();
		Vector<String> v = new Vector<String>();
		while (it.hasNext())
			v.add(it.next());
		return v;
	}
	
	/**
	 * Only names of at least two characters that start with "D" followed by a digit are changed;
	 * other names are returned as given. The leading run of digits is padded to four digits.
	 * Everything from the first non-digit onward is kept as it is, so "D7A" gives "D0007A" and
	 * "D12b3" gives "D0012b3".
	 */
	public static String getNumRD(String route) {
		String rd = route;
		if ((rd.length() >= 2) && (GLS.egal(String.valueOf(route.charAt(0)), "D")) && (GLS.estNumerique(route.charAt(1)))) {  
			NumberFormat nb = NumberFormat.getIntegerInstance();
			nb.setMinimumIntegerDigits(4);
			nb.setMaximumFractionDigits(0);
			// Grouping is off so that a number such as 12000 is not split by a separator.
			nb.setGroupingUsed(false);
			String lettre = String.valueOf(route.charAt(0));
			String chiffres = "";
			String ext = "";
			boolean fin = false;
			boolean extension = false;
			int num = 1;
			// The length check above ensures at least one pass; num starts at 1 to skip the
			// leading letter.
			while (! fin) {
				char car = route.charAt(num++);
				// Once a non-digit has been seen, every later character, digits included, goes to
				// the suffix.
				if ((! extension) && (GLS.estNumerique(car)))
					chiffres += car;
				else {
					ext += car;
					extension = true;
				}
				fin = (num >= route.length());
			}
			rd = lettre.concat(nb.format(GLS.getDouble(chiffres)).concat(ext));
		}
		return rd;
	}

	/**
	 * Reads column 1 of the layer as strings and keeps each distinct value in first-seen order; a
	 * null layer or an empty column gives an empty vector.
	 */
	public static Vector<String> getRoutes(ICouche couche) {
		Vector<String> v = new Vector<String>();
		if (couche != null) {
			String[] tab = couche.getDon().getColonne(1).getValeursToString();
			if (! GLS.estVide(tab))
				for (String route : tab)
					if (! GLS.estDansLaListe(v, route))
						v.add(route);
		}
		return v;
	}

	//1 - On charge le tri
	//2 - Verification des PR : nbPr > 1, si pr max <> pr min => alerte sinon erreur, pas de troncon = erreur
	public void verifierSectionRouteCourante(MonFichier fichier) throws Exception {
		// Passes the map's current localisation; the file argument is forwarded but not read by
		// verifierSectionRoute.
		verifierSectionRoute(carto.getLocalisationCourante(), fichier);
	}
	/**
	 * prMin and prMax come from carto.getTri() while the PR count comes from the given
	 * localisation, so both must describe the same section. Zero PRs, equal or reversed bounds end
	 * in an exception, which makes generationPointBaionetteRoute stop the route. A single PR or a
	 * numbering gap only gives an alert.
	 */
	public void verifierSectionRoute(Localisation localisationCourante, MonFichier fichier) throws Exception {
		LocalisantPr prMax = carto.getTri().getPrMax();
		LocalisantPr prMin = carto.getTri().getPrMin();
		int nbPr = localisationCourante.getTri().getNbPr();
		// Numbers are continuous when max = min + count - 1: with min 3 and 4 PRs the max must be
		// 6, so a max of 7 raises the alert.
		boolean alertePr = ! ((prMax.getPr() == (prMin.getPr() + (nbPr-1))));
		ecrireRapport("SECTION DU PR " + prMin.getEntitePr().toString(true, false) + " AU PR " + prMax.getEntitePr().toString(true, false) + " - NB PR " + nbPr + " - NB TRONCONS " + localisationCourante.getTri().getNbTroncons());
		if (nbPr == 0)
			throw new Exception("SECTION ERREUR - AUCUN PR");
		else if (nbPr == 1)
			ecrireRapport("SECTION ALERTE - SECTION A UN PR");
		else if (prMin.equals(prMax))
			throw new Exception("SECTION ERREUR - LES PR DE DEBUT ET DE FIN SONT LES MEMES");
		else if (prMin.estApres(prMax))
			throw new Exception("SECTION ERREUR - LE PR DE FIN DE SECTION EST AVANT LE PR DE DEBUT DE SECTION");
		else if (alertePr) {
			ecrireRapport("SECTION ALERTE - VERIFIEZ LA CONTINUITE DES PR - NB PR " + nbPr + " - PR DEBUT " + prMin.getEntitePr().toString(true, false) + " - PR FIN " + prMax.getEntitePr().toString(true, false) + " - REGLE (MAX_PR_SECTION != (MIN_PR_SECTION + (NB_PR_SECTION - 1)))");
			ecrireRapportErreurCSV("SECTION ALERTE - VERIFIEZ LA CONTINUITE DES PR - NB PR " + nbPr + " - PR DEBUT " + prMin.getEntitePr().toString(true, false) + " - PR FIN " + prMax.getEntitePr().toString(true, false));
		}
	}

	//3- Verification du premier PR de la section car est-t-il baionette
	public void verificationPrDebut(Localisation localisationCourante, LocalisantPr prFinSectionPrecedente) {
		// Starts with essaiUnique true, which allows one correction followed by one recheck.
		verificationPrDebut(localisationCourante, prFinSectionPrecedente, true);
	}
		
	//Verification du premier PR de la section car doit etre un PR baionette, si pas baionette : creation et deplacement
	public void verificationPrDebut(Localisation localisationCourante, LocalisantPr prFinSectionPrecedente, boolean essaiUnique) {
		LocalisantPr pr = null;
		InfoTroncon t = null;
		try {
			// pr stays null when the first tronçon has no start PR or reading it throws.
			pr = localisationCourante.getTri().getPremierTroncon().getPrDebut();
		} catch (Exception e) {
			log.error("ERREUR AUCUN PR DEBUT", e);
		}
		// A section whose only PR is at its end has its direction reversed; pr was already read
		// before the change.
		if ((localisationCourante.getTri().getNbPr() == 1) && (! localisationCourante.getTri().aPrDebut()) && (localisationCourante.getTri().aPrFin()))
			try {
				localisationCourante.getSens().changer();
			} catch (Exception e) {
				ecrireRapport("ERREUR CHANGEMENT SENS ROUTE A 1 PR");
			}

		if (pr == null) {
			if (essaiUnique) {
				ecrireRapport("SECTION ALERTE - LA SECTION N'A PAS DE PR EN DEBUT");
				try {
					// The first tronçon that carries a PR; its lowest PR, pt, is the one to move
					// or to build a PB from.
					t = localisationCourante.getTri().getPremierTronconPr();
				} catch (Exception e) {
					ecrireRapport("SECTION ERREUR - LA SECTION N'A AUCUN PR");
				}
				if (t != null) {
					LocalisantPr pt = t.getPrMin();		//Recupere le PR le plus proche du debut du troncon
					// For a PR other than 0, the distance to the preceding PR decides: 15 m with
					// the default 21 moves the PR to the start, and 40 m generates a PB instead.
					if (pt.getPr() != 0) {
						DistanceInfo dp = GestionPr.getDistanceInterPrPrecedent(localisationCourante.getTriRoute(), pt);
						if (dp.getDistance() <= DISTANCE_MAX_REPOSITIONNEMENT_PR_DEBUT)
							deplacerPrAuDebut(localisationCourante, t, pt, dp.getDistance());
						else {
							generePointBaionnette(localisationCourante, pt, prFinSectionPrecedente);
						}
					} else if (localisationCourante.getTri().getNbPr() == 1) {
						if (localisationCourante.getTri().getDistanceDebut() < localisationCourante.getTri().getDistanceFin())
							deplacerPrAuDebut(localisationCourante, t, pt, localisationCourante.getTri().getDistanceDebut());
						else
							deplacerPrEnFin(localisationCourante, t, pt, localisationCourante.getTri().getDistanceFin());
					} else {//Pr a 0
						// PR 0 on a section with several PRs is moved only within
						// DISTANCE_MAX_REPOSITIONNEMENT_PR_0; otherwise it is only reported.
						DistanceInfo dp = GestionPr.getDistanceInterPrPrecedent(localisationCourante.getTriRoute(), pt);
						if (dp.getDistance() <= DISTANCE_MAX_REPOSITIONNEMENT_PR_0)
							deplacerPrAuDebut(localisationCourante, t, pt, dp.getDistance());
						else {
							ecrireRapport("SECTION ERREUR - LE PR DE DEBUT DE SECTION (" + pt.toString(false) + ") EST TROP ELOIGNE POUR ETRE DEPLACE EN DEBUT DE SECTION (" + dp.getDistance() + " > " + DISTANCE_MAX_REPOSITIONNEMENT_PR_0 + ") - VEUILLEZ VERIFIER VOTRE REFERENTIEL");
							ecrireRapportErreurCSV("SECTION ERREUR - LE PR DE DEBUT DE SECTION (" + pt.toString(false) + ") EST TROP ELOIGNE POUR ETRE DEPLACE EN DEBUT DE SECTION (" + dp.getDistance() + " > " + DISTANCE_MAX_REPOSITIONNEMENT_PR_0 + ") - VEUILLEZ VERIFIER VOTRE REFERENTIEL");
						}
					}  
					// Rechecks once with essaiUnique false, so the second pass only reports and
					// cannot recurse again.
					if (essaiUnique)
						verificationPrDebut(localisationCourante, prFinSectionPrecedente, false);
				}
			} else {
				// Second pass still without a start PR: an error if the section has several PRs,
				// an alert if it has one.
				if (localisationCourante.getTri().getNbPr() > 1) {
					ecrireRapport("SECTION ERREUR - REVERIFICATION - CORRECTION DU REFERENTIEL IMPOSSIBLE");
					ecrireRapportErreurCSV("SECTION ERREUR - REVERIFICATION - CORRECTION DU REFERENTIEL IMPOSSIBLE");
				} else {
					ecrireRapport("SECTION ALERTE - REVERIFICATION - SECTION A UN SEUL PR");
					ecrireRapportErreurCSV("SECTION ALERTE - REVERIFICATION - SECTION A UN SEUL PR");
				}
			}
		}
		else if (! pr.estBaionnette())
			ecrireRapport("SECTION ALERTE - Attention le premier pr n'est pas baionnette - PR(" + pr.getEntitePr().toString(true) + ")+" + pr.getDistancePr());
		else {
			if (prFinSectionPrecedente != null) {
				// Same number as the previous section's end: equal abscissas are valid. A
				// difference within tolerance regenerates the PB from the previous end, for
				// example 480 against 495 (15 m). A larger difference, such as 40 m, is reported
				// as an error.
				if (pr.getPr() == prFinSectionPrecedente.getPr()) {
					if (pr.getEntitePr().getAbscisse() == prFinSectionPrecedente.getEntitePr().getAbscisse())
						ecrireRapport("Le troncon a déjà un point baionnette valide");
					else if (Math.abs(pr.getEntitePr().getAbscisse() - prFinSectionPrecedente.getEntitePr().getAbscisse()) <= DISTANCE_MAX_TOLERENCE_PB_DEBUT) {
						ecrireRapport("SECTION ALERTE - Le troncon a un point baionnette valide mais la longueur calculée est différente mais tolérable - N°Borne " + pr.getEntitePr().toString(false, false) + " - seuil tolérence = " + DISTANCE_MAX_TOLERENCE_PB_DEBUT + "m - longueur PB calculée = " + prFinSectionPrecedente.getEntitePr().getAbscisse() + "m - longueur PB fourni = " + pr.getEntitePr().getAbscisse() + "m");
						ecrireRapportCorrectionCSV("Deplacement du PB - Le troncon a un point baionnette valide mais la longueur calculée est différente mais tolérable - N°Borne " + pr.getEntitePr().toString(false, false) + " - seuil tolérence = " + DISTANCE_MAX_TOLERENCE_PB_DEBUT + "m - longueur PB calculée = " + prFinSectionPrecedente.getEntitePr().getAbscisse() + "m - longueur PB fourni = " + pr.getEntitePr().getAbscisse() + "m");
						generePointBaionnette(localisationCourante, pr, prFinSectionPrecedente);
					} else {
						ecrireRapport("SECTION ERREUR - Le troncon a un point baionnette valide mais la longueur calculée est supérieure au seuil de tolérence - N°Borne " + pr.getEntitePr().toString(false, false) + " - seuil tolérence = " + DISTANCE_MAX_TOLERENCE_PB_DEBUT + "m - longueur PB calculée = " + prFinSectionPrecedente.getEntitePr().getAbscisse() + "m - longueur PB fourni = " + pr.getEntitePr().getAbscisse() + "m");
						ecrireRapportErreurCSV("SECTION ERREUR - Le troncon a un point baionnette valide mais la longueur calculée est supérieure au seuil de tolérence - N°Borne " + pr.getEntitePr().toString(false, false) + " - seuil tolérence = " + DISTANCE_MAX_TOLERENCE_PB_DEBUT + "m - longueur PB calculée = " + prFinSectionPrecedente.getEntitePr().getAbscisse() + "m - longueur PB fourni = " + pr.getEntitePr().getAbscisse() + "m");
					}
				} else if (aPrSuivantConsecutif(localisationCourante, pr)) {
					ecrireRapport("Le troncon a déjà un point baionnette valide (NON CONSECUTIF)");
					//Il faudrait 
					//1. positionner le pb à l'emplacement calcule
					//2. decaler la numerotation des PR
				} else {
					ecrireRapport("SECTION ERREUR - Le troncon a un point baionnette non valide car il n'a pas le bon numéro de borne - N°Borne PB " + pr.getEntitePr().toString(false, false) + " - N°Borne requis " + prFinSectionPrecedente.getEntitePr().toString(false, false));
					ecrireRapportErreurCSV("SECTION ERREUR - Le troncon a un point baionnette non valide car il n'a pas le bon numéro de borne - N°Borne PB " + pr.getEntitePr().toString(false, false) + " - N°Borne requis " + prFinSectionPrecedente.getEntitePr().toString(false, false));
				}
			}//Fin si prFin null
			else
				ecrireRapport("Le troncon a déjà un point baionnette valide");
		}		
	}//Fin verification PR debut avec deplacement si necessaire et creation du PR PB si necessaire

	/**
	 * True when the next PR on the route tri is numbered one more than the PB, for example PB 5
	 * followed by PR 6.
	 */
	private boolean aPrSuivantConsecutif(Localisation localisationCourante, LocalisantPr prPB) {
		LocalisantPr prSuivant = GestionPr.getPrSuivant(localisationCourante.getTriRoute());
		return (((prPB.getPr() + 1) == prSuivant.getPr()));
	}
	
	/**
	 * Deletes every record of the "pr" layer whose field 3 equals "PB", walking from the last
	 * record to the first.
	 */
	public void supprimerPointsBaionnette() {
		ICouche couchePr = carto.getCarte().getCouche("pr");
		Enregistrement[] tabEnreg = couchePr.getDon().getAllEnreg();
		for (int i=tabEnreg.length-1; i>=0; i--) {
			Enregistrement enreg = tabEnreg[i];
			if (GLS.egal(enreg.getValeur(3), "PB")) {
				couchePr.supprimeEntite(enreg.getNum());
			}
		}
	}
	
	//generePointBaionnette(localisationcourante, prcourant, prFinPrecedente)
	//1 - positionnement du PB en debut du premier troncon du tri
	public void generePointBaionnette(Localisation localisationCourante, LocalisantPr pr, LocalisantPr prFinSectionPrecedente) { 
		InfoTroncon troncon = carto.getTri().getPremierTroncon();
		// With a previous end of 4, a pr of 5 reuses that end (5 < 5 is false), while a pr of 7
		// builds a new PB numbered 6.
		if ((prFinSectionPrecedente == null) || ((prFinSectionPrecedente.getPr() + 1) < (pr.getPr()))) {
			//Calcul du PR baionnette a partir du num du PR 
			prFinSectionPrecedente = new LocalisantPr(pr.getPr()-1, troncon.getAbscisseMinimum());
			//Calcul de l'abscisse du PR baionnette a partir de la distance au PR precedent
			DistanceInfo dp = GestionPr.getDistanceInterPrPrecedent(carto.getTri(), pr);
			// A distance of 300 gives an abscissa of 700; a distance of 1200 or more gives 0.
			if (dp.getDistance() >= 1000)
				prFinSectionPrecedente.getEntitePr().setAbscisse(0);
			else
				prFinSectionPrecedente.getEntitePr().setAbscisse(1000 - dp.getDistance());
			ecrireRapport("Correction discontinuité - Distance entre le début du troncon et le premier PR - " + dp.getDistance() + "m - abscisse PB = " + prFinSectionPrecedente.getEntitePr().getAbscisse());
		}
		//Appliquer la distance du troncon
		prFinSectionPrecedente.initialiseDistancePr(troncon.getAbscisseMinimum());		
		ecrireRapport("## Vérification de la présence du point baionnette - PR(" + prFinSectionPrecedente.getEntitePr().toString(true) + ")+" + prFinSectionPrecedente.getDistancePr() + " sur le troncon " + troncon.getIdgdf() + " (abs " + troncon.getAbscisseMinimum() + ")");
		ecrireRapport("Ajout du point baionnette PR" + prFinSectionPrecedente.getEntitePr().toString(true));
		ecrireRapportCorrectionCSV("Ajout du point baionnette PR" + prFinSectionPrecedente.getEntitePr().toString(true, false));
		try {
			// A failure in either layer update is only logged; the PB is still added to the
			// tronçon and counted.
			GestionPlo.ajouterEntiteCouchePlo(localisationCourante, prFinSectionPrecedente, localisationCourante.getTri().getPremierPoint());
		} catch (Exception e1) {
			log.error("", e1);
		}
		try {
			GestionPr.ajouterEntiteCouchePr(localisationCourante.getRoute(), String.valueOf(prFinSectionPrecedente.getPr()), "PB", localisationCourante.getTri().getPremierPoint());
		} catch (Exception e1) {
			log.error("", e1);
		}
		ecrireRapportAjoutCSV(prFinSectionPrecedente, localisationCourante.getRoute());
		// Increments nbPointBaionnette, so the total counts points added to tronçons, even when a
		// layer update failed.
		ecrirePointBaionnette(troncon, prFinSectionPrecedente);
	}	
	
	//deplacerPrAuDebut(LocalisantPr)
	//1 - appliquer le PR sur le premier troncon tri
	//2 - supprimer la distance
	//3 - deplacer le PR dans la couche PR
	public void deplacerPrAuDebut(Localisation localisationCourante, InfoTroncon t, LocalisantPr pt, double distance) {
		ecrireRapport("REPOSITIONNEMENT DU PR " + pt.toString(false) + " EN DEBUT DE SECTION (DEPLACEMENT DE " + distance + "m)");
		pt.initialiseDistancePr(localisationCourante.getTri().getPremierTroncon().getAbscisseMinimum());
		t.deplacerPr(pt, localisationCourante.getTri().getPremierTroncon());
		ecrireRapportCorrectionCSV("REPOSITIONNEMENT DU PR " + pt.getEntitePr().toString(true, false) + " EN DEBUT DE SECTION (DEPLACEMENT DE " + ((distance<=0)?1:distance) + "m)");
		//1 - appliquer le PR sur le premier troncon tri
		//2 - supprimer la distance
		//3 - deplacer le PR dans la couche PR en debut de route si PR pas baionette			
		if (! pt.estBaionnette()) {
			if (LocalisationInfo.appliquerChangementFinRoute) { 
				try {
					GestionPr.deplacerEntiteCouchePr(localisationCourante.getRoute(), GLS.getString(pt.getPr()), localisationCourante.getTri().getPremierPoint());
				} catch (Exception e1) {
					log.error("ERREUR DANS LE DEPLACEMENT DE L'ENTITE PR", e1);
					ecrireRapport("ERREUR DANS LE DEPLACEMENT DE L'ENTITE PR EN DEBUT DE ROUTE - " + e1.getMessage());
				}
			}
		}
		nbPrRepositionne++;
	}
	
	//deplacerPrEnFin(LocalisantPr)
	//1 - appliquer le PR sur le dernier troncon SFREC
	//2 - supprimer la distance
	//3 - deplacer le PR dans la couche PR
	public void deplacerPrEnFin(Localisation localisationCourante, InfoTroncon t, LocalisantPr pt, double distance) {
		ecrireRapport("REPOSITIONNEMENT DU PR " + pt.toString(false) + " EN FIN DE SECTION (DEPLACEMENT DE " + distance + "m)");
		pt.initialiseDistancePr(localisationCourante.getTri().getDernierTroncon().getAbscisseMaximum());
		t.deplacerPr(pt, localisationCourante.getTri().getDernierTroncon());
		ecrireRapportCorrectionCSV("REPOSITIONNEMENT DU PR " + pt.getEntitePr().toString(true, false) + " EN FIN DE SECTION (DEPLACEMENT DE " + ((distance<=0)?1:distance) + "m)");
		//1 - appliquer le PR sur le dernier troncon SFREC
		//2 - supprimer la distance
		//3 - deplacer le PR dans la couche PR
		if (! pt.estBaionnette()) {
			if (LocalisationInfo.appliquerChangementFinRoute) { 
				try {
					GestionPr.deplacerEntiteCouchePr(localisationCourante.getRoute(), GLS.getString(pt.getPr()), localisationCourante.getTri().getDernierPoint());
				} catch (Exception e1) {
					log.error("ERREUR DANS LE DEPLACEMENT DE L'ENTITE PR", e1);
					ecrireRapport("ERREUR DANS LE DEPLACEMENT DE L'ENTITE PR EN FIN DE ROUTE - " + e1.getMessage());
				}
			}
		}
		nbPrRepositionne++;
	}
	
	/**
	 * The flag is passed to carto first, which is switched back to false at the end. Routes from
	 * all layers are merged; duplicates collapse when getRoutesTriees keys them. Reports are
	 * closed before returning, so one instance serves a single call.
	 */
	public void generationPointBaionette(String couches[], boolean appliquerChangement) throws Exception {
		carto.appliquerChangementCartographique(appliquerChangement);
		Vector<String> routes = new Vector<String>();
		log.debug("Récupération de la liste des routes");
		for (String couche : couches) {
			log.debug("Récupération de la liste des routes sur la couche " + couche);
			ICouche c = carto.getCarte().getCouche(couche);
			//Recuperation de la  liste des routes (contenu attributaire)
			routes.addAll(getRoutes(c));
			// Removes baionnette PRs from each tronçon of the layer before the "pr" layer itself
			// is cleared below.
			if (reinitialiserBaionnette) { //Suppression des points baionnettes sur la couche courante
				log.debug("Réinitialisation des points baionnettes...");
				Enregistrement[] tab = c.getDon().getAllEnreg();
				for (Enregistrement enreg : tab) {
					InfoTroncon infoAsup = new InfoTroncon(enreg, c);
					for (LocalisantPr prAsup : infoAsup.getPR())
						if (prAsup.estBaionnette())
							infoAsup.supprimerPr(prAsup);
				}
			}
		}
		if (reinitialiserBaionnette) //Suppression de tous les points baionnettes sur la carte (couche pr)
			supprimerPointsBaionnette();
		// Counters restart here, so the totals cover only this call.
		nbPointBaionnette = 0;
		nbPrRepositionne = 0;
		if (! GLS.estVide(routes)) {
			for (String route : Referentiel.getRoutesTriees(routes))
				generationPointBaionetteRoute(route);
		} else {
			ecrireRapport("Aucune route dans la carte - aucun point baionette généré");
		}
		ecrireRapport("### NB POINTS BAIONNETTE GENERES : " + nbPointBaionnette);
		ecrireRapport("### NB PR REPOSITIONNE : " + nbPrRepositionne);
		ecrireRapport("Traitement terminé");
		fermerRapport();
		carto.appliquerChangementCartographique(false);
	}

	/**
	 * Closes each open report; errors are printed and do not stop the others from closing.
	 */
	public void fermerRapport() {
		if (rapport != null) {
			try {
				rapport.fermer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (rapportCorrectionCSV != null) {
			try {
				rapportCorrectionCSV.fermer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (rapportErreurCSV != null) {
			try {
				rapportErreurCSV.fermer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (rapportAjoutCSV != null) {
			try {
				rapportAjoutCSV.fermer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//Etape 2
	public void generationPointBaionetteRoute(String routeCourante) {
		ecrireRapport("######################################");
		ecrireRapport("TRAITEMENT DE LA ROUTE " + routeCourante);
		LocalisantPr prSuivant = null;
		LocalisantPr prCourant = null;

		//Recuperation de liste des PR (contenu attributaire)
		Vector<String> vecPrs = GestionPr.getPr(routeCourante);
		DistanceInfo d = new DistanceInfo();
		boolean fini = false;
		LocalisantPr prFinSectionPrecedente = null;
		if (! GLS.estVide(vecPrs)) {
			// The first element is taken as the smallest PR and becomes the first section's start;
			// prSuivant keeps the last, largest one as the stop bound.
			prSuivant = new LocalisantPr(vecPrs.firstElement()); //Le plus petit
			prCourant = prSuivant;
			prSuivant = new LocalisantPr(vecPrs.lastElement());  //Le plus grand
		} else {
			ecrireRapport("LA ROUTE NE CONTIENT AUCUN PR");
			fini = true;
		}
		nomRouteCourante = routeCourante;
		boolean ajt = true;
		int iSection = 1;
		while (! fini) {
			// Set before anything is reported, so CSV rows of this pass carry the right section
			// number.
			iSectionCourante = iSection;
			ajt = true;
			ecrireRapport(">---------------------------------");
			iSection++;
			ecrireRapport("> SECTION N°" + (iSection-1));
			try {
				carto.initialiseLocalisationCourante();
				// Localises starting from prCourant, which is passed as both bounds.
				carto.localisationPR(prCourant, prCourant, routeCourante);
			} catch (Exception e1) {
				log.error("ERREUR DE LOCALISATION ", e1);
				ecrireRapport("ERREUR DE LOCALISATION AU PR " + prCourant);
				ecrireRapportErreurCSV(null, "SECTION ERREUR - IMPOSSIBLE DE LOCALISATION AU PR " + prCourant.getEntitePr().toString(true, false));
				ajt = false;
				fini = true;
			}
			if (ajt) {
				//2 - Verification des PR : nbPr > 1, si pr max <> pr min => alerte sinon erreur, pas de troncon = erreur
				try {
					verifierSectionRouteCourante(rapport);
				} catch (Exception e) {
					ajt = false;
					log.error(e);
					ecrireRapport(e.getMessage());
					ecrireRapportErreurCSV(e.getMessage());
					fini = true;
				}
			}
			if (ajt) {
				try {
					//3- Verification du premier PR de la section car est-t-il baionette
					verificationPrDebut(carto.getLocalisationCourante(false),prFinSectionPrecedente);
				} catch (Exception e) {
					log.error("ERREUR VERIFICATION PR DEBUT", e);
					ecrireRapport("ERREUR VERIFICATION PR DEBUT " + e.getMessage());
				}
				//4- recuperer le PR max de la section
				prFinSectionPrecedente = carto.getTri().getPrMax();
				//Recuperation du prochain PR en entree de section suivant - Recuperation dans la liste des PR
				int numProchainPr = recherchePremierPrSectionSuivante(prFinSectionPrecedente.getPr(), vecPrs);
				// S'il existe un pr suivant, il est +grand, 
				//si pr suivant == pr de fin de section alors plus besoin de calcul
				if ((! prFinSectionPrecedente.equals(prSuivant)) && (numProchainPr <= prSuivant.getPr())) {
					//5- recuperer la distance jusqu'au PR suivant
					GeoPositionnement gp = Recherche.getPositionAtPR(carto.getTri(), prFinSectionPrecedente);
					d = GestionPr.getDistanceInterPrSuivant(carto.getTri(), gp, prFinSectionPrecedente);
					// With a distance of 850 to the next PR, the abscissa becomes 851; this value
					// is what the next verificationPrDebut compares a PB against.
					prFinSectionPrecedente.getEntitePr().setAbscisse(d.getDistance() + 1);//Pour le mettre entre les deux points
					//6- appliquer le nouveau PR sur le vecPrs
					prCourant = new LocalisantPr(numProchainPr, 0L);
					//7- reboucler
					//Verification que le PR n'est pas deja integre
					try {
						// The next PR already belongs to the current section, so localising from
						// it would repeat the section; the route stops.
						if (carto.getLocalisationCourante(false).getTri().aPr(prCourant)) {
							ecrireRapport("LE PR DE LA SECTION SUIVANTE EST DEJA PRESENT DANS LE TRI " + prCourant);
							//Remonter l'information dans le rapport CSV
							ecrireRapportErreurCSV("VERIFIER LE PR " + prCourant + " IL N'EST PAS CORRECTEMENT PLACE");
							fini = true;
							ajt = false;
						}
					} catch (Exception e) {
						ecrireRapport("LE PROCESSUS VA S'ARRETER - CAUSE ERREUR LOCALISATION ");
					}
				} else { //Sinon OK (prMax == prMin ou prSuivant <= prMin
					fini = true;
				}
			}
			else
				ecrireRapport("LE PROCESSUS VA S'ARRETER - CAUSE ERREUR LOCALISATION ");
		} //Fin WHILE
	}

	
	/**
	 * Steps the number up until it appears in vecPrs or passes the last element, which is taken as
	 * the largest. With PRs {1,2,5,6}, 2 gives 5 and 6 gives 7; a result above the last PR makes
	 * the caller stop. vecPrs must not be empty.
	 */
	protected int recherchePremierPrSectionSuivante(int numPrSectionPrecedente, Vector<String> vecPrs) {
		boolean fini = false;
		while (! fini) {
			if (GLS.estDansLaListe(vecPrs, GLS.getString(++numPrSectionPrecedente)) || (GLS.getInt(vecPrs.lastElement()) < (numPrSectionPrecedente)))
				fini = true;
			
		}
		return numPrSectionPrecedente;
	}
	
	/**
	 * Counts the point, then adds the PR to the tronçon.
	 */
	protected void ecrirePointBaionnette(InfoTroncon t, LocalisantPr pr) {
		this.nbPointBaionnette++;
		t.ajouterPr(pr);
	}

	/**
	 * Manual run on a single route; generationPointBaionetteRoute is called directly, so no reset,
	 * counter totals or carto change flag are applied.
	 */
	public static void main(String... args) {
		try {
			Referentiel gen = new Referentiel("e:/carto/", "carte_test", "e:/carto/carte_test/", true);
			// Statics are changed before processing because every instance reads them.
			Referentiel.DISTANCE_MAX_REPOSITIONNEMENT_PR_0 = 2000;
			LocalisationInfo.margeRechercheRoute = 1000;
			LocalisationInfo.zoneUTM = 20;
			String[] couches = {"D180"};
			gen.generationPointBaionetteRoute(couches[0]);
			gen.fermerRapport();
		} catch (Exception e) {
			log.error("ERREUR GENERATION POINT BAIONNETTE", e);
			e.printStackTrace();
		}
   }
	
}
