/*
 * Reads the header of a binary data file on disk and turns it into the variable description used
 * for later record reads. The header holds an 8-character label that must be "atlasdon", a
 * 15-character name, a type character, the variable count and the record count, then a fixed
 * 122-byte block per variable. From these it fills the Variable array and the name-to-index table.
 * It also sets the header size and the record size, and gives each variable its byte offset inside
 * a record. Record data is not read here; getInputStream reopens the path kept in nomfichier for
 * that. Any failure reaches the caller as ExceptAtlas.
 */
package symelin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class FichierDonFichierString extends FichierDonFichier{
  
	/**
	 * Crée un fichier don en lisant l'en-tête du fichier indiqué.
	 * 
	 * @param nomfich (IN) nom du fichier associé
	 * @exception ExceptAtlas si le fichier est absent, mal formé ou illisible
	 */
	public FichierDonFichierString(String nomfich) throws ExceptAtlas {
		super();
		this.type = 's';
		// Label passed as the first argument to every ExceptAtlas thrown by this constructor.
		final String source = "FichierDon";
		
		// Declaration
		
		int nb_caract_max=100;
		int indice_var,pos_fin=0;
		// Scratch buffer reused for every fixed-width text field; 100 characters cover the widest
		// one, the 50-character description.
		char[] etiquette= new char[nb_caract_max];
		String strEtiquette;
		File fichier=new File(nomfich);
		
		//Lecture de l'en tête
		try{	
			this.nom=nomfich;
			// nomfichier keeps the path for getInputStream, while nom is replaced below by the
			// name stored in the header.
			nomfichier = nomfich;
			if (fichier.exists()) {
		  // Each readChar consumes two big-endian bytes, so a text field of n characters takes 2n
		  // bytes of the file.
		  DataInputStream dis = new DataInputStream(
	        new BufferedInputStream(new FileInputStream(nomfich)));
			//lecture  de l'étiquette
			for (indice_var=0;indice_var<8;indice_var++){
				etiquette[indice_var]=dis.readChar();}
			strEtiquette=String.copyValueOf(etiquette,0,8);
			// A file whose first 16 bytes do not spell the label is rejected before any count is
			// read.
			if (strEtiquette.compareTo("atlasdon")!=0){
				throw new ExceptAtlas(source,"Format fichier","le fichier "+nomfich+" de votre projet n'est pas de type données");}
			for (indice_var=0;indice_var<15;indice_var++){
				// pos_fin tracks the last non-space character so the name is kept without trailing
				// spaces; "ville" followed by ten spaces gives pos_fin 4 and nom "ville".
				if ((etiquette[indice_var]= dis.readChar())!=' ') pos_fin=indice_var;}
	        this.nom = String.copyValueOf(etiquette,0,pos_fin+1);
			
			// The type character stored in the header replaces the 's' set at the top.
			this.type=dis.readChar();
			this.nbvar=dis.readInt();
			this.nbval=dis.readInt();
			// Checked before the arrays are allocated, so a negative or oversized count read from
			// the file never sizes them.
			if (!nbvarCompatible(nbvar,fichier.length())){
				throw new ExceptAtlas(source,"Format fichier","le fichier "+nomfich+" de votre projet a un nombre de variables incorrect");}
			this.tabvar=new Variable[nbvar];
			this.indextabvar= new Hashtable<String, Integer>();
			// Header size in bytes: label 16, name 30, type 2 and the two counts 4 each give 56.
			// Each variable adds name 16, description 100, type 2 and length 4, which is 122. With
			// 3 variables the records start at byte 422.
			taille_entete=56+(nbvar*122);
					
			//pour lecture des variables
			String[] nomvar=new String[nbvar]; // nom de la variable
		   	String[] dscrvar=new String[nbvar]; // descripteur de la variable
		   	char[] typevar=new char[nbvar];// type de la variable E D C I
		   	int[] dimvar=new int[nbvar]; // longueur de la variable en nombre de caractères
		   	int[] positvar=new int[nbvar];
		   	for (int i=0;i<nbvar;i++) {
			 	//lecture des caractéristiques de chaque variable
				for (indice_var=0;indice_var<8;indice_var++){
					if ((etiquette[indice_var]= dis.readChar())!=' ') pos_fin=indice_var;}
				nomvar[i]=String.copyValueOf(etiquette,0,pos_fin+1);
		    
				for (indice_var=0;indice_var<50;indice_var++){
					if ((etiquette[indice_var]= dis.readChar())!=' ') pos_fin=indice_var;}
				dscrvar[i]=String.copyValueOf(etiquette,0,pos_fin+1);
				typevar[i]=dis.readChar();
				dimvar[i]=dis.readInt();
				// The offset is taken before this variable's size is added, so offsets are
				// cumulative; starting from 0, variables C of length 10, E and D get offsets 0, 20
				// and 24 and a 28-byte record.
				positvar[i] = taille_enreg;
				// 'C' and 'I' take two bytes per character and 'E' and 'D' four bytes; any other
				// letter stops the read with ExceptAtlas.
				switch (typevar[i]){
				case 'C':
					taille_enreg+=(dimvar[i]*2);//codage sur des bytes
					break;
				case 'E': 	
					taille_enreg+=4;//codage sur un int
					break;
				case 'D':
					taille_enreg+=4;//codage sur un float
					break;
				case 'I':
					taille_enreg+=(dimvar[i]*2);//codage sur des bytes
					break;		
				default:
					throw new ExceptAtlas(source,"Format des données","Le type de la variable "+String.valueOf(i)+
							" du fichier "+nomfich+" est incorect");
				}
			}
			// Only the header has been consumed at this point; record bytes are left for later
			// reads through getInputStream.
			dis.close();
			
			//Enregistrements des variables
			for (indice_var=0;indice_var<nbvar;indice_var++) {
				// Builds one Variable per entry with its record offset; if two variables share a
				// name, the later put leaves the name mapped to the last index.
				switch (typevar[indice_var]) {
				case 'E':
					tabvar[indice_var]=new Variable(this,nomvar[indice_var],dscrvar[indice_var],'E',dimvar[indice_var],nbval,positvar[indice_var]);
					break;
				case 'D':
					tabvar[indice_var]=new Variable(this,nomvar[indice_var],dscrvar[indice_var],'D',dimvar[indice_var],nbval,positvar[indice_var]);
					break;
				case 'C':
					tabvar[indice_var]=new Variable(this,nomvar[indice_var],dscrvar[indice_var],'C',dimvar[indice_var],nbval,positvar[indice_var]);
					break;
				case 'I':
					tabvar[indice_var]=new Variable(this,nomvar[indice_var],dscrvar[indice_var],'I',dimvar[indice_var],nbval,positvar[indice_var]);
					break;
				default:
					throw new ExceptAtlas(source,"Format des données","Le type de la variable "+String.valueOf(indice_var)+
							" du fichier "+nomfich+" est incorect");
				}
				//Hashtable indextabvar (nom var , indice var)
				this.indextabvar.put(tabvar[indice_var].getNom(),new Integer (indice_var));
			}
		} else {
			throw new ExceptAtlas(source,"Recherche fichier","Le fichier "+nomfich+" de votre projet n'existe pas");
		}
        } 
		catch (EOFException eofe) {
			// This catch comes before IOException, its superclass, so a file shorter than its
			// header claims is reported as an abnormal end rather than a general read error.
			throw new ExceptAtlas (source,"Format fichier","Fichier "+nomfich+" : fin de fichier anormale");
		}
		catch (IOException ioe) {
			throw new ExceptAtlas(source,"Erreur Ouverture/Lecture","Fichier "+nomfich+" : "+ioe.toString());
		}
		catch (NumberFormatException nfe) {
			throw new ExceptAtlas(source,"Format des données","Fichier "+nomfich+" : "+nfe.toString());
		}
		catch (ExceptAtlas ea) {
			// ExceptAtlas raised inside the try is passed on unchanged so the catch-all below does
			// not wrap it again.
			throw ea;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new ExceptAtlas(source,"Autre Exception","Fichier "+nomfich+" : "+e.toString());
		}
	}
   /**
    * Reads the same layout as the one-argument constructor, but looks the file up at nomProjet +
    * "/" + nomfich: "proj" and "pop.don" open "proj/pop.don". nomfichier keeps that joined path,
    * while the error messages name only nomfich.
    */
   public FichierDonFichierString(String nomProjet,String nomfich) throws ExceptAtlas {
    super();
    this.type = 's';
    final String source = "FichierDon";
    
    // Declaration
    
    int nb_caract_max=100;
    int indice_var,pos_fin=0;
    char[] etiquette= new char[nb_caract_max];
    String strEtiquette;
    logger.debug(nomProjet+nomfich);
    // The existence check and the stream both use
    // nomProjet+"/"+nomfich.
    File fichier=new File(nomProjet+"/"+nomfich);
    
    //Lecture de l'en tête
    try{  
      this.nom=nomfich;
      // getInputStream later reopens this joined path, not nomfich alone.
      nomfichier = nomProjet+"/"+nomfich;
      if (fichier.exists()) {
      DataInputStream dis = new DataInputStream(
          new BufferedInputStream(new FileInputStream(nomProjet+"/"+nomfich)));
      //lecture  de l'étiquette
      for (indice_var=0;indice_var<8;indice_var++){
        etiquette[indice_var]=dis.readChar();}
      strEtiquette=String.copyValueOf(etiquette,0,8);
      if (strEtiquette.compareTo("atlasdon")!=0){
        throw new ExceptAtlas(source,"Format fichier","le fichier "+nomfich+" de votre projet n'est pas de type données");}
      for (indice_var=0;indice_var<15;indice_var++){
        if ((etiquette[indice_var]= dis.readChar())!=' ') pos_fin=indice_var;}
          this.nom = String.copyValueOf(etiquette,0,pos_fin+1);
      
      this.type=dis.readChar();
      this.nbvar=dis.readInt();
      this.nbval=dis.readInt();
      // The size check uses the joined path, the same file the stream above reads.
      if (!nbvarCompatible(nbvar,new File(nomProjet+"/"+nomfich).length())){
        throw new ExceptAtlas(source,"Format fichier","le fichier "+nomfich+" de votre projet a un nombre de variables incorrect");}
      this.tabvar=new Variable[nbvar];
      this.indextabvar= new Hashtable<String, Integer>();
      taille_entete=56+(nbvar*122);
          
      //pour lecture des variables
      String[] nomvar=new String[nbvar]; // nom de la variable
         String[] dscrvar=new String[nbvar]; // descripteur de la variable
         char[] typevar=new char[nbvar];// type de la variable E D C I
         int[] dimvar=new int[nbvar]; // longueur de la variable en nombre de caractères
         int[] positvar=new int[nbvar];
         for (int i=0;i<nbvar;i++) {
         //lecture des caractéristiques de chaque variable
        for (indice_var=0;indice_var<8;indice_var++){
          if ((etiquette[indice_var]= dis.readChar())!=' ') pos_fin=indice_var;}
        nomvar[i]=String.copyValueOf(etiquette,0,pos_fin+1);
          
        for (indice_var=0;indice_var<50;indice_var++){
          if ((etiquette[indice_var]= dis.readChar())!=' ') pos_fin=indice_var;}
        dscrvar[i]=String.copyValueOf(etiquette,0,pos_fin+1);
        typevar[i]=dis.readChar();
        dimvar[i]=dis.readInt();
        positvar[i] = taille_enreg;
        switch (typevar[i]){
        case 'C':
          taille_enreg+=(dimvar[i]*2);//codage sur des bytes
          break;
        case 'E':   
          taille_enreg+=4;//codage sur un int
          break;
        case 'D':
          taille_enreg+=4;//codage sur un float
          break;
        case 'I':
          taille_enreg+=(dimvar[i]*2);//codage sur des bytes
          break;    
        default:
          throw new ExceptAtlas(source,"Format des données","Le type de la variable "+String.valueOf(i)+
              " du fichier "+nomfich+" est incorect");
        }
      }
      dis.close();
      
      //Enregistrements des variables
      for (indice_var=0;indice_var<nbvar;indice_var++) {
        switch (typevar[indice_var]) {
        case 'E':
          tabvar[indice_var]=new Variable(this,nomvar[indice_var],dscrvar[indice_var],'E',dimvar[indice_var],nbval,positvar[indice_var]);
          break;
        case 'D':
          tabvar[indice_var]=new Variable(this,nomvar[indice_var],dscrvar[indice_var],'D',dimvar[indice_var],nbval,positvar[indice_var]);
          break;
        case 'C':
          tabvar[indice_var]=new Variable(this,nomvar[indice_var],dscrvar[indice_var],'C',dimvar[indice_var],nbval,positvar[indice_var]);
          break;
        case 'I':
          tabvar[indice_var]=new Variable(this,nomvar[indice_var],dscrvar[indice_var],'I',dimvar[indice_var],nbval,positvar[indice_var]);
          break;
        default:
          throw new ExceptAtlas(source,"Format des données","Le type de la variable "+String.valueOf(indice_var)+
              " du fichier "+nomfich+" est incorect");
        }
        //Hashtable indextabvar (nom var , indice var)
        this.indextabvar.put(tabvar[indice_var].getNom(),new Integer (indice_var));
      }
    } else {
      throw new ExceptAtlas(source,"Recherche fichier","Le fichier "+nomfich+" de votre projet n'existe pas");
    }
        } 
    catch (EOFException eofe) {
      throw new ExceptAtlas (source,"Format fichier","Fichier "+nomfich+" : fin de fichier anormale");
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      throw new ExceptAtlas(source,"Erreur Ouverture/Lecture","Fichier "+nomfich+" : "+ioe.toString());
    }
    catch (NumberFormatException nfe) {
      throw new ExceptAtlas(source,"Format des données","Fichier "+nomfich+" : "+nfe.toString());
    }
    catch (ExceptAtlas ea) {
      throw ea;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new ExceptAtlas(source,"Autre Exception","Fichier "+nomfich+" : "+e.toString());
    }
  }

/**
 * Vérifie que l'en-tête décrivant nbvar variables tient dans le fichier.
 */
private static boolean nbvarCompatible(int nbvar, long tailleFichier) {
    // Integer division gives how many 122-byte variable blocks fit after the 56 fixed bytes; a
    // 300-byte file allows (300-56)/122 = 2 variables.
    return nbvar >= 0 && nbvar <= (tailleFichier - 56) / 122;
}

@Override
protected InputStream getInputStream() throws IOException {
    
    // Opens a new stream on the stored path for each call, so every read starts at byte 0 of the
    // file.
    return new FileInputStream(nomfichier);
}
    
}
