/*
 * Writes a .prj project file for the map folder cheminParametres + nomCarto + "/carto/".
 * genererFichierProjet lists the .ctr and .don files and goes on only if both counts are equal and
 * non-zero and each .ctr base name matches a .don base name. It then deletes any existing project
 * file and writes a header, the comma-separated .don and .ctr lists and a "route," index line.
 * Each failure is logged at debug level or printed, and ends the run without throwing.
 */
package gls.outils.ui.carto;

import gls.outils.fichier.MonFichier;

import java.io.File;
import java.io.FilenameFilter;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Objet permettant de générer un fichier projet avec son contenu
 */
public class GenerateurFichierProjet implements ConstantesCarto {

	private static final Logger LOG = Logger.getLogger(GenerateurFichierProjet.class);

	/**
	 * The empty prefix accepts every name; the extension test ignores case, so ".CTR" matches too.
	 */
	private final FiltreCarto filtreCartoCTR = new FiltreCarto("", ".ctr");

	private final FiltreCarto filtreCartoDON = new FiltreCarto("", ".don");

	private String cheminParametres;

	private String nomCarto;

	/**
	 * Constructeur de la classe GenerateurFichierProjet
	 * 
	 * @param cheminParametres
	 *            String
	 * @param nomCarto
	 *            String
	 */
	public GenerateurFichierProjet(String cheminParametres, String nomCarto) {
		super();
		this.cheminParametres = cheminParametres;
		this.nomCarto = nomCarto;
	}

	class FiltreCarto implements FilenameFilter {

		private String filtreDebutFichier;

		private String filtreExtensionFichier;

		public FiltreCarto(String filtreDebutFichier, String filtreExtensionFichier) {
			super();
			this.filtreDebutFichier = filtreDebutFichier;
			this.filtreExtensionFichier = filtreExtensionFichier.toLowerCase();
		}

		@Override
		public boolean accept(File dir, String name) {

			return (name.startsWith(filtreDebutFichier) && name.toLowerCase().endsWith(filtreExtensionFichier));
		}
	}

	/**
	 * Methode qui renvoie un nom de fichier sans son extension
	 * 
	 * @param nomFichier
	 *            String
	 */
	private String getNomFichierSansExtension(String nomFichier) {
		// Drops the last four characters, which fits dotted three-letter extensions: "route1.ctr"
		// gives "route1". A name shorter than four characters throws
		// StringIndexOutOfBoundsException.
		return nomFichier.substring(0, nomFichier.length() - 4);
	}

	/**
	 * Renvoie VRAI s'il existe un fichier DON Correspondant au fichier contour
	 * en paramètres
	 * 
	 * @param listDonFichier
	 *            File[]
	 * @param ctrFichier
	 *            File
	 * @return boolean
	 */
	private boolean aUnFichierDON(File[] listDonFichier, File ctrFichier) {

		String ctrNom = getNomFichierSansExtension(ctrFichier.getName());

		boolean trouve = false;
		boolean dejaParcouru = false;
		String don = null;

		int numero = 0;
		// An empty list marks the search as done up front, so the loop never indexes into it.
		if (listDonFichier.length == 0) {
			dejaParcouru = true;
		}

		// A linear search that stops at the first equal base name or after the last entry: ctr "a"
		// against don names ["b","a"] matches on the second pass.
		while (!trouve && !dejaParcouru) {
			don = getNomFichierSansExtension(listDonFichier[numero].getName());
			System.out.println("+--> Fichier CTR " + ctrNom + " -- Fichier DON Courant - " + don);
			trouve = ctrNom.equals(don);
			numero++;
			if (numero == listDonFichier.length) {
				dejaParcouru = true;
			}
		}

		return trouve;
	}

