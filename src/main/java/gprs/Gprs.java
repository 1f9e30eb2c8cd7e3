package gprs;

/** 
 	Interface pour interragir avec un module GPRS
*/
public interface Gprs
{
	/** Fait la connexion du GPRS à partir du numéro de téléphone 
		@param serveur L'URL du serveur.
	 */
	abstract public boolean connexion(String serveur);
	
	/** Fait la connexion du GPRS à partir des paramètres 
		@param serveur L'URL du serveur.
		@param login Le nom d'utilisateur
		@param password Le mot de passe associer au login
	 */
	abstract public boolean connexion(String serveur, String login, String password);
	
	/** Fait la connexion du GPRS à partir du numéro de téléphone */
	abstract public boolean connexion();
	/** Déconnexion d'une connexion GPRS. */
	abstract public boolean deconnexion();
	/** Retourne s'il y a une connexion au réseau GPRS ou non.
		@return Vrai si la connexion au réseau GPRS est réussi, Faux en cas d'échec.
	 */
	abstract public boolean estConnecte();
	/** Permet d'initialiser le modem GPRS afin de permettre la connexion et la déconnexion. */
	abstract public void initialisation();
	/** Retourne le code d'erreur */
	abstract public int statut();
}
