package gls.outils.classe;

/** ROLE :
 * Cette interface sert de classe reference pour toutes les constantes concernant les acces aux methodes des objets.
 * Elle forme un ensemble coherent de constantes qui puissent lier les actions de cet ensemble.
 * Exemple : Un set doit toujours etre associe a un parametre
 */
public interface ConstantesMethode {
	
	/** Role : Preposition convenue pour un getter. */
	public static final String GET = "get";
	/** Role : Preposition convenue pour un setter. */
	public static final String SET = "set";
}
