package gls.carto.mapinfo;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;
import gls.outils.fichier.MonFichier;

import java.util.HashMap;

/**
 * Un fichier MID possede au minimum : <br>
 *
 * <pre>
 * une ligne décrivant l'entete des champs ex :"columns 3" 
 * $nombre de ligne de descrpition du fichier du fichier " : : 3 par exemple ici
 * </pre>
 *
 * <pre>
 * description des champs (par exemple):
 * 	-RAC
 * 	-type de la racine
 * 	-longueur du nom de la racine
 * </pre>
 *
 * <pre>
 * L'emplacement de la cle indique le 0
 * </pre>
 *
 */

public class FichierKeyMID extends FichierCSV implements ConstantesMapInfo {

	private HashMap<String, Object> tableGeometrie = new HashMap<>();

	private MonFichier fichierMif;

	private boolean fichierMifOk = false;

	public FichierKeyMID(String cheminFichier) {
		this(cheminFichier, DELIMITEUR_CHAMP_MID);
	}

	public FichierKeyMID(String cheminFichier, char delimiteurChamp) {
		this(cheminFichier, delimiteurChamp, 0);
	}

	/**
	 * @say on cree juste une instance de type
	 * @param cheminFichier
	 * @param delimiteurChamp
	 * @param indiceChampCle
	 */

	public FichierKeyMID(String cheminFichier, char delimiteurChamp, int indiceChampCle) {
		super(cheminFichier, delimiteurChamp, indiceChampCle);
	}

	public FichierKeyMID() throws Exception {
		this(DELIMITEUR_CHAMP_MID);
	}

	public FichierKeyMID(char delimiteurChamp) throws Exception {
		this(Fichier.choixFichier(EXTENSION_MID), delimiteurChamp, 0);
	}

	/**
	 * le fichier MID indique le nombre de colonne par un 'columns nombre'<br>
	 * test si une la ligne indique le nombre de colonne dans le fichier<br>
	 * @say on pourrait faire avec une exp reg
	 *
	 * @param ligne
	 * @return boolean
	 */

	public boolean estLigneNombreColonne(String ligne) {
		boolean estLigneNombreColonne = false;
		if (!GLS.estVide(ligne)) {
			estLigneNombreColonne = ligne.toLowerCase().startsWith(ENTETE_CHAMPS_MIF.toLowerCase());
		}
		return estLigneNombreColonne;
	}

	/**
	 * test si la ligne indique le debut des donnees ('data')<br>
	 * @say on pourrait faire avec exp reg
	 *
	 * @param ligne
	 * @return
	 */

	public boolean estLigneDebutDonnees(String ligne) {
		boolean estLigneDebutDonnees = false;
		if (!GLS.estVide(ligne)) {
			estLigneDebutDonnees = ligne.toLowerCase().startsWith(ENTETE_DEBUT_DONNEES.toLowerCase());
		}
		return estLigneDebutDonnees;
	}

	/**
	 * @say on pourrait faire avec exp reg
	 *
	 * @param ligne
	 * @return
	 */

	public String getNomColonne(String ligne) {
		String nomChamps = "";
		final String trimLigne = ligne.trim();
		if (!GLS.estVide(trimLigne)) {
			// The name is the text before the first space, so a line without a space makes indexOf
			// return -1 and substring throw.
			nomChamps = trimLigne.substring(0, trimLigne.indexOf(SEPARATEUR_COLONNE));
		}
		return nomChamps;
	}

	/**
	 * le fichier MID precise comment est represente le separateur dans le mid
	 * (MIF 7)
	 *
	 * @say == startwith
	 *
	 * @param ligne
	 * @return
	 */

	public boolean estLigneSeparateur(String ligne) {
		if (ligne.startsWith(ENTETE_CHAMPS_SEPARATEUR)) {
			return true;
		}
		return false;
	}

	/**
	 * mise a jour du separateur
	 *
	 * @say si c'est une exception le separateur titre Delimiter n'existe pas
	 *
	 * @param ligneSeparateur
	 */

