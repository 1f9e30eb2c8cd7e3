/*
 * Collects point geometries from MIF text into the inherited data list: valeurOk accepts lines
 * that begin with "point " in any letter case, ajouterNouvelleValeur turns the two coordinates
 * into a GeoPoint, and getPoint returns one by position.
 */
package gls.carto.mapinfo;

import gls.geometry.GeoPoint;
import gls.outils.GLS;
import gls.outils.fichier.FichierDONNEES;

public class FichierGeoMIF extends FichierDONNEES implements ConstantesMapInfo {

	public FichierGeoMIF(String nom) {
		super(nom);
	}

	@Override
	public boolean valeurOk(String valeur) {
		return valeur.regionMatches(true, 0, DEBUT_LIGNE_POINT, 0, DEBUT_LIGNE_POINT.length());
	}

	@Override
	public void ajouterNouvelleValeur(String ligne) {
		// substring(6) skips the six characters of "point ", so "point 2.5 48.1" splits into
		// ["2.5", "48.1"]; any other count of parts adds nothing.
		final String[] coordonnees = ligne.substring(6).split(DELIMITEUR_COORDONNEES_MIF);
		if (coordonnees != null && coordonnees.length == 2) {
			final GeoPoint point = new GeoPoint(coordonnees[0], coordonnees[1]);
			listeDonnees.add(point);
		}
	}

	public GeoPoint getPoint(int indice) throws Exception {
		GeoPoint point = null;

		// An empty list or an out-of-range index, such as -1 or size(), throws instead of
		// returning null.
		if (!GLS.estVide(listeDonnees) && indice >= 0 && indice < listeDonnees.size()) {
			point = (GeoPoint) listeDonnees.get(indice);
		} else {
			throw new Exception("#--> ERREUR : AUCUN POINT A L'INDICE " + indice);
		}
		return point;
	}

}
