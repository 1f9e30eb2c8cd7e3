/*
 * Restricts a single-choice field to a comma-separated list of allowed values, or, with a
 * not-equal operator, to values outside that list.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

public class RestrictionChoixUnique extends RestrictionAbstrait
{

	public RestrictionChoixUnique(RestrictionDefinition restrictionDefinition)
	{
		super(restrictionDefinition);
	}

	private static final long serialVersionUID = -3241349570938379277L;

	@Override
	public boolean accept(ValeurChamp valeurChamp)
	{
		// A value of any other type throws ClassCastException here.
		ValeurChampCollectionChoixUnique valeurChampCollectionChoixUnique = (ValeurChampCollectionChoixUnique) valeurChamp;
		boolean trouve = false;
		// An unset choice fails whether the operator is equal or not.
		if(valeurChampCollectionChoixUnique.getValeur()!=null)
		{
			for (String valeurTest : valeur)
			{
				if (valeurChampCollectionChoixUnique.getValeur().equals(valeurTest))
				{
					trouve = true;
					break;
				}
			}
			// Example: list A,B, not-equal, value C: trouve stays false, so false == false returns
			// true.
			return equal == trouve;
		}
		else
			return false;
	}

	private String []valeur;
	
	@Override
	public void initialisationValeur(String valeur)
	{
		this.valeur = valeur.split(",");
	}
	
	@Override
	public String toString() 
	{
		String chaine = nomChamp+(isEqual()?"=":"\u2260");
		
		StringBuffer valeurs = new StringBuffer();
		
		for (String champ : valeur)
		{
			if (valeurs.length() > 0)
				valeurs.append(",");
			valeurs.append(champ);
		}
		
		return chaine+valeurs;
	}
}
