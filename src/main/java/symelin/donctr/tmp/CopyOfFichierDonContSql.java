/*
 * Presents one table of a SpatiaLite database, opened through jsqlite, both as an attribute data
 * file and as a container of line geometries. The constructor opens or creates the database file
 * and then reads the column list to build tabvar. That list leaves out the key column and the
 * Geometry column, and its order fixes the order of values in every record read or written.
 * Attribute methods build SQL and turn each result row into an Enregistrement through
 * cursorToEnregistrement. Spatial methods test a point against buffered geometries, prefiltered
 * through the idx_<table>_Geometry index table. Each database call catches and prints its own
 * errors, so a failed query leaves -1, null or an empty result rather than an exception.
 */
package symelin.donctr.tmp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import symelin.Colonne;
import symelin.Enregistrement;
import symelin.EntGeo;
import symelin.ExceptAtlas;
import symelin.IFichierCont;
import symelin.IFichierDon;
import symelin.Variable;

import commun.UnPoint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jsqlite.Database;

/**
 * Both interfaces are served by the single Database handle db, which every query method shares.
 */
public class CopyOfFichierDonContSql  implements IFichierDon, IFichierCont {

	
	/**
	 * Log tag used for the open failure in the constructor, for assertEquals and for the timing
	 * line of getEntitesInBBox.
	 */
	private final static String TAG = "MainActivityTest";
	
	/**
	 * Opened once by the constructor; if opening fails, the error is only logged and each later
	 * prepare or exec fails inside its own method's catch block.
	 */
	private Database db;
	
	/**
	 * SRID given to GeomFromText when a constructor without a projection argument is used.
	 */
	private final static int PROJECTION = 32630;
	/**
	 * Key column name used by the constructors that take no PK_ID.
	 */
	private final static String PK_ID_DEFAUT = "PK_UID"; 
	/**
	 * Key column: it is kept out of tabvar, read as the record number and used in every WHERE on a
	 * single row.
	 */
	private final String PK_ID; 
	private final String GEOMETRY = "Geometry"; // Nom attribut geometry
	
	/**
	 * Set to the same string as nom; the attribute methods query nomTable, while the spatial
	 * methods query nom and build the index table name from it.
	 */
	private final String nomTable;

	/**
	 * SRID written into every GeomFromText literal and used as the target of transform in
	 * getPolygon.
	 */
	protected int projection;
	protected float maxx;
	protected float maxy;
	protected float minx;
	protected float miny;
	protected EntGeo[] tabent;
	protected Variable[] tabvar;
	/**
	 * Starts as the shared String comparator and can be swapped through setComparateur.
	 */
	protected Comparator comparateur = COMPARATEUR;;
	/**
	 * Never assigned in this class, so it keeps its default of 0, which is the length given to
	 * tabent.
	 */
	protected int nbent;
	protected int nbseg;
	protected int longeur;
	protected char type;
	private int nbvar;
	protected InputStream is;

	/**
	 * Orders two Strings with String.compareTo; any other pair, including a null, fails the
	 * instanceof tests and throws ClassCastException.
	 */
	private final static Comparator COMPARATEUR = new Comparator() {

		public int compare(Object o1, Object o2) {
			if (o1 instanceof String && o2 instanceof String)
				return ((String) o1).compareTo((String) o2);
			else
				throw new ClassCastException();
		}
	};
	protected String nom;
	private boolean enPointille;
	private SQLiteDatabase database;

	
	
	/**
	 * Uses the default SRID and the default key column PK_UID.
	 */
	public CopyOfFichierDonContSql(Context context, final File f, final String fichier) {
		this(context, f, fichier, PROJECTION, PK_ID_DEFAUT);
	}
	
	/**
	 * Same as the three-argument constructor, but with a caller-chosen SRID and the default key
	 * column.
	 */
	public CopyOfFichierDonContSql(Context context, final File f, final String fichier, final int projection) {
		this(context, f, fichier, projection, PK_ID_DEFAUT);
	}
	
	/**
	 * The fields must be set before initialisationVariable runs, because its query uses nomTable
	 * and its filter uses PK_ID; if the database cannot be opened, tabvar ends up as an empty
	 * array.
	 */
	public CopyOfFichierDonContSql(Context context, final File f, final String fichier, final int projection, final String PK_ID) {
		this.nomTable = fichier;
		this.nom = fichier;
		// No entity is held in memory: the searches read the database.
		tabent = new EntGeo[nbent];
		this.projection = projection;
		this.PK_ID = PK_ID;
		
		try {
			db = new Database();
			// The two flags are combined by addition, which opens the file read-write and creates
			// it if absent.
			db.open(f.toString(), jsqlite.Constants.SQLITE_OPEN_READWRITE + jsqlite.Constants.SQLITE_OPEN_CREATE);
		} catch (final Exception e) {
			e.printStackTrace();
			Log.d(TAG, "", e);
		}
			
		initialisationVariable();
	}

