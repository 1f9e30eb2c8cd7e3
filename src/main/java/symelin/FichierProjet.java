package symelin;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Loads a project description from a text file. The lines are read in a fixed order: a type tag, a
 * folder path, the project name, and a comment file name that is read but ignored. Then come four
 * comma-separated lists: data files, memory data, contour files and memory contours. A raster line
 * may follow for "atlasprjv2". Every remaining line up to the end of the file is a theme.
 */
public class FichierProjet
{
	
	
	protected static Logger logger = Logger.getLogger(FichierProjet.class);


   private String chemin;
   private String nom;
   private java.net.URL commentaire;
   private IFichierDon tabdon []; 
   private FichierCont tabcont[];
   private String[] tabRaster;
   private Theme tabthem[];


   // Constructeur de FichierProjet(nomFichier)   
   // Acces via une chaine + un pathname
   public FichierProjet(String nomFichier) throws ExceptAtlas
   {   
      // Variables et fin anormale
      File testFic = new File(nomFichier);
      BufferedReader fichier;                     
      int nbligtheme, i, j;
      // Only 5000 theme lines fit. A longer file overflows the array, and that error is reported
      // through the generic "Autre Exception" branch.
      String ligt[] = new String[5000]; // Maxi 5000 themes dans 1 projet...  

      try
      {
         if (!testFic.exists())
           throw new ExceptAtlas("FichierProjet","Recherche fichier","Fichier " + nomFichier + " inconnu");
         
         // The second argument sets the buffer size to 6000 characters.
         fichier = new BufferedReader(new FileReader(nomFichier),6000);  

         String s = fichier.readLine();
         if (s == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Le fichier est vide");

         // Controle type fichier projet
         if (s.compareTo("atlasprj") != 0 && s.compareTo("atlasprjv2") != 0)
           throw new ExceptAtlas("FichierProjet","Format fichier","Le fichier n'est pas de type projet");
         String typeProjet = s;
         
         // Chemin associé au projet
         chemin = fichier.readLine() + "/";
         if (chemin == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Chemin du dossier du projet non trouvé");

         // Nom du projet
         nom = fichier.readLine();
         if (nom == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Nom du projet non trouvé");

         // Nom du fichier commentaire (ignore)
         fichier.readLine();
         // The comment file is never opened, so getCommentaire always returns null.
         commentaire = null;

         // Lecture de la liste des fichiers donnees
         String donnee;
         
         s = fichier.readLine();
         if (s == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Liste des fichiers données du projet absente");
         
	 StringTokenizer st2 = new StringTokenizer(s,",");

	 int nbDonFich = st2.countTokens(); // nombre de donnees lues ds le projet ds 1 fichier
         
         String s3 = fichier.readLine();
	 if (s3 == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Liste des fichiers données du projet absente");
         
         StringTokenizer st3 = new StringTokenizer(s3,",");
	 int nbDonMem = st3.countTokens(); // nombre de donnees memoire
	 // File entries fill the first slots and memory entries follow them. With 2 data files and 1
	 // memory data, the length is 3 and theme number d = 3 selects the memory entry.
	 tabdon = new IFichierDon[nbDonMem+nbDonFich]; // taille du tableau determinee
	 
	 // Affectation des noms de donnees lus ds le projet ds 1 tableau
	 i=0;
	 while(st2.hasMoreTokens() == true)
         {
            donnee = st2.nextToken();
            tabdon[i] = new FichierDonFichierString(chemin + donnee);
	    i++;
         }
         
         // Recuperation des données memoires ajoutées...
	 while(st3.hasMoreTokens() == true)
	 {
	    donnee = st3.nextToken();
            // nbDonFich becomes the write cursor for memory entries, so after this loop it no
            // longer holds the file count.
            tabdon[nbDonFich] = new FichierDonMemoire(donnee);
	    nbDonFich++;
         }

         // Lecture de la liste du fichier contours du projet
         String contour;
         
         s = fichier.readLine();
         if (s == null)
            throw new ExceptAtlas("FichierProjet","Format fichier","Liste des contours du projet absente");

         st2 = new StringTokenizer(s,",");
         
         int nbContFich = st2.countTokens(); // idem ds le cas donnees
	 
         String s4 = fichier.readLine();
         if (s4 == null)
            throw new ExceptAtlas("FichierProjet","Format fichier","Liste des contours du projet absente");
         StringTokenizer st4 = new StringTokenizer(s4,",");
	 int nbContMem = st4.countTokens();
	 
	 tabcont = new FichierCont[nbContFich+nbContMem]; // taille du tableau determinee
	 
	 // Affectation des noms de contours lus ds le projet ds 1 tableau
	 i=0;
	 while(st2.hasMoreTokens() == true)
         {
            contour = st2.nextToken();
            // Recup d'un fichier
            tabcont[i] = new FichierContFichierString(chemin + contour);
            logger.debug("chargement de la couche n°"+i);
	    i++;
         }
         
         // Recuperation des données memoires ajoutées...
	 int indMem = nbContFich; // indice de depart pour les memoires
	 while(st4.hasMoreTokens() == true)
	 {
	    contour = st4.nextToken();
            tabcont[indMem] = new FichierContMemoire(contour);
	     indMem++;
         }
	      
	 // Nouvelle lecture du contenu de la ligne raster
	 if(typeProjet.compareTo("atlasprjv2") == 0)
	 {
	    //Charger contenu de la ligne raster
	    String rasterMem;
	    String s5 = fichier.readLine();
            if (s5 == null)
            {
            }
            else
            {
		StringTokenizer st5 = new StringTokenizer(s5,",");
	        tabRaster = new String[st5.countTokens()];
               int indiceRaster=0;
	       while(st5.hasMoreTokens() == true)
               {
                  rasterMem = st5.nextToken();
		  tabRaster[indiceRaster] = new String(chemin + rasterMem);
                  logger.debug("chargement de la couche n°"+indiceRaster);
		  indiceRaster++;
               }
            }
	 }       
	 // Lecture du contenu des themes
	 String ligne = fichier.readLine();
	 // Every line left in the file is stored as a theme, so a project with no theme line is
	 // refused just below.
	 nbligtheme = 0;
	 while (ligne != null) 
	 {
	    ligt[nbligtheme++] = ligne; // en tableau les themes
	    ligne = fichier.readLine();
	 }
	 if (nbligtheme == 0) 
         {
            throw new ExceptAtlas("FichierProjet","Format fichier","Le projet ne comporte aucun thème");
	 }
	 
         tabthem = new Theme[nbligtheme];
	 StringTokenizer st;        
         int nb;      
         int d, c, f; // numeros de donnees, centres et contour
	 for (i = 0; i < nbligtheme; i++) 
         {
            // les themes sont ds le tableau
            st = new StringTokenizer(ligt[i],",");
            nb = st.countTokens();
	    // An empty line or a line with only a theme name is refused, so a blank line anywhere
	    // among the themes makes the whole load fail.
	    if (nb == 0 || nb == 1)
              throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " est incorrecte");
            nb = nb -1;
	    // After the name, a theme line holds triples of contour, data and centres numbers. For
	    // example, "pop,2,1,0,3,2,0" has 7 tokens, giving nb = 6 and 2 links. A line with 5 tokens
	    // gives nb = 4, which is not a multiple of 3, so it is rejected.
	    if (Math.IEEEremainder((double)nb,3.0) != 0)
              throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " est incorrecte");
            tabthem[i] = new Theme(st.nextToken(),nb/3); // nb de liens
	    
	    // Explorations des liens ds les themes (3 valeurs par lien)
	    j=0;
	    while(j < (nb/3))
            {
               f = Integer.parseInt(st.nextToken());
	       // Theme numbers are 1-based, so 0 is refused here and the array is read at f-1.
	       if (f == 0 || f > tabcont.length) // indices sur les tableaux...
	       {
	          throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " : numéro de contour incorrect");
               }
               d = Integer.parseInt(st.nextToken());
	       if (d == 0 || d > tabdon.length) // idem...
	       {
                  throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " : numéro de fichier données incorrect");
               }
	       c = Integer.parseInt(st.nextToken());
	       // Unlike f and d, a centres number of 0 is allowed and means the link has no centres.
	       if (c > tabcont.length) // idem...
	       {               
                  throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " : numéro de fichier centres incorrect");
               }
	       if (c != 0)
               {
	          // A non-zero centres number must point to a contour whose type is 'p'.
	          if (tabcont[c-1].getType() != 'p')
	          {
                     throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " : fichier centres doit etre de type point");
                  }
               }
	       if (c == 0) // sans etiquettes -> cas numero 0
                 tabthem[i].setLien(j,tabdon[d-1],tabcont[f-1],null);
               else        // avec centres -> cas numero <> 0
                 tabthem[i].setLien(j,tabdon[d-1],tabcont[f-1],tabcont[c-1]);
               j++;
            }
	 } 
         fichier.close();
      } 
      catch (EOFException ex) { throw new ExceptAtlas("FichierProjet","Format fichier","Fichier " + nomFichier + " : fin de fichier anormale");}
      catch (IOException ex) { throw new ExceptAtlas("FichierProjet","Erreur Ouverture/Lecture","Fichier " + nomFichier + " : " + ex.toString());}
      catch (NumberFormatException ex) { throw new ExceptAtlas("FichierProjet","Format des données","Fichier " + nomFichier + " : " + ex.toString());}
      catch (ExceptAtlas ex) { throw ex;}
      catch (Exception ex) { throw new ExceptAtlas("FichierProjet","Autre Exception","Fichier " + nomFichier + " : " + ex.toString());}
   }  


   // Constructeur de FichierProjet(URL, nomFichier)
   // Acces via URL
   public FichierProjet(URL url, String nomFichier) throws ExceptAtlas
   {   
      // Variables et fin anormale
      BufferedReader  fichier;
      InputStream is;                     
      int nbligtheme, i, j;
      String ligt[] = new String[5000]; // Maxi 5000 themes dans 1 projet...  

      try
      {
	 // Gestion URL page web pour Applet
	 URL urlFichierProjet = new URL(url,nomFichier);
	 is = urlFichierProjet.openStream();    
         fichier = new BufferedReader(new InputStreamReader(is));
	 
         String s = fichier.readLine();
         if (s == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Le fichier est vide");

         // Controle type fichier projet
         if (s.compareTo("atlasprj") != 0 )
           throw new ExceptAtlas("FichierProjet","Format fichier","Le fichier n'est pas de type projet");
         
         // Chemin associé au projet
         chemin = fichier.readLine();
         // No "/" is appended here, so the stored path must already end with a separator.
         if (chemin == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Chemin du dossier du projet non trouvé");

         // Nom du projet
         nom = fichier.readLine();
         if (nom == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Nom du projet non trouvé");

         // Nom du fichier commentaire (ignore)
         fichier.readLine();
         commentaire = null;

         // Lecture de la liste des fichiers donnees
         String donnee;
         
         s = fichier.readLine();
         if (s == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Liste des fichiers données du projet absente");
         
	 StringTokenizer st2 = new StringTokenizer(s,",");
         
	 int nbDonFich = st2.countTokens(); // nombre de donnees lues ds le projet ds 1 fichier
	 // Unlike the file constructors, every list here must contain at least one entry.
	 if(nbDonFich == 0)
	   throw new ExceptAtlas("FichierProjet","Format fichier","Liste des fichiers données du projet vide");
         
         String s3 = fichier.readLine();
	 if (s3 == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Liste des fichiers données du projet absente");
         
         StringTokenizer st3 = new StringTokenizer(s3,",");
	 int nbDonMem = st3.countTokens(); // nombre de donnees memoire
	     if(nbDonMem == 0)
	     throw new ExceptAtlas("FichierProjet","Format fichier","Liste des fichiers données du projet vide");      
	 tabdon = new IFichierDon[nbDonMem+nbDonFich]; // taille du tableau determinee
	 
	 // Affectation des noms de donnees lus ds le projet ds 1 tableau
	 i=0;
	 while(st2.hasMoreTokens() == true)
         {
            donnee = st2.nextToken();
            // The leading "/" makes getResource look the path up from the classpath root instead
            // of from this class's package.
            tabdon[i] = new FichierDonFichierUrl(getClass().getResource("/"+chemin + donnee));
	    i++;
         }
         
         // Recuperation des données memoires ajoutées...
	 while(st3.hasMoreTokens() == true)
	 {
	    donnee = st3.nextToken();
            tabdon[nbDonFich] = new FichierDonMemoire(donnee);
	    nbDonFich++;
         }

         // Lecture de la liste du fichier contours du projet
         String contour;
         
         s = fichier.readLine();
         if (s == null)
            throw new ExceptAtlas("FichierProjet","Format fichier","Liste des contours du projet absente");

         st2 = new StringTokenizer(s,",");
         
         int nbContFich = st2.countTokens(); // idem ds le cas donnees
	 if(nbContFich == 0)
	   throw new ExceptAtlas("FichierProjet","Format fichier","Liste des contours du projet vide");
             
         String s4 = fichier.readLine();
         if (s4 == null)
            throw new ExceptAtlas("FichierProjet","Format fichier","Liste des contours du projet absente");
         st3 = new StringTokenizer(s4,",");
	 int nbContMem = st3.countTokens();
	 if(nbContMem == 0)
	   throw new ExceptAtlas("FichierProjet","Format fichier","Liste des contours du projet vide");

	 tabcont = new FichierCont[nbContMem+nbContFich]; // taille du tableau determinee
	 
	 // Affectation des noms de contours lus ds le projet ds 1 tableau
	 i=0;
	 while(st2.hasMoreTokens() == true)
         {
            contour = st2.nextToken();
            //recup d'un fichier
            tabcont[i] = new FichierContFichierUrl( getClass().getResource("/"+chemin +contour));
	    i++;
         }
         
         // Recuperation des données memoires ajoutées...
	 int indMem = nbContFich; // indice de depart pour les memoires
	 while(st3.hasMoreTokens() == true)
	 {
	    contour = st3.nextToken();
            tabcont[indMem] = new FichierContMemoire(contour);
	     indMem++;
         }
	 
         // Lecture du contenu des themes
	 String ligne = fichier.readLine();
	 nbligtheme = 0;
	 while (ligne != null) 
	 {
	    ligt[nbligtheme++] = ligne; // en tableau les themes
	    ligne = fichier.readLine();
	 }
	 if (nbligtheme == 0) 
         {
            throw new ExceptAtlas("FichierProjet","Format fichier","Le projet ne comporte aucun thème");
	 }
	 
         tabthem = new Theme[nbligtheme];
	 StringTokenizer st;        
         int nb;      
         int d, c, f; // numeros de donnees, centres et contour
	 for (i = 0; i < nbligtheme; i++) 
         {
            // les themes sont ds le tableau
            st = new StringTokenizer(ligt[i],",");
            nb = st.countTokens();
	    if (nb == 0 || nb == 1)
                throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " est incorrecte");
            nb = nb -1;
	    if (Math.IEEEremainder((double)nb,3.0) != 0)
                throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " est incorrecte");
                tabthem[i] = new Theme(st.nextToken(),nb/3); // nb de liens
	    
	    // Explorations des liens ds les themes (3 valeurs par lien)
	    j=0;
	    while(j < (nb/3))
            {
                f = Integer.parseInt(st.nextToken());
	       if (f == 0 || f > tabcont.length) // indices sur les tableaux...
               {
                   throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " : numéro de contour incorrect");
               }
               d = Integer.parseInt(st.nextToken());
	       if (d == 0 || d > tabdon.length) // idem...
               {
                   throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " : numéro de fichier données incorrect");
               }
	       c = Integer.parseInt(st.nextToken());
	       if (c > tabcont.length) // idem...
               {               
                   throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " : numéro de fichier centres incorrect");
               }
	       if (c != 0)
               {
	          if (tabcont[c-1].getType() != 'p')
                  {
                      throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(i+1) + " : fichier centres doit etre de type point");
                  }
               }
	       if (c == 0) // sans etiquettes -> cas numero 0
                 tabthem[i].setLien(j,tabdon[d-1],tabcont[f-1],null);
               else        // avec centres -> cas numero <> 0
                 tabthem[i].setLien(j,tabdon[d-1],tabcont[f-1],tabcont[c-1]);
               j++;
            }
	} 
        fichier.close();
        // The reader is closed first and then the underlying stream.
        is.close();
      } 
      catch (EOFException ex) { throw new ExceptAtlas("FichierProjet","Format fichier","Fichier " + url.toString() + " : fin de fichier anormale");  }
      catch (IOException ex) { throw new ExceptAtlas("FichierProjet","Erreur Ouverture/Lecture","Fichier " + url.toString() + " : " + ex.toString());    }
      catch (NumberFormatException ex) { throw new ExceptAtlas("FichierProjet","Format des données","Fichier " + url.toString() + " : " + ex.toString());  }
      catch (ExceptAtlas ex) { throw ex; }
      catch (Exception ex) { throw new ExceptAtlas("FichierProjet","Autre Exception","Fichier " + url.toString() + " : " + ex.toString());  }
   }


   // Constructeur avec le repertoire des fichiers donnees fourni a part :
   // le chemin inscrit dans le fichier .prj est ignore.
   public FichierProjet(String nomFichier, String chemin) throws ExceptAtlas
   {
      System.out.println(nomFichier);
     // Variables et fin anormale
      File testFic = new File(nomFichier);
      BufferedReader fichier;                     
      int nbligtheme, i, j;
      String ligt[] = new String[5000]; // Maxi 5000 themes dans 1 projet...  
      try
      {
         if (testFic.exists() == false) 
           throw new ExceptAtlas("FichierProjet","Recherche fichier","Fichier " + nomFichier + " inconnu");
         
         fichier = new BufferedReader(new FileReader(nomFichier),6000);  

         String typeProjet = fichier.readLine();
         if (typeProjet == null) 
           throw new ExceptAtlas("FichierProjet","Format fichier","Le fichier est vide");

         // Controle type fichier projet
         //typeProjet contient le type du projet
         if(typeProjet.compareTo("atlasprj") != 0 && typeProjet.compareTo("atlasprjv2") != 0) 
           throw new ExceptAtlas("FichierProjet","Format fichier","Le fichier n'est pas de type projet");
         
         // Chemin associé au projet (ignore, remplace par le parametre)
         fichier.readLine();
         
         // The path line read just above is discarded, and this parameter is used in its place.
         this.chemin = chemin;

         if (chemin == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Chemin du dossier du projet non trouvé");

         // Nom du projet
         nom = fichier.readLine();
         if(nom == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Nom du projet non trouvé");

         // Nom du fichier commentaire (ignore)
         fichier.readLine();
         commentaire = null;

         // Lecture de la liste des fichiers donnees
         String donnee;
         
         String s = fichier.readLine();
         if(s == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Liste des fichiers données du projet absente");
 
         StringTokenizer st2 = new StringTokenizer(s,",");
	 int nbDonFich = st2.countTokens(); // nombre de donnees lues ds le projet ds 1 fichier
	 
         String s3 = fichier.readLine();
	 if (s3 == null)
           throw new ExceptAtlas("FichierProjet","Format fichier","Liste des fichiers données du projet absente");
         
         StringTokenizer st3 = new StringTokenizer(s3,",");
	 int nbDonMem = st3.countTokens(); // nombre de donnees memoire

	 tabdon = new IFichierDon[nbDonMem+nbDonFich]; // taille du tableau determinee

	 // Affectation des noms de donnees lus ds le projet ds 1 tableau
	 i=0;
	 while(st2.hasMoreTokens() == true)
         {
            donnee = st2.nextToken();
            tabdon[i] = new FichierDonFichierString(this.chemin+donnee);
	    i++;
         }

         // Recuperation des données memoires
	 while(st3.hasMoreTokens() == true)
	 {
	    donnee = st3.nextToken();
            tabdon[nbDonFich] = new FichierDonMemoire(donnee);
	    nbDonFich++;
         }

         // Lecture de la liste du fichier contours du projet
         String contour;
         
         s = fichier.readLine();
         if (s == null)
            throw new ExceptAtlas("FichierProjet","Format fichier","Liste des contours du projet absente");

         st2 = new StringTokenizer(s,",");
         
         int nbContFich = st2.countTokens(); // idem ds le cas donnees
	 
         String s4 = fichier.readLine();
         if (s4 == null)
            throw new ExceptAtlas("FichierProjet","Format fichier","Liste des contours du projet absente");
         st3 = new StringTokenizer(s4,",");
	 int nbContMem = st3.countTokens();
	 
	 tabcont = new FichierCont[nbContMem+nbContFich]; // taille du tableau determinee
	 
	 // Affectation des noms de contours lus ds le projet ds 1 tableau
	 i=0;
	 while(st2.hasMoreTokens() == true)
         {
            contour = st2.nextToken();
            // Recup d'un fichier
            tabcont[i] = new FichierContFichierString(this.chemin + contour);
	    i++;
         }

         // Recuperation des données memoires ajoutées...
	 
	 int indMem = nbContFich;
	 while(st3.hasMoreTokens() == true)
	 {
	    contour = st3.nextToken();
            tabcont[indMem] = new FichierContMemoire(contour);
	     indMem++;
         }

	 // Nouvelle lecture du contenu de la ligne raster
	 logger.debug("################# "+typeProjet +" -- "+typeProjet.compareTo("atlasprjv2")+"################");
	 // Only "atlasprjv2" files have a raster line. For those files, the line right after the
	 // memory contours is consumed as rasters, not as a theme.
	 if(typeProjet.compareTo("atlasprjv2")==0)
	 {
	   logger.debug("#################atlasprjv2################");
	    //Charger contenu de la ligne raster
	    String rasterMem;
	    String s5 = fichier.readLine();
	    logger.debug("s2raster: "+s5);
	    // A missing raster line leaves tabRaster null, which getNbRaster reports as 0.
	    if (s5 == null)
            {
            }
            else
            {
		// One raster entry is stored per token, each prefixed with the project folder.
		StringTokenizer st5 = new StringTokenizer(s5,",");
	        tabRaster = new String[st5.countTokens()];
               int indiceRaster=0;
	       while(st5.hasMoreTokens() == true)
               {
                  rasterMem = st5.nextToken();
		   tabRaster[indiceRaster] = new String(this.chemin + rasterMem);
                   logger.debug("chargement de la couche raster n°"+indiceRaster+" - "+this.chemin+rasterMem);
                   indiceRaster++;
               }
            }
	 }       
	 // Lecture du contenu des themes
	 String ligne = fichier.readLine();
	 nbligtheme = 0;

	 while (ligne != null) 
	 {
	    ligt[nbligtheme++] = ligne; // en tableau les themes
	    ligne = fichier.readLine();
	 }
	 if(nbligtheme == 0) 
         {
            throw new ExceptAtlas("FichierProjet","Format fichier","Le projet ne comporte aucun thème");
	 }
	 
         tabthem = new Theme[nbligtheme];
	 //---------------------------------------------------------------
	 // CREATION DES THEMES
	 //---------------------------------------------------------------
	 
	 StringTokenizer st;        
         int nb;      
         int d, c, f; // numeros de donnees, centres et contour
	 for(i = 0; i < nbligtheme; i++) 
         {
            // les themes sont ds le tableau
            st = new StringTokenizer(ligt[i],",");
            nb = st.countTokens();
	    if (nb == 0 || nb == 1)
              throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(++i) + " est incorrecte");
            nb = nb -1;
	    if (Math.IEEEremainder((double)nb,3.0) != 0)
              throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(++i) + " est incorrecte");
            tabthem[i] = new Theme(st.nextToken(),nb/3); // nb de liens
	    
	    // Explorations des liens ds les themes (3 valeurs par lien)
	    j=0;
	    while(j < (nb/3))
            {
               f = Integer.parseInt(st.nextToken());
	       if(f == 0 || f > tabcont.length) // indices sur les tableaux...
	       {
	          throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(++i) + " : numéro de contour incorrect");
               }
               d = Integer.parseInt(st.nextToken());
	       if(d == 0 || d > tabdon.length) // idem...
	       {
                  throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + String.valueOf(++i) + " : numéro de fichier données incorrect");
               }
	       c = Integer.parseInt(st.nextToken());
	       if(c > tabcont.length) // idem...
	       {               
                  throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + 
                                        String.valueOf(++i) + " : numéro de fichier centres incorrect");
               }

	       if (c != 0)
               {
	          if (tabcont[c-1].getType() != 'p')
	          {
                     throw new ExceptAtlas("FichierProjet","Format fichier","Ligne du theme " + 
                                           String.valueOf(++i) + " : fichier centres doit etre de type point");
                  }
               }
	       if (c == 0) // sans etiquettes -> cas numero 0
                 tabthem[i].setLien(j,tabdon[d-1],tabcont[f-1],null);
               else        // avec centres -> cas numero <> 0
                 tabthem[i].setLien(j,tabdon[d-1],tabcont[f-1],tabcont[c-1]);
               j++;
            }
	 } 
         fichier.close();
      } 
      catch (EOFException ex) { throw new ExceptAtlas("FichierProjet","Format fichier","Fichier " + nomFichier + " : fin de fichier anormale"); }
      catch (IOException ex) { throw new ExceptAtlas("FichierProjet","Erreur Ouverture/Lecture","Fichier " + nomFichier + " : " + ex.toString()); }
      catch (NumberFormatException ex) { throw new ExceptAtlas("FichierProjet","Format des données","Fichier " + nomFichier + " : " + ex.toString()); }
      catch (ExceptAtlas ex) { throw ex; }
      catch (Exception ex) { ex.printStackTrace();  throw new ExceptAtlas("FichierProjet","Autre Exception","Fichier " + nomFichier + " : " + ex.toString()); }
   } // fin de constructeur...

   // Ajout d'un lien au theme nomme, ou au dernier theme s'il n'existe pas
   public void ajouterTheme(String nomTheme, IFichierDon don, IFichierCont cont)
   {
      int i=0;
      while((i<tabthem.length) && (tabthem[i].equals(nomTheme)==false))
            i++;   
      if (i==tabthem.length)
          ajouterTheme( tabthem.length - 1 , don, cont);
      else
         ajouterTheme( i, don, cont);
   }

   // Ajout d'un lien au dernier theme du projet
    public void ajouterTheme(IFichierDon don, IFichierCont cont)
    {
      ajouterTheme( tabthem.length-1, don, cont);
    }

   // Ajout d'un lien au theme identifie par indexTheme
   public void ajouterTheme(int indexTheme, IFichierDon don, IFichierCont cont)
   {

      // Mise à jour tableaux contours, donnees
      FichierCont[] tempCont = java.util.Arrays.copyOf(tabcont,tabcont.length+1);
      // The new contour takes the single extra slot created by the copy.
      tempCont[tempCont.length-1]= (FichierCont) cont;
      tabcont = tempCont;
     
      IFichierDon[] tempDon = copieTableau(tabdon,tabdon.length+1);
      tempDon[tempDon.length-1]= don;
      tabdon = copieTableau(tempDon,tempDon.length);
      tabthem[indexTheme].ajoutLien(tabdon[tabdon.length-1],tabcont[tabcont.length-1],null);
   }

   // Copie contenu d'un tableau dans un autre de "Taille" case
   private Object[] copieTableau(Object[] tableau, int taille)
   {
      Object[] tabTemp = new Object[taille];
      for(int k=0;k<tableau.length;k++)
         tabTemp[k] = tableau[k];
      return tabTemp;
   }
   
   // Copie contenu d'un tableau de tabdon dans un autre de "Taille" case
   private IFichierDon[] copieTableau(IFichierDon[] tableau, int taille)
   {
      IFichierDon[] tabTemp = new IFichierDon[taille];
      for(int k=0;k<tableau.length;k++)
         tabTemp[k] = tableau[k];
      return tabTemp;
   }
          // Copie contenu d'un tableau de contours dans un autre de "Taille" case
   private IFichierCont[] copieTableau(IFichierCont[] tableau, int taille)
   {
      IFichierCont[] tabTemp = new IFichierCont[taille];
      for(int k=0;k<tableau.length;k++)
         tabTemp[k] = tableau[k];
      return tabTemp;
   }
    
   public final String getNom()
   {   
      return nom;   
   }


   public final String getChemin()
   {
      return chemin;
   }


   public final java.net.URL getCommentaire()
   {
      return commentaire;
   }


   public final int getNbcont()
   {
      return tabcont.length;
   }


   public final int getNbdon()
   {
      return tabdon.length;
   }


   public final int getNbthem()
   {
      return tabthem.length;
   }
 
   /**
    * Returns 0 when no raster line was read, so callers can loop without checking for null.
    */
   public final int getNbRaster()
   {
      if(tabRaster!=null)
	  return tabRaster.length;
      else return 0;
   }

   /**
    * i is 0-based, unlike the 1-based numbers written on theme lines.
    */
   public final IFichierCont getFichierCont(int i)
   {
      return tabcont[i];
   }
    
    
   public final IFichierDon getFichierDon(int i)
   {
      return tabdon[i];
   }

    
   public final Theme getTheme(int i)
   {
      return tabthem[i];
   }
   
   /**
    * Only valid when getNbRaster() is greater than 0, since tabRaster is null otherwise.
    */
   public final String getRaster(int i)
   {
      return tabRaster[i];
   }

}
