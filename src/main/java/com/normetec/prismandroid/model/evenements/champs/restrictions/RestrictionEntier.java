/*
 * Compares an integer field value with a fixed integer and marks the value as checked or not with
 * the outcome.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;

public class RestrictionEntier extends RestrictionAbstrait
{

	public RestrictionEntier(RestrictionDefinition restrictionDefinition)
	{
		super(restrictionDefinition);
	}

	private static final long serialVersionUID = -459235659075156959L;

	@Override
	public boolean accept(ValeurChamp valeurChamp)
	{
		boolean resultat = true;
		// Null values and non-integer values are accepted and left unmarked.
		if(valeurChamp != null && valeurChamp instanceof ValeurChampEntier){
			ValeurChampEntier valeurChampEntier = (ValeurChampEntier) valeurChamp;
			if(equal)
				resultat = valeurChampEntier.getValeur()==valeur;
			else
				resultat = valeurChampEntier.getValeur()!=valeur;
			// The outcome is written back into the value, so accept changes its argument.
			valeurChampEntier.setChecked(resultat);
		}
		return resultat;
	}

	private int valeur;
	
	@Override
	public void initialisationValeur(String valeur)
	{
		try
		{
			this.valeur = Integer.parseInt(valeur);
		}
		catch (Exception exception)
		{
			// A value that does not parse, including a missing one, becomes -1 and is then
			// compared like any other number.
			this.valeur = -1;
		}
	}
	
	@Override
	public String toString() 
	{
		return nomChamp+(isEqual()?"=":"\u2260")+valeur;
	}
}
