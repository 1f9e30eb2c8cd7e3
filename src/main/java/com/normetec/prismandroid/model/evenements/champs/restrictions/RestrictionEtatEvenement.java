/*
 * Matches an event's lifecycle state against a comma-separated list of states; the state comes
 * from the event's end flag, version number and programmed flag. The ValeurChamp form of accept
 * always returns false, and the Evenement overload does the test. A separate affichage flag read
 * from the definition is exposed by peutAfficherChamp.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

public class RestrictionEtatEvenement extends RestrictionAbstrait
{

	private static final long serialVersionUID = -3241349570938379277L;

	public static final String CHAMP_AFFICHAGE = "affichage";
	
	public static final String ETAT_CREATION = "création";
	public static final String ETAT_MODIFICATION = "modification";
	public static final String ETAT_PROGRAMMATION = "programmation";
	public static final String ETAT_FIN = "cloture";
	
	// Masks the inherited field: only this one is set and read here
	private boolean affichage;
	
	public RestrictionEtatEvenement(RestrictionDefinition restrictionDefinition)
	{
		super(restrictionDefinition);
		// Repeats the call already made through the override in the superclass constructor; both
		// calls store the same value in this class's field.
		initialisationAffichage(restrictionDefinition);
	}
	
	@Override
	protected void initialisationAffichage(RestrictionDefinition restrictionDefinition)
	{
		affichage = MetierCommun.getBoolean(restrictionDefinition.get(CHAMP_AFFICHAGE), false);
	}

	public boolean peutAfficherChamp()
	{
		return affichage;
	}
	
	private String getEtatEvenement(Evenement evenement)
	{
		String etatEvenement  ="";
		// A null event yields the empty string as its state.
		if(evenement!=null)
		{
			// An ended event wins over every other state; otherwise a version of 1 or below is
			// création even when programmed. For example, version 2 and not programmed gives
			// modification.
			if(evenement.isTermine())
				etatEvenement = ETAT_FIN;
			else
			{
				if(evenement.getNumVersion()<=1)
					etatEvenement = ETAT_CREATION;
				else
					if(evenement.isProgramme())
						etatEvenement = ETAT_PROGRAMMATION;
					else
						etatEvenement = ETAT_MODIFICATION;
			}
		}
		
		return etatEvenement;
	}
	

	public boolean accept(Evenement evenement)
	{
		String etatEvenement = getEtatEvenement(evenement);
		// A result above -1 from getIndiceObjetListe counts as the state being in the list.
		if (equal)
			return MetierCommun.getIndiceObjetListe(valeur, etatEvenement)>-1; 
		else
			return MetierCommun.getIndiceObjetListe(valeur, etatEvenement)==-1; 
	}

	
	private String []valeur;
	
	@Override
	public void initialisationValeur(String valeur)
	{
		// If the definition has no valeur key, split throws NullPointerException during
		// construction.
		this.valeur = valeur.split(",");
	}
	
	@Override
	public String toString() 
	{
		String chaine = "profil".concat(isEqual()?"=":"\u2260");
		
		StringBuffer valeurs = new StringBuffer();
		
		for (String champ : valeur)
		{
			if (valeurs.length() > 0)
				valeurs.append(",");
			valeurs.append(champ);
		}
		
		return chaine+valeurs;
	}

	@Override
	public boolean accept(ValeurChamp valeurChamp)
	{
		return false;
	}
}
