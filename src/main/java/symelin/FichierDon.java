package symelin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Cette classe décrit l'implémentation générique des fichiers de données ATLAS.
 *
*/
public abstract class FichierDon implements IFichierDon {

  /**
   * Shared by every instance. Read and write errors are logged here rather than rethrown, except
   * in construit.
   */
  protected static Logger logger = Logger.getLogger (FichierDon.class);

	/**
	Comparateur par défaut qui compare des chaines de caractères sensible à 
	la casse et aux espaces. 
	*/
	private static Comparator COMPARATEUR = new Comparator( ) {
		public int compare( Object o1, Object o2 ) {
			// Non-string values are rejected, so a substituted comparator must also accept the
			// String values decoded from records.
			if ( ! ( o1 instanceof String ) || ! ( o2 instanceof String ) ) throw
				new ClassCastException( );
			// Plain String.compareTo, so "Abc" and "abc" differ, and so do "a" and "a ". Stored
			// values have trailing blanks removed when read.
			return ( ( String ) o1 ).compareTo( ( String ) o2 );
		}
	};
  protected Hashtable indextabvar;
  protected int nbval;
  protected int nbvar;
  protected String nom;
  protected String nomfichier;
  protected Variable[] tabvar;
  protected int taille_enreg;
  protected int taille_entete;
  /**
   * The file type char read from the header. Files written by creerStructure always carry 's'.
   */
  protected char type = 's';
  protected InputStream is = null;
  
/**
 * Each instance starts with the shared default and can be swapped per file with setComparateur.
 */
protected Comparator comparateur = COMPARATEUR;

  /**
   * Construit un objet a partir d'un fichier de donnees ATLAS d'en-tete connue.
   * @param is flux dont l'en-tete est constituee de
   *  	char 8 chaine identité du fichier ("atlasdon"),
   *  	char 15 nom associé au fichier,
   *  	char 1 type données,
   *  	int nombre de variables,
   *  	int nombre d'enregistrements,
   *  	puis pour chaque variable :
   *  	char 8 nom, char 50 commentaire, char 1 type, int longueur
  */
  protected void construit(InputStream is) throws ExceptAtlas {

    int i, k, flag, lgvar;
    char[] tba = new char[100];

    try {
    	DataInputStream dis = new DataInputStream (new BufferedInputStream(is));
    	// Each header char is a 2-byte Java char (readChar), so the 8-char identity takes 16
    	// bytes.
    	for (k=0;k<8;k++) tba[k]=dis.readChar();
    	if (String.copyValueOf(tba,0,8).compareTo("atlasdon") != 0) {
    	  throw new ExceptAtlas( "FichierDon","Format fichier",	"le fichier NomBidon de votre projet n'est pas de type données" );
    	} else {
    	flag=0;
    	for (k=0;k<15;k++) {
    	  tba[k]=dis.readChar();
    	  // flag ends on the last non-blank index, so trailing blanks of the 15-char name are cut.
    	  // For example "ABC" plus 12 blanks gives "ABC".
    	  if (!(tba[k] ==' ')) flag=k;
    	}
    	nom=String.copyValueOf(tba,0,flag+1);
    	type=dis.readChar();
    	nbvar=dis.readInt();
    	nbval=dis.readInt();
    	// The bound keeps taille_entete = 56 + nbvar*122 within int. For example nbvar = 17 602
    	// 389 is the largest accepted value, since 56 + 17 602 389*122 = 2 147 491 514 would
    	// overflow, but (MAX-56)/122 = 17 602 052 caps it first. Negative counts are rejected.
    	if (nbvar < 0 || nbval < 0 || nbvar > (Integer.MAX_VALUE-56)/122) {
    	  throw new ExceptAtlas("FichierDon","Format fichier", "Fichier NomBidon : en-tete incorrect");
    	}
    	indextabvar=new Hashtable();
    	// par variable : nom (8 car.) + commentaire (50 car.) + type (1 car.)
    	//  = 59 car. soit 118 octets, + longueur (4 octets) = 122
    	// entete : identite (8 car.) + nom (15 car.) + type (1 car.) = 24 car.
    	//  soit 48 octets, + nombre de variables et d'enreg (8 octets) = 56
    	taille_entete=56+nbvar*122;
    
    	Vector nomvar = new Vector();
    	Vector commvar = new Vector();
    	Vector typevar = new Vector();
    	Vector lgvaro = new Vector();
    	Vector poss = new Vector();
    	// This is a long, so the per-variable byte size and the running record size can be checked
    	// against Integer.MAX_VALUE before being added to the int total.
    	long tailleVar;

    	for (k=0;k<nbvar;k++) {
    	  for (i=0;i<8;i++) {
    	      	tba[i]=dis.readChar();
    	      	if(!(tba[i] ==' ')) flag=i;
    	  }
    	  nomvar.addElement(String.copyValueOf(tba,0,flag+1));
    
    	  for (i=0;i<50;i++) {
    	      	tba[i]=dis.readChar();
    	      	if(!(tba[i] ==' ')) flag=i;
    	  }
    	  commvar.addElement(String.copyValueOf(tba,0,flag+1));
    
    	  char typeLu=dis.readChar();
    	  typevar.addElement(new Character(typeLu));
    	  lgvar=dis.readInt();
    	  lgvaro.addElement(new Integer(lgvar));
    	  
    		// The offset of this variable is the record size so far, recorded before its own size
    		// is added. For example a C of 5 chars then an E give offsets 0 and 10, and a record
    		// size of 14.
    		poss.addElement(new Integer(taille_enreg));
    	  //verifie types variables

    	  switch(typeLu) {
	        case 'C': tailleVar=2L*lgvar; break;
	          
	        case 'I': tailleVar=2L*lgvar; break;
	          
	        // D is stored as a 4-byte float and E as a 4-byte int, whatever lgvar the header
	        // gives.
	        case 'D': tailleVar=4; break;
	          
	        case 'E': tailleVar=4; break;
	        default: throw new ExceptAtlas(
	            "FichierDon","Format des données","Le type de la variable "+String.valueOf(k)+" du fichier NomBidon est incorect" );
    	  }
    	  // This rejects a negative length and any record size that would pass Integer.MAX_VALUE
    	  // once this variable is added.
    	  if (lgvar < 0 || taille_enreg + tailleVar > Integer.MAX_VALUE) {
    	    throw new ExceptAtlas(
    	        "FichierDon","Format des données","La longueur de la variable "+String.valueOf(k)+" du fichier NomBidon est incorrecte" );
    	  }
    	  taille_enreg=taille_enreg+(int)tailleVar;
    	}

    	dis.close();
    
    	// The Variable objects are built only after the whole header has been read and checked, so
    	// a bad header leaves tabvar unset.
    	tabvar=new Variable[nbvar];
    	for (k=0;k<nbvar;k++) {
    	  String nomk=(String)nomvar.elementAt(k);
    	  String commk=(String)commvar.elementAt(k);
    	  int lgk=((Integer)lgvaro.elementAt(k)).intValue();
    	  int posk=((Integer)poss.elementAt(k)).intValue();
    	  switch(((Character)typevar.elementAt(k)).charValue()) {
	        case 'C' : tabvar[k]=new Variable(this,nomk,commk,'C',lgk,nbval,posk); break;
	          
	        case 'I' : tabvar[k]=new Variable(this,nomk,commk,'I',lgk,nbval,posk); break;
	          
	        case 'D' : tabvar[k]=new Variable(this,nomk,commk,'D',lgk ,nbval,posk); break;
	          
	        case 'E' : tabvar[k]=new Variable(this,nomk,commk,'E',lgk ,nbval,posk); break;
	        default: throw new ExceptAtlas(
	        		"FichierDon","Format des données","Le type de la variable "+String.valueOf(k)+" du fichier NomBidon est incorect" );
	
    	  }
    	  
    	  // The name-to-index map is used by getNumVar. If two variables share a name, the later
    	  // index wins.
    	  indextabvar.put(tabvar[k].getNom(),new Integer(k));

    	}
	}
    } catch (EOFException ex) {
    	throw new ExceptAtlas("FichierDon","Format fichier", "Fichier NomBidon : fin de fichier anormale");
    } catch (IOException ex) {
    	throw new ExceptAtlas("FichierDon","Erreur Ouverture/Lecture", "Fichier NomBidon : "+ex.toString());
    } catch (NumberFormatException ex){
    	throw new ExceptAtlas("FichierDon","Format des données", "Fichier NomBidon : "+ex.toString());   
    } catch (ExceptAtlas exa) {
      throw exa;
    } catch (Exception ex) {
    	throw new ExceptAtlas("FichierDon","Autre Exception", "Fichier NomBidon : "+ex.toString());
    }
  }

