/*
 * Holds a date and time as five separate ints (year, month, day, hour and minute), each -1 until
 * set, plus a checked flag. Its text form comes from MetierCommun.getValeurDate.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import com.normetec.prismandroid.MetierCommun;

/**
 * Date and time field value: year, month (0-based), day, hour and minute (-1 = not set), with a
 * checked flag. Its text form is dd/MM/yyyy HH:mm, or "" when unchecked or not set.
 */
public class ValeurChampDateHeure extends ValeurChamp {

	private static final long serialVersionUID = 1L;

	/**
	 * No setter checks its range, and each field is set on its own, so a value with only the year
	 * set can exist.
	 */
	private int annee = -1;

	private int mois = -1;

	private int jour = -1;

	private int heure = -1;

	private int minute = -1;

	private boolean checked;

	public ValeurChampDateHeure(String nomChamp) {
		super(nomChamp);
	}

	public int getAnnee() {
		return annee;
	}

	public void setAnnee(int annee) {
		this.annee = annee;
	}

	public int getMois() {
		return mois;
	}

	public void setMois(int mois) {
		this.mois = mois;
	}

	public int getJour() {
		return jour;
	}

	public void setJour(int jour) {
		this.jour = jour;
	}

	public int getHeure() {
		return heure;
	}

	public void setHeure(int heure) {
		this.heure = heure;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Passes this object to MetierCommun on every call and caches nothing, so the result follows
	 * the latest setter calls.
	 */
	public String getValeur() {
		return MetierCommun.getValeurDate(this);
	}
}
