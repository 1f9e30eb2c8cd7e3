/*
 * Acts as a day filter for events: the default instance accepts every event, while one built from
 * a timestamp accepts only events created on the same day, comparing dd/MM/yyyy strings. Its label
 * joins a prefix and that day for display.
 */
package com.normetec.prismandroid.model;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Visite {
	private long date;
	public static DateFormat formatDateJour = new SimpleDateFormat("dd/MM/yyyy");

	public String getJour() {
		return jour;
	}

	private String jour;
	private String libelle;
	private String prefixe;

	public Visite() {
		super();
		date = -1;
		// The "*" marker makes accept let every event through.
		jour = "*";
		libelle = "";
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && jour != null) {
			if (obj instanceof Visite) {
				if (jour.equals(((Visite) obj).getJour()))
					return true;
			} else {
				if (jour.equals(obj))
					return true;
			}
		}

		return false;
	}

	/**
	 * A positive timestamp fixes the day and a label of the form prefix, space, day, and prefixe
	 * must then be non-null. Zero or a negative value leaves both empty, so accept rejects every
	 * event, because a formatted day is never empty.
	 */
	public Visite(long d, String prefixe) {
		super();
		date = d;
		this.prefixe = prefixe;

		if (date > 0) {
			init(d);
			libelle = prefixe.concat(" ").concat(jour);
		} else {
			jour = "";
			libelle = "";
		}
	}

	public boolean accept(EvenementAvecDistance e) {
		return accept(e.e);
	}

	/**
	 * permet de filtrer les evenements
	 */
	public boolean accept(Evenement e) {
		if (jour.equals("*")) {
			return true;
		} else if (jour.equals(getJour(e.getDateCreation()))) {
			return true;
		}

		return false;
	}

	/**
	 * Formats in the default time zone, so two timestamps match when they fall on the same local
	 * calendar day.
	 */
	public static String getJour(long d) {
		Calendar gc = new GregorianCalendar();
		gc.setTimeInMillis(d);
		return formatDateJour.format(d);
	}

	public void init(long d) {
		jour = getJour(d);
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	@Override
	public String toString() {
		return libelle;
	}
}
