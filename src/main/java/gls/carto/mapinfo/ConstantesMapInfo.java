/*
 * Shared tokens for reading and writing MapInfo MIF/MID text: geometry line prefixes, header
 * keywords, file extensions, and field and coordinate delimiters, inherited by implementing
 * classes.
 */
package gls.carto.mapinfo;

public interface ConstantesMapInfo {

	String DEBUT_LIGNE_LINEAIRE = "pline ";
	String ENTETE_DEBUT_LIGNE_LINEAIRE = "Pline ";

	String DEBUT_LIGNE_POINT = "point ";
	String ENTETE_DEBUT_LIGNE_POINT = "Point ";

	char DELIMITEUR_CHAMP_MID = ',';
	/**
	 * The MIF delimiter string is built from the MID delimiter character, so both always name the
	 * same separator.
	 */
	String DELIMITEUR_CHAMP_MIF = "" + DELIMITEUR_CHAMP_MID;

	String EXTENSION_MIF = "mif";

	String EXTENSION_MID = "mid";

	String DELIMITEUR_COORDONNEES_MIF = " ";
	String SEPARATEUR_COLONNE = " ";

	String ENTETE_DEBUT_DONNEES = "Data";

	String ENTETE_CHAMPS_SEPARATEUR = "Delimiter ";

	String DEBUT_LIGNE_GEOMETRIQUE_VIDE = "none";
	/**
	 * A one-element array for an empty geometry, holding only "none".
	 */
	String[] LIGNE_GEOMETRIQUE_VIDE = new String[] { DEBUT_LIGNE_GEOMETRIQUE_VIDE };

	String ENTETE_CHAMPS_MIF = "Columns ";
}