	protected void miseAJourSeparateur(String ligneSeparateur) {
		try {
			// Takes the text after "Delimiter ", strips quotes and keeps its first character; e.g.
			// Delimiter "," gives ','.
			SEPARATEUR = ligneSeparateur.substring(ENTETE_CHAMPS_SEPARATEUR.length()).replaceAll("\"", "");
			separateur = SEPARATEUR.charAt(0);
		} catch (Exception e) {
			SEPARATEUR = DELIMITEUR_CHAMP_MIF;
			separateur = DELIMITEUR_CHAMP_MID;

		}
	}

	/**
	 * on lit le nom et le nombre de champ en entete
	 *
	 * @say si probleme de chemin le fichier est null verifier par fichiermif.isready()
	 *
	 * @throws Exception
	 */
	@Override
	public void initialiser() throws Exception {

		final String cheminFichierMif = Fichier.changerExtension(chemin, EXTENSION_MIF);
		fichierMif = new MonFichier(cheminFichierMif, MonFichier.LECTURE);
		String ligne;
		// When the MIF cannot be opened, fichierMifOk stays false and rows are loaded without
		// geometry.
		if (fichierMif.isReady()) {
			boolean ligneNombreColonne, ligneDebutDonnees;
			String nomColonne;

			do {
				try {
					ligne = fichierMif.lire();
					// The Delimiter line must come before Columns, since this loop stops at the
					// Columns line.
					if (estLigneSeparateur(ligne)) {
						miseAJourSeparateur(ligne);
					}
					ligneNombreColonne = estLigneNombreColonne(ligne);
				} catch (Exception e) {
					throw e;
				}

			} while (fichierMif.isReady() && !ligneNombreColonne);// on cherche le header

			/*
			 * recuperation du nombre de champ en tete
			 */

			if (ligneNombreColonne) {
				// e.g. "Columns 3" yields 3, then exactly three following lines are read as field
				// names.
				nbChamps = GLS.getInt(ligne.substring(ENTETE_CHAMPS_MIF.length()));
			} else {
				nbChamps = -1;
			}

			if (nbChamps != -1) {
				champs = new String[nbChamps];
				int i = 0;
				// If the file ends early, the remaining entries of champs stay null.
				while (i < nbChamps) {
					if (fichierMif.isReady()) {
						ligne = fichierMif.lire();
						nomColonne = getNomColonne(ligne);
						champs[i] = nomColonne;
					}
					i++;
				}
			}

			/*
			 * recherche du début des données contenu dans le fichier mif
			 */

			do {
				final String ligneDonnees = fichierMif.lire();
				ligneDebutDonnees = estLigneDebutDonnees(ligneDonnees);
			} while (fichierMif.isReady() && !ligneDebutDonnees);

			// True only when a Data line was found; later geometry reads depend on the reader
			// sitting just past it.
			fichierMifOk = ligneDebutDonnees;
		} else {
			fichierMifOk = false;
		}
	}

	@Override
	public boolean estValeursValide(String[] liste) {
		return true;
	}

	@Override
	public void ajouter(String[] liste) {
		super.ajouter(liste);
		if (fichierMifOk) {
			// Geometries are read in file order, so the n-th MID row is paired with the n-th
			// geometry after Data.
			ajouterProchaineGeometrie(liste[indiceChampCle]);
		}
	}

	public static boolean estGeometrieVide(String[] geometrieOnly) {
		// Only the first line is checked, so a polyline array counts as empty only if its first
		// line contains "none".
		return GLS.estVide(geometrieOnly) || estGeometrieVide(geometrieOnly[0]);
	}

	public static boolean estGeometrieVide(String geometrie) {
		// Any occurrence of "none" anywhere in the text counts as empty, not just at the start.
		return GLS.estVide(geometrie) || geometrie.indexOf(DEBUT_LIGNE_GEOMETRIQUE_VIDE) != -1;
	}

	protected boolean estLignePonctuelle(String ligne) {
		// Matching is case-insensitive because the line is lowercased against the lowercase
		// prefixes.
		return ligne.toLowerCase().startsWith(DEBUT_LIGNE_POINT);
	}

	protected boolean estLigneLineaire(String ligne) {
		return ligne.toLowerCase().startsWith(DEBUT_LIGNE_LINEAIRE);
	}

