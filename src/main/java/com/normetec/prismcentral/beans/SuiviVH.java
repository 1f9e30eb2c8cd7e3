/*
 * Holds synchronisation tracking for one road zone: the last vehicle and section sync times, plus
 * a delay setting for each.
 */
package com.normetec.prismcentral.beans;

import java.util.Calendar;

public class SuiviVH
{

	/**
	 * Both sync dates stay null until they are set, so readers must handle null.
	 */
	private Calendar dateSynchroVehicule = null;
	private Calendar dateSynchroTroncon = null;
	private String zoneRoutiere = null;
	/**
	 * Default vehicle sync delay is 30; this class applies no unit to it and does no check against
	 * it.
	 */
	private int delaiSynchroVehicule = 30;
	/**
	 * Default section sync delay is 120.
	 */
	private int delaiSynchroTroncon = 120;

	public Calendar getDateSynchroVehicule()
	{
		return dateSynchroVehicule;
	}

	public void setDateSynchroVehicule(Calendar dateSynchroVehicule)
	{
		this.dateSynchroVehicule = dateSynchroVehicule;
	}

	public Calendar getDateSynchroTroncon()
	{
		return dateSynchroTroncon;
	}

	public void setDateSynchroTroncon(Calendar dateSynchroTroncon)
	{
		this.dateSynchroTroncon = dateSynchroTroncon;
	}

	public String getZoneRoutiere()
	{
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere)
	{
		this.zoneRoutiere = zoneRoutiere;
	}

	public int getDelaiSynchroVehicule()
	{
		return delaiSynchroVehicule;
	}

	public void setDelaiSynchroVehicule(int delaiSynchroVehicule)
	{
		this.delaiSynchroVehicule = delaiSynchroVehicule;
	}

	public int getDelaiSynchroTroncon()
	{
		return delaiSynchroTroncon;
	}

	public void setDelaiSynchroTroncon(int delaiSynchroTroncon)
	{
		this.delaiSynchroTroncon = delaiSynchroTroncon;
	}
}
