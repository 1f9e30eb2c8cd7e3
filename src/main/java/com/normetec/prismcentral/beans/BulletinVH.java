/*
 * Serializable bulletin record whose date, heure and datetime strings are built from the current
 * local time when it is constructed. Both constructors format the time identically and differ only
 * in how numSituation is set. The remaining fields stay at their defaults until their setters are
 * called.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class BulletinVH implements Serializable {
	
	/**
	 * Explicit serialization id: Java deserialization rejects streams written with a different
	 * value.
	 */
	private static final long serialVersionUID = 8905342359323797946L;
	/**
	 * Fields are package-private, so code in this package can read or write them without the
	 * setters.
	 */
	int id;
	String date;
	String heure;
	int numSituation;
	String redacteur;
	String nomCT;
	int nbCamion;
	int nbCamionDATI;
	List<TypeAxeVH> typesAxe;
	/**
	 * This count is stored separately and is not derived from the size of typesAxe.
	 */
	int nbTypesAxe;
	/**
	 * Defaults to 0; typesAxe, redacteur, nomCT and datetimeSave default to null.
	 */
	int typeBulletin = 0;
	String datetime;
	String datetimeSave;

	/**
	 * Reads the default-zone Calendar once and left-pads day, month, hour and minute to two
	 * digits. Example: day 5 of Calendar.MONTH 3 at 9:07 gives date "05/04/YYYY", heure "09:07"
	 * and datetime "YYYY/04/05 09:07", with the year left unpadded.
	 */
	public BulletinVH() {
		Calendar g = Calendar.getInstance();
		String cur_date_s = "";
		int curDate = g.get(Calendar.DATE);
		cur_date_s = Integer.valueOf(curDate).toString();
		if (cur_date_s.length() < 2) {
			cur_date_s = "0" + cur_date_s;
		}
		String cur_month_s = "";
		// Calendar.MONTH is zero-based, hence the +1.
		int curMonth = g.get(Calendar.MONTH) + 1;
		cur_month_s = Integer.valueOf(curMonth).toString();
		if (cur_month_s.length() < 2) {
			cur_month_s = "0" + cur_month_s;
		}
		this.date = cur_date_s + "/" + cur_month_s + "/" + g.get(Calendar.YEAR);
		String cur_hour_s = "";
		// HOUR_OF_DAY gives 0 to 23, so heure is a 24-hour clock value.
		int curHour = g.get(Calendar.HOUR_OF_DAY);
		cur_hour_s = Integer.valueOf(curHour).toString();
		if (cur_hour_s.length() < 2) {
			cur_hour_s = "0" + cur_hour_s;
		}
		String cur_minutes_s = "";
		int curMinutes = g.get(Calendar.MINUTE);
		cur_minutes_s = Integer.valueOf(curMinutes).toString();
		if (cur_minutes_s.length() < 2) {
			cur_minutes_s = "0" + cur_minutes_s;
		}
		this.heure = cur_hour_s + ":" + cur_minutes_s;
		// Year-first, zero-padded order makes these strings sort chronologically as plain text for
		// four-digit years.
		this.datetime = g.get(Calendar.YEAR) + "/" + cur_month_s + "/" + cur_date_s + " " + cur_hour_s + ":" + cur_minutes_s;

		// A bulletin built without input always starts at situation 1.
		this.numSituation = 1;
	}

	/**
	 * The argument is never parsed; it only sets numSituation to 1 when non-null and non-empty,
	 * otherwise 0. A blank string such as " " still counts as non-empty.
	 */
	public BulletinVH(String dateInput) {
		Calendar g = Calendar.getInstance();
		String cur_date_s = "";
		int curDate = g.get(Calendar.DATE);
		cur_date_s = Integer.valueOf(curDate).toString();
		if (cur_date_s.length() < 2) {
			cur_date_s = "0" + cur_date_s;
		}
		String cur_month_s = "";
		int curMonth = g.get(Calendar.MONTH) + 1;
		cur_month_s = Integer.valueOf(curMonth).toString();
		if (cur_month_s.length() < 2) {
			cur_month_s = "0" + cur_month_s;
		}
		this.date = cur_date_s + "/" + cur_month_s + "/" + g.get(Calendar.YEAR);
		String cur_hour_s = "";
		int curHour = g.get(Calendar.HOUR_OF_DAY);
		cur_hour_s = Integer.valueOf(curHour).toString();
		if (cur_hour_s.length() < 2) {
			cur_hour_s = "0" + cur_hour_s;
		}
		String cur_minutes_s = "";
		int curMinutes = g.get(Calendar.MINUTE);
		cur_minutes_s = Integer.valueOf(curMinutes).toString();
		if (cur_minutes_s.length() < 2) {
			cur_minutes_s = "0" + cur_minutes_s;
		}
		this.heure = cur_hour_s + ":" + cur_minutes_s;
		this.datetime = g.get(Calendar.YEAR) + "/" + cur_month_s + "/" + cur_date_s + " " + cur_hour_s + ":" + cur_minutes_s;

		// une situation existe
		if (dateInput != null && !dateInput.equals(""))
			this.numSituation = 1;
		else
			this.numSituation = 0;

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHeure() {
		return heure;
	}

	public void setHeure(String heure) {
		this.heure = heure;
	}

	public int getNumSituation() {
		return numSituation;
	}

	public void setNumSituation(int numSituation) {
		this.numSituation = numSituation;
	}

	public String getRedacteur() {
		return redacteur;
	}

	public void setRedacteur(String redacteur) {
		this.redacteur = redacteur;
	}

	public String getNomCT() {
		return nomCT;
	}

	public void setNomCT(String nomCT) {
		this.nomCT = nomCT;
	}

	public int getNbCamion() {
		return nbCamion;
	}

	public void setNbCamion(int nbCamion) {
		this.nbCamion = nbCamion;
	}

	public int getNbCamionDATI() {
		return nbCamionDATI;
	}

	public void setNbCamionDATI(int nbCamionDATI) {
		this.nbCamionDATI = nbCamionDATI;
	}

	public List<TypeAxeVH> getTypesAxe() {
		return typesAxe;
	}

	public void setTypesAxe(List<TypeAxeVH> typesAxe) {
		this.typesAxe = typesAxe;
	}

	/**
	 * Delegates to List.get: an index outside the list throws IndexOutOfBoundsException, and an
	 * unset typesAxe throws NullPointerException.
	 */
	public TypeAxeVH getTypeAxe(int i) {
		return typesAxe.get(i);
	}

	public int getNbTypesAxe() {
		return nbTypesAxe;
	}

	public void setNbTypesAxe(int nbTypesAxe) {
		this.nbTypesAxe = nbTypesAxe;
	}

	public int getTypeBulletin() {
		return typeBulletin;
	}

	public void setTypeBulletin(int typeBulletin) {
		this.typeBulletin = typeBulletin;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getDatetimeSave() {
		return datetimeSave;
	}

	public void setDatetimeSave(String datetimeSave) {
		this.datetimeSave = datetimeSave;
	}

}
