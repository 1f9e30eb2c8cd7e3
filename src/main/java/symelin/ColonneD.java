package symelin;

import org.apache.log4j.Logger;

/**
 * Column of decimal values, stored as float, for variables of type 'D'.
 */
public class ColonneD extends Colonne {
	private static Logger logger = Logger.getLogger(ColonneD.class);

	private float[] tabval;
	
	/**
	 * Constructeur qui importe pour une variable donnee les valeurs stockees dans un
	 * tableau de float
	 * 
	 * @param IFichierDon ref du fichier de don
	 * @param NumVar num de la variable a importer
	 * @param Valeurs tableau comprenant les valeurs stockees
	 */	
	
	public ColonneD(IFichierDon IFichierDon, int NumVar, float[] Valeurs)
	{
		try
		{
			// The type check calls getVar before the bounds checks, so a bad index may surface
			// through the generic Exception handler.
			if (IFichierDon.getVar(NumVar).getType() != 'D') {
				throw new ExceptAtlas("ColonneD","Constructeur ColonneD","Parametres incorrects: la colonne doit correspondre à une variable DECIMAL");
			} else 
			if (NumVar > IFichierDon.getNbvar()-1) {
				throw new ExceptAtlas("ColonneD","Constructeur ColonneD","Parametres incorrects: numero de variable "+NumVar+" > "+(IFichierDon.getNbvar()-1));
			} else 
			if (NumVar < 0) {
				throw new ExceptAtlas("ColonneD","Constructeur ColonneD","Parametres incorrects: numero de variable "+NumVar+" < 0");
			} else 
			if (Valeurs.length != IFichierDon.getNbval()) {
				throw new ExceptAtlas("ColonneD","Constructeur ColonneD","Parametres incorrects: le tableau tab doit contenir "+IFichierDon.getNbval()+" valeurs");
			}
			construitColonne(IFichierDon,NumVar);
			// The copy is defensive: later changes to Valeurs do not affect the column.
			tabval = new float[IFichierDon.getNbval()];
			for(int i=0;i<IFichierDon.getNbval();i++)
			{
				tabval[i]=Valeurs[i];
			}
		}
		catch (ExceptAtlas e)
		{
			e.AfficheToConsole();
			throw new IllegalArgumentException("Constructeur ColonneD : parametres incorrects", e);
		}
		catch (Exception e)
		{
			logger.error("ColonneD Autre Exception dans Constructeur ColonneD : " + e);
			throw new IllegalArgumentException("Constructeur ColonneD : parametres incorrects", e);
		}				
	}
	
	
	


	// *************** GETTEURS ********************

		/**
	 * Retourne les valeurs de la colonne
	 */
	public final String[] getValeursToString()
	{
		// New strings are built on every call. For example 2.5f becomes "2.5", and whole values
		// get ".0", as in "3.0".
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
	

	public final float[] getValeurs()
	{
		// Returns the internal array, not a copy.
		return tabval;
	}
	
	public final float getValeur(int num)
	{
		return tabval[num];
	}
	
	


}
