/*
 * Parses a definition string of semicolon-separated key=value pairs into a map, so
 * nom=x;operateur=egal gives nom mapped to x and operateur mapped to egal.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import java.util.HashMap;

public class RestrictionDefinition extends HashMap<String, String>
{
	private static final long serialVersionUID = -7643497626082864955L;

	public RestrictionDefinition(String definition)
	{
		initialiser(definition);
	}
	
	public void initialiser(String definition)
	{
		if (definition!=null
				&&!definition.equals(""))
		{
			String []parametres =  definition.split(";");
			
			for (String parametre : parametres)
			{
				// Only the first = splits the pair, so a value may contain more of them; a pair
				// with no = gives -1 here and substring throws.
				int indice = parametre.indexOf("=");
				put(parametre.substring(0, indice), parametre.substring(indice+1));
			}
		}
	}
}