	protected boolean estLigneGeometriqueVide(String ligne) {
		return ligne.toLowerCase().startsWith(DEBUT_LIGNE_GEOMETRIQUE_VIDE);
	}

	protected boolean estLigneGeometrique(String ligne) {
		return !GLS.estVide(ligne) && (estLignePonctuelle(ligne) || estLigneLineaire(ligne) || estLigneGeometriqueVide(ligne));
	}

	/**
	 * Le point est decrit par : <br>
	 * 'point coordonneeX coordonneeY'<br>
	 * @say on aurait pu tester le nombre d'args d'autres erreur entre DELIMITEUR_COORDONNEES_MIF
	 * et le split plus tard pour l'initialisation GeoPoint
	 *
	 * @incomment le premier mot a lire est point , le deuxieme est la valeur en x et le troisieme
	 *            une valeur en y
	 *
	 * @say needs breaking in three
	 *
	 * @return
	 */

	protected GeoPoint getObjetPoint(String ligne) {
		// Assumes the line starts with the six characters "point "; wrong coordinate counts give
		// null.
		final String[] coordonnees = ligne.substring(6).split(DELIMITEUR_COORDONNEES_MIF);
		return (coordonnees != null && coordonnees.length == 2) ? new GeoPoint(coordonnees[0], coordonnees[1]) : null;
	}

	private int getNbSommet(String ligne) throws Exception {
		if (GLS.estVide(ligne) || !ligne.toLowerCase().startsWith(DEBUT_LIGNE_LINEAIRE)) {
			throw new Exception("ERREUR LE NOMBRE DE LIGNE EST INCORRECTE");
		}
		// e.g. "pline 4" yields 4 vertices to read on the following lines.
		return GLS.getInt(ligne.substring(DEBUT_LIGNE_LINEAIRE.length()).trim());
	}

	/**
	 * recuperation GeoPoints<br>
	 * @say break down into three
	 *
	 * @return
	 */

	protected GeoPoints getObjetLigne(String ligne) {
		final int nbSommet;
		GeoPoints listePoints = null;
		// A malformed header returns null instead of an empty GeoPoints.
		try {
			nbSommet = getNbSommet(ligne);
			listePoints = new GeoPoints();
		} catch (Exception e) {
			return listePoints;
		}

		for (int i = 0; i < nbSommet; i++) {
			String nouvelleLigne = "";
			String[] coordonnees = null;
			// Read errors leave coordonnees null and that vertex is skipped, so fewer points than
			// announced may be returned.
			try {
				nouvelleLigne = fichierMif.lire();
				coordonnees = nouvelleLigne.split(DELIMITEUR_COORDONNEES_MIF);
			} catch (Exception e) {
			}
			if (coordonnees != null && coordonnees.length == 2) {
				listePoints.ajouter(new GeoPoint(coordonnees[0], coordonnees[1]));
			}
		}
		return listePoints;
	}

	public Object getGeometrie(String cle) throws Exception {
		// A missing key and a key stored with a null geometry both raise the same error.
		Object geometrie = tableGeometrie.containsKey(cle) ? tableGeometrie.get(cle) : null;
		if (geometrie == null) {
			throw new Exception("ERREUR LA GEOMETRIE EST NULLE");
		}
		return geometrie;
	}

	public GeoPoint getPoint(String cle) throws Exception {
		final Object geometrie = getGeometrie(cle);
		if (!(geometrie instanceof GeoPoint)) {
			throw new Exception("ERREUR CETTE GEOMETRIE N'EST PAS DE TYPE POINT");
		}
		return (GeoPoint) geometrie;
	}

	public GeoPoints getLigne(String cle) throws Exception {
		final Object geometrie = getGeometrie(cle);
		if (!(geometrie instanceof GeoPoints)) {
			throw new Exception("ERREUR CETTE GEOMETRIE N'EST PAS DE TYPE LIGNE");
		}
		return (GeoPoints) geometrie;
	}

	public String getPointMif(String cle) {
		String pointMif;
		try {
			pointMif = getPointMif(getPoint(cle));
		} catch (Exception e) {
			// Any lookup or type failure yields "none" so the output stays valid MIF.
			pointMif = DEBUT_LIGNE_GEOMETRIQUE_VIDE;
		}
		return pointMif;
	}

