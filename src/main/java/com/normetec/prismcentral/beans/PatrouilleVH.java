/*
 * Holds a name, a date, and an hour and minute that getTime renders as text.
 */
package com.normetec.prismcentral.beans;

import java.util.Calendar;

public class PatrouilleVH {
	Calendar date=Calendar.getInstance();
	int heure=0;
	int minute=0;
	String nomCT="";
	
	public PatrouilleVH() {
	}
	public PatrouilleVH(String nomCT) {
		this.nomCT=nomCT;
	}
	
	/**
	 * heure and minute come from the calendar only when modeHeure is true; otherwise they stay 0.
	 * They are copied once, so later changes to the shared calendar do not update them.
	 */
	public PatrouilleVH(String nomCT, Calendar date, Boolean modeHeure) {
		this.date = date;
		this.nomCT=nomCT;
		if (modeHeure){
			this.heure=date.get(Calendar.HOUR_OF_DAY);
			this.minute=date.get(Calendar.MINUTE);
		}
	}

	public String getNomCT() {
		return nomCT;
	}
	public void setNomCT(String nomCT) {
		this.nomCT = nomCT;
	}
	public Calendar getDate() {
		return date;
	}
	public void setDate(Calendar date) {
		this.date = date;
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
	/**
	 * Pads each part to two digits: 7 and 5 give "07h05", and 14 and 30 give "14h30".
	 */
	public String getTime(){
		String time=heure<10?"0":"";
		time+=heure+"h";
		time+=minute<10?"0":"";
		time+=minute;
		return time;
	}
}
