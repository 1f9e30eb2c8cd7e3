package symelin;

/**
 * One column of a data file: it keeps the data file and the variable number, and the subclasses
 * store the values for every row.
 */
public abstract class Colonne {
	private IFichierDon don;
	private int num;
	
	
	/**
	 * Initialise la colonne avec son fichier de don et son numero de variable
	 */
	protected void construitColonne(IFichierDon d, int nu)
	{
		this.don=d;
		this.num=nu;
	}


	
	public final Variable getVar()
	{
		// The variable is fetched from the data file on each call rather than cached.
		return this.don.getVar(num);
	}
	
	public final IFichierDon getDon()
	{
		return this.don;
	}
	
	public final int getNum()
	{
		return this.num;
	}
	
	public final int getNbval()
	{
		// The row count comes from the data file, not from the stored array, so the two must have
		// the same length.
		return this.don.getNbval();
	}
	

	/**
	 * Retourne les valeurs de la colonne
	 */
	public abstract String[] getValeursToString();
	
	
	/**
	 * Retourne la valeur de la ligne compris entre 0 et N
	 */
	public abstract String getValeurToString(int ligne);


}
