/*
 * Gathers the road segments that meet a roundabout. It walks around the ring of roundabout
 * segments from a starting segment, and at each step picks a segment from the TriRoute's two-way
 * or one-way lists that touches the current position. The list is then reduced to counts of
 * two-way and one-way segments, which estEnFinDeRoute and tronconsSensUniquesDansMemeSens read. A
 * TriRoute must be set, by the constructor or setTriRoute, before initialiser(InfoTroncon) does
 * anything. The sorting and neighbour methods inherited from Tri do nothing or return null here.
 */
package gls.localisation.tri;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;

import java.util.Vector;

public class TriRondPoint extends Tri {

	/**
	 * Supplies the two-way and one-way segment lists that are searched at each step of the walk.
	 */
	private TriRoute triRoute;
	/**
	 * Stays null until an initialiser call receives a non-null segment and TriRoute; while it is
	 * null, getNbTronconsAssocies gives -1.
	 */
	private Vector listeTronconsAssociesRondPoint = null;
	/**
	 * -1 means the segments are not counted yet or none is associated; the value is 0 or more once
	 * initialiserTriRondPoint has counted at least one segment.
	 */
	private int nbTronconsSensUnique = -1;
	private int nbTronconsDoubleSens = -1;

	public TriRondPoint() {
		super();
	}

	// tri d'un troncon et d'une triRoute pres de laquelle positionner le troncon
	public TriRondPoint(InfoTroncon troncon, TriRoute triRoute) {
		super();
		// mise a jour de la triRoute
		this.initialiser(troncon, triRoute);
	}

	public void setTriRoute(TriRoute triRoute) {
		this.triRoute = triRoute;
	}

	@Override
	public boolean estBretelle() {
		return false;
	}

	@Override
	public void initialiser(GeoPositionnement position) {
	}

	// initialisation par troncon de rond point
	public void initialiser(InfoTroncon troncon) {
		if ((triRoute != null) && (troncon != null)) {
			listeTronconsAssociesRondPoint = this.getTronconsAssociesRondPoint(troncon, triRoute);
			initialiserTriRondPoint();
		}
	}

	public void initialiser(InfoTroncon troncon, TriRoute triRoute) {
		if ((triRoute != null) && (troncon != null)) {

			this.triRoute = triRoute;
			listeTronconsAssociesRondPoint = this.getTronconsAssociesRondPoint(troncon, triRoute);
			initialiserTriRondPoint();
		}
	}

