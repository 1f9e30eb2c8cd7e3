package gls.localisation;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;

import java.util.Vector;

/**
 * Wraps one road section record together with the layer that holds its geometry and data. The
 * record fields read here are: 0 the section id, 1 the name, 2 and 3 the start and end ids, 4 the
 * length, 6 and 7 the PR list and its abscissas, 8 and 9 the ALERTC list and its abscissas, 10 DF
 * and 11 the type. A non-null valeurs array overrides the record for every field read, so edits
 * stay local until they are persisted.
 */
public class InfoTroncon {

	private GeoPoint pointDebut, pointFin;

	/**
	 * When true, coordinates come back in reverse order, and abscissas read with inversion are
	 * measured from the other end.
	 */
	private boolean inverse;

	private String DF, type, idgdfDeb, idgdfFin, idgdf;

	private String[] valeurs = null;

	/**
	 * Default for the getters without a flag. It is only ever true here, so those getters apply
	 * the reversal whenever inverse is set.
	 */
	private boolean appliquerInversion = true;
	
	private ICouche couche;

	private Enregistrement troncon;

	public InfoTroncon() {
	}

	public InfoTroncon(Enregistrement troncon) {
        this.troncon = troncon;
    }

    public InfoTroncon(Enregistrement troncon, ICouche couche) {
        this.couche = couche;
        this.troncon = troncon;

        // With no layer, the end points are not computed, but the field values are still read from
        // the record.
        if (troncon != null) {
            if (couche != null) {
                // recherche des points de passages d'un troncon de route
                float[] x = couche.getCont().getX(troncon.getNum());
                float[] y = couche.getCont().getY(troncon.getNum());

                // et récupère le point de départ et d'arrivee du troncon
                pointDebut = new GeoPoint(x[0], y[0]);
                pointFin = new GeoPoint(x[x.length - 1], y[y.length - 1]);
            }

            // If one read fails, the reads after it are skipped and those fields keep their
            // previous values. valeurs is still taken from the record.
            try {
                DF = troncon.getValeur(LocalisationInfo.CHAMP_SENS_ROUTE);
                type = troncon.getValeur(LocalisationInfo.CHAMP_TYPE_ROUTE);
                idgdfDeb = troncon.getValeur(LocalisationInfo.CHAMP_IDGDFDEB_ROUTE);
                idgdfFin = troncon.getValeur(LocalisationInfo.CHAMP_IDGDFFIN_ROUTE);
                idgdf = troncon.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE);
            } catch (Exception ex) {
                // Les champs peuvent manquer : l'erreur est ignoree et les
                // valeurs non lues restent inchangees.
            }
            // From here on, getValeur reads this array instead of the record.
            valeurs = troncon.getValeurs();

        } else {
            DF = null;
            type = null;
            idgdfDeb = null;
            idgdfFin = null;
            idgdf = null;
            valeurs = null;
        }
    }


	public InfoTroncon(InfoTroncon troncon) {
		set(troncon);
	}

	/**
	 * Same loading as the two-argument constructor, except that a failing field read is not caught
	 * here and reaches the caller.
	 */
	public void set(Enregistrement troncon, ICouche couche) {
		this.couche = couche;
		this.troncon = troncon;

		if (troncon != null) {
			if (couche != null) {
				// recherche des points de passages d'un troncon de route
				float[] x = couche.getCont().getX(troncon.getNum());
				float[] y = couche.getCont().getY(troncon.getNum());
	
				// et récupère le point de départ et d'arrivee du troncon
				pointDebut = new GeoPoint(x[0], y[0]);
				pointFin = new GeoPoint(x[x.length - 1], y[y.length - 1]);
			}

            DF = troncon.getValeur(LocalisationInfo.CHAMP_SENS_ROUTE);
            type = troncon.getValeur(LocalisationInfo.CHAMP_TYPE_ROUTE);
            idgdfDeb = troncon.getValeur(LocalisationInfo.CHAMP_IDGDFDEB_ROUTE);
            idgdfFin = troncon.getValeur(LocalisationInfo.CHAMP_IDGDFFIN_ROUTE);
			idgdf = troncon.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE);
            valeurs = troncon.getValeurs();
		} else {
            DF = null;
			type = null;
			idgdfDeb = null;
			idgdfFin = null;
			idgdf = null;
			valeurs = null;
		}
	}

	/**
	 * Copies the other section's references, not copies of the objects, so both instances share
	 * the same record, layer and values array.
	 */
	public void set(InfoTroncon troncon) {
		pointDebut = troncon.getPointDebut();
		pointFin = troncon.getPointFin();
		DF = troncon.getDF();
		type = troncon.getType();
		idgdfDeb = troncon.getIdgdfDeb();
		idgdfFin = troncon.getIdgdfFin();
		idgdf = troncon.getIdgdf();
		this.troncon = troncon.getTroncon();
		inverse = troncon.estInverse();
		couche = troncon.getCouche();
		valeurs = troncon.getValeurs();
	}

	/**
	 * Like set(InfoTroncon), but installs the given values array as the local override.
	 */
	public void set(InfoTroncon troncon, String[] valeurs) {
		pointDebut = troncon.getPointDebut();
		pointFin = troncon.getPointFin();
		DF = troncon.getDF();
		type = troncon.getType();
		idgdfDeb = troncon.getIdgdfDeb();
		idgdfFin = troncon.getIdgdfFin();
		idgdf = troncon.getIdgdf();
		this.troncon = troncon.getTroncon();
		inverse = troncon.estInverse();
		couche = troncon.getCouche();
		this.valeurs = valeurs;
	}

	/**
	 * Valid indices run from 0 to getNbPoints() - 1, in the current direction. An uninitialised
	 * section, where getX is null, fails here with a NullPointerException rather than the message
	 * below.
	 */
	public GeoPoint getPoint(int indice) throws Exception {
		float[] x = getX();
		if (indice < 0 || x.length <= 0 || indice >= x.length)
			throw new Exception("ERREUR L'INDICE N'EST PAS CORRECT");

		// getY is expected to have the same length as getX, since only getX was bounds-checked.
		float[] y = getY();
		return new GeoPoint(x[indice], y[indice]);
	}

	/**
	 * RECUPERE L'ENSEMBLE DES COORDONNEES DU TRONCON
	 * 
	 * @return UN VECTEUR DE COORDONNEES
	 */
	public GeoPoints getPoints() {
		GeoPoints points = new GeoPoints();
		final float[] x = getX();
		final float[] y = getY();

		// getNbPoints() is evaluated on every pass, which re-reads the coordinates each time.
		for (int i = 0; i < getNbPoints(); i++)
			points.ajouter(new GeoPoint(x[i], y[i]));

		return points;
	}

	/**
	 * RECUPERE LES COORDONNEES COMPRISES ENTRE LE DEBUT ET LA FIN
	 * 
	 * @param debut
	 *            L'INDICE DE DEBUT
	 * @param fin
	 *            L'INDICE DE FIN
	 * @return LES POINTS ENTRE LE DEBUT ET LA FIN
	 * @throws Exception
	 */
	public GeoPoints getPoints(int debut, int fin) throws Exception {
		GeoPoints points = new GeoPoints();

		// Both bounds are inclusive. For example, debut 2 and fin 4 give three points. If debut is
		// greater than fin, the result is empty.
		while (debut <= fin) {
			points.ajouter(this.getPoint(debut));
			debut++;
		}

		return points;
	}

	/**
	 * RECUPERE LE NOMBRE DE COORDONNES DU TRONCON
	 * 
	 * @return LE NOMBRE DE COORDONNEES
	 */
	public int getNbPoints() {
		// Throws a NullPointerException when no layer or record is attached, because getX then
		// returns null.
		return getX().length;
	}

	/**
	 * RECUPERE LE PREMIER POINT DU TRONCON
	 * 
	 * @return LES COORDONNEES DU PREMIER POINT
	 */
	public GeoPoint getPremierPoint() {
		GeoPoint geoPoint;

		// Returns null for an empty or uninitialised section instead of propagating the error.
		try {
			geoPoint = this.getPoint(0);
		} catch (Exception e) {
			geoPoint = null;
		}

		return geoPoint;
	}

	/**
	 * RECUPERE LE DERNIER POINT DU TRONCON
	 * 
	 * @return LES COORDONNEES DU DERNIER POINT
	 */
	public GeoPoint getDernierPoint() {
		GeoPoint geoPoint;

		try {
			// With zero points the index is -1, which getPoint rejects, so the result is null.
			geoPoint = this.getPoint(getNbPoints() - 1);
		} catch (Exception e) {
			geoPoint = null;
		}

		return geoPoint;
	}

	/**
	 * RECUPERE LES ABSCISSES DU TRONCON
	 * 
	 * @return UN TABLEAU D'ABSCISSES
	 */
	public float[] getX() {
		ICouche objCouche = couche;

		// Si l'objet couche est non-null et que le champ de positionnement est
		// non-null
		if (objCouche != null && troncon != null) {
			// Each call fetches the coordinates from the layer and, when reversed, builds a new
			// reversed array.
			boolean estInverse = inverse;

			IFichierCont cont = objCouche.getCont();

			// Si le positionnement est inverse, alors les appels au cont
			// retourneront les abscisses inversees
			if (estInverse)
				return inverserCoordonnees(cont.getX(troncon.getNum()));
			else
				return cont.getX(troncon.getNum());
		}

		// Si le positionnement n'existe pas alors l'objet n'est pas initialise
		// et on renvoie null
		else
			return null;
	}

	/**
	 * RECUPERE LES COORDONNEES DU TRONCON
	 * 
	 * @return UN TABLEAU D'ORDONNEES
	 */
	public float[] getY() {
		ICouche objCouche = couche;

		// Si l'objet couche est non-null et que le champ de positionnement est
		// non-null
		if (objCouche != null && troncon != null) {
			boolean estInverse = inverse;

			IFichierCont cont = objCouche.getCont();

			// Si le positionnement est inverse, alors les appels au cont
			// retourneront les ordonnees inversees
			if (estInverse)
				return inverserCoordonnees(cont.getY(troncon.getNum()));
			else
				return cont.getY(troncon.getNum());
		}

		// Si le positionnement n'existe pas alors l'objet n'est pas initialise
		// et on renvoie null
		else
			return null;
	}

	/**
	 * RECUPERE LA VALEUR D'UN CHAMP EXTERNE
	 * 
	 * @param indiceChamp
	 *            L'INDICE DU CHAMP EXTERNE VOULU
	 * @return LA VALEUR CORRESPONDANT A LA POSITION INDICEVALEUR DU CHAMP
	 *         EXTERNE
	 */
	public String getValeur(int indiceChamp) {
		Enregistrement posTroncon = troncon;

		// Si le positionnement est un objet non-null, alors on recupere la
		// valeur passee en parametre du champ externe
		if (posTroncon != null)
			return valeurs == null ? posTroncon.getValeur(indiceChamp) : valeurs[indiceChamp];

		// Sinon, on retourne une chaine vide
		else
			return "";
	}

	/**
	 * RECUPERE L'ENSEMBLE DES VALEURS DU TRONCON
	 * 
	 * @return UN TABLEAU DE VALEURS
	 */
	public String[] getValeurs() {
		Enregistrement posTroncon = troncon;

		if (posTroncon != null)
			return valeurs == null ? posTroncon.getValeurs() : valeurs;

		else
			return null;
	}

	/**
	 * RECUPERE LE NUMERO DU TRONCON
	 * 
	 * @return LE NUMERO DU TRONCON
	 */
	public int getNum() {
		// -1 marks a section with no record.
		if (troncon != null)
			return troncon.getNum();

		else
			return -1;
	}

	/**
	 * INVERSE LE DEBUT AVEC LA FIN
	 */
	public void inverserPoints() {
		// Swaps only the cached end points. It does not change inverse or the order returned by
		// getX and getY.
		GeoPoint pt = pointDebut;
		pointDebut = pointFin;
		pointFin = pt;
	}

	/**
	 * DONNE LE SENS DE CIRCULATION DES POINTS DU TRONCON
	 * 
	 * @param sens
	 *            SPECIFIE SI LE TRONCON DOIT ETRE EN SENS INVERSE
	 */
	public void setInverse(boolean sens) {
		inverse = sens;
	}

	/**
	 * DONNE LE SENS DE CIRCULATION DES POINTS DU TRONCON EN FONCTION DE LA
	 * VALEUR DF
	 */
	public void setInverse() {
		// A DF value of "2" marks the section as reversed. DF must be non-null here, or this
		// throws a NullPointerException.
		inverse = DF.equals("2");
	}

	/**
	 * RENVOIE SI LE TRONCON EST EN SENS INVERSE
	 * 
	 * @return LE SENS DU TRONCON
	 */
	public boolean estInverse() {
		return inverse;
	}

	/**
	 * RECUPERE LA COUCHE A LAQUELLE APPARTIENT LE TRONCON
	 * 
	 * @return LA COUCHE DU TRONCON
	 */
	public ICouche getCouche() {
		return couche;
	}

	/**
	 * These two accessors require a layer, otherwise they throw a NullPointerException.
	 */
	public IFichierDon getDon() {
		return couche.getDon();
	}

	public IFichierCont getCont() {
		return couche.getCont();
	}

	/**
	 * RECUPERE L'ENREGISTREMENT CORRESPONDANT AU TRONCON
	 * 
	 * @return L'ENREGISTREMENT DU TRONCON
	 */
	public Enregistrement getTroncon() {
		return troncon;
	}

	/**
	 * RECUPERE LE POINT DE DEPART DU TRONCON
	 * 
	 * @return LES COORDONNEES DU POINT DE DEPART
	 */
	public GeoPoint getPointDebut() {
		return pointDebut;
	}

	/**
	 * RECUPERE LE POINT DE FIN DU TRONCON
	 * 
	 * @return LES COORDONNEES DU POINT DE FIN
	 */
	public GeoPoint getPointFin() {
		return pointFin;
	}

	/**
	 * LA MODIFICATION DU POINT DE DEPART DU TRONCON
	 * 
	 * @param point
	 *            LES COORDONNEES DU NOUVEAU POINT DE DEPART
	 */
	public void setPointDebut(GeoPoint point) {
		this.pointDebut = point;
	}

	/**
	 * LA MODIFICATION DU POINT DE FIN DU TRONCON
	 * 
	 * @param point
	 *            LES COORDONNEES DU NOUVEAU POINT DE FIN
	 */
	public void setPointFin(GeoPoint point) {
		this.pointFin = point;
	}

	/**
	 * MODIFICATION DE LA VALEUR DE PARCOURS DANS UN DEUX SENS
	 * 
	 * @param DF
	 *            LA VALEUR DU PARCOURS DANS UN DEUX SENS
	 */
	public void setDF(String DF) {
		this.DF = DF;
	}

	/**
	 * MODIFICATION DU TYPE DU TRONCON
	 * 
	 * @param type
	 *            LE TYPE DU TRONCON
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * MODIFICATION DE L'IDENTIFIANT DE DEBUT
	 * 
	 * @param idgdf
	 *            LE NOUVEL IDENTIFIANT POUR LE DEBUT
	 */
	public void setIdgdfDeb(String idgdf) {
		this.idgdfDeb = idgdf;
	}

	/**
	 * MODIFICATION DE L'IDENTIFIANT DE FIN
	 * 
	 * @param idgdf
	 *            LE NOUVEL IDENTIFIANT POUR LA FIN
	 */
	public void setIdgdfFin(String idgdf) {
		this.idgdfFin = idgdf;
	}

	/**
	 * RECUPERE LA VALEUR DE PARCOURS DANS DEUX SENS
	 * 
	 * @return LA VALEUR DE PARCOURS DANS DEUX SENS
	 */
	public String getDF() {
		return DF;
	}

	/**
	 * RECUPERE LE TYPE DU TRONCON
	 * 
	 * @return LA VALEUR DU TYPE DU TRONCON
	 */
	public String getType() {
		return type;
	}

	/**
	 * RECUPERE L'IDENTIFIANT DU TRONCON DE DEBUT
	 * 
	 * @return LA VALEUR DE L'IDENTIFIANT DU TRONCON DE DEBUT
	 */
	public String getIdgdfDeb() {
		return idgdfDeb;
	}

	/**
	 * RECUPERE L'IDENTIFIANT DU TRONCON DE FIN
	 * 
	 * @return LA VALEUR DE L'IDENTIFIANT DU TRONCON DE FIN
	 */
	public String getIdgdfFin() {
		return idgdfFin;
	}

	/**
	 * MODIFICATION DE L'IDENTIFIANT DU TRONCON
	 * 
	 * @param idgdf
	 *            UN IDGDF
	 */
	public void setIdgdf(String idgdf) {
		this.idgdf = idgdf;
	}

	/**
	 * RECUPERE L'IDENTIFIANT DU TRONCON
	 * 
	 * @return L'IDENTIFIANT DU TRONCON
	 */
	public String getIdgdf() {
		return idgdf;
	}

	/**
	 * RECUPERE LA LONGUEUR DU TRONCON
	 * 
	 * @return LA LONGUEUR DU TRONCON, -1 SI ERREUR
	 */
	public int getLongueur() {
		try {
			// Field 4 holds the length as an integer string. A missing or non-numeric value logs
			// an error and yields -1, and callers treat -1 as "unknown".
			return Integer.parseInt(getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE));

		} catch (Exception ex) {
			LocalisationInfo.ecrireLog("#--> ERREUR LONGUEUR TRONCON DISTANCE DOUBLE SENS");
			return -1;
		}
	}

	public int getDepartementAtDistance(double distance) {
		// Works out the department from the map point at the given distance along the section.
		return Recherche.getDepartementAtPoint(Geometry.rechercherPointDistance(this, distance));
	}

	public boolean estDepartementProche(LocalisantPr pr, double distance) {
		return Recherche.estDepartementProche(pr, Geometry.rechercherPointDistance(this, distance));
	}

	/**
	 * APPLIQUE LE CHANGEMENT DE L'INFORMATION TRONCON
	 * 
	 * @param liste
	 *            NOUVELLES INFORMATIONS POUR LE TRONCON
	 */
	public void modifier(String[] liste) {
		// Whether the change is written back to the layer follows the global
		// LocalisationInfo.appliquerChangementFinRoute setting.
		modifier(liste, LocalisationInfo.appliquerChangementFinRoute);
	}

	/**
	 * APPLIQUE LE CHANGEMENT DE L'INFORMATION TRONCON
	 * 
	 * @param liste
	 *            NOUVELLES INFORMATIONS POUR LE TRONCON
	 * @param persister
	 *            SPECIFIE SI L'ON DOIT ENREGISTRER LE CHANGEMENT DANS LA
	 *            COUCHE
	 */
	public void modifier(String[] liste, boolean persister) {
		// Si la couche, la liste de valeurs et le troncon existent
		if (couche != null && liste != null && troncon != null) {
			// Replaces the local values in every case. The layer is written only when persister is
			// true. Nothing happens if the layer, list or record is missing.
			valeurs = liste;

			// Si le changement doit etre enregistre
			if (persister)
				couche.getDon().modifieEnreg(troncon.getNum(), valeurs);
		}
	}

	public void ajouterAlertc(LocalisantAlertc alertc) {
		if (alertc != null && !alertc.estVide()) {

			String listeAlertc = "";
			String distancesAlertc = "";
			// Reads without inversion, so the stored abscissas are rewritten unchanged rather than
			// flipped.
			Vector<LocalisantAlertc> points = getAlertc(false);
			LocalisantAlertc p;

			for (int i = 0; i < points.size(); i++) {
				p = points.get(i);

				// Any existing entry equal to the new one is dropped, so adding the same
				// localisant again replaces it. The new entry always goes last.
				if (!p.equals(alertc)) {
					listeAlertc = listeAlertc.concat(String.valueOf(p.getEntiteAlertc().getLocalisant())).concat(";");
					distancesAlertc = distancesAlertc.concat(String.valueOf(p.getDistanceAlertc())).concat(";");
				}
			}

			// The last item gets no trailing ";". For example, existing A at 0 plus new B at 120
			// give "A;B" and "0;120".
			listeAlertc = listeAlertc.concat(String.valueOf(alertc.getEntiteAlertc().getLocalisant()));
			distancesAlertc = distancesAlertc.concat(String.valueOf(alertc.getDistanceAlertc()));
			// valeurs must already be set, for example by loading from a record, or this throws a
			// NullPointerException.
			valeurs[8] = listeAlertc;
			valeurs[9] = distancesAlertc;

			LocalisationInfo.ecrireLog("AJOUT ALERTC " + listeAlertc + " -- " + distancesAlertc);

			modifier(valeurs);
		}
	}

	public void ajouterPr(LocalisantPr pr) {
		if (pr != null && !pr.estVide()) {

			String listePR = "";
			String distancesPR = "";
			// Uses stored abscissas so that a reversed section does not write flipped values.
			Vector<LocalisantPr> listeLocalisantsPr = getPR(false);
			LocalisantPr p;

			for (int i = 0; i < listeLocalisantsPr.size(); i++) {
				p = listeLocalisantsPr.get(i);

				if (!p.equals(pr)) {
					listePR = listePR.concat(String.valueOf(p.getEntitePr().toString(true))).concat(";");
					distancesPR = distancesPR.concat(String.valueOf(p.getDistancePr())).concat(";");
				}
			}

			listePR = listePR.concat(String.valueOf(pr.getEntitePr().toString(true)));
			distancesPR = distancesPR.concat(String.valueOf(pr.getDistancePr()));

			valeurs[6] = listePR;
			valeurs[7] = distancesPR;

			LocalisationInfo.ecrireLog("AJOUT PR " + listePR + " -- " + distancesPR);

			modifier(valeurs);
		}
	}

	// Info dont l'abscisse varie de 0 à la longueur de la BD

	public int getAbscisseMinimum() {
		// On a reversed section, the start of travel is at the far end of the stored abscissas.
		if (inverse)
			return getLongueur();
		else
			return 0;
	}

	public int getAbscisseMaximum() {
		return getLongueur();
	}

	public void deplacerAlertc(LocalisantAlertc alertc, InfoTroncon newInfoTroncon) {
		if (alertc != null && newInfoTroncon != null) {
			// Removes the localisant first, then adds it to the target. If both are the same
			// section, the localisant ends up in that one section only.
			supprimerAlertc(alertc);
			newInfoTroncon.ajouterAlertc(alertc);
		}
	}

	public void deplacerPr(LocalisantPr pr, InfoTroncon newInfoTroncon) {
		if (pr != null && newInfoTroncon != null) {
			supprimerPr(pr);
			newInfoTroncon.ajouterPr(pr);
		}
	}

	public void supprimerPr(LocalisantPr pr) {
		if (pr != null && !pr.estVide()) {
			Vector<LocalisantPr> points = getPR(false);
			points.removeElement(pr);
			LocalisantPr p;

			// Walks backwards so that removing items does not skip the next one. This drops every
			// remaining equal entry.
			for (int i = points.size() -1; i >= 0; i--) {
			    p = points.get(i);
			    if (p.equals(pr)) {
			        points.remove(i);
			    }
			}
			
			String listePR = "";
			String distancesPR = "";

			// Every item except the last gets a trailing ";". The last one is added below without
			// it. An empty list gives two empty strings.
			for (int i = 0; i < points.size() - 1; i++) {
				p = points.get(i);

				listePR = listePR.concat(String.valueOf(p.getEntitePr().toString(true))).concat(";");
				distancesPR = distancesPR.concat(String.valueOf(p.getDistancePr())).concat(";");
			}

			if (!GLS.estVide(points)) {
				p = points.lastElement();

				listePR = listePR.concat(String.valueOf(p.getEntitePr().toString(true)));
				distancesPR = distancesPR.concat(String.valueOf(p.getDistancePr()));
			}

			valeurs[6] = listePR;
			valeurs[7] = distancesPR;

			// This log line says "AJOUT" even though the entry is being removed.
			LocalisationInfo.ecrireLog("AJOUT PR " + listePR + " -- " + distancesPR);

			modifier(valeurs);
		}
	}

	public void supprimerAlertc(LocalisantAlertc alertc) {
		if (alertc != null) {
			Vector<LocalisantAlertc> points = getAlertc(false);
			LocalisantAlertc p;

			// On enleve le point de la liste
			for (int i = points.size() - 1; i >= 0; i--) {
				p = points.get(i);

				if (p.equals(alertc))
					points.remove(i);
			}

			String listeAlertc = "";
			String distancesAlertc = "";

			// Pour chaque localisant alertc
			for (int i = 0; i < points.size() - 1; i++) {
				p = points.get(i);

				// A localisant whose entity or distance cannot be read is left out of the rebuilt
				// strings instead of aborting.
				try {
					listeAlertc = listeAlertc.concat(String.valueOf(p.getEntiteAlertc().getLocalisant())).concat(";");
					distancesAlertc = distancesAlertc.concat(String.valueOf(p.getDistanceAlertc())).concat(";");
				} catch (Exception ex) {
				}
			}

			if (!GLS.estVide(points)) {
				p = points.get(points.size() - 1);

				try {
					listeAlertc = listeAlertc.concat(String.valueOf(p.getEntiteAlertc().getLocalisant()));
					distancesAlertc = distancesAlertc.concat(String.valueOf(p.getDistanceAlertc()));

				} catch (Exception ex) {
				}
			}

			// Enfin, on applique les modifications
			valeurs[8] = listeAlertc;
			valeurs[9] = distancesAlertc;

			LocalisationInfo.ecrireLog("SUPPRIME ALERTC " + listeAlertc + " -- " + distancesAlertc);

			modifier(valeurs);
		}
	}

	/**
	 * APPLIQUE LES MODIFICATIONS
	 */
	public void appliquerModifications() {
		// Si la liste des valeurs est un objet non-null
		if (valeurs != null) {
			// Writes the current values unconditionally. A layer and a record are required
			// whenever valeurs is non-null.
			couche.getDon().modifieEnreg(troncon.getNum(), valeurs);
		}
	}

	public String getNom() {
		if (troncon != null)
			return getValeur(LocalisationInfo.CHAMP_NOM_ROUTE);
		else
			return null;
	}

	public Vector getReferentiels(int indice) {
		return LocalisationInfo.recupDonneesLocalisation(getValeur(indice));
	}

	// Abcisses remplit à partir de info troncon

	public Vector getAbscissesReferentiel(int indice) {
		return getAbscissesReferentiel(indice, appliquerInversion);
	}

	/**
	 * Parses the ";" list in field indice. When reversed and inversion is requested, each abscissa
	 * becomes length minus the stored value. For example, with length 500 a stored 120 becomes
	 * 380. Values must be integer strings, and an unknown length (-1) leaves them unchanged.
	 */
	public Vector getAbscissesReferentiel(int indice, boolean forcerInversion) {
		Vector vect = LocalisationInfo.recupDonneesLocalisation(getValeur(indice));

		if (forcerInversion && inverse) {
			if (vect.size() > 0) {
				int longueur = getLongueur();

				// Les abscisses sont recalculees depuis l'autre extremite
				if (longueur != -1)
					for (int i = 0; i < vect.size(); i++) {
						String d = String.valueOf(longueur - Integer.parseInt((String)vect.get(i)));
						vect.setElementAt(d, i);
					}
			}
		}

		return vect;
	}

	/**
	 * RECUPERE LE POINT CORRESPONDANT AU LOCALISANT EN PARAMETRE
	 * 
	 * @param localisant
	 *            LE LOCALISANT ALERTC
	 * @return LE POINT SUR LA CARTE
	 */
	public GeoPositionnement getPositionnement(LocalisantAlertc localisant) {
		GeoPositionnement pos = getPositionnement(localisant.getDistanceAlertc());

		if (pos != null)
			pos.setObjet(localisant);

		return pos;
	}

	/**
	 * RECUPERE LE POINT CORRESPONDANT AU LOCALISANT EN PARAMETRE
	 * 
	 * @param localisant
	 *            LE LOCALISANT PR
	 * @return LE POINT SUR LA CARTE
	 */
	public GeoPositionnement getPositionnement(LocalisantPr localisant) {
		GeoPositionnement pos = getPositionnement(localisant.getDistancePr());

		if (pos != null)
			pos.setObjet(localisant);

		return pos;
	}

	/**
	 * RECUPERE LE POINT CORRESPONDANT A LA DISTANCE EN PARAMETRE
	 * 
	 * @param distance
	 *            LA DISTANCE DU POINT
	 * @return LE POINT SUR LA CARTE
	 */
	public GeoPositionnement getPositionnement(long distance) {
		LocalisationInfo.ecrireLog("+--> Distance " + distance);

		// Returns null with no record, or when LocalisationInfo.estNulle considers the distance
		// null.
		if (troncon != null && !LocalisationInfo.estNulle(distance))
			return new GeoPositionnement(this, distance);
		else
			return null;
	}

	/**
	 * INDIQUE SI IL EXISTE UN LOCALISANT PR SUR LE TRONCON
	 * 
	 * @return TRUE SI IL EXISTE AU MOINS UN LOCALISANT PR, FALSE SINON
	 */
	public boolean estPR() {
		if (troncon != null)
			return !(getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK).equals(""));
		else
			return false;
	}

	/**
	 * RECUPERE LA LISTE CONTENANT LES ENTITES PR DU TRONCON
	 * 
	 * @return L'ENSEMBLE DES LOCALISANT CONTENUES SUR LE TRONCON
	 */
	public Vector<LocalisantPr> getPR() {
		return getPR(appliquerInversion);
	}

	public Vector<LocalisantPr> getPR(boolean forcerInversion) {
		Vector localisants = getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);
		Vector<LocalisantPr> listePR = new Vector<LocalisantPr>();
		Vector abscisses = getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK, forcerInversion);

		// Names and abscissas are paired by position. If their counts differ, the mismatch is
		// logged and an empty list is returned.
		if (localisants.size() == abscisses.size()) {
			for (int i = 0; i < localisants.size(); i++)
				listePR.add(new LocalisantPr((String)localisants.get(i), (String)abscisses.get(i)));
		} else
			GLS.getLogs().error(
					"### ERREUR INFO LOCALISATION PR # CAUSE " + localisants.size() + " <> " + abscisses.size() + " # IDGDF " + getIdgdf() + " # PR "
							+ getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK) + " # ABSCISSES " + getValeur(LocalisationInfo.CHAMP_DISTANCE_PRPK));

		return listePR;
	}

	/**
	 * RECUPERE UN LOCALISANT PR PARMI UN ENSEMBLE DE LOCALISANT CONTENUS SUR LE
	 * TRONCON
	 * 
	 * @param id
	 *            L'IDENTIFIANT VOULU DANS LE TABLEAU DE LOCALISANT
	 * @return LA LOCALISANT CORRESPONDANT A L'IDENTIFIANT PASSE EN PARAMETRE
	 */
	public LocalisantPr getPR(int id) {
		Vector<LocalisantPr> listePR = getPR();
		LocalisantPr pr;

		// An id out of range gives null instead of an exception.
		if (id < listePR.size() && id >= 0)
			pr = listePR.get(id);
		else
			pr = null;

		return pr;
	}

	/**
	 * RECUPERE LE POSITIONNEMENT D'UN LOCALISANT PR CONTENU SUR LE TRONCON
	 * 
	 * @param pr
	 *            LE LOCALISANT PR RECHERCHE
	 * @return LE POSITIONNEMENT DU LOCALISANT TROUVE, NULL SINON
	 */
	public GeoPositionnement getPositionnementPR(LocalisantPr pr) {
		return getPositionnementPR(pr, true);
	}

	/**
	 * RECUPERE LE POSITIONNEMENT D'UN LOCALISANT PR CONTENU SUR LE TRONCON
	 * 
	 * @param pr
	 *            LE LOCALISANT PR RECHERCHE
	 * @return LE POSITIONNEMENT DU LOCALISANT TROUVE, NULL SINON
	 */
	public GeoPositionnement getPositionnementPR(LocalisantPr pr, boolean inclureDepartement) {
		LocalisantPr localisantPr = getPR(pr, inclureDepartement);
		GeoPositionnement positionnement;

		if (localisantPr != null)
			positionnement = getPositionnement(localisantPr);
		else
			positionnement = null;

		return positionnement;
	}

	public LocalisantPr getPrMin() {
		return getPrMin(null, -1, Long.MAX_VALUE);
	}

	// Plus petit PR
	public LocalisantPr getPrMin(LocalisantPr pr) {
		return getPrMin(pr, -1, Long.MAX_VALUE);
	}

	// Successeur du PR le plus proche
	public LocalisantPr getPrMin(long minimum) {
		return getPrMin(null, minimum, Long.MAX_VALUE);
	}

	public LocalisantPr getPrMin(long minimum, long maximum) {
		return getPrMin(null, minimum, maximum);
	}

	/**
	 * Keeps the smallest abscissa in [minimum, maximum), excluding any PR equal to prExclu. With
	 * the default minimum of -1, abscissa 0 is included. On ties, the first one listed wins.
	 */
	public LocalisantPr getPrMin(LocalisantPr prExclu, long minimum, long maximum) {
		LocalisantPr prPlusPt = null;

		if (estPR()) {
			Vector<LocalisantPr> listePR = getPR();

			long abscissePr, abscissePrPlusPt = Long.MAX_VALUE;
			LocalisantPr pr;

			for (int i = 0; i < listePR.size(); i++) {
				pr = listePR.get(i);
				abscissePr = pr.getDistancePr();

				if (abscissePr >= minimum && abscissePr < maximum)
					if (!pr.equals(prExclu, pr.estAbscisseNegatif()) && abscissePr < abscissePrPlusPt) {
						abscissePrPlusPt = pr.getDistancePr();
						prPlusPt = pr;
					}
			}
		}

		return prPlusPt;
	}

	public LocalisantPr getPrMax() {
		return getPrMax(null, -1, Long.MAX_VALUE);
	}

	// PR le plus proche sous le maximum
	public LocalisantPr getPrMax(long maximum) {
		return getPrMax(null, -1, maximum);
	}

	public LocalisantPr getPrMax(long minimum, long maximum) {
		return getPrMax(null, minimum, maximum);
	}

	// Plus grand PR
	public LocalisantPr getPrMax(LocalisantPr pr) {
		return getPrMax(pr, -1, Long.MAX_VALUE);
	}

	/**
	 * Keeps the largest abscissa in (minimum, maximum]. The lower bound is exclusive, so the
	 * default -1 still admits 0. On ties, the first one listed wins.
	 */
	public LocalisantPr getPrMax(LocalisantPr prExclu, long minimum, long maximum) {
		LocalisantPr prPlusPt = null;

		if (estPR()) {
			Vector<LocalisantPr> listePR = getPR();
			LocalisantPr pr;

			long abscissePr, abscissePrPlusPt = -1;

			for (int i = 0; i < listePR.size(); i++) {
				pr = listePR.get(i);
				abscissePr = pr.getDistancePr();

				if (abscissePr <= maximum && abscissePr > minimum)
					if (!pr.equals(prExclu, pr.estAbscisseNegatif()) && abscissePr > abscissePrPlusPt) {
						abscissePrPlusPt = abscissePr;
						prPlusPt = pr;
					}
			}
		}

		return prPlusPt;
	}

	/**
	 * RECUPERE UN LOCALISANT PR PARMI UN ENSEMBLE DE LOCALISANT CONTENUS SUR LE
	 * TRONCON
	 * 
	 * @param pr
	 *            LE LOCALISANT PR RECHERCHE
	 * @return LA LOCALISANT CORRESPONDANT AU LOCALISANT PASSE EN PARAMETRE
	 */
	public LocalisantPr getPR(LocalisantPr pr) {
		return getPR(pr, true);
	}

	/**
	 * RECUPERE UN LOCALISANT PR PARMI UN ENSEMBLE DE LOCALISANT CONTENUS SUR LE
	 * TRONCON
	 * 
	 * @param pr
	 *            LE LOCALISANT PR RECHERCHE
	 * @return LA LOCALISANT CORRESPONDANT AU LOCALISANT PASSE EN PARAMETRE
	 */
	public LocalisantPr getPR(LocalisantPr pr, boolean inclureDepartement) {
		LocalisantPr localisantPr = null;

		// Si la localisant est un objet non-null, alors on peut effectuer la
		// recherche
		if (pr != null && estPR()) {
			Vector<LocalisantPr> listePR = getPR();
			boolean trouve = false, tousTeste = GLS.estVide(listePR);
			int i = 0;

			// Tant que l'on n'a pas teste tous les localisants et qu'aucun n'a
			// ete trouve
			while (!trouve && !tousTeste) {
				localisantPr = listePR.get(i);

				LocalisationInfo.ecrireLogDebug("PR RECHERCHE " + pr + " - PR " + localisantPr + " " + pr.equals(localisantPr));

				// On compare la chaine courante avec la chaine recherche
				if (pr.equals(localisantPr.getEntitePr(), inclureDepartement))
					if (!pr.aDepartement() || localisantPr.aDepartement()
							|| pr.getDepartement() == getDepartementAtDistance(localisantPr.getDistancePr()))
						trouve = true;

				// Stops after the last element, so an empty list is never indexed.
				tousTeste = (++i) == listePR.size();
			}

			// Si la chaine recherche existe parmi les localisants contenus sur
			// le troncon
			if (trouve)
				return localisantPr;
			else
				return null;
		} else
			return null;
	}

	/**
	 * RECUPERE SI IL EXISTE UN LOCALISANT ALERTC SUR LE TRONCON
	 * 
	 * @return TRUE SI IL EXISTE AU MOINS UN LOCALISANT ALERTC, FALSE SINON
	 */
	public boolean estAlertc() {
		if (troncon != null)
			return !(getValeur(LocalisationInfo.CHAMP_LOCALISANT_ALERTC).equals(""));

		else
			return false;
	}

	/**
	 * RECUPERE LE POINT CORRESPONDANT AU LOCALISANT ALERTC EN PARAMETRE
	 * 
	 * @param localisant
	 *            LE LOCALISANT RECHERCHE
	 * @return LE POINT SITUE SUR LA CARTE
	 */
	public GeoPositionnement getPositionnementAlertc(LocalisantAlertc localisant) {
		localisant = getAlertc(localisant);
		GeoPositionnement positionnement;

		if (localisant != null)
			positionnement = getPositionnement(localisant);
		else
			positionnement = null;

		return positionnement;
	}

	/**
	 * RECUPERE LA LISTE CONTENANT LES ENTITES ALERTC DU TRONCON
	 * 
	 * @return L'ENSEMBLE DES LOCALISANTS CONTENUES SUR LE TRONCON
	 */
	public Vector<LocalisantAlertc> getAlertc() {
		return getAlertc(appliquerInversion);
	}

	public Vector<LocalisantAlertc> getAlertc(boolean forcerInversion) {
		Vector localisants = getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
		Vector<LocalisantAlertc> listeAlertc = new Vector<LocalisantAlertc>();
		Vector abscisses = getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC, forcerInversion);

		if (localisants.size() == abscisses.size()) {
			for (int i = 0; i < localisants.size(); i++)
				listeAlertc.add(new LocalisantAlertc((String)localisants.get(i), (String)abscisses.get(i)));
		} else
			GLS.getLogs().error(
					"### ERREUR INFO LOCALISATION ALERTC # CAUSE " + localisants.size() + " <> " + abscisses.size() + " # IDGDF " + getIdgdf()
							+ " # ALERTC " + getValeur(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " # ABSCISSES "
							+ getValeur(LocalisationInfo.CHAMP_DISTANCE_ALERTC));

		return listeAlertc;
	}

	/**
	 * RECUPERE UN LOCALISANT ALERTC PARMI UN ENSEMBLE DE LOCALISANT CONTENUS
	 * SUR LE TRONCON
	 * 
	 * @param id
	 *            L'IDENTIFIANT VOULU DANS LE TABLEAU DE LOCALISANT
	 * @return LA LOCALISANT CORRESPONDANT A L'IDENTIFIANT PASSE EN PARAMETRE
	 */
	public LocalisantAlertc getAlertc(int id) {
		Vector<LocalisantAlertc> listeAlertc = getAlertc();
		LocalisantAlertc alertc;

		if (id < listeAlertc.size() && id >= 0)
			alertc = listeAlertc.get(id);
		else
			alertc = null;

		return alertc;
	}

	/**
	 * RECUPERE LE LOCALISANT SPECIFIE EN PARAMETRE PARMI LES LOCALISANTS
	 * CONTENUS SUR LE TRONCON
	 * 
	 * @param alertc
	 *            LE LOCALISANT ALERTC RECHERCHE
	 * @return LE LOCALISANT TROUVE, NULL SINON
	 */
	public LocalisantAlertc getAlertc(LocalisantAlertc alertc) {
		// Si la localisant est un objet non-null, alors on peut effectuer la
		// recherche
		if (alertc != null && estAlertc()) {
			Vector<LocalisantAlertc> listeAlertc = getAlertc();
			LocalisantAlertc alertcTest = null;
			boolean trouve = false, tousTeste = GLS.estVide(listeAlertc);
			int i = 0;

			// Tant que l'on n'a pas teste tous les localisants et qu'aucun n'a
			// ete trouve
			while (!trouve && !tousTeste) {
				alertcTest = listeAlertc.get(i);

				// On compare la chaine courante avec la chaine recherche
				if (alertc.equals(alertcTest.getEntiteAlertc()))
					trouve = true;

				tousTeste = (++i) == listeAlertc.size();
			}

			// Si la chaine recherche existe parmi les localisants contenus sur
			// le troncon
			if (trouve)
				return alertcTest;
			else
				return null;
		} else
			return null;
	}

	/**
	 * Any failure counts as "no", including the NullPointerException thrown by the getter when
	 * there is no localisant at all.
	 */
	public boolean aAlertcDebut() {
		boolean r;

		try {
			r = true;
			getAlertcDebut();
		} catch (Exception ex) {
			r = false;
		}

		return r;
	}

	public boolean aPrDebut() {
		boolean r;

		try {
			r = true;
			getPrDebut();
		} catch (Exception ex) {
			r = false;
		}

		return r;
	}

	public boolean aPrFin() {
		boolean r;

		try {
			r = true;
			getPrFin();
		} catch (Exception ex) {
			r = false;
		}

		return r;
	}

	/**
	 * The two-argument forms take the direction of travel into account.
	 */
	public static boolean estAlertcFin(InfoTroncon info, LocalisantAlertc localisant) {
		return estAlertcFin(info, localisant, true);
	}

	public static boolean estAlertcDebut(InfoTroncon info, LocalisantAlertc localisant) {
		return estAlertcDebut(info, localisant, true);
	}

	/**
	 * With the direction, the end is compared with getAbscisseMaximum(). Without it, the end is
	 * compared with the raw length. Both are the same value.
	 */
	public static boolean estAlertcFin(InfoTroncon info, LocalisantAlertc localisant, boolean prendreEnCompteSens) {
		if (prendreEnCompteSens) {
			return estAlertcFin(info, localisant, info.getAbscisseMaximum());
		} else {
			return estAlertcFin(info, localisant, info.getLongueur());
		}
	}

	/**
	 * With the direction, the start is getAbscisseMinimum(), which is the length on a reversed
	 * section. Without it, the start is 0.
	 */
	public static boolean estAlertcDebut(InfoTroncon info, LocalisantAlertc localisant, boolean prendreEnCompteSens) {
		if (prendreEnCompteSens) {
			return estAlertcDebut(info, localisant, info.getAbscisseMinimum());
		} else {
			return estAlertcDebut(info, localisant, 0.0);
		}
	}

	private static boolean estAlertcFin(InfoTroncon info, LocalisantAlertc localisant, double abscisse) {
		return info != null && localisant != null && localisant.getDistanceAlertc() == abscisse;
	}

	private static boolean estAlertcDebut(InfoTroncon info, LocalisantAlertc localisant, double abscisse) {
		return localisant != null && localisant.getDistanceAlertc() == abscisse;
	}

	public boolean aAlertcFin() {
		boolean r;

		try {
			r = true;
			getAlertcFin();
		} catch (Exception ex) {
			r = false;
		}

		return r;
	}

	/**
	 * Throws when the smallest abscissa is not 0. Like getPrDebut, it compares with 0, not with
	 * getAbscisseMinimum(): getAlertcMin reads the abscissas with inversion, so they start at 0 on
	 * a reversed section too. getAlertcMin returns null on a section with no ALERTC, so the call
	 * then throws a NullPointerException.
	 */
	public LocalisantAlertc getAlertcDebut() throws Exception {
		LocalisantAlertc alertc = getAlertcMin();

		if (alertc.getDistanceAlertc() == 0) {
			return alertc;
		} else {
			throw new Exception("AUCUN POINT ALERTC EN DEBUT DE TRONCON");
		}
	}

	/**
	 * Compares with 0, not with getAbscisseMinimum(). A section with no PR throws a
	 * NullPointerException from the null getPrMin result.
	 */
	public LocalisantPr getPrDebut() throws Exception {
		LocalisantPr pr = getPrMin();

		if (pr.getDistancePr() == 0) {
			return pr;
		} else {
			throw new Exception("AUCUN PR EN DEBUT DE TRONCON");
		}
	}

	public LocalisantPr getPrFin() throws Exception {
		LocalisantPr pr = getPrMax();

		if (pr.getDistancePr() == getAbscisseMaximum()) {
			return pr;
		} else {
			throw new Exception("AUCUN PR EN FIN DE TRONCON");
		}
	}

	public LocalisantAlertc getAlertcFin() throws Exception {
		LocalisantAlertc alertc = getAlertcMax();

		if (alertc.getDistanceAlertc() == getAbscisseMaximum()) {
			return alertc;
		} else {
			throw new Exception("AUCUN POINT ALERTC EN FIN DE TRONCON");
		}
	}

	public LocalisantAlertc getAlertcMin() {
		return getAlertcMin(null, -1, Long.MAX_VALUE);
	}

	// Plus petit point d'alertc
	public LocalisantAlertc getAlertcMin(LocalisantAlertc alertc) {
		return getAlertcMin(alertc, -1, Long.MAX_VALUE);
	}

	// Successeur du point d'alertc le plus proche
	public LocalisantAlertc getAlertcMin(long minimum) {
		return getAlertcMin(null, minimum, Long.MAX_VALUE);
	}

	public LocalisantAlertc getAlertcMin(long minimum, long maximum) {
		return getAlertcMin(null, minimum, maximum);
	}

	/**
	 * Same window as getPrMin, [minimum, maximum), but the exclusion is a plain equals with no
	 * department flag.
	 */
	public LocalisantAlertc getAlertcMin(LocalisantAlertc alertcExclu, long minimum, long maximum) {
		LocalisantAlertc alertcPlusPt = null;

		if (estAlertc()) {
			Vector<LocalisantAlertc> listeAlertc = getAlertc();

			long abscisseAlertc, abscisseAlertcPlusPt = Long.MAX_VALUE;
			LocalisantAlertc alertc;
			for (int i = 0; i < listeAlertc.size(); i++) {
				alertc = listeAlertc.get(i);
				abscisseAlertc = alertc.getDistanceAlertc();

				if (abscisseAlertc >= minimum && abscisseAlertc < maximum) {
					if (!alertc.equals(alertcExclu)) {
						if (abscisseAlertc < abscisseAlertcPlusPt) {
							abscisseAlertcPlusPt = alertc.getDistanceAlertc();
							alertcPlusPt = alertc;
						}
					}
				}
			}
		}

		return alertcPlusPt;
	}

	public LocalisantAlertc getAlertcMax() {
		return getAlertcMax(null, -1, Long.MAX_VALUE);
	}

	// Point d'alertc le plus proche sous le maximum
	public LocalisantAlertc getAlertcMax(long maximum) {
		return getAlertcMax(null, -1, maximum);
	}

	// Point d'alertc le plus grand dans un intervalle
	public LocalisantAlertc getAlertcMax(long minimum, long maximum) {
		return getAlertcMax(null, minimum, maximum);
	}

	// Plus grand point d'alertc
	public LocalisantAlertc getAlertcMax(LocalisantAlertc alertc) {
		return getAlertcMax(alertc, -1, Long.MAX_VALUE);
	}

	/**
	 * Logs every candidate, then keeps the largest abscissa in (minimum, maximum].
	 */
	public LocalisantAlertc getAlertcMax(LocalisantAlertc alertcExclu, long minimum, long maximum) {
		LocalisantAlertc alertcPlusPt = null;

		if (estAlertc()) {
			Vector<LocalisantAlertc> listeAlertc = getAlertc();
			LocalisantAlertc alertc;

			long abscisseAlertc, abscisseAlertcPlusPt = -1;

			for (int i = 0; i < listeAlertc.size(); i++) {
				alertc = listeAlertc.get(i);
				abscisseAlertc = alertc.getDistanceAlertc();
				LocalisationInfo.ecrireLog("LOC ALERTC MAX " + alertc + " - " + minimum + " - " + maximum);

				// Alertc valide par rapport a l'intervalle
				if (abscisseAlertc <= maximum && abscisseAlertc > minimum) {
					// Alertc different d'un exclu
					if (!alertc.equals(alertcExclu)) {
						// Alertc potentiel
						if (abscisseAlertc > abscisseAlertcPlusPt) {
							alertcPlusPt = alertc;
							abscisseAlertcPlusPt = abscisseAlertc;
						}
					}
				}
			}
		}

		return alertcPlusPt;
	}

	/**
	 * RECUPERE LE POINT D'INTERSECTION ENTRE DEUX TRONCONS
	 * 
	 * @param posTroncon2
	 *            LES INFORMATIONS DE POSITIONNEMENT DU SECOND TRONCON
	 * @return LES COORDONNEES DU POINT D'INTERSECTION ENTRE LES DEUX TRONCONS
	 * @throws Exception
	 */
	public GeoPoint getIntersectionPoint(InfoTroncon posTroncon2) throws Exception {
		return Geometry.getIntersectionPoint(this, posTroncon2);
	}

	/**
	 * DETERMINE S'IL S'AGIT D'UN ROND POINT ?
	 * 
	 * @return TRUE SI ROND POINT, FALSE SINON
	 */
	public boolean estUnRondPoint() {
		return LocalisationInfo.estTronconRondPoint(troncon);
	}

	/**
	 * DETERMINE S'IL S'AGIT D'UN TRONCON A DOUBLE SENS ?
	 * 
	 * @return TRUE SI DOUBLE SENS, FALSE SINON
	 */
	public boolean estADoubleSens() {
		return LocalisationInfo.estTronconDoubleSens(troncon);
	}

	/**
	 * DETERMINE S'IL S'AGIT D'UN TRONCON A SENS UNIQUE ?
	 * 
	 * @return TRUE SI C'EST LE CAS, FALSE SINON
	 */
	public boolean estASensUnique() {
		return LocalisationInfo.estTronconSensUnique(troncon);
	}

	/**
	 * CETTE METHODE PERMET DE METTRE A L'ENVERS UN TABLEAU
	 * 
	 * @param coordonnees
	 *            TABLEAU DE FLOAT A INVERSER
	 * @return TABLEAU DE FLOAT INVERSE
	 */
	public float[] inverserCoordonnees(float[] coordonnees) {
		// Returns a new array and leaves the input untouched. For example, [1, 2, 3] becomes [3,
		// 2, 1].
		int parcours = coordonnees.length, dernier = parcours - 1;
		float[] tabRetour = new float[parcours];

		// On cree un nouveau tableau aux valeurs inversees
		while (parcours-- > 0)
			tabRetour[dernier - parcours] = coordonnees[parcours];

		return tabRetour;
	}

	/**
	 * Only a section with neither a record nor a layer counts as null.
	 */
	public boolean estNull() {
		return troncon == null && couche == null;
	}

	/**
	 * Two sections are equal when their ids match. A missing id, or a null argument, makes the
	 * result false through the catch.
	 */
	public boolean equals(InfoTroncon info) {
		try {
			return !(estNull() || info.estNull()) && idgdf.equals(info.getIdgdf());
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean equals(Enregistrement troncon) {
		try {
			// Compares the id with field 0 of the given record.
			return !(estNull() || troncon == null) && idgdf.equals(troncon.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE));
		} catch (Exception ex) {
			return false;
		}
	}

	public void setValeurs(String[] valeurs) {
		this.valeurs = valeurs;
	}

}