  public final int getTailleEntete() {
    return(taille_entete);
  }

  public final int getTailleEnreg() {
    return(taille_enreg);
  }

  public final String getNomFichier() {
    return(nomfichier);
  }

  public final String getNom() {
    return(nom);
  }

  public final int getNbvar() {
    return(nbvar);
  }

  public final int getNbval() {
    return(nbval);
  }

  public final Variable getVar(int i) { 
    return(tabvar[i]);
  }

  /**
   * An unknown name gives a null from the Hashtable, and the unboxing then throws a
   * NullPointerException.
   */
  public final int getNumVar(String nom) {
    return( ((Integer)indextabvar.get(nom)).intValue());
  }

  public final Variable getVar(String nom) { 
    return(tabvar[getNumVar(nom)]);
  }

  /**
   * Renvoie un objet de type Colonne correspondant à la colonne n°numero.
   * Le type de la colonne est celui de la variable n°numero.
   * @param  numero numéro de la colonne du fichier (de 0 à n)
   * @return l'objet Colonne correspondant ou un objet null 
   *  si une exception est declenchee)
   */
  protected Colonne getColonne(int numero, InputStream is) {

    Variable v;
    Colonne c = null;
    String[] tbS;
    float[] tbF;
    int[] tbI;
    BufferedInputStream bis;
    DataInputStream dis;
    long skp,tailletrouee;
    int k,rec;
    char[] tba;
    String nomFichier = nomfichier;
    
    try {
      if (numero > nbvar-1) {
      	throw new ExceptAtlas(
      	"FichierDon","Fonction getColonne","Parametres incorrects: numero de colonne "+numero+" > "+(nbvar-1));
      } else if (numero < 0) { 
      	throw new ExceptAtlas(
      	"FichierDon","Fonction getColonne","Parametres incorrects: numero de colonne "+numero+" < 0");
      } else {
    	v=tabvar[numero];
    
    	bis = new BufferedInputStream(is);
    	dis=new DataInputStream(bis);
    	// The value is always 0, so this skip moves nothing.
    	skp=new Long(0).intValue();
    	dis.skipBytes((int) skp);

    	// Position de la variable dans le premier enregistrement
    	skp=v.getPosVar(0);
    
    	switch (v.getType()) {
    
	        case 'C' : // taille de la "trouee" à chaque lecture
	          tbS=new String[nbval];
	          // The gap is the rest of the record after this field. For example, with taille_enreg
	          // = 30 and a C of 5 chars (10 bytes), 20 bytes are skipped before the next value.
	          tailletrouee=taille_enreg-v.getLongeur()*2;
	          tba=new char[ v.getLongeur() ];
	          rec=0;
	          
	          while (rec < nbval) {
	            dis.skipBytes(new Long(skp).intValue());
	            
	            k=-1;
	            for (int i=0;i< v.getLongeur();i++) {
		            tba[i]=dis.readChar();
		            // k ends on the last non-blank char, or stays -1 when the field is all blanks.
		            // After k++ the result is the empty string in that case.
		            if(!(tba[i] ==' ')) k=i;
	            }
	            k++;
	            tbS[rec]=String.copyValueOf(tba,0,k);
	            skp=tailletrouee;
	            rec++;
	          }
	          c=new ColonneC(this,numero,tbS);
	          break;
	          
	        case 'D' :
	          tbF = new float[nbval];
	          // D and E fields are 4 bytes, so the gap is the record size minus 4.
	          tailletrouee=taille_enreg-4;
	          for (rec=0;rec<getNbval();rec++) {
	            dis.skipBytes(new Long(skp).intValue());
	            tbF[rec]=dis.readFloat();
	            skp =tailletrouee;
	          }
	          c=new ColonneD(this,numero,tbF);
	          break;
	          
	        case 'E' :
	          tbI=new int[nbval];
	          tailletrouee=taille_enreg-4;
	          for (rec=0;rec<getNbval();rec++) {
	            dis.skipBytes(new Long(skp).intValue());
	            tbI[rec]=dis.readInt();
	            skp =tailletrouee;
	          }
	          c=new ColonneE(this,numero,tbI);
	          break;
	          
	        default: throw new ExceptAtlas(
	        		"FichierDon","Fonction " +
	        		"Fonction getColonne - Format des données","Le type de la variable de la colonne est incorect" );
    	}
    
    	dis.close();
      }
    } catch (EOFException ex) {
    	logger.error("FichierDon Fonction getColonne - Format fichier -> Fichier "+nomFichier+" : fin de fichier anormale");
    	logger.error("FichierDon Fonction getColonne - Colonne n° "+numero);
    	logger.error("", ex);
    } catch (IOException ex) {
    	logger.error("FichierDon Fonction getColonne - Erreur Ouverture/Lecture -> Fichier "+nomFichier+" : ", ex);
    } catch (NumberFormatException ex) {
    	logger.error("FichierDon Fonction getColonne - Format des données -> Fichier "+nomFichier+" : ", ex);
    } catch (ExceptAtlas exa) {
      logger.error(exa.getClasse()+" - "+exa.getType()+" -> "+exa.getDetail());
    } catch (Exception ex) {
    	logger.error("FichierDon " + "Autre Exception dans getColonne : ", ex);
    }
    // This is null when any exception was caught above, so callers must test for it.
    return(c);
  }

