/*
 * Holds an ordered chain of road sections built around a starting position: the sections before
 * it, the section of the position itself, and the sections after it. getTroncon exposes them
 * through one flat index from 0 to getNbTroncons()-1, and most queries walk that index: ordering
 * of positions, PR and ALERTC bounds, lengths, distances, and intersections with another chain.
 * Many of these queries skip an index that fails instead of stopping. Subclasses fill the two
 * lists through initialiser. reinitialiser moves sections between the lists so that a section
 * already in the chain becomes the start without rebuilding, and otherwise falls back to
 * initialiser. On a closed loop (estRocade), getTroncon also accepts negative indices and wraps
 * them to the end; the static rechercher helpers scan a candidate list for the first section that
 * connects to a given one.
 */
package gls.localisation.tri;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.exception.ErreurPR;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class Tri {
	/**
	 * Starting position; its section sits at flat index listeTronconPrecedent.size(). While it is
	 * null, getTroncon throws for every index.
	 */
	protected GeoPositionnement geoPositionnement = null;
	/**
	 * Returned by getRoute; this class never assigns it.
	 */
	protected String nomRoute = null;

	/**
	 * Sections before the start, stored nearest first: element 0 touches the start section, so
	 * getTroncon reads this list backwards to keep the flat index in travel order.
	 */
	protected Vector<InfoTroncon> listeTronconPrecedent = null;
	/**
	 * Sections after the start, in travel order; element 0 is at flat index
	 * listeTronconPrecedent.size() + 1.
	 */
	protected Vector<InfoTroncon> listeTronconSuivant = null;

	public Tri() {
	}

	public GeoPositionnement getGeoPositionnement() {
		return geoPositionnement;
	}

	public void setGeoPositionnement(GeoPositionnement p) {
		geoPositionnement = p;
	}

	public int getIndiceTronconDepart() {
		// The start's flat index equals the number of preceding sections, for example 3 when three
		// sections precede it. It is -1 in exactly the cases where getTroncon cannot answer for
		// any index, because a list or the position is missing.
		if (listeTronconPrecedent != null && listeTronconSuivant != null && geoPositionnement != null)
			return listeTronconPrecedent.size();
		else
			return -1;
	}

	public Vector<String> getListeIdgdfSuivant() {
		// Identifiers of the following sections in travel order; the vector stays empty when
		// GLS.estVide reports the list empty, and the preceding sections and the start are never
		// included.
		Vector<String> vectIdgdf = new Vector<String>();
		if (!GLS.estVide(listeTronconSuivant)) {
			for (InfoTroncon troncon : listeTronconSuivant) {
				vectIdgdf.add(troncon.getIdgdf());
			}
		}

		return vectIdgdf;
	}

	/**
	 * Called by reinitialiser when there is no current position, or when the new position's
	 * section is not found in the chain.
	 */
	protected abstract void initialiser(GeoPositionnement p);

	protected abstract void trier();

	protected abstract Vector getTronconsPrecedent(Enregistrement enreg, ICouche couche);

	protected abstract Vector getTronconsSuivant(Enregistrement enreg, ICouche couche);

	public boolean getSensCirculation() {
		return Geometry.getSensCirculation(this);
	}

	/**
	 * Tries the sections from index 0 upward and returns the first non-null intersection with trc.
	 * Exceptions from getTroncon or Geometry count as "no intersection" for that index. Index 0 is
	 * always tried once, even on an empty or unbuilt chain, in which case the call fails and the
	 * method throws.
	 */
	public GeoPoint getIntersectionPoint(InfoTroncon trc) throws Exception {
		GeoPoint intersection = null;
		boolean trouve = false;
		boolean fin = false;
		int i = 0;
		while (!trouve && !fin) {
			try {
				intersection = Geometry.getIntersectionPoint(getTroncon(i), trc);
			} catch (Exception ex) {
			}
			// The loop stops on a hit, or when the next index would reach getNbTroncons(); fin is
			// set first and then cleared while indices remain.
			i++;
			fin = true;
			if (intersection != null)
				trouve = true;
			if (i < getNbTroncons())
				fin = false;
		}

		if (intersection == null)
			throw new Exception("AUCUNE INTERSECTION AVEC LE TRI");
		return intersection;
	}

	public boolean estDedans(GeoPositionnement p) {
		if (p != null) {
			// Membership is decided by identifier through getIndiceTroncon, not by object
			// identity.
			return estDedans(p.getTroncon());
		}
		return false;
	}

	public boolean estDedans(InfoTroncon trc) {
		return getIndiceTroncon(trc) != -1;
	}

	public int getNbTroncons() {
		// The + 1 counts the start section. When either list is null the result is -1, so every `i
		// < getNbTroncons()` loop in this class runs zero times. The position is not checked here,
		// unlike in getIndiceTronconDepart.
		if (listeTronconPrecedent != null && listeTronconSuivant != null)
			return listeTronconPrecedent.size() + listeTronconSuivant.size() + 1;
		else
			return -1;

	}

	public int getNbPr() {
		// Sums the PR counts of all sections; an index that fails is logged and adds nothing, so
		// the total can silently undercount.
		int nb = 0;
		for (int i = 0; i < getNbTroncons(); i++) {
			try {
				nb += getTroncon(i).getPR().size();
			} catch (Exception ex) {
				GLS.getLogs().error(ex.getMessage(), ex);
			}
		}
		return nb;
	}

	public List<LocalisantPr> getPr() {
		// Concatenates each section's PR list in flat-index order; failing indices are logged and
		// skipped.
		List<LocalisantPr> elementsPr = new ArrayList<LocalisantPr>();
		for (int i = 0; i < getNbTroncons(); i++) {
			try {
				elementsPr.addAll(getTroncon(i).getPR());
			} catch (Exception ex) {
				GLS.getLogs().error(ex.getMessage(), ex);
			}
		}
		return elementsPr;
	}

	public boolean aPr(LocalisantPr p) {
		// Returns true at the first section whose getPR(p) is non-null; exceptions are logged and
		// the scan goes on.
		boolean aPr = false;
		for (int i = 0; i < getNbTroncons(); i++) {
			try {
				aPr = getTroncon(i).getPR(p) != null;
				if (aPr)
					return true;
			} catch (Exception ex) {
				GLS.getLogs().error(ex.getMessage(), ex);
			}
		}

		return false;
	}

	public int getNbAlertc() {
		// Same pattern as getNbPr, applied to each section's ALERTC list.
		int nb = 0;
		for (int i = 0; i < getNbTroncons(); i++) {
			try {
				nb += getTroncon(i).getAlertc().size();
			} catch (Exception ex) {
				GLS.getLogs().error(ex.getMessage(), ex);
			}
		}
		return nb;
	}

	public boolean estVide() {
		return getNbTroncons() == 0;
	}

	public InfoTroncon getTronconAtIdgdf(String idgdf) {
		// Resolves the identifier to a flat index, then fetches that section. It returns null when
		// LocalisationInfo.estNulle flags the index or when getTroncon throws.
		int indice = getIndiceTronconAtIdgdf(idgdf);
		if (!LocalisationInfo.estNulle(indice))
			try {
				return getTroncon(indice);
			} catch (Exception ex) {
				return null;
			}
		else
			return null;
	}

	public boolean estApres(GeoPositionnement pos1, GeoPositionnement pos2) throws Exception {
		// Orders positions by the flat index of their sections, so the result is true when pos1
		// comes no later than pos2 along the chain. For example, sections at indices 1 and 4 give
		// true.
		if (pos1 == null || pos2 == null) {
			throw new Exception("#--> SENS IMPOSSIBLE A DETERMINER # LOCALISANTS NULS");
		}
		int indiceTroncon1 = getIndiceTroncon(pos1);
		int indiceTroncon2 = getIndiceTroncon(pos2);
		// On one section the distances decide. With equal orientation, pos1 at 40 from the start
		// and pos2 at 100 give 40 <= 100, which is true. When only one of the two sections is
		// flagged inverse, pos2's distance to the end is compared instead. Two positions whose
		// sections are both outside the chain get -1 and also land in this branch.
		if (indiceTroncon1 == indiceTroncon2) {
			if (pos1.getTroncon().estInverse() == pos2.getTroncon().estInverse()) {
				return pos1.getDistanceDebut() <= pos2.getDistanceDebut();
			} else {
				return pos1.getDistanceDebut() <= pos2.getDistanceFin();
			}
		}
		return indiceTroncon1 < indiceTroncon2;
	}

	public boolean estApres(GeoPositionnement pos) throws Exception {
		// Uses the current start position as pos1, so it throws when no position is set.
		return estApres(geoPositionnement, pos);
	}

	public boolean estAvant(GeoPositionnement pos1, GeoPositionnement pos2) throws Exception {
		// Mirror of estApres: true when pos1 comes no earlier than pos2, with >= on a shared
		// section; null positions raise ErreurPR instead of a plain Exception.
		if (pos1 == null || pos2 == null) {
			throw new ErreurPR("SENS DE LA ROUTE IMPOSSIBLE A DETERMINER");
		}
		int indiceTroncon1 = getIndiceTroncon(pos1);
		int indiceTroncon2 = getIndiceTroncon(pos2);
		if (indiceTroncon1 == indiceTroncon2) {
			if (pos1.getTroncon().estInverse() == pos2.getTroncon().estInverse()) {
				return pos1.getDistanceDebut() >= pos2.getDistanceDebut();
			} else {
				return pos1.getDistanceDebut() >= pos2.getDistanceFin();
			}
		}
		return indiceTroncon1 > indiceTroncon2;
	}

	public boolean estAvant(GeoPositionnement pos) throws Exception {
		return estAvant(geoPositionnement, pos);
	}

	public int getIndiceTroncon(GeoPositionnement p) {
		// Goes from position to section to identifier, so every index lookup ends in
		// getIndiceTronconAtIdgdf; null at any step gives -1.
		if (p != null)
			return getIndiceTroncon(p.getTroncon());
		return -1;
	}

	public int getIndiceTroncon(InfoTroncon trc) {
		if (trc != null) {
			return getIndiceTronconAtIdgdf(trc.getIdgdf());
		} else
			return -1;
	}

	public int getIndiceTronconAtIdgdf(String idgdf) {
		// Linear scan from index 0, so if an identifier appears twice, as it can on a loop, the
		// lowest index is returned. A null identifier, or a count of 0 or -1, gives -1 without
		// scanning.
		if (idgdf != null) {
			int i = 0;
			boolean trouve = false;
			boolean fin = getNbTroncons() <= 0;
			while (!trouve && !fin) {
				InfoTroncon trc = null;
				try {
					// A failing index leaves trc null and is skipped rather than ending the
					// search.
					trc = getTroncon(i);
				} catch (Exception ex) {
				}
				if (trc != null && trc.getIdgdf().equals(idgdf)) {
					trouve = true;
				} else
					i++;

				// The count is re-read on every step, so the bound follows the lists as they are
				// at that moment.
				fin = i == getNbTroncons();
			}

			if (trouve)
				return i;
		}

		return -1;
	}

	/*
	 * Retourne l'indice du troncon precedent qui a l'idgdf op dans une rocade si
	 * l'objet est rocade
	 */
	public int getIndiceTronconPrecedentRocadeAtIdgdf(String op) {
		// Scans from the last index down and returns the highest index with that identifier. For
		// example, with the identifier at 1 and 5 in a seven-section loop, it returns 5 where
		// getIndiceTronconAtIdgdf returns 1.
		if (op != null) {
			boolean fin = estVide();
			boolean trouve = false;
			int i = getNbTroncons() - 1;
			while (!trouve && !fin) {
				InfoTroncon trc = null;
				try {
					trc = getTroncon(i);
				} catch (Exception ex) {
				}
				if (trc != null && trc.getIdgdf().equals(op)) {
					trouve = true;
				} else
					i--;
				fin = i < 0;
			}

			if (trouve)
				return i;
		}

		return -1;
	}

	/*
	 * Retourne l'indice du troncon precedent qui a l'idgdf op dans une rocade si
	 * l'objet est rocade et parcouru en sens inverse
	 */

	public int getIndiceTronconPrecedentRocadeAtIdgdfSensInverse(String op) {

		// Turns the forward index into the negative form that getTroncon wraps on a loop. With 6
		// sections and a match at 2 it gives -4, and getTroncon(-4) returns section 2. With no
		// match it gives -1 - 6 = -7, which is below the accepted range of -5 and makes getTroncon
		// throw.
		return (getIndiceTronconAtIdgdf(op) - getNbTroncons());
	}

	public LocalisantPr getPrMax() {
		return getPrMax(null);
	}

	public LocalisantPr getPrMax(LocalisantPr prALaCass) {
		// Walks from the last section backwards and returns the first non-null
		// getPrMax(prALaCass), that is, the value of the furthest section that has one; it does
		// not compare values across sections. prALaCass is passed through unchanged.
		int i = getNbTroncons() - 1;
		LocalisantPr p = null;
		boolean trouve = false;
		// With null lists the count is -1, so i starts at -2 and this test is false. One failing
		// getTroncon call is then made and null is returned.
		boolean fin = i == -1;
		while (!trouve && !fin) {
			try {
				p = getTroncon(i).getPrMax(prALaCass);
			} catch (Exception ex) {
			}
			if (p != null) {
				trouve = true;
			}
			i--;
			fin = i < 0;
		}

		return p;
	}

	public LocalisantPr getPrMin() {
		return getPrMin(null);
	}

	public LocalisantPr getPrMin(LocalisantPr prALaCass) {
		// Forward counterpart of getPrMax: the first section from index 0 that yields a non-null
		// getPrMin(prALaCass) decides; failing indices are skipped.
		int i = 0;
		LocalisantPr p = null;
		boolean trouve = false;
		boolean fin = getNbTroncons() == 0;
		while (!trouve && !fin) {
			try {
				p = getTroncon(i).getPrMin(prALaCass);
			} catch (Exception ex) {
			}
			if (p != null) {
				trouve = true;
			}
			i++;
			fin = i >= getNbTroncons();
		}

		return p;

	}

	public boolean aAlertcDebut() {
		// getPremierTroncon returns null when index 0 is unavailable, so this and the three
		// methods below need a built chain.
		return getPremierTroncon().aAlertcDebut();
	}

	public boolean aAlertcFin() {
		return getDernierTroncon().aAlertcFin();
	}

	public boolean aPrDebut() {
		return getPremierTroncon().aPrDebut();
	}

	public boolean aPrFin() {
		return getDernierTroncon().aPrFin();
	}

	public LocalisantAlertc getAlertcMax() {
		return getAlertcMax(null);
	}

	public LocalisantAlertc getAlertcMax(LocalisantAlertc alertcALaCass) {
		// Same backward scan as getPrMax, applied to each section's getAlertcMax.
		int i = getNbTroncons() - 1;
		LocalisantAlertc alertc = null;
		boolean trouve = false;
		boolean fin = i == -1;
		while (!trouve && !fin) {
			try {
				alertc = getTroncon(i).getAlertcMax(alertcALaCass);
			} catch (Exception ex) {
			}
			if (alertc != null) {
				trouve = true;
			}
			i--;
			fin = i < 0;
		}

		return alertc;
	}

	public LocalisantAlertc getAlertcMin() {
		return getAlertcMin(null);
	}

	public LocalisantAlertc getAlertcMin(LocalisantAlertc alertcALaCass) {
		// Same forward scan as getPrMin, applied to each section's getAlertcMin.
		int i = 0;
		LocalisantAlertc alertc = null;
		boolean trouve = false;
		boolean fin = getNbTroncons() == 0;
		while (!trouve && !fin) {
			try {
				alertc = getTroncon(i).getAlertcMin(alertcALaCass);
			} catch (Exception ex) {
			}
			if (alertc != null) {
				trouve = true;
			}
			i++;
			fin = i >= getNbTroncons();
		}

		return alertc;
	}

	public InfoTroncon getPremierTronconAlertc() throws Exception {
		// First section, from index 0, that reports estAlertc. Unlike the scans above, a
		// getTroncon failure propagates. With null lists the count is -1, the == 0 test lets the
		// loop run, and the first call throws.
		int i = 0;
		InfoTroncon trcCarte = null;
		boolean trouve = false;
		boolean fin = getNbTroncons() == 0;
		while (!trouve && !fin) {
			trcCarte = getTroncon(i);
			if (trcCarte.estAlertc()) {
				trouve = true;
			}
			i++;
			fin = i >= getNbTroncons();
		}
		if (!trouve) {
			throw new Exception("AUCUN TRONCON ALERTC TROUVE EN DEBUT DE ROUTE");
		}
		return trcCarte;
	}

	public InfoTroncon getPremierTronconPr() throws Exception {
		// Same as getPremierTronconAlertc, with estPR as the test.
		int i = 0;
		InfoTroncon trcCarte = null;
		boolean trouve = false;
		boolean fin = getNbTroncons() == 0;
		while (!trouve && !fin) {
			trcCarte = getTroncon(i);
			if (trcCarte.estPR()) {
				trouve = true;
			}
			i++;
			fin = i >= getNbTroncons();
		}
		if (!trouve) {
			throw new Exception("AUCUN TRONCON PR TROUVE EN DEBUT DE ROUTE");
		}
		return trcCarte;
	}

	public GeoPositionnement getPositionnementAtAlertc(LocalisantAlertc targetAlertc) throws Exception {
		// The search itself is done by Recherche, on this chain.
		return Recherche.getPositionnementAtAlertc(this, targetAlertc);
	}

	public InfoTroncon getDernierTronconAlertc() throws Exception {
		// Backward counterpart of getPremierTronconAlertc: the last section reporting estAlertc
		// wins, and getTroncon failures propagate.
		int i = getNbTroncons() - 1;
		InfoTroncon trcCarte = null;
		boolean trouve = false;
		boolean fin = i == -1;
		while (!trouve && !fin) {
			trcCarte = getTroncon(i);
			if (trcCarte.estAlertc()) {
				trouve = true;
			}
			i--;
			fin = i < 0;
		}
		if (!trouve) {
			throw new Exception("AUCUN TRONCON ALERTC TROUVE EN DEBUT DE ROUTE");
		}
		return trcCarte;
	}

	public InfoTroncon getDernierTronconPr() throws Exception {
		// Backward scan for the last section reporting estPR; getTroncon failures propagate and no
		// match throws.
		int i = getNbTroncons() - 1;
		InfoTroncon trcCarte = null;
		boolean trouve = false;
		boolean fin = i == -1;
		while (!trouve && !fin) {
			trcCarte = getTroncon(i);
			if (trcCarte.estPR()) {
				trouve = true;
			}
			i--;
			fin = i < 0;
		}
		if (!trouve) {
			throw new Exception("AUCUN TRONCON PR TROUVE EN DEBUT DE ROUTE");
		}
		return trcCarte;
	}

	/*
	 * Retourne vrai si le troncon de fin est different du troncon de debut et que
	 * le dernier point du troncon de fin rejoint le premier point du troncon de
	 * debut
	 */
	public boolean estRocade() {
		// Both lookups use in-range indices, so the getTroncon calls made here do not recurse back
		// into estRocade, which getTroncon consults only for negative indices.
		if (!estVide()) {
			LocalisationInfo.log.debug(
					"ROCADE TRONCON DEBUT " + getDernierTroncon().getIdgdf() + " -- " + getDernierTroncon().getPremierPoint() + " -- " + getDernierTroncon().getDernierPoint());
			LocalisationInfo.log.debug(
					"ROCADE TRONCON FIN " + getPremierTroncon().getIdgdf() + " -- " + getPremierTroncon().getPremierPoint() + " -- " + getPremierTroncon().getDernierPoint());
			// The two sections must differ by equals, and the last one's end point must coincide
			// with the first one's start point.
			if (!getDernierTroncon().equals(getPremierTroncon())
					&& (getDernierTroncon().getDernierPoint().equals(getPremierTroncon().getPremierPoint()))) {
				return true;
			}
		}
		return false;
	}

	public int getLongueur() {
		// Sums section lengths as an int in flat order; failing indices add nothing.
		int long_ = 0;
		for (int i = 0; i < getNbTroncons(); i++) {
			InfoTroncon trc = null;
			try {
				trc = getTroncon(i);
				long_ += trc.getLongueur();

			} catch (Exception ex) {
			}
		}
		return long_;
	}

	public int getDistanceDebut() {
		// Distance from the chain's first point to the position: its distance within the start
		// section plus the full length of every preceding section. For example, preceding lengths
		// 100 and 250 with the position 30 into its section give 380. A null position throws a
		// NullPointerException.
		int dist = geoPositionnement.getDistanceDebut();
		for (int i = 0; i < getIndiceTronconDepart(); i++) {
			try {
				dist += getTroncon(i).getLongueur();
			} catch (Exception ex) {
			}
		}
		return dist;
	}

	public int getDistanceFin() {
		// Distance from the position to the chain's last point: what remains of the start section
		// plus every following section. For example, 50 remaining with following lengths 120 and
		// 80 gives 250. The start index itself is skipped so its length is not counted twice.
		int dist = geoPositionnement.getDistanceFin();
		for (int i = getIndiceTronconDepart() + 1; i < getNbTroncons(); i++)
			try {
				dist += getTroncon(i).getLongueur();
			} catch (Exception ex) {
			}
		return dist;
	}

	public GeoPoint getPremierPoint() {
		return getPremierTroncon().getPremierPoint();
	}

	public GeoPoint getDernierPoint() {
		return getDernierTroncon().getDernierPoint();
	}

	public InfoTroncon getPremierTroncon() {
		// Null instead of an exception; callers that dereference the result directly need a built
		// chain.
		try {
			return getTroncon(0);
		} catch (Exception ex) {
			return null;
		}
	}

	public InfoTroncon getDernierTroncon() {
		// Uses the last flat index; null on an unbuilt chain.
		try {
			return getTroncon(getNbTroncons() - 1);
		} catch (Exception ex) {
			return null;
		}
	}

	public GeoPositionnement getPremierPositionnement() {
		// A fresh position at the first point of section 0, tagged with chain index 0.
		GeoPositionnement p = new GeoPositionnement();
		p.repositionnerPremierPoint(getPremierTroncon());
		p.setIndiceTri(0);
		return p;
	}

	public GeoPositionnement getDernierPositionnement() {
		// A fresh position at the last point of the final section, tagged with the final flat
		// index.
		GeoPositionnement p = new GeoPositionnement();
		p.repositionnerDernierPoint(getDernierTroncon());
		p.setIndiceTri(getNbTroncons() - 1);
		return p;
	}

	public InfoTroncon getTronconSansException(int i) {
		try {
			return getTroncon(i);
		} catch (Exception ex) {
			return null;
		}
	}

	/*
	 * pour la reinitialisation de la rocade, selon le sens, si la liste des
	 * precedents ou des suivants est vide on la remplace par l'autre liste
	 */
	public void reinitialiserTriRocade(String sensDispositif) {
		// sensDispositif must not be null. On "t" an empty preceding list is replaced by the
		// following one, and otherwise the reverse happens. The assignment shares one Vector
		// between both fields, so getNbTroncons counts its sections twice and changes made through
		// either field, such as those made by reinitialiser, show in both.
		if (sensDispositif.equals("t")) {
			if (GLS.estVide(listeTronconPrecedent)) {
				listeTronconPrecedent = listeTronconSuivant;
			}
		} else {
			if (GLS.estVide(listeTronconSuivant)) {
				listeTronconSuivant = listeTronconPrecedent;
			}
		}

	}

	public InfoTroncon getTroncon(int indice) throws Exception {
		InfoTroncon trc = null;
		// Every flat index needs both lists and the position; without them nothing is assigned and
		// the method throws.
		if (listeTronconPrecedent != null && listeTronconSuivant != null && geoPositionnement != null) {
			if (indice >= 0 && indice < getNbTroncons()) {
				// Flat mapping example: preceding [A, B] with A nearest, start S, following [C, D]
				// give the order B, A, S, C, D. Index 0 reads preceding element 1 (B), index 2 is
				// S, and index 3 reads following element 0 (C).
				if (indice < listeTronconPrecedent.size()) {
					int indicePrecedTrc = listeTronconPrecedent.size() - 1 - indice;
					trc = listeTronconPrecedent.get(indicePrecedTrc);
				} else if (indice == listeTronconPrecedent.size()) {
					trc = geoPositionnement.getTroncon();
				} else {
					int i = indice - (listeTronconPrecedent.size() + 1);
					trc = listeTronconSuivant.get(i);
				}
			} else if (estRocade() && indice < 0 && indice >= getNbTroncons() * (-1) + 1) {
				return getTroncon(indice + getNbTroncons());
			}
		}
		// Out-of-range indices and null list elements both end here with the index in the message.
		if (trc == null) {
			throw new Exception("ERREUR AUCUN TRONCON A L'INDICE DEMANDE " + indice);
		}

		return trc;
	}

	public InfoTroncon getTronconPrecedent(int indice) {
		InfoTroncon trc = null;
		// Index into the stored list, not the flat index: 0 is the section touching the start,
		// which is flat index size - 1. Out of range gives null rather than an exception.
		if (listeTronconPrecedent != null && indice >= 0 && indice < listeTronconPrecedent.size()) {
			trc = listeTronconPrecedent.get(indice);
		}
		return trc;
	}

	public InfoTroncon getTronconSuivant(int indice) {
		InfoTroncon trc = null;
		// Index into the stored list: 0 is flat index listeTronconPrecedent.size() + 1. Out of
		// range gives null.
		if (listeTronconSuivant != null && indice >= 0 && indice < listeTronconSuivant.size()) {
			trc = (listeTronconSuivant.get(indice));
		}
		return trc;
	}

	public Vector getTronconsSuivant() {
		// Returns the field itself, so changes made by the caller alter the chain.
		return listeTronconSuivant;
	}

	public Vector getTronconsPrecedent() {
		// Returns the field itself, so changes made by the caller alter the chain.
		return listeTronconPrecedent;
	}

	public InfoTroncon getTronconDepart() {
		if (geoPositionnement != null) {
			if (geoPositionnement.getTroncon() != null) {
				return geoPositionnement.getTroncon();
			}
		}

		return null;
	}

	public String getRoute() {
		return nomRoute;
	}

	public GeoPositionnement reinitialiser(LocalisantAlertc localisantAlertcObjectif) {
		// Finds the position of the ALERTC point through Recherche, then moves the start there.
		// Any failure is logged and gives null. On success the returned value is the field as the
		// move left it.
		try {
			reinitialiser(getPositionnementAtAlertc(localisantAlertcObjectif));
			return geoPositionnement;
		} catch (Exception ex) {
			LocalisationInfo.ecrireLogErreur("POINT ALERTC " + localisantAlertcObjectif + " INTROUVABLE");
			return null;
		}

	}

	public void reinitialiser(GeoPositionnement nouveauGPS) {
		reinitialiser(nouveauGPS, true);
	}

	public boolean getSensTroncon(InfoTroncon trc) throws Exception {
		// For a section found in the chain (by identifier), true means it is not flagged inverse.
		// A section outside the chain always gives true.
		if (!LocalisationInfo.estNulle(getIndiceTroncon(trc))) {
			return !trc.estInverse();
		}
		return true;
	}

	public void reinitialiser(GeoPositionnement nouveauGPS, boolean estApresReinit) {
		LocalisationInfo.ecrireLogInfo("Reinitialisation du tri");
		// A null new position leaves the chain untouched.
		if (nouveauGPS != null) {
			if (geoPositionnement != null) {

				// The lookup is by identifier, so the new position may carry a different object
				// for a section already in the chain.
				int indiceTronconNouveau = getIndiceTroncon(nouveauGPS.getTroncon());
				if (!LocalisationInfo.estNulle(indiceTronconNouveau)) {
					int nombre;
					InfoTroncon trc = null;
					try {
						// The position is then pointed at the chain's own instance of the section,
						// so flags such as estInverse are read from the object the chain holds.
						trc = getTroncon(indiceTronconNouveau);
					} catch (Exception ex) {
					}
					nouveauGPS.setTroncon(trc);
					/*
					 * on deplace les troncons entre les precedents et les suivants
					 * pour que le nouveau troncon devienne le troncon de depart
					 */
					int indiceTronconDepartAvant = listeTronconPrecedent.size();
					// New start before the old one. nombre sections lie between them, and these
					// move to the head of the following list behind the old start; then nombre + 1
					// preceding elements are removed, the last one being the new start itself.
					// Example: preceding [A, B, C], start S, following [D], moving to B (index 1):
					// nombre = 1, following becomes [A, S, D], preceding [C]. The flat order C, B,
					// A, S, D is unchanged.
					if (indiceTronconNouveau < indiceTronconDepartAvant) {
						nombre = (listeTronconPrecedent.size() - indiceTronconNouveau) - 1;
						listeTronconSuivant.add(0, geoPositionnement.getTroncon());
						for (int i = 0; i < nombre; i++) {
							listeTronconSuivant.add(0, listeTronconPrecedent.get(i));
						}
						for (int i = nombre; i >= 0; i--) {
							listeTronconPrecedent.removeElementAt(i);
						}
					} else if (indiceTronconNouveau > indiceTronconDepartAvant) {
						nombre = (indiceTronconNouveau - (listeTronconPrecedent.size() + 1));
						listeTronconPrecedent.add(0, geoPositionnement.getTroncon());
						for (int i = 0; i < nombre; i++) {
							listeTronconPrecedent.add(0, listeTronconSuivant.get(i));
						}
						for (int i = nombre; i >= 0; i--) {
							listeTronconSuivant.removeElementAt(i);
						}
					}
					// When the index equals the old start's index no section moves; only the
					// position object is replaced and repositioned.
					geoPositionnement = nouveauGPS;
					geoPositionnement.repositionner();
				} else {
					// A section not in the chain cannot be reached by shifting, so the chain is
					// rebuilt from the new position.
					initialiser(nouveauGPS);
				}
			} else {
				initialiser(nouveauGPS);
			}
		}
	}

	public static boolean tronconDepartInverse(InfoTroncon trc, boolean estUTE) {
		// One-way sections and roundabouts are inverted exactly when their DF code equals "2".
		// Two-way sections are inverted when estUTE is false. Any other section is not inverted.
		if (trc.estASensUnique() || trc.estUnRondPoint()) {
			return trc.getDF().equals("2") ? true : false;
		} else {
			if (trc.estADoubleSens()) {
				return !estUTE;
			} else {
				return false;
			}
		}
	}

	public void initialiserInversionTronconDepart(boolean estUTE) {
		// The flag is set on the start section object itself; repositionner is called only when a
		// position exists.
		if (getTronconDepart() != null) {
			getTronconDepart().setInverse(tronconDepartInverse(getTronconDepart(), estUTE));
			if (geoPositionnement != null) {
				getTronconDepart().setInverse(getTronconDepart().estInverse());
				geoPositionnement.repositionner();
			}
		}
	}

	public GeoPositionnement intersectionRapide(Tri tri) {
		// Takes the point of tri nearest to this chain's start point, then the point of this chain
		// nearest to that one, each searched with Double.MAX_VALUE as limit. The second position
		// is returned. A null start position or a null result from the first search throws.
		GeoPositionnement gps1 = Recherche.getPositionnementProcheAtPoint(tri, geoPositionnement.getPoint(), Double.MAX_VALUE);
		GeoPositionnement gps = Recherche.getPositionnementProcheAtPoint(this, gps1.getPoint(), Double.MAX_VALUE);

		try {
			Geometry.getIntersectionPoint(gps.getTroncon(), gps1.getTroncon());
		} catch (Exception ex) {
		}
		gps1.getPoint().distance(gps.getPoint());

		return gps;
	}

	public static GeoPositionnement intersection(Tri tri1, Tri tri2) {
		// With no reference position, the portee of -1 is never checked, so any intersection is
		// accepted.
		return tri1.intersection(tri2, null, -1);
	}

	public GeoPositionnement intersection(Tri triTro, GeoPositionnement gps, int portee) {
		// Tries the sections in circular order from the start: first from the start index to the
		// end, then from 0 up to just before the start, stopping at the first hit. With 5 sections
		// and the start at 2, the order is 2, 3, 4, 0, 1. Failing indices are skipped.
		int indiceTronconInitial = getIndiceTronconDepart();
		int nombreTroncons = getNbTroncons();
		GeoPositionnement gpsTri1 = null;
		boolean trouve = false;
		boolean fin = false;
		for (int i = indiceTronconInitial; i < nombreTroncons && !trouve && !fin; i++) {
			try {
				gpsTri1 = intersection(triTro, getTroncon(i), gps, portee);
				if (gpsTri1 != null)
					trouve = true;
			} catch (Exception ex) {
			}
			fin = i + 1 >= nombreTroncons;
		}
		// With the start at index 0 the first loop has already covered the whole chain.
		fin = indiceTronconInitial == 0;
		for (int i = 0; i < indiceTronconInitial && !trouve && !fin; i++) {
			try {
				gpsTri1 = intersection(triTro, getTroncon(i), gps, portee);
				if (gpsTri1 != null)
					trouve = true;
			} catch (Exception ex) {
			}
			fin = i + 1 >= indiceTronconInitial;
		}
		return gpsTri1;
	}

	public static GeoPositionnement intersection(Tri tri1, InfoTroncon trc1, GeoPositionnement gps, int portee) {
		// Scans tri1 from index 0 for a section crossing trc1. A hit becomes a position on trc1 at
		// the crossing point, with the crossed tri1 section stored through setObject.
		boolean trouve = false;
		boolean fin = false;
		GeoPositionnement gpsTri1 = null;
		int i = 0;
		while (!trouve && !fin) {
			fin = true;
			try {
				InfoTroncon trc2 = tri1.getTroncon(i);
				GeoPoint intersection = Geometry.getIntersectionPoint(trc1, trc2);
				if (intersection != null) {
					gpsTri1 = new GeoPositionnement(intersection, trc1);

					// With a reference position, the crossing must lie strictly within portee of
					// its point: with portee 50, a distance of 30 is kept and 80 is dropped, and
					// the scan goes on. Failing indices are skipped.
					if (gps == null || gps != null && gps.getPoint().distance(intersection) < portee) {
						try {
							gpsTri1.setObjet(trc2);
						} catch (Exception ex) {
						}
						trouve = true;
					} else
						gpsTri1 = null;
				}
			} catch (Exception ex) {
			}
			i++;
			fin = i >= tri1.getNbTroncons();// nombre de troncons du tri a tester
		}

		return gpsTri1;
	}

	public static Vector rechercherTronconsChainesPrecedentAtPointContrainteDF(IFichierCont fichierCont, IFichierDon fichierDon, GeoPoint pt) {
		// Keeps the records whose geometry starts at pt with DF "2", or ends at pt with DF "3",
		// where the double-sense DF code is accepted at either end. DF values come from column 10
		// of the data file, matched to geometry entities by position.
		int nbenr = fichierCont.getNbent();
		String[] dfs = fichierDon.getColonne(10).getValeursToString();
		Vector vect = new Vector();
		for (int i = 0; i < nbenr; i++) {

			float x[] = fichierCont.getX(i);
			float y[] = fichierCont.getY(i);
			int indice = x.length - 1;

			String df = dfs[i];
			// When the first vertex matches, the last is not tested, so an entity that starts and
			// ends at pt is judged only by its start. Each entity needs at least one vertex.
			if (pt.equals(x[0], y[0])) {
				if (df.equals("2") || df.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
					vect.add(fichierDon.getEnreg(i));
				}
			} else {
				if (pt.equals(x[indice], y[indice])) {
					if (df.equals("3") || df.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
						vect.add(fichierDon.getEnreg(i));
					}
				}
			}
		}
		return vect;
	}

	public static Vector rechercherTronconsChainesSuivantAtPointContrainteDF(IFichierCont fichierCont, IFichierDon fichierDon, GeoPoint pt) {
		// Same scan as the preceding-record search with the DF roles swapped: a start at pt needs
		// "3" and an end at pt needs "2", and the double-sense code is accepted at either end.
		int nbenr = fichierCont.getNbent();
		Vector vect = new Vector();
		String[] dfs = fichierDon.getColonne(10).getValeursToString();
		for (int i = 0; i < nbenr; i++) {
			float x[] = fichierCont.getX(i);
			float y[] = fichierCont.getY(i);
			int indice = x.length - 1;
			String df = dfs[i];
			if (pt.equals(x[0], y[0])) {
				if (df.equals("3") || df.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
					vect.add(fichierDon.getEnreg(i));
				}
			} else {
				if (pt.equals(x[indice], y[indice])) {
					if (df.equals("2") || df.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
						vect.add(fichierDon.getEnreg(i));
					}
				}
			}
		}
		return vect;

	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// Like every rechercher…DansListe helper below, this scans the list from index 0 and
		// returns the first element meeting the test, or null when none does or the list is empty;
		// each element is cast to InfoTroncon. Here a candidate must start where the reference
		// ends and carry a different identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointDebut().equals(tronconPrecedent.getPointFin()) && !tronconTete.getIdgdf().equals(tronconPrecedent.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must end where the reference ends, with a different identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointFin().equals(tronconPrecedent.getPointFin()) && !tronconTete.getIdgdf().equals(tronconPrecedent.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must end where the reference starts, with a different identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointFin().equals(tronconTete.getPointDebut()) && !tronconPrecedent.getIdgdf().equals(tronconTete.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;

	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must start where the reference starts, with a different identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointDebut().equals(tronconTete.getPointDebut()) && !tronconPrecedent.getIdgdf().equals(tronconTete.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}

		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdfCouche(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must either start at the reference's end with DF "3" or end at the
		// reference's end with DF "2". It must also share at least one idgdfDeb/idgdfFin value
		// with the reference, in any of the four pairings, and must differ by identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (((tronconTete.getPointDebut().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("3")) ||
					(tronconTete.getPointFin().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("2"))) &&
					((tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfDeb())) || (tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfFin())) || (tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfDeb())) ||
							(tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfFin())))
					&& !tronconTete.getIdgdf().equals(tronconPrecedent.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// Same endpoint and DF test as the Couche variant above, without the shared
		// idgdfDeb/idgdfFin requirement; a different identifier is still required.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (((tronconTete.getPointDebut().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("3")) ||
					(tronconTete.getPointFin().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("2"))) &&
					!tronconTete.getIdgdf().equals(tronconPrecedent.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdfCouche(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must either end at the reference's start with DF "3" or start at the
		// reference's start with DF "2". It must also share an idgdfDeb/idgdfFin value with the
		// reference and differ by identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (((tronconPrecedent.getPointFin().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("3")) ||
					(tronconPrecedent.getPointDebut().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("2"))) &&
					((tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfDeb())) || (tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfFin())) ||
							(tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfDeb())) || (tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfFin())))
					&& !tronconPrecedent.getIdgdf().equals(tronconTete.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(Vector listeTroncon, InfoTroncon tronconTete) {
		// Same as the Couche variant above, without the shared idgdfDeb/idgdfFin requirement.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (((tronconPrecedent.getPointFin().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("3")) ||
					(tronconPrecedent.getPointDebut().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("2"))) &&
					!tronconPrecedent.getIdgdf().equals(tronconTete.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must either start at the reference's start with DF "3" or end at the
		// reference's start with DF "2", with a different identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (((tronconTete.getPointDebut().equals(tronconPrecedent.getPointDebut()) && tronconTete.getDF().equals("3")) ||
					(tronconTete.getPointFin().equals(tronconPrecedent.getPointDebut()) && tronconTete.getDF().equals("2"))) &&
					!tronconTete.getIdgdf().equals(tronconPrecedent.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must either end at the reference's end with DF "3" or start at the
		// reference's end with DF "2", with a different identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (((tronconPrecedent.getPointFin().equals(tronconTete.getPointFin()) && tronconPrecedent.getDF().equals("3")) ||
					(tronconPrecedent.getPointDebut().equals(tronconTete.getPointFin()) && tronconPrecedent.getDF().equals("2"))) &&
					!tronconPrecedent.getIdgdf().equals(tronconTete.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographique(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// Endpoint test only: the candidate's start must equal the reference's end. There is no DF
		// or identifier check.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointDebut().equals(tronconPrecedent.getPointFin())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must start at the reference's end, have DF equal to the empty string,
		// share an idgdfDeb/idgdfFin value with the reference and differ by identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointDebut().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("") &&
					((tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfDeb())) || (tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfFin())) || (tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfDeb())) ||
							(tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfFin())))
					&& !tronconTete.getIdgdf().equals(tronconPrecedent.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// Here the second parameter is the reference. The candidate must end at its start, with
		// empty-string DF, a shared idgdfDeb/idgdfFin value and a different identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointFin().equals(tronconPrecedent.getPointDebut()) && tronconTete.getDF().equals("") &&
					((tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfDeb())) || (tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfFin())) || (tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfDeb())) ||
							(tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfFin())))
					&& !tronconTete.getIdgdf().equals(tronconPrecedent.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must end at the reference's end, with empty-string DF, a shared
		// idgdfDeb/idgdfFin value and a different identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointFin().equals(tronconTete.getPointFin()) && tronconPrecedent.getDF().equals("") &&
					((tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfDeb())) || (tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfFin())) || (tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfDeb())) ||
							(tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfFin())))
					&& !tronconPrecedent.getIdgdf().equals(tronconTete.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must start at the reference's start, with empty-string DF, a shared
		// idgdfDeb/idgdfFin value and a different identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointDebut().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("") &&
					((tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfDeb())) || (tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfFin())) || (tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfDeb())) ||
							(tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfFin())))
					&& !tronconPrecedent.getIdgdf().equals(tronconTete.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}

		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDFCouche(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must start at the reference's end, with empty-string DF and a shared
		// idgdfDeb/idgdfFin value; a matching identifier is not excluded.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointDebut().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("") &&
					((tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfDeb())) || (tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfFin())) || (tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfDeb())) ||
							(tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfFin())))) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFCouche(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must end at the reference's start, with empty-string DF and a shared
		// idgdfDeb/idgdfFin value; there is no identifier exclusion.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointFin().equals(tronconPrecedent.getPointDebut()) && tronconTete.getDF().equals("") &&
					((tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfDeb())) || (tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfFin())) || (tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfDeb())) ||
							(tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfFin())))) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFCouche(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must end at the reference's end, with empty-string DF and a shared
		// idgdfDeb/idgdfFin value; there is no identifier exclusion.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointFin().equals(tronconTete.getPointFin()) && tronconPrecedent.getDF().equals("") &&
					((tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfDeb())) || (tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfFin())) || (tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfDeb())) ||
							(tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfFin())))) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFCouche(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must start at the reference's start, with empty-string DF and a shared
		// idgdfDeb/idgdfFin value; there is no identifier exclusion.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointDebut().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("") &&
					((tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfDeb())) || (tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfFin())) || (tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfDeb())) ||
							(tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfFin())))) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDFIdgdf(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must start at the reference's end, with empty-string DF and a different
		// identifier; no idgdfDeb/idgdfFin link is needed.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointDebut().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("") &&
					!tronconTete.getIdgdf().equals(tronconPrecedent.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFIdgdf(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must end at the reference's start, with empty-string DF and a different
		// identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointFin().equals(tronconPrecedent.getPointDebut()) && tronconTete.getDF().equals("") &&
					!tronconTete.getIdgdf().equals(tronconPrecedent.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFIdgdf(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must end at the reference's end, with empty-string DF and a different
		// identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointFin().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("") &&
					!tronconTete.getIdgdf().equals(tronconPrecedent.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFIdgdf(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must start at the reference's start, with empty-string DF and a different
		// identifier.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointDebut().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("") &&
					!tronconPrecedent.getIdgdf().equals(tronconTete.getIdgdf())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDF(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must start at the reference's end with empty-string DF; there is no
		// identifier check.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointDebut().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("")) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDF(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must end at the reference's start with empty-string DF; there is no
		// identifier check.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointFin().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("")) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDF(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must end at the reference's end with empty-string DF; there is no
		// identifier check.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointFin().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("")) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDF(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must start at the reference's start with empty-string DF; there is no
		// identifier check.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointDebut().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("")) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;

	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographique(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// Endpoint test only: the candidate must end where the reference ends.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconTete.getPointFin().equals(tronconPrecedent.getPointFin())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographique(Vector listeTroncon, InfoTroncon tronconTete) {
		// Endpoint test only: the candidate must end where the reference starts.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointFin().equals(tronconTete.getPointDebut())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographique(Vector listeTroncon, InfoTroncon tronconTete) {
		// Endpoint test only: the candidate must start where the reference starts.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (tronconPrecedent.getPointDebut().equals(tronconTete.getPointDebut())) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDFCouche(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must either start at the reference's end with DF "3" or end at the
		// reference's end with DF "2", and share an idgdfDeb/idgdfFin value; there is no
		// identifier exclusion.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (((tronconTete.getPointDebut().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("3")) ||
					(tronconTete.getPointFin().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("2"))) &&
					((tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfDeb())) || (tronconPrecedent.getIdgdfDeb().equals(tronconTete.getIdgdfFin())) || (tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfDeb())) ||
							(tronconPrecedent.getIdgdfFin().equals(tronconTete.getIdgdfFin())))) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDFCouche(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must either end at the reference's start with DF "3" or start at the
		// reference's start with DF "2", and share an idgdfDeb/idgdfFin value; there is no
		// identifier exclusion.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if (((tronconPrecedent.getPointFin().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("3")) ||
					(tronconPrecedent.getPointDebut().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("2"))) &&
					((tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfDeb())) || (tronconTete.getIdgdfDeb().equals(tronconPrecedent.getIdgdfFin())) || (tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfDeb())) ||
							(tronconTete.getIdgdfFin().equals(tronconPrecedent.getIdgdfFin())))) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must either start at the reference's start with DF "3" or end at the
		// reference's start with DF "2". Since && binds tighter than ||, each DF test applies only
		// to its own endpoint test.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if ((tronconTete.getPointDebut().equals(tronconPrecedent.getPointDebut()) && tronconTete.getDF().equals("3")) ||
					(tronconTete.getPointFin().equals(tronconPrecedent.getPointDebut())) && tronconTete.getDF().equals("2")) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must either start at the reference's end with DF "2" or end at the
		// reference's end with DF "3"; there is no identifier check.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if ((tronconPrecedent.getPointDebut().equals(tronconTete.getPointFin()) && tronconPrecedent.getDF().equals("2")) ||
					(tronconPrecedent.getPointFin().equals(tronconTete.getPointFin()) && tronconPrecedent.getDF().equals("3"))) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDF(Vector listeTroncon, InfoTroncon tronconPrecedent) {
		// The candidate must either start at the reference's end with DF "3" or end at the
		// reference's end with DF "2"; there is no identifier check.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconTete = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconTete = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if ((tronconTete.getPointDebut().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("3")) ||
					(tronconTete.getPointFin().equals(tronconPrecedent.getPointFin()) && tronconTete.getDF().equals("2"))) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconTete = null;
		}
		return tronconTete;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDF(Vector listeTroncon, InfoTroncon tronconTete) {
		// The candidate must either end at the reference's start with DF "3" or start at the
		// reference's start with DF "2"; && binds before ||, so the pairs group as written.
		int nombreTronconsListe = listeTroncon.size();
		InfoTroncon tronconPrecedent = null;
		boolean trouve = false;
		boolean fin = nombreTronconsListe == 0;
		int indiceTronConTeste = 0;
		while (!trouve && !fin) {
			tronconPrecedent = (InfoTroncon) listeTroncon.get(indiceTronConTeste);
			if ((tronconPrecedent.getPointFin().equals(tronconTete.getPointDebut()) && tronconPrecedent.getDF().equals("3")) ||
					(tronconPrecedent.getPointDebut().equals(tronconTete.getPointDebut())) && tronconPrecedent.getDF().equals("2")) {
				trouve = true;
			} else {
				indiceTronConTeste++;
			}
			fin = indiceTronConTeste == nombreTronconsListe;
		}
		if (!trouve) {
			tronconPrecedent = null;
		}
		return tronconPrecedent;

	}

	public boolean estSensFixe() {
		// Needs a start section, since getTronconDepart returns null otherwise; a roundabout start
		// is enough, and only then is estBretelle skipped.
		return getTronconDepart().estUnRondPoint() || estBretelle();
	}

	public abstract boolean estBretelle();

}
