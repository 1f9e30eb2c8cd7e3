package symelin;

/**
 * Describes one field of a fixed-length record file: its name, type, size and offset, and the file
 * it belongs to.
 */
public class Variable
{
	// Types possibles pour une variable
	static public final char IMAGE = 'I' ; //        Si on a a faire a du binaire
	static public final char CARACTERE = 'C' ; //        Si on a a faire a une chaine de caracteres
	static public final char DECIMAL = 'D' ; //        Si on a a faire a un nombre avec des décimales
	static public final char ENTIER = 'E' ; //        Si on a a faire a un nombre entier
	
	private String nom;  //       Nom de la variable 
	private String comm;  //       Commentaire explicatif sur la variable
	private char type;  //       Type de la variable (IMAGE, CARACTERE, DECIMAL, ENTIER)
	private int longeur;  //       Longeur en octets de la variable
	private int nbval;  //       Nomnre de valeurs de la variable (emplacements memoires reserves)
	private int position_variable;  //       Position de la variable dans un enregistrement
	private double max;  //       Valeur maximale prise par une variable
	private double min;  //       Valeur minimale prise par une variable
	private double moyenne;  //       Moyenne de la variable sur tout le fichier
	private double variance;  //       Variance de la variable sur tout le fichier
	
	private IFichierDon don;  //       Fichier auquel appartient la variable
	
	/**
	 * The arguments are, in order: the file, name, comment, type, byte length, number of values
	 * and offset within the record. The statistics start at zero.
	 */
	public Variable (IFichierDon don,
	                         String nn,
	                         String nc,
	                         char tp,
	                         int lg,
	                         int mx,
	                         int nn2)
	{
		this.don = don;

	// On renseigne l'instance
		nom = nn ;
		comm = nc;
		type = tp;
		longeur = lg;
		nbval = mx;
		position_variable = nn2;

	// On met tout a z\u00E9ro
	max = 0.0 ;
	min = 0.0 ;
	moyenne = 0.0 ;
	variance = 0.0 ;
}
	
	//Retourne le nom de la variable
	public final String getNom()
	{
		return nom ;
	} //getNom
	
  //           Retourne le fichier auquel appartient la variable
  
  public final IFichierDon getDon()
	{
		return don ;
	} //getFichierDon
  
  //           Retourne le commentaire explicatif sur la variable
  
  public final String getComm()
	{
		return comm ;
	} //getComm
  
  //           Retourne le type de la variable
  
  public final char getType()
	{
		return type ;
	} //getType
  
  //           Retourne la longeur en octets de la variable
  
  public final int getLongeur()
	{
		return longeur ;
	} //getLongeur
  
  //           Retourne le nombre de valeurs de la variable (emplacements memoires reserves)
  
  public final int getNbval()
	{
		return nbval ;
	} //getNbval
  
  //           Retourne la position de la variable dans un enregistrement
  
  protected final long getPosVar(int indiceEnregistrement)
	{
		// Byte offset of this variable in record number indiceEnregistrement: header, plus whole
		// records before it, plus the offset inside the record. For example, a header of 100,
		// records of 50 and position 8 give record 3 at 100 + 150 + 8 = 258. The cast to long
		// keeps the product from overflowing int on large files.
		return don.getTailleEntete()
					+ ((long)don.getTailleEnreg()) * indiceEnregistrement
					+ position_variable ;
	} //getPosVar
  
  //           Retourne les proprietes de la variable dans un tableau de 'String's
  
  public String[] getValeurs()
	{
		// Three entries: name, length written as text, and comment. The type is not included.
		String[] valeurs = new String[3];
		valeurs[0] = nom ;
		valeurs[1] = longeur + "" ;
		valeurs[2] = comm ;
		return valeurs ;
	} //getValeurs

}
