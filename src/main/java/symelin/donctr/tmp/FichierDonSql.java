/*
 * Maps one table of a SpatiaLite database onto the IFichierDon record interface, sharing a single
 * jsqlite connection across all queries. The constructor opens the database file, then reads one
 * row to build the variable list; every record method relies on that list. Columns named PK_UID
 * and Geometry are never variables: PK_UID becomes the record number given to Enregistrement, and
 * the remaining values line up with tabvar by position. Read errors are printed and give empty,
 * null or -1 results, while insert and update rethrow them as RuntimeException.
 */
package symelin.donctr.tmp;

import android.content.Context;
import android.util.Log;

import symelin.Colonne;
import symelin.Enregistrement;
import symelin.ExceptAtlas;
import symelin.IFichierDon;
import symelin.Variable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import jsqlite.Database;
import jsqlite.Stmt;

/**
 * Fichier de donnees attributaires utilisant le format de fichier SQL SpatiaLite (version Android).
 */
public class FichierDonSql implements IFichierDon {
	
	/**
	 * Clé primaire de la table dans la base Spatialite.
	 */
	private final String PK_ID = "PK_UID";

	/**
	 * Nom de la table dans la base (=le nom du fichier).
	 */
	private final String nomTable;

	private static final String TAG = "MainActivityTest";

	/**
	 * Comparateur par défaut des chaînes de caractères.
	 */
	private static final Comparator COMPARATEUR = new Comparator() {
		public int compare(Object objet1, Object objet2) {
			// Two Strings are ordered by String.compareTo, so "a" against "b" gives a negative
			// number; any other pair throws ClassCastException.
			if ((objet1 instanceof String) && (objet2 instanceof String)) {
				return ((String) objet1).compareTo((String) objet2);
			}
			throw new ClassCastException();
		}
	};

	/**
	 * Comparateur pour les chaines de caractères.
	 */
	protected Comparator comparateur = COMPARATEUR;

	/**
	 * Base de données SpatiaLite.
	 */
	private Database db;

	/**
	 * Contient les descripteurs des variables.
	 */
	protected Variable tabvar[];

	/**
	 * Nombre de variables.
	 */
	private int nbvar;

	/**
	 * Version de la base de données.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Version de SPATIALITE.
	 */
	private static final String SPATIALITE_VERSION = "3.0.1";

	/**
	 * Version de Proj4.
	 */
	private static final String PROJ4_VERSION = "Rel. 4.7.1, 23 September 2009";

	/**
	 * Version de GEOS.
	 */
	private static final String GEOS_VERSION = "3.2.2-CAPI-1.6.2";

	/**
	 * Used for debugging.
	 * 
	 * @param str1
	 *            First string.
	 * @param str2
	 *            Second string.
	 */
	private void assertEquals(String str1, String str2) {
		// Only writes "str1 -> str2" to the debug log; nothing is compared or enforced.
		Log.d(TAG, str1 + " -> " + str2);
	}

	/**
	 * Double les apostrophes d'une valeur insérée entre apostrophes dans une requête SQL.
	 */
	private static String echapper(String valeur) {
		// Example: "l'eau" becomes "l''eau", which SQLite reads back as l'eau between quotes; null
		// is returned unchanged.
		return valeur == null ? null : valeur.replace("'", "''");
	}
	
