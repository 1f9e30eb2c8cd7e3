/*
 * Holds a time of day as hour and minute ints, both -1 until set, plus a checked flag. Its text
 * form comes from MetierCommun.getValeurDate.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import com.normetec.prismandroid.MetierCommun;

/**
 * Hour and minute field value (-1 = not set) with a checked flag. Its text form is HH:mm, or ""
 * when unchecked or not set.
 */
public class ValeurChampHeure extends ValeurChamp {

	private static final long serialVersionUID = 1L;

	private int heure = -1;

	private int minute = -1;

	private boolean checked;

	public ValeurChampHeure(String nomChamp) {
		super(nomChamp);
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
	 * Delegates on every call, so the text always reflects the current hour, minute and flag.
	 */
	public String getValeur() {
		return MetierCommun.getValeurDate(this);
	}
}