  /**
   * Renvoie tous les enregistrements en réalisant l'allocation mémoire nécessaire
   * @param  is flux de lecture du fichier
   * @return le tableau des Enregistrements, partiellement rempli si
   *  une exception est declenchee
   */
  protected final Enregistrement[] getAllEnreg(InputStream is) {

    Enregistrement[] c = new Enregistrement[nbval];

    String[] tbS = new String[nbvar];
    String nomFichier = nomfichier;

    try {
    	DataInputStream dis = new DataInputStream (new BufferedInputStream(is));
    	// On saute une fois la taille de l'en-tete et le nombre d'enreg
    	dis.skipBytes(new Long(taille_entete).intValue());
    	int i, k;
    	long skp;
    	char[] tba;
    	long lastSkp = 0; // Somme des skip précédents
    	long pad = 0; // Taille du padding se situant entre les enreg
    	for (int rec=0; rec<nbval; rec++) {
    	  //(max(=0), rec*taille_enreg - somme calculés)
    	  skp = (taille_enreg)*rec - lastSkp;
    	  dis.skipBytes(new Long(skp).intValue());
    
    	  for (int var=0; var<nbvar; var++) {
        	  switch (tabvar[var].getType()) {
        	  case 'C' :
        	    tba = new char[tabvar[var].getLongeur()];
        	    k=-1;
    	  		for (i=0; i < tabvar[var].getLongeur(); i++) {
    	  	  		tba[i]=dis.readChar();
    	  	  		if (!(tba[i]==' ')) k=i;
    	  		}
        	    k++;
        	    tbS[var]=String.copyValueOf(tba,0,k);
        	    break;
        	  case 'I' :
        	    tba = new char[tabvar[var].getLongeur()];
        	    for (i=0; i < tabvar[var].getLongeur(); i++)
        	    	tba[i]=dis.readChar();
        
        	    tbS[var]=String.copyValueOf(tba,0,tabvar[var].getLongeur());
        	    break;
        	  case 'D' : tbS[var]=String.valueOf(dis.readFloat()); break;
        	  case 'E' : tbS[var]=String.valueOf(dis.readInt()); break;
        	  }
    	  }
    
    	  // pad is 0 on entry here, so this sets pad to taille_enreg and lastSkp becomes the byte
    	  // offset just past this record.
    	  pad = taille_enreg-pad;
    	  // Le skipBytes précédent étant non dispo, il faut compter
    	  // la somme des skip, padding compris.
    	  lastSkp = taille_enreg*rec + pad;
    	  pad = 0;
    
    	  // The same tbS array is passed for every record and then overwritten on the next pass.
    	  c[rec] = new Enregistrement(this,rec,tbS);
    	}
    	dis.close();
    } catch (EOFException ex) {
    	logger.error("FichierDon Fonction getEnreg(tb[]) - Format fichier -> Fichier "+nomFichier+" : fin de fichier anormale");
    } catch (IOException ex) {
    	logger.error("FichierDon Fonction getEnreg(tb[]) - Erreur Ouverture/Lecture -> Fichier "+nomFichier+" : ", ex);
    } catch (NumberFormatException ex) {
      	logger.error("FichierDon Fonction getEnreg(tb[]) - Format des données -> Fichier "+nomFichier+" : ", ex);
    } catch ( Exception ex ) { 
      	logger.error("FichierDon Autre Exception dans getEnreg(tb[]) : ", ex);
    }
    return(c);
  }

