/*
 * Moves image files from a source folder into a new folder named after an event under a target
 * folder, renaming each and leaving a half-size copy next to it. deplacerImages drives the run: it
 * shows the wait bar, lists matching files with MonFiltre, recreates the event folder with
 * creerRepEven, then for each file calls deplacer, which copies through copier and deletes the
 * source, and finally scales the moved file with ImageAppareilPhoto. Failures are reported in
 * dialogs.
 */
package gls.utils.transfert;

import gls.utils.filtre.MonFiltre;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

public class Transfert {
	
	public static String repCibleDefaut = "H:/Documents and Settings/All Users/Documents/Mes images";
	public static String repImagesDefaut = repCibleDefaut + "/Échantillons d'images";
	/**
	 * Matched case-insensitively by MonFiltre; ".JPG" and ".JPEG" are separate entries because a
	 * ".jpeg" name does not end with ".JPG".
	 */
	public static String [] extensionImage = {".JPEG", ".BMP", ".JPG"};
	
	public File cheminAccesImages;
	public String repertoireCible;
	public String nomEvenement;
	
	public Transfert(String nomEve, String repCible, String cheminAcces){
		this.cheminAccesImages = new File(cheminAcces);
		this.repertoireCible = repCible;
		this.nomEvenement = nomEve;		
	}
	/**
	 * Missing arguments fall back to the static defaults.
	 */
	public Transfert(String nomEve, String repCible){
		this(nomEve, repCible, Transfert.repImagesDefaut);		
	}
	public Transfert(String nomEve){
		this(nomEve, Transfert.repCibleDefaut, Transfert.repImagesDefaut);
	}	
	
	public boolean creerRepEven(){
		File fDestination = new File(this.repertoireCible +"/" +this.nomEvenement);
		try {
			// An existing folder is deleted only if it is empty; File.delete and mkdir report
			// failure by return value, not exception, so those values decide the result.
			if(fDestination.exists() && !fDestination.delete()) return false;
			return fDestination.mkdir();
		} catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.toString(),
                      "Erreur", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	public void deplacerImages(){
		BarreAttente barre = new BarreAttente();
		barre.afficherBarre(true);		
		
		// All three checks must hold; otherwise nothing is moved and only the error dialog
		// appears.
		if(	(this.cheminAccesImages.canRead())&&(this.cheminAccesImages.exists())&&
				(this.cheminAccesImages.isDirectory())	){
			MonFiltre filtre_jpeg = new MonFiltre();
			for(int i=0; i<Transfert.extensionImage.length;i++){
				filtre_jpeg.addExtension(Transfert.extensionImage[i]);
			}
			// The filter also lets subfolders through; the loop skips them, but they still use up
			// an index in the numbering.
			File fichiers[] = this.cheminAccesImages.listFiles(filtre_jpeg);
			
			// No file is moved unless the event folder was just created, so a non-empty existing
			// folder stops the run.
			if(this.creerRepEven()){
				for( int i=0, nb=fichiers.length; i<nb; i++){
                    if(!fichiers[i].isFile()) continue;
                    // Every file is renamed with the event name and its index, with a ".JPEG"
                    // extension, or ".BMP" for a BMP whose bytes are no JPEG: "beaucoupPhotos0.JPEG",
                    // "beaucoupPhotos1.BMP".
                    File fDestination = new File(this.repertoireCible +"/" +this.nomEvenement+"/"+this.nomEvenement+String.valueOf(i)
                    		+(fichiers[i].getName().toUpperCase().endsWith(".BMP") ? ".BMP" : ".JPEG"));
                    Transfert.deplacer(fichiers[i], fDestination);
                    // A source still present means the copy or its deletion failed, so no small
                    // copy is made.
                    if(fichiers[i].exists()) continue;
                    
                    // Writes a half-size copy beside the moved file, such as
                    // beaucoupPhotos0Small.JPEG.
                    new ImageAppareilPhoto(fDestination).redimensionner();
				}
			}
		}
		else{			
            JOptionPane.showMessageDialog(null, new String("Le fichier source ne peut pas être lu ou n'existe pas ou n'est pas un repertoire"),
                    "Erreur", JOptionPane.ERROR_MESSAGE);     
		}
		barre.afficherBarre(false);
	}
	
	
    public static boolean copier(File fSource, File fDestination){
        boolean LuEcritOk = false;   
        FileInputStream filin=null;
        FileOutputStream filout=null;
        // 512 KiB per read: a 1,200,000-byte file takes three reads of data before read returns
        // -1.
        final int capacitetampon = 512 * 1024;
       
        try{
           fDestination.createNewFile();
           filin = new FileInputStream( fSource );
           filout = new FileOutputStream( fDestination );
           byte[] tampon = new byte[capacitetampon];           
           int nbrVraimentlus;
           while((nbrVraimentlus = filin.read( tampon )) != -1){
               filout.write( tampon, 0, nbrVraimentlus );
           }
           LuEcritOk = true;
        }
        catch( FileNotFoundException ex ){
            JOptionPane.showMessageDialog(null, ex.toString(),
                      "Erreur", JOptionPane.ERROR_MESSAGE);
            LuEcritOk=false;
        }
        catch( IOException ex ){
            JOptionPane.showMessageDialog(null, ex.toString(),
                      "Erreur", JOptionPane.ERROR_MESSAGE);
                      
            LuEcritOk=false;
        }
        finally{
           // Each stream is closed on its own so one failure does not skip the other; a stream
           // never opened is null and the resulting exception is swallowed.
           try{
              filin.close();
           }
           catch( Exception e ){}
           try{
              filout.close();
           }
           catch( Exception e ){}
        }
        return LuEcritOk;
    }
   
    public static void deplacer(File fSource, File fDestination){
        // the source is only removed once the copy succeeded
        if (Transfert.copier(fSource, fDestination)) {
            fSource.delete();
        }
    }	
	
	
	
	
}
