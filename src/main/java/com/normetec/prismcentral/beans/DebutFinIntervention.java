package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An intervention span. Explicit start and end dates take priority over the values derived from
 * the dates map.
 */
public class DebutFinIntervention implements Comparable<DebutFinIntervention> {

	private Timestamp dateDebut;
	private Timestamp dateFin;
	private HashMap<String, Timestamp> dates;

	/**
	 * @return the dateDebut
	 */
	public Timestamp getDateDebut() {
		// An explicit start date wins. Otherwise the earliest value in dates is used, and the
		// result is null if that map is empty.
		if (dateDebut != null)
			return dateDebut;

		// S'il y a une liste des dates, on cherche la plus ancienne
		Timestamp temp = null;
		Timestamp dateDebutTest;

		for (Iterator<Timestamp> i = dates.values().iterator(); i.hasNext();) {
			dateDebutTest = i.next();

			if (temp == null || temp.after(dateDebutTest))
				temp = dateDebutTest;
		}

		return temp;
	}

	/**
	 * @param dateDebut
	 *            the dateDebut to set
	 */
	public void setDateDebut(Timestamp dateDebut) {
		this.dateDebut = dateDebut;
	}

	/**
	 * @return the dateFin
	 */
	public Timestamp getDateFin() {
		// An explicit end date wins. Otherwise the latest value in dates is used, and the result
		// is null if that map is empty.
		if (dateFin != null)
			return dateFin;

		// S'il y a une liste des dates. On cherche la date la plus éloignée
		// dans le temps
		Timestamp temp = null;
		Timestamp dateFinTest;

		if (dates == null)
			return null;

		for (Iterator<Timestamp> i = dates.values().iterator(); i.hasNext();) {
			dateFinTest = i.next();

			if (temp == null || temp.before(dateFinTest))
				temp = dateFinTest;
		}

		return temp;
	}

	/**
	 * @param dateFin
	 *            the dateFin to set
	 */
	public void setDateFin(Timestamp dateFin) {
		this.dateFin = dateFin;
	}

	/**
	 * Retourne la durée en heure, arrondie au centième
	 * 
	 * @return la durée, ou -1 si une des dates est absente
	 */
	public double getDuree() {
		// Both times are cut to whole seconds before the difference is taken. For example,
		// 10:00:00 to 11:30:00 gives 5400 s, which is 1.5 h. A gap of 1234 s gives 0.3427 h, which
		// rounds to 0.34.
		if (getDateDebut() != null && getDateFin() != null)
			return Math.round((getDateFin().getTime() / 1000 - getDateDebut().getTime() / 1000) / 3600.0 * 100.0) / 100.0;
		return -1;
	}

	public HashMap<String, Timestamp> getDates() {
		return dates;
	}

	public void setDates(HashMap<String, Timestamp> dates) {
		this.dates = dates;
	}

	/**
	 * Orders by start date, which may be derived from the dates map.
	 */
	@Override
	public int compareTo(DebutFinIntervention o) {

		return getDateDebut().compareTo(o.getDateDebut());
	}

}