	/**
	 * True only when exactly two segments are associated, both are one-way and their geographic
	 * directions are equal; an exception from the geometry lookup also gives false.
	 */
	public boolean tronconsSensUniquesDansMemeSens() {
		if ((this.getNbTronconsAssocies() == 2) && (this.nbTronconsSensUnique == 2)) {
			try {
				InfoTroncon tronconAssocie1 = this.getTronconAssocie(0);
				InfoTroncon tronconAssocie2 = this.getTronconAssocie(1);
				if (Geometry.getSensGeographique(tronconAssocie1) == Geometry.getSensGeographique(tronconAssocie2))
					return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * A segment that is neither two-way nor one-way is counted in neither total, so the two counts
	 * can add up to less than the list size.
	 */
	public void initialiserTriRondPoint() {
		int nbTronconsAssocies = this.getNbTronconsAssocies();
		if (nbTronconsAssocies > 0) {
			this.nbTronconsSensUnique = 0;
			this.nbTronconsDoubleSens = 0;
			for (int i = 0; i < nbTronconsAssocies; i++) {
				InfoTroncon troncon = this.getTronconAssocie(i);
				if (troncon != null) {

					if (troncon.estADoubleSens()) {
						this.nbTronconsDoubleSens++;

					} else {
						if (troncon.estASensUnique()) {
							this.nbTronconsSensUnique++;
						}
					}
				}
			}
		} else {
			// Covers both an empty list (size 0) and no list at all (size -1).
			this.nbTronconsSensUnique = -1;
			this.nbTronconsDoubleSens = -1;
		}

	}

	public int getNbTronconsASensUnique() {
		return this.nbTronconsSensUnique;
	}

	public int getNbTronconsADoubleSens() {
		return this.nbTronconsDoubleSens;
	}

	@Override
	public void trier() {
	}

	/**
	 * Weights a two-way segment as two and a one-way segment as one. Example: a single two-way
	 * road gives 0 + 2*1 = 2, which is under 3, so the result is true; one two-way plus one
	 * one-way gives 3, so false. The uncounted state gives -1 + 2*(-1) = -3, so it also returns
	 * true.
	 */
	public boolean estEnFinDeRoute() {
		int nombre = this.nbTronconsSensUnique + (this.nbTronconsDoubleSens * 2);
		if (nombre < 3) {
			LocalisationInfo.ecrireLogDebug("Rond point fin de route true " + nombre);

			return true;
		} else {
			LocalisationInfo.ecrireLogDebug("Rond point fin de route false " + nombre);
			return false;
		}
	}

	public int getNbTronconsAssocies() {
		if (listeTronconsAssociesRondPoint != null)
			return listeTronconsAssociesRondPoint.size();
		else
			return -1;
	}

	/**
	 * The check against the size also covers the -1 of a null list, since no index is both >= 0
	 * and < -1.
	 */
	public InfoTroncon getTronconAssocie(int index) {
		if ((index < this.getNbTronconsAssocies()) && (index >= 0))
			return (InfoTroncon) listeTronconsAssociesRondPoint.get(index);
		else
			return null;
	}

	/**
	 * Each pass records the segment attached at the current ring position, then steps to the next
	 * ring segment. The walk ends when no next ring segment is found, or when the segment being
	 * left was already visited, meaning the ring has closed.
	 */
	public Vector getTronconsAssociesRondPoint(InfoTroncon troncon, TriRoute triRoute) {
		Vector listeTronconsAssocies = new Vector();
		Vector listeTronconsParcouru = new Vector();
		Vector listeIdgdfAssocies = new Vector();

		InfoTroncon courant = new InfoTroncon();
		// Works on a copy so the caller's segment keeps its points when they are reversed below.
		InfoTroncon precedent = new InfoTroncon(troncon.getTroncon(), troncon.getCouche());
		boolean inverse = false;
		String idgdf;

		// DF "2" marks travel against the digitised direction, so the points are reversed to make
		// the walk follow the order of travel.
		if (precedent.getDF().equals("2")) { // sens inverse a celui de la geometrie

			precedent.inverserPoints();
			inverse = true;
		}
		LocalisationInfo.ecrireLog("+--> TRI rond point");
		boolean fin = false;
		while (fin == false) {

			// Read before precedent is overwritten, because this id is the one the loop-closure
			// test checks and records.
			idgdf = precedent.getIdgdf();

			// Recheche le suivant sur les troncons doubles sens et simples
			courant = rechercherTronconSuivantDansListeContrainteGeographique(triRoute.getListeTronconsDoubleSens(),
					precedent);
			// Search order is two-way forward, two-way reversed, one-way forward, then one-way
			// reversed; the first hit wins.
			if (courant == null) {
				courant = rechercherTronconInverseSuivantDansListeContrainteGeographique(
						triRoute.getListeTronconsDoubleSens(), precedent);
				if (courant == null) {
					courant = rechercherTronconSuivantDansListeContrainteGeographiqueDF(
							triRoute.getListeTronconsSensUnique(), precedent);
					if (courant == null) {
						courant = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(
								triRoute.getListeTronconsSensUnique(), precedent);
					}
				}
			}

			// Segments are deduplicated by idgdf, so a road that touches the ring at several
			// positions is listed once.
			if ((courant != null) && !LocalisationInfo.estDejaParcouru(listeIdgdfAssocies, courant.getIdgdf())) {
				listeIdgdfAssocies.add(courant.getIdgdf());
				listeTronconsAssocies.add(courant);
			}

			// cherche le suivant dans les troncons du rond point
			if (inverse) {
				// While the walk is reversed, the Idgdf variant of the search is used. The flag
				// then follows the DF of the found segment and is cleared when nothing is found.
				courant = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(
						LocalisationInfo.getListeTronconRondPoint(), precedent);
				if ((courant != null) && courant.getDF().equals("2")) {
					inverse = true;

				} else {
					inverse = false;
				}
			} else {
				courant = rechercherTronconSuivantDansListeContrainteGeographiqueDF(
						LocalisationInfo.getListeTronconRondPoint(), precedent);
				// trouve
				if ((courant != null) && (courant.getDF().equals("2"))) {
					inverse = true;

				}
			}

			// precedent.set copies the found segment into precedent, and reversing it again keeps
			// its points in travel order for the next search.
			if ((courant != null) && !LocalisationInfo.estDejaParcouru(listeTronconsParcouru, idgdf)) {

				courant.setInverse(inverse);

				precedent.set(courant);
				listeTronconsParcouru.add(idgdf);

				if (inverse) {
					precedent.inverserPoints();
				}
			} else { // plus de troncon trouve ou troncon deja trouve.
				fin = true;
			}
		}
		return listeTronconsAssocies;
	}

	@Override
	public Vector getTronconsSuivant(Enregistrement enregistrement, ICouche couche) {
		return null;
	}

	@Override
	public Vector getTronconsPrecedent(Enregistrement enregistrement, ICouche couche) {
		return null;
	}
}
