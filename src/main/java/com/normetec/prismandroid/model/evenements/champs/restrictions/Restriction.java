/*
 * Base type for a serializable rule tied to a named field: subclasses decide in accept whether a
 * field value passes, and equal chooses whether the rule asks for a match or for its absence.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

import java.io.Serializable;

public abstract class Restriction implements Serializable
{
	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	
	
	public String getNomChamp()
	{
		return nomChamp;
	}

	public void setNomChamp(String nomChamp)
	{
		this.nomChamp = nomChamp;
	}


	public boolean isEqual()
	{
		return equal;
	}

	public boolean isAffichage()
	{
		return affichage;
	}

	public void setEqual(boolean equal)
	{
		this.equal = equal;
	}

	private static final long serialVersionUID = -3741761944242044509L;
	
	public abstract boolean accept(ValeurChamp valeurChamp);

	@Override
	public abstract String toString();
	
	protected String code;

	
	protected String nomChamp;
	
	/**
	 * True means accept passes on a match; false means it passes on a non-match.
	 */
	protected boolean equal;
	
	protected boolean affichage;
	
}
