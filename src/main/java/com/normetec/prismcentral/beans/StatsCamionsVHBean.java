/*
 * Groups per-centre truck counts for one period, bounded by dateDebut and dateFin, and sums them
 * across all centres on demand; the totals are recomputed on each call and are never stored.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class StatsCamionsVHBean 
{
	private Timestamp dateDebut;
	private Timestamp dateFin;	
	/**
	 * Starts as an empty list so that the totals return 0 before any data is set; passing null to
	 * setStatsCentres makes both totals throw NullPointerException.
	 */
	private List<StatsCamionsVHCentreBean> statsCentres  = new ArrayList<StatsCamionsVHCentreBean>();	
		
	/**
	 * Adds camionsDati over every centre entry, visiting them in list order.
	 */
	public int getTotalCamionsDati()
	{
		int nb = 0;
		for(StatsCamionsVHCentreBean stats : statsCentres)
		{
			nb = nb + stats.getCamionsDati();
		}
		return nb;
	}
	public int getTotalCamions()
	{
		int nb = 0;
		for(StatsCamionsVHCentreBean stats : statsCentres)
		{
			nb = nb + stats.getCamions();
		}
		return nb;
	}
	public Timestamp getDateDebut()
	{
		return dateDebut;
	}
	public void setDateDebut(Timestamp dateDebut)
	{
		this.dateDebut = dateDebut;
	}
	public Timestamp getDateFin()
	{
		return dateFin;
	}
	public void setDateFin(Timestamp dateFin)
	{
		this.dateFin = dateFin;
	}
	public List<StatsCamionsVHCentreBean> getStatsCentres() {
		return statsCentres;
	}
	public void setStatsCentres(List<StatsCamionsVHCentreBean> statsCentres) {
		this.statsCentres = statsCentres;
	}
	@Override
	public String toString() {
		return "StatsCamionsVHBean [dateDebut=" + dateDebut + ", dateFin="
				+ dateFin + ", statsCentres=" + statsCentres + "]";
	}
}
