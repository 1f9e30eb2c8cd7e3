/*
 * Holds one centre's two truck counts for a day, recorded as a Calendar and also as separate month
 * and day numbers.
 */
package com.normetec.prismcentral.beans;

import java.util.Calendar;

public class StatsCamionsVHCentreBean 
{
	private int camionsDati = 0;
	private int camions = 0;
	/**
	 * Set to the current time in the default time zone when the bean is created.
	 */
	private Calendar date = Calendar.getInstance();
	private int mois = 0;
	/**
	 * mois and jour default to 0 and are never derived from date, so they must be set on their own
	 * and can disagree with it.
	 */
	private int jour = 0;
	
	private String centre = "";
	public int getCamionsDati()
	{
		return camionsDati;
	}
	public void setCamionsDati(int camionsDati)
	{
		this.camionsDati = camionsDati;
	}
	public int getCamions()
	{
		return camions;
	}
	public void setCamions(int camions)
	{
		this.camions = camions;
	}
	
	public String getCentre()
	{
		return centre;
	}
	public void setCentre(String centre)
	{
		this.centre = centre;
	}
	public int getMois()
	{
		return mois;
	}
	public void setMois(int mois)
	{
		this.mois = mois;
	}
	public int getJour()
	{
		return jour;
	}
	public void setJour(int jour)
	{
		this.jour = jour;
	}
	public Calendar getDate()
	{
		return date;
	}
	public void setDate(Calendar date)
	{
		this.date = date;
	}
	@Override
	public String toString() {
		return "StatsCamionsVHCentreBean [camionsDati=" + camionsDati
				+ ", camions=" + camions + ", date=" + date + ", mois=" + mois
				+ ", jour=" + jour + ", centre=" + centre + "]";
	}	
}
