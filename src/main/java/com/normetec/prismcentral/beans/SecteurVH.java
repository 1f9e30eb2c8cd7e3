/*
 * Holds the state of one road sector: its identity, its service level, traffic and pavement
 * conditions, remarks, and the display order given by ordre. Precipitation is stored twice, once
 * as a packed integer and once as three booleans for snow, ice and rain. setPrecipitation unpacks
 * the integer into the booleans. updatePrecipitation packs the booleans back into the integer, so
 * the two forms only stay in step when the right one of these is called after a change.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

public class SecteurVH implements Serializable
{
	private static final long serialVersionUID = 7890207543312232025L;

	private int id;

	private String nom;

	private String niveauService;

	private String conditionCirculation;

	private String etatChaussee;

	private String intervention;

	/**
	 * Packed precipitation code: bit 1 is snow, bit 2 is ice and bit 4 is rain, so 5 means snow
	 * plus rain.
	 */
	private int precipitation;
	private boolean precipitationNeige;
	private boolean precipitationVerglas;
	private boolean precipitationPluie;

	private String hAppel;
	private String remarques;

	private String nomCT;
	private String nomAxe;
	private int ordre;

	private boolean interdiction;

	private String source;
	private String responsable;

	/**
	 * Text fields start as empty strings rather than null, precipitation starts as 0 with all
	 * three flags off, and ordre starts at 100; id, nom, niveauService, nomCT, nomAxe, source and
	 * responsable stay unset.
	 */
	public SecteurVH()
	{
		conditionCirculation = "";
		etatChaussee = "";
		intervention = "";
		precipitation = 0;
		precipitationNeige = false;
		precipitationVerglas = false;
		precipitationPluie = false;
		hAppel = "";
		remarques = "";
		ordre = 100;
	}

	/**
	 * Applies the same defaults as the no-argument constructor, plus the sector's identity and
	 * service level.
	 */
	public SecteurVH(int id, String nom, String niveauService)
	{
		this.id = id;
		this.nom = nom;
		this.niveauService = niveauService;
		conditionCirculation = "";
		etatChaussee = "";
		intervention = "";
		precipitation = 0;
		precipitationNeige = false;
		precipitationVerglas = false;
		precipitationPluie = false;
		hAppel = "";
		remarques = "";
		ordre = 100;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getNom()
	{
		return nom;
	}

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public String getNiveauService()
	{
		return niveauService;
	}

	public void setNiveauService(String niveauService)
	{
		this.niveauService = niveauService;
	}

	public String getConditionCirculation()
	{
		return conditionCirculation;
	}

	public void setConditionCirculation(String conditionCirculation)
	{
		this.conditionCirculation = conditionCirculation;
	}

	public String getEtatChaussee()
	{
		return etatChaussee;
	}

	public void setEtatChaussee(String etatChaussee)
	{
		this.etatChaussee = etatChaussee;
	}

	public String getIntervention()
	{
		return intervention;
	}

	public void setIntervention(String intervention)
	{
		this.intervention = intervention;
	}

	public int getPrecipitation()
	{
		return precipitation;
	}

	/**
	 * The field keeps the full code, and the parameter is reduced step by step to set the flags;
	 * for 6, rain is set and 2 remains, then ice is set and 0 remains, so snow is cleared.
	 */
	public void setPrecipitation(int precipitation)
	{
		this.precipitation = precipitation;
		if(precipitation >= 4)
		{
			precipitationPluie = true;
			// Only the local parameter is decremented here; the field assigned above is not
			// changed.
			precipitation -= 4;
		}
		else
			precipitationPluie = false;

		if(precipitation >= 2)
		{
			precipitationVerglas = true;
			precipitation -= 2;
		}
		else
			precipitationVerglas = false;

		if(precipitation >= 1)
		{
			precipitationNeige = true;
		}
		else
			precipitationNeige = false;
	}

	/**
	 * Rebuilds the packed code from the three flags, for example snow and ice give 1 + 2 = 3; call
	 * it after using the boolean setters, because those setters leave the integer unchanged.
	 */
	public void updatePrecipitation()
	{
		precipitation = 0;
		if(precipitationNeige)
			precipitation = 1;
		if(precipitationVerglas)
			precipitation += 2;
		if(precipitationPluie)
			precipitation += 4;
	}

	public boolean isPrecipitationNeige()
	{
		return precipitationNeige;
	}

	/**
	 * Changes only the flag; precipitation stays stale until updatePrecipitation runs.
	 */
	public void setPrecipitationNeige(boolean precipitationNeige)
	{
		this.precipitationNeige = precipitationNeige;
	}

	public boolean isPrecipitationVerglas()
	{
		return precipitationVerglas;
	}

	public void setPrecipitationVerglas(boolean precipitationVerglas)
	{
		this.precipitationVerglas = precipitationVerglas;
	}

	public boolean getPrecipitationPluie()
	{
		return precipitationPluie;
	}

	public void setPrecipitationPluie(boolean precipitationPluie)
	{
		this.precipitationPluie = precipitationPluie;
	}

	public String getRemarques()
	{
		return remarques;
	}

	public void setRemarques(String remarques)
	{
		this.remarques = remarques;
	}

	public String getNomCT()
	{
		return nomCT;
	}

	public void setNomCT(String nomCT)
	{
		this.nomCT = nomCT;
	}

	public String getNomAxe()
	{
		return nomAxe;
	}

	public void setNomAxe(String nomAxe)
	{
		this.nomAxe = nomAxe;
	}

	public String gethAppel()
	{
		return hAppel;
	}

	public void sethAppel(String hAppel)
	{
		this.hAppel = hAppel;
	}

	public int getOrdre()
	{
		return ordre;
	}

	public void setOrdre(int ordre)
	{
		this.ordre = ordre;
	}

	public boolean isInterdiction()
	{
		return interdiction;
	}

	public void setInterdiction(boolean interdiction)
	{
		this.interdiction = interdiction;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getResponsable()
	{
		return responsable;
	}

	public void setResponsable(String responsable)
	{
		this.responsable = responsable;
	}
}
