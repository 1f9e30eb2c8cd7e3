/*
 * Describes a named field with a size, built from a "name,size" text, an already split pair or the
 * two values directly, with every path ending in initialiser. The size falls back to TAILLE_DEFAUT
 * when it is not positive, and a missing name is rejected with an exception. The index is never
 * set by the constructors, so it stays 0 until setIndice is called.
 */
package gls.carto;

import gls.outils.GLS;

public class ChampCarto
{
	private static final int CHAMP_NOM = 0;
	private static final int CHAMP_TAILLE = 1;

	public static final char CHAMP_TEXTE = 'C';

	private static final int NB_CHAMPS = 2;
	private static final String SEPARATEUR = ",";
	public static final int TAILLE_DEFAUT = 50;

	private int indice;
	private String nom;
	private int taille;

	public ChampCarto(String texte) throws Exception
	{
		this(GLS.getTableauString(texte, SEPARATEUR));
	}
	
	/**
	 * @throws Exception
	 */
	public ChampCarto(String[] tableauDonnees) throws Exception
	{
		// Requires exactly two pieces, for example "ROUTE,30"; "ROUTE" alone or "ROUTE,30,X"
		// throws.
		if(GLS.estVide(tableauDonnees) || tableauDonnees.length != NB_CHAMPS)
		{
			throw new Exception("LA VALEUR DOIT AVOIR 2 CHAMPS");
		}

		// TAILLE_DEFAUT is passed as GLS.getInt's fallback for the size piece.
		initialiser(tableauDonnees[CHAMP_NOM], GLS.getInt(tableauDonnees[CHAMP_TAILLE], TAILLE_DEFAUT));
	}
	
	/**
	 * @throws Exception
	 */
	public ChampCarto(String nom, int taille) throws Exception
	{
		initialiser(nom, taille);
	}
	
	/**
	 * @throws Exception
	 */
	public void initialiser(String nom, int taille) throws Exception
	{
		// Both fields are assigned before the name check, so a failing call still leaves them
		// changed; a size of 0 or -5 becomes 50.
		this.nom = nom;
		this.taille = taille;
		
		if(taille <= 0)
		{
			this.taille = TAILLE_DEFAUT;
		}

		if(GLS.estVide(nom))
		{
			throw new Exception("LE CHAMP DOIT AVOIR UN NOM");
		}
	}

	/**
	 * @return nom
	 */
	public String getNom()
	{
		return nom;
	}

	/**
	 * @param nom nom à définir
	 */
	public void setNom(String nom)
	{
		this.nom = nom;
	}

	/**
	 * @return taille
	 */
	public int getTaille()
	{
		return taille;
	}

	/**
	 * @param taille taille à définir
	 */
	public void setTaille(int taille)
	{
		this.taille = taille;
	}

	/**
	 * @return indice
	 */
	public int getIndice()
	{
		return indice;
	}

	/**
	 * @param indice indice à définir
	 */
	public void setIndice(int indice)
	{
		this.indice = indice;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares the name with GLS.getString of obj, so the result depends on that string form
		// rather than on obj's type.
		return nom.equals(GLS.getString(obj));
	}

	@Override
	public String toString()
	{
		return nom;
	}
}
