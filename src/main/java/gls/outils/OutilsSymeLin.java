/*
 * Static helpers for layers (couches) kept as a pair of a data file (.don) and a contour file
 * (.ctr). The helpers add entities and themes to a FichierProjet and list its contours by
 * geometry-type character. They also empty, check, save and load the file pairs, fill blank names
 * in four fixed layers, and wrap a file-backed pair in a styled CoucheUUniverselle. File-backed
 * pairs are read through FichierDonFichierString and FichierContFichierString; otherwise
 * FichierDonMemoire and FichierContMemoire are built, and only that memory kind is ever written
 * back to disk. The single instance is created on the first call to instanceOf and reused after
 * that.
 */
package gls.outils;

import symelin.Cartes;
import symelin.CartesG2;
import symelin.CoucheUUniverselle;
import symelin.Enregistrement;
import symelin.FichierCont;
import symelin.FichierContFichierString;
import symelin.FichierContMemoire;
import symelin.FichierDon;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.FichierProjet;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.LiensCD;

import gls.outils.fichier.Fichier;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class OutilsSymeLin
		implements ConstantesOutilsSymeLin {

	private static OutilsSymeLin instance = null;

	private static final Logger log = Logger.getLogger(OutilsSymeLin.class);
	private Cartes carte;

	private OutilsSymeLin() {
	}

	public static OutilsSymeLin instanceOf() {
		if (instance == null)
			instance = new OutilsSymeLin();
		return instance;
	}

	public static void ajoutObjetCouche(final ICouche uneCouche, final String[] valeurs, final float[][] coords)
			throws Exception {
		// The new entity id is the contour's current entity count plus one, and the same number is
		// passed as its label string; the first and second rows of coords are passed as the two
		// coordinate arrays.
		int k = uneCouche.getCont().getNbent() + 1;
		uneCouche.ajouteEntite(k, valeurs, String.valueOf(k), coords[0], coords[1]);
	}

	public static String getNomCoucheFichierCont(final IFichierCont ficCont) {
		String nomFichierCont = ficCont.getNomFichier();
		// With no file name, the contour's own name is used. Otherwise the path up to the last '/'
		// and the extension from the last '.' are cut away, so "data/Routes.ctr" gives "routes";
		// the name must contain a '.' after that '/' or substring throws.
		if (nomFichierCont == null)
			return ficCont.getNom();
		return nomFichierCont.substring(nomFichierCont.lastIndexOf("/") + 1, nomFichierCont.lastIndexOf("."))
				.toLowerCase();
	}

	public static void ajoutTheme(final FichierProjet projet, final String nom) throws Exception {
		// An index of -1 is resolved by the four-argument overload.
		ajoutTheme(projet, -1, nom);
	}

	public static void ajoutTheme(final FichierProjet projet, final int index, final String nom) throws Exception {
		ajoutTheme(projet, index, nom, OutilsSymeLin.NOMS_CHAMPS_DEFAUT, OutilsSymeLin.LIBELLES_CHAMPS_DEFAUT,
				OutilsSymeLin.TYPES_CHAMPS_DEFAUT, OutilsSymeLin.TAILLES_CHAMPS_DEFAUT);
	}

	public static void ajoutTheme(final FichierProjet projet, final int index, final String nom,
			final String[] champsNom, final String[] champsTitre, final char[] champsType, final int[] champsOrdre)
			throws Exception {
		final FichierDonMemoire unFicDon = new FichierDonMemoire(nom, nom, champsNom, champsTitre, champsType,
				champsOrdre);
		// The contour is always created with geometry type 'l', the character that
		// getCouchesLineaires selects, whatever fields were given.
		final FichierContMemoire unFicCont = new FichierContMemoire(nom, nom, 'l', 4);
		// -1 becomes getNbthem() - 1 before the pair is handed to the project.
		projet.ajouterTheme(index == -1 ? projet.getNbthem() - 1 : index, unFicDon, unFicCont);
	}

	public static HashMap<Integer, String> getCouchesPonctuelles(final FichierProjet fichierProjet) {
		return getCouchesTypes(fichierProjet, 'p');
	}

	public static HashMap<Integer, String> getCouchesLineaires(final FichierProjet fichierProjet) {
		return getCouchesTypes(fichierProjet, 'l');
	}

	public static HashMap<Integer, String> getCouchesSurfaciques(final FichierProjet fichierProjet) {
		return getCouchesTypes(fichierProjet, 's');
	}

	/**
	 * Keys are contour positions in the project and values come from getNomCoucheFichierCont; only
	 * contours whose getType equals the character are kept, so no match gives an empty map.
	 */
	public static HashMap<Integer, String> getCouchesTypes(final FichierProjet fichierProjet, final char typeGeometrie) {
		final HashMap<Integer, String> resultat = new HashMap<Integer, String>();
		final int nombreCouches = fichierProjet.getNbcont();
		for (int i = 0; i < nombreCouches; i++)
			if (fichierProjet.getFichierCont(i).getType() == typeGeometrie)
				resultat.put(i, getNomCoucheFichierCont(fichierProjet.getFichierCont(i)));
		return resultat;
	}

	public static void supprimerEntitesCouche(final Cartes cartes, final String nomCouche) {
		supprimerEntitesCouche(cartes.getCouche(nomCouche));
	}

	/**
	 * A null layer is ignored. Entities are removed from the highest index down to 0, so a removal
	 * never shifts a position still to be visited; a failure is logged and the loop goes on to the
	 * next index.
	 */
	public static void supprimerEntitesCouche(final ICouche maCoucheEnCoursModif) {
		if (maCoucheEnCoursModif != null)
			for (int i = maCoucheEnCoursModif.getDon().getNbval() - 1; i >= 0; i--)
				try {
					maCoucheEnCoursModif.supprimeEntite(i);
				} catch (final Exception e) {
					log.error("# ERREUR SUPPRESSION ENTITES #", e);
				}
	}

	/**
	 * The result becomes false at the first name whose file pair is incomplete, and the loop stops
	 * there; the list is only walked when GLS.estVide reports it as not empty.
	 */
	public static boolean verificationExistanceCouches(final String cheminRepertoire, final Vector<String> vNomsCouches) {
		boolean retourner = true;
		if (!GLS.estVide(vNomsCouches))
			for (final String nomCouche : vNomsCouches)
				if (!verificationExistanceCouche(cheminRepertoire, nomCouche)) {
					retourner = false;
					break;
				}
		return retourner;
	}

	public static boolean verificationExistanceCouche(final String cheminRepertoire, final String nomCouche) {
		boolean retourner = true;
		// Both files must exist in the directory, named after the layer with the .don and .ctr
		// extensions, or the result is false.
		final String chemenDon = Fichier.completerChemin(cheminRepertoire).concat(nomCouche).concat(".don");
		final String chemenCont = Fichier.completerChemin(cheminRepertoire).concat(nomCouche).concat(".ctr");
		if (!Fichier.existe(chemenDon) || !Fichier.existe(chemenCont))
			retourner = false;
		return retourner;
	}

	public static boolean estCoucheMemoire(final ICouche maCouche) {
		return maCouche.getDon() instanceof FichierDonMemoire && maCouche.getCont() instanceof FichierContMemoire;
	}

	/**
	 * Nothing happens when c is null, the layer is missing or it is not memory-backed. Old files
	 * are deleted first, then each file is written in its own try, so a failed .don write is
	 * logged and the .ctr write is still attempted.
	 */
	public static void sauvegardeCouche(final CartesG2 c, final String path, final String nomCouche) {
		if (c != null) {
			final ICouche maCouche = c.getCouche(nomCouche);
			if (maCouche != null && OutilsSymeLin.estCoucheMemoire(maCouche)) {
				final String chemenDon = Fichier.completerChemin(path).concat(nomCouche).concat(".don");
				final String chemenCont = Fichier.completerChemin(path).concat(nomCouche).concat(".ctr");
				Fichier.effacerFichier(chemenDon);
				Fichier.effacerFichier(chemenCont);
				try {
					maCouche.getDon().toFile(chemenDon);
				} catch (final Exception e1) {
					log.error("ERREUR SAUVEGARDE COUCHE VH DON - " + chemenDon, e1);
				}
				try {
					maCouche.getCont().toFile(chemenCont);
				} catch (final Exception e1) {
					log.error("ERREUR SAUVEGARDE COUCHE VH CTR - " + chemenCont, e1);
				}
			}
		}
	}

	/**
	 * When c is non-null, nomCouches must not be null; each name is saved independently.
	 */
	public static void sauvegardeCouche(final CartesG2 c, final String path, final Vector<String> nomCouches) {
		if (c != null)
			for (final String nomCouche : nomCouches)
				OutilsSymeLin.sauvegardeCouche(c, path, nomCouche);
	}

	public static boolean fichiersCartoExiste(final String cheminRep, final String nom) {
		final String chemenDon = Fichier.completerChemin(cheminRep).concat(nom).concat(".don");
		final String chemenCont = Fichier.completerChemin(cheminRep).concat(nom).concat(".ctr");
		return Fichier.existe(chemenDon) && Fichier.existe(chemenCont);
	}

	/**
	 * Both files must exist or an exception is thrown; the same contour object is passed as the
	 * second and third LiensCD argument.
	 */
	public static LiensCD getCouche(final String cheminRep, final String nomCouche) throws Exception {
		LiensCD liensCD;
		if (fichiersCartoExiste(cheminRep, nomCouche)) {
			final String chemin = Fichier.completerChemin(cheminRep) + nomCouche;
			final FichierDon unDon = new FichierDonFichierString(chemin + ".don");
			final FichierCont unCont = new FichierContFichierString(chemin + ".ctr");
			OutilsSymeLin.log.info("Cr\u00e9ation de la couche VH par fichier - " + chemin + " effectu\u00e9e avec succ\u00e8s");
			liensCD = new LiensCD(unDon, unCont, unCont);
		} else
			throw new Exception("ERREUR CREATION COUCHE");
		return liensCD;
	}

	/**
	 * Record field 1 is filled only where GLS.estVide reports it as empty, with "VC", the layer
	 * name's last character, "_" and a counter. The counter is shared by all four layers, so if
	 * class4 had two blank records, the first blank in class5 gets "VC5_3". Each record is changed
	 * in place and then written back with modifieEnreg, and missing layers are skipped.
	 */
	public static void genererIdgfRoutesSansNom(final CartesG2 cartes) {
		final String[] tabLibelleCouche = { "class4", "class5", "class6", "class7" };
		int idgf = 1;
		for (int i = 0; i < tabLibelleCouche.length; i++) {
			final String coucheCourante = tabLibelleCouche[i];
			final ICouche coucheEnCours = cartes.getCouche(coucheCourante);
			log.debug(" " + coucheCourante);
			if (coucheEnCours != null) {
				final int champsIDGF = 1;
				for (final Enregistrement enregCache : coucheEnCours.getDon().getAllEnreg()) {
					if (GLS.estVide(enregCache.getValeur(champsIDGF))) {
						final String valeurAjout = "VC" + coucheCourante.charAt(coucheCourante.length() - 1) + "_"
								+ idgf;
						log.debug("CHANGEMENT NOM " + valeurAjout);
						enregCache.getValeurs()[champsIDGF] = valeurAjout;
						coucheEnCours.getDon().modifieEnreg(enregCache);
						idgf++;
					}
				}
			}
		}
	}

	public static void chargerCouche(final FichierProjet unProjet, final String cheminRep, final String nomCouche,
			final String[] champsNom, final String[] champsTitre, final char[] champsType, final int[] champsOrdre,
			final char typeGeometrie) throws Exception {
		FichierDon unDon;
		FichierCont unCont;
		try {
			// The files are read when both exist; otherwise an empty memory layer is made from the
			// given fields and geometry type, and 10 is passed as its contour capacity argument.
			if (OutilsSymeLin.fichiersCartoExiste(cheminRep, nomCouche)) {

				final String chemin = Fichier.completerChemin(cheminRep) + nomCouche;
				unDon = new FichierDonFichierString(chemin + ".don");
				unCont = new FichierContFichierString(chemin + ".ctr");

				OutilsSymeLin.log.info("Cr\u00e9ation de la couche VH par fichier - " + chemin + " effectu\u00e9e avec succ\u00e8s");
			} else {
				unDon = new FichierDonMemoire(nomCouche, nomCouche, champsNom, champsTitre, champsType, champsOrdre);

				unCont = new FichierContMemoire(nomCouche, nomCouche, typeGeometrie, 10);
			}
			unProjet.ajouterTheme(nomCouche, unDon, unCont);
		} catch (final Exception e) {
			OutilsSymeLin.log.error("ERREUR CHARGEMENT COUCHE " + nomCouche, e);
		}
	}


	public static CoucheUUniverselle getCoucheParFichier(final String cheminRepCouche, final String nomCouche,
			final Color[] couleurTrait, final Color[] couleursRemplissage, final String[] valeursChampsAffectation,
			final int[] tailleTraits, final String[] typeTraits, final String[] tailleStyle) throws Exception {
		// The layer comes from getCouche, so a missing file throws here. The styling arrays are
		// passed through unchanged, and the remaining arguments are fixed, including the 1f to
		// Float.MAX_VALUE pair, a plain Arial 24 font and black.
		final CoucheUUniverselle couche = new CoucheUUniverselle(getCouche(cheminRepCouche, nomCouche), 1, nomCouche,
				1f, Float.MAX_VALUE, valeursChampsAffectation, couleurTrait, couleursRemplissage, tailleTraits,
				tailleStyle, typeTraits, 0, 0, -1, 0, 3, new Font("Arial", Font.PLAIN, 24), Color.black);
		return couche;
	}

}
