/*
 * Keeps a list of ChampCarto built from a text of entries separated by semicolons, each entry in
 * the "name,size" form. Entries that fail to build are dropped silently, and lookup is by name
 * through GLS.getIndiceObjetListe.
 */
package gls.carto;

import gls.outils.GLS;

import java.util.Vector;

public class ChampsCarto extends Vector<ChampCarto>
{
	public static final String SEPARATEUR = ";";
	
	public ChampsCarto()
	{
		super();
	}
	
	public ChampsCarto(String chaine)
	{
		this(GLS.getTableauString(chaine, SEPARATEUR));
	}

	public ChampsCarto(String[] listeTexte)
	{
		initialisation(listeTexte);
	}
	
	public void ajouter(ChampCarto object)
	{
		// Adds only when no element with the same name is already found, so a duplicate name is
		// skipped.
		if(object != null && 
				GLS.estNulle(GLS.getIndiceObjetListe(this, object.toString())))
		{
			add(object);
		}
	}
	
	public void ajouter(ChampsCarto list)
	{
		if(!GLS.estVide(list))
		{
			for(ChampCarto iteration : list)
			{
				ajouter(iteration);
			}
		}
	}
	
	public void initialisation(String[] listeTexte)
	{
		if(!GLS.estVide(listeTexte))
		{
			for(String texte : listeTexte)
			{
				try
				{
					// Uses add directly, so unlike ajouter this path does not filter duplicate
					// names.
					add(new ChampCarto(texte));

				}
				catch(Exception e)
				{
					// Les champs invalides sont ignorés
				}
			}
		}
	}
	
	/**
	 * Looks the field up by name and throws when it is absent instead of returning null.
	 */
	public ChampCarto get(String nomBD) throws Exception
	{
		int indexObject = GLS.getIndiceObjetListe(this, nomBD);
		
		if(GLS.estNulle(indexObject))
		{
			throw new Exception("L'OBJET N'EST PAS DANS LA LISTE");
		}
		
		return get(indexObject);
	}
}
