package symelin;

import java.io.IOException;
import java.util.Comparator;
import java.util.Vector;

/**
 * Interface des fichiers de données
 */

public abstract interface IFichierDon {

        /**
         * Data files written by this interface carry this extension.
         */
        final String EXTENSION_FICHIER = ".don";



/**
 * supprime un enregistrement numero numEnreg
 * @param numEnreg numero de l'enregistrement a supprimer
 */

public void supprimeEnreg(int numEnreg);




/**
 * Retourne le nom du fichier
 * @return fichier le nom du fichier
 */
public String getNom();

/**
 * retourne le nombre de variables du fichier
 * @return Nbvar le nombre de variables
 */
public int getNbvar();


/**
 * retourne le nombre de données du fichier
 * @return le nombre de données
 */
public int getNbval() ;


/**
 * retourne la variable numero numVar de la liste
 * @param numVar le numero dans la liste de la variable à retrouver
 * @return la variable
 */
public Variable getVar(int numVar) ;

/**
 * retourne la variable dont le nom est nomVar
 * @param nomVar nom de la variable à retrouver
 * @return la variable
 */
public Variable getVar(String nomVar) ;



/**
 * modifie un enregistrement
 * @param numEnreg numero de l'enregistrement à modifier
 * @param enregistrement l'enregistrement sous forme d'un tableau de String valables
 */
public void modifieEnreg(int numEnreg,String[] enregistrement);

/**
 * Retourne un tableau contenant les enregistrements correspondant à la clause where tel que variable(v) = valeurs(v)
 * @param variables tableau des variables intervenant dans la condition de sélection
 * @param valeurs valeurs des variables dans la sélection
 */
public Enregistrement[] getEnreg(int[] variables,String[] valeurs);


  /**
   * Same search as the two-argument form, with sensCroissant choosing the sort direction of the
   * results.
   */
  public Enregistrement[] getEnreg(int[] variables,String[] valeurs,boolean sensCroissant);

  /**
   * Single-variable form of the where clause: the records whose variable equals valeurs.
   */
  public Enregistrement[] getEnreg(int variable,String valeurs);



  public Enregistrement[] getEnreg(int variable,String valeurs,boolean sensCroissant);

/**
 * retourne les enregistrements dont les numeros sont donnes
 * @param numEnregs numeros des enregistrements à retourner
 */
public Enregistrement[] getEnreg(int[] numEnregs);



/**
 * ajoute un enregistrement
 */
public void ajouteEnreg(String[] nouvelleDonnees);


/**
 * retourne l'enregistrement numero num
 * @param numEnreg numero de l'enregistrement à retourner
 */
public Enregistrement getEnreg(int numEnreg);



/**
 * retourne la variable numVar, sous forme d'un tableau la colonne des données pour cette variable
 * @param numVar le numero de la variable à retourner
 * @return tableau contenant les valeurs de cette variable
 */
public Colonne getColonne(int numVar);


/**
 * ecrit au format ascii le fichier dans le fichier fichier
 * @param fichier le nom du fichier à enregistrer
 * @exception IOException gestion d'erreurs
 */
public void toFile(String fichier) throws IOException;



/**
 * retourne un vecteur des enregistrements correspondant aux valeurs des variables
 * @param variables le tableau de numero de variables sélectionnées
 * @param valeurs tableau contenant les clauses de recherches
 */
public Vector getEnregVector(int[] variables,String[] valeurs);

/**
 * Vector form of the search, with sensCroissant choosing the sort direction.
 */
public Vector getEnregVector(int[] variables,String[] valeurs,boolean sensCroissant);


/**
 * The arrays describe one variable per index, so they are expected to have the same length.
 */
public void creerStructure(String nom,String nomFichier,String[] nomsVariables,String[] typesVariables,char[] types,int[] precisions);



public  Vector getEntete();



 public int getTailleEntete();


 public int getTailleEnreg();
 
 public Enregistrement[] getAllEnreg();

 /**
  * Fills the file from parsed CSV rows; fails with IOException or ExceptAtlas.
  */
 public void importerDonnees(Vector donneesCSV) throws IOException, ExceptAtlas;

/** retourne le comparateur  */

public Comparator getComparateur();

/**
 * The comparator set here is the one getComparateur returns.
 */
public void setComparateur(Comparator comparateurATrier);

/**
 * Finds the index of a variable from its name, for use as a join key.
 */
public int getNumVar(String nomVariableLiaiason);

/**
 * modifie un enregistrement
 * @param enregistrement l'enregistrement à modifier
 */
public void modifieEnreg(Enregistrement enregistrement);
}
