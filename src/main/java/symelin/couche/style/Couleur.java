/*
 * Parses colours written as 'r,g,b' integer triples, either singly or as ';'-separated lists, into
 * java.awt.Color values. Malformed text gives null rather than an exception. StyleCouche also uses
 * getNumeroCouleur to parse thicknesses and label indices.
 */
package symelin.couche.style;

import java.awt.Color;

public class Couleur
{
    private static final String separateurCouleur = ";";
    private static final String separateurNumeroCouleur = ",";
	private static final int ERREUR_NUMERO=-1;
	
	/**
	 * Example: '255,128,0' gives Color(255,128,0), while '255,128' or '255,x,0' gives null.
	 * Components outside 0–255 still parse, but then the Color constructor throws
	 * IllegalArgumentException.
	 */
	public static Color convertCouleur(String pCouleur)
	{
		Color retour = null;
        
		if( pCouleur != null && !pCouleur.equals(""))
		{			
	        String[] tcouleur = pCouleur.split(separateurNumeroCouleur);
	        if( tcouleur.length == 3)
	        {
	        	int r = getNumeroCouleur(tcouleur[0]);
	        	int g = getNumeroCouleur(tcouleur[1]);
	        	int b = getNumeroCouleur(tcouleur[2]);
	        	
	        	if( r != ERREUR_NUMERO &&
	        		g != ERREUR_NUMERO &&
	        		b != ERREUR_NUMERO)
	        	{
					retour = new Color(r, g ,b);
	        	}
	        }   			
		}
		return retour;
	}
    public static Color[] convertCouleurs(String pCouleur)
    {
        if( pCouleur != null && !pCouleur.equals("") )
        {
                return convertCouleurs( pCouleur.split(separateurCouleur));                
        }
        return null;
    }
	/**
	 * All or nothing: one bad entry makes the whole result null, so {'0,0,0','bad'} gives null.
	 */
	public static Color[] convertCouleurs(String[] pCouleur)
	{
		Color[] table = null;
		if( pCouleur != null && pCouleur.length != 0)
		{
			table = new Color[pCouleur.length];
			for( int i=0; i < table.length; i++)
			{
				table[i] = convertCouleur(pCouleur[i]);
				if( table[i] == null)
				{
					return null;
				}
			}
		}
		return table;
	}
	/**
	 * Any parse failure returns -1, so the text '-1' cannot be told apart from an error.
	 */
	public static int getNumeroCouleur(String pNombre)
	{
		try
		{
			return Integer.parseInt(pNombre);
		}
		catch( Exception e ) {}
		return ERREUR_NUMERO;
	}
}
