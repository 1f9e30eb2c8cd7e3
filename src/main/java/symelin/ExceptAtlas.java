package symelin;

import org.apache.log4j.Logger;

/**
 Classe Definissant l'exception en lecture de fichiers pour le logiciel
 symeLin.
 @see Exception
 */

public class ExceptAtlas extends Exception {

    /**
     * One logger is shared by every instance; AfficheToConsole writes through it at error level.
     */
    private  static Logger logger=Logger.getLogger(ExceptAtlas.class);

    String mess_excep;
    String classeerr;
    String typeerr;
    String detailerr;

    public ExceptAtlas (String message) { mess_excep = message;	}

    /**
     * mess_excep stays null here, so toString returns null for exceptions built with this
     * constructor.
     */
    public ExceptAtlas (String classe,String type,String detail) {
	classeerr = classe;
	typeerr = type;
	detailerr = detail;
    }

    /**
     Récupération du message texte envoyé avec l'exception.

     @return le message texte.
     */
    @Override
    public final String toString() {
        return mess_excep;
    }

    public final String getClasse() {return classeerr;}

    public final String getType() {return typeerr;}

    public final String getDetail() {return detailerr;}

    public void AfficheToConsole(){
      logger.error(" ");
      logger.error("Exception de type Atlas :");
      logger.error("************************");
      logger.error("Message :");
      logger.error("  " + getClasse() + " - " + getType() + " -> " + getDetail());
      // Passing this as the throwable makes log4j print the stack trace after the message.
      logger.error("Tracage erreur :", this) ;
      logger.error(" ");
    }



}
