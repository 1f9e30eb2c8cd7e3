/*
 * Constants for a row of action buttons: a command string and a display label for each button, a
 * shared button height, and a panel width. The two arrays list actions and labels in the same
 * order, so the label at a given index belongs to the action at that index.
 */
package gls.datex2;

import gls.outils.ui.ConstantesUI;

/**
 * Les constantes de l'applications
 */
public interface ConstantesApplication {
	/**
	 * Each BOUTON_ACTION_ value is paired with the BOUTON_LIBELLE_ value on the next line.
	 */
	public static final String BOUTON_ACTION_PANNEAU_DATEX2 = "panneauDatex2";
	public static final String BOUTON_LIBELLE_PANNEAU_DATEX2 = "Jeux Datex2";
	public static final String BOUTON_ACTION_PANNEAU_LOCALISATION = "localisation";
	public static final String BOUTON_LIBELLE_PANNEAU_LOCALISATION = "Generateur Localisation";
	public static final String BOUTON_ACTION_INITIALISER_CONFIG = "initConfig";
	public static final String BOUTON_LIBELLE_INITIALISER_CONFIG = "V\u00e9rification Config DATEX2";
	public static final String BOUTON_ACTION_VALIDER_FICHIERS = "validerFichiersDatex2";
	public static final String BOUTON_LIBELLE_VALIDER_FICHIERS = "Valider un r\u00e9pertoire DATEX2";
	public static final String BOUTON_ACTION_VALIDER_FICHIER = "validerFichierDatex2";
	public static final String BOUTON_LIBELLE_VALIDER_FICHIER = "Valider un fichier DATEX2";
	
	
	public static final int HAUTEUR_BOUTON_ACTION = 30;
	/**
	 * Adding or reordering an entry here must be mirrored in BOUTONS_LIBELLES to keep indexes
	 * aligned.
	 */
	public static final String[] BOUTONS_ACTIONS = { BOUTON_ACTION_PANNEAU_DATEX2,
													 BOUTON_ACTION_PANNEAU_LOCALISATION,
													 BOUTON_ACTION_INITIALISER_CONFIG,
													 BOUTON_ACTION_VALIDER_FICHIERS,
													 BOUTON_ACTION_VALIDER_FICHIER,
										        	};
	
	/**
	 * The trailing comma adds no element, so each array holds five entries.
	 */
	public static final String[] BOUTONS_LIBELLES = { BOUTON_LIBELLE_PANNEAU_DATEX2,
													 BOUTON_LIBELLE_PANNEAU_LOCALISATION,
													 BOUTON_LIBELLE_INITIALISER_CONFIG,
													 BOUTON_LIBELLE_VALIDER_FICHIERS,
													 BOUTON_LIBELLE_VALIDER_FICHIER,
									        		};
	
	
	/**
	 * The width is copied from ConstantesUI.TAILLE_ECRAN when this interface is initialized, so a
	 * later change to that object is not reflected here.
	 */
	public static final int LARGEUR_PANNEAU_BOUTON_ACTION = ConstantesUI.TAILLE_ECRAN.width;

}