  /**
   * Renvoie un enregistrement en réalisant l'allocation mémoire nécessaire
   * @param  numero numéro de l'enregistrement du fichier (de 0 à n)
   * @return l'objet Enregistrement correspondant ou null (si
   *  une exception est declenchee)
   */
  protected final Enregistrement getEnreg(int numero, InputStream is) {

    Enregistrement c = null;
    String[] tbS=new String[nbvar];
    // This is computed before the range check, so getPosVar receives the raw numero even when it
    // is out of range.
    long skp = tabvar[0].getPosVar(numero);
    String nomFichier = nomfichier;
    char tba[];
    int i,k;
    
    try {
      if (numero > nbval-1) {
    	throw new ExceptAtlas( "FichierDon","Fonction getEnreg(i)","Parametres incorrects: numero d\'enreg "+numero+"> "+(nbval-1) );
      } else if (numero < 0) { 
    	throw new ExceptAtlas( "FichierDon","Fonction getEnreg(i)","Parametres incorrects: numero d\'enreg "+numero+"< 0" );
      } else {
        
    	DataInputStream dis = new DataInputStream (new BufferedInputStream(is));
    	dis.skipBytes(new Long(skp).intValue());
    
    	for (int var=0; var<nbvar; var++) {
    	  switch (tabvar[var].getType()) {
    	  		case 'C' :
    	    		tba = new char[tabvar[var].getLongeur()];
    	    		k=-1;
		  			for (i=0; i < tabvar[var].getLongeur(); i++) {
        	  			tba[i]=dis.readChar();
        	  			if (!(tba[i]==' ')) k=i;
		  			}
    	    		k++;
    	    		tbS[var]=String.copyValueOf(tba,0,k);
    	    		break;
    	  		case 'I' :
    	    		tba = new char[tabvar[var].getLongeur()];
    	    		for (i=0; i < tabvar[var].getLongeur(); i++) {
    	    			tba[i]=dis.readChar();
    	    		}
    	    		tbS[var]=String.copyValueOf(tba,0,tabvar[var].getLongeur());
    	    		break;
    	  		case 'D' : tbS[var]=String.valueOf(dis.readFloat()); break;
    	  		case 'E' : tbS[var]=String.valueOf(dis.readInt()); break;
    	  	}
    	}
    
    	c = new Enregistrement(this,numero,tbS);
    	dis.close();
      }
    } catch (EOFException ex) {
    	logger.error("FichierDon Fonction getEnreg(i) - Format fichier -> Fichier "+nomFichier+" : fin de fichier anormale");
    } catch (IOException ex) {
    	logger.error("FichierDon Fonction getEnreg(i) - Erreur Ouverture/Lecture -> Fichier "+nomFichier+" : ", ex);
    } catch (NumberFormatException ex) {
    	logger.error("FichierDon Fonction getEnreg(i) - Format des données -> Fichier "+nomFichier+" : ", ex);
    } catch (ExceptAtlas exa) {
      logger.error(exa.getClasse()+" - "+exa.getType()+" -> "+exa.getDetail());
    } catch ( Exception ex ) { 
    	logger.error("FichierDon Fonction getEnreg(i) - Autre Exception dans getEnreg(i) : ", ex);
    }
    return(c);
  }

  /**
   * Renvoie un tableau d'enregistrement en réalisant l'allocation mémoire nécessaire.
   * Il y a autant d'enregistrement recupere que de numero dans le tableau en parametre.
   * Optimisation avec trier les indificateurs de lignes.
   * @param  numeros tableau des numéros des enregistrements à récuperer (de 0 à n)
   * @return le tableau d'Enregistrement correspondant, partiellement rempli (si
   *  une exception est declenchee)
   */
  protected final Enregistrement[] getEnreg(int[] numeros, InputStream is) {

    Enregistrement[] c = new Enregistrement[numeros.length];

    String[] tbS=new String[nbvar];
    String nomFichier = nomfichier;
    int i, k;
    int var, rec;
    char tba[];
    long skp;

    // Trie de la liste des enreg.
  	Arrays.sort(numeros);

	try {
    	for (var=0; var < numeros.length; var++) {
    		// Indices are checked before any read, so one bad index gives an array of nulls.
    		if ((numeros[var] > nbval-1) || (numeros[var] < 0)) { 
    			throw new ExceptAtlas( "FichierDon","Fonction getEnreg(tb[])","Parametres incorrects : numéro "+numeros[var]+" de variable incorrect" );
    		}
    	}

    	// Verification uniciter des indifficateurs
    	for (k = 1; k < numeros.length; k++) {
    		// Equal neighbours after sorting mean a duplicate. This would make the next skip
    		// negative, so the duplicate is rejected.
    		if (numeros[k] == numeros[k-1]) {
    			throw new ExceptAtlas( "FichierDon","Fonction getEnreg(tb[])","Parametres incorrects : numéro "+numeros[k]+" non unique" );
    		}
    	}

    	DataInputStream dis = new DataInputStream (new BufferedInputStream(is));
    	// On saute une fois la taille de l'en-tete et le nombre d'enreg
    	dis.skipBytes(new Long(taille_entete).intValue());
    	long lastSkp = 0; // Somme des skip précédents

    	for (rec=0; rec<numeros.length; rec++) { //(0,rec*taille_enreg-somme calculés)
    	   // This is the distance from the end of the previous record read to the start of the
    	   // wanted one. For example, with taille_enreg = 20 and numeros {2,5}, the first skip is
    	   // 40. lastSkp then becomes 60, and the second skip is 100 - 60 = 40.
    	   skp = (taille_enreg)*numeros[rec] - lastSkp;
    	   dis.skipBytes(new Long(skp).intValue());

    	   for (var=0; var<nbvar; var++) {
    	       switch (tabvar[var].getType()) {
    	       case 'C' :
    	    	      tba = new char[tabvar[var].getLongeur()];
    	    	      k=-1;
    	    	      for (i=0; i < tabvar[var].getLongeur(); i++) {
    	    	     	 tba[i]=dis.readChar();
    	    	     	 if (!(tba[i]==' ')) k=i;
    	    	      }
    	    	      k++;
    	    	      tbS[var]=String.copyValueOf(tba,0,k);
    	    	      break;

    	       case 'I' :
    	    	      tba = new char[tabvar[var].getLongeur()];
    	    	      for (i=0; i < tabvar[var].getLongeur(); i++) tba[i]=dis.readChar();
    	    	      tbS[var]=String.copyValueOf(tba,0,tabvar[var].getLongeur());
    	    	      break;

    	       case 'D' : tbS[var]=String.valueOf(dis.readFloat()); break;
    	       case 'E' : tbS[var]=String.valueOf(dis.readInt()); break;
    	       }
    	    }
        	// The offset just past the record just read, counted from the end of the header.
        	lastSkp = (taille_enreg)*numeros[rec] + taille_enreg;
    	    c[rec] = new Enregistrement(this,numeros[rec],tbS);
    	  }
    	 dis.close();
   	} catch (EOFException ex) {
    	logger.error("FichierDon Fonction getEnreg(tb[]) - Format fichier -> Fichier "+nomFichier+" : fin de fichier anormale");
    } catch (IOException ex) {
    	logger.error("FichierDon Fonction getEnreg(tb[]) - Erreur Ouverture/Lecture -> Fichier "+nomFichier+" : ", ex);
    } catch (NumberFormatException ex) {
    	logger.error("FichierDon Fonction getEnreg(tb[]) - Format des données -> Fichier "+nomFichier+" : ", ex);
    } catch (ExceptAtlas exa) {
      logger.error(exa.getClasse()+" - "+exa.getType()+" -> "+exa.getDetail());
    } catch ( Exception ex ) { 
    	logger.error("FichierDon Autre Exception dans getEnreg(tb[]) : ", ex);
    }
    return(c);
  }

