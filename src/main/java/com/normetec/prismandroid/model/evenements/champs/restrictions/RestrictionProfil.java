/*
 * Matches a user profile's name against a comma-separated list and carries an affichage flag,
 * passing true rather than false as getBoolean's second argument. The ValeurChamp accept always
 * returns false; the Profil overload does the real test.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismcentral.beans.Profil;

public class RestrictionProfil extends RestrictionAbstrait
{

	public RestrictionProfil(RestrictionDefinition restrictionDefinition)
	{
		super(restrictionDefinition);
		// Repeats the call already made through the override during the superclass constructor;
		// both calls store the same value.
		initialisationAffichage(restrictionDefinition);
	}

	private static final long serialVersionUID = -3241349570938379277L;
	
	@Override
	protected void initialisationAffichage(RestrictionDefinition restrictionDefinition)
	{
		affichage = MetierCommun.getBoolean(restrictionDefinition.get(CHAMP_AFFICHAGE), true);
	}

	public boolean peutAfficherChamp()
	{
		return affichage;
	}

	public boolean accept(Profil profil)
	{
		// A null profile throws NullPointerException on getName. An equal rule passes when the
		// name's index is above -1.
		if (equal)
			return MetierCommun.getIndiceObjetListe(valeur, profil.getName()) > -1;
		else
			return MetierCommun.getIndiceObjetListe(valeur, profil.getName()) == -1;
	}

	private String[] valeur;

	@Override
	public void initialisationValeur(String valeur)
	{
		this.valeur = valeur.split(",");
	}

	@Override
	public String toString()
	{
		String chaine = "profil".concat(isEqual() ? "=" : "\u2260");

		StringBuffer valeurs = new StringBuffer();

		for (String champ : valeur)
		{
			if (valeurs.length() > 0)
				valeurs.append(",");
			valeurs.append(champ);
		}

		return chaine + valeurs;
	}

	@Override
	public boolean accept(ValeurChamp valeurChamp)
	{
		return false;
	}
}
