/*
 * Checks a multi-select field: with equal it passes when any selected option is in the
 * comma-separated list, otherwise when none is. An empty or null selection fails either way.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

import java.util.List;

public class RestrictionMultiCheckBox extends RestrictionAbstrait
{

	public RestrictionMultiCheckBox(RestrictionDefinition restrictionDefinition)
	{
		super(restrictionDefinition);
	}

	private static final long serialVersionUID = -3241349570938379277L;

	@Override
	public boolean accept(ValeurChamp valeurChamp)
	{
		// A value of any other type throws ClassCastException here.
		ValeurChampMultiCheckBox valeurChampMultiCheckBox = (ValeurChampMultiCheckBox) valeurChamp;
		List<String> valeursSelectionnee = valeurChampMultiCheckBox.getValeursSelectionnee();
		boolean trouve = false;

			// Because of this guard, a not-equal rule still rejects a field with nothing selected:
			// for example, list A with no selection returns false, not true.
			if (valeursSelectionnee != null
					&& !valeurChampMultiCheckBox.getValeursSelectionnee().isEmpty())
			{
				if (equal)
				{
					for (String valeurTest : valeur)
					{
						// Empty list entries are ignored, and scanning continues after a hit.
						if (valeurTest!=null
								&&!valeurTest.equals(""))
							if (MetierCommun.getIndiceObjetListe(valeurChampMultiCheckBox.getValeursSelectionnee(), valeurTest) > -1)
								trouve = true;
					}
					return trouve;
				}
				else
				{
					for (String valeurTest : valeur)
					{
						if (valeurTest!=null
								&&!valeurTest.equals(""))
							if (MetierCommun.getIndiceObjetListe(valeurChampMultiCheckBox.getValeursSelectionnee(), valeurTest) > -1)
								trouve = true;
					}
					// Example: list A,B with selection C leaves trouve false and returns true.
					return !trouve;
				}
			}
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
