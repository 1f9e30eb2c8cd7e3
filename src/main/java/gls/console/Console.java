package gls.console;

/**
 * Display channel for plain, error and information messages.
 */
public interface Console {
	

    /**
     * Shows an ordinary message.
     */
    void afficherMessage(String message);
    /**
     * Affiche un message d'erreur
     * @param message le message à afficher*/
    void afficherMessageErreur(String message);

    /**
     * Shows an informational message.
     */
    void afficherMessageInformation(String message);

}
