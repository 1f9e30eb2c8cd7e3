/*
 * Default folder, file name parts and no-restriction marker that the differential event loader
 * joins into its config and event map paths.
 */
package gls.outils.evenement;

public interface ConstantesSynchroNatures {
	public static final String CHEMIN_CONFIG_DEFAUT = "donneesMetiers/";
	public static final String EXTENSION_FICHIER_CONFIG_SYNCHRO = "ser";
	public static final String NOM_FICHIER_CONFIG_SYNCHRO = "config_synchro_evenement";
	/**
	 * When the restriction equals this marker, the saved config's restriction is not compared on
	 * load.
	 */
	public static final String RESTRICTION_NON_DEFINIE = "$ND$";
	public static final String CHEMIN_CARTO_EVENEMENT_DEFAUT = CHEMIN_CONFIG_DEFAUT.concat("evenements/");
}
