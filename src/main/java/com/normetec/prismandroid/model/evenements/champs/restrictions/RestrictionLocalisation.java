/*
 * Tests one part of a location value against a comma-separated list kept as a raw string. The
 * definition's parametre key picks the part: liste-voies for the road, axe, or complement. With
 * equal the value passes when that part equals any non-empty entry; otherwise it passes when it
 * equals none. Any other parametre accepts everything.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

public class RestrictionLocalisation extends RestrictionAbstrait implements ConstantesPrismCommun 
{

	public RestrictionLocalisation(RestrictionDefinition restrictionDefinition)
	{
		super(restrictionDefinition);
		// Sets parametre after the superclass constructor; if the key is missing it stays null and
		// accept throws NullPointerException.
		initialisationRestrictionDefinition(restrictionDefinition);
	}

	private static final long serialVersionUID = -7233496690162536889L;
	
	public void initialisationRestrictionDefinition(RestrictionDefinition restrictionDefinition)
	{
		
		parametre = restrictionDefinition.get("parametre");
	}

	@Override
	public boolean accept(ValeurChamp valeurChamp)
	{
		ValeurChampLocalisation valeurChampLocalisation = (ValeurChampLocalisation) valeurChamp;
		if (parametre.equals("liste-voies")) 
		{
			if(equal)
			{
				// The list is split again on each call.
				String [] tabVoies = valeur.split(",");
				boolean resultEqual = false;
				// The loop does not stop at the first hit, and resultEqual only ever goes from
				// false to true. Empty entries are skipped, so A,,B tests only A and B.
				for (String voie : tabVoies)
				{
					if(voie!=null && !voie.equals(""))
						if(valeurChampLocalisation.getVoie().equals(voie))
							resultEqual = true;
				}
				return resultEqual;
			}
			else
			{
				String [] tabVoies = valeur.split(",");
				boolean resultEqual = false;
				for (String voie : tabVoies)
				{
					if(voie!=null && !voie.equals(""))
						if(valeurChampLocalisation.getVoie().equals(voie))
							resultEqual = true;
				}
				// Same scan as the equal branch with the result inverted: a road that is in the
				// list fails.
				return !resultEqual;
			}
		}
		else
			if (parametre.equals("axe")) 
			{
				// Same scan and inversion as the road case, reading getAxe.
				if(equal)
				{
					String [] tabAxe = valeur.split(",");
					boolean resultEqual = false;
					for (String axe : tabAxe)
					{
						if(axe!=null && !axe.equals(""))
							if(valeurChampLocalisation.getAxe().equals(axe))
								resultEqual = true;
					}
					return resultEqual;
				}
				else
				{
					String [] tabAxe = valeur.split(",");
					boolean resultEqual = false;
					for (String axe : tabAxe)
					{
						if(axe!=null && !axe.equals(""))
							if(valeurChampLocalisation.getAxe().equals(axe))
								resultEqual = true;
					}
					return !resultEqual;
				}
			}
			else
				if (parametre.equals("complement")) 
				{
					// Same again with getComplementLocalisation; if that getter returns null,
					// equals throws NullPointerException.
					if(equal)
					{
						String [] tabComplement = valeur.split(",");
						boolean resultEqual = false;
						for (String complement : tabComplement)
						{
							if(complement!=null && !complement.equals(""))
								if(valeurChampLocalisation.getComplementLocalisation().equals(complement))
									resultEqual = true;
						}
						return resultEqual;
					}
					else
					{
						String [] tabComplement = valeur.split(",");
						boolean resultEqual = false;
						for (String complement : tabComplement)
						{
							if(complement!=null && !complement.equals(""))
								if(valeurChampLocalisation.getComplementLocalisation().equals(complement))
									resultEqual = true;
						}
						return !resultEqual;
					}
				}
		// Reached only when parametre matches none of the three names.
		return true;
	}

	private String parametre;
	
	/**
	 * Kept unsplit, unlike the other list restrictions.
	 */
	private String valeur;
	
	@Override
	public void initialisationValeur(String valeur)
	{
		this.valeur = valeur;
	}
	
	@Override
	public String toString() 
	{
		return nomChamp+"-"+parametre+(isEqual()?"=":"\u2260")+valeur;
	}
}