  /**
   * Renvoie un tableau d'enregistrement en réalisant l'allocation mémoire nécessaire
   * Il faut que tous les critères de recherche soient vérifiés.
   * @param  numeros tableau des numeros de colonnes contenant les chaines à chercher (de 0 à n)
   * @param  valeurs tableau des chaines à chercher
   * @return le tableau d'Enregistrement correspondant.
   */
  public Enregistrement[] getEnreg(int[] numeros, String[] valeurs) {
  	// The default is AND: every criterion must match.
  	return getEnreg(numeros, valeurs, false);
  }
  
  /**
   * Renvoie les enregistrements dont la variable correspond au critère fourni
   * (selon le comparateur).
   *
   * @param  numero numero de la colonne contenant la chaine à chercher (de 0 à n)
   * @param  critere la chaine à chercher
   * @return le tableau d'Enregistrement correspondant.
   */
  public final Enregistrement[] getEnreg(int numero, String critere) {
  	return getEnreg(numero, critere, false);
  }
  
  /**
   * Renvoie un enregistrement en réalisant l'allocation mémoire nécessaire
   * @param  numero numéro de la colonne contenant la chaine à chercher (de 0 à n)
   * @param  critere la chaine à chercher
   * @param  any vrai si l'un des critères de recherche suffit si faux il faut qu'ils soient 
   * 	vérifiés tous
   * @return le tableau d'Enregistrement correspondant.
   */
  public final Enregistrement[] getEnreg(int numero, String critere, boolean any) {
  	// Wraps a single criterion in one-element arrays.
  	return getEnreg( new int[]{numero}, new String[]{ critere }, any);
  }
  
  /**
   * Renvoie un tableau d'enregistrement en réalisant l'allocation mémoire nécessaire
   * @param  numeros tableau des numeros de colonnes contenant les chaines à chercher (de 0 à n)
   * @param  valeurs tableau des chaines à chercher
   * @param  any vrai si l'un des critères de recherche suffit si faux il faut qu'ils soient 
   * 	vérifiés tous
   * @param is Flux de lecture du fichier
   * @return le tableau d'Enregistrement correspondant.
   */  
  protected final Enregistrement[] getEnreg(int[] numeros, String[] valeurs, 
  		boolean any, InputStream is) {
  		
  	// The returned array has exactly as many entries as matches found before any error.
  	Vector vEnreg = getEnregVector( numeros, valeurs, any, is );
  	Enregistrement[] tbEnreg = new Enregistrement[vEnreg.size()];
  	for (int i=0;i<vEnreg.size();i++) 
  		tbEnreg[i]=(Enregistrement)vEnreg.elementAt(i);
  	return tbEnreg;
  }
 
  /**
   * Renvoie la liste des enregistrements dont tous les critères sont vérifiés.
   * @param  numeros tableau des numeros de colonnes contenant les chaines à chercher (de 0 à n)
   * @param  valeurs tableau des chaines à chercher
   * @return la liste des enregistrements reconnus comme positifs. 
   */
  public Vector getEnregVector(int[] numeros, String[] valeurs ) {
  	return getEnregVector( numeros, valeurs, false);
  }
  
