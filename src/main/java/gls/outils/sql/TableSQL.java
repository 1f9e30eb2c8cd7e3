/*
 * Describes one database table by its name, its parallel arrays of column names and column type
 * codes, a key column and a spatial reference code, and turns values into SQL text from these. A
 * column's type code, found by its position in the name array, picks how a value is written: as a
 * quoted, timestamp, numeric or geometry literal in generated statements, or as a typed parameter
 * bound to a PreparedStatement. Selection, deletion, update, insert, join and comparison text is
 * built here or passed to SQL with this table. The static AJOUTER_TABLES_REQUETE flag is shared by
 * every instance and decides whether column names are prefixed with the table name.
 */
package gls.outils.sql;

import gls.outils.GLS;
import gls.outils.GLSDate;

import i2.application.banco.db.DataSet;

import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.postgis.PGgeometry;

public class TableSQL {
	
	
	public static boolean POSTGRES = true;

	/**
	 * Type code returned by getFormat for a column that is not in the table; no switch here has a
	 * case for it, so such columns give the text "null" or bind nothing.
	 */
	public static final int INDEFINI = -1;
	// VARCHAR *****************************************************************
	public static final int VARCHAR = 0;
	// // DATE *******************************************************************
	public static final int DATE_COMPLETE = 3;
	public static final int JOUR = 4;
	// // HEURE *******************************************************************
	public static final int HEURE = 5;
	// // ENTIER *******************************************************************
	public static final int INTEGER = 1;
	// GEOMETRY ****************************************************************
	/**
	 * Permet de ne pas avoir d'ambiguité sur les champs lorsqu'on effectue une jointure.
	 */
	public static boolean AJOUTER_TABLES_REQUETE = true;
	public static final int GEOMETRY = 2;
	public static final int GEOMETRY_POINT = 7;
	public static final int GEOMETRY_LIGNE = 8;
	public static final int GEOMETRY_LIGNE_ZM = 11;
	// ********************DOUBLE*****************************************+++++
	public static final int DOUBLE = 9;
	// **********************************BOOLEEN*****+++
	public static final int BOOLEEN = 10;
	public static final int DATE_TEXTE_COMPLETE = 6;
	/**
	 * Spatial reference code that getScriptChamp(String, String) passes to SQL for point and line
	 * columns; 32630 unless a constructor or setEpsg gives another.
	 */
	private int epsg;

	private String nom;
	private String champs[];
	/**
	 * Parallel to champs: format[i] is the type code of champs[i], so both arrays must have the
	 * same length and order.
	 */
	private int format[];
	private String cle;

	/**
	 * The key defaults to the first column, so c must not be empty; the arrays are kept as given,
	 * not copied.
	 */
	public TableSQL(String n, String c[], int format[], int epsg) {
		this(n, c, format, c[0], epsg);
	}

	public TableSQL(String n, String c[], int format[]) {
		this(n, c, format, c[0],32630);
	}

	public TableSQL(String n, String c[], int format[], String cle) {
		this(n, c, format, cle,32630);
	}

	public TableSQL(String n, String c[], int format[], String cle, int epsg) {
		nom = n;
		this.format = format;
		this.champs = c;
		this.cle = cle;
		this.epsg = epsg;
	}

	public String getListeChamps() {
		return GLS.getString(champs, ",");
	}

	/**
	 * Example: nom "route" and champs {"id","geom"} give "route.id,route.geom"; an empty column
	 * list gives "".
	 */
	public String getListeChampsAvecTable() {
		// Je mets à jour cette liste des champs afin de ne
		// pas avoir d'ambiguité dans la requette
		if (AJOUTER_TABLES_REQUETE) {
			if (!GLS.estVide(champs)) {
				String resultat = "";
				for (int i = 0; i < champs.length - 1; i++) {
					resultat += getChampAvecTable(champs[i]) + ",";
				}
				resultat += getChampAvecTable(champs[champs.length - 1]);
				return resultat;
			} else {
				return "";
			}
		} else {
			return getListeChamps();
		}
	}
	
