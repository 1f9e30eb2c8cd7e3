package symelin;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 Classe gerant la lecture d'un fichier Contour stocke sur le
 systeme de fichier de la machine de l'utilisateur.

 @see FichierCont
 */
public abstract class FichierContFichier extends FichierCont {

    /**
     Lance la création d'un fichier contour, comprenant dès ce moment la structure
     du fichier que sont les zones concernant l'ensemble des entités contenues.
     
     @param idProjet le nom du projet approprié (sans le path) ex : monProjet.ctr.
     @param nomOutilProjet le nom de l'outil qui a generer le projet (atlas|arc|percep)
     @param type les caractère permettant de définir le type de données contenu
     dans le fichier.
     @param longueur la longueure de la zone définissant le nom alloué aux entités
     graphiques.
     */

    @Override
    public void creerStructure (String idProjet,String nomOutilProjet,char type,int longueur){
       try
          {
	    creerStructure(new FileOutputStream(idProjet),
			   idProjet,
                           nomOutilProjet,
			   type,
			   longueur);
          }
       catch (FileNotFoundException e) { logger.error(e); }
  } 
    
    /**
     Ajouter les entités graphiques à sortpro quand il y a une sortie
     */
    
    @Override
    protected void ajouterSortie (String nom,int id,float[] xpts,float[] ypts)
	throws FileNotFoundException,
        IOException {
        RandomAccessFile raf=null;
        raf = new RandomAccessFile(nomfichier,"rw");
        // Header offset 52 bytes = 16 (8 chars of "atlasctr") + 30 (15-char tool name) + 2 (type
        // char) + 4 (name length int); the counters and bounds start there.
        raf.seek(16+30+2+4); //positionnement entree nbent
        // The counters and bounds are written as they stand, so the caller must already count the
        // entity being appended.
        raf.writeInt(nbent); // nb d'entités graphiques
        raf.writeInt(nbseg); // nb de segments
        raf.writeFloat(maxx);
        raf.writeFloat(minx);
        raf.writeFloat(maxy);
        raf.writeFloat(miny);

        //!\ Positionnement en fin de fichier /!\
        raf.seek(raf.length());
        //inscription nom
        for (int i=0;i < longeur;i++) {
            // Each name takes exactly longeur chars (2 bytes each): short names are padded with
            // spaces, longer ones cut off.
            if (i < nom.length()) {
                raf.writeChar(nom.charAt(i));
            } else {
                raf.writeChar(' ');
            }
        }
        //inscription id
        raf.writeInt(id); //id
        
        //inscription points
        raf.writeInt(xpts.length);// nb de definitions de point de l'entite
        // ypts needs at least xpts.length entries; only xpts.length is written as the point count.
        for (int j=0;j < xpts.length;j++){
            raf.writeFloat(xpts[j]);
            raf.writeFloat(ypts[j]);
        }
    raf.close();
    }
    
