/*
 * Reads and edits one layer stored in an Android SQLite database: attribute rows of a table become
 * Enregistrement objects, and its geometry becomes coordinate arrays or EntGeoSQL objects. The
 * constructor opens the database, builds the attribute variables (tabvar) from the table's column
 * list and adds an index on the companion "<table>_localisation" table; later queries take their
 * column names and value order from tabvar. Geometry is read from "<table>_localisation", one row
 * per vertex keyed by id_<table>, id_geometry and indice, and from "<table>_bounds_localisation",
 * one rectangle per entity. Spatial searches first filter candidates by those rectangles, then
 * measure exact distances with GeometryUtils. Most SQL failures are logged and yield empty or
 * partial results instead of exceptions.
 */
package symelin.donctr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import symelin.Colonne;
import symelin.Enregistrement;
import symelin.EntGeo;
import symelin.ExceptAtlas;
import symelin.Variable;
import symelin.android.CartoInfo;
import symelin.entgeo.EntGeoSQL;
import symelin.localisation.GeometryUtils;
import symelin.localisation.MetierLocalisation;

import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

import commun.UnPoint;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.geometry.Geometry;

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

/**
 * Implements IFichierDonContSql on top of SQLiteDatabase. Attribute methods address columns by
 * their index in tabvar. Geometry methods address entities by the primary key value, which the
 * localisation tables store in their id_<table> column.
 */
public class FichierDonContSqlite implements IFichierDonContSql {
    /**
     * Projection code used by the constructors that take none; stored in the projection field.
     */
    private static final int PROJECTION = 32630; // EPSG:32630 (WGS84 UTM 30N)
    /**
	 * <p>
	 * Permet d'effectuer la comparaison entre 2 chaines (sensible à la casse).
	 * </p>
	 */

	private static Comparator COMPARATEUR = new Comparator() {
		// Accepts only two Strings and throws ClassCastException otherwise. It compares code
		// units, so "Z" sorts before "a" because uppercase letters have lower code points.
		public int compare(Object o1, Object o2) {
			if (!(o1 instanceof String) || !(o2 instanceof String))
				throw new ClassCastException();
			return ((String) o1).compareTo((String) o2);
		}
	};
	
    /**
     * Key column name used by the constructors that take no pk_field argument.
     */
    private static String PK_ID_DEFAUT = "PK_UID";
    private static final String LOGCAT_TAG = "FichierDonContSqlite";
    private static final String GEOMETRY = "geometry";
   
    protected InputStream is;
    /**
     * Per-entity display state. The constructor sizes it from nbent while nbent is still 0, so it
     * starts empty, and the visibility and selection methods below index into it.
     */
    protected EntGeo[] tabent;
    /**
     * Attribute columns in table order, without the key column, any column named geometry and any
     * ignored column. Every numvar, nCol or indexColonne argument in this class is an index into
     * this array.
     */
    protected Variable[] tabvar;
    protected Comparator comparateur = COMPARATEUR;
    protected int longeur;
    protected int nbseg;
    protected int nbent;
    /**
     * Geometry kind. 's' makes the proximity searches measure polygon distance; any other value
     * measures distance to a point or polyline. The constructor sets it to 'l'.
     */
    protected char type;
    protected String nom;
    private int nbvar;
    private String nomTable;
    protected float maxx;
    protected float minx;
    protected float maxy;
    protected float miny;
    private SQLiteDatabase db;

    /**
     * Key column name. Single-record queries filter on it, and cursorToEnregistrement turns its
     * value into the record number.
     */
    private String PK_ID;
    protected int projection;
    private boolean enPointille;
    
    /**
     * Column names left out of tabvar and out of record values. It may be null, which aIgnorer
     * treats as an empty list.
     */
    protected List<String> columnsIgnored;
    
    /**
     * Uses PROJECTION, PK_ID_DEFAUT and an empty ignore list. The same defaults are repeated for
     * whichever arguments the next two constructors omit.
     */
    public FichierDonContSqlite(Context context,File databaseFile, String tableName){
    	this(context, databaseFile, tableName, PROJECTION, PK_ID_DEFAUT, new Vector());
    }
    
    public FichierDonContSqlite(Context context, File databaseFile, String tableName, int projection){
    	this(context, databaseFile, tableName, projection, PK_ID_DEFAUT, new Vector());
    }
    
    public FichierDonContSqlite(Context context, File databaseFile, String tableName, int projection, String pk_field){
       	this(context, databaseFile, tableName, projection, pk_field, new Vector());
    }
    
    /**
     * Takes its Context from PrismUtils.getPrismContext() and otherwise behaves like the full
     * constructor.
     */
    public FichierDonContSqlite(File databaseFile, String tableName, int projection, String pk_field, List<String> columnsIgnored){
       	this(PrismUtils.getPrismContext(), databaseFile, tableName, projection, pk_field, columnsIgnored);
    }
    