	public String[] getChamps(){
		return champs;
	}

	public String getNom() {
		return nom;
	}

	// *************************************
	// indices
	// *************************************
	public int getIndiceChamp(String c) throws Exception {
		int indice = GLS.getIndiceObjetListe(champs, c);
		if (indice != -1) {
			return indice;
		} else {
			throw new Exception("INDICE NON VALIDE");
		}
	}

	public int getIndiceCle() throws Exception {
		return getIndiceChamp(cle);
	}

	// ************************************
	// INSERTION, MODIFICATION, SUPPRESSION
	// ************************************
	public String getScriptChamp(int indiceChamp, String valeur) {
		return getScriptChamp(this.champs[indiceChamp], valeur);
	}

	public String getScriptChamp(String champ, long valeur) {
		return getScriptChamp(champ, GLS.getString(Long.valueOf(valeur)));
	}

	public String getScriptChamp(String champ, double valeur) {
		return getScriptChamp(champ, GLS.getString(Double.valueOf(valeur)));
	}

	public String getScriptChamp(String champ, int valeur) {

		return getScriptChamp(champ, GLS.getString(Integer.valueOf(valeur)));
	}

	/**
	 * Picks the literal by the column's type code; a column not in champs, or one whose code has
	 * no case, yields the bare text "null". Both line codes use the same SQL helper with epsg.
	 */
	public String getScriptChamp(String champ, String valeur) {
		switch (getFormat(champ)) {
		case VARCHAR:
			return SQL.getStringSQL(valeur);

		case DATE_COMPLETE:
			return SQL.getTimestampSQL(valeur, "YYYYMMDDHH24MISS");

		case JOUR:
			return SQL.getTimestampSQL(valeur, "DD/MM/YYYY");

		case DATE_TEXTE_COMPLETE:
			return SQL.getTimestampSQL(valeur, "DD/MM/YYYY HH24:MI:SS");

		case HEURE:
			return SQL.getTimestampSQL(valeur, "HH24:MI");

		case INTEGER:
			return SQL.getIntSQL(valeur);

		case GEOMETRY:
			return SQL.getStringSQL(valeur);

		case GEOMETRY_POINT:
			return SQL.getChampGeometryPoint(valeur, epsg);
		case GEOMETRY_LIGNE:
			return SQL.getChampGeometryLine(valeur, epsg);
		case DOUBLE:
			return SQL.getDoubleSQL(valeur);
		case BOOLEEN:
			return SQL.getStringSQL(valeur);
		case GEOMETRY_LIGNE_ZM:
			return SQL.getChampGeometryLine(valeur, epsg);

		}
		
		
		return "null";
	}
	
	
	/**
	 * JDBC positions are 1-based, so colonnes[i] is bound to parameter i+1; valeurs must be at
	 * least as long as colonnes.
	 */
	public void getScriptChamps(PreparedStatement statement, String [] colonnes, String [] valeurs) throws Exception {
		for (int i = 0, j = 1; i < colonnes.length; i++, j++) {
			getScriptChamp(statement, colonnes[i], j, valeurs[i]);
		}
	}
	
