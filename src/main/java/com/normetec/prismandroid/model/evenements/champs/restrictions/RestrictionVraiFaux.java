/*
 * Compares a yes/no field value with a fixed boolean parsed from the definition.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;

public class RestrictionVraiFaux extends RestrictionAbstrait
{

	public RestrictionVraiFaux(RestrictionDefinition restrictionDefinition)
	{
		super(restrictionDefinition);
	}

	private static final long serialVersionUID = -6890185860121056401L;

	@Override
	public boolean accept(ValeurChamp valeurChamp)
	{
		// Null values and values of another type pass.
		if(valeurChamp!=null && valeurChamp instanceof ValeurChampVraiFaux){
			ValeurChampVraiFaux valeurChampVraiFaux = (ValeurChampVraiFaux) valeurChamp;
			if (equal)
				return valeurChampVraiFaux.isValeur() == valeur;
			else
				return valeurChampVraiFaux.isValeur() != valeur;
		}
		return true;
	}

	private boolean valeur;
	
	@Override
	public void initialisationValeur(String valeur)
	{
		// Only the exact string 1 means true; anything else, including true or null, is false.
		this.valeur = valeur!=null && valeur.equals("1") ? true: false;
	}
	
	@Override
	public String toString() 
	{
		// Prints the flag as 1 or 0; for example nom actif, not-equal, true gives actif≠1.
		return nomChamp+(isEqual()?"=":"\u2260")+(valeur ? "1":"0");
	}
}
