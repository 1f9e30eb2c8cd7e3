/*
 * Carries one patrol row of a visa summary report and orders rows by a date key, then by cerd,
 * then by start time. Every string defaults to empty, typePatrouille to -1 and duree to 0, so a
 * fresh row renders as "00:00" and 0.0 hours rather than "en cours". duree follows the same
 * millisecond convention and formatting as SyntheseViseeBeanCumul.
 */
package com.normetec.prismbirtbean;

public class SyntheseViseeBeanPatrouille implements Comparable<SyntheseViseeBeanPatrouille>
{
	/**
	 * Read only by compareTo, as the first sort key. String comparison is lexicographic, so rows
	 * sort chronologically only if this text puts the year first, as "2020-03-01" does.
	 */
	private String dateCompare = "";
	private String date = "";
	private String cerd = "";
	private String delegation = "";
	private String vehicule = "";
	private String patrouilleur = "";
	private String heureDebut = "";
	private String heureFin = "";
	private double duree =0;
	private String longueur="";
	private String visa="";
	/**
	 * Starts at -1 until set; in this class only its getter and toString read it.
	 */
	private int typePatrouille=-1;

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

	public String getHeureDebut()
	{
		return heureDebut;
	}

	public void setHeureDebut(final String heureDebut)
	{
		this.heureDebut = heureDebut;
	}

	public String getHeureFin()
	{
		return heureFin;
	}

	public void setHeureFin(final String heureFin)
	{
		this.heureFin = heureFin;
	}

	public String getLongueur()
	{
		return longueur;
	}

	public void setLongueur(final String longueur)
	{
		this.longueur = longueur;
	}

	public double getDuree()
	{
		return duree;
	}

	public String getDureeTexte()
	{
		// 7,260,000 ms gives h = 2 and m = floor(60,000 / 60,000) = 1, so "02:01".
		if(duree==-1)return "en cours";
		final int h = (int) Math.floor(duree / (1000 * 60 * 60.0));
		final int m = (int) Math.floor((duree - (h * 1000 * 60 * 60)) / (1000 * 60.0));
		final String hh = h < 10 ? "0" + h : "" + h;
		final String mm = m < 10 ? "0" + m : "" + m;
		return hh + ":" + mm;
	}

	public double getDureeDouble()
	{
		// Hundredths of an hour: 7,260,000 / 36,000 = 201.67, rounded to 202 and returned as 2.02.
		if(duree==-1)return 0;

		// heures arrondies au centième
		return Math.round(duree / (1000 * 36.0)) / 100.0;
	}

	public void setDuree(final double duree)
	{
		this.duree = duree;
	}

	public String getVisa()
	{
		return visa;
	}

	public void setVisa(final String visa)
	{
		this.visa = visa;
	}

	public int getTypePatrouille()
	{
		return typePatrouille;
	}

	public void setTypePatrouille(final int typePatrouille)
	{
		this.typePatrouille = typePatrouille;
	}

	public String getDateCompare()
	{
		return dateCompare;
	}

	public void setDateCompare(final String dateCompare)
	{
		this.dateCompare = dateCompare;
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
		return "SyntheseViseeBeanPatrouille [dateCompare="+dateCompare+", date="+date+", cerd="+cerd+", delegation="+delegation+", vehicule="+vehicule+", patrouilleur="+patrouilleur+", heureDebut="+heureDebut+", heureFin="+heureFin+", duree="+duree+", longueur="+longueur+", visa="+visa+", typePatrouille="+typePatrouille+"]";
	}

	/**
	 * The setters accept null, and a null dateCompare, cerd or heureDebut throws
	 * NullPointerException once the comparison reaches it, because methods are called on those
	 * values.
	 */
	@Override
	public int compareTo(final SyntheseViseeBeanPatrouille objet2)
	{
		// A row with an empty dateCompare sorts before every row that has a dateCompare; rows with
		// an empty dateCompare are then ordered among themselves by cerd and heureDebut.
		if ("".equals(getDateCompare()) != "".equals(objet2.getDateCompare()))return "".equals(getDateCompare()) ? -1 : 1;
		// With the same date, rows with the same cerd are ordered by heureDebut as text, so
		// "08:30" precedes "14:00", but "9:00" would follow "14:00" since only characters are
		// compared.
		if (getDateCompare().equals(objet2.getDateCompare()))
		{
			if (getCerd().equals(objet2.getCerd()))
			{
				return getHeureDebut().compareTo(objet2.getHeureDebut());
			}
			return getCerd().compareTo(objet2.getCerd());
		}
		return getDateCompare().compareTo(objet2.getDateCompare());
	}

}