	/**
	 * Constructeur pour un fichier de données SpatiaLite, versions Android.
	 * 
	 * @param contexte Contexte Android. 
	 * @param fchDB Base de données SpatiaLite.
	 * @param nomTable Nom de la table.
	 */
	public FichierDonSql(Context contexte, File fchDB, String nomTable) {
		super();
		this.nomTable = nomTable;
		// If opening fails, the exception is only logged and construction still goes on to read
		// the columns.
		try {
			db = new Database();
			// Ouverture en lecture/écriture avec création
			db.open(fchDB.toString(), 6);
		} catch (jsqlite.Exception e) {
			e.printStackTrace();
			Log.d(TAG, "", e);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "", e);
		}
		// Must follow the open, since it queries the table through db.
		this.initialisationVariable();
	}

	public String getNomFichier() {
		return nomTable;
	}

	public String getNom() {
		return nomTable;
	}

	public int getNbvar() {
		// Same value as nbvar, which initialisationVariable sets from this array.
		return tabvar.length;
	}

	private void initialisationVariable() {
		// Only the column names are needed, so one row is read. On an empty table step() is false
		// and tabvar stays empty.
		String sql = "SELECT * FROM " + nomTable + " LIMIT 1";
		List lstVar = new Vector();
		Stmt state;
		try {
			state = db.prepare(sql);
			if (state.step()) {
				for (int i = 0; i < state.column_count(); i++) {
					String col = state.column_name(i);
					// Kept columns are added in table order, the same order and filter
					// cursorToEnregistrement uses to fill values.
					if (!col.equals(PK_ID) && !col.equals("Geometry"))
						lstVar.add(new Variable(this, col, col, 'C', 255, 0, 0));
				}
			}
			state.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// tabvar and nbvar are always set here, even after a failed query, so later methods never
		// see a null array.
		this.tabvar = (Variable[]) lstVar
				.toArray(new Variable[lstVar.size()]);
		this.nbvar = this.tabvar.length;
	}

	public int getNbval() {
		String sql = "SELECT COUNT(*) FROM " + nomTable;
		// -1 remains when the query fails or returns no row.
		int result = -1;
		Stmt state;
		try {
			state = db.prepare(sql);
			if (state.step()) {
				// The count is read as a double and truncated to int.
				result = new Double(state.column_double(0)).intValue();
			}
			state.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Variable getVar(int num) {
		return this.tabvar[num];
	}

	public int getNumVar(String nom) {
		// Linear search on the exact, case-sensitive name; -1 when no variable matches.
		for (int i = 0; i < this.tabvar.length; i++) {
			if (this.tabvar[i].getNom().equals(nom)) {
				return i;
			}
		}
		return -1;
	}

	public Variable getVar(String nom) {
		// Same search as getNumVar but returns the Variable itself, or null when absent.
		for (int i = 0; i < this.tabvar.length; i++) {
			if (this.tabvar[i].getNom().equals(nom)) {
				return this.tabvar[i];
			}
		}
		return null;
	}

	public Enregistrement[] getAllEnreg() {
		List lstEnreg = new ArrayList();
		// Rows come back in the order the database returns them; an empty table gives an empty
		// array.
		String sql = "SELECT * FROM " + nomTable;
		Stmt state;
		try {
			state = db.prepare(sql);
			while (state.step()) {
				Enregistrement enreg = cursorToEnregistrement(state);
				lstEnreg.add(enreg);
			}
			state.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (Enregistrement[]) lstEnreg
				.toArray(new Enregistrement[lstEnreg.size()]);
	}

	private Enregistrement cursorToEnregistrement(Stmt stmt)
			throws jsqlite.Exception {
		// Create the object to return
		String[] content = new String[this.tabvar.length];
		// Stays -1 when the row has no PK_UID column.
		int iNum = -1;
		int compteur = 0;
		// Copy every column except the id and the geometry, and read the id
		for (int i = 0; i < stmt.column_count(); i++) {
			String value = stmt.column_string(i);
			if (!stmt.column_name(i).equals(PK_ID) && !stmt.column_name(i).equals("Geometry"))
				content[compteur++] = value;

			if (stmt.column_name(i).equals(PK_ID)) {
				iNum = Integer.parseInt(value);
			}
		}
		return new Enregistrement(this, iNum, content);
	}

	public Enregistrement getEnreg(int numEnreg) {
		String sql = "SELECT * FROM " + nomTable + " where " + PK_ID + " = "
				+ numEnreg;
		Enregistrement enreg = null;
		Stmt state;
		try {
			state = db.prepare(sql);
			// If several rows matched, the last one would be kept; null is returned when none
			// match.
			while (state.step()) {
				enreg = cursorToEnregistrement(state);
			}
			state.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enreg;
	}

	public Enregistrement[] getEnreg(int[] num) {
		List lstEnreg = new ArrayList();
		String sql = "SELECT * FROM " + nomTable + " where " + PK_ID + " in (";
		String ensClauses = "";
		// Example: num {3, 7} yields "PK_UID in (3, 7)". Result order follows the database, not
		// the array.
		for (int i : num) {
			ensClauses = ensClauses + (ensClauses.equals("") ? "" : ", ") + i;
		}
		sql += ensClauses + ")";
		Stmt state;
		try {
			state = db.prepare(sql);
			while (state.step()) {
				lstEnreg.add(cursorToEnregistrement(state));
			}
			state.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (Enregistrement[]) lstEnreg
				.toArray(new Enregistrement[lstEnreg.size()]);
	}

	public Enregistrement[] getEnreg(int[] numVar, String[] value) {
		List lstEnreg = new ArrayList();
		String sql = "SELECT * FROM " + nomTable + " WHERE ";
		String ensClauses = "";
		// Example: numVar {0, 2} yields "NOM = ? and CODE = ?", with tabvar names. The values are
		// bound, so no escaping is needed.
		for (int i : numVar) {
			ensClauses = ensClauses
					+ (ensClauses.equals("") ? "" : " and ")
					+ this.tabvar[i].getNom() + " = ?";
		}
		sql += ensClauses;
		Stmt state;
		try {
			state = db.prepare(sql);
			// value[i] pairs with numVar[i], as in the other variants.
			for (int i = 0; i < numVar.length; i++) {
				// jsqlite parameters start at 1, hence i + 1.
				state.bind(i + 1, value[i]);
			}
			while (state.step()) {
				lstEnreg.add(cursorToEnregistrement(state));
			}
			state.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (Enregistrement[]) lstEnreg
				.toArray(new Enregistrement[lstEnreg.size()]);
	}

	public Enregistrement[] getEnreg(int[] numVar, String[] value, boolean or) {
		List lstEnreg = new ArrayList();
		String sql = "SELECT * FROM " + nomTable + " WHERE ";
		// The flag only decides whether clauses are joined with " or " or " and ".
		String sClauses = or ? " or " : " and ";
		String ensClauses = "";
		// Here too value is read by position: value[i] pairs with numVar[i].
		for (int i = 0; i < numVar.length; i++) {
			// Here values are written as quoted literals instead of bound. Example: numVar {1},
			// value {"l'eau"} yields "CODE = 'l''eau'".
			ensClauses = ensClauses
					+ (ensClauses.equals("") ? "" : sClauses)
					+ this.tabvar[numVar[i]].getNom() + " = '" + echapper(value[i]) + "'";
		}
		sql += ensClauses;
		Stmt state;
		try {
			state = db.prepare(sql);
			while (state.step()) {
				lstEnreg.add(cursorToEnregistrement(state));
			}
			state.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (Enregistrement[]) lstEnreg
				.toArray(new Enregistrement[lstEnreg.size()]);
	}

	public Enregistrement[] getEnreg(int numVar, String value) {
		// Delegates with or set to false.
		return this.getEnreg(numVar, value, false);
	}

	public Enregistrement[] getEnreg(int numVar, String value, boolean or) {
		// With a single clause no joining keyword is emitted, so the SQL is the same whatever the
		// or flag.
		return this
				.getEnreg(new int[] { numVar }, new String[] { value }, false);
	}

	public Vector getEnregVector(int[] numVar, String[] value) {
		// AND-joined variant of the method below.
		return this.getEnregVector(numVar, value, false);
	}

	public Vector getEnregVector(int[] numVar, String[] value, boolean or) {
		// Builds the same bound query as getEnreg(int[], String[]) but allows OR and returns a
		// Vector.
		Vector lstEnreg = new Vector();
		String sql = "SELECT * FROM " + nomTable + " WHERE ";
		String sClauses = or ? " or " : " and ";
		String ensClauses = "";
		// Same rule as the bound array query: value[i] pairs with numVar[i]. The "or" flag only
		// changes the joining keyword.
		for (int i : numVar) {
			ensClauses = ensClauses
					+ (ensClauses.equals("") ? "" : sClauses)
					+ this.tabvar[i].getNom() + " = ?";
		}
		sql += ensClauses;
		Stmt state;
		try {
			state = db.prepare(sql);
			for (int i = 0; i < numVar.length; i++) {
				state.bind(i + 1, value[i]);
			}
			while (state.step()) {
				lstEnreg.add(cursorToEnregistrement(state));
			}
			state.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstEnreg;
	}

	/**
	 * value is read at the same index as tabvar; null is written as SQL NULL. Example: NOM, CODE
	 * with {"a", null} gives "INSERT INTO t  (NOM,CODE) values ('a',NULL)".
	 */
	public void ajouteEnreg(String[] value) {
		StringBuffer sValues = new StringBuffer("(");
		StringBuffer sCols = new StringBuffer("(");
		for (int i = 0; i < tabvar.length; i++) {
			if (!tabvar[i].getNom().equals(PK_ID) && !tabvar[i].getNom().equals("Geometry")) {
				sCols.append((i == 0 ? "" : ",") + tabvar[i].getNom());
				sValues.append((i == 0 ? "" : ",")
						+ (value[i] == null ? "NULL" : "'" + echapper(value[i]) + "'"));
			}
		}
		sCols.append(")");
		sValues.append(")");

		String sql = "INSERT INTO " + nomTable + "  " + sCols.toString()
				+ " values " + sValues.toString();

		try {
			// Unlike reads, write failures reach the caller as a RuntimeException.
			db.exec(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public void modifieEnreg(Enregistrement enrg) {
		// The record's number is used as its PK_UID, and its values are matched to tabvar by
		// position.
		this.modifieEnreg(enrg.getNum(), enrg.getValeurs());
	}

	public void modifieEnreg(int num, String[] value) {
		StringBuffer sValues = new StringBuffer();
		// Every variable is written, so value needs at least tabvar.length entries. Each non-null
		// value is quoted as text, and a null one is written as NULL.
		for (int i = 0; i < this.tabvar.length; i++) {
			sValues.append((i == 0 ? "" : " , ") + tabvar[i].getNom() + "="
					+ (value[i] == null ? "NULL" : "'" + echapper(value[i]) + "'"));
		}

		String sql = "UPDATE " + nomTable + " SET  " + sValues.toString()
				+ " WHERE " + PK_ID + " = " + num;
		try {
			db.exec(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public void supprimeEnreg(int num) {
		String sql = "DELETE FROM " + nomTable + "  WHERE " + PK_ID + " = "
				+ num;
		Stmt state;
		try {
			// A single step runs the DELETE; errors are only printed, so the caller is not told of
			// a failure.
			state = db.prepare(sql);
			state.step();
			state.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void creerStructure(String separateur, String suffixe,
			String[] prefixe, String[] label, char[] lgval, int[] nbdec) {
	}

	public Vector getEntete() {
		// Arrays are sized by nbvar, which equals tabvar.length.
		String[] prefcol = new String[nbvar];
		String[] label = new String[nbvar];
		char[] type = new char[nbvar];
		int[] lgfld = new int[nbvar];
		for (int i = 0; i < nbvar; i++) {
			prefcol[i] = this.tabvar[i].getNom();
			label[i] = this.tabvar[i].getComm();
			type[i] = this.tabvar[i].getType();
			lgfld[i] = this.tabvar[i].getLongeur();
		}

		// Vector slots are fixed: 0 names, 1 comments, 2 types, 3 lengths; readers depend on this
		// index order.
		Vector entete = new Vector();
		entete.add(prefcol);
		entete.add(label);
		entete.add(type);
		entete.add(lgfld);

		return entete;
	}

	public Comparator getComparateur() {
		// COMPARATEUR is the shared default until setComparateur replaces it.
		return comparateur;
	}

	public void setComparateur(Comparator comparateur) {
		// Replaces the comparator on this instance only; the static default is unaffected.
		this.comparateur = comparateur;
	}

	public Colonne getColonne(int numcol) {
		return null;
	}

	public int getTailleEnreg() {
		return 0;
	}

	public int getTailleEntete() {
		return 0;
	}

	public void importerDonnees(Vector uneLigne) throws IOException,
			ExceptAtlas {

	}

	public void toFile(String openMode) throws IOException {

	}


}