  /**
   * Renvoie la liste des enregistrements correspondant aux critères.
   * Un espace final d'une valeur cherchée est retiré avant comparaison.
   * @param  numeros tableau des numeros de colonnes contenant les chaines à chercher (de 0 à n)
   * @param  valeurs tableau des chaines à chercher
   * @param  any vrai si l'un des critères de recherche suffit si faux il faut qu'ils soient 
   * 	vérifiés tous
   * @return la liste des Enregistrements trouvés (jusqu'à l'exception eventuelle).
   */
  protected final Vector getEnregVector(
  	int[] numeros, 
  	String[] valeurs,
  	boolean any,
  	InputStream is ) {
  	
    String[] tbS = new String[nbvar];
    Vector rec = new Vector(10);
    String nomFichier = nomfichier;
    int i, k;
    int var;
    char tba[];
    boolean envoyer;

	try {
    	// Both arrays are paired by index, so their lengths must match.
    	if (numeros.length != valeurs.length) { 
    		throw new ExceptAtlas( 
    			"FichierDon",
    			"Fonction getEnreg(num[],crit[])",
    			"Parametres incorrects, num et crit sont de longueurs differentes " );
    	}
    	for (var=0; var < numeros.length; var++) {
    		// numeros holds column indices here, so they are checked against nbvar, not nbval.
    		if ((numeros[var] > nbvar-1) || (numeros[var] < 0)) {
    			throw new ExceptAtlas( 
    				"FichierDon",
    				"Fonction getEnreg(num[],crit[])",
    				"Parametres incorrects : numéro "+numeros[var]+" de variables incorrect" );
    		}
    	}

    	DataInputStream dis = new DataInputStream (new BufferedInputStream(is));
    	// On saute une fois la taille de l'en-tete
    	dis.skipBytes(new Long(taille_entete).intValue());
    	// All fields are decoded even when only some are tested, because the stream is read
    	// sequentially with no skips between records.
    	for (int row=0;row<nbval;row++) {	
    		for (var=0; var<nbvar; var++) {
    			switch (tabvar[var].getType()) {
					case 'C' :
    					tba = new char[tabvar[var].getLongeur()];
    	    			k=-1;
    	    			for (i=0; i < tabvar[var].getLongeur(); i++) {
            	 			tba[i]=dis.readChar();
            	 			if (!( tba[i]==' ' ) ) k=i;
        	  			}
    	    			k++;
    	    			tbS[var]=String.copyValueOf(tba,0,k);
    	    			break;

					case 'I' :
    	    			tba = new char[tabvar[var].getLongeur()];
    	    			for (i=0; i < tabvar[var].getLongeur(); i++) tba[i]=dis.readChar();
        	    		tbS[var]=String.copyValueOf(tba,0,tabvar[var].getLongeur());
	    	    		break;

					case 'D' : tbS[var]=String.valueOf(dis.readFloat()); break;

					case 'E' : tbS[var]=String.valueOf(dis.readInt()); break;
				}
    		}

    		// Verification recherche
    		envoyer = ! any;
    		for (var=0; var<numeros.length; var++) {
    			// Verification qu'il n'existe pas d'espace en fin de chaine.
				if (valeurs[var].endsWith(" ")) {
					String str = valeurs[var];
					valeurs[var] = str.substring(0, str.length() -1 );
				}
    			// The decoded field goes first and the search value second. A custom comparator
    			// receives them in that order. D and E values are compared as their String.valueOf
    			// text, such as "1.0" or "42".
    			if (comparateur.compare( tbS[numeros[var]], valeurs[var] ) == 0) { 
    				// La chaine correspond. Si on utilise les 'OU',
    				// une seule reussite suffit.
    				if (any) envoyer = true;
    			} else { // La chaine ne correspond pas.
    				// Si on utilise les 'ET', une seule erreur
    				// suffit pour ne pas envoyer.
    				if (! any)	envoyer = false;
    			}
    		}

    		if ( envoyer ) {
    			// The same tbS array is reused for the next row.
    			rec.addElement( 
    				new Enregistrement(this,row,tbS) 
    			);
    		}
    	}
    	dis.close();
   	} catch (EOFException ex) {
    	logger.error("FichierDon Fonction getEnreg(num[],crit[]) - Format fichier -> Fichier "+nomFichier+" : fin de fichier anormale");
    } catch (IOException ex) {
    	logger.error("FichierDon Fonction getEnreg(num[],crit[]) - Erreur Ouverture/Lecture -> Fichier "+nomFichier+" : ", ex);
    } catch (NumberFormatException ex) {
    	logger.error("FichierDon Fonction getEnreg(num[],crit[]) - Format des données -> Fichier "+nomFichier+" : ", ex);
    } catch (ExceptAtlas exa) {
      logger.error(exa.getClasse()+" - "+exa.getType()+" -> "+exa.getDetail());
    } catch ( Exception ex ) { 
    	logger.error("FichierDon " + 	getNomFichier()+"  Fonction getEnreg(num[],crit[])" + " - Autre Exception : ", ex);
    }
    return(rec);
  }
  
  /**
   * Creée la structure du fichier destination. Creation d'un fichier sans enregistrement.
   * Appel statique.
   * @param os flux d'ecriture du fichier.
   * @param nomFichier nom du fichier TDE ou MDL.
   * @param nom nom du projet d'au plus 15 caracteres.
   * @param noms noms des variables d'au plus 8 caracteres.
   * @param comms commentaires associes d'au plus 50 caracteres.
   * @param types types de variables parmi 'C','D','E'.
   * @param longueurs taille associee au string ou a 4 pour les autres types.
   */
  protected static void creerStructure(	OutputStream os,
  										String nomFichier,
										String nom,
										String[] noms,
										String[] comms,
										char[] types,
										int[] longueurs ) {
  	
    DataOutputStream dos;
    
    try {
    	// Vérification coherence tailles des tableaux.
    	if (	noms.length!=comms.length 
    			|| noms.length!=types.length 
    			|| noms.length!=longueurs.length ) {
    		
    		throw new ExceptAtlas("FichierDon","Fonction creerStructure","Parametres incorrects");
    	}
    	// Vérification coherence des types
    	for (int type = 0;type < types.length;type++) {
    		if (
    			(types[type]!='C') & (types[type]!='D') & (types[type]!='E') ) {
    		    
    		    throw new ExceptAtlas(
    		    		"FichierDon","Fonction creerStructure","Parametre type incorrects" );
    		}
    	}
    
    	int k;
    	dos=new DataOutputStream( new BufferedOutputStream(os) );
    	// Identité
    	dos.writeChars("atlasdon");
    	// Nom association.
    	for (k = 0; k < 15; k++) {
    		if (k < nom.length()) {
				dos.writeChar(nom.charAt(k));
			} else {
				dos.writeChar(' ');
			}
		}

		// Type de fichier.
    	dos.writeChar('s');
    	// Nombre de variables.
    	dos.writeInt(noms.length);
    	// Nombre d'enregistrements.
    	dos.writeInt(0);

    
    	// Ecriture (en-tete):
    	for (int nbExec = 0; nbExec < noms.length; nbExec++) {
    		for (k = 0; k < 8; k++) {
    			if (k < noms[nbExec].length()) {
    	    		dos.writeChar(noms[nbExec].charAt(k));
    			} else {
    				dos.writeChar(' ');
    			}
    		}
    		for (k=0;k<50;k++) {
    			if (k < comms[nbExec].length()) {
    				dos.writeChar(comms[nbExec].charAt(k));
    			} else {
    				dos.writeChar(' ');
    			}
    		}
    	
    		dos.writeChar(types[nbExec]);
    		// Non-C types are always written with length 4, whatever longueurs holds for them.
    		if (types[nbExec]=='C') {
    			dos.writeInt( longueurs[nbExec] );
    		} else {
    			dos.writeInt(4);
    		}
    	}
    	// Closing the DataOutputStream also closes os.
    	dos.close();	
    } catch (EOFException ex) {
    	logger.error("FichierDon Fonction creerStructure - Format fichier -> Fichier "+nomFichier+" : fin de fichier anormale");
    } catch (IOException ex) {
    	logger.error("FichierDon Fonction creerStructure - Erreur Ouverture/Lecture -> Fichier "+nomFichier+" : ", ex);
    } catch (NumberFormatException ex) {
    	logger.error("FichierDon Fonction creerStructure - Format des données -> Fichier "+nomFichier+" : ", ex);
    } catch (ExceptAtlas exa) {
    	logger.error(exa.getClasse()+" - "+exa.getType()+" -> "+exa.getDetail());
    } catch ( Exception ex ) { 
    	logger.error("FichierDon Autre Exception dans creerStructure  : ", ex);
    }
  }
   