    /**
     * The fields must be set before the last two calls, because initialisationVariable reads
     * nomTable, PK_ID and columnsIgnored, and both calls need db. If opening fails, db stays null;
     * both calls then catch the resulting exception, so tabvar ends up empty.
     */
    public FichierDonContSqlite(Context context,File databaseFile, String tableName, int projection, String pk_field, List<String> columnsIgnored) {
    	
        nomTable = tableName;
        nom = tableName;
        // Les entités sont lues en base à la demande : aucune n'est gardée en mémoire.
        tabent = new EntGeo[nbent];
        this.projection = projection;
        PK_ID = pk_field;
        this.columnsIgnored = columnsIgnored;

        
        // Def par defaut
        type = 'l';
        
        try {
            // With a database file, that file is opened read-write. Otherwise the default vector
            // map file comes from MetierLocalisation with the suffix "_v" plus the vector map
            // version; version 3, for example, gives "_v3".
            if(databaseFile!=null && !databaseFile.equals("")) {
            	db = SQLiteDatabase.openDatabase(
					databaseFile.toString(),
					null, SQLiteDatabase.OPEN_READWRITE);
        	    } else {
                    File dbFile = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE,"_v"+PrismUtils.getCartoVectorielleVersion());
                    db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,SQLiteDatabase.OPEN_READWRITE);
        	    }
        } catch (Exception e) {
            // A failed open is only logged, and the constructor continues with db still null.
            Log.e(LOGCAT_TAG, "", e);
        }
        // Must run before anything that reads tabvar, because no other constructor step fills it.
        initialisationVariable();
        verificationIndex();
    }

    /**
     * For a table named "routes", creates the index "i_routes_localisation" on column "id_routes"
     * of "routes_localisation", unless it already exists. Every per-entity vertex query filters on
     * that column. A failure, such as a missing localisation table, is logged at debug level only.
     */
    private void verificationIndex() {
    	String query = "CREATE INDEX IF NOT EXISTS \"i_" +nomTable+"_localisation\" ON \""+nomTable+"_localisation\" (\"id_"+nomTable+"\")";
        try {
        	db.execSQL(query);
        }
        catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
       
	}

	/**
	 * Builds <storage>/carto/prism_carto_<zone><version>.<type>. With zone "Z1", version "_v2" and
	 * type "db", the name is "prism_carto_Z1_v2.db". If that file does not exist and googleEarth
	 * is true, it returns the name without a version, "prism_carto_Z1.db", whether or not that
	 * file exists.
	 */
	public static File getDatabaseName(String type, String version, boolean googleEarth) {
    	String baseName = "prism_carto_"+ConfigurationControleurFactory.getInstance().getZoneRoutiere();
    	String fileName = baseName.concat(version).concat(".").concat(type);
    	String filePath = PrismUtils.getCheminStockageSystem() + File.separator + "carto" + File.separator;
    	File file = new File(filePath);
    	// Creates the carto directory, so the returned path always has an existing parent even
    	// when the database file itself is absent.
    	file.mkdirs();
    	File dbFile = new File(filePath, fileName); 
    	if(!dbFile.exists()&& googleEarth) {
    		dbFile = new File(filePath, "prism_carto_"+ConfigurationControleurFactory.getInstance().getZoneRoutiere().concat(".").concat(type));
    	}
    	return dbFile;
    }

    /**
     * Both this method and getNom return the table name, not a file path.
     */
    public String getNomFichier() {
        return nomTable;
    }

    public String getNom() {
        return nomTable;
    }

    /**
     * Counts only the columns kept in tabvar, so the key and geometry columns are not included.
     */
    public int getNbvar() {
        return tabvar.length;
    }

    public void initialisationVariable2() {

    	String query = "SELECT * FROM " + nomTable + " LIMIT 1";
    	String[] selectionArgs = {};

    	List liste = new Vector(); 

    	try {
    	    Cursor cursor = db.rawQuery(query, selectionArgs);
    	    if(cursor.moveToFirst()) {
    	        do {
    	            for(int i = 0; i < cursor.getColumnCount(); i++) {
    	                String column = cursor.getColumnName(i);
    	                if(!aIgnorer(columnsIgnored, column) 
    	                		&& !column.equals(PK_ID) 
    	                		&& !column.equals("Geometry"))
    	                	liste.add(new Variable(this, column ,column, 'C', 255, 0, 0));
    	            }
    	        } while (cursor.moveToNext());
    	    }
    	    cursor.close();
    	} catch(Exception e) {
    		Log.d(LOGCAT_TAG, "", e);
    	}

    	tabvar = (Variable[])liste.toArray(new Variable[liste.size()]);
    }

	/**
	 * Case-sensitive exact match against each ignored name; a null list ignores nothing.
	 */
	private boolean aIgnorer(List<String> columnIgnored, String nomColonnes) {
		if(columnIgnored!=null) {
			for(String nom : columnIgnored)
				if (nomColonnes.equals(nom)) {
					return true;
				}
		}
		return false;
    }

    public void initialisationVariable() {

        String query = "PRAGMA table_info( "+nomTable+" );";
        String[] selectionArgs = {};

        List liste = new Vector(); 

        try {
            Cursor cursor = db.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()) {
                do {
                	String colonne = cursor.getString(1);
                	if ((columnsIgnored==null) || !aIgnorer(columnsIgnored,colonne))
                	{
                		// The geometry test lowercases the name, so "Geometry" and "GEOMETRY" are
                		// both excluded.
                		if (!colonne.equals(PK_ID)
                			&& !colonne.toLowerCase().equals("geometry"))
                		{
        	                liste.add(new Variable(this, colonne ,colonne, 'C', 255, 0, 0));
                		}
                	}
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }

        // On failure the list is empty, so tabvar becomes a zero-length array rather than null,
        // and later loops over it simply do nothing.
        tabvar = (Variable[])liste.toArray(new Variable[liste.size()]);
    }

    /**
     * The count is read as a double and truncated to int. The result stays -1 when the query
     * fails, for example because the table does not exist.
     */
    public int getNbval() {
        String query = "SELECT COUNT(*) FROM " + nomTable;
        String[] selectionArgs = {};

        int ret = -1; 

        try {
            Cursor cursor = db.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()) {
                do {
                    ret = new Double(cursor.getDouble(0)).intValue();
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }

        return (ret);
    }

    /**
     * No bounds check, so an index outside tabvar throws ArrayIndexOutOfBoundsException.
     */
    public Variable getVar(int num) {
        return (tabvar[num]);
    }

    /**
     * Linear, case-sensitive search by name that returns the first match, or -1 when no column has
     * that name.
     */
    public int getNumVar(String nomvar) {
        for(int i = 0; i < tabvar.length; i++) {
            if(tabvar[i].getNom().equals(nomvar)) {
                return (i);
            }
        }
        return (-1);
    }

    public Variable getVar(String nomvar) {
        for(int i = 0; i < tabvar.length; i++) {
            if(tabvar[i].getNom().equals(nomvar)) {
                return (tabvar[i]);
            }
        }
        return (null);
    }

    /**
     * Reads every value of one column as a string, in the order SQLite returns the rows; SQL NULLs
     * stay null entries. Partial results are kept if the cursor fails part-way.
     */
    public Colonne getColonne(int numvar) {
        List retour = new ArrayList(); 
        String query = "SELECT " + tabvar[numvar].getNom() + " FROM " + nomTable;
        String[] selectionArgs = {};

        try {
            Cursor cursor = db.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()) {
                do {
                    retour.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }

        return new ColonneSQL(numvar, (String[])retour.toArray(new String[0]));
    }

    /**
     * SELECT * returns the key and geometry columns too; cursorToEnregistrement drops them when it
     * builds the value array.
     */
    public Enregistrement[] getAllEnreg() {
        List liste = new ArrayList(); 
        String query = "SELECT * FROM " + nomTable;
        String[] selectionArgs = {};

        try {
            Cursor cursor = db.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()) {
                do {
                        liste.add(cursorToEnregistrement(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }

        return (Enregistrement[])liste.toArray(new Enregistrement[liste.size()]);
    }

    /**
     * Copies the cursor's columns, left to right, into consecutive slots of a tabvar-sized array,
     * skipping ignored, key and geometry columns, so the cursor's remaining columns must come in
     * tabvar order. Values are trimmed and nulls stay null. The key column's value becomes the
     * record number, or -1 if the cursor lacks it.
     */
    private Enregistrement cursorToEnregistrement(Cursor c) throws jsqlite.Exception {
        String[] valeurs = new String[tabvar.length];
        int iD=-1, j = 0;
        for(int i = 0; i < c.getColumnCount(); i++) {
        	if((columnsIgnored==null) || 
        			!aIgnorer(columnsIgnored, c.getColumnName(i)))
        	{
        		if (!c.getColumnName(i).equals(PK_ID) && !c.getColumnName(i).toLowerCase().equals("geometry")) {
	            	
	        		String result = c.getString(i);
	        		
	            	// Only the fifth kept column, and only when it is named "longueur", is turned
	            	// into an integer string: " 12.7 " becomes 12 and is stored as "12".
	            	if(j==4 && c.getColumnName(i).equals("longueur")){
	                	valeurs[j++]=(new Double(result.trim()).intValue())+"";
	                	
	            	}
	            	else 
	            	{
	            		if (result!=null)
	            			result = result.trim();
	            		valeurs[j++]=result;
	            	}
        		}
        	} 
        	// This test sits outside the ignore filter, so the id is read even when the key column
        	// is also in the ignore list.
        	if(c.getColumnName(i).equals(PK_ID))
        		iD=Integer.parseInt(c.getString(i));
        }
        return new Enregistrement(this, iD, valeurs, false);
    }

    /**
     * Lists the key and then each tabvar column explicitly, so the cursor's columns match tabvar
     * order. For tabvar [nom, longueur], key PK_UID and numenr 7, the query is "SELECT PK_UID,
     * nom, longueur FROM t where PK_UID = 7". If several rows match, the last one wins; if none
     * match or an error occurs, the result is null.
     */
    public Enregistrement getEnreg(int numenr) {

        String vars=PK_ID;
        for(int i=0; i<tabvar.length; i++) {
            vars+=", "+tabvar[i].getNom();
        }
		String query = "SELECT "+vars+" FROM "+nomTable+" where "+PK_ID+" = "+numenr;
        String[] selectionArgs = {};
        Log.d(LOGCAT_TAG, query);
        Enregistrement enregistrement = null;
        
        try {
            Cursor cursor = db.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()) {
                do {
                	enregistrement = cursorToEnregistrement(cursor);
               } while (cursor.moveToNext());
            }
            
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        } 
        return enregistrement;
    }

    /**
     * Joins the requested keys with ", "; for {3, 5, 9} the filter becomes "PK_UID in (3, 5, 9)".
     * Rows come back in the order SQLite returns them, not in the array's order.
     */
    public Enregistrement[] getEnreg(int[] num) {
        List ret = new ArrayList(); 
        String where = "";
        for(int i = 0; i < num.length; i++) {
            where += (where.equals("")? "": ", ")+num[i];
        }
        String query = "SELECT * FROM "+nomTable+" where "+PK_ID+" in ("+where+")";
        String[] selectionArgs = {};
        try {
            Cursor cursor = db.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()) {
                do {
                	ret.add(cursorToEnregistrement(cursor));
               } while (cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        return (Enregistrement[])ret.toArray(new Enregistrement[0]);
    }
    
    /**
     * ANDs one equality per column, with each value quoted and any single quote doubled. For
     * tabvar [nom, x, code], numvar {0, 2} and values {"O'Neil", "A"}, the filter is "nom =
     * 'O''Neil' AND code = 'A'". numvar and valeur must have matching lengths.
     */
    public Enregistrement[] getEnreg(int[] numvar, String[] valeur) {
        List ret = new ArrayList(); // tableau de retour

        String where = "";
        for(int i = 0; i < numvar.length; i++) {
            where += (where.equals("")? "": " AND ")+tabvar[numvar[i]].getNom()+" = '"+(valeur[i] == null ? null : valeur[i].replaceAll("'", "''"))+"'";
        }
        String query = "SELECT * FROM "+nomTable+" WHERE " + where;
        String[] selectionArgs = {};
        try {
            Cursor cursor = db.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()) {
                do {
                	ret.add(cursorToEnregistrement(cursor));
               } while (cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }

        return (Enregistrement[])ret.toArray(new Enregistrement[0]);
    }

    /**
     * Same as the two-argument form, except that a true ouExclusif joins the conditions with OR
     * instead of AND.
     */
    public Enregistrement[] getEnreg(int[] numvar, String[] valeur, boolean ouExclusif) {
        List ret = new ArrayList(); 

        String ou = ouExclusif? " or ": " and ";
        
        String where = "";
        for(int i = 0; i < numvar.length; i++) {
            where += (where.equals("")? "": ou)+tabvar[numvar[i]].getNom()+" = '"+(valeur[i] == null ? null : valeur[i].replaceAll("'", "''"))+"'";
        }
        String query = "SELECT * FROM "+nomTable+" WHERE " + where;
        String[] selectionArgs = {};
        try {
            Cursor cursor = db.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()) {
                do {
                	ret.add(cursorToEnregistrement(cursor));
               } while (cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        return (Enregistrement[])ret.toArray(new Enregistrement[0]);
    }

    /**
     * Single-column lookup that joins with AND.
     */
    public Enregistrement[] getEnreg(int numvar, String valeur) {
        return (getEnreg(numvar, valeur, false));
    }
    
    public Enregistrement[] getEnreg(int numvar, String valeur, boolean ouExclusif) {
        return getEnreg(new int[]{numvar}, new String[]{valeur}, false);
    }

    /**
     * Returns a Vector and joins the conditions with AND.
     */
    public Vector getEnregVector(int[] numvar, String[] valeur) {
        return getEnregVector(numvar, valeur, false);
    }

    /**
     * Non-null values are bound through "?" placeholders and are added to args in the same order
     * as the placeholders appear. For numvar {1, 3} and values {"a", "b"}, the filter is "col1 = ?
     * and col3 = ?" with args ["a", "b"], so quotes in the values need no escaping.
     */
    public Vector getEnregVector(int[] numvar, String[] valeur, boolean ouExclusif) {
        Vector ret = new Vector(); // tableau de retour
        String ou = ouExclusif? " or ": " and ";
        
        String where = "";
        List<String> args = new ArrayList<String>();
        for(int j = 0; j < numvar.length; j++) {
            int i = numvar[j];
            if(valeur[j] == null) {
                where += (where.equals("")? "": ou)+tabvar[i].getNom()+" = NULL";
            } else {
                where += (where.equals("")? "": ou)+tabvar[i].getNom()+" = ?";
                args.add(valeur[j]);
            }
        }
        String query = "SELECT * FROM "+nomTable+" WHERE " + where;
        String[] selectionArgs = args.toArray(new String[args.size()]);
        
        try {
            Cursor cursor = db.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()) {
                do {
                	ret.add(cursorToEnregistrement(cursor));
               } while (cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }

        return ret;
    }
    
    /**
     * Inserts one row, with the values taken by tabvar position and the key left out of the column
     * list. For tabvar [nom, code] and contenu {"a'b", null}, the statement is "INSERT INTO t
     * (nom,code) values ('a''b',NULL)".
     */
    public void ajouteEnreg(String[] contenu) {
        	
            StringBuffer nomStr = new StringBuffer("(");
            StringBuffer valStr = new StringBuffer("(");
           
            for(int i = 0; i < tabvar.length; i++) {
            	if((!tabvar[i].getNom().equals(PK_ID)) && (!tabvar[i].getNom().equals("Geometry"))){
            		nomStr.append((i==0?"":",")+tabvar[i].getNom());
            		valStr.append((i==0?"":",")+(contenu[i] == null ? "NULL" : "'"+contenu[i].replaceAll("'", "''")+"'"));
            	}
            }
            valStr.append(")");
            nomStr.append(")");
            String requete = "INSERT INTO "+nomTable+"  "+nomStr+" values "+valStr;
            try {
                db.execSQL(requete);
            } catch(Exception e) {
                Log.d(LOGCAT_TAG, "", e);
            } 
        
    }

    /**
     * Uses the record's number as the key value and its values array in tabvar order.
     */
    public void modifieEnreg(Enregistrement e) {
        modifieEnreg(e.getNum(), e.getValeurs());
    }

    /**
     * Overwrites every tabvar column of the row whose key is num; a null value writes NULL.
     * contenu needs at least tabvar.length entries, because it is indexed before the try block.
     * For tabvar [nom, code] and contenu {"x", null}, the statement sets "nom='x' , code=NULL".
     */
    public void modifieEnreg(int num, String[] contenu) {
        
    	StringBuffer nomStr = new StringBuffer("");
    	 
        for(int i = 0; i < tabvar.length; i++) {
            
            // échappement des ' pour sqlite
            String toucan = contenu[i];
            if(toucan != null) {
                toucan = toucan.replaceAll("'", "''");
            }
            nomStr.append((i==0?"":" , ")+tabvar[i].getNom() + "="+(toucan == null ? "NULL" : "'"+toucan+"'"));
        }
        String requete = "UPDATE "+nomTable+" SET  "+nomStr+" WHERE "+PK_ID+" = "+num;
        Log.d(LOGCAT_TAG, "query:"+requete);
        try {
            db.execSQL(requete);
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }

    /**
     * Deletes only the attribute row; the rows with this id in the localisation and bounds tables
     * are left in place.
     */
    public void supprimeEnreg(int num) {
        
        String requete = "DELETE FROM "+nomTable+"  WHERE "+PK_ID+" = "+num;
        try {
            db.execSQL(requete);
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        } 
    }

    public void importerDonnees(Vector ligne) throws IOException, ExceptAtlas {
    }

    /**
     * Returns four parallel arrays, in the fixed order names, comments, types, lengths, each
     * indexed like tabvar. As a side effect it sets nbvar.
     */
    public Vector getEntete() {
        nbvar = tabvar.length;
        String[] nom = new String[nbvar];
        String[] comm = new String[nbvar];
        char[] type = new char[nbvar];
        int[] long2 = new int[nbvar];
        for(int i = 0; i < nbvar; i++) {
            nom[i] = tabvar[i].getNom();
            comm[i] = tabvar[i].getComm();
            type[i] = tabvar[i].getType();
            long2[i] = tabvar[i].getLongeur();
        }
        Vector ret = new Vector();
        ret.add(nom);
        ret.add(comm);
        ret.add(type);
        ret.add(long2);
        return (ret);
    }

    public Comparator getComparateur() {
        return (comparateur);
    }

    public void setComparateur(Comparator c) {
        comparateur = c;
    }

    /**
     * In this class's own code nbent is never assigned after its default, so this returns 0.
     */
    public int getNbent() {
        return (nbent);
    }

    public int getNbseg() {
        return (nbseg);
    }

    public char getType() {
        return (type);
    }

    /**
     * Does nothing; the table structure is whatever the database already holds.
     */
    public void creerStructure(String nom, String ns, char t, int l) {
    }

    public void creerStructure(String nom, String ns, String[] ncol, String[] comm, char[] type, int[] longcol) {
    }

    /**
     * Both size getters return 0 for this SQL-backed layer.
     */
    public int getTailleEnreg() {
        return (0);
    }

    public int getTailleEntete() {
        return (0);
    }

    /**
     * Returns the cached display entity; the array is sized once in the constructor.
     */
    public EntGeo getEnt(int numEnt) {
		return tabent[numEnt];
    }

    /**
     * Runs the full vertex query and keeps only the X array; getY runs the same query again, so
     * reading both costs two queries.
     */
    public float[] getX(int numEnt) {
        
    	List<float[]> lines = getEntSql(numEnt, false);
         
        return lines.get(0);
    }

    /**
     * Reads every vertex of entity numEnt, ordered by part and then by indice, and flattens all
     * parts into one X array and one Y array. Parts g1 (a, b) and g2 (c) give X = [a.x, b.x, c.x].
     * Coordinates are narrowed from double to float. Element 0 of the returned list holds X and
     * element 1 holds Y.
     */
    private List<float[]> getEntSql(int numEnt, boolean chainage) {
    	GregorianCalendar.getInstance().getTimeInMillis();
        String query = "SELECT x,y,id_geometry FROM " + nomTable+"_localisation "+ " WHERE id_"+nomTable+" = ? order by id_geometry, indice" ;
        String[] selectionArgs = {String.valueOf(numEnt)};
        List listX = new Vector();
        List listY = new Vector();
        
        try {
        	
        	Cursor cursor = db.rawQuery(query,selectionArgs);
        	if(cursor.moveToFirst()) {
                do {
                		int idGeometry=cursor.getInt(2);
                		// The inner loop reads one part and stops once the row's id_geometry
                		// changes or the cursor runs out; it leaves the cursor on the next part's
                		// first row, so the outer loop continues without calling moveToNext.
                		do  {
                			listX.add(new Float(cursor.getDouble(0)));
                			listY.add(new Float(cursor.getDouble(1)));
                		} while (cursor.moveToNext() && (cursor.getInt(2)==idGeometry));

                }while( !cursor.isAfterLast());
                
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        
        // Unboxes the Float lists into primitive arrays; both lists always have the same size
        // because they are filled in pairs.
        float[] ptsX = new float[listX.size()];
        float[] ptsY = new float[listY.size()];
        for (int i=0; i<listX.size(); i++)
        {
        	ptsX[i]=(Float) listX.get(i);
        	ptsY[i]=(Float) listY.get(i);
        }
        List coordinates = new Vector();
        coordinates.add(ptsX);
        coordinates.add(ptsY);
        return coordinates;
    }

    public float[] getY(int numEnt) {
    	List<float[]> lines = getEntSql(numEnt, false);

    	return lines.get(1);
    }
    
    public float getMaxx() {
        return (maxx);
    }

    public float getMinx() {
        return (minx);
    }

    public float getMaxy() {
        return (maxy);
    }

    public float getMiny() {
        return (miny);
    }

    /**
     * Width and height of the stored extent, computed from the same fields the bound getters
     * return.
     */
    public final float getAmpliL() {
        return (maxx-minx);
    }

    public final float getAmpliH() {
        return (maxy-miny);
    }

    /**
     * Logs and returns -1 whatever the input; getNumEntXY below does the same.
     */
    public double estDedans(int numEnt, float x, float y, double cm) {
        Log.d(LOGCAT_TAG, "NOT IMPLEMENTAIED");
        return -1;
    }

    public int getNumEntXY(float x, float y, double cm) {
        Log.d(LOGCAT_TAG, "NOT IMPLEMENTAIED");
        return -1;
    }
    
    /**
     * Takes the first hit in the order the query returned it, which need not be the nearest one.
     * With no hit it returns {-1, Float.MAX_VALUE as a double}; otherwise it returns {Integer id,
     * Double distance}.
     */
    public Object[] getNumEntXYAndDistance(float x, float y, double cm) {
        Object[] listNumEnt = getAllNumEntXYAndDistance(x,y,cm);
        if(((Vector)listNumEnt[0]).isEmpty())
            return new Object[]{-1, (double) Float.MAX_VALUE};
        return new Object[]{((Vector)listNumEnt[0]).get(0), ((Vector)listNumEnt[1]).get(0)};
    }
    
    /**
     * Delegates to the V1 search.
     */
    public Object[] getAllNumEntXYAndDistance(float x, float y, double cm)
    {
    	return getAllNumEntXYAndDistanceV1(x, y, cm);
    }

    /**
     * Two stages. First, the bounds table keeps entities whose rectangle, widened by cm on every
     * side, strictly contains the point; with x = 100, cm = 5, minx = 103 and maxx = 120, 98 < 100
     * < 125 passes. Then each candidate's vertices are read part by part, and each part whose
     * distance is within cm adds the id and its distance. An entity with several parts can
     * therefore appear several times. The result is {Vector of ids, Vector of distances}, with
     * both vectors aligned by index.
     */
    public Object[] getAllNumEntXYAndDistanceV1(float x, float y, double cm) {
        double debut = GregorianCalendar.getInstance().getTimeInMillis();
       
        String query = "SELECT id_" + nomTable + " FROM " + nomTable +"_bounds_localisation WHERE " +
        				"(minx-"+cm+") < "	+ x 
        				+ " and " + x + " < (maxx + "+cm+") " +
        						"and (miny-"+cm+") < "+y + " and " + y +" < (maxy+"+cm+")";
        String[] selectionArgs = {}; 
        
        Cursor cursor = db.rawQuery(query,selectionArgs);
        
        Vector listNumEnt = new Vector();
        Vector listDistance = new Vector();
	    try {
        	
        	if(cursor.moveToFirst()) {
        		
        		do {
        			
        			// Reuses the query and args variables from the outer loop; the outer cursor is
        			// already open, so reassigning them does not affect it.
        			query = "SELECT x,y,id_geometry FROM " + nomTable+"_localisation "+ " WHERE id_"+nomTable+" = ? order by id_geometry, indice" ;
        			selectionArgs = new String[] {String.valueOf(cursor.getInt(0))};
        			
        		    Cursor cursor1 = db.rawQuery(query,selectionArgs);
        		    
        		    if(cursor1.moveToFirst()) {
                		
                		do {
                		
                			int idGeometry=cursor1.getInt(2);
                			List points = new ArrayList();
                			
                			do{
                					double[] point = new double[2];
                					point[0] = cursor1.getDouble(0);
                					point[1] = cursor1.getDouble(1);
                					points.add(point);
                			} while (cursor1.moveToNext() && (cursor1.getInt(2)==idGeometry));
                			
                			if(type=='s')
                			{
                				// The sign of pointToPolygonDist decides the value: a zero or
                				// negative result is negated, so -3.5 becomes 3.5, and a positive
                				// one becomes 0 and always passes the cm test.
                				double distance = GeometryUtils.pointToPolygonDist(x, y, points);
                				
                				// une distance positive est ramenée à 0
                				double distanceSurface = 0;
                				if (!(distance>0))
                					distanceSurface=-1*distance;
                				if (distanceSurface<=cm)
                				{
                        			listNumEnt.add(cursor.getInt(0));
                        			listDistance.add(distanceSurface);
                				}
                			}
                			else
                			{
            					double distance;
                				// A one-vertex part is measured as a point, because a line
                				// distance needs at least two vertices.
                				if (points.size()==1)
                				{
                					double[] currentPoint = (double[]) points.get(0);
                					distance = GeometryUtils.distance(x, y, new Double(currentPoint[0]).floatValue(), new Double(currentPoint[1]).floatValue());
                				}
                				else
                					distance = GeometryUtils.pointToLineDist(x, y, points);
                				if (distance<=cm)
                				{
                        			listNumEnt.add(cursor.getInt(0));
                        			listDistance.add(distance);
                				}
                	
                			}
                	
                		} while( !cursor1.isAfterLast());
        		    
        		    }
        		    cursor1.close();
        		    
        		} while (cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        
        Object[] objects = new Object[] {listNumEnt, listDistance};
        Log.d(LOGCAT_TAG, "getAllNumEntXYAndDistance total time: " + (GregorianCalendar.getInstance().getTimeInMillis()-debut) 
				+"ms");
        return objects;
    }
    
    /**
     * Fetches every vertex of a candidate in one row, as ';'-joined strings, by grouping on the
     * entity id. All parts of an entity are therefore merged into a single point list before the
     * distance is measured.
     */
    public Object[] getAllNumEntXYAndDistanceV2(float x, float y, double cm) {
        
        double debut = GregorianCalendar.getInstance().getTimeInMillis();
        
        Vector listNumEnt = new Vector();
        Vector listDistance = new Vector();
        
                
        String query = "SELECT group_concat(x, ';'),group_concat(y, ';'), id_geometry, id_" + nomTable + 
		" FROM " + nomTable +"_localisation b, " + nomTable +" a WHERE  " +
						"a." +PK_ID+ "= b.id_"+nomTable + 
						"AND (minx-"+cm+") < "	+ x 
						+ " and " + x + " < (maxx + "+cm+") " +
								"and (miny-"+cm+") < "+y + " and " + y +" < (maxy+"+cm+")" +
										" GROUP BY id_"+nomTable+" " + 
												" ORDER BY b.id_"+nomTable+",id_geometry, indice";
        
        
        String[] selectionArgs = {}; 
        
        try {
        	Cursor cursor = db.rawQuery(query,selectionArgs);
        	if(cursor.moveToFirst()) {
        		
        		do {
        			
        			cursor.getInt(2);
        			int idEnt = cursor.getInt(3);
        			
        			String pointsX = cursor.getString(0);
        			String pointsY = cursor.getString(1);
        			// "10.5;11.0" splits into ["10.5", "11.0"]; the X and Y strings must split
        			// into the same number of items.
        			String[] stringXTab = pointsX.split(";");
        			String[] stringYTab = pointsY.split(";");
        			double[] pointsXTab = new double[stringXTab.length];
        			double[] pointsYTab = new double[stringYTab.length];
        			
        			List points = new ArrayList();
        			
        			for(int i=0;i<pointsXTab.length;i++){
        				double[] point = new double[2];
    					point[0] = Double.valueOf(stringXTab[i]);
    					point[1] = Double.valueOf(stringYTab[i]);
    					points.add(point);
        			}
        						
                			
                			if(type=='s')
                			{
                				double distance = GeometryUtils.pointToPolygonDist(x, y, points);
                				
                				// une distance positive est ramenée à 0
                				double distanceSurface = 0;
                				if (!(distance>0))
                					distanceSurface=-1*distance;
                				if (distanceSurface<=cm)
                				{
                        			listNumEnt.add(idEnt);
                        			listDistance.add(distanceSurface);
                				}
                			}
                			else
                			{
                					double distance;
                    				if (points.size()==1)
                    				{
                    					double[] currentPoint = (double[]) points.get(0);
                    					distance = GeometryUtils.distance(x, y, new Double(currentPoint[0]).floatValue(), new Double(currentPoint[1]).floatValue());
                    				}
                    				else
                    					distance = GeometryUtils.pointToLineDist(x, y, points);
                    				if (distance<=cm)
                    				{
                            			listNumEnt.add(idEnt);
                            			listDistance.add(distance);
                    				}
                	
                			}
                	
                		} while( cursor.moveToNext());
                            
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        
        Object[] objects = new Object[] {listNumEnt, listDistance};
        Log.d(LOGCAT_TAG, "getAllNumEntXYAndDistance total time: " + (GregorianCalendar.getInstance().getTimeInMillis()-debut) 
				+"ms");
        return objects;
    }

    /**
     * Keeps every id that ties for the smallest distance. The candidate distance starts at the
     * first distance, so index 0 is added through the equality branch. For distances [4.0, 2.0,
     * 2.0] and ids [7, 8, 9]: 7 is added, then 2.0 < 4.0 clears the list and adds 8, then 9 ties,
     * giving [8, 9]. An empty search gives an empty array.
     */
    public int[] getAllNumEntXYPlusProche(float x, float y, double cm) {
        
        Object[] listNumEnt = getAllNumEntXYAndDistance(x,y,cm); 
        int lim = ((Vector)listNumEnt[0]).size();
        Vector listResult = new Vector();
        double distanceCandidate = 0;
        if(lim>0)
        	distanceCandidate = (Double)((Vector)listNumEnt[1]).get(0);
        for(int i=0; i<lim; i++)
        {
        	if((Double)((Vector)listNumEnt[1]).get(i)<distanceCandidate)
        	{
        		listResult.removeAllElements();
        		listResult.add((Integer)((Vector)listNumEnt[0]).get(i));
        		distanceCandidate =(Double)((Vector)listNumEnt[1]).get(i); 
        	}
        	else if((Double)((Vector)listNumEnt[1]).get(i)==distanceCandidate)
        	{
        		listResult.add((Integer)((Vector)listNumEnt[0]).get(i));
        	}
        }
        int[] result = new int[listResult.size()];
        for(int i=0; i<result.length; i++)
        {
        	result[i]=(Integer) listResult.get(i);
        }
		return result;

    }

    /**
     * Point search that returns ids only, passing -1 as the extra argument.
     */
    public int[] getAllNumEntXY(float x, float y, double cm) {
        return getAllNumEntXY(x, y, cm, -1);
    }

    /**
     * Returns null without querying.
     */
    public int[] getAllNumEntXY(float[] x, float[] y, double cm) {
        
        return null;
    	
    }
    
    /**
     * Runs the single-point search for each (x[j], y[j]) pair and merges the ids without
     * duplicates, keeping first-seen order. x and y must be the same size and hold Numbers.
     */
    public Vector getAllNumEntXY(Vector x, Vector y, double cm) {
    	Vector retour = new Vector();
    	for(int j = 0; j < x.size(); j++)
    		for(int i:getAllNumEntXY(((Number) x.get(j)).floatValue(), ((Number) y.get(j)).floatValue(), cm))
    			if(!retour.contains(i))
    				retour.add(i);
        return retour;
    }

    public int[] getAllNumEntXY(UnPoint p, int i)
    {
        return getAllNumEntXY(p.x, p.y, i);
    }

    /**
     * Throws Error on every call; geometry cannot be added or changed through this class.
     */
    public void ajouteEntite(String nomTable,int num, float[] tabx, float[] taby) {
        throw new Error("Not implemented");
    }

    public void modifieEntite(int num, float[] tabx, float[] taby) {
        throw new Error("Not implemented");
    }

    /**
     * Uses nom, which the constructor sets to the table name, so this deletes the same attribute
     * row as supprimeEnreg; the geometry rows are left as they are.
     */
    public void supprimeEntite(int num) {
        String requete = "DELETE FROM "+nom+"  WHERE "+PK_ID+" = "+num;
        try {
            db.execSQL(requete);
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        } 
    }

    public void enregistreFichier(String nomf) {
        throw new Error("Not implemented");
    }

    public void toFile(String nomf) throws IOException {
    }

    public EntGeo[] getTabEnt() {
        return tabent;
    }

    /**
     * Ignores indices outside tabent, so with the empty array this does nothing.
     */
    public void setEntVisible(int numEnt, boolean valeur) {
        if(numEnt < tabent.length && numEnt >= 0) {
            tabent[numEnt].setEntVisible(valeur);
        }
    }

    public boolean isEntVisible(int numEnt) {
        if(numEnt < tabent.length && numEnt >= 0) {
            return (tabent[numEnt].isEntVisible(numEnt));
        }
        return (false);
    }

    /**
     * Collects the non-null cached entities whose getNum equals num, in array order.
     */
    public EntGeo[] getEntitesNumeros(int num) {
        Vector retVector = new Vector();
        for(int i = 0; i < tabent.length; i++) {
            EntGeo entite = tabent[i];
            if(entite != null) {
                if(entite.getNum() == num) {
                    retVector.add(tabent[i]);
                }
            }
        }

        EntGeo[] tabRetour = new EntGeo[retVector.size()];
        for(int i = 0; i < tabRetour.length; i++) {
            tabRetour[i] = (EntGeo)retVector.get(i);
        }

        return (tabRetour);
    }

    /**
     * Same filter, applied to a caller-supplied array instead of tabent.
     */
    public EntGeo[] getEntitesNumeros(EntGeo[] entites, int num) {
        Vector retVector = new Vector();
        for(int i = 0; i < entites.length; i++) {
            EntGeo entite = entites[i];
            if(entite == null)
                continue;
            if(entite.getNum() == num) {
                retVector.add(entites[i]);
            }
        }

        EntGeo[] tabRetour = new EntGeo[retVector.size()];
        for(int i = 0; i < tabRetour.length; i++) {
            tabRetour[i] = (EntGeo)retVector.get(i);
        }

        return (tabRetour);
    }

    /**
     * Clears the cache slots but keeps the array length, so later loops must skip null slots.
     */
    public void liberationEntGeo() {
        for(int i = 0; i < tabent.length; i++) {
            tabent[i] = null;
        }
    }

    /**
     * <p>
     * Reinitilisation de l'affichage et de la selection
     * </p>
     */
    protected void reinitialisation() {

        for(int i = 0; i < tabent.length; i++) {
            EntGeo geo = tabent[i];
            // Slots cleared by liberationEntGeo are null and are skipped.
            if(geo == null) {
                continue;
            }
            geo.reinitialisation();
        }

    }

    /**
     * Clears only the selection flag of each cached entity and leaves the other display state
     * untouched.
     */
    protected void reinitialisationSelection() {

        for(int i = 0; i < tabent.length; i++) {
            EntGeo geo = tabent[i];
            if(geo == null) {
                continue;
            }
            geo.setEntSelectionne(false);
        }

    }

    /**
     * An index outside tabent reads as not selected.
     */
    public boolean isEntSelectionne(int numEnt) {
        if(numEnt < tabent.length && numEnt >= 0) {
            return (tabent[numEnt].isEntSelectionne());
        }
        return (false);
    }

    public void setEntSelectionne(int numEnt, boolean valeur) {
        if(numEnt < tabent.length && numEnt >= 0) {
            tabent[numEnt].setEntSelectionne(valeur);
        }
    }

    /**
     * Sets the layer-selection flag on every cached entity.
     */
    public void setCoucheSelectionnee(boolean selectionnee) {
        for(int i = 0; i < tabent.length; i++)
            tabent[i].setCoucheSelectionnee(selectionnee);
    }

    public void setEnPoitille(boolean pointille){
    	enPointille = pointille;
    }
    
 private String addQueryIndex(double x, double y){
	      String queryAppend = 
	      " AND rowid in (SELECT pkid FROM idx_"+nom+ "_Geometry " +
	      " WHERE MbrMinX(BuildMBR(xmin, ymin,xmax, ymax)) <= X(GeomFromText('POINT("+x+" "+y+")',"+projection+" ))" +
	      " AND  MbrMinY(BuildMBR(xmin, ymin,xmax, ymax)) <= Y(GeomFromText('POINT("+x+" "+y+")',"+projection+" ))" +
	      " AND  MbrMaxX(BuildMBR(xmin, ymin,xmax, ymax)) >= X(GeomFromText('POINT("+x+" "+y+")',"+projection+" ))" +
	      " AND  MbrMaxY(BuildMBR(xmin, ymin,xmax, ymax)) >= Y(GeomFromText('POINT("+x+" "+y+")',"+projection+" )))";
    	
    	return queryAppend;
    }
    
    private String addQueryIndexSimple(double x, double y){
    	
    	String queryAppendSimple = " AND rowid in (SELECT pkid FROM idx_"+nom+"_Geometry  WHERE xmin <= " + x + " AND   ymin<= " + y + " AND  xmax >= " + x + " AND  ymax >= " + y + ")";
    	return queryAppendSimple;
    }

    private String addQueryIndexSimple(double x, double y, double distance){
    	
    	String queryAppendSimple = " AND rowid in (SELECT pkid FROM idx_" + nom +"_Geometry  WHERE xmin-" + distance + " <= " + x + " AND ymin-" + distance + " <= " + y + " AND xmax+" + distance + " >= " + x + " AND ymax+" + distance + " >= " + y + ")";
    	return queryAppendSimple;
    }
    
    private String addQueryIndexSimpleOnly(double x, double y, double distance){
    	
    	String queryAppendSimple = "  rowid in (SELECT pkid FROM idx_"+nom+"_Geometry  WHERE xmin-" + distance + " <= " + x + " AND ymin-" + distance + " <= " + y + " AND xmax+" + distance + " >= " + x + " AND ymax+" + distance + " >= " + y + ")";
    	return queryAppendSimple;
    }
    
private String addQueryIndexSimpleOnlyIdx(double x, double y, double distance){
    	
    	String queryAppendSimple = "  PK_UID in (SELECT pkid FROM "+nom+"_idx  WHERE xmin-" + distance + " <= " + x + " AND ymin-" + distance + " <= " + y + " AND xmax+" + distance + " >= " + x + " AND ymax+" + distance + " >= " + y + ")";
    	return queryAppendSimple;
    }

    public List<List<double[]>> getEntiteBBox(double minX, double minY, double maxX, double maxY, int projection)
    {
        throw new Error("Not implemented");
    }
    
    /**
     * Passes a null label, which is concatenated as the word null; SQLite reads it as a NULL
     * literal, so every label is null.
     */
    public List<EntGeoSQL> getEntitesInBBox(double minX, double minY, double maxX, double maxY, int projection) {
    	return getEntitesInBBox(minX, minY, maxX, maxY, projection, null);
    }
    
    /**
     * A box given in 4326 is first converted to UTM in the zone from PrismUtils. An entity is
     * returned when any corner of its bounding rectangle lies strictly inside the box: for the box
     * (0,0)-(10,10), bounds (5,5)-(20,20) match through the corner (5,5), while bounds
     * (-5,-5)-(20,20) have no corner inside and are not returned. Each result carries the id, the
     * (minx, miny) corner, converted back to latitude and longitude for 4326, and the label
     * column.
     */
    public List<EntGeoSQL> getEntitesInBBox(double minX, double minY, double maxX, double maxY, int projection, String label) {

    	// coordonnées WGS84 (4326) converties en UTM
        if(projection == 4326)
        {
        	UnPoint minPoint = new UnPoint(minX, minY);
        	UnPoint minPrismUtm = minPoint.toUTM(PrismUtils.getZoneUTM());
        	UnPoint maxPoint = new UnPoint(maxX, maxY);
        	UnPoint maxPrismUtm = maxPoint.toUTM(PrismUtils.getZoneUTM());
        	minX = minPrismUtm.x;
        	minY = minPrismUtm.y;
        	maxX = maxPrismUtm.x;
        	maxY = maxPrismUtm.y;
        }
    	
    	List<EntGeoSQL> resultats = new ArrayList<EntGeoSQL>(); 
    	 
    	 String query = "SELECT "+PK_ID+",minx,miny,"+label+" as libelle FROM " + nomTable +"_bounds_localisation b, "+ nomTable+" a WHERE  " +
	     											"a." +PK_ID+ "= b.id_"+nomTable;
		    
    	 // The four clauses test the corners (minx,miny), (maxx,maxy), (maxx,miny) and
    	 // (minx,maxy), in that order, with strict comparisons, so a corner exactly on the box
    	 // edge does not count.
    	 String condition = " AND  (("
				+ minX + " < minx AND minx <" + maxX + " AND  " + minY + " < miny AND miny < " + maxY
				+ ") OR ("
				+ minX + " < maxx AND maxx < " + maxX + " AND " + minY + " < maxy AND maxy < " + maxY
				+ ") OR ("
				+ minX + " < maxx AND maxx < " + maxX + " AND " + minY + " < miny AND miny < " + maxY
				+ ") OR ("
				+ minX + " < minx AND minx < " + maxX + " AND " + minY + "< maxy AND maxy < " + maxY
				+ "))";

    	 String[] selectionArgs = {}; 
        	try {
        		Cursor cursor = db.rawQuery(query+condition,selectionArgs);
        		Log.d(LOGCAT_TAG,query+condition);
            	if(cursor.moveToFirst()) {
                    do {
                    		String currentID = cursor.getString(0);
                    		
                    		double[] lastPoint =new double[2];
                    		lastPoint[0] = cursor.getDouble(1);
                    		lastPoint[1] = cursor.getDouble(2);
                    		String libelle = cursor.getString(3);
                    		if(projection == 4326 )
                            {
                    			UnPoint prismUtmLastPoint = new UnPoint(lastPoint[0], lastPoint[1]);
                            	UnPoint llPoint = prismUtmLastPoint.toLL(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
                            	lastPoint[0] = llPoint.x;
                            	lastPoint[1] = llPoint.y;
                            }
                    		// The key is read as text and parsed, so it must hold an integer.
                    		EntGeoSQL entGeoSql = new EntGeoSQL(Integer.parseInt(currentID), lastPoint[0], lastPoint[1]);
                    		entGeoSql.setLabel(libelle);
                            resultats.add(entGeoSql);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch(Exception e) {
                Log.d(LOGCAT_TAG, e.getMessage());
            } 
		
        GregorianCalendar.getInstance().getTimeInMillis();
		return resultats;
	}
    
    public Map<String, List<List<double[]>>> getEntitesInBBox(double minX, double minY, double maxX, double maxY, int projection, int direction) {
    	throw new Error("Not used normally");
    }


/**
 * Deletes every row of the attribute table; the localisation and bounds tables are left as they
 * are.
 */
public void razCouche() {
	String requete = "DELETE FROM "+nomTable;
    try {
        db.execSQL(requete);
    } catch(Exception e) {
        Log.e(LOGCAT_TAG, "", e);
    } 
}

/**
 * <p>
 * Calcule la distance d'une entité par rapport à l'intersection avec une polyligne
 * situé au point d'intersection en c'est points 2D X et Y <br>
 * la distance est calculée par rapport à la distance de la polyligne de l'objet <br>
 * appelé.
 * </p>
 * 
 * @param entNum Numéro de l'entité
 * @param x Point X d'intersection
 * @param y Point Y d'intersection
 * @return Distance par rapport début de la polyligne (objet appelé)
 */
public double distanceDeutTroncon(int entNum, float x, float y) {

    // Double.MIN_VALUE is the smallest positive double, not a negative sentinel; calculerDistance
    // returns it when it receives null input.
    double distance = Double.MIN_VALUE;

    // distance au debut de l'object avec la reference x,y
    GeoPoint gP = new GeoPoint(x, y);

    // les x et y de l'objet
    float[] xTroncon = getX(entNum);
    // Together with getX this runs the vertex query twice. Both arrays flatten all parts of the
    // entity into one polyline.
    float[] yTroncon = getY(entNum);

    // position du point dans l'objet courant
    gP = Geometry.initialiserPositionnement(xTroncon, yTroncon, gP);

    // calcule de la distance
    distance = calculerDistance(xTroncon, yTroncon, gP);

    return distance;
}

/**
 * Inclusive range check: 32630 gives true, 4326 gives false.
 */
public boolean estProjectionUTM(){
	return this.projection>=32600 && this.projection<=32660;
}

/**
 * Uses the same strict corner-in-box test as getEntitesInBBox. For each matching entity it returns
 * one list holding all the vertices of all its parts, flattened and ordered by part and then by
 * indice. For 4326 the box is converted to UTM, and each vertex is converted back to latitude and
 * longitude.
 */
@Override
public List<List<double[]>> getEntiteBBox(double minX, double minY, double maxX, double maxY, int projection, byte lastOrFirst) {
    if(projection == 4326)
    {
    	UnPoint minPrismUtm = new UnPoint(minX, minY).toUTM(PrismUtils.getZoneUTM());
    	UnPoint maxPrismUtm = new UnPoint(maxX, maxY).toUTM(PrismUtils.getZoneUTM());
    	minX = minPrismUtm.x;
    	minY = minPrismUtm.y;
    	maxX = maxPrismUtm.x;
    	maxY = maxPrismUtm.y;
    }

    List<List<double[]>> resultats = new ArrayList<List<double[]>>();
    String query = "SELECT id_" + nomTable + " FROM " + nomTable + "_bounds_localisation b WHERE ";
    String condition = "   (("
			+ minX + " < minx AND minx <" + maxX + " AND  " + minY + " < miny AND miny < " + maxY
			+ ") OR ("
			+ minX + " < maxx AND maxx < " + maxX + " AND " + minY + " < maxy AND maxy < " + maxY
			+ ") OR ("
			+ minX + " < maxx AND maxx < " + maxX + " AND " + minY + " < miny AND miny < " + maxY
			+ ") OR ("
			+ minX + " < minx AND minx < " + maxX + " AND " + minY + "< maxy AND maxy < " + maxY
			+ "))";
    String[] selectionArgs = {};
    try {
    	Cursor cursor = db.rawQuery(query+condition,selectionArgs);
    	Log.d(LOGCAT_TAG, query+condition);
    	if(cursor.moveToFirst()) {
            do {
            	String idEnt = cursor.getString(0);
            	String queryPoints = "SELECT x,y,id_geometry FROM " + nomTable+"_localisation "+ " WHERE id_"+nomTable+" = ? order by id_geometry, indice";
            	// The id read as a string is bound as the single parameter; it matches the integer
            	// id_<table> column through SQLite's type affinity.
            	Cursor cursor1 = db.rawQuery(queryPoints, new String[] {String.valueOf(idEnt)});
            	List<double[]> points = new ArrayList<double[]>();
            	if(cursor1.moveToFirst()) {
            		do {
            			int idGeometry = cursor1.getInt(2);
            			do {
            				double[] point = {cursor1.getDouble(0), cursor1.getDouble(1)};
            				if(projection == 4326)
            				{
            					UnPoint llPoint = new UnPoint(point[0], point[1]).toLL(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
            					point[0] = llPoint.x;
            					point[1] = llPoint.y;
            				}
            				points.add(point);
            			} while (cursor1.moveToNext() && (cursor1.getInt(2)==idGeometry));
            		} while( !cursor1.isAfterLast());
            	}
            	cursor1.close();
            	resultats.add(points);
            } while (cursor.moveToNext());
    	}
        cursor.close();
    } catch(Exception e) {
        Log.d(LOGCAT_TAG, e.getMessage());
    }
    GregorianCalendar.getInstance().getTimeInMillis();
    return resultats;
}

/**
 * Length along the polyline from its first vertex to gP. This is gP's distance to vertex tag_int
 * plus the lengths of all segments before it. For vertices (0,0), (3,4), (6,8), a point (4.5,6)
 * and tag_int 1, that is 2.5 + 5 = 7.5. Vertex tag_int + 1 is read, so tag_int must be at most
 * length - 2.
 */
private double calculerDistance(float[] xCurrentSeg, float[] yCurrentSeg, GeoPoint gP) {

    double distance;

    if(xCurrentSeg == null || yCurrentSeg == null || gP == null) {
        return (Double.MIN_VALUE);
    }

    GeoPoints geoPointsDistanceDeutDuSegment = new GeoPoints();
    GeoPoints geoPointsDistanceFindeSegment = new GeoPoints();

    // element de calcule de la distance du point au segment donnée
    // geoPointsDistanceDeutDuSegment
    geoPointsDistanceDeutDuSegment.ajouter(new GeoPoint(xCurrentSeg[gP.tag_int], yCurrentSeg[gP.tag_int]));
    distance = gP.distance(xCurrentSeg[gP.tag_int], yCurrentSeg[gP.tag_int]);

    // calcule du début au point sur le segment donné
    // du deuxième segment chainé par rapport au point
    for(int i = gP.tag_int; i > 0; i--) {
        // Walks back from tag_int to 1, adding the length of segment i-1 to i.
        geoPointsDistanceDeutDuSegment.ajouterAuDebut(new GeoPoint(xCurrentSeg[i - 1], yCurrentSeg[i - 1]));
        double localDistance = GeoPoint.distance(xCurrentSeg[i], yCurrentSeg[i], xCurrentSeg[i - 1],
                                                 yCurrentSeg[i - 1]);
        distance += localDistance;
    }

    // la distance est bornée par la longueur totale de la polyligne
    double longeur = GeometryUtils.calculerLongueur(xCurrentSeg, yCurrentSeg);
    // Only the integer part is compared with the total length: with a length of 10, a distance of
    // 11.2 gives 11 > 10 and is capped to 10, while 10.7 gives 10 and is left as is.
    if((int)distance > longeur) {
        distance = longeur;
    }

    // distance du point jusqu'à la fin du segment
    // (le résultat n'est pas utilisé)
    geoPointsDistanceFindeSegment.ajouter(new GeoPoint(xCurrentSeg[gP.tag_int + 1], yCurrentSeg[gP.tag_int + 1]));
    double localDistance = gP.distance(xCurrentSeg[gP.tag_int + 1], yCurrentSeg[gP.tag_int + 1]);

    // calcul du reste du segment
    // ajout des points du segment d'origine
    for(int i = gP.tag_int + 2; i < xCurrentSeg.length; i++) {
        geoPointsDistanceFindeSegment.ajouter(new GeoPoint(xCurrentSeg[i], yCurrentSeg[i]));
        localDistance = GeoPoint.distance(xCurrentSeg[i - 1], yCurrentSeg[i - 1], xCurrentSeg[i], yCurrentSeg[i]);
    }

    return distance;
}

/**
 * Setting 's' switches every proximity search to polygon distance.
 */
public void setGeometryType(char type) {
	this.type = type; 
	
}

/**
 * Returns the distinct values of one column of this table, sorted ascending, for rows whose
 * bounding rectangle has a corner of any rectangle from table requete strictly inside it; the
 * first four OR clauses make that test. The parameter first names the other table and is then
 * reused to hold the condition text.
 */
@Override
public List<String> rechercheParIntersection(String requete, int indexColonne) {
	String query = "SELECT distinct("+tabvar[indexColonne].getNom()+") FROM " + nomTable +" zc, "+ nomTable+"_bounds_localisation zcb, " +
			" "+requete+"_bounds_localisation c2b where zc. " +PK_ID+ "= zcb.id_"+nomTable+ " ";
	requete = "AND (( zcb.minx  < c2b.minx AND c2b.minx <  zcb.maxx   AND "+
								  "   zcb.miny  < c2b.miny AND c2b.miny <  zcb.maxy ) OR ("+
					    
					    		  "  zcb.minx   < c2b.maxx AND c2b.maxx <   zcb.maxx   AND "+
								  "  zcb.miny    < c2b.maxy AND c2b.maxy <   zcb.maxy  ) OR ("+
								  
								  "  zcb.minx   < c2b.maxx AND c2b.maxx <   zcb.maxx   AND "+
								  " zcb.miny    < c2b.miny AND c2b.miny <   zcb.maxy  ) OR ("+
								  
								  "  zcb.minx   < c2b.minx AND c2b.minx <   zcb.maxx   AND "+
								  "  zcb.miny  < c2b.maxy AND c2b.maxy <  zcb.maxy  ) OR ("+

							       "  zcb.minx   > c2b.minx AND c2b.minx >   zcb.maxx   AND "+
								   " zcb.miny  > c2b.miny AND c2b.miny >  zcb.maxy  ) OR ("+
								   
								   "  zcb.minx   > c2b.maxx AND c2b.maxx >   zcb.maxx   AND "+
								    " zcb.miny   > c2b.maxy AND c2b.maxy >   zcb.maxy  ) OR ("+
								    
								   "  zcb.minx   > c2b.maxx AND c2b.maxx >   zcb.maxx  AND "+
								   "  zcb.miny   > c2b.miny AND c2b.miny >  zcb.maxy  ) OR ("+
								   
					   			  "  zcb.minx   > c2b.minx AND c2b.minx >   zcb.maxx  AND "+
					   			  "  zcb.miny    > c2b.maxy AND c2b.maxy >   zcb.maxy  ))";
	String orderBy = " ORDER BY " + tabvar[indexColonne].getNom() + " ASC";
	query+= requete+orderBy;
	
	String[] selectionArgs = {}; 
	List<String> resultats = new ArrayList<String>(); 
	try {
		

    	Cursor cursor = db.rawQuery(query,selectionArgs);
    	Log.d(LOGCAT_TAG, query);
    	
    	if(cursor.moveToFirst()) {
            do {
            		
            		resultats.add(cursor.getString(0));
            		
                } while (cursor.moveToNext());
    	}
        cursor.close();
    } catch(Exception e) {
        Log.d(LOGCAT_TAG, e.getMessage());
    } 
	

GregorianCalendar.getInstance().getTimeInMillis();
return resultats;
}



/**
 * Like the two-argument form, but it also joins the other table's rows to their rectangles through
 * their PK_UID column, and inserts columnAndValueEqual verbatim as an extra condition. A caller
 * might pass "ts.type = 'A'", for example, using the ts alias.
 */
@Override
public List<String> rechercheParIntersection(String requete, int indexColonne, String columnAndValueEqual) {
	String query = "SELECT distinct("+tabvar[indexColonne].getNom()+") FROM " + nomTable +" zc, "+ nomTable+"_bounds_localisation zcb, " +
			" "+requete+" ts,"+requete+"_bounds_localisation c2b where zc. " +PK_ID+ "= zcb.id_"+nomTable+ " ";
	query+= " AND ts.PK_UID = c2b.id_"+requete ;
	query+=" AND " + columnAndValueEqual + " ";
	requete = "AND (( zcb.minx  < c2b.minx AND c2b.minx <  zcb.maxx   AND "+
								  "   zcb.miny  < c2b.miny AND c2b.miny <  zcb.maxy ) OR ("+
					    
					    		  "  zcb.minx   < c2b.maxx AND c2b.maxx <   zcb.maxx   AND "+
								  "  zcb.miny    < c2b.maxy AND c2b.maxy <   zcb.maxy  ) OR ("+
								  
								  "  zcb.minx   < c2b.maxx AND c2b.maxx <   zcb.maxx   AND "+
								  " zcb.miny    < c2b.miny AND c2b.miny <   zcb.maxy  ) OR ("+
								  
								  "  zcb.minx   < c2b.minx AND c2b.minx <   zcb.maxx   AND "+
								  "  zcb.miny  < c2b.maxy AND c2b.maxy <  zcb.maxy  ) OR ("+

							       "  zcb.minx   > c2b.minx AND c2b.minx >   zcb.maxx   AND "+
								   " zcb.miny  > c2b.miny AND c2b.miny >  zcb.maxy  ) OR ("+
								   
								   "  zcb.minx   > c2b.maxx AND c2b.maxx >   zcb.maxx   AND "+
								    " zcb.miny   > c2b.maxy AND c2b.maxy >   zcb.maxy  ) OR ("+
								    
								   "  zcb.minx   > c2b.maxx AND c2b.maxx >   zcb.maxx  AND "+
								   "  zcb.miny   > c2b.miny AND c2b.miny >  zcb.maxy  ) OR ("+
								   
					   			  "  zcb.minx   > c2b.minx AND c2b.minx >   zcb.maxx  AND "+
					   			  "  zcb.miny    > c2b.maxy AND c2b.maxy >   zcb.maxy  ))";
String orderBy = " ORDER BY " + tabvar[indexColonne].getNom() + " ASC";
query+= requete+orderBy;

String[] selectionArgs = {}; 
List<String> resultats = new ArrayList<String>(); 
	try {
		

	    Cursor cursor = db.rawQuery(query,selectionArgs);
	    Log.d(LOGCAT_TAG, query);
	    
	    if(cursor.moveToFirst()) {
	        do {
	            	
	            	resultats.add(cursor.getString(0));
	            	
	            } while (cursor.moveToNext());
	    }
	    cursor.close();
	} catch(Exception e) {
	    Log.d(LOGCAT_TAG, e.getMessage());
	} 

GregorianCalendar.getInstance().getTimeInMillis();
return resultats;
}

/**
 * Reads the vertices of every row whose column equals colonneData, ordered by entity, part and
 * indice; the value is quoted with any single quote doubled.
 */
public List<EntGeoSQL> getEntGeoSQLLONG(int indexColonne, String colonneData,
		int projection) {
	List<EntGeoSQL> resultats = new ArrayList<EntGeoSQL>(); 
	String query = "SELECT x,y,indice,id_geometry FROM " + nomTable+"_localisation b, " + nomTable+" a WHERE  a." +PK_ID+ "= b.id_"+nomTable + 
			" AND " + tabvar[indexColonne].getNom()+" = '"+colonneData.replaceAll("'", "''")+"'" + " ORDER BY b.id_"+nomTable+",id_geometry, indice";
    
    String[] selectionArgs = {}; 
    	try {
        	Cursor cursor = db.rawQuery(query,selectionArgs);
        	List listX = new ArrayList();
        	List listY = new ArrayList();
        	if(cursor.moveToFirst()) {
                do {
                		int idGeometry=cursor.getInt(2);
                		do  {
                			listX.add(new Float(cursor.getDouble(0)));
                			listY.add(new Float(cursor.getDouble(1)));
                		} while (cursor.moveToNext() && (cursor.getInt(2)==idGeometry));

                		int length = listX.size();
                		
                		double[] ptsX = new double[length];
                        double[] ptsY = new double[listX.size()];
                        for (int i=0; i<length; i++)
                        {
                        	// Any projection except 4326 keeps the stored coordinates; 4326
                        	// converts each vertex from UTM to latitude and longitude, using the
                        	// zone and hemisphere from PrismUtils.
                        	if(projection != 32630)
                            {
                            	if(projection == 4326)
                                {
                            		UnPoint prismPoint = new UnPoint(((Float) listX.get(i)).floatValue(), ((Float) listY.get(i)).floatValue());
                            		UnPoint llPoint = prismPoint.toLL(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
                            		ptsX[i] = llPoint.x;
                                	ptsY[i] = llPoint.y;
                                }
                            	else
                            	{
                            		ptsX[i]=(Float) listX.get(i);
                            		ptsY[i]=(Float) listY.get(i);
                            	}
                            }
                            else
                            {
                            	ptsX[i]=(Float) listX.get(i);
                            	ptsY[i]=(Float) listY.get(i);
                            }
                        }
                        
						resultats.add(new EntGeoSQL(idGeometry, ptsX, ptsY));

                }while( !cursor.isAfterLast());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        } 
	return resultats;
}

/**
 * Grouping by entity id gives one row per matching entity, with its x and y values joined by ';'.
 * Each row becomes one EntGeoSQL built from column 2, the id_geometry value, and the parsed
 * coordinates, converted to latitude and longitude when the projection is 4326.
 */
@Override
public List<EntGeoSQL> getEntGeoSQL(int indexColonne, String colonneData, int projection) {
	List<EntGeoSQL> resultats = new ArrayList<EntGeoSQL>(); 
	String query = "SELECT group_concat(x, ';'),group_concat(y, ';'), id_geometry, id_"+nomTable + 
			" FROM " + nomTable+"_localisation b, " + nomTable+" a WHERE  a." +PK_ID+ "= b.id_"+nomTable + 
			" AND " + tabvar[indexColonne].getNom()+" = '"+colonneData.replaceAll("'", "''")+
			"' GROUP BY id_"+nomTable+" " + 
					" ORDER BY b.id_"+nomTable+",id_geometry, indice";
    
    String[] selectionArgs = {}; 
   
    	try {
        	Cursor cursor = db.rawQuery(query,selectionArgs);
        	
        	if(cursor.moveToFirst()) {
                do {

                	int idGeometry = cursor.getInt(2);
                	
                	String pointsX = cursor.getString(0);
        			String pointsY = cursor.getString(1);
        			String[] stringXTab = pointsX.split(";");
        			String[] stringYTab = pointsY.split(";");
        			double[] pointsXTab = new double[stringXTab.length];
        			double[] pointsYTab = new double[stringYTab.length];
        			
                		for(int i=0;i<pointsXTab.length;i++){
                			
                			if(projection != 32630)
                            {
                            	if(projection == 4326)
                                {
                            		UnPoint prismPoint = new UnPoint(Double.valueOf(stringXTab[i]), Double.valueOf(stringYTab[i]));
                            		UnPoint llPoint = prismPoint.toLL(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
                            		pointsXTab[i] = llPoint.x;
                            		pointsYTab[i] = llPoint.y;
                                }
                            	else
                            	{
                            		pointsXTab[i] = Double.valueOf(stringXTab[i]);
                            		pointsYTab[i] = Double.valueOf(stringYTab[i]);
                            	}
                            }
                            else
                            {
    	            			pointsXTab[i] = Double.valueOf(stringXTab[i]);
    			                pointsYTab[i] = Double.valueOf(stringYTab[i]);
                            }
                		}

						resultats.add(new EntGeoSQL(idGeometry, pointsXTab, pointsYTab));

                }while( cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        } 
	return resultats;
}

@Override
public int[] getAllNumEntXYPlusProche(Float x, Float y, double cm, int indc) {
	throw new Error("Not impelemented");
}

/**
 * Coordinates are converted only when the caller asks for 4326 and the layer is 32630. Candidates
 * come from the strict corner-in-box test. Each entity's flattened vertices go into a map keyed by
 * the value of colonne in its first row; entities 1 and 2 with "A" and entity 3 with "B" give
 * {"A": [pts1, pts2], "B": [pts3]}.
 */
@Override
public Map<String, List<List<double[]>>> getEntitesGroupInBBox(double minX, double minY, double maxX, double maxY, int projection,
		double distance, String colonne) {
	if(projection == 4326 && this.projection == 32630)
	{
		UnPoint minPrismUtm = new UnPoint(minX, minY).toUTM(PrismUtils.getZoneUTM());
		UnPoint maxPrismUtm = new UnPoint(maxX, maxY).toUTM(PrismUtils.getZoneUTM());
		minX = minPrismUtm.x;
		minY = minPrismUtm.y;
		maxX = maxPrismUtm.x;
		maxY = maxPrismUtm.y;
	}
	String query = "SELECT id_" + nomTable + " FROM " + nomTable + "_bounds_localisation b WHERE ";
	String condition = "   (("
			+ minX + " < minx AND minx <" + maxX + " AND  " + minY + " < miny AND miny < " + maxY
			+ ") OR ("
			+ minX + " < maxx AND maxx < " + maxX + " AND " + minY + " < maxy AND maxy < " + maxY
			+ ") OR ("
			+ minX + " < maxx AND maxx < " + maxX + " AND " + minY + " < miny AND miny < " + maxY
			+ ") OR ("
			+ minX + " < minx AND minx < " + maxX + " AND " + minY + "< maxy AND maxy < " + maxY
			+ "))";
	String[] selectionArgs = {};
	Map<String, List<List<double[]>>> resultats = new HashMap<String, List<List<double[]>>>();
	try {
		Cursor cursor = db.rawQuery(query+condition,selectionArgs);
		Log.d(LOGCAT_TAG, query+condition);
		if(cursor.moveToFirst()) {
			do {
				String idEnt = cursor.getString(0);
				String queryPoints = "SELECT tl.x,tl.y,tl.id_geometry, t." + colonne + "  FROM " + nomTable + " t ," + nomTable
						+ "_localisation   tl WHERE tl.id_" + nomTable + " = ? and t." + PK_ID
						+ "= ?  order by id_geometry, indice, " + colonne;
				// The same id is bound twice, once for the vertex rows and once for the attribute
				// row, so the join pairs each vertex with that entity's own row.
				Cursor cursor1 = db.rawQuery(queryPoints, new String[] {String.valueOf(idEnt), String.valueOf(idEnt)});
				List<double[]> points = new ArrayList<double[]>();
				String groupe;
				if(cursor1.moveToFirst()) {
					groupe = cursor1.getString(3);
					do {
						int idGeometry = cursor1.getInt(2);
						do {
							double[] point = {cursor1.getDouble(0), cursor1.getDouble(1)};
							if(projection == 4326 && this.projection == 32630)
							{
								UnPoint llPoint = new UnPoint(point[0], point[1]).toLL(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
								point[0] = llPoint.x;
								point[1] = llPoint.y;
							}
							points.add(point);
						} while (cursor1.moveToNext() && (cursor1.getInt(2)==idGeometry));
					} while( !cursor1.isAfterLast());
				} else {
					// An entity with no vertices is filed under the null key with an empty point
					// list; HashMap accepts null keys.
					groupe = null;
				}
				cursor1.close();
				List<List<double[]>> liste = resultats.get(groupe);
				if(resultats.get(groupe) == null) {
					liste = new Vector<List<double[]>>();
					resultats.put(groupe, liste);
				}
				liste.add(points);
			} while (cursor.moveToNext());
		}
		cursor.close();
	} catch(Exception e) {
		Log.d(LOGCAT_TAG, e.getMessage());
	}
	GregorianCalendar.getInstance().getTimeInMillis();
	return resultats;
}

@Override
public List<List<double[]>> getEntiteBBox(double minX, double minY, double maxX, double maxY) {
	throw new Error("Not impelemented");
}

/**
 * Distinct values of the column, sorted by that column, instead of every row's value.
 */
@Override
public Colonne getColonne(int nCol, boolean distinct) {
    List retour = new ArrayList(); 
    String query = "SELECT DISTINCT (" + tabvar[nCol].getNom() + ") FROM " + nomTable + " ORDER BY " + tabvar[nCol].getNom();
    String[] selectionArgs = {};

    try {
        Cursor cursor = db.rawQuery(query, selectionArgs);
        if(cursor.moveToFirst()) {
            do {
                retour.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
    } catch(Exception e) {
        Log.d(LOGCAT_TAG, "", e);
    }

    return new ColonneSQL(nCol, (String[])retour.toArray(new String[0]));
}

/**
 * col counts all of the table's columns from SELECT *, including the key and geometry columns, so
 * it is not a tabvar index. Returns null when no row has this id or the query fails.
 */
public byte[] readPdf(int id, int col) {
	
	String query = "SELECT * FROM " + nomTable + " WHERE "+PK_ID+" = " + id;
    String[] selectionArgs = {};

    try {
        Cursor cursor = db.rawQuery(query, selectionArgs);
        if(cursor.moveToFirst()) {
            return cursor.getBlob(col);
        }
        cursor.close();
    } catch(Exception e) {
    	e.printStackTrace();
    }

    return null;
}

/**
 * Same two-stage bounds-then-distance filter as getAllNumEntXYAndDistanceV1, but it keeps only the
 * ids. An entity matched by several parts appears several times in the array.
 */
public int[] getAllNumEntXY(float x, float y, double cm, int si) {
    
    double debut = GregorianCalendar.getInstance().getTimeInMillis();
    String query = "SELECT id_" + nomTable + " FROM " + nomTable +"_bounds_localisation WHERE " +
    				"(minx-"+cm+") < "	+ x 
    				+ " and " + x + " < (maxx + "+cm+") " +
    						"and (miny-"+cm+") < "+y + " and " + y +" < (maxy+"+cm+")";
    String[] selectionArgs = {}; 
    
    Vector listNumEnt = new Vector();
    try {
		Cursor cursor = db.rawQuery(query,selectionArgs);
    	
    	if(cursor.moveToFirst()) {
    		
    		do {
    			
    			query = "SELECT x,y,id_geometry FROM " + nomTable+"_localisation "+ " WHERE id_"+nomTable+" = ? order by id_geometry, indice" ;
    			selectionArgs = new String[] {String.valueOf(cursor.getInt(0))};
    			
    		    Cursor cursor1 = db.rawQuery(query,selectionArgs);
    		    
    		    if(cursor1.moveToFirst()) {
            		
            		do {
            		
            			int idGeometry=cursor1.getInt(2);
            			List points = new ArrayList();
            			
            			do{
            					double[] point = new double[2];
            					point[0] = cursor1.getDouble(0);
            					point[1] = cursor1.getDouble(1);
            					points.add(point);
            			} while (cursor1.moveToNext() && (cursor1.getInt(2)==idGeometry));
            			
            			if(type=='s'){
            				double distance = GeometryUtils.pointToPolygonDist(x, y, points);
            				
            				// une distance positive est ramenée à 0
            				double distanceSurface = 0;
            				if (!(distance>0))
            					distanceSurface=-1*distance;
            				if (distanceSurface<=cm)
            				{
                    			listNumEnt.add(cursor.getInt(0));
            				}
            			}else{
        					double distance;
            				if (points.size()==1)
            				{
            					double[] currentPoint = (double[]) points.get(0);
            					distance = GeometryUtils.distance(x, y, new Double(currentPoint[0]).floatValue(), new Double(currentPoint[1]).floatValue());
            				}
            				else
            					distance = GeometryUtils.pointToLineDist(x, y, points);
            				if (distance<=cm)
            				{
                    			listNumEnt.add(cursor.getInt(0));
            				}
            	
            			}
            	
            		} while( !cursor1.isAfterLast());
    		    
    		    }
    		    cursor1.close();
    		    
    		} while (cursor.moveToNext());
                        
        }
        cursor.close();
    } catch(Exception e) {
        e.printStackTrace();
    }
    
    int[] result = new int[listNumEnt.size()];
    for(int i=0; i<listNumEnt.size();i++)
    {
    	result[i]=(Integer) listNumEnt.get(i);
    }
    
    Log.d(LOGCAT_TAG, "getAllNumEntXY total time: " + (GregorianCalendar.getInstance().getTimeInMillis()-debut) 
					+"ms");
    return result;
}

/**
 * LIKE matching means % and _ in enreg act as wildcards; "A%" matches every value starting with A.
 * Each matching row yields [[minx, miny], [maxx, maxy]].
 */
@Override
public List<List<double[]>> getEnregBBox(int indexColonne, String enreg) {
		String query = "SELECT minx,miny,maxx,maxy FROM " + nomTable +"_bounds_localisation b, " + nomTable + " a WHERE  a." +PK_ID+ "= b.id_"+nomTable + 
		" AND " + tabvar[indexColonne].getNom()+" LIKE '"+enreg.replaceAll("'", "''")+"'";
		List<List<double[]>> resultats = new ArrayList<List<double[]>>(); 
		String[] selectionArgs = {}; 
		try {
		Cursor cursor = db.rawQuery(query,selectionArgs);
		
		if(cursor.moveToFirst()) {
		    do {
		    	
	    		double[] point;
	    		
				point = new double[2];
	    		point[0]=cursor.getDouble(0);
	    		point[1]=cursor.getDouble(1);
	    		List<double[]> boundingBox = new ArrayList<double[]>();
	    		boundingBox.add(point);
				point = new double[2];
	    		point[0]=cursor.getDouble(2);
	    		point[1]=cursor.getDouble(3);
	    		boundingBox.add(point);
	    		resultats.add(boundingBox);
	        } while (cursor.moveToNext());
		}
		cursor.close();
		} catch(Exception e) {
		Log.d(LOGCAT_TAG, "", e);
		}
	return resultats;
	}

/**
 * Each rectangle is [[x0, y0], [x1, y1]] and gets its own query. DISTINCT applies within one query
 * only, so a value found in two rectangles appears twice. The first four clauses are the strict
 * corner-in-rectangle test.
 */
public List<String> getEnregColumnInBBox2(List<List<double[]>> bbox, int indexColonne, boolean isEntity4Point) {
	String query = "SELECT distinct("+tabvar[indexColonne].getNom()+") FROM " + nomTable +"_bounds_localisation b, " + nomTable+" a WHERE  a." +PK_ID+ "= b.id_"+nomTable;
	List<String> resultats = new ArrayList<String>(); 

	for(List<double[]> rectangle:bbox)
	{
		double x0 = rectangle.get(0)[0];
		double y0 = rectangle.get(0)[1];
		double x1 = rectangle.get(1)[0];
		double y1 = rectangle.get(1)[1];
		String condition = " AND (("
				+ x0 + " < minx AND minx <" + x1 + " AND  " + y0 + " < miny AND miny < " + y1
				+ ") OR (" + x0 + " < maxx AND maxx < " + x1 + " AND " + y0 + " < maxy AND maxy < " + y1
				+ ") OR (" + x0 + " < maxx AND maxx < " + x1 + " AND " + y0 + " < miny AND miny < " + y1
				+ ") OR (" + x0 + " < minx AND minx < " + x1 + " AND " + y0 + "< maxy AND maxy < " + y1
				+ ") OR (" + x0 + " > minx AND minx >" + x1 + " AND " + y0 + " > miny AND miny > " + y1
				+ ") OR (" + x0 + " > maxx AND maxx > " + x1 + " AND " + y0 + " > maxy AND maxy > " + y1
				+ ") OR (" + x0 + " > maxx AND maxx > " + x1 + " AND " + y0 + " > miny AND miny > " + y1
				+ ") OR (" + x0 + " > minx AND minx > " + x1 + " AND " + y0 + " > maxy AND maxy > " + y1
				+ ") OR (" + x0 + " > minx AND maxx > " + x0 + " AND maxx < " + x1 + " AND " + y0 + " > miny AND maxy > " + y1
				+ ") OR (" + x0 + " > minx AND maxx > " + x1 + " AND " + y0 + " > miny AND maxy > " + y1
				+ "))";
	try {
	    String[] selectionArgs = {}; 

    	Cursor cursor = db.rawQuery(query+condition,selectionArgs);
    	Log.d(LOGCAT_TAG, query+condition);
    	
    	if(cursor.moveToFirst()) {
            do {
            		
            		resultats.add(cursor.getString(0));
            		
                } while (cursor.moveToNext());
    	}
        cursor.close();
    } catch(Exception e) {
        Log.d(LOGCAT_TAG, "", e);
    }
	
	}

return resultats;
}

/**
 * Matches on vertices instead of bounding rectangles: a row counts when any of its vertices lies
 * strictly inside a rectangle. For [[0,0], [10,10]], a vertex at (5,5) matches and one at (10,5)
 * does not. Results are appended rectangle by rectangle.
 */
@Override
public List<String> getEnregColumnInBBox(List<List<double[]>> bbox, int indexColonne, boolean isEntity4Point) {
	String query = "SELECT distinct("+tabvar[indexColonne].getNom()+") FROM " + nomTable +"_localisation b, " + nomTable+" a WHERE  a." +PK_ID+ "= b.id_"+nomTable;
	List<String> resultats = new ArrayList<String>(); 

	for(List<double[]> rectangle:bbox)
	{
		String condition = " AND " + rectangle.get(0)[0] + " < x AND " + rectangle.get(1)[0]
				+ " > x AND " + rectangle.get(0)[1] + " < y AND " + rectangle.get(1)[1] + " > y ";
	try {
	    String[] selectionArgs = {}; 

    	Cursor cursor = db.rawQuery(query+condition,selectionArgs);
    	Log.d(LOGCAT_TAG, query+condition);
    	
    	if(cursor.moveToFirst()) {
            do {
            		
            		resultats.add(cursor.getString(0));
            		
                } while (cursor.moveToNext());
    	}
        cursor.close();
    } catch(Exception e) {
        Log.d(LOGCAT_TAG, "", e);
    }
	
	}

return resultats;
}
  
/**
 * The same two arrays are refilled for every matching row and a new list is built each time, so
 * the result holds the last matching row's rectangle, or is empty when no row matches. For 4326
 * both corners are converted to latitude and longitude.
 */
@Override
public List<double[]> getEnregBBox(int indexColonne, String enreg,int projection)
{
	String query = "SELECT minx,miny,maxx,maxy FROM " + nomTable +"_bounds_localisation b, " + nomTable + " a WHERE  a." +PK_ID+ "= b.id_"+nomTable + 
	" AND " + tabvar[indexColonne].getNom()+" LIKE '"+enreg.replaceAll("'", "''")+"'";
	List<double[]> boundingBox = new ArrayList<double[]>();
	String[] selectionArgs = {}; 
	try {
	Cursor cursor = db.rawQuery(query,selectionArgs);
	double[] minCoord = new double[2];
	double[] maxCoord = new double[2];
	if(cursor.moveToFirst()) {
	    do {
	    	minCoord[0]=cursor.getDouble(0);
	    	minCoord[1]=cursor.getDouble(1);
	    	maxCoord[0]=cursor.getDouble(2);
	    	maxCoord[1]=cursor.getDouble(3);
	    	boundingBox = new ArrayList<double[]>();
	    	
	        if(projection != 32630)
	        {
	        	if(projection == 4326)
	            {
	        		UnPoint prismPointMin = new UnPoint(minCoord[0], minCoord[1]);
	        		UnPoint llPointMin = prismPointMin.toLL(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
                	minCoord[0] = llPointMin.x;
                	minCoord[1] = llPointMin.y;

	        		UnPoint prismPointMax = new UnPoint(maxCoord[0], maxCoord[1]);
	        		UnPoint llPointMax = prismPointMax.toLL(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
                	maxCoord[0] = llPointMax.x;
                	maxCoord[1] = llPointMax.y;
	            }
	        }
	        
	    	boundingBox.add(minCoord);
	    	boundingBox.add(maxCoord);
	    	
	    } while (cursor.moveToNext());
	}
	cursor.close();
	} catch(Exception e) {
	Log.d(LOGCAT_TAG, "", e);
	}
	
	return boundingBox;
}

/**
 * Selects only the attribute columns (a.*), so cursorToEnregistrement sees the same layout as a
 * plain SELECT * on the table. A record is added once for each rectangle that matches it.
 */
@Override
public List<Enregistrement> getEnregInBBox(List<List<double[]>> bbox)
{
	String query = "SELECT a.* FROM " + nomTable +"_bounds_localisation b, " + nomTable + " a WHERE  a." +PK_ID+ "= b.id_"+nomTable;
	
	List<Enregistrement> resultats = new ArrayList<Enregistrement>(); 

	for(List<double[]> rectangle:bbox)
	{
		double x0 = rectangle.get(0)[0];
		double y0 = rectangle.get(0)[1];
		double x1 = rectangle.get(1)[0];
		double y1 = rectangle.get(1)[1];
		String condition = " AND (("
				+ x0 + " < minx AND minx <" + x1 + " AND  " + y0 + " < miny AND miny < " + y1
				+ ") OR (" + x0 + " < maxx AND maxx < " + x1 + " AND " + y0 + " < maxy AND maxy < " + y1
				+ ") OR (" + x0 + " < maxx AND maxx < " + x1 + " AND " + y0 + " < miny AND miny < " + y1
				+ ") OR (" + x0 + " < minx AND minx < " + x1 + " AND " + y0 + "< maxy AND maxy < " + y1
				+ ") OR (" + x0 + " > minx AND minx >" + x1 + " AND " + y0 + " > miny AND miny > " + y1
				+ ") OR (" + x0 + " > maxx AND maxx > " + x1 + " AND " + y0 + " > maxy AND maxy > " + y1
				+ ") OR (" + x0 + " > maxx AND maxx > " + x1 + " AND " + y0 + " > miny AND miny > " + y1
				+ ") OR (" + x0 + " > minx AND minx > " + x1 + " AND " + y0 + " > maxy AND maxy > " + y1
				+ "))";
    String[] selectionArgs = {}; 
	try {

    	Cursor cursor = db.rawQuery(query+condition,selectionArgs);
    	Log.d(LOGCAT_TAG, query+condition);
    	
    	if(cursor.moveToFirst()) {
            do {
            		resultats.add(cursorToEnregistrement(cursor));
                } while (cursor.moveToNext());
    	}
        cursor.close();
    } catch(Exception e) {
        Log.d(LOGCAT_TAG, "", e);
    }
	
	}

return resultats;
}

/**
 * Fonction retournant, pour chaque entité de l'emprise, un point de son rectangle englobant.
 */
public List<EntGeoSQL> getEntGeoSQLInBBoxSimple(List<List<double[]>> bbox, int indexColonne, int[] idColonne, 
			String[] values, int projection) {
	
	// Adds one quoted equality per filter column; idColonne and values must have the same length,
	// and no value may be null, because replaceAll is called on each one.
	String libelleWhere = "";
	for(int i=0;i<idColonne.length;i++){
		libelleWhere +=" AND "+tabvar[idColonne[i]].getNom()+" = '"+values[i].replaceAll("'", "''")+"'";
	}
	
	String query = "SELECT "+PK_ID+",minx,miny,maxx,maxy FROM " + nomTable+"_bounds_localisation b, "+nomTable+" a WHERE  " + 
	"a." +PK_ID+ "= b.id_"+nomTable;
	List<EntGeoSQL> resultats = new ArrayList<EntGeoSQL>(); 
	for(List<double[]> rectangle:bbox)
	{
		double x0 = rectangle.get(0)[0];
		double y0 = rectangle.get(0)[1];
		double x1 = rectangle.get(1)[0];
		double y1 = rectangle.get(1)[1];
		String libelleWhereRectangle = " AND (("
				+ x0 + " < minx AND minx <" + x1 + " AND  " + y0 + " < miny AND miny < " + y1
				+ ") OR (" + x0 + " < maxx AND maxx < " + x1 + " AND " + y0 + " < maxy AND maxy < " + y1
				+ ") OR (" + x0 + " < maxx AND maxx < " + x1 + " AND " + y0 + " < miny AND miny < " + y1
				+ ") OR (" + x0 + " < minx AND minx < " + x1 + " AND " + y0 + "< maxy AND maxy < " + y1
				+ ") OR (" + x0 + " > minx AND minx >" + x1 + " AND " + y0 + " > miny AND miny > " + y1
				+ ") OR (" + x0 + " > maxx AND maxx > " + x1 + " AND " + y0 + " > maxy AND maxy > " + y1
				+ ") OR (" + x0 + " > maxx AND maxx > " + x1 + " AND " + y0 + " > miny AND miny > " + y1
				+ ") OR (" + x0 + " > minx AND minx > " + x1 + " AND " + y0 + " > maxy AND maxy > " + y1
				+ "))";

		String[] selectionArgs = {}; 
    	try {
    		Cursor cursor = db.rawQuery(query+libelleWhereRectangle+libelleWhere,selectionArgs);
    		Log.d(LOGCAT_TAG,query+libelleWhereRectangle+libelleWhere);
    		
        	if(cursor.moveToFirst()) {
                do {
                		String currentID = cursor.getString(0);
                		double[] firstPoint = new double[2], lastPoint =new double[2];
                		firstPoint[0] = cursor.getDouble(1);
                		firstPoint[1] = cursor.getDouble(2);
                		lastPoint[0] = cursor.getDouble(3);
                		lastPoint[1] = cursor.getDouble(4);
                		
                		// For 4326 on a 32630 layer, the point becomes the rectangle's centre
                		// converted to latitude and longitude: bounds (100,200)-(300,400) give the
                		// centre (200,300). Otherwise it stays at the (minx, miny) corner.
                		if(projection == 4326 && this.projection == 32630)
                        {
                			// centre du rectangle englobant converti en WGS84
                			double ptsX = (firstPoint[0]+lastPoint[0])/2.0;
                			double ptsY = (firstPoint[1]+lastPoint[1])/2.0;
                			UnPoint llPoint = new UnPoint(ptsX, ptsY).toLL(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
                			firstPoint[0] = llPoint.x;
                			firstPoint[1] = llPoint.y;
                        }
                		EntGeoSQL entGeoSql = new EntGeoSQL(Integer.parseInt(currentID), firstPoint[0], firstPoint[1]);
                        resultats.add(entGeoSql);
                         
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch(Exception e) {
                Log.d(LOGCAT_TAG, e.getMessage());
            } 
    	}
        GregorianCalendar.getInstance().getTimeInMillis();
        
		return resultats;
	}

/**
 * Fonction retournant les geometries, utilisée pour des couches Segments.
 */
@Override
public List<EntGeoSQL> getEntGeoSQLInBBox(List<List<double[]>> bbox, int indexColonne, int[] idColonne, 
			String[] values, int projection) {
	// Builds the same equality filters as getEntGeoSQLInBBoxSimple, then joins vertices, attribute
	// rows and rectangles, and groups by entity id, so each matching entity yields one row with
	// ';'-joined coordinates. Each rectangle in bbox runs its own query, and the results are
	// appended in rectangle order.
	String libelleWhere = "";
	for(int i=0;i<idColonne.length;i++){
		libelleWhere +=" AND "+tabvar[idColonne[i]].getNom()+" = '"+values[i].replaceAll("'", "''")+"'";
	}
	
	String query = "SELECT group_concat(x, ';'),group_concat(y, ';'), b.id_geometry, b.id_"+nomTable + 
	" FROM " + nomTable+"_localisation b, " + nomTable+" a, " + nomTable+"_bounds_localisation bl WHERE  a." +PK_ID+ "= b.id_"+nomTable + 
	" AND a." +PK_ID+ "= bl.id_"+nomTable;
	List<EntGeoSQL> resultats = new ArrayList<EntGeoSQL>(); 
	for(List<double[]> rectangle:bbox)
	{
		double x0 = rectangle.get(0)[0];
		double y0 = rectangle.get(0)[1];
		double x1 = rectangle.get(1)[0];
		double y1 = rectangle.get(1)[1];
		String libelleWhereRectangle = " AND (("
				+ x0 + " < minx AND minx <" + x1 + " AND  " + y0 + " < miny AND miny < " + y1
				+ ") OR (" + x0 + " < maxx AND maxx < " + x1 + " AND " + y0 + " < maxy AND maxy < " + y1
				+ ") OR (" + x0 + " < maxx AND maxx < " + x1 + " AND " + y0 + " < miny AND miny < " + y1
				+ ") OR (" + x0 + " < minx AND minx < " + x1 + " AND " + y0 + "< maxy AND maxy < " + y1
				+ ") OR (" + x0 + " > minx AND minx >" + x1 + " AND " + y0 + " > miny AND miny > " + y1
				+ ") OR (" + x0 + " > maxx AND maxx > " + x1 + " AND " + y0 + " > maxy AND maxy > " + y1
				+ ") OR (" + x0 + " > maxx AND maxx > " + x1 + " AND " + y0 + " > miny AND miny > " + y1
				+ ") OR (" + x0 + " > minx AND minx > " + x1 + " AND " + y0 + " > maxy AND maxy > " + y1
				+ ") OR (" + x0 + " > minx AND maxx > " + x0 + " AND maxx < " + x1 + " AND " + y0 + " > miny AND maxy > " + y1
				+ ") OR (" + x0 + " > minx AND maxx > " + x1 + " AND " + y0 + " > miny AND maxy > " + y1
				+ "))";
		
		String[] selectionArgs = {}; 
		String groupBy = " GROUP BY bl.id_"+nomTable+" ";
		String ordreAppend = " ORDER BY b.id_"+nomTable+",id_geometry, indice";
        	try {
        		Cursor cursor = db.rawQuery(query+libelleWhereRectangle+libelleWhere+groupBy+ordreAppend,selectionArgs);
        		Log.d(LOGCAT_TAG,query+libelleWhereRectangle+libelleWhere+groupBy+ordreAppend);
    		
        	if(cursor.moveToFirst()) {
                do {
                		
                		int idGeometry=cursor.getInt(2);
                		String pointsX = cursor.getString(0);
            			String pointsY = cursor.getString(1);
            			String[] stringXTab = pointsX.split(";");
            			String[] stringYTab = pointsY.split(";");
            			double[] pointsXTab = new double[stringXTab.length];
            			double[] pointsYTab = new double[stringYTab.length];
            			
            			for(int i=0;i<pointsXTab.length;i++){
            				
            				// Coordinates are converted only for 4326; every other projection
            				// keeps the stored UTM values.
            				if(projection != 32630)
                            {
                            	if(projection == 4326)
                                {
                            		UnPoint prismUTMPoint = new UnPoint(Double.valueOf(stringXTab[i]), Double.valueOf(stringYTab[i]));
                            		UnPoint prismLLPoint = prismUTMPoint.toLL(PrismUtils.getZoneUTM(), PrismUtils.getHemisphereUTM());
                            		pointsXTab[i] = prismLLPoint.x;
                            		pointsYTab[i] = prismLLPoint.y;
                                }
                            	else
                            	{
                            		pointsXTab[i] = Double.valueOf(stringXTab[i]);
                            		pointsYTab[i] = Double.valueOf(stringYTab[i]);
                            	}
                            }
                            else
                            {
        	            			pointsXTab[i] = Double.valueOf(stringXTab[i]);
        			                pointsYTab[i] = Double.valueOf(stringYTab[i]);
                            }
            			}

    					resultats.add(new EntGeoSQL(idGeometry, pointsXTab, pointsYTab));

                    } while (cursor.moveToNext());
                                
                }
                cursor.close();
            } catch(Exception e) {
                Log.d(LOGCAT_TAG, e.getMessage());
            } 
    	}
        GregorianCalendar.getInstance().getTimeInMillis();
		return resultats;
	}

/**
 * Throws Error on every call, as do the two overrides that follow.
 */
public Object[] getAllNumEntXYAndDistance(float x, float y, double tolerance, int indc) {
	throw new Error("Not used normally");
}


@Override
public EntGeoSQL getEntGeoSQL(int id) {
	throw new Error("Not used normally");
}

@Override
public List<EntGeoSQL> getEntiteBBox(double minX, double minY, double maxX, double maxY, int projection, byte lastOrFirst, String idName)
{
	throw new Error("Not used normally");
}

/**
 * With no WHERE clause, this writes idNo into column valeur on every row of the table;
 * miseAJour("etat", 3) sets etat to 3 on all rows.
 */
public void miseAJour(String valeur, int idNo) {
    try {
        ContentValues args = new ContentValues();
        args.put(valeur, idNo);
        db.update(nom, args, null, null);
    } catch(Exception e) {
        Log.d(LOGCAT_TAG, "", e);
    }

}
}
