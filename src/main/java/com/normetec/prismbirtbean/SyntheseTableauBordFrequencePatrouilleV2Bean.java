/*
 * Holds a section's id, name and list of passage dates, and reports for each of three daily
 * windows whether at least one passage falls in it. Each window test reads the hour and minute of
 * each Date in the JVM default time zone through the deprecated getHours and getMinutes, and
 * returns 1 on the first match. It returns 0 when nothing matches or the list is null, and a null
 * element in the list throws NullPointerException.
 */
package com.normetec.prismbirtbean;

import java.util.Date;
import java.util.List;

public class SyntheseTableauBordFrequencePatrouilleV2Bean {
	private String idTroncon;
	private String nomTroncon;
	private List<Date> datesHeuresPassage;

	public SyntheseTableauBordFrequencePatrouilleV2Bean(String idTroncon, String nomTroncon,
			List<Date> datesHeuresPassage) {
		super();
		this.idTroncon = idTroncon;
		this.nomTroncon = nomTroncon;
		this.datesHeuresPassage = datesHeuresPassage;
	}

	public String getIdTroncon() {
		return idTroncon;
	}

	public void setIdTroncon(String idTroncon) {
		this.idTroncon = idTroncon;
	}

	public String getNomTroncon() {
		return nomTroncon;
	}

	public void setNomTroncon(String nomTroncon) {
		this.nomTroncon = nomTroncon;
	}

	public List<Date> getDatesHeuresPassage() {
		return datesHeuresPassage;
	}

	public void setDateHeurePassage(List<Date> datesHeuresPassage) {
		this.datesHeuresPassage = datesHeuresPassage;
	}
	
	public int getPosteDuMatin() {
		if (datesHeuresPassage != null) {
			for (Date date : datesHeuresPassage) {
				// The window runs from just after 04:30 up to 12:30 inclusive; seconds are
				// ignored, so 12:30:45 counts here, while 04:30 does not.
				if ((date.getHours() > 4 || (date.getHours() == 4 && date.getMinutes() > 30))
						&& (date.getHours() < 12 || (date.getHours() == 12 && date.getMinutes() <= 30))) {
					return 1;
				}
			}			
		}
		return 0;
	}
	
	public int getPosteDuSoir() {
		if (datesHeuresPassage != null) {
			for (Date date : datesHeuresPassage) {
				// Runs from after 12:30 to 20:30 inclusive; its bounds meet the other two windows
				// exactly, so every minute of the day falls in exactly one of the three.
				if ((date.getHours() > 12 || (date.getHours() == 12 && date.getMinutes() > 30))
						&& (date.getHours() < 20 || (date.getHours() == 20 && date.getMinutes() <= 30))) {
					return 1;
				}
			}			
		}
		return 0;
	}
	
	public int getPosteDeNuit() {
		if (datesHeuresPassage != null) {
			for (Date date : datesHeuresPassage) {
				// Uses OR because this window wraps past midnight: after 20:30, or up to 04:30
				// inclusive, so 23:10 and 02:00 both give 1.
				if ((date.getHours() > 20 || (date.getHours() == 20 && date.getMinutes() > 30))
						|| (date.getHours() < 4 || (date.getHours() == 4 && date.getMinutes() <= 30))) {
					return 1;
				}
			}			
		}
		return 0;
	}
}
