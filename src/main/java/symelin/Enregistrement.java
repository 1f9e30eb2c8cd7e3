package symelin;

import java.io.Serializable;
import java.text.Collator;

import org.apache.log4j.Logger;

/**
 * Un objet enregistrement correspond à une ligne du fichier de données.<BR>
 * L'objet enregistrement est une classe défini pour les lectures et les
 * modifications du fichier.
 *
 * @see  IFichierDon
 */
public class Enregistrement implements Serializable {

  private static Logger logger = Logger.getLogger(Enregistrement.class);

  /**
   * Numero de l'enregistrement.
   */
  private int num;
  
  /**
   * Fichier de donnees associe.
   */
  private IFichierDon don;

  /**
   * Valeurs contenues dans l'enregistrement.
   */
  private String[] tabval;


  /**
   * Cree un nouveau <B>Enregistrement</B> ainsi que son conteneur associe <B>tabval</B>
   * de taille identique au nombre de variables du fichier don.</P>
   *
   * Le numero de l'enregistrement doit etre compris entre 0 et 
   * <I>don.getNbval()-1</I>.
   * Pour les donnees, leur type doit correspondre a celui defini dans le 
   * fichier de donnees.<BR>
   *
   * @param  pDon         Le fichier de donnee associe.
   * @param   pNum        Le numero de l'enregistrement
   * @param  pTabval      Les valeurs des variables de cet enregistrement
   */
  public Enregistrement(IFichierDon pDon, int pNum, String[] pTabval) {
    int i;

    this.num = pNum;
    this.don = pDon;

    // tabval is always allocated with don.getNbvar() slots, even when validation fails.
    tabval = new String[don.getNbvar()];
    try {
      // Valid numbers run from 0 to getNbval()-1. A range, length or type failure is reported and
      // then thrown as an IllegalArgumentException; other failures are only logged.
      if (this.num > don.getNbval() - 1) {
        String message;
        message = "Parametres incorrects: numero de l'entité "
                + this.num + " > " + (don.getNbval() - 1);
        throw new ExceptAtlas("Enregistrement",
                "Constructeur Enregistrement", message);
      }

      // Numero de carte >= 0
      if (this.num < 0) {
        String message;
        message = "Parametres incorrects: numero de l'entité "
                + this.num + " < 0";
        throw new ExceptAtlas("Enregistrement",
                "Constructeur Enregistrement", message);
      }

      if (pTabval.length != don.getNbvar()) {
        String message;
        message = "Parametres incorrects: le tableau tab doit contenir "
                + don.getNbvar() + " valeurs";
        throw new ExceptAtlas("Enregistrement",
                "Constructeur Enregistrement", message);
      }

      // --------  Verifications de la compatibilite des types des variables -------

      for (i = 0; i < don.getNbvar(); i++) {
        // Types 'C' and 'I' accept any text; 'E' must parse as an Integer and 'D' as a Float. Any
        // other type is rejected. A value is stored only after its own check passes.
        switch (don.getVar(i).getType()) {
          case 'C':
          case 'I':
            break;
          case 'E':
            Integer.valueOf(pTabval[i]);
            break;
          case 'D':
            Float.valueOf(pTabval[i]);
            break;

          default:
            String message;
            message = "Le type de la variable "
                    + String.valueOf(i) + " est incorect";
            throw new ExceptAtlas("Enregistrement",
                    "Constructeur Enregistrement - Format des données",
                    message);
        }
        tabval[i] = pTabval[i];
      }
    } catch (NumberFormatException e) {
      logger.error("Enregistrement "
              + "Constructeur Enregistrement - Format des données "
              + "-> une des valeurs de tab est incompatible avec sa variable"
              , e);
      throw new IllegalArgumentException(e);
    } catch (ExceptAtlas e) {
      e.AfficheToConsole();
      throw new IllegalArgumentException(e);
    } catch (Exception sw) {
      logger.error("Enregistrement Autre Exception dans Constructeur Enregistrement : "
            + sw);
    }
  }