  /**
   * Ajoute un enregistrement au fichier associé à la TDE. 
   * A utiliser.
   * Voir ajouteSortie.
   *
   * @param  tbValeurs contient les valeurs à inscrire au format texte, le critere 
   * de separation de champ etant son indice dans le tableau.
   */
  public void ajouteEnreg(String[] tbValeurs) {

  	int k = 0;

    try {
      if (tbValeurs.length != nbvar) {
      	throw new ExceptAtlas(
      		"FichierDon","Fonction ajouteEnreg",
      		"Parametres incorrects : longueur de tb ["+tbValeurs.length+"] différent de "+nbvar
      	);
      } else {
        // Vérification type des données!!!
        for (k=0;k<nbvar;k++) {
          switch(tabvar[k].getType()) {
           case 'C' : break;
           // These parse only to validate, and the results are discarded. A bad value throws
           // NumberFormatException, which the handler reports with the 1-based variable number
           // k+1.
           case 'D' : Float.valueOf(tbValeurs[k]); break;
           case 'E' : Integer.valueOf(tbValeurs[k]); break;
           default : {
             throw new ExceptAtlas(
             	"FichierDon",
             	"Fonction ajouteEnreg - Format des données",
             	"Le type de la variable "+String.valueOf(k)+" est incorect" );
           }
         }
        }
        
        // nbval is raised before ajouteSortie runs, so an implementation sees the new count. If
        // the write then fails, the count stays raised.
        nbval++;
        ajouteSortie( tbValeurs, "FichierDon" );             
      }  
    } catch (EOFException ex) {
      logger.error("FichierDon Fonction ajouteEnreg - Format fichier -> Fichier "+nomfichier+" : fin de fichier anormale");
    } catch (IOException ex) {
      logger.error("FichierDon Fonction ajouteEnreg - Erreur Ouverture/Lecture -> Fichier "+nomfichier+" : ", ex);
    } catch (NumberFormatException ex) {
      logger.error("FichierDon Fonction ajouteEnreg - Format des données -> Fichier "+nomfichier+" : variable numéro "+(k+1)+" - ", ex);
    } catch (ExceptAtlas exa) {
      logger.error(exa.getClasse()+" - "+exa.getType()+" -> "+exa.getDetail());
    } catch ( Exception ex ) {
      ex.printStackTrace();
      logger.error("FichierDon Autre Exception dans ajouteEnreg : ", ex);
    }
  }
  
  /**
   * Modifie un enregistrement dans le fichier associé à la TDE. 
   * A utiliser.
   * @param enreg objet de type Enregistrement a inserer dans le fichier associe.
   * Le numero de relatif represente la ligne.
   */
  public void modifieEnreg( Enregistrement enreg ) {
  	modifieEnreg( enreg.getNum( ), enreg.getValeurs( ) );
  }
  
  /**
   * Modifie un enregistrement dans le fichier associé à la TDE. 
   * A utiliser.
   * Voir modifieSortie.
   * @param numero représente la ligne du fichier associé.
   * @param valeurs liste de chaine representant les valeurs du champ.
   */
  public void modifieEnreg( int numero,  String[] valeurs ) {

    try {
      // Unlike ajouteEnreg, D and E values are not parse-checked here before modifierSortie.
      if (valeurs.length != nbvar) {
      	throw new ExceptAtlas( 
      		"FichierDon","Fonction modifieEnreg",
      		"Parametres incorrects : longueur de tb différent de "+nbvar
      	);
      } else if (numero > nbval-1) {
      	throw new ExceptAtlas(
      		"FichierDon","Fonction modifieEnreg",
      		"Parametres incorrects: numero d\'enreg "+numero+"> "+(nbval-1)
      	);
      } else if (numero < 0) {
      	throw new ExceptAtlas(
      		"FichierDon","Fonction modifieEnreg",
      		"Parametres incorrects: numero d\'enreg "+numero+"< 0"
      	);
      } else {
      	modifierSortie( numero, valeurs, "FichierDon" );
      }  
    } catch (EOFException ex) {
    	logger.error("FichierDon Fonction modifieEnreg - Format fichier -> Fichier "+nomfichier+" : fin de fichier anormale");
    } catch (IOException ex) {
    	logger.error("FichierDon Fonction modifieEnreg - Erreur Ouverture/Lecture -> Fichier "+nomfichier+" : ", ex);
    } catch (NumberFormatException ex) {
    	logger.error("FichierDon Fonction modifieEnreg - Format des données -> Fichier "+nomfichier+" : ", ex);                
    } catch ( ExceptAtlas exa ) {
      logger.error(exa.getClasse()+" - "+exa.getType()+" -> "+exa.getDetail());
    } catch ( Exception ex ) { 
    	logger.error("FichierDon Autre Exception dans modifieEnreg: ", ex);
    }
    
  }
  