	/**
	 * The parameter position is the column's index in champs plus one, so the statement's
	 * placeholders must follow the table's column order, as getNouvelleLignePreparedStatement
	 * gives.
	 */
	public void getScriptChamp(PreparedStatement statement, String colonne, String valeur) throws Exception {
		getScriptChamp(statement, colonne, getIndiceChamp(colonne) + 1, valeur);
	}
	
	
	public void getScriptChamp(PreparedStatement statement, String colonne, int indice, String valeur){
		try{
			getScriptChamp(statement, colonne, indice, valeur, getFormat(colonne));
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Binds valeur at position p by type code; a code with no case binds nothing, and each case
	 * catches its own exceptions, so a value that cannot be converted leaves p unbound without
	 * telling the caller.
	 */
	public static void getScriptChamp(PreparedStatement statement, String  dbfChampSource, int p, Object valeur, int format) {
		switch (format) {
		case VARCHAR:
			try {
				statement.setString(p, GLS.getString(valeur));
			} catch (Exception e) {

			}
			break;
		case INTEGER:
			try {
				statement.setInt(p, GLS.getInt(valeur));
			} catch (Exception e) {

			}
			break;
		case GEOMETRY:
			try {
				if (valeur != null) {
					statement.setObject(p, valeur);
				} else {
					// Type 0 is java.sql.Types.NULL.
					statement.setNull(p, 0);
				}
			} catch (Exception e) {

			}
			break;

		case DOUBLE:
			try {
				statement.setDouble(p, GLS.getDouble(GLS.getString(valeur)));
			} catch (Exception e2) {

			}
			break;
		case BOOLEEN:

			try {
				statement
						.setBoolean(p, GLS.getBoolean(GLS.getString(valeur)));
			} catch (Exception e2) {
			}
			break;
		case DATE_COMPLETE:
		case JOUR:
		case DATE_TEXTE_COMPLETE:
		case HEURE:
			// Le texte est lu au format que getScriptChamp(String, String) donne à to_timestamp.
			try {
				// Empty text binds SQL NULL; otherwise DATE_COMPLETE reads
				// formatDateDatexComplete, JOUR formatDateJour, HEURE formatHeure, and
				// DATE_TEXTE_COMPLETE falls to formatDateComplete.
				statement.setTimestamp(p, GLS.estVide(GLS.getString(valeur)) ? null : new Timestamp(GLSDate.toDate(GLS.getString(valeur),
						format == DATE_COMPLETE ? GLSDate.formatDateDatexComplete : format == JOUR ? GLSDate.formatDateJour
								: format == HEURE ? GLSDate.formatHeure : GLSDate.formatDateComplete).getTimeInMillis()));
			} catch (Exception e) {

			}
			break;
		case GEOMETRY_POINT:
		case GEOMETRY_LIGNE:
		case GEOMETRY_LIGNE_ZM:
			// Même texte que getScriptChamp(String, String) ("x;y", "x;y:x;y"), dans le SRID par défaut de SQL.
			try {
				// Example: line text "1;2:3;4" becomes "1 2,3 4", giving "SRID=32630;LINESTRING(1
				// 2,3 4)"; only GEOMETRY_POINT gives POINT, both line codes give LINESTRING.
				String texte = GLS.getString(valeur);
				statement.setObject(p, GLS.estVide(texte) ? null : new PGgeometry("SRID=32630;"
						+ (format == GEOMETRY_POINT ? "POINT(" : "LINESTRING(") + texte.replace(';', ' ').replace(':', ',') + ")"));
			} catch (Exception e) {

			}
			break;
		}
	}

	/**
	 * Reads the value from the DataSet rather than from text, and handles only VARCHAR,
	 * DATE_COMPLETE, GEOMETRY and INTEGER; any other code yields "null".
	 */
	public String getScriptChamp(String champ, DataSet s) {
		GLS.getLogs().debug(
				"CHAMP " + champ + "  --> " + getFormat(champ) + "");
		switch (getFormat(champ)) {
		case VARCHAR:
			return SQL.getStringSQL(s, champ);
		case DATE_COMPLETE:
			return SQL.getTimestampSQL(SQL.getDate(s, champ, GLSDate.formatDateDatexComplete), "YYYYMMDDHH24MISS");
		case GEOMETRY:
			return SQL.getChampGeometrySQL(s, champ);
		case INTEGER:
			return SQL.getIntSQL(s, champ);
			
		}
		return "null";
	}

	public String getRequeteSuppressionParCle(int valeur) {
		return getRequeteSuppressionParCle(GLS.getString(Integer.valueOf(valeur)));
	}

	public String getRequeteSuppressionParCle(String valeur) {
		return SQL.getRequeteSuppressionParCle(this, valeur, false);
	}
	
	public String getRequeteSuppression(String where) {
		return SQL.getRequeteSuppression(this, where, false);
	}

	public String getRequeteModification(String valeurs[]) {
		return SQL.getRequeteModification(this, valeurs);
	}
	
	

	public String getRequeteInsertion(String valeurs[]) {
		return SQL.getRequeteInsertion(this, valeurs);
	}

	// *****************************
	// SELECTION
	// *****************************
	public String getScriptSelectionCle(String valeur) {
		return getScriptSelection(cle + " = " + getScriptChamp(cle, valeur),
				null, -1);
	}

	public String getScriptSelection() {
		return getScriptSelection(null, null, -1);
	}

	public String getScriptSelection(String where, String orderBy, int limite) {
		return getScriptSelection(nom, where, orderBy, limite);
	}

	/**
	 * The tables are joined with commas after " FROM ", and that text is passed on as the from
	 * argument.
	 */
	public String getScriptSelection(String tables[], String where,
			String orderBy, int limite) {
		return getScriptSelection(getListeChampsPourRequete(), " FROM "
				+ GLS.getString(tables, ","), where, orderBy, limite);
	}

	public String getScriptSelection(String from, String where, String orderBy,
			int limite) {
		return getScriptSelection(getListeChampsPourRequete(), from, where,
				orderBy, limite);
	}

	public String getListeChampsPourRequete() {
		if (AJOUTER_TABLES_REQUETE) {
			return getListeChampsAvecTable();
		} else {
			return getListeChamps();
		}
	}

	public static String getScriptSelection(String colonnes[], String from,
			String where, String orderBy, int limit) {
		return getScriptSelection(GLS.getString(colonnes, ","), from, where,
				orderBy, limit);
	}
	
   public static String getScriptSelection(String colonnes[], String tables[], String wheres[], String orderBy[], int limit){
	   return getScriptSelection(GLS.getString(colonnes, ","), GLS.getString(tables, ","), GLS.getString(wheres, " AND "),GLS.getString(orderBy, ","), limit);
   }
   
   public String getScriptSelection(String tables[], String wheres[], String orderBy[], int limit){
	   return getScriptSelection(getListeChampsPourRequete(), GLS.getString(tables, ","), GLS.getString(wheres, " AND "),GLS.getString(orderBy, ","), limit);
   }
   
   public String getScriptSelection(String tables[], String where, String orderBy[], int limit){
	   return getScriptSelection(getListeChampsPourRequete(), GLS.getString(tables, ","), where,GLS.getString(orderBy, ","), limit);
   }

	/**
	 * Assembles the parts in fixed order: SELECT, columns, then the SQL helpers for FROM, WHERE,
	 * ORDER BY and the limit.
	 */
	public static String getScriptSelection(String colonnes, String from,
			String where, String orderBy, int limit) {
		return "SELECT " + colonnes + SQL.getFrom(from) + SQL.getWhere(where)
				+ SQL.getOrderBy(orderBy) + SQL.getLimit(limit);
	}

	public void setNom(String n) {
		nom = n;
	}

	/**
	 * Linear search of champs; the result indexes the parallel format array.
	 */
	public int getFormat(String champ) {
		int indiceChamp = GLS.getIndiceObjetListe(champs, champ);
		if (!GLS.estNulle(indiceChamp)) {
			return format[indiceChamp];
		} else {
			return INDEFINI;
		}
	}

	public String getChamp(int indice) {
		return champs[indice];
	}

	public String getJointure(TableSQL t, String champ) {
		return getJointure(t, champ, champ);
	}

	public String getJointure(TableSQL t, String champ1, String champ2) {
		return getJointure(this, t, champ1, champ2);
	}

	/**
	 * Both sides are always table-qualified, whatever AJOUTER_TABLES_REQUETE says, e.g. "a.id =
	 * b.id_a".
	 */
	public static String getJointure(TableSQL table1, TableSQL table2,
			String champ1, String champ2) {
		return table1.getChampAvecTable(champ1) + " = "
				+ table2.getChampAvecTable(champ2);
	}

	public String getScriptEgaliteChamp(String champ, int valeur) {

		return getScriptEgaliteChamp(champ, GLS.getString(Integer.valueOf(valeur)));
	}

	public String getScriptEgaliteChamp(String champ, String valeur) {
		return getScriptEgaliteChamp(champ, valeur, false, true);
	}

	public String getScriptEgaliteChamp(String champ, String valeur,
			boolean ignorerCasse) {
		return getScriptEgaliteChamp(champ, valeur, ignorerCasse, true);
	}

	/**
	 * With ignorerCasse the raw value goes to SQL.getLowerSQL; otherwise valeurFormatee true
	 * writes a literal by the column's type, and false inserts valeur unchanged, such as another
	 * column expression.
	 */
	public String getScriptEgaliteChamp(String champ, String valeur,
			boolean ignorerCasse, boolean valeurFormatee) {
		if (ignorerCasse) {
			return SQL.getLowerSQL(getChampPourRequete(champ), valeur);
		} else {
			return getChampPourRequete(champ)
					+ " = "
					+ (valeurFormatee ? getScriptChamp(champ, valeur)
							: valeur);
		}
	}

	public String getChampPourRequete(String champ) {
		return (AJOUTER_TABLES_REQUETE ? getChampAvecTable(champ) : champ);

	}

	/**
	 * The column is turned into text with SQL.getToChar in the given format, so valeurFormatee
	 * must already be written in that same format to match.
	 */
	public String getScriptEgaliteDate(String champ, String valeurFormatee,
			String format) {
		return SQL.getToChar(this, champ, format) + " = "
				+ SQL.getStringSQL(valeurFormatee);
	}

	public String getScriptInegaliteChamp(String champ, int valeur) {
		return getScriptInegaliteChamp(champ, GLS.getString(Integer.valueOf(valeur)));
	}

	public String getScriptInegaliteChamp(String champ, String valeur) {
		return getScriptInegaliteChamp(champ, valeur, false);
	}

	/**
	 * The case-insensitive branch lowercases the value in Java and always quotes it as a string;
	 * the other branch always qualifies the column with the table name and formats the value by
	 * its type.
	 */
	public String getScriptInegaliteChamp(String champ, String valeur,
			boolean ignorerCasse) {
		if (ignorerCasse) {
			return SQL.getLowerSQL(getChampPourRequete(champ)) + " <> "
					+ SQL.getStringSQL(GLS.getLowerString(valeur));
		} else {
			return getChampAvecTable(champ) + " <> "
					+ getScriptChamp(champ, valeur);
		}
	}
	
	public String getScriptIsNotNull(String champ) {
		return getChampAvecTable(champ) + " is not null ";
	}

	public String getChampAvecTable(String champ) {
		return nom + "." + champ;
	}

	public boolean estCle(int noChamp) {
		return estCle(getChamp(noChamp));
	}

	public boolean estCle(String champ) {
		return GLS.egal(champ, cle);
	}

	public int getNbChamps() {
		return champs.length;
	}

	public int[] getFormat() {
		return format;
	}

	/**
	 * Rewrites the array in place, formatting ligne[i] by the type of champs[i]; ligne longer than
	 * champs throws.
	 */
	public void formatterLigne(String ligne[]) {
		for (int i = 0; i < ligne.length; i++) {
			ligne[i] = getScriptChamp(i, ligne[i]);
		}
	}

	public String[] getNouvelleLigne() {
		return new String[champs.length];
	}
	
	/**
	 * One "?" per column in table order, matching the positions used by
	 * getScriptChamp(PreparedStatement, String, String).
	 */
	public String[] getNouvelleLignePreparedStatement() {
		String resultat[] = new  String[champs.length];
		for(int i = 0; i < champs.length; i++){
			resultat[i] = "?";
		}

		return resultat;
	}

	public String getCle() {
		return cle;
	}

	public void setCle(String cle) {
		this.cle = cle;
	}

	public int getEpsg() {
		return epsg;
	}

	public void setEpsg(int epsg) {
		this.epsg = epsg;
	}

}