  /**
   * Cree un nouveau <B>Enregistrement</B></P>
   *
   * Si <I>extreDeBase</I> est vrai, le numero de l'enregistrement doit etre
   * compris entre 0 et <I>don.getNbval()-1</I>.
   * Pour les donnees, leur type doit correspondre a celui defini dans le
   * fichier de donnees.<BR>
   *
   * @param  pDon         Le fichier de donnee associe.
   * @param  pNum        Le numero de l'enregistrement
   * @param  pTabval  Les valeurs des variables de cet enregistrement
   * @param  extreDeBase true pour verifier le numero de l'enregistrement
   */
  public Enregistrement(IFichierDon pDon, int pNum, String[] pTabval, boolean extreDeBase) {
    int i;

    this.num = pNum;
    this.don = pDon;
    tabval = new String[don.getNbvar()];

    try {
        // Here the range checks run only when extreDeBase is true, which allows numbers outside
        // the base, for example for records being added.
        if (extreDeBase && this.num > don.getNbval() - 1) {
          String message;
          message = "Parametres incorrects: numero de l'entité "
                  + this.num + " > " + (don.getNbval() - 1);
          throw new ExceptAtlas("Enregistrement",
                  "Constructeur Enregistrement", message);
        }

        // Numero de carte >= 0
        if (extreDeBase && this.num < 0) {
          String message;
          message = "Parametres incorrects: numero de l'entité " + this.num + " < 0";
          throw new ExceptAtlas("Enregistrement",
                  "Constructeur Enregistrement", message);
        }

        if (pTabval.length != don.getNbvar()) {
          String message;
          message = "Parametres incorrects: le tableau tab doit contenir "
                  + don.getNbvar() + " valeurs";
          throw new ExceptAtlas("Enregistrement",
                  "Constructeur Enregistrement", message);
        }

        // --------  Verifications de la compatibilite des types des variables -------

        for (i = 0; i < don.getNbvar(); i++) {
          switch (don.getVar(i).getType()) {
            case 'C':
            case 'I':
              break;
            case 'E':
              Integer.valueOf(pTabval[i]);
              break;
            case 'D':
              Float.valueOf(pTabval[i]);
              break;
            default:
              String message;
              message = "Le type de la variable " + String.valueOf(i) + " est incorect";
              throw new ExceptAtlas("Enregistrement",
                      "Constructeur Enregistrement - Format des données", message);
          }
          tabval[i] = pTabval[i];
        }
    } catch (NumberFormatException e) {
      logger.error("Enregistrement "
              + "Constructeur Enregistrement - Format des données "
              + "-> une des valeurs de tab est incompatible avec sa variable"
              , e);
      throw new IllegalArgumentException(e);
    } catch (ExceptAtlas e) {
      e.AfficheToConsole();
      throw new IllegalArgumentException(e);
    } catch (Exception sw) {
      logger.error("Enregistrement Autre Exception dans Constructeur Enregistrement : "
            + sw);
    }
  }

  /**
   * @return Le numero de l'enregistrement.
   */
  public final int getNum() {
    return num;
  }

  /**
   * @return Les valeurs de cet enregistrement.
   */
  public final String[] getValeurs() {
    return tabval;
  }

  /**
   * @param pIndex L'indice (<I>0 ...(<b>don</b>.getNbvar()-1)</I>))
   *               de la variable dont on veut la valeur.
   * @return la valeur de la variable associee a cet indice.
   */
  public final String getValeur(int pIndex) {
    // Out-of-range indexes return an empty string instead of throwing.
    return (pIndex > -1 && pIndex < don.getNbvar()) ? tabval[pIndex] : "";
  }

  /**
   * @return La reference du fichier de donnee de cet enregistrement.
   */
  public final IFichierDon getFichierDon() {
    return don;
  }

  /**
   * Compare textuellement cet enregistrement avec un autre Objet.
   *
   * @param  pObjet l'objet a comparer a cet enregistrement.
   * @return <B>true</B> si les deux enregistrements sont semblable,
   *         <B>false</B> sinon.
   */
  public boolean equals(Object pObjet) {
    if (pObjet instanceof Enregistrement) {
      Enregistrement enreg = (Enregistrement) pObjet;
      if (enreg.tabval.length != tabval.length) {
          return false;
      }
      // Values are compared up to don.getNbvar(), so a null value (left by a failed constructor)
      // would throw at this point.
      for (int i = 0; i < don.getNbvar(); i++) {
          if (!tabval[i].equals(enreg.tabval[i])) {
              return false;
          }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Compare textuellement cet enregistrement avec un autre Objet en
   * utilisant un ordre particulier de comparaison de chaines.
   *
   * @param  pObjet l'objet a comparer a cet enregistrement.
   * @param  pOrdreComparaison L'ordre dans lequel on compare les chaines
   *         de caracteres.
   * @return <B>true</B> si les deux enregistrements sont semblable,
   *         <B>false</B> sinon.
   */
  public boolean equals(Object pObjet, Collator pOrdreComparaison) {
    if (pObjet instanceof Enregistrement) {
      Enregistrement enreg = (Enregistrement) pObjet;
      if (enreg.tabval.length != tabval.length) {
        return false;
      }
      for (int i = 0; i < don.getNbvar(); i++) {
        if (pOrdreComparaison.compare(tabval[i], enreg.tabval[i]) != 0) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Retourne le <B>String</B> correspondant au contenu de l'enregistrement.
   *
   * @return un <B>String</B> representant cet enregistrement.
   *
   * @see String#toString()
   */
  public String toString() {
    String st = "";
    // Each value is followed by a tab and a space.
    for (int i = 0; i < tabval.length; i++) {
      st += tabval[i] + "\t ";
    }
    return "Enregistrement: " + num + ", [" + st + "]";
  }

  /**
   * Retourne le texte correspondant au contenu de l'enregistrement en 
   * format Cvs.
   *
   * @return une chaine de caracteres.
   *
   */
  public String toCVS() {
    String st = "";
    for (int i = 0; i < tabval.length; i++) {
      st += tabval[i] + "\t ";
    }
    return st + "";
  }
}  // Fin public Enregistrement