	public String[] getObjetMif(Object geometriePrecise) {
		String[] objetMif;
		if (geometriePrecise == null) {
			objetMif = LIGNE_GEOMETRIQUE_VIDE;
		} else if (geometriePrecise instanceof GeoPoint) {
			objetMif = new String[] { getPointMif((GeoPoint) geometriePrecise) };
		} else if (geometriePrecise instanceof GeoPoints) {
			objetMif = getPointsMif((GeoPoints) geometriePrecise);
		} else {// ni un point ni un tableau de point;
			objetMif = LIGNE_GEOMETRIQUE_VIDE;
		}
		return objetMif;
	}

	public String getPointMif(GeoPoint point) {
		String valeur = DEBUT_LIGNE_GEOMETRIQUE_VIDE;
		if (point != null && !point.isNull()) {
			valeur = DEBUT_LIGNE_POINT + point.getX() + DELIMITEUR_COORDONNEES_MIF + point.getY();
		}
		return valeur;
	}

	public String[] getPointsMif(GeoPoints points) {
		String[] li;
		if (!GLS.estVide(points)) {
			// One header line plus one per vertex; e.g. three points give four lines, the first
			// "Pline 3".
			li = new String[points.size() + 1];
			int indice = 0;
			li[indice] = ENTETE_DEBUT_LIGNE_LINEAIRE + GLS.getString(points.size());
			indice++;
			for (int i = 0; i < points.size(); i++, indice++) {
				li[indice] = points.get(i).getX() + DELIMITEUR_COORDONNEES_MIF + points.get(i).getY();
			}
		} else {
			li = LIGNE_GEOMETRIQUE_VIDE;
		}
		return li;
	}

	/**
	 * on recherche la ligne qui precede le valeur geometrique et corrspond a cle dans le mb
	 *
	 * @say plus de points/points boucles
	 *
	 * @param cle
	 */

	protected void ajouterProchaineGeometrie(String cle) {
		boolean doitStop = false;
		// Stops at the first geometric line; a "none" line stores null for the key.
		while (fichierMif.isReady() && !doitStop) {
			String ligneMap;
			try {
				ligneMap = fichierMif.lire();
				if (estLigneGeometrique(ligneMap)) {
					doitStop = true;
					// Read errors are logged and the loop continues, so one bad line does not stop
					// loading.
					tableGeometrie.put(cle, getObjetGeometrie(ligneMap));
				}
			} catch (Exception e) {
				GLS.getLogs().error("ERREUR INTEGRATION GEOMETRIE ", e);
			}
		}
	}

	public Object getProchaineGeometrie() {
		Object o = null;
		// Returns null when the MIF header was not validated or the file is exhausted.
		if (fichierMifOk) {
			boolean doitStop = false;
			while (fichierMif.isReady() && !doitStop) {
				String ligneMap;
				try {
					ligneMap = fichierMif.lire();
					if (estLigneGeometrique(ligneMap)) {
						doitStop = true;
						o = getObjetGeometrie(ligneMap);
					}
				} catch (Exception e) {
					GLS.getLogs().error("ERREUR INTEGRATION GEOMETRIE ", e);
				}
			}
		}
		return o;
	}

	protected Object getObjetGeometrie(String ligne) {
		Object o = null;
		if (estLignePonctuelle(ligne)) {
			o = getObjetPoint(ligne);
		} else if (estLigneLineaire(ligne)) {
			o = getObjetLigne(ligne);
		}
		return o;
	}

	/**
	 * on doit fermer les flux
	 *
	 * @say *akward simillarity with fermer
	 *
	 * @throws Exception
	 */
	@Override
	public void charger() throws Exception {
		super.charger();
		// The MIF reader is closed only when the header was valid.
		if (fichierMifOk && fichierMif != null) {
			fichierMif.fermer();
		}
	}

	/**
	 * for tests
	 *
	 * @param args
	 */
	public static void main(String... args) {
		final FichierKeyMID k;
		try {
			k = new FichierKeyMID();
			k.initialiser();
			k.charger();
			k.getPointMif("991461592");
		} catch (Exception E) {
		}
	}
}
