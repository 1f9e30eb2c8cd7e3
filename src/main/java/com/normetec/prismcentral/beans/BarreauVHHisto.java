/*
 * Extends BarreauVH with a history period (dateDebut to dateFin), the user who made the change, a
 * separate mcigId and a typePoste that defaults to -1. equals(BarreauVH, boolean) compares field
 * by field through a null-tolerant string test and stops at the first difference. It is an
 * overload rather than an override of Object.equals, so hash-based collections and Object-typed
 * calls do not use it.
 */
package com.normetec.prismcentral.beans;

import java.util.Date;

public class BarreauVHHisto extends BarreauVH
{
	// Constantes
	private static final long	serialVersionUID	= -7369162477160431761L;

	// Attributs
	private Date dateDebut;

	private Date dateFin;

	private String utilisateur;
	
	private String mcigId;
	
	private int typePoste = -1;

	public Date getDateDebut()
	{
		return dateDebut;
	}

	public void setDateDebut(Date dateDebut)
	{
		this.dateDebut = dateDebut;
	}

	public Date getDateFin()
	{
		return dateFin;
	}

	public void setDateFin(Date dateFin)
	{
		this.dateFin = dateFin;
	}

	public String getUtilisateur()
	{
		return utilisateur;
	}

	public void setUtilisateur(String utilisateur)
	{
		this.utilisateur = utilisateur;
	}
	
	/**
	 * Two nulls count as equal, and exactly one null counts as different. For example, (null,
	 * null) gives true, while (null, "C1") and ("C1", null) give false. Otherwise it defers to
	 * String.equals.
	 */
	private boolean equalsString(String s1, String s2)
	{
		if ((s1 == null) && (s2 != null))
		{
			return false;
		}
		else if ((s1 != null) && (s2 == null))
		{
			return false;
		}
		else if ((s1 == null) && (s2 == null))
		{
			return true;
		}
		return s1.equals(s2);
	}
	
	/**
	 * The short version compares only cch, tendanceCC, id and mcig. The full version also checks
	 * cch2, treatment, weather, both comments, equipment, pavement, temperature and wind. Dates,
	 * user and typePoste are never compared.
	 */
	public boolean equals(BarreauVH barreauEtat, boolean shortVersion)
	{
		if(!equalsString(barreauEtat.getCch(), this.getCch()))
			return false;
		if(!shortVersion)
			if(!equalsString(barreauEtat.getCch2(), this.getCch2()))
				return false;
		if(!equalsString(barreauEtat.getTendanceCC(), this.getTendanceCC()))
			return false;
		if(!shortVersion)
		{
			if(!equalsString(barreauEtat.getTraitement(), this.getTraitement()))
				return false;
			if(!equalsString(barreauEtat.getMeteo(), this.getMeteo()))
				return false;
			if(!equalsString(barreauEtat.getCommentaire(), this.getCommentaire()))
				return false;
			if(!equalsString(barreauEtat.getCommentaireInterne(), this.getCommentaireInterne()))
				return false;
			if(!equalsString(barreauEtat.getEquipements(), this.getEquipements()))
				return false;
			if(!equalsString(barreauEtat.getEtatChaussee(), this.getEtatChaussee()))
				return false;
			if(!equalsString(barreauEtat.getTemperature(), this.getTemperature()))
				return false;
			if(!equalsString(barreauEtat.getVent(), this.getVent()))
				return false;
		}
		if(!equalsString(barreauEtat.getId(), this.getId()))
			return false;
		if(!equalsString(barreauEtat.getMcig(), this.getMcig()))
			return false;
		return true;
	}

	public String getMcigId() {
		return mcigId;
	}

	public void setMcigId(String mcigId) {
		this.mcigId = mcigId;
	}

	public int getTypePoste() {
		return typePoste;
	}

	public void setTypePoste(int typePoste) {
		this.typePoste = typePoste;
	}
}
