package symelin;

import org.apache.log4j.Logger;

/**
 * Column of character values, for variables of type 'C'.
 */
public class ColonneC extends Colonne {
	private static Logger logger = Logger.getLogger(ColonneC.class);

	private String[] tabval;
	
	/**
	 * Constructeur qui importe pour une variable donnee les valeurs stockees dans une chaine de caracteres
	 * 
	 * @param IFichierDon ref du fichier de don
	 * @param NumVar num de la variable a importer
	 * @param Valeurs tableau comprenant les valeurs stockees
	 */	
	
	public ColonneC(IFichierDon IFichierDon, int NumVar, String[] Valeurs)
	{
		try
		{
			// getVar runs before the range checks, so an out-of-range NumVar can fail inside
			// getVar and land in the generic catch below instead of producing these messages.
			if (IFichierDon.getVar(NumVar).getType() != 'C') {
				throw new ExceptAtlas("ColonneC","Constructeur ColonneC","Parametres incorrects: la colonne doit correspondre à une variable CARACTERE");
			} else 
			if (NumVar > IFichierDon.getNbvar()-1) {
				throw new ExceptAtlas("ColonneC","Constructeur ColonneC","Parametres incorrects: numero de variable "+NumVar+" > "+(IFichierDon.getNbvar()-1));
			} else 
			if (NumVar < 0) {
				throw new ExceptAtlas("ColonneC","Constructeur ColonneC","Parametres incorrects: numero de variable "+NumVar+" < 0");
			} else 
			if (Valeurs.length != IFichierDon.getNbval()) {
				throw new ExceptAtlas("ColonneC","Constructeur ColonneC","Parametres incorrects: le tableau tab doit contenir "+IFichierDon.getNbval()+" valeurs");
			}
			// The column is initialised only when every check passes.
			construitColonne(IFichierDon,NumVar);
			// Only the array references are copied, not the String objects, which are immutable
			// anyway.
			tabval = new String[IFichierDon.getNbval()];
			for(int i=0;i<IFichierDon.getNbval();i++)
			{
				tabval[i]=Valeurs[i];
			}
		}
		catch (ExceptAtlas e)
		{
			e.AfficheToConsole();
			throw new IllegalArgumentException(e);
		}
		catch (Exception e)
		{
			logger.error("ColonneC Autre Exception dans Constructeur ColonneC : " + e);
		}
	}
	
	



	// *************** GETTEURS ********************

	/**
	 * Retourne les valeurs de la colonne
	 */
	public final String[] getValeursToString()
	{
		// Returns the internal array itself, so changes made by the caller change the column.
		return tabval;
	}
	
	public final String getValeurToString(int ligne)
	{
		return tabval[ligne];
	}
	
	
	public final String[] getValeurs()
	{
		return tabval;
	}
		
	public final String getValeur(int num)
	{
		return tabval[num];
	}
}