	/**
	 * Methode générant le fichier projet
	 * Recherche les fichiers DON et CTR pour vérifier leur correspondance
	 */
	public void genererFichierProjet() {

		// Parts are joined with no separator added, so cheminParametres is expected to end with
		// one: "/data/" and "ville" give "/data/ville/carto/".
		final String cheminDossierCarto = cheminParametres.concat(nomCarto).concat(REPERTOIRE_CARTO);

		try {
			LOG.debug("+ Creation fichier projet " + cheminDossierCarto + " -- " + GregorianCalendar.getInstance().getTime().toString() + "\r");
		} catch (Exception e) {
			System.out.println("#--> ERREUR ECRITURE FICHIER");
			return;
		}

		File dossierCarto = null;

		try {
			dossierCarto = new File(cheminDossierCarto);
		} catch (Exception e) {
			try {
				LOG.debug("# ERREUR OUVERTURE DOSSIER CARTO PROJET # " + e.toString() + "\r");
			} catch (Exception e1) {
				return;
			}
			return;
		}

		// A path that does not exist also ends here, since isDirectory is false for it.
		if (!dossierCarto.isDirectory()) {
			try {
				LOG.debug("# LE CHEMIN SPECIFIE NE DESIGNE PAS UN DOSSIER # " + cheminDossierCarto + "\r");
			} catch (Exception e) {
			}
			return;
		}

		MonFichier fichier = null;

		try {
			// listFiles returns null on an I/O error; the exception that follows when .length is
			// read is caught by the outer handler and logged.
			File[] fichierCtr = dossierCarto.listFiles(filtreCartoCTR);
			int nbFichierCtr = fichierCtr.length;

			File[] fichierDon = dossierCarto.listFiles(filtreCartoDON);
			int nbFichierDon = fichierDon.length;
			System.out.println("! Nombre de fichiers carto -- DON = " + nbFichierDon + " -- CTR = " + nbFichierCtr);
			LOG.debug("! Nombre de fichiers carto -- DON = " + nbFichierDon + " -- CTR = " + nbFichierCtr + "\r");
			// Equal counts together with the per-file check below pair the files one to one,
			// because names within one folder are distinct.
			if (nbFichierCtr != nbFichierDon || nbFichierDon == 0) {
				try {
					LOG.debug("# LE NOMBRE DE FICHIER DON N'EST PAS LE MEME QUE CELUI DES CTR # " + cheminDossierCarto + " --- CTR " + nbFichierCtr + " --- DON " + nbFichierDon + "\r");
				} catch (Exception e) {
				}
				return;
			}

			for (int i = 0; i < nbFichierCtr; i++) {
				if (!aUnFichierDON(fichierDon, fichierCtr[i])) {
					try {
						LOG.debug("# ERREUR LE FICHIER CONTOUR " + fichierCtr[i].getName() + " N'A PAS DE FICHIER DON" + "\r");
					} catch (Exception e) {
					}
					return;
				}
			}

			// tout est ok le fichier projet peut être généré
			final String chemin = cheminParametres + nomCarto + REPERTOIRE_CARTO + nomCarto + ".prj";
			LOG.debug("# VERIFICATION DON CTR OK ! " + nomCarto);
			System.out.println("+--> ECRITURE DU FICHIER PROJET");
			try {
				// Any existing project file is removed before it is opened for writing.
				if (MonFichier.existe(chemin)) {
					MonFichier.supprimer(chemin);
				}
			} catch (Exception e) {
				System.out.println("#--> ERREUR SUPPRESSION FICHIER");
				return;
			}
			fichier = new MonFichier(chemin, MonFichier.ECRITURE);
			fichier.ecrire("atlasprj" + "\r");
			fichier.ecrire(cheminParametres + nomCarto + REPERTOIRE_CARTO + "\r");
			fichier.ecrire(nomCarto + "\r");
			fichier.ecrire("\r"); // Ligne vide
			int i = 0;
			String ligneDon = "";
			String ligneCtr = "";

			// All names except the last get a trailing comma, and the last is added after the loop
			// using the final i. With a.don and b.don the lines read "a.don,b.don" and
			// "a.ctr,b.ctr". The .ctr list reuses the .don base names, which the pairing check has
			// shown to be the same set.
			for (i = 0; i < nbFichierDon - 1; i++) {
				String nom = getNomFichierSansExtension(fichierDon[i].getName());
				ligneDon += nom + ".don,";
				ligneCtr += nom + ".ctr,";
			}

			String nom = getNomFichierSansExtension(fichierDon[i].getName());
			ligneDon += nom + ".don";
			ligneCtr += nom + ".ctr";

			fichier.ecrire(ligneDon + "\r");
			fichier.ecrire("" + "\r"); // Ligne vide
			fichier.ecrire(ligneCtr + "\r");
			fichier.ecrire("" + "\r"); // Ligne vide
			fichier.ecrire("route,");
			// Writes one "i,i,0" triple per file, numbered from 1: with three files the line is
			// "route,1,1,0,2,2,0,3,3,0".
			for (i = 1; i < nbFichierDon; i++) {
				fichier.ecrire(i + "," + i + ",0,");
			}
			fichier.ecrire(i + "," + i + ",0");
		} catch (Exception e) {
			try {
				LOG.debug("# ERREUR LISTAGE FICHIERS # " + e.toString() + "\r");
			} catch (Exception e1) {
				return;
			}
			return;
		}

		try {
			LOG.debug("+ Fin du traitement du fichier projet -- " + GregorianCalendar.getInstance().getTime().toString() + "\r");
		} catch (Exception e) {
			System.out.println("#--> ERREUR ECRITURE FICHIER");
		}

		// Fermer le fichier
		try {
			// Reached only after every write has succeeded, because each failure branch above
			// returns first.
			fichier.fermer();
		} catch (Exception e) {
			System.out.println("#--> ERREUR FERMETURE FICHIERS");
		}

	}

}
