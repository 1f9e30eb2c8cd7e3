package outils;

/**
 * The message is kept in its own field and returned by toString; getMessage stays null.
 */
class ExcepImportMidMif extends Exception {
//	 Le constructeur doit prendre un argument indiquant le type d'erreur
	String mess_excep;
	public ExcepImportMidMif(String message) {
		mess_excep = message;
	}
	// Remet le message d'erreur dans un String
	public String toString() {
		return mess_excep;  
	} // et renvoie le message
}
