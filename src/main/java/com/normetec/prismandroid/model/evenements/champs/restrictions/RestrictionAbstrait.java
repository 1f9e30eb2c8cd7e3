/*
 * Fills the shared fields of a restriction from a parsed definition during construction, then
 * hands the raw value string to the subclass through initialisationValeur.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;

public abstract class RestrictionAbstrait extends Restriction
{
	private static final long serialVersionUID = -4202417328370333877L;

	/**
	 * This runs inside the superclass constructor, before subclass field initializers, so a
	 * subclass field that was given an initializer would overwrite what initialisationValeur
	 * stored.
	 */
	public RestrictionAbstrait(RestrictionDefinition restrictionDefinition)
	{
		initialisation(restrictionDefinition);
	}
	
	public static final String CHAMP_AFFICHAGE = "affichage";
	
	protected void initialisation(RestrictionDefinition restrictionDefinition)
	{
		nomChamp = restrictionDefinition.get("nom");
		code = restrictionDefinition.get("code");
		if (restrictionDefinition.containsKey("operateur"))
		{
			// Any operator other than exactly egal gives a not-equal rule, and a missing operator
			// key gives an equal rule.
			equal = restrictionDefinition.get("operateur").equals("egal");
		}
		else
		{
			equal = true;
		}
		initialisationAffichage(restrictionDefinition);
		initialisationValeur(restrictionDefinition.get("valeur"));
	}
	
	public abstract void initialisationValeur(String valeur);

	protected void initialisationAffichage(RestrictionDefinition restrictionDefinition)
	{
		affichage = MetierCommun.getBoolean(restrictionDefinition.get(CHAMP_AFFICHAGE), false);
	}
}
