/*
 * Builds semicolon-separated lines in which every field is wrapped in double quotes.
 */
package gls.outils;

public class CSV {
	public static final String SEPARATEUR_CSV = ";";
	public static final String SEPARATEUR_CSV_SECONDAIRE = "§";
	public static final char SEPARATEUR_CSV_CHAR = SEPARATEUR_CSV.charAt(0);
	public static final char SEPARATEUR_CSV_SECONDAIRE_CHAR = SEPARATEUR_CSV_SECONDAIRE.charAt(0);
	
	public static String toCSV(String texte) {
		return toCSV(texte, true); 
	}
	
	public static String toCSV(int valeur) {
		return toCSV(String.valueOf(valeur)); 
	}
	
	/**
	 * Null becomes an empty quoted field "". The text is passed through ConstantesGLS.remplacer
	 * with the separator and a space, and when quoting, inner quotes are doubled: a"b becomes
	 * "a""b".
	 */
	public static String toCSV(String texte, boolean ajouterGuillemetsDelimiteurs) {
		if(texte == null) {
			texte = "";
		}
		texte = ConstantesGLS.remplacer(texte, SEPARATEUR_CSV, " ");
		if(ajouterGuillemetsDelimiteurs) {
			texte = "\"" + texte.replace("\"", "\"\"") + "\"";
		}
		return texte;
	}
	
	/**
	 * Example: ("x", "y") gives "x";"y"; a call with no arguments gives an empty string.
	 */
	public static String ajouterChampsCSV(String... champs) {
		StringBuffer texteCSV = new StringBuffer();
		if(champs != null && champs.length > 0) {
			texteCSV.append(CSV.toCSV(champs[0]));
			for(int i = 1; i < champs.length; i++) {
				texteCSV.append(SEPARATEUR_CSV + CSV.toCSV(champs[i]));
			}
		}
		return texteCSV.toString();
	}
	
	/**
	 * Prefixes the separator so the result can be appended to a line that already holds a field.
	 */
	public static String ajouterChampCSV(String champ) {
		return SEPARATEUR_CSV + CSV.toCSV(champ);
	}
	
	public static String ajouterChampCSV(int champ) {
		return SEPARATEUR_CSV + CSV.toCSV(champ);
	}
}
