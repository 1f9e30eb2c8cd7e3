package symelin;

/**
 *  hiérarchie permettant de définir les liens entre un fichier de contours et de données
 *
 */

public class LiensCD {

    /** fichier de données */
    private IFichierDon fichierdonnees;
    /** fichier de contours associe aux données */
    private IFichierCont fichiercontour;
    /** fichier de contours décrivant les centres associes aux données */
    private IFichierCont fichiercentre;
    /** nombre d'entités du fichier définies dans les cont et donnees */
    private int numcont;
    /** tableau des numéros d'entités des centres associés aux données */
    private int[] centres;
    /** tableau des numéros d'entités des données */
    private int[] liens;

   /**
    * Constructeur par défaut
    * @param fichierdonnees le fichier de données
    * @param fichiercontour le fichier de contours
    * @param fichiercentre le fichier de centres
    */
   public LiensCD(IFichierDon fichierdonnees,IFichierCont fichiercontour, IFichierCont fichiercentre) {
        this.fichierdonnees=fichierdonnees;
        this.fichiercontour=fichiercontour;
        this.fichiercentre=fichiercentre;
    }

  /**
   * Retourne la référence au fichier de contours
   * @return la référence du fichier
   */
  public final IFichierCont getCont() {
    return fichiercontour;
  }

  /**
   * Retourne la référence du fichier de données
   * @return la référence du fichier
   */
   public final IFichierDon getDon() {
    return fichierdonnees;
  }

  /**
   * Retourne la référence du fichier de centres
   * @return la référence du fichier
   */
  private final IFichierCont getCentre() {
      return fichiercentre;
  }

  /**
   * retourne le nombre d'entités liées
   * @return le nombre d'entités liées
   */
  public final int getNbent() {
      // liens is never assigned in this class, so 0 is returned while liens is not set.
      return liens == null ? 0 : liens.length;
  }

  /**
   * Retourne le numero dans la liste de l'entité n° numero
   * @param numero le numero de l'entités
   * @return le numéro de liste
   */
  public final int getNumCentre(int numero) {
      // Identity mapping: the list number equals the entity number.
      return numero;
  }

  /**
   * Retourne le numero dans la liste de l'entité n° numero
   * @param numero le numero de l'entités
   * @return le numéro de liste
   */
  public final int getNumDon(int numero) {
        // Identity mapping, as in getNumCentre.
        return numero;
  }

  /**
   * libère les références aux fichiers associés
   */
  public void liberation()  {
    // Only the references are dropped; the files themselves are not closed.
    if (this.fichierdonnees!=null) { fichierdonnees=null; }
    if (this.fichiercontour!=null) { fichiercontour=null; }
    if (this.fichiercentre!=null) { fichiercentre=null; }

  }

}
