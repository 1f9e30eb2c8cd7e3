/*
 * Checks whether a text, multi-select or single-choice field value holds one fixed string,
 * compared exactly and case-sensitively. Each of these types is first turned into a list of
 * strings, which is then scanned for a match; equal decides whether a match passes or fails.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.util.ArrayList;
import java.util.List;

public class RestrictionTexte extends RestrictionAbstrait
{

	public RestrictionTexte(RestrictionDefinition restrictionDefinition)
	{
		super(restrictionDefinition);
	}

	private static final long serialVersionUID = 9190013068964563833L;

	@Override
	public boolean accept(ValeurChamp valeurChamp)
	{
		ValeurChampTexte valeurChampTexte = null ;
		List<String> valeurTest = null;
		// Null values and values of other types leave valeurTest null and end in false.
		if(valeurChamp instanceof ValeurChampTexte){
			valeurChampTexte = (ValeurChampTexte) valeurChamp;
			valeurTest = new ArrayList<String>(1);
			// A null text is added as is and counts as a non-match below.
			valeurTest.add(valeurChampTexte.getValeur());
		}
		else{
			if (valeurChamp instanceof ValeurChampMultiCheckBox)
			{
				ValeurChampMultiCheckBox valeurChampMultiCheckBox = (ValeurChampMultiCheckBox) valeurChamp;
				// The selection list is used as is, so a null selection also ends in false.
				valeurTest = valeurChampMultiCheckBox.getValeursSelectionnee();
			}
			else
			{
				if (valeurChamp instanceof ValeurChampCollectionChoixUnique)
				{
					ValeurChampCollectionChoixUnique valeurChampCollectionChoixUnique = (ValeurChampCollectionChoixUnique) valeurChamp;
					valeurTest = new ArrayList<String>(1);
					valeurTest.add(valeurChampCollectionChoixUnique.getValeur());
				}
			}
		}
		boolean trouve = false;
		if(valeurTest!=null)
		{
			// Despite its name, this flag marks the end of the list: the loop stops at a match or
			// after the last element, and never runs on an empty list.
			boolean tailleValeurSelectionnee = valeurTest.isEmpty();
			int i = 0;
			while (!trouve && !tailleValeurSelectionnee)
			{
				if (valeurTest.get(i) != null && valeurTest.get(i).equals(valeur))
					trouve = true;
				i++;
				tailleValeurSelectionnee = i == valeurTest.size();
			}
			// Example: valeur X, selection [Y, X], not-equal: trouve becomes true at index 1, so
			// false is returned. An empty list with not-equal returns true.
			if (equal)
				return trouve;
			else
				return !trouve;
		}

		return false;
	}

	private String valeur;

	@Override
	public void initialisationValeur(String valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public String toString()
	{
		return nomChamp + (isEqual() ? "=" : "\u2260") + valeur;
	}

}
