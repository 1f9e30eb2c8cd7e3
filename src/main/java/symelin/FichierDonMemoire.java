/*
 * Keeps an entire data file as one byte array and serves every read by wrapping that array in a
 * new ByteArrayInputStream handed to the inherited readers. The array is loaded from disk when the
 * file exists; otherwise a default structure is generated through creerStructure. Each edit
 * (append, modify, delete, import) rewrites the array through a DataOutputStream over a
 * ByteArrayOutputStream, then swaps donnees for the result; toFile writes it out. The edits rely
 * on the header layout: the record count is an int at byte 52, the header ends at taille_entete,
 * and every record is taille_enreg bytes.
 */
package symelin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class FichierDonMemoire extends FichierDon{
	/**
	 * Full image of the file, header and records; replaced wholesale after every edit.
	 */
	private byte [] donnees;
	
	/**
	 * Création d'un fichier don en mémoire; si le fichier est introuvable,
	 * une structure par défaut est créée.
	 * 
	 * @param	nomfich		nom du fichier ATLAS
	 * @exception ExceptAtlas si la structure lue est invalide
	 */

	public FichierDonMemoire(String nomfich) throws ExceptAtlas {
	super();
	File f = new File(nomfich);
	// An existing file is copied byte by byte into memory, then parsed from that copy.
	if(f.exists()){		
		try{
			BufferedInputStream inFichier = new BufferedInputStream( new FileInputStream(nomfich));
			ByteArrayOutputStream myBOS = new ByteArrayOutputStream();
			try {
				int octet;
				while((octet = inFichier.read()) != -1) myBOS.write(octet);
			}
			catch(IOException io){io.printStackTrace();}
			donnees =  myBOS.toByteArray() ;
			construit(new ByteArrayInputStream( donnees ) );    
			try{
				inFichier.close();
			}
			catch(IOException io){logger.error(io);}
		} catch (FileNotFoundException e) {
			logger.error (e);
		}
	}
	else{
		//creation du fichier don par défaut
		creerStructure(nomfich,nomfich,UtilStructure.getArgs1(nomfich),UtilStructure.getArgs2(nomfich),UtilStructure.getAc(nomfich),UtilStructure.getAi(nomfich));
		construit(new ByteArrayInputStream( donnees ) );
	}
	this.nom = nomfich;
	nomfichier = nomfich;
	}
	public FichierDonMemoire(String nomfich,String nomProjet, String[] taVd, String[] taVL, char[] taVt, int[] taVd4) throws ExceptAtlas {
		super();
		// Builds the image from the caller's variable arrays rather than from disk, then parses
		// it.
		creerStructure(nomfich,nomfich,taVd,taVL,taVt,taVd4);
		construit(new ByteArrayInputStream( donnees ) );    
		this.nom = nomfich;
	    nomfichier = nomfich;
	}
	
	@Override
	public Colonne getColonne(int i){
		// Each read gets its own stream over donnees, so reads start at offset 0 and never share a
		// position.
		return getColonne(i,new ByteArrayInputStream( donnees ));
	}
	@Override
	public Enregistrement[] getAllEnreg(){
		return getAllEnreg(new ByteArrayInputStream( donnees ));
	}
	@Override
	public Enregistrement getEnreg(int numeroEnreg){
		return getEnreg(numeroEnreg,new ByteArrayInputStream( donnees ));
	}
	@Override
	public Enregistrement[] getEnreg(int[] vListeVar){
		return getEnreg(vListeVar,new ByteArrayInputStream( donnees ));
	}
	@Override
	public Enregistrement[] getEnreg(int[] liste, String[] tabAff, boolean bSuppr){
		return getEnreg(liste,tabAff,bSuppr,new ByteArrayInputStream(donnees ));
	}
	@Override
	public Vector getEnregVector(int liste[], String[] tabAff, boolean bSuppr){
		return getEnregVector(liste, tabAff, bSuppr, new ByteArrayInputStream( donnees ));
	}
	@Override
	public void creerStructure(String nomLogique,String src, String[] vd, String[] vL, char[] vt, int[] vd4){
		// The stream-based overload writes the structure into a buffer whose bytes become the new
		// image.
		ByteArrayOutputStream myBOS = new ByteArrayOutputStream();
		creerStructure(myBOS,nomLogique,src,vd,vL,vt,vd4);
		donnees = myBOS.toByteArray();
	}
	/**
	 * Écrit les données en mémoire dans le fichier indiqué.
	 */
	@Override
	public void toFile(String nomfich) throws IOException{
		//ecriture du fichier binaire
		FileOutputStream dos=new FileOutputStream(nomfich);
		// Writes the image exactly as held, replacing any existing file content.
		dos.write(donnees,0,donnees.length);
		dos.close();
	}
	@Override
	protected void ajouteSortie(String[] tabAjout,String src) throws FileNotFoundException, IOException, ExceptAtlas{
		
		ByteArrayOutputStream myBOS = new ByteArrayOutputStream();
		//Déclaration
		DataOutputStream outputFile = new DataOutputStream(new BufferedOutputStream(myBOS));
		//Entête
		int i = 0;
					
		// Bytes 0 to 51 are kept, the current nbval is written over the old count at 52 to 55, and
		// everything from 56 on is copied, so the new record lands after the last one.
		outputFile.write(donnees,0,52);
		outputFile.writeInt(nbval);
		outputFile.write(donnees,56,donnees.length-56);
		for (i=0;i<nbvar;i++){
			switch(tabvar[i].getType()){
				case 'C':
					for(int j=0;j<tabvar[i].getLongeur();j++){
						// Text is padded with spaces or cut to the variable's length; "AB" in a C
						// field of length 4 writes 'A', 'B', ' ', ' ' as 8 bytes, and a null entry
						// writes only spaces.
						if(tabAjout[i]!=null&&j<tabAjout[i].length())outputFile.writeChar(tabAjout[i].charAt(j));
						else{
							outputFile.writeChar(' ');
						}
					}					
					break;
				case 'D':
					// Float.valueOf and Integer.valueOf throw NumberFormatException on text that
					// does not parse, leaving donnees unchanged because it is swapped only at the
					// end.
					outputFile.writeFloat(Float.valueOf(tabAjout[i]).floatValue());
					break;
				case 'E':
					outputFile.writeInt(Integer.valueOf(tabAjout[i]).intValue());
					break;
				case 'I':
					for(int j=0;j<tabvar[i].getLongeur();j++){
						if(j<tabAjout[i].length())outputFile.writeChar(tabAjout[i].charAt(j));
						else{
							outputFile.writeChar(' ');
						}
					}
					break;
				default:
					throw new ExceptAtlas(src,"Fonction ajouteEnreg - Format des données","Le type de la variable "+String.valueOf(i)+" est incorect");

			}
		}
		outputFile.close();
		donnees = myBOS.toByteArray();
	}
	@Override
	protected void modifierSortie(int recmodif,String[] tabSortie,String src) throws FileNotFoundException, IOException, ExceptAtlas{
		
		//Déclaration
		ByteArrayOutputStream myBOS = new ByteArrayOutputStream();
		DataOutputStream outputFile = new DataOutputStream(new BufferedOutputStream(myBOS));
		//Entête
		int i = 0;
		// Copies everything before record recmodif; with taille_entete 300, taille_enreg 28 and
		// recmodif 2, that is the first 356 bytes, and the copy below resumes at byte 384.
		outputFile.write(donnees,0,taille_entete+taille_enreg*recmodif);
		for (i=0;i<nbvar;i++){
			switch(tabvar[i].getType()){
				case 'C':
					for(int j=0;j<tabvar[i].getLongeur();j++){
						if(j<tabSortie[i].length())outputFile.writeChar(tabSortie[i].charAt(j));
						else{
							outputFile.writeChar(' ');
						}
					}					
					break;
				case 'D':
					outputFile.writeFloat(Float.valueOf(tabSortie[i]).floatValue());
					break;
				case 'E':
					outputFile.writeInt(Integer.valueOf(tabSortie[i]).intValue());
					break;
				case 'I':
					for(int j=0;j<tabvar[i].getLongeur();j++){
						if(j<tabSortie[i].length())outputFile.writeChar(tabSortie[i].charAt(j));
						else{
							outputFile.writeChar(' ');
						}
					}
					break;
				default:
					throw new ExceptAtlas(src,"Fonction modifierSortie - Format des données","Le type de la variable "+String.valueOf(i)+" est incorect");

			}
		}
		// The record count is not rewritten, since a modification keeps the number of records.
		outputFile.write(donnees,taille_entete+taille_enreg*(recmodif+1),donnees.length-(taille_entete+(recmodif+1)*taille_enreg));
		outputFile.close();
		donnees = myBOS.toByteArray();
	}
	@Override
	protected void supprimerSortie(int recsup) throws FileNotFoundException, IOException{
		//Déclaration
		ByteArrayOutputStream myBOS = new ByteArrayOutputStream();
		DataOutputStream outputFile = new DataOutputStream(new BufferedOutputStream(myBOS));
		byte[] tempdonnees;

		// The header is rewritten with the caller's nbval, which must already count the records
		// after deletion.
		outputFile.write(donnees,0,52);
		outputFile.writeInt(nbval);
		outputFile.write(donnees,56,donnees.length-56);
		outputFile.close();
		tempdonnees=myBOS.toByteArray();
		// Sized for nbval records while the loop below walks nbval + 1 old records, skipping
		// recsup; with nbval 3 and recsup 1, old records 0, 2 and 3 are kept.
		donnees= new byte[taille_entete + nbval*taille_enreg];
		System.arraycopy(tempdonnees,0,donnees,0,taille_entete);
		// recopie de tous les enregistrements sauf celui supprimé
		int posinit=taille_entete;
		for(int j=0;j<(nbval+1);j++){
			if (j!=recsup){
				System.arraycopy(tempdonnees,taille_entete+taille_enreg*j,donnees,posinit,taille_enreg);
				posinit+=taille_enreg;
			}
		}
	}
	

	@Override
	public void importerDonnees(Vector donneesImportees) throws IOException, ExceptAtlas {
       ByteArrayOutputStream myBOS = new ByteArrayOutputStream();
		//Déclaration
		DataOutputStream outputFile = new DataOutputStream(new BufferedOutputStream(myBOS));
		//Entête
		int i = 0;
					
		outputFile.write(donnees,0,52);
        // Every existing record is dropped: nbval becomes the number of imported rows, and only
        // the header up to taille_entete is copied.
        nbval=donneesImportees.size();        
		outputFile.writeInt(nbval);
		outputFile.write(donnees,56,taille_entete-56);
        String[] lineDonnees;
		for(i=0;i<donneesImportees.size();i++){
            // Each element must be a String[] holding one value per variable, in variable order.
            lineDonnees=(String [])donneesImportees.elementAt(i);
            for(int v=0;v<nbvar;v++){
                switch(tabvar[v].getType()){
    				case 'C':
    					for(int j=0;j<tabvar[v].getLongeur();j++){
    						if(j<lineDonnees[v].length())outputFile.writeChar(lineDonnees[v].charAt(j));
    						else{
    							outputFile.writeChar(' ');
    						}
    					}					
    					break;
    				case 'D':
    					outputFile.writeFloat(Float.valueOf(lineDonnees[v]).floatValue());
    					break;
    				case 'E':
    					outputFile.writeInt(Integer.valueOf(lineDonnees[v]).intValue());
    					break;
    				case 'I':
    					for(int j=0;j<tabvar[v].getLongeur();j++){
    						if(j<lineDonnees[v].length())outputFile.writeChar(lineDonnees[v].charAt(j));
    						else{
    							outputFile.writeChar(' ');
    						}
    					}
    					break;
    				default:
    					throw new ExceptAtlas("FichierDon","Fonction importerDonnees - Format des données","Le type de la variable "+String.valueOf(v)+" est incorect");
    
    			}
            }
		}
		outputFile.close();
		donnees = myBOS.toByteArray();     
    }
}