	/**
	 * Despite its name, it only logs msg and valeur joined by an arrow and checks nothing.
	 */
	private void assertEquals(final String msg, final String valeur) {
		Log.d(TAG, msg + " -> " + valeur);
	}

	@Override
	public String getNomFichier() {
		return nomTable;
	}

	@Override
	public String getNom() {
		return nomTable ;
	}

	/**
	 * Counts the attribute columns only, since the key and Geometry columns were filtered out of
	 * tabvar.
	 */
	@Override
	public int getNbvar() {
		return tabvar.length;
	}

	@Override
	public void creerStructure(String nom, String ok, char c,
			int i) {
		
	}

	/**
	 * Reads column names from the first row of a SELECT; on an empty table step returns false and
	 * tabvar becomes empty, which initialisationVariable avoids by reading the schema instead.
	 */
	public void initialisationVariable2() {
		String query = "SELECT * FROM " + nomTable + " LIMIT 1";
		List<Variable> variables = new Vector<Variable>();
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			
			if (stmt.step()) {
				
				for (int i = 0; i < stmt.column_count(); i++) {
					String nom = stmt.column_name(i);
					if (!nom.equals(PK_ID) && !nom.equals(GEOMETRY))
						variables.add(new Variable(this, nom, nom, 'C', 255, 0, 0));
				}
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tabvar = variables.toArray(new Variable[variables.size()]);
	}
	
	public void initialisationVariable() {
		String query = "PRAGMA table_info( " + nomTable + " );";
		List<Variable> variables = new Vector<Variable>();
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			
			while (stmt.step()) {
				String nom = stmt.column_string(1);
					
				if (!nom.equals(PK_ID) && !nom.equals(GEOMETRY))
					variables.add(new Variable(this, nom, nom, 'C', 255, 0, 0));
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tabvar = variables.toArray(new Variable[variables.size()]);
	}
	
	@Override
	public int getNbval() {
		// The count is read as a double and truncated to int; nbenreg stays -1 if preparing or
		// stepping fails.
		String query = "SELECT COUNT(*) FROM " + nomTable ;
		int nbenreg = -1;
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			
			if (stmt.step()) {
				nbenreg = new Double(stmt.column_double(0)).intValue();
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return nbenreg;
	}

	@Override
	public Variable getVar(int i) {
		return tabvar[i];
	}

	/**
	 * Linear search that returns the index of the first variable with that exact name, or -1.
	 */
	@Override
	public int getNumVar(String nom) {
		for (int i = 0; i < tabvar.length; i++)
			if (tabvar[i].getNom().equals(nom))
				return i;
		return -1;
	}

	/**
	 * Same search, but returns the Variable itself or null when no name matches.
	 */
	@Override
	public Variable getVar(String nom) {
		for (Variable v : tabvar)
			if (v.getNom().equals(nom))
				return v;
		return null;
	}

	/**
	 * If a row fails partway through, the records collected before it are still returned.
	 */
	@Override
	public Enregistrement[] getAllEnreg() {
		
		String query = "SELECT * FROM " + nomTable ;
		List<Enregistrement> enregs = new ArrayList<Enregistrement>();
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			
			while (stmt.step()) {
				enregs.add(cursorToEnregistrement(stmt));
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return enregs.toArray(new Enregistrement[enregs.size()]);
		
	}

	private Enregistrement cursorToEnregistrement(final jsqlite.Stmt stmt) throws jsqlite.Exception {
		String[] valeurs = new String[tabvar.length];
		int num = -1;
		int j = 0;
		for (int i = 0; i < stmt.column_count(); i++) {
			String str = stmt.column_string(i);
			
			if (!stmt.column_name(i).equals(PK_ID) && !stmt.column_name(i).equals(GEOMETRY)) {
				valeurs[j] = str;
				j++;
			}
			
			if (stmt.column_name(i).equals(PK_ID)) {
				num = Integer.parseInt(str);
			}
		}
		return new Enregistrement(this, num, valeurs, false);
	}

	// Double les apostrophes d'une valeur placée entre quotes dans une requête
	private static String echapper(final String valeur) {
		// Example: l'eau becomes l''eau, so that SQLite reads the quote as part of the text.
		return valeur == null ? null : valeur.replace("'", "''");
	}

	// Renvoie la valeur entre quotes, ou NULL si elle est absente
	private static String litteral(final String valeur) {
		// Example: a'b gives 'a''b', and null gives the bare keyword NULL, so the column is stored
		// as SQL NULL rather than as text.
		return valeur == null ? "NULL" : "'" + echapper(valeur) + "'";
	}
	
	@Override
	public Enregistrement getEnreg(int num) {
		// The key is an int, so it is concatenated directly; the loop keeps the last matching row,
		// and null is returned when no row has that key.
		String query = "SELECT * FROM " + nomTable + " where " + PK_ID + " = " + num;
		Enregistrement enreg = null ;
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			
			while (stmt.step()) {
				enreg = cursorToEnregistrement(stmt);
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return enreg;
	}

	
	@Override
	public Enregistrement[] getEnreg(int[] nums) {
		List<Enregistrement> elements = new ArrayList<Enregistrement>();
		
		// Example: nums {3, 7, 9} gives WHERE PK_UID in (3, 7, 9). Rows come back in the
		// database's order, not in the order of nums, and keys with no row are simply absent.
		String query = "SELECT * FROM " + nomTable + " where " + PK_ID + " in (" ;
		
		String condition = "";
		for (int i : nums) {
			condition += (condition.equals("") ? "" : ", ") +  i;
		}
		query += condition + ")";
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			
			while (stmt.step()) {
				elements.add(cursorToEnregistrement(stmt));
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return elements.toArray(new Enregistrement[elements.size()]);
	}

	@Override
	public Enregistrement[] getEnreg(int[] vars, String[] valeurs) {
		List<Enregistrement> elements = new ArrayList<Enregistrement>();
		
		String query = "SELECT * FROM " + nomTable + " WHERE ";
		
		String condition = "";
		for (int i : vars) {
			condition += (condition.equals("") ? "" : " and ") + tabvar[i].getNom() + " = ?";
		}
		query += condition ;
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			for (int i = 0; i < vars.length; i++) {
				stmt.bind(i + 1, valeurs[i]);
			}
			
			while (stmt.step()) {
				elements.add(cursorToEnregistrement(stmt));
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return elements.toArray(new Enregistrement[elements.size()]);
	}
	
	@Override
	public Enregistrement[] getEnreg(int[] vars, String[] valeurs, boolean opt) {
		List<Enregistrement> elements = new ArrayList<Enregistrement>();
		
		String query = "SELECT * FROM " + nomTable + " WHERE ";
		
		String condition = "";
		
		String operateur = " and ";
		if (opt)
			operateur = " or ";
		
		for (int i = 0; i < vars.length; i++) {
			condition += (condition.equals("") ? "" : operateur) +
					tabvar[vars[i]].getNom() + " = '" + echapper(valeurs[i]) + "'";
		}
		query += condition ;
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			
			while (stmt.step()) {
				elements.add(cursorToEnregistrement(stmt));
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return elements.toArray(new Enregistrement[elements.size()]);
	}
	
	
	@Override
	public Enregistrement[] getEnreg(int var, String valeur) {
		return getEnreg(var, valeur, false);
	}
	
	@Override
	public Enregistrement[] getEnreg(int var, String valeur, boolean proche) {
		// With a single condition the joining operator makes no difference, and proche is not
		// passed on.
		return getEnreg(new int[]{var}, new String[]{valeur}, false);
	}

	@Override
	public Vector getEnregVector(int[] vars, String[] valeurs) {
		return getEnregVector(vars, valeurs, false);
	}

	/**
	 * Same bound-parameter query as getEnreg(int[], String[]), but proche selects or, and the
	 * records come back in a raw Vector.
	 */
	@Override
	public Vector getEnregVector(int[] vars, String[] valeurs, boolean proche) {
		Vector elements = new Vector();
		
		String query = "SELECT * FROM " + nomTable + " WHERE ";
		
		String condition = "";
		
		String operateur = " and ";
		if (proche)
			operateur = " or ";
		
		for (int i : vars) {
			condition += (condition.equals("") ? "" : operateur) + tabvar[i].getNom() + " = ?";
		}
		query += condition ;
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			for (int i = 0; i < vars.length; i++) {
				stmt.bind(i + 1, valeurs[i]);
			}
			
			while (stmt.step()) {
				elements.add(cursorToEnregistrement(stmt));
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return elements;
	}

	@Override
	public void ajouteEnreg(String[] valeurs) {
		// valeurs is indexed like tabvar, and the key is left for the database to assign. Because
		// tabvar never holds the key or Geometry, the name check always passes and i == 0 marks
		// the first item. Example: tabvar [nom, code] with values A and null gives INSERT INTO t
		// (nom,code) values ('A',NULL).
		StringBuffer attributs = new StringBuffer("(");
		StringBuffer val = new StringBuffer("(");
		
		for (int i=0; i < tabvar.length; i++) {
			if (!tabvar[i].getNom().equals(PK_ID)
					&& !tabvar[i].getNom().equals(GEOMETRY)) {
				attributs.append((i == 0 ? "" : ",") + tabvar[i].getNom())   ;
				val.append((i == 0 ? "" : ",") + litteral(valeurs[i]))   ;
			}
		}
		
		attributs.append(")")   ;
		val.append(")")   ;
		
		String query = "INSERT INTO " + nomTable + "  " + attributs + " values " + val;
		
		try {
			db.exec(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void modifieEnreg(Enregistrement enreg) {
		modifieEnreg(enreg.getNum(),enreg.getValeurs());
	}

	/**
	 * Every variable is overwritten, so valeurs needs at least tabvar.length entries. A shorter
	 * array throws ArrayIndexOutOfBoundsException before the try block. Example: num 5 gives SET
	 * nom='A' , code=NULL WHERE PK_UID = 5.
	 */
	@Override
	public void modifieEnreg(int num, String[] valeurs) {
		StringBuffer attributs = new StringBuffer();
		
		for (int i=0; i < tabvar.length; i++) {
			attributs.append((i == 0 ? "" : " , ") + tabvar[i].getNom() + "=" + litteral(valeurs[i]));
		}
		
		String query = "UPDATE " + nomTable + " SET  " + attributs + " WHERE " + PK_ID + " = " + num;
		
		try {
			db.exec(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void supprimeEnreg(int num) {
		String query = "DELETE FROM " + nomTable + "  WHERE " + PK_ID + " = " + num;
		
		try {
			db.exec(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The four arrays are sized by the number of variables in tabvar.
	 */
	@Override
	public Vector getEntete() {
		final int nbvar = tabvar.length;
		String[] nom = new String[nbvar];
		String[] comment = new String[nbvar];
		char[] typ = new char[nbvar];
		int[] longeur = new int[nbvar];
		for (int i = 0; i < nbvar; i++) {
			nom[i] = tabvar[i].getNom();
			comment[i] = tabvar[i].getComm();
			typ[i] = tabvar[i].getType();
			longeur[i] = tabvar[i].getLongeur();
		}
		// Entries are in a fixed order, the one positional callers expect: names, comments, types,
		// lengths.
		Vector v = new Vector();
		v.add(nom);
		v.add(comment);
		v.add(typ);
		v.add(longeur);
		return v;
	}



	@Override
	public void importerDonnees(Vector donnees) throws IOException,
			ExceptAtlas {
		
	}

	@Override
	public int getTailleEntete() {
		return 0;
	}

	@Override
	public Colonne getColonne(int numVar) {
		return null;
	}

	@Override
	public int getTailleEnreg() {
		return 0;
	}

	@Override
	public void toFile(String nouveau) throws IOException {
		
	}

	@Override
	public Comparator getComparateur() {
		return comparateur;
	}


	@Override
	public void setComparateur(final Comparator comparateur) {
		this.comparateur = comparateur;
	}
	
	
	/**
	 * Sets the srid of the geometry_columns row for the table named class2 to the current
	 * projection.
	 */
	private void initialisationUtm30N() {
		String query = "update geometry_columns set srid= " + projection + " where f_table_name = 'class2'";
		
		try {
			db.exec(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Calls SpatiaLite CreateSpatialIndex on the lowercase column geometry of the named table;
	 * that function builds the idx_ table that the addQueryIndex filters read.
	 */
	private void initialisationIndexSpatial(final String fichier) {
		String query = "SELECT CreateSpatialIndex('" + fichier + "', 'geometry');" ;
		
		try {
			db.exec(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public int getNbent() {
		return nbent;
	}

	@Override
	public int getNbseg() {
		return nbseg;
	}

	@Override
	public char getType() {
		return type;
	}

	@Override
	public EntGeo getEnt(int num) {
		return tabent[num];
	}

	@Override
	public float[] getX(int ent) {
		return getEnt(ent).getX();
	}

	@Override
	public float[] getY(int ent) {
		return getEnt(ent).getY();
	}

	@Override
	public float getMaxx() {
		return maxx;
	}

	@Override
	public float getMinx() {
		return minx;
	}

	@Override
	public float getMaxy() {
		return maxy;
	}

	@Override
	public float getMiny() {
		return miny;
	}

	/**
	 * Width of the extent; getAmpliH gives the height the same way from the y bounds.
	 */
	final public float getAmpliL() {
		return maxx - minx;
	}


	final public float getAmpliH() {
		return maxy - miny;
	}

	@Override
	public void creerStructure(String typen, String texte, String[] nom,
			String[] comment, char[] typ, int[] long2) {
		
	}

	@Override
	public double estDedans(int num, float x, float y, double dist) {
		// Example: x 1.5, y 2.0 with SRID s gives POINT(1.5 2.0) tagged s. Here the index
		// prefilter uses the unwidened bounding box, since no buffer is applied.
		String query = "SELECT * FROM " + nom + "  WHERE " + PK_ID + " = " + num
				+ " AND ST_Contains(" + GEOMETRY + ", GeomFromText('POINT(" + x + " " + y + ")',"+ projection +" )) " + 
				addQueryIndex(x , y) ;
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			
			while (stmt.step()) {
				stmt.column_string(0);
				stmt.column_string(1);
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int getNumEntXY(float x, float y, double dist) {
		// When several features match, pk keeps the last row stepped, and -1 means none matched.
		// dist widens each geometry by ST_Buffer, and the index prefilter widens each bounding box
		// by dist as well.
		String query = "SELECT " + PK_ID + ", * FROM " + nom + "  WHERE ST_CONTAINS(ST_BUFFER(" + GEOMETRY + "," + dist + "), GeomFromText('POINT(" + x + " " + y + ")',"+ projection +" )) " + 
				addQueryIndex(x , y, dist) ;
		
		int pk = -1;
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			
			while (stmt.step()) {
				pk = stmt.column_int(0);
				
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pk;
	}

	
	@Override
	public Object[] getNumEntXYAndDistance(float x, float y, double dist) {
		Object[] temp = getAllNumEntXYAndDistance(x, y, dist);
		if (((Vector<Integer>)temp[0]).isEmpty())
			return new Object[]{-1, null};
		return new Object[]{((Vector<Integer>)temp[0]).get(0), ((Vector<Double>)temp[1]).get(0)};
	}

	@Override
	public Object[] getAllNumEntXYAndDistance(float x, float y,
			double dist) {
		// The filter uses the buffered geometry, but the distance is measured to the unbuffered
		// one. Example: a line passing 3 units from the point with dist 5 matches, with distance
		// 3; a geometry containing the point gives 0.
		String query = "SELECT " + PK_ID + ", st_distance(" + GEOMETRY + ", GeomFromText('POINT(" + x + " " + y + ")',"+ projection +" ))" + 
				" " +
				" FROM " + nom + "  WHERE ST_CONTAINS(ST_BUFFER(" + GEOMETRY + "," + dist + "), GeomFromText('POINT(" + x + " " + y + ")',"+ projection +" )) " + 
				addQueryIndex(x , y, dist) ;
		
		// Both vectors grow together, so index i of one always matches index i of the other.
		Vector<Integer> pks = new Vector<Integer>();
		Vector<Double> dists = new Vector<Double>();
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			while (stmt.step()) {
				int pk = stmt.column_int(0);
				double distance = stmt.column_double(1);
				
				pks.add(pk);
				dists.add(distance);
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new Object[]{pks, dists};
	}
	
	/**
	 * Returns the keys at the smallest distance, in query order.
	 */
	@Override
	public int[] getAllNumEntXYPlusProche(float x, float y, double dist) {
		
		Object[] temp = getAllNumEntXYAndDistance(x, y, dist);
		
		Vector<Integer> proches = new Vector<Integer>();
		double distMin = Double.MAX_VALUE;
		// Example: distances 4, 2, 2, 5 for keys a, b, c, d. 4 starts the list [a]; 2 clears it to
		// [b]; the next 2 equals the minimum, giving [b, c]; 5 is skipped. No match gives an empty
		// array.
		for (int i = 0; i < ((Vector<Integer>)temp[0]).size(); i++) {
			double distance = ((Vector<Double>)temp[1]).get(i);
			if (distance < distMin) {
				proches.clear();
				distMin = distance;
			}
			if (distance == distMin)
				proches.add(((Vector<Integer>)temp[0]).get(i));
		}
		
		int[] pks = new int[proches.size()];
		for (int i = 0; i < pks.length; i++) {
			pks[i] = proches.get(i);
		}
		
		return pks;
	}

	@Override
	public int[] getAllNumEntXY(float x, float y, double dist) {
		// Same buffered containment search as getNumEntXY, but it keeps every matching key in
		// query order instead of only the last.
		String query = "SELECT " + PK_ID + " FROM " + nom + "  WHERE ST_CONTAINS(ST_BUFFER(" + GEOMETRY + "," + dist + "), GeomFromText('POINT(" + x + " " + y + ")',"+ projection +" )) " + 
				addQueryIndex(x , y, dist) ;
		
		Vector<Integer> pks = new Vector<Integer>();
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			while (stmt.step()) {
				int pk = stmt.column_int(0);
				pks.add(pk);
			}
			
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int[] pksArray = new int[pks.size()];
		for (int i = 0; i < pksArray.length; i++) {
			pksArray[i] = pks.get(i);
		}
		
		return pksArray;
	}
	
	@Override
	public int[] getAllNumEntXY(float[] x, float[] y, double dist) {
		return null;
	}

	@Override
	public Vector getAllNumEntXY(Vector x, Vector y, double dist) {
		// Each point of x and y is searched in turn, and each key is kept once.
		Vector v = new Vector();
		// x and y must be the same length and hold Numbers. Keys are kept in order of first
		// appearance. contains scans the whole vector each time, so the cost grows with the square
		// of the number of keys.
		for (int j = 0; j < x.size(); j++) {
			for (int i : getAllNumEntXY(((Number) x.get(j)).floatValue(), ((Number) y.get(j)).floatValue(), dist)) {
				if (!v.contains(i))
					v.add(i);
			}
		}
			return v;
	}


	/**
	 * Liste des numéros d'entités  cliquées
	 * @param point
	 * @param dist
	 * @return
	 */
	@Override
	public int[] getAllNumEntXY(UnPoint point, int dist) {
		// The int distance is widened to double for the float-coordinate search.
		return getAllNumEntXY(point.x, point.y, dist);
	}

	public void ajouteEntite(String type, int coucheXML, float[] x,
			float[] y) {
		
		// Builds WKT from paired coordinates, so y needs at least x.length entries. Example: x {0,
		// 10}, y {0, 5} gives LINESTRING(0.0 0.0,10.0 5.0).
		StringBuffer geometrie = new StringBuffer("GEOMFROMTEXT('LINESTRING("); 
		 for (int i = 0 ; i < x.length ; i++) 
			 geometrie.append((i == 0 ? "" : ",") + x[i] + " " + y[i]);
			 
		geometrie.append(")'," + projection + " )");
		 
		// The statement is prepared, stepped once to write the row, then closed.
		// INSERT OR REPLACE would replace any row with the same key coucheXML.
		String query = "INSERT OR REPLACE INTO " + nom + " (" + PK_ID + ", " + GEOMETRY + ") values (" 
				+ coucheXML +" , " + geometrie + ")";
		
		try {
			jsqlite.Stmt stmt = db.prepare(query);
			stmt.step();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	@Override
	public void modifieEntite(int num, float[] x, float[] y) {
		StringBuffer geometrie = new StringBuffer("GEOMFROMTEXT('LINESTRING("); 
		 for (int i = 0 ; i < x.length ; i++) 
			 geometrie.append((i == 0 ? "" : ",") + x[i] + " " + y[i]);
			 
		geometrie.append(")'," + projection + " )");
		
		// Only the geometry column of the row with that key changes; attribute values stay as they
		// were.
		String query = "UPDATE " + nom + " SET " + GEOMETRY + "=  " + geometrie + " WHERE " + PK_ID + " = " + num;
		
		try {
			// Prepared, then stepped once to apply the update.
			jsqlite.Stmt stmt = db.prepare(query);
			stmt.step();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void supprimeEntite(int num) {
		// Removes the whole row, attributes and geometry alike, which is the same effect as
		// supprimeEnreg.
		String query = "DELETE FROM " + nom + "  WHERE " + PK_ID + " = " + num;
		
		try {
			// Prepared, then stepped once to delete the row.
			jsqlite.Stmt stmt = db.prepare(query);
			stmt.step();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void enregistreFichier(final String chemin) {
		throw new Error("Not implemented") ;
	}

	@Override
	public EntGeo[] getTabEnt() {
		return tabent;
	}

	@Override
	public void setEntVisible(int num, boolean visible) {
		// Indices out of range are ignored; tabent stays empty (see the constructor).
		if (num >= tabent.length || num < 0)
			return;
		tabent[num].setEntVisible(visible);
	}
	
	@Override
	public boolean isEntVisible(int num) {
		if (num >= tabent.length || num < 0)
			return false;
		// Bounds are checked first; the index is passed on to EntGeo.isEntVisible as well.
		return tabent[num].isEntVisible(num);
	}
	
	/**
	 * Keeps the non-null entries of tabent whose getNum equals num, in array order, then copies
	 * them into an array of the exact size.
	 */
	@Override
	public EntGeo[] getEntitesNumeros( final int num) {
	
		Vector<EntGeo> entgeos = new Vector<EntGeo>();
		for (int i = 0; i < tabent.length; i++) {
			if (tabent[i] !=null && tabent[i].getNum() == num)
				entgeos.add(tabent[i]);
		}

		EntGeo[] entgeos2 = new EntGeo[entgeos.size()];
		for (int i = 0; i < entgeos2.length; i++) {
			entgeos2[i] = entgeos.get(i);
		}
		
		return entgeos2;
	}

	/**
	 * Same filter as getEntitesNumeros(int), applied to the caller's array; null slots are
	 * skipped.
	 */
	@Override
	public EntGeo[] getEntitesNumeros(final EntGeo[] entgeos, final int num) {
		
		Vector<EntGeo> entgeos2 = new Vector<EntGeo>();
		for (int i = 0; i < entgeos.length; i++) {
			if (entgeos[i] != null && entgeos[i].getNum() == num)
				entgeos2.add(entgeos[i]);
		}

		EntGeo[] result = new EntGeo[entgeos2.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = entgeos2.get(i);
		}
		
		return result;
	}

	/**
	 * Drops the references but keeps the array length.
	 */
	@Override
	public void liberationEntGeo() {
		for (int i = 0; i < tabent.length; i++) {
			tabent[i] = null;
		}
	}
	
	/**
	 * Null slots, such as those left by liberationEntGeo, are skipped.
	 */
	protected void reinitialisation() {
		for (int i = 0; i < tabent.length; i++) {
			if (tabent[i] != null)
				tabent[i].reinitialisation();
		}
	}
	
	/**
	 * Clears only the selection flag of each non-null entity.
	 */
	protected void reinitialisationSelection() {
		for (int i = 0; i < tabent.length; i++) {
			if (tabent[i] != null)
				tabent[i].setEntSelectionne(false);
		}
	}

	@Override
	public boolean isEntSelectionne(int num) {
		if (num >= tabent.length || num < 0)
			return false;
		return tabent[num].isEntSelectionne();
	}
	

	@Override
	public void setEntSelectionne(int num, boolean select) {
		
		if (num >= tabent.length || num < 0)
			return;
		tabent[num].setEntSelectionne(select);
	}
	
	@Override
	public void setCoucheSelectionnee(final boolean selectionnee) {
		// No null check here, unlike reinitialisation; tabent stays empty (see the constructor).
		for (int i = 0; i < tabent.length; i++) {
			
			tabent[i].setCoucheSelectionnee(selectionnee);
		}
	}

	/**
	 * Only stores the flag; no query in this class reads it.
	 */
	public void setEnPoitille(boolean enPointille) {
		this.enPointille = enPointille;
		
	}
	
	/**
	 * Keeps rows whose index box contains the point exactly. BuildMBR followed by MbrMinX and the
	 * like just hands back xmin, ymin, xmax and ymax. Example: box 100 to 200 in x and x 150
	 * passes the x tests.
	 */
	private String addQueryIndex(final double x, final double y) {
		return " AND rowid in (SELECT pkid FROM idx_" + nom + "_" + GEOMETRY + "  WHERE "
				+ "MbrMinX(BuildMBR(xmin, ymin,xmax, ymax)) <= X(GeomFromText('POINT(" + x + " " + y + ")',"+ projection + " )) AND " 
				+ " MbrMinY(BuildMBR(xmin, ymin,xmax, ymax)) <= Y(GeomFromText('POINT(" + x + " " + y + ")',"+ projection + " )) AND "
				+ " MbrMaxX(BuildMBR(xmin, ymin,xmax, ymax)) >= X(GeomFromText('POINT(" + x + " " + y + ")',"+ projection + " )) AND " 
				+ " MbrMaxY(BuildMBR(xmin, ymin,xmax, ymax)) >= Y(GeomFromText('POINT(" + x + " " + y + ")',"+ projection + " )))" ;
	}

	/**
	 * Each index box is widened by distance on every side. Example: xmin 100 with distance 5
	 * accepts x 97, since 95 <= 97. The exact ST_CONTAINS on the buffer in the outer query then
	 * decides.
	 */
	private String addQueryIndex(final double x, final double y, final double distance) {
		return " AND rowid in (SELECT pkid FROM idx_" + nom + "_" + GEOMETRY + "  WHERE xmin-" + distance
				+ " <= X(GeomFromText('POINT(" + x + " " + y + ")',"+ projection + " )) AND" 
				+ " ymin-" + distance + " <= Y(GeomFromText('POINT(" + x + " " + y + ")',"+ projection + " )) AND"
				+ " xmax+" + distance + " >= X(GeomFromText('POINT(" + x + " " + y + ")',"+ projection + " )) AND"
				+ " ymax+" + distance + " >= Y(GeomFromText('POINT(" + x + " " + y + ")',"+ projection + " )))" ;
	}

	private String getPolygon2(final double x, final double y, final double x2, final double y2) {
		// Closed ring whose first corner is repeated as the fifth point, built in the first
		// literal SRID and transformed to the second.
		return "transform(GeomFromText('POLYGON((" + x + " " + y + "," + x + " " + y2 + "," + x2 + " "+ y2 + "," + x2 + " "+ y + "," + x + " "+ y + "))', 4326), 32630)" ;
	}

	private String getPolygon(final double x, final double y, final double x2, final double y2, int projection2) {
		// Builds the box from the two corners in projection2, then transforms it into the table's
		// projection so that it can be compared with the index bounds.
		return "transform(setsrid(BuildMBR(" + x + "," + y + "," + x2 + "," + y2 + ")," + projection2 + " ), " + projection + " )" ;
	}

	public List<List<double[]>> getEntiteBBox(final double x1, final double y1, final double x2, final double y2, int projection2) {

		// Geometries are simplified with tolerance 50 and transformed to projection2 before being
		// read as WKT text.
		String query = "select AsText(transform(simplify(" + GEOMETRY + ", 50)," + projection2 + " )) from " + nom + 
					" where  rowid in (SELECT pkid FROM idx_" + nom + "_" + GEOMETRY + "  ";
		
		// The comparisons are strict, so only features whose index box lies wholly inside the
		// query box are kept; features that merely overlap it are left out.
		String where = "WHERE  xmin > MbrMinX(" + getPolygon(x1, y1, x2, y2, projection2) + ")"
				+ " AND " 
				+ " ymin > MbrMinY(" + getPolygon(x1, y1, x2, y2, projection2) + ") AND "
				+ " xmax < MbrMaxX(" + getPolygon(x1, y1, x2, y2, projection2) + ")" 
				+ " AND " 
				+ " ymax < MbrMaxY(" + getPolygon(x1, y1, x2, y2, projection2) + "))" ;

		List<List<double[]>> liste = new Vector<List<double[]>>();
		long temps = GregorianCalendar.getInstance().getTimeInMillis();


		List<double[]> points = null;
		try {
			long temps2 = GregorianCalendar.getInstance().getTimeInMillis();
			jsqlite.Stmt stmt = db.prepare( query + where );
			temps = GregorianCalendar.getInstance().getTimeInMillis();
			while (stmt.step()) {

				temps = GregorianCalendar.getInstance().getTimeInMillis();
				final String line = stmt.column_string(0);

				// Example: LINESTRING(1 2, 3 4) is stripped to 1 2, 3 4, then split on comma-space
				// into 1 2 and 3 4. The parsing assumes that layout, and any piece that is not
				// exactly two tokens is dropped.
				final String[] split = line.replaceAll("LINESTRING\\(", "").replaceAll("\\)", "").split(", ");
				points = new Vector<double[]>();

				for (String pointss : split) {
					String[] l = pointss.split(" ");
					if (l.length == 2)
						points.add(new double[]{Double.parseDouble(l[0]), Double.parseDouble(l[1])});
				}
				liste.add(points);
				temps = GregorianCalendar.getInstance().getTimeInMillis();

				temps2 = GregorianCalendar.getInstance().getTimeInMillis();
			}

			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		temps = GregorianCalendar.getInstance().getTimeInMillis();
		

		return liste;
	}
	
	public Map<String, List<List<double[]>>> getEntitesInBBox(final double x1, final double y1,
			final double x2, final double y2, int projection2) {

		// Same selection as getEntiteBBox, but with tolerance 200 and an extra nature column,
		// which the table must have.
		String query = "select AsText(transform(simplify(" + GEOMETRY + ", 200)," + projection2 + " )), nature from " + nom + 
					" where  rowid in (SELECT pkid FROM idx_" + nom + "_" + GEOMETRY + "  ";
		
		String where = "WHERE  xmin > MbrMinX(" + getPolygon(x1, y1, x2, y2, projection2) + ")"
				+ " AND " 
				+ " ymin > MbrMinY(" + getPolygon(x1, y1, x2, y2, projection2) + ") AND "
				+ " xmax < MbrMaxX(" + getPolygon(x1, y1, x2, y2, projection2) + ")" 
				+ " AND " 
				+ " ymax < MbrMaxY(" + getPolygon(x1, y1, x2, y2, projection2) + "))" ;

		Map<String, List<List<double[]>>> map = new HashMap<String, List<List<double[]>>>();;
		long temps = GregorianCalendar.getInstance().getTimeInMillis();
		final long debut = temps;


		List<double[]> points = null;
		try {
			long temps2 = GregorianCalendar.getInstance().getTimeInMillis();
			jsqlite.Stmt stmt = db.prepare( query + where );
			temps = GregorianCalendar.getInstance().getTimeInMillis();
			while (stmt.step()) {

				temps = GregorianCalendar.getInstance().getTimeInMillis();
				final String line = stmt.column_string(0);
				final String nature = stmt.column_string(1);

				final String[] split = line.replaceAll("LINESTRING\\(", "").replaceAll("\\)", "").split(", ");
				points = new Vector<double[]>();

				for (String pointss : split) {
					String[] l = pointss.split(" ");
					if (l.length == 2)
						points.add(new double[]{Double.parseDouble(l[0]), Double.parseDouble(l[1])});
				}
				// The first time a nature value appears, its list is created and stored; later
				// rows with that value are added to the same list, and a NULL nature is kept under
				// the null key.
				List<List<double[]>> list = map.get(nature);
				if (map.get(nature) == null) {
					list = new Vector<List<double[]>>();
					map.put(nature, list);
				}				
				list.add(points);
				
				temps = GregorianCalendar.getInstance().getTimeInMillis();

				temps2 = GregorianCalendar.getInstance().getTimeInMillis();
			}

			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Elapsed time from before the query to the end of reading, logged in milliseconds.
		final long total = GregorianCalendar.getInstance().getTimeInMillis() - debut;
		Log.d(TAG, "tps SQL : " + (total) + "ms");
		

		return map;
	}
	
	
	/**
	 * Builds the same column and value lists as ajouteEnreg, then appends the Geometry column with
	 * a LINESTRING built from x and y. Example: nom A with x {0, 1}, y {0, 1} gives (nom,Geometry)
	 * values ('A',GEOMFROMTEXT('LINESTRING(0.0 0.0,1.0 1.0)',s)).
	 */
	public void ajouterEnregWithGeom(String[] valeurs, float[] x, float[] y) {
		StringBuffer attributs = new StringBuffer("(");
		StringBuffer val = new StringBuffer("(");
		
		for (int i=0; i < tabvar.length; i++) {
			if (!tabvar[i].getNom().equals(PK_ID)
					&& !tabvar[i].getNom().equals(GEOMETRY)) {
				attributs.append((i == 0 ? "" : ",") + tabvar[i].getNom())   ;
				val.append((i == 0 ? "" : ",") + litteral(valeurs[i]))   ;
			}
		}
		
		StringBuffer geometrie = new StringBuffer("GEOMFROMTEXT('LINESTRING("); 
		 for (int i = 0 ; i < x.length ; i++) 
			 geometrie.append((i == 0 ? "" : ",") + x[i] + " " + y[i]);
			 
		geometrie.append(")'," + projection + ")");
		
		attributs.append("," + GEOMETRY + ")")   ;
		val.append("," + geometrie + ")")   ;
		
		String query = "INSERT INTO " + nomTable + "  " + attributs + " values " + val;
		
		try {
			db.exec(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private boolean verificationSpatialite() {
		return true;
	}

}