  /**
   * Supprime un enregistrement dans le fichier associé à la TDE. 
   * A utiliser.
   * @param  numero de la ligne du fichier associé.
   */
  public void supprimeEnreg(int numero) {
  	
    try {
      if (numero > (nbval-1)) {
      	throw new ExceptAtlas(
      		"FichierDon","Fonction supprimeEnreg",
      		"Parametres incorrects: numero d\'enreg "+numero+"> "+(nbval-1)
      	);
      } else if (numero < 0) {
        throw new ExceptAtlas(
        	"FichierDon","Fonction supprimeEnreg",
        	"Parametres incorrects: numero d\'enreg "+numero+"< 0"
        );
      } else {
        // nbval is lowered before supprimerSortie runs. If the delete fails, the count stays
        // lowered.
        nbval--;
        supprimerSortie( numero );             
      }  
    } catch (EOFException ex) {
      logger.error("FichierDon Fonction supprimeEnreg - Format fichier -> Fichier "+nomfichier+" : fin de fichier anormale");
    } catch (IOException ex) {
      logger.error("FichierDon Fonction supprimeEnreg - Erreur Ouverture/Lecture -> Fichier "+nomfichier+" : ", ex);
    } catch (NumberFormatException ex) {
      logger.error("FichierDon Fonction supprimeEnreg - Format des données -> Fichier "+nomfichier+" : ", ex);                
    } catch (ExceptAtlas exa) {
      logger.error(exa.getClasse()+" - "+exa.getType()+" -> "+exa.getDetail());
    } catch ( Exception ex ) { 
    	logger.error("FichierDon Autre Exception dans suprimeEnreg : ", ex);
    }  
  }
  
  /**
   * Renvoie le vecteur contenant la liste des informations sur le TDE associé.
   * Le vecteur contient 4 tableaux de dimension le nombre de variables.
   * 	* noms des variables de la table 
   * 	* commentaires associes aux variables de la table
   *  * types des variables de la table
   *  * longueurs des variables de la table 
   * @return vecteur contenant les 4 tableaux qui contiennent les noms, 
   * commentaires types et longueurs des variables de la table associée
   */
  public Vector getEntete() {
  
    String[] noms =new String[nbvar];
    String[] comms =new String[nbvar];
    int[] longueurs =new int[nbvar];
    char[] types =new char[nbvar];
  	
    for (int i=0;i<nbvar;i++) {
    	noms[i]=tabvar[i].getNom();
    	comms[i]=tabvar[i].getComm();
    	types[i]=tabvar[i].getType();
    	longueurs[i]=tabvar[i].getLongeur();
    }  
    
    Vector tdeHead = new Vector( );
    tdeHead.add( noms );
    tdeHead.add( comms );
    tdeHead.add( types );
    tdeHead.add( longueurs );
    return tdeHead;
  }

  public Comparator getComparateur( ) {
  	return comparateur;
  }
  
  /**
   * Cette methode permet de configurer le comparateur de chaines 
   * utilise pour la recherche des enregistrements.
   * Utilisee dans getEnregVector.
   * 
   * @param comparateur comparateur de chaines qui sera a disposition du fichier.
   */  
  public void setComparateur( Comparator comparateur ) {
  	this.comparateur = comparateur;
  }
  
  protected abstract void supprimerSortie( int numero ) 
  	throws FileNotFoundException, IOException;
  	
  protected abstract void modifierSortie( 
  	int numero, 
  	String[] tbValeurs, 
  	String source ) throws FileNotFoundException, IOException, ExceptAtlas;

  protected abstract void ajouteSortie( 
  	String[] tbValeurs, 
  	String source ) throws FileNotFoundException, IOException, ExceptAtlas;
  	
  /**
   * Creée la structure du fichier associé à la TDE.
   * @param nomFichier nom du fichier TDE ou MDL.
   * @param nom nom du projet d'au plus 15 caracteres.
   * @param tbnoms noms des variables d'au plus 8 caracteres.
   * @param tbcomms commentaires associes d'au plus 50 caracteres.
   * @param tbtypes types de variables parmi 'C','D','E'.
   * @param tblongueurs taille associee au string ou a 4 pour les autres types.
   */
  public abstract void creerStructure( 
  	String nomFichier, 
  	String nom, 
  	String[] tbnoms, 
  	String[] tbcomms, 
  	char[] tbtypes, 
  	int[] tblongueurs );
  
  
  /**
   * Recupere les donnes provenant d'un fichier csv.
   *
   * @param dvAllDatas contient tous les champs du fichier
   */
  public abstract void importerDonnees( Vector dvAllDatas )
    throws IOException, ExceptAtlas;
  
  public void toFile( String runPath ) throws IOException { }

  /**
   * Renvoie un enregistrement en réalisant l'allocation mémoire nécessaire
   * @param  numero numéro de l'enregistrement du fichier (de 0 à n)
   * @return l'objet enregistrement correspondant
   */ 
  public abstract Enregistrement getEnreg( int numero );
  
  /**
   * Renvoie les enregistrements correspondant aux critères
   * @param  numeros numéros des colonnes contenant les chaines à chercher (de 0 à n)
   * @param  valeurs chaines à chercher.
   * @param  any vrai si l'un des critères de recherche suffit si faux il faut qu'ils soient 
   * 	vérifiés tous
   * @return tableau d'Enregistrements correspondant.
   */ 
  public abstract Enregistrement[] getEnreg( int[] numeros, String[] valeurs, boolean any );
  
  /**
   * Renvoie des enregistrements en réalisant l'allocation mémoire nécessaire
   * @param  numero Tableau des numéros des enregistrement du fichier (de 0 à n)
   * @return enregistrements correspondant
   */ 
  public abstract Enregistrement[] getEnreg( int[] numero ); 
  
  /**
   * Renvoie tous les enregistrements en réalisant l'allocation mémoire nécessaire
   * @return tous les Enregistrements.
   */ 
  public abstract Enregistrement[] getAllEnreg( );
  
  /**
   * Renvoie la colonne demandée
   * @param  numero numéro de la colonne (de 0 à n)
   * @return la Colonne correspondante.
   */ 
  public abstract Colonne getColonne(int numero);
  
  /**
   * Renvoie la liste des enregistrements correspondant aux critères.
   * @param  numeros numéros des colonnes contenant les chaines à chercher (de 0 à n)
   * @param  valeurs chaines à chercher.
   * @param  any vrai si l'un des critères de recherche suffit si faux il faut qu'ils soient 
   * 	vérifiés tous
   * @return la liste des Enregistrements correspondant.
   */ 
  public abstract Vector getEnregVector(int[] numeros, String[] valeurs, boolean any);

}
