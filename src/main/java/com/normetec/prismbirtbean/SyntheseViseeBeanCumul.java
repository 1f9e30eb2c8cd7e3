/*
 * Carries one row of a visa summary report as plain string fields plus a duration in milliseconds,
 * which it renders as hours and minutes text or as decimal hours, with -1 standing for a duration
 * still running.
 */
package com.normetec.prismbirtbean;

public class SyntheseViseeBeanCumul
{
	private String date;
	private String cerd;
	private String delegation;
	private String vehicule;
	private String patrouilleur;
	/**
	 * Milliseconds; -1 is the only value that both duration getters treat specially.
	 */
	private double duree;
	private String longueur;
	private String visa;

	public String getDate()
	{
		return date;
	}

	public void setDate(final String date)
	{
		this.date = date;
	}

	public String getCerd()
	{
		return cerd;
	}

	public void setCerd(final String cerd)
	{
		this.cerd = cerd;
	}

	public String getVehicule()
	{
		return vehicule;
	}

	public void setVehicule(final String vehicule)
	{
		this.vehicule = vehicule;
	}

	public String getPatrouilleur()
	{
		return patrouilleur;
	}

	public void setPatrouilleur(final String patrouilleur)
	{
		this.patrouilleur = patrouilleur;
	}

	public double getDuree()
	{
		return duree;
	}

	public String getDureeTexte()
	{
		// For 5,400,000 ms, h = 1 and m = floor(1,800,000 / 60,000) = 30, giving "01:30"; leftover
		// seconds are truncated, not rounded.
		if (duree == -1)return "en cours";
		final int h = (int) Math.floor(duree / (1000 * 60 * 60.0));
		final int m = (int) Math.floor((duree - (h * 1000 * 60 * 60)) / (1000 * 60.0));
		final String hh = h < 10 ? "0" + h : "" + h;
		final String mm = m < 10 ? "0" + m : "" + m;
		return hh + ":" + mm;
	}

	public double getDureeDouble()
	{
		// Dividing by 36,000 gives hundredths of an hour, which are rounded: 5,400,000 ms gives
		// 150, returned as 1.5; a running duration counts as 0.
		if (duree == -1)return 0;

		// heures arrondies au centième
		return Math.round(duree / (1000 * 36.0)) / 100.0;
	}

	public void setDuree(final double duree)
	{
		this.duree = duree;
	}

	public String getLongueur()
	{
		return longueur;
	}

	public void setLongueur(final String longueur)
	{
		this.longueur = longueur;
	}

	public String getVisa()
	{
		return visa;
	}

	public void setVisa(final String visa)
	{
		this.visa = visa;
	}

	public String getDelegation()
	{
		return delegation;
	}

	public void setDelegation(final String delegation)
	{
		this.delegation = delegation;
	}

	@Override
	public String toString()
	{
		return "SyntheseViseeBeanCumul [date="+date+", cerd="+cerd+", vehicule="+vehicule+", patrouilleur="+patrouilleur+", duree="+duree+",longueur="+longueur+", visa="+visa+"]";
	}

}
