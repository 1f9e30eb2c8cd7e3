/*
 * Declares a contour file: a named collection of numbered geometric entities of one type, whose
 * coordinates are read by entity number through getX and getY. creerStructure receives the contour
 * name, file name, type code and entity count, and entities are then added, replaced or removed by
 * number. Queries return the bounding values, the entity and segment counts, and the numbers of
 * the entities found near an (x, y) point within a tolerance lueur. enregistreFichier and toFile
 * write the content out.
 */
package symelin;

import commun.UnPoint;

import java.io.IOException;
import java.util.Vector;

/**
 * Interface d'un fichier de contours
 */

public interface IFichierCont {


    final String EXTENSION_FICHIER = ".ctr";
    /**
     * Type codes given to creerStructure and returned by getType; Legende switches on them to pick
     * the legend swatch: a bar for LIGNE, an oval for POINT and a filled box for SURFACE.
     */
    final char LIGNE = 'l';
    final char SURFACE = 's';
    final char POINT = 'p';



    public void creerStructure(String nomContour,String nomFichier,char type,int nbent);
    public void ajouteEntite(String nom,int defini, float[] absi, float[] ordo);
    public void modifieEntite(int numEnt, float[] absi, float[] ordo);
    public void supprimeEntite(int numEnt);

   

    // Fonctions
    // *********
    public int getNbent();
    public int getNbseg();
    public float getMinx();
    public float getMiny();
    public float getMaxx();
    public float getMaxy();
    public int getNumEntXY(float x,float y,double lueur);
    public Object[] getNumEntXYAndDistance(float x,float y, double lueur);
    /**
     * LabelManager passes map coordinates with lueur 50 and checks the array length before
     * looping, so callers treat an empty array as no entity found.
     */
    public int[] getAllNumEntXY(float x,float y,double lueur);
    public Vector getAllNumEntXY(Vector listeX, Vector listeY, double lueur);
    public Object[] getAllNumEntXYAndDistance(float x,float y, double lueur);
    public double estDedans(int numEnt, float x, float y, double lueur);
    public int[] getAllNumEntXY(UnPoint p, int i);
    public int[] getAllNumEntXY(float[] points, float[] points2, double lueur);
    public void enregistreFichier(String nom);
    public String getNom();
    public char getType();
    public EntGeo[] getTabEnt();
    public EntGeo getEnt(int i);
   





    // besoins divers
    // **************
    public void liberationEntGeo();
    public float[] getX(int i);
    public float[] getY(int i);
    public EntGeo[] getEntitesNumeros(int numEnt);
    public EntGeo[] getEntitesNumeros(EntGeo[] entGeoSelectionnees,int numerotageCroissantDecroissant);
    public void setEntVisible(int numEnt,boolean visible);
    public void setEntSelectionne(int numEnt,boolean selectionnee);

    /**
     * Enregistre au format ascii le fichier
     * @param fichier le nom du fichier à enregistrer
     * @exception IOException gestion d'erreur
     */
    public void toFile(String fichier) throws IOException;

    public int[] getAllNumEntXYPlusProche(float x,float y,double lueur);

    public String getNomFichier();
    public boolean isEntVisible(int i);
    public boolean isEntSelectionne(int i);
    public void setCoucheSelectionnee(boolean coucheSelectionnee);
    public void setEnPoitille(boolean enPoitille);


    /**
     * retourne l'amplitude verticale du fichier
     * @return
     */
    public float getAmpliH();


    /**
     * retourne l'amplitude horizontale du fichier
     * @return
     */
    public float getAmpliL();
}
