package symelin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FichierContFichierString extends FichierContFichier {
    /**
     Permet de librement construire un objet contour sans y associer un fichier.
       */
    public FichierContFichierString()
	throws ExceptAtlas {
    }

    public FichierContFichierString(String nomf) throws ExceptAtlas {
	nomfichier = nomf;
	File f = new File(nomfichier);

	// lecture du fichier atlasctr
	DataInputStream dis;
	int lenghtBuff;
        // Holds the 8 chars of the file signature; each readChar consumes two bytes.
        char buff[] = new char[15];

	try
	    {
		// -- DETECTION ficheir --
		if (f.exists()==false){
		    throw new ExceptAtlas("FichierCont",
					  "Recherche fichier",
					  "Le fichier " + nomfichier +
					  " de votre projet n'existe pas");
		}

                //ouverture du fichier en binaire
		dis = new DataInputStream(
                                          new BufferedInputStream(
                                                                  new FileInputStream (nomf),
                                                                  50000)
                                          );

                //------ DETECTION d'un fichier du bon type (Contour d'Atlas)
                //===== version atlas
                for (int i=0; i<8; i++)
		    {
                        buff[i] = dis.readChar();
		    }
                //conversion
                String FTYPE = String.copyValueOf(buff,0,8);

                // Anything other than the "atlasctr" signature is rejected before more of the
                // header is read.
                if (FTYPE.compareTo("atlasctr")!=0)
		    throw new ExceptAtlas("FichierCont",
					  "Format fichier",
					  "le fichier "+ nomfichier +
					  " de votre projet n'est pas de type contour");
		// -- LECTURE du projet --
		// ==version atlas==
		// on passe les champs inutiles de la structure en fichier
                lenghtBuff = 15;
		buff = new char[lenghtBuff];
		for (int i=0;i<buff.length;i++){
                    buff[i] = dis.readChar();
                }
                //determination nom outil
		int lastchar = 0;
		// Finds the last non-space char of the tool name. With 15 spaces lastchar stays 0 and then
		// becomes 1, so one char is still kept.
		for (int i=0;i<buff.length;i++){
		    if (buff[i] != ' ')
			lastchar = i;
		}
		lastchar++;
		nom = String.copyValueOf(buff,0,lastchar);
		type = dis.readChar(); // le type des entites graphiques
		longeur = dis.readInt(); // le longueur de la zone id
		nbent = dis.readInt(); // le nb d'entités graphiques
		nbseg = dis.readInt(); // le nb de segments
		maxx = dis.readFloat();
		minx = dis.readFloat();
		maxy = dis.readFloat();
		miny = dis.readFloat();
		long tailleFichier = f.length();
		// Header counts are capped by file size before arrays are allocated: a name char takes 2
		// bytes, and entity and segment counts are limited to size/8. Example: an 800-byte file
		// allows at most 100 entities.
		verifieTaille(longeur, tailleFichier / 2);
		verifieTaille(nbent, tailleFichier / 8);
		verifieTaille(nbseg, tailleFichier / 8);
		// lecture des entites
		tabent = new EntGeo[nbent];
                // Used only for type 's'; nbEntShape counts its filled slots.
                EntGeo[] listeShape=new EntGeo[nbent]; //table de travaille
                int nbEntShape=0; //le nombre de table ayant étais utilisé (gestion pour le table listeShape)
			//ie = index entité

		    float[] tbx = new float[nbseg];
		    float[] tby = new float[nbseg];

                buff	= new char[longeur];
		String nomentite;
		int numero;
		int entPtsNbr;
		int lastblank;
		for (int ie=0;ie<nbent;ie++){
                    // recuperation et conversion du nom de l'entite
                    for (int i=0;i<buff.length;i++){
                        buff[i] = dis.readChar();
                    }
                    //determination espace apres le mot
                    lastblank = -1;
                    for (int i=0;i<buff.length;i++){
                        if (buff[i] != ' ')
                            {	lastblank=i;}
                    }
                    nomentite = String.copyValueOf(buff,0,lastblank+1);
                    //récupération de l'id unique
		    numero = dis.readInt();
                    //récuperation du nombre de points
		    entPtsNbr = dis.readInt();
		    // Keeps the point loop inside tbx and tby, which hold nbseg entries.
		    verifieTaille(entPtsNbr, nbseg);
		    // recuperation des coordonnees des points constituants l'entite
		    for (int i=0;i<entPtsNbr;i++){
			tbx[i] = dis.readFloat();
			tby[i] = dis.readFloat();
		    }

		    // creation d'une nouvelle entite et
		    // memorisation des donnees RAW en fonction du type
		    switch (type) {
		    case 'p':
			// Point type uses only the first coordinate. With zero points it gets whatever the
			// previous entity left in the arrays.
			tabent[ie] = new EntGeoP(nomentite,numero,tbx[0],tby[0]);
			break;
		    case 'l':
			tabent[ie] = new EntGeoL(nomentite,numero,tbx,tby,entPtsNbr);
			break;
		    case 's':
                        /* Hystoire de table de travaille
                           Le fichier contient une entite par shape : on veut intégrer tout les shape d'un objet (une ville)
                           en une seule entité. On va donc créer une boucle qui 	detectera une chaine	d'entités de même nom.
                           On peu donc créer une autre entrée dans notre table pour le nouveau shape d'un entité a la condition
                           d'avoir pas encore créer le notre.
                           On peu aussi ajouter au tableaux déjà existant qu'a la condition ou l'on est déja crée cette entité.
                           Il faut donc itérer la table temporaire qui contien ces entités pour savoir si l'on a déja créer celle-ci*/

			if (ConfigurationSymelin.DESSIN_FACON_SERPE){ //dessin ou trou est materialise par un segment de diamètre nulle
			    listeShape[nbEntShape] = new EntGeoS(nomentite,numero,tbx,tby,entPtsNbr);
			    nbEntShape++;
			}else{ // dessin ou trou est materialise pas un trou
			    //didentification entite possible
			    EntGeo[] listeShapesAjoutable = getEntitesNumeros(listeShape,numero);
			    //ajout shape (si possible)
			    if (listeShapesAjoutable.length!=0){
				// ajout possible a un shape
				((EntGeoS)listeShapesAjoutable[0]).addShape(
									    new EntGeoS(nomentite,numero,tbx,tby,entPtsNbr)
									    );
			    }else{
				// entité inconnue ->création d'un nouveau shape
				listeShape[nbEntShape] = new EntGeoS(nomentite,numero,tbx,tby,entPtsNbr);
				nbEntShape++;
			    }
			}
			break;
			
		    // The type is checked only when the first entity is built, so a file with nbent 0 is
		    // accepted whatever its type char.
		    default :
			throw new ExceptAtlas("FichierCont",
					      "Format des données",
					      "Le type du contour du fichier " + nomfichier + " est incorect");
		    }
		}
		// For type 's', tabent is rebuilt from the first nbEntShape slots of listeShape, so nbent
		// becomes the number of merged shapes.
		dis.close();
		// nettoyage table si l'on a ajouté des shapes
		if (type=='s'){
		    // vreutine de nettoyge de la table
		    nbent = nbEntShape;
		    tabent = new EntGeo[nbent];
		    for (int i=0;i<nbent;i++){
			tabent[i]=listeShape[i];
		    }
		}
	    }
	// Gestion des exceptions
	catch (EOFException eofException)
	    { throw new ExceptAtlas("FichierCont", "Format fichier",
				    "Fichier " + nomfichier +
				    " : fin de fichier anormale"); }
	catch (IOException ioException)
	    { throw new ExceptAtlas("FichierCont", "Erreur Ouverture/Lecture",
				    "Fichier " + nomfichier + " : " +
				    ioException.toString());
	    }
	catch (NumberFormatException numberException)
	    { throw new ExceptAtlas("FichierCont", "Format des données",
				    "Fichier " + nomfichier + " : " +
				    numberException.toString());
	    }
	catch (ExceptAtlas exA)
	    { throw exA;
	    }
    }

    /**
     * Same reading as the one-argument constructor, on rep + "/" + nomf. nomfichier keeps only
     * nomf, without rep.
     */
    public FichierContFichierString(String rep, String nomf) throws ExceptAtlas {
	nomfichier = nomf;
	File f = new File(rep + "/" + nomfichier);

	DataInputStream dis;
	int lenghtBuff;
        char buff[] = new char[15];

	try
	    {
		// -- DETECTION ficheir --
		if (f.exists()==false){
		    throw new ExceptAtlas("FichierCont",
					  "Recherche fichier",
					  "Le fichier " + nomfichier +
					  " de votre projet n'existe pas");
		}

                //ouverture du fichier en binaire
		dis = new DataInputStream(
                                          new BufferedInputStream(
                                                                  new FileInputStream (rep + "/" + nomfichier),
                                                                  50000)
                                          );

                //------ DETECTION d'un fichier du bon type (Contour d'Atlas)
                //===== version atlas
                for (int i=0; i<8; i++)
		    {
                        buff[i] = dis.readChar();
		    }
                //conversion
                String FTYPE = String.copyValueOf(buff,0,8);

                if (FTYPE.compareTo("atlasctr")!=0)
		    throw new ExceptAtlas("FichierCont",
					  "Format fichier",
					  "le fichier "+ nomfichier +
					  " de votre projet n'est pas de type contour");
		// -- LECTURE du projet --
		// ==version atlas==
		// on passe les champs inutiles de la structure en fichier
                lenghtBuff = 15;
		buff = new char[lenghtBuff];
		for (int i=0;i<buff.length;i++){
                    buff[i] = dis.readChar();
                }
                //determination nom outil
		int lastchar = 0;
		for (int i=0;i<buff.length;i++){
		    if (buff[i] != ' ')
			lastchar = i;
		}
		lastchar++;
		nom = String.copyValueOf(buff,0,lastchar);
		type = dis.readChar(); // le type des entites graphiques
		longeur = dis.readInt(); // le longueur de la zone id
		nbent = dis.readInt(); // le nb d'entités graphiques
		nbseg = dis.readInt(); // le nb de segments
		maxx = dis.readFloat();
		minx = dis.readFloat();
		maxy = dis.readFloat();
		miny = dis.readFloat();
		long tailleFichier = f.length();
		verifieTaille(longeur, tailleFichier / 2);
		verifieTaille(nbent, tailleFichier / 8);
		verifieTaille(nbseg, tailleFichier / 8);
		// lecture des entites
		tabent = new EntGeo[nbent];
                EntGeo[] listeShape=new EntGeo[nbent]; //table de travaille
                int nbEntShape=0; //le nombre de table ayant étais utilisé (gestion pour le table listeShape)
			//ie = index entité

		    float[] tbx = new float[nbseg];
		    float[] tby = new float[nbseg];

                buff	= new char[longeur];
		String nomentite;
		int numero;
		int entPtsNbr;
		int lastblank;
		for (int ie=0;ie<nbent;ie++){
                    // recuperation et conversion du nom de l'entite
                    for (int i=0;i<buff.length;i++){
                        buff[i] = dis.readChar();
                    }
                    //determination espace apres le mot
                    lastblank = -1;
                    for (int i=0;i<buff.length;i++){
                        if (buff[i] != ' ')
                            {	lastblank=i;}
                    }
                    nomentite = String.copyValueOf(buff,0,lastblank+1);
                    //récupération de l'id unique
		    numero = dis.readInt();
                    //récuperation du nombre de points
		    entPtsNbr = dis.readInt();
		    verifieTaille(entPtsNbr, nbseg);
		    // recuperation des coordonnees des points constituants l'entite
		    for (int i=0;i<entPtsNbr;i++){
			tbx[i] = dis.readFloat();
			tby[i] = dis.readFloat();
		    }

		    // creation d'une nouvelle entite et
		    // memorisation des donnees RAW en fonction du type
		    switch (type) {
		    case 'p':
			tabent[ie] = new EntGeoP(nomentite,numero,tbx[0],tby[0]);
			break;
		    case 'l':
			tabent[ie] = new EntGeoL(nomentite,numero,tbx,tby,entPtsNbr);
			break;
		    case 's':
                        /* Hystoire de table de travaille
                           Le fichier contient une entite par shape : on veut intégrer tout les shape d'un objet (une ville)
                           en une seule entité. On va donc créer une boucle qui 	detectera une chaine	d'entités de même nom.
                           On peu donc créer une autre entrée dans notre table pour le nouveau shape d'un entité a la condition
                           d'avoir pas encore créer le notre.
                           On peu aussi ajouter au tableaux déjà existant qu'a la condition ou l'on est déja crée cette entité.
                           Il faut donc itérer la table temporaire qui contien ces entités pour savoir si l'on a déja créer celle-ci*/

			if (ConfigurationSymelin.DESSIN_FACON_SERPE){ //dessin ou trou est materialise par un segment de diamètre nulle
			    listeShape[nbEntShape] = new EntGeoS(nomentite,numero,tbx,tby,entPtsNbr);
			    nbEntShape++;
			}else{ // dessin ou trou est materialise pas un trou
			    //didentification entite possible
			    EntGeo[] listeShapesAjoutable = getEntitesNumeros(listeShape,numero);
			    //ajout shape (si possible)
			    if (listeShapesAjoutable.length!=0){
				// ajout possible a un shape
				((EntGeoS)listeShapesAjoutable[0]).addShape(
									    new EntGeoS(nomentite,numero,tbx,tby,entPtsNbr)
									    );
			    }else{
				// entité inconnue ->création d'un nouveau shape
				listeShape[nbEntShape] = new EntGeoS(nomentite,numero,tbx,tby,entPtsNbr);
				nbEntShape++;
			    }
			}
			break;
			
		    default :
			throw new ExceptAtlas("FichierCont",
					      "Format des données",
					      "Le type du contour du fichier " + nomfichier + " est incorect");
		    }
		}
		dis.close();
		// nettoyage table si l'on a ajouté des shapes
		if (type=='s'){
		    // vreutine de nettoyge de la table
		    nbent = nbEntShape;
		    tabent = new EntGeo[nbent];
		    for (int i=0;i<nbent;i++){
			tabent[i]=listeShape[i];
		    }
		}
	    }
	// Gestion des exceptions
	catch (EOFException eofException)
	    { throw new ExceptAtlas("FichierCont", "Format fichier",
				    "Fichier " + nomfichier + " : fin de fichier anormale"); }
	catch (IOException ioException)
	    { throw new ExceptAtlas("FichierCont", "Erreur Ouverture/Lecture",
				    "Fichier " + nomfichier + " : " + ioException.toString());
	    }
	catch (NumberFormatException numberException)
	    { throw new ExceptAtlas("FichierCont", "Format des données",
				    "Fichier " + nomfichier + " : " + numberException.toString());
	    }
	catch (ExceptAtlas exA)
	    { throw exA;
	    }
    }

    /**
     * Rejects negative values and values above max with a "taille incorrecte" ExceptAtlas.
     */
    private void verifieTaille(int valeur, long max) throws ExceptAtlas {
	if (valeur < 0 || valeur > max)
	    throw new ExceptAtlas("FichierCont", "Format des données",
				  "Fichier " + nomfichier + " : taille incorrecte");
    }

    @Override
    public void enregistreFichier(String repertoire){
	try {
	    // If the file cannot be opened, the error is only logged and nothing is written.
	    enregistreFichier(new FileOutputStream(repertoire));
	}catch(FileNotFoundException e){
	    logger.error(e);
	}
    }
}
