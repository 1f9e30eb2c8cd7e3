package symelin;

import org.apache.log4j.Logger;

/**
 * Column of integer values, for variables of type 'E'.
 */
public class ColonneE extends Colonne {
	private static Logger logger = Logger.getLogger(ColonneE.class);
	
	private int[] tabval;
	
	/**
	 * Constructeur qui importe pour une variable donnee les valeurs stockees dans un
	 * tableau d'entiers
	 * 
	 * @param IFichierDon ref du fichier de don
	 * @param NumVar num de la variable a importer
	 * @param Valeurs tableau comprenant les valeurs stockees
	 */	
	
	public ColonneE(IFichierDon IFichierDon, int NumVar, int[] Valeurs)
	{
		try
		{
			// Because getVar is called first, an invalid NumVar may be reported by the generic
			// handler rather than by the bounds messages.
			if (IFichierDon.getVar(NumVar).getType() != 'E') {
				throw new ExceptAtlas("ColonneE","Constructeur ColonneE","Parametres incorrects: la colonne doit correspondre à une variable ENTIER");
			} else 
			if (NumVar > IFichierDon.getNbvar()-1) {
				throw new ExceptAtlas("ColonneE","Constructeur ColonneE","Parametres incorrects: numero de variable "+NumVar+" > "+(IFichierDon.getNbvar()-1));
			} else 
			if (NumVar < 0) {
				throw new ExceptAtlas("ColonneE","Constructeur ColonneE","Parametres incorrects: numero de variable "+NumVar+" < 0");
			} else 
			if (Valeurs.length != IFichierDon.getNbval()) {
				throw new ExceptAtlas("ColonneE","Constructeur ColonneE","Parametres incorrects: le tableau tab doit contenir "+IFichierDon.getNbval()+" valeurs");
			}
			construitColonne(IFichierDon,NumVar);
			// The values are copied, so the caller's array stays independent of the column.
			tabval = new int[IFichierDon.getNbval()];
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
			logger.error("ColonneE Autre Exception dans Constructeur ColonneE : " + e);
			throw new IllegalArgumentException(e);
		}		
	}
	
	
	
	
	
	// *************** GETTEURS ********************

		/**
	 * Retourne les valeurs de la colonne
	 */
	public final String[] getValeursToString()
	{
		// Converts with String.valueOf, so 42 becomes "42". This allocates a new array on each
		// call.
		String[] tabvalstring = new String[getNbval()];
		for(int i=0;i<getNbval();i++)
		{
			tabvalstring[i] = String.valueOf(tabval[i]);
		}
		return tabvalstring;
	}
	
	public final String getValeurToString(int ligne)
	{
		return String.valueOf(tabval[ligne]);
	}
	

	public final int[] getValeurs()
	{
		// Returns the internal array, so writes made by the caller are visible in the column.
		return tabval;
	}
	
	public final int getValeur(int num)
	{
		return tabval[num];
	}
	


}