    @Override
    public void importerDonnees(Vector donneesGraphiques) {
	// After a length check on every item, two passes: the first updates counters, bounds and
	// tabent per entity and rewrites the header; the second appends all records at the end of the file.
	RandomAccessFile raf=null;
	try {
	    for (int i=0;i<donneesGraphiques.size();i++){
		Vector donnees = (Vector)donneesGraphiques.elementAt(i);
		if (((float[])donnees.elementAt(0)).length != ((float[])donnees.elementAt(1)).length)
		    throw new ExceptAtlas("FichierCont",
					  "Fonction ajouteEntite",
					  "Parametres incorrects tbx et tby le longueurs diférentes");
	    }
	    // -- ouverture fichier en mode aleatoire -- //
	    raf = new RandomAccessFile (nomfichier,"rw");
	    // The header is rewritten on every iteration, and only the last write survives.
	    for (int i=0;i<donneesGraphiques.size();i++){
		// positionnement entree nbent
		raf.seek(16+30+2+4);
		// recuperation des donnees
		Vector donnees = (Vector)donneesGraphiques.elementAt(i);
		// Each element is a Vector holding x array, y array and name at indexes 0, 1 and 2; any
		// other shape fails on these casts.
		float tbx[] = (float[])donnees.elementAt(0);
		float tby[] = (float[])donnees.elementAt(1);
		String nom = (String)donnees.elementAt(2);
                
		// A length mismatch stops the rest of the import; the ExceptAtlas is caught below and only
		// logged.
		if (tbx.length != tby.length)
		    throw new ExceptAtlas("FichierCont",
					  "Fonction ajouteEntite",
					  "Parametres incorrects tbx et tby le longueurs diférentes");
		// -- modif des extemales du contour -- //
		// nbre d'entite
		nbent = nbent+1;
		// nbre de segments
		if (nbseg < tbx.length)
		    nbseg = tbx.length;
		// Bounds only grow; existing extremes are kept when the new points lie inside them.
		for (int j=0;j<tbx.length;j++){
		    if (tbx[j] > maxx) maxx = tbx[j];
		    if (tbx[j] < minx) minx = tbx[j];
		    if (tby[j] > maxy) maxy = tby[j];
		    if (tby[j] < miny) miny = tby[j];
		}
		// on redimensionne la table d'entites et y incere la nouvelle
		EntGeo tabtmp[] = new EntGeo[nbent];
                
		// tabent must not be null here; its entries are copied into the first slots of the larger
		// table.
		System.arraycopy(tabent,0,tabtmp,0,tabent.length);
                
		// creation d'une nouvelle entite de type souhaite
		// en fonction de this.type
		switch (type) {
		case 'p':
		    // Point type keeps only the first coordinate, and the id is i, the position in this
		    // batch, matching the id written in the second pass.
		    tabtmp[nbent-1] = new EntGeoP(nom,i,tbx[0],tby[0]);
		    break;
		case 'l':
		    tabtmp[nbent-1] = new EntGeoL(nom,i,tbx,tby,tbx.length);
		    break;
		case 's':
		    tabtmp[nbent-1] = new EntGeoS(nom,i,tbx,tby,tbx.length);
		    break;
		}
		// initialisation de tabent qui va recevoir le nouveau contenu de tabtmp
		tabent = new EntGeo[nbent];
		// tabtmp -> tabent
		System.arraycopy(tabtmp,0,tabent,0,tabent.length);
                
		// mise a jour du fichier en ecriture
		// nbre d'entite            (4)
		raf.writeInt(nbent);
		// nbre de points (tranverses) (4)
		raf.writeInt(nbseg);
		// les 4 bornes de la zone recouverte (4 x 4 = 16)
		raf.writeFloat(maxx);raf.writeFloat(minx);
		raf.writeFloat(maxy);raf.writeFloat(miny);
	    }
            
	    // Records go after everything already in the file, so earlier entities are kept.
	    raf.seek(raf.length());
            
	    // ecriture de la nouvelle entite en fin de fichier
	    for (int k=0;k<donneesGraphiques.size();k++){
		// recuperation des donnees
		Vector donnees = (Vector)donneesGraphiques.elementAt(k);
		float tbx[] = (float[])donnees.elementAt(0);
		float tby[] = (float[])donnees.elementAt(1);
		String nom = (String)donnees.elementAt(2);                
		// creation et ecriture en fichier
		// inscription nom
		for (int i=0;i < longeur;i++) {
		    if (i < nom.length())
			raf.writeChar(nom.charAt(i));
		    else
			raf.writeChar(' ');
		}
		//inscription id
		raf.writeInt(k); //id
                
		//inscription points
		raf.writeInt(tbx.length);// nb de definitions de point de l'entite
		for (int j=0;j < tbx.length;j++){
		    raf.writeFloat(tbx[j]);
		    raf.writeFloat(tby[j]);
		}
	    }
	    raf.close();
        }
	catch (EOFException eofException)
	    { logger.error("FichierCont" + " Fonction " + "ajouteEntite" +
		    " - Format fichier" + " -> Fichier " + nomfichier + " : fin de fichier anormale"); }
	catch (IOException ioException)
	    { logger.error("FichierCont" + " Fonction " + "ajouteEntite" +
		    " - Erreur Ouverture/Lecture" + " -> Fichier " + nomfichier + " : ",ioException); }
	catch (NumberFormatException numberException)
	    { logger.error("FichierCont" + " Fonction " + "ajouteEntite" +
		    " - Format des données" + " -> Fichier " + nomfichier + " : " + numberException.toString()); }
	catch (ExceptAtlas exA)
	    { logger.error( exA.getClasse() + " - " + exA.getType() +
		    " -> " + exA.getDetail()); }
	catch (Exception exception)
	    { logger.error("FichierCont " + "Autre Exception dans ajouteEntite : " ,exception ); }
    }

    /**
     Sauvegarde le fichier contour.
     @param repertoire le chemin du fichier de sauvegarde.
    */

    @Override
    public abstract  void enregistreFichier(String repertoire);

}
