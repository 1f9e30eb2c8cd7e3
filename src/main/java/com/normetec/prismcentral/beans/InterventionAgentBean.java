/*
 * Groups all the start/end intervention periods of one named agent and works out how many hours
 * that agent put in on a given day. getDates sorts the list before returning it, while
 * getDureeJournee reads the list in its stored order.
 */
package com.normetec.prismcentral.beans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

public class InterventionAgentBean {

	private String nomAgent;

	private ArrayList<DebutFinIntervention> dates = new ArrayList<>();

	public String getNomAgent() {
		return nomAgent;
	}

	public void setNomAgent(String nomAgent) {
		this.nomAgent = nomAgent;
	}

	/**
	 * Sorts the stored list in place on every call, using DebutFinIntervention's natural ordering.
	 * The caller gets the live list back, not a copy.
	 */
	public ArrayList<DebutFinIntervention> getDates() {
		Collections.sort(dates);
		return dates;
	}

	public void setDates(ArrayList<DebutFinIntervention> dates) {
		this.dates = dates;
	}

	@Override
	public String toString() {
		return "InterventionAgentBean [nomAgent=" + nomAgent + ", dates=" + dates + "]";
	}

	/**
	 * Adds up getDuree() for each period whose start date, formatted with dateFormat, equals date
	 * exactly. Periods with a duration of -1 are skipped. The sum is rounded to two decimals. For
	 * example, 1.234 + 0.5 = 1.734, then ×100 = 173.4, which rounds to 173, giving 1.73. If no
	 * period matches, the result is 0.0.
	 */
	public double getDureeJournee(String date, SimpleDateFormat dateFormat) {
		double tps = 0;
		for (DebutFinIntervention debutFinIntervention : dates) {
			if (date.equals(dateFormat.format(debutFinIntervention.getDateDebut()))) {
				if (debutFinIntervention.getDuree() != -1) {
					tps = tps + debutFinIntervention.getDuree();
				}
			}
		}
		return Math.round(tps * 100.0) / 100.0;
	}

}
