/*
 * Exposes one table of a SpatiaLite database, opened through jsqlite, as a data layer: attribute
 * records are read and written with SQL, and geometries are fetched by key, by a point with a
 * tolerance, or by a bounding box. The constructor opens the database, logs library information
 * and sets the PROJ database path, builds the attribute list from the table schema, rewrites the
 * table's SRID in the metadata, creates the spatial index and reads the geometry type. Later
 * queries rely on tabvar for column order and on the idx_<table>_Geometry index table for spatial
 * prefiltering. Geometries come back as WKT text and are split into coordinate arrays by string
 * replacement. SQL errors are logged and lead to empty, null or -1 results rather than exceptions.
 */
package symelin.donctr;

import android.util.Log;

import symelin.Colonne;
import symelin.Enregistrement;
import symelin.EntGeo;
import symelin.ExceptAtlas;
import symelin.Variable;
import symelin.entgeo.EntGeoSQL;

import com.normetec.prismandroid.vue.util.PrismUtils;

import commun.UnPoint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jsqlite.Database;
import jsqlite.Stmt;
import jsqlite.Trace;

/**
 * Keeps one open Database handle for the whole life of the instance; no method in this class
 * closes it.
 */
public class FichierDonContSql implements IFichierDonContSql {


    private static final String LOGCAT_TAG = "FichierDonContSql";

    /**
     * Name of the geometry column. Column filters compare it with String.equals, so the match is
     * case-sensitive. The same name also forms the index table name idx_<table>_Geometry.
     */
    private String GEOMETRY = "Geometry";
    private String nomTable;
    /**
     * PK_ID names the primary-key column used in every lookup by key. It is left out of tabvar,
     * and cursorToEnregistrement parses it into the record number. The static default applies when
     * a constructor is given no key column.
     */
    private static String PK_ID_DEFAUT = "PK_UID";
    private String PK_ID = "PK_UID";

    /**
     * Copy of tabvar.length, refreshed each time the attribute list is rebuilt. getEntete loops on
     * this field, while getNbvar reads the array length directly.
     */
    private int nbvar;
    /**
     * Sized from nbent, which is still zero when the constructor assigns it, so the array starts
     * empty. The per-entity visibility and selection methods check their index against its length.
     */
    protected EntGeo[] tabent;

    /**
     * Holds the same table name as nomTable. Some queries build their SQL from nom and others from
     * nomTable, so the two must stay equal.
     */
    protected String nom;


    protected int nbent;
    protected int nbseg;
    /**
     * The extent fields are returned as stored by the getters and by getAmpliL and getAmpliH;
     * nothing in this class writes them.
     */
    protected float minx;
    protected float maxx;
    protected float miny;
    protected float maxy;
    /**
     * Geometry kind read from geometry_columns: 'l' for line strings, 's' for polygons, and the
     * default char value for any other type.
     */
    protected char type;
    protected int longeur;
    /**
     * Attribute columns in table declaration order, without PK_ID, GEOMETRY and ignored columns.
     * Its indices are the column numbers used by getVar, getColonne, the getEnreg filters and the
     * values arrays of records.
     */
    protected Variable[] tabvar;


    protected InputStream is;
    /**
     * Takes the static COMPARATEUR. That field is set during class initialisation, before any
     * instance exists, even though it is declared further down.
     */
    protected Comparator comparateur = COMPARATEUR;
    private boolean enPointille;


    private Database db;
    private static final String PROJ4_VERSION = "PROJ4_VERSION";
    private static final String GEOS_VERSION = "GEOS_VERSION";
    private static final String SPATIALITE_VERSION = "SPATIALITE_VERSION";
    /**
     * Columns left out of tabvar and of record values. They are matched by exact name, and null
     * means none are left out.
     */
    protected List<String> columnsIgnored;




    /**
     * SRID the layer's geometries are declared in. Query points are built in it, getEntSql
     * transforms into it, and the bbox methods compare it with the caller's srid to decide whether
     * a transform is needed.
     */
    protected int projection;
    /**
     * SRID used by the two shortest constructors.
     */
    private static final int PROJECTION = 32630;
    /**
     * SQL function names spliced into the geometry queries.
     */
    private static String FCT_TRANSFORM = "ST_Transform";
    private static String FCT_SIMPLIFY = "ST_Simplify";
    private static String FCT_ASTEXT = "ST_AsText";


    /**
     * Chains to the full constructor with the default SRID, PK_UID as key and an empty ignore
     * list.
     */
    public FichierDonContSql(File fichierDonnees, String nomTable) {
        this(fichierDonnees, nomTable, PROJECTION, PK_ID_DEFAUT);
    }

    public FichierDonContSql(File fichierDonnees, String nomTable, int projection) {
        this (fichierDonnees, nomTable, projection, PK_ID_DEFAUT);
    }

    public FichierDonContSql(File fichierDonnees, String nomTable, int projection, String pkIdColumn) {
        this(fichierDonnees, nomTable, projection, pkIdColumn, new Vector<String>());
    }



    /**
     * The order of the setup calls matters. verificationSpatialite sets the PROJ database path
     * before any ST_Transform runs. initialisationVariable must fill tabvar before any record
     * method reads it. initialisationIndexSpatial creates the index table that every bbox and
     * point query selects from.
     */
    public FichierDonContSql (File fichierDonnees,String nomTable, int projection, String pkIdColumn, List<String> columnsIgnored){
        this.nomTable = nomTable;
        this.nom = nomTable;
        // Les entités sont lues en base à la demande : aucune n'est gardée en mémoire.
        tabent = new EntGeo[nbent];

        this.projection = projection;
        PK_ID = pkIdColumn;
        this.columnsIgnored = columnsIgnored;
        // A failure to open is only logged, and construction goes on with the same db object.
        try {
            db = new Database();
            // ouverture en lecture/écriture avec création
            db.open(fichierDonnees.toString(), 6);
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        verificationSpatialite();
        initialisationVariable();
        initialisationProjection();
        initialisationIndexSpatial(nomTable);
        initialisationGeometryType();

        // Writes every SQL statement the connection runs to the debug log. It is attached last, so
        // the setup statements above are not traced.
        Trace verboseTraceLogger = new Trace() {
            public void trace(String stmt) {
                Log.d(LOGCAT_TAG, "[TRACE]" + stmt);
            }
        };


        db.trace(verboseTraceLogger);
    }




    /**
     * Reads the declared geometry type of nomTable; only the first matching row is used.
     */
    private void initialisationGeometryType() {
        try {
            Stmt stmtTestSpatialite = db.prepare("SELECT type FROM geometry_columns WHERE f_table_name = '"+nomTable+"'");
            if (stmtTestSpatialite.step()) {

                String geometryType = stmtTestSpatialite.column_string(0);
                // The plain and the ST_-prefixed spelling map to the same kind; any other value
                // leaves type unchanged.
                if (geometryType.equals("LINESTRING") || geometryType.equals("ST_LINESTRING")) {
                    type = 'l';
                } else if (geometryType.equals("POLYGON") || geometryType.equals("ST_POLYGON")) {
                    type = 's';
                }
                stmtTestSpatialite.close();
            }
        } catch (jsqlite.Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }

    /**
     * Runs six one-row SELECTs in sequence. The first three and the fifth only log library
     * information. The fourth points PROJ at proj.db.sqlite in the carto folder under the system
     * storage path, and the sixth initialises the spatial metadata. It returns true whether or not
     * a query fails, because errors are only logged.
     */
    private boolean verificationSpatialite(){
        try {
            Stmt stmtTestSpatialite = db.prepare("SELECT " + "spatialite_version();");
            if (stmtTestSpatialite.step()) {
                String spatialiteVersion = stmtTestSpatialite.column_string(0);
                assertEquals(SPATIALITE_VERSION, spatialiteVersion);
            }
            Stmt stmtTestSpatialite2 = db.prepare("SELECT " + "proj4_version();");
            if (stmtTestSpatialite2.step()) {
                String proj4Version = stmtTestSpatialite2.column_string(0);
                assertEquals(PROJ4_VERSION, proj4Version );
            }
            Stmt stmtTestSpatialite3 = db.prepare("SELECT " + "PROJ_GetDatabasePath();");
            if (stmtTestSpatialite3.step()) {
                String proj4Version = stmtTestSpatialite3.column_string(0);
                assertEquals("PROJ_GetDatabasePath", proj4Version );
            }
            // The storage path is placed inside a single-quoted SQL literal, so it must not
            // contain a single quote.
            Stmt stmtTestSpatialite4 = db.prepare("SELECT " + "PROJ_SetDatabasePath('"+ PrismUtils.getCheminStockageSystem() + File.separator+"carto"+File.separator+"proj.db.sqlite')");
            if (stmtTestSpatialite4.step()) {
                String proj4Version = stmtTestSpatialite4.column_string(0);
                assertEquals("PROJ_GetDatabasePath", proj4Version );
            }
            Stmt stmtTestSpatialite5 = db.prepare("SELECT " + "geos_version();");
            if (stmtTestSpatialite5.step()) {
                String proj4Version = stmtTestSpatialite5.column_string(0);
                assertEquals(GEOS_VERSION, proj4Version );
            }
            // Initialises the spatial metadata that geometry_columns and the index functions rely
            // on.
            Stmt stmtTestSpatialite6 = db.prepare("SELECT InitSpatialMetaDataFull(1);");
            if (stmtTestSpatialite6.step()) {
                // Logs a constant pair; the value returned by the call is not read.
                assertEquals("InitSpatialMetaDataFull", "1");
            }
            stmtTestSpatialite6.close();
        } catch (jsqlite.Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        return true;
    }

    /**
     * Compares nothing: it writes the table name, the label and the value to the debug log.
     */
    private void assertEquals(String description, String value){
        Log.d(LOGCAT_TAG, "["+nomTable+"]"+description + " -> "+value);
    }


    /**
     * Both name getters return the table name, not a file path.
     */
    @Override
    public String getNomFichier() {
        return nomTable;
    }
    @Override
    public String getNom() {
        return nomTable;
    }


    @Override
    public int getNbvar() {
        return tabvar.length;
    }


    public void initialisationVariable2(){
        String sql = "SELECT * FROM "+nomTable+" LIMIT 1";
        List<Variable> tabvar = new Vector<Variable>();
        try {

            Stmt stmtTestSpatialite = db.prepare(sql);
            if (stmtTestSpatialite.step()) {
                for (int i = 0; i < stmtTestSpatialite.column_count(); i++) {
                    String nomColonne = stmtTestSpatialite.column_name(i);
                    if (aIgnorer(columnsIgnored, nomColonne)) {
                        continue;
                    }
                    if (nomColonne.equals(PK_ID)) continue;
                    if (nomColonne.equals(GEOMETRY)) continue;
                    tabvar.add(new Variable(this, nomColonne, nomColonne, 'C', 255, 0, 0));
                }
            }
            stmtTestSpatialite.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        // Replaces tabvar and nbvar together so that the two stay in step.
        this.tabvar = tabvar.toArray(new Variable[tabvar.size()]);
        this.nbvar = this.tabvar.length;

    }

    /**
     * Case-sensitive exact match against the ignore list; a null list ignores nothing.
     */
    private boolean aIgnorer(List<String> columnsIgnored, String nomColonne) {
        if (columnsIgnored != null) {
            for (String columnIgnored : columnsIgnored) {
                if (nomColonne.equals(columnIgnored)) return true;
            }
        }
        return false;
    }

    public void initialisationVariable(){
        String sql = "PRAGMA table_info( "+nomTable+" );";
        List<Variable> tabvar = new Vector<Variable>();
        try {

            Stmt stmtTestSpatialite = db.prepare(sql);
            while (stmtTestSpatialite.step()) {
                String nomColonne = stmtTestSpatialite.column_string(1);
                if (columnsIgnored != null && aIgnorer(columnsIgnored, nomColonne)) {
                    continue;
                }
                if (nomColonne.equals(PK_ID)) {
                    continue;
                }
                if (nomColonne.equals(GEOMETRY)) {
                    continue;
                }
                tabvar.add(new Variable(this, nomColonne, nomColonne, 'C', 255, 0, 0));
            }
            stmtTestSpatialite.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        this.tabvar = tabvar.toArray(new Variable[tabvar.size()]);
        this.nbvar = this.tabvar.length;

    }

    /**
     * Row count of the table, read as a double and truncated; -1 when the query fails.
     */
    @Override
    public int getNbval() {
        String sql = "SELECT COUNT(*) FROM "+nomTable;
        int result = -1;
        try {
            Stmt stmtTestSpatialite = db.prepare(sql);
            if (stmtTestSpatialite.step()) {
                result = (new Double(stmtTestSpatialite.column_double(0)).intValue());
            }
            stmtTestSpatialite.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }

        return result;
    }

    /**
     * No bounds check: any k outside 0 to nbvar-1 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public Variable getVar(int k) {
        return tabvar[k];
    }

    /**
     * Linear search by exact name. Returns -1 when the name is absent; otherwise the index is the
     * one getVar(int) accepts.
     */
    @Override
    public int getNumVar(String nomVar){
        for (int i=0;i<tabvar.length;i++){
            if (tabvar[i].getNom().equals(nomVar)) return i;
        }
        return -1;
    }

    /**
     * Returns the first Variable with that name, or null.
     */
    @Override
    public Variable getVar(String nomVar){
        for(Variable var : tabvar){
            if (var.getNom().equals(nomVar)) return var;
        }
        return null;
    }

    /**
     * Reads one attribute for every row, nulls included as null strings, and wraps the values with
     * the column number num.
     */
    @Override
    public Colonne getColonne(int num) {

        List<String> values = new ArrayList<String>();
        String sql = "SELECT "+tabvar[num].getNom()+" FROM "+nomTable;

       try {
            Stmt stmtTestSpatialite = db.prepare(sql);
            while (stmtTestSpatialite.step()) {
                values.add(stmtTestSpatialite.column_string(0));
            }
            stmtTestSpatialite.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        String[] listValues = values.toArray(new String[values.size()]);

        return new ColonneSQL(num, listValues);
    }

       /**
        * Loads the whole table into memory. Each row goes through cursorToEnregistrement, so the
        * record count equals getNbval when nothing fails.
        */
       @Override
    public Enregistrement[] getAllEnreg() {
        List<Enregistrement> result = new ArrayList<Enregistrement>();
        String sql = "SELECT * FROM "+nomTable;
        try {
            Stmt stmtTestSpatialite = db.prepare(sql);
            while (stmtTestSpatialite.step()) {
                result.add(cursorToEnregistrement(stmtTestSpatialite));
            }
            stmtTestSpatialite.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }

        return result.toArray(new Enregistrement[result.size()]);
    }

    /**
     * Maps the current row to a record. Values are packed in cursor order, skipping ignored, key
     * and geometry columns, so they line up with tabvar only when the cursor's columns follow the
     * table order. A row with more kept columns than tabvar throws ArrayIndexOutOfBoundsException,
     * and columns missing from the cursor leave null slots at the end.
     */
    private Enregistrement cursorToEnregistrement(Stmt cursor) throws jsqlite.Exception {
        String[] values = new String[tabvar.length];
        int idTuple = -1;
        int idx = 0;
        for(int i = 0; i< cursor.column_count(); i++){
            String val = cursor.column_string(i);
            if(!aIgnorer(columnsIgnored, cursor.column_name(i)) && !cursor.column_name(i).equals(PK_ID) && !cursor.column_name(i).equals(GEOMETRY)) {
                // Only when the fifth kept column is named longueur, its text is parsed as a
                // double and truncated, so 12.7 is stored as 12.
                if(idx == 4 && cursor.column_name(i).equals("longueur")) {
                    values[idx++] = "" + new Double(val.trim()).intValue();
                }
                else {
                    // Other values are trimmed; null stays null.
                    if (val != null) {
                        val = val.trim();
                    }
                    values[idx++] = val;
                }
            }
            // The key is parsed with Integer.parseInt, so a non-integer key throws a runtime
            // exception that every caller's handler catches. When the cursor has no key column,
            // the record number stays -1.
            if(cursor.column_name(i).equals(PK_ID)) {
                idTuple = Integer.parseInt(val);
            }

        }
        return new Enregistrement(this, idTuple, values, false);
    }


    /**
     * Selects the key and then every tabvar column by name. For example, tabvar {nom, code} and
     * numEnr 7 give SELECT PK_UID, nom, code FROM t where PK_UID = 7. Returns the last matching
     * row, or null when none matches or the query fails.
     */
    @Override
    public Enregistrement getEnreg(int numEnr) {
        String sql = PK_ID;
        String sqlSelect = "SELECT" ;
        for (int i=0;i<tabvar.length;i++) {
            sql += ", "+(tabvar[i].getNom());
        }
        sqlSelect = sqlSelect+ " "+sql+" FROM "+nomTable+" where "+PK_ID+" = "+ numEnr;
        Log.d(LOGCAT_TAG, sqlSelect);
        Stmt cursor = null;
        Enregistrement enregistrement = null;
        try {
            cursor = db.prepare(sqlSelect);
            while (cursor.step()) {
                enregistrement = cursorToEnregistrement(cursor);
            }
        }
        catch (Throwable t){
            Log.d(LOGCAT_TAG, "PREPARE ERR STMT", t);
        } finally {
            // If prepare failed, cursor is still null and close throws; the inner handler logs
            // that, and the method still returns.
            try {
                cursor.close();
            }
            catch (Throwable t){
                Log.e(LOGCAT_TAG, "FINALLY CLOSE STMT", t);
            }
        }
        return enregistrement;
    }

    /**
     * Builds a comma-separated key list, so {3, 8, 12} gives where PK_UID in (3, 8, 12). Rows come
     * back in whatever order SQLite returns them, not the order of nb, and keys with no row are
     * simply absent.
     */
    @Override
    public Enregistrement[] getEnreg(int[] nb) {
        List<Enregistrement> result = new ArrayList<Enregistrement>();

        String values = "";
        for (int index:nb) {
            values = values + (values.equals("") ? "" : ", ") + index;
        }
        String sql = "SELECT * FROM "+nomTable+" where "+PK_ID+" in ("+values+")";
        try {
            Stmt cursor = db.prepare(sql);
            while (cursor.step()) {
                result.add(cursorToEnregistrement(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        return result.toArray(new Enregistrement[result.size()]);

    }



    /**
     * Joins one equality per column with AND and binds the values by position. For example,
     * indexVar {1, 3} and values {"a", "b"} give name1 = ? and name3 = ?, with "a" bound to 1 and
     * "b" bound to 2. values must be at least as long as indexVar.
     */
    @Override
    public Enregistrement[] getEnreg(int[] indexVar, String[] values) {
        List<Enregistrement> result = new ArrayList<Enregistrement>();
        String where = "";
        for (int i = 0; i<indexVar.length; i++) {
            where = where +  (where.equals("")  ? ""   : " and ") + tabvar[indexVar[i]].getNom() + " = ?";
        }
        String sql = "SELECT * FROM "+nomTable+" WHERE "+where;
        try {
            Stmt cursor = db.prepare(sql);
            for (int i = 0; i < indexVar.length; i++) {
                cursor.bind(i + 1, values[i]);
            }
            while (cursor.step()) {
                result.add(cursorToEnregistrement(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        return result.toArray(new Enregistrement[result.size()]);
    }

    /**
     * Same query as above, with ou choosing OR instead of AND between the equalities.
     */
    @Override
    public Enregistrement[] getEnreg(int[] indexVar, String[] values, boolean ou) {
        List<Enregistrement> result = new ArrayList<Enregistrement>();
        String operator = ou?" or ":" and ";
        String where = "";
        for (int i = 0; i<indexVar.length; i++) {
            where = where + (where.equals("") ? "" : operator) + tabvar[indexVar[i]].getNom() + " = ?";
        }
        String sql = "SELECT * FROM "+nomTable+" WHERE "+where;
        try {
            Stmt cursor = db.prepare(sql);
            for (int i = 0; i < indexVar.length; i++) {
                cursor.bind(i + 1, values[i]);
            }
            while (cursor.step()) {
                result.add(cursorToEnregistrement(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        return result.toArray(new Enregistrement[result.size()]);
    }

    /**
     * Single-column shortcut that asks for equality on that column.
     */
    @Override
    public Enregistrement[] getEnreg(int indexVar, String values) {
        return getEnreg(indexVar, values, false);
    }

    @Override
    public Enregistrement[] getEnreg(int indexVar, String values, boolean ou) {
        return getEnreg(new int[]{indexVar}, new String[]{values}, false);
    }



    /**
     * Delegates with AND between the conditions.
     */
    @Override
    public Vector getEnregVector(int[] indexVar, String[] values){
        return getEnregVector(indexVar, values, false);
    }

    /**
     * Runs the same filtered query as getEnreg(int[], String[], boolean) but returns a raw Vector
     * of Enregistrement.
     */
    @Override
    public Vector getEnregVector(int[] indexVar, String[] values, boolean ou) {
        Vector enregistrements = new Vector();
        String operator = ou?" or ":" and ";

        String where = "";
        for (int i:indexVar) {

            where = where + (where.equals("") ? "" : operator)+ tabvar[i].getNom() + " = ?";
        }
        String sql = "SELECT * FROM "+nomTable+" WHERE "+where;

        try {
            Stmt cursor = db.prepare(sql);
            // values[i] pairs with indexVar[i]: indexVar {2, 5} binds values[0] and then values[1].
            for (int i = 0; i < indexVar.length; i++) {
                cursor.bind(i + 1, values[i]);
            }
            while (cursor.step()) {
                enregistrements.add(cursorToEnregistrement(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }

        return enregistrements;
    }

    /**
     * Inserts attributes only; the geometry column is left to its default. vals is indexed like
     * tabvar, and the separate counter position advances only for appended columns, so skipped
     * columns leave no gap in the bindings. For example, tabvar {nom, code} gives INSERT INTO t
     * (nom,code) values (?,?), with vals[0] and vals[1] bound.
     */
    @Override
    public void ajouteEnreg(String[] vals) {

        StringBuffer nomsColonnesBuffer = new StringBuffer("(");
        StringBuffer valuesBuffer = new StringBuffer("(");
        for (int i = 0 ; i<tabvar.length;i++) {
            // After initialisationVariable, tabvar already excludes PK_ID and GEOMETRY, so these
            // checks only act when tabvar is built some other way.
            if (tabvar[i].getNom().equals(PK_ID)) continue;
            if (tabvar[i].getNom().equals(GEOMETRY)) continue;
            nomsColonnesBuffer.append( (i==0?"":",") +  tabvar[i].getNom());
            valuesBuffer.append( (i==0?"":",")+"?");
        }
        StringBuffer nomsColonnesFin = nomsColonnesBuffer.append(")");
        StringBuffer valuesFin = valuesBuffer.append(")");
        String insertEnr = "INSERT INTO "+nomTable+"  "+ nomsColonnesFin+ " values "+valuesFin;
        try {
            Stmt stmtInsert = db.prepare(insertEnr);
            int position = 1;
            for (int i = 0 ; i<tabvar.length;i++) {
                if (tabvar[i].getNom().equals(PK_ID)) continue;
                if (tabvar[i].getNom().equals(GEOMETRY)) continue;
                stmtInsert.bind(position++, vals[i]);
            }
            // step() runs the insert; the new key is not read back.
            stmtInsert.step();
            stmtInsert.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }

    /**
     * Writes the record's values back under its own number.
     */
    @Override
    public void modifieEnreg(Enregistrement e1) {
        modifieEnreg(e1.getNum(), e1.getValeurs());
    }

    /**
     * Rewrites every tabvar column of one row. For example, tabvar {nom, code} and numEnr 7 give
     * UPDATE t SET  nom=? , code=? WHERE PK_UID = 7. vals needs one value per tabvar entry, in
     * tabvar order. An unknown key matches no row and changes nothing.
     */
    @Override
    public void modifieEnreg(int numEnr, String[] vals) {

        StringBuffer nomsColonnesBuff = new StringBuffer("");


        for (int i = 0 ; i<tabvar.length;i++) {
            nomsColonnesBuff.append((i==0?"":" , ")+tabvar[i].getNom()+"=?");
        }


        String sql = "UPDATE "+nomTable+" SET  "+nomsColonnesBuff+" WHERE "+PK_ID+" = "+numEnr;
        try {
            Stmt stmtUpdate = db.prepare(sql);
            for (int i = 0 ; i<tabvar.length;i++) {
                stmtUpdate.bind(i + 1, vals[i]);
            }
            stmtUpdate.step();
            stmtUpdate.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }

    /**
     * Deletes the row with that key; an unknown key deletes nothing and raises no error.
     */
    @Override
    public void supprimeEnreg(int numEnr) {
        String sql = "DELETE FROM "+nomTable+"  WHERE "+PK_ID+" = "+numEnr;
        try {
            db.exec(sql, null);
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }



    /**
     * Packs the schema as four parallel arrays in a fixed order: names, comments, type chars and
     * lengths. Callers read them by position 0 to 3.
     */
    @Override
    public Vector getEntete() {
        String[] noms = new String[nbvar];
        String[] comm = new String[nbvar];
        char[] typ = new char[nbvar];
        int[] longueur = new int[nbvar];

        for (int i=0; i<nbvar; i++) {
            noms[i] = tabvar[i].getNom();
            comm[i] = tabvar[i].getComm();
            typ[i] = tabvar[i].getType();
            longueur[i] = tabvar[i].getLongeur();
        }
        Vector v = new Vector();
        v.add(noms);
        v.add(comm);
        v.add(typ);
        v.add(longueur);
        return v;
    }

    /**
     * Both structure-creation methods do nothing here; this class only works on a table that
     * already exists.
     */
    @Override
    public void creerStructure(String n, String nb, String[] na, String[] nc, char[] ty, int[] lo) {
    }

    @Override
    public void creerStructure(String n, String n2, char type, int size) {
    }

    @Override
    public Comparator getComparateur() {
        return comparateur;
    }

    @Override
    public void setComparateur(Comparator c) {
        comparateur = c;
    }

    /**
     * Header and record sizes are 0 because no fixed-width file layout lies behind this layer.
     */
    @Override
    public int getTailleEntete() {
        return 0;
    }
    @Override
    public int getTailleEnreg() {
        return 0;
    }
    /**
     * Import does nothing here.
     */
    @Override
    public void importerDonnees(Vector data) throws IOException, ExceptAtlas {
    }

    /**
     * Resets each cached entity and skips null slots, such as those left by liberationEntGeo.
     */
    protected void reinitialisation() {
        for (int i=0; i<tabent.length;i++) {
            if (tabent[i] != null) {
                tabent[i].reinitialisation();
            }
        }
    }

    protected void reinitialisationSelection() {
        for (int i=0; i<tabent.length;i++) {
            if (tabent[i] != null) {
                tabent[i].setEntSelectionne(false);
            }
        }
    }


    /**
     * Saving under another name is not supported and throws Error.
     */
    @Override
    public void enregistreFichier(String n) {
        throw new Error("Not implemented");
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
    /**
     * Returns the in-memory entity array itself, so a caller's changes to it are visible here.
     */
    @Override
    public EntGeo[] getTabEnt() {
        return tabent;
    }
    /**
     * Indices outside the array are ignored; inside it, the slot must be non-null.
     */
    @Override
    public void setEntVisible(int i, boolean b) {
        if (i < tabent.length && i>=0) {
            tabent[i].setEntVisible(b);
        }
    }
    /**
     * The entity's own isEntVisible is passed the same index n.
     */
    @Override
    public boolean isEntVisible(int n) {
        if (n < tabent.length && n>=0) {
            return tabent[n].isEntVisible(n);
        }
        else {
            return false;
        }
    }
    @Override
    public boolean isEntSelectionne(int n) {
        if (n < tabent.length && n>=0) {
            return tabent[n].isEntSelectionne();
        }
        else {
            return false;
        }
    }
    @Override
    public void setEntSelectionne(int n, boolean b) {
        if (n < tabent.length && n>=0) {
            tabent[n].setEntSelectionne(b);
        }
    }
    /**
     * Applies to every slot. Each slot must be non-null, because unlike reinitialisation this loop
     * does not skip nulls.
     */
    @Override
    public void setCoucheSelectionnee(boolean b){
        for (int i=0; i<tabent.length;i++) {
            tabent[i].setCoucheSelectionnee(b);
        }
    }


    @Override
    public void setEnPoitille(boolean b) {
        enPointille = b;
    }
    /**
     * No bounds check on i.
     */
    @Override
    public EntGeo getEnt(int i) {
        return tabent[i];
    }
    /**
     * Runs a fresh query on each call. getX and getY query separately, so reading both coordinate
     * arrays of an entity costs two queries.
     */
    @Override
    public float[] getX(int i) {
        return getEntSql(i, false).get(0);
    }

    /**
     * Retourne les abscisses puis les ordonnées de l'entité, reprojetées dans la projection de la couche
     */
    private List<float[]> getEntSql(int numEnt, boolean simplifie) {
        // With simplifie false and projection 32630 this gives select
        // ST_AsText(ST_Transform(geometry,32630 )) from t where  PK_UID = 5. With simplifie true,
        // the geometry is first simplified with tolerance 100.
        String sql = "select "+FCT_ASTEXT+"("+FCT_TRANSFORM+"("+(simplifie ? FCT_SIMPLIFY+"(geometry, 100)" : "geometry")+","+projection+" )) from "+nom+" where  "+PK_ID+" = "+numEnt;
        List<Float> xs = new Vector<Float>();
        List<Float> ys = new Vector<Float>();
        try {
            Stmt cursor = db.prepare(sql);
            while (cursor.step()) {
                // Strips the WKT wrapper and splits the vertices on comma-space, so LINESTRING(1
                // 2, 3 4) becomes "1 2" and "3 4". For a polygon, removing every ")" first still
                // leaves POLYGON(( to be stripped, so the same vertex list results.
                String[] coordPoints = cursor.column_string(0).replaceAll("LINESTRING\\(", "").replaceAll("\\)", "").replaceAll("POLYGON\\(\\(", "").replaceAll("\\)\\)", "").split(", ");
                for(String coordPoint : coordPoints){
                    String[] pointTab = coordPoint.split(" ");
                    // Pieces that do not split into exactly two tokens, such as an empty result
                    // string, are dropped, so xs and ys keep the same length.
                    if(pointTab.length == 2) {
                        xs.add(Float.parseFloat(pointTab[0]));
                        ys.add(Float.parseFloat(pointTab[1]));
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        // Unboxes the parallel lists. The returned list holds x at index 0 and y at index 1, the
        // positions getX and getY read.
        float[] x = new float[xs.size()];
        float[] y = new float[ys.size()];
        for (int k = 0; k < xs.size(); k++) {
            x[k] = xs.get(k);
            y[k] = ys.get(k);
        }
        List<float[]> resultat = new Vector<float[]>();
        resultat.add(x);
        resultat.add(y);
        return resultat;
    }

    /**
     * Keeps entities whose geometry, widened by e, contains the point. The index fragment also
     * requires the entity's box to contain the raw point, without e. The loop overwrites result,
     * so when there are several hits the last row wins; -1 when there are none.
     */
    @Override
    public int getNumEntXY(float cx, float cy, double e) {
        String sql = "SELECT "+PK_ID+", * FROM "+nomTable+"  WHERE ST_CONTAINS(ST_BUFFER("+GEOMETRY+","+e+"), GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )) "+addQueryIndex(cx, cy);
        int result=-1;
        try {
            Stmt cursor = db.prepare(sql);
            while (cursor.step()) {
                result = cursor.column_int(0);
            }
            cursor.close();
        } catch (Exception e2) {
            Log.d(LOGCAT_TAG, "", e2);
        }
        return result;
    }

    @Override
    public Object[] getNumEntXYAndDistance(float x, float y, double e) {
        Object[] allResults = getAllNumEntXYAndDistance(x, y, e);
        // Returns the nearest key, since the list is sorted by ascending distance, together with
        // its distance. If no entity lies within e, the result is {-1, Float.MAX_VALUE}.
        if (((Vector <Integer>)allResults[0]).isEmpty()) {
            return new Object[]{-1, (double) Float.MAX_VALUE};
        }
        // The two Vectors are parallel, so index 0 of each describes the same entity.
        return new Object[]{((Vector <Integer>)allResults[0]).get(0), ((Vector) allResults[1]).get(0)};
    }
    /**
     * Returns two parallel Vectors, keys then distances, sorted by ascending distance. The only
     * filter is the index box widened by e, so an entity whose box comes within e of the point is
     * kept even if the geometry itself is farther away; the four-argument overload adds the exact
     * test.
     */
    @Override
    public Object[] getAllNumEntXYAndDistance(float x, float y, double e) {
        // The timestamps only feed the timing line logged at the end.
        double debut = new GregorianCalendar().getInstance().getTimeInMillis();
        String sql = "SELECT "+PK_ID+", ST_DISTANCE("+GEOMETRY+", GeomFromText('POINT("+x+" "+y+")',"+projection+" )) AS dist  FROM "+nomTable+"  WHERE "+addQueryIndexSimpleOnly(x, y, e)+" ORDER BY dist ASC";
        Log.d(LOGCAT_TAG, sql);
        Vector gids = new Vector();
        Vector dists = new Vector();
        try {
            Stmt cursor = db.prepare(sql);

            while (cursor.step()) {
                int gid = cursor.column_int(0);
                double dist = cursor.column_double(1);
                gids.add(gid);
                dists.add(dist);
            }
            cursor.close();
        } catch (Exception e1) {
            // On error, the vectors hold whatever rows were read before the failure.
            Log.e(LOGCAT_TAG, e1.getMessage());
        }
        Object resultat[] = new Object[] {gids, dists};
        double fin = new GregorianCalendar().getInstance().getTimeInMillis();
        Log.d(LOGCAT_TAG, "getAllNumEntXYAndDistance total time: " + (fin-debut)+"ms");
        return resultat;
    }

    /**
     * Collects every key tied for the minimum distance. Because the list is ascending, its first
     * distance is the minimum, so distances {2.0, 2.0, 5.5} keep the first two keys. Returns an
     * empty array when nothing is near.
     */
    @Override
    public int[] getAllNumEntXYPlusProche(float x, float y, double e) {
        Object[] allResults = getAllNumEntXYAndDistance(x, y, e);
        int numItems = ((Vector <Integer>)allResults[0]).size();
        int[] allGid = new int[numItems];
        int nbGid = 0;

        if (numItems>0){
            double distMin = (double) ((Vector) allResults[1]).get(0);
            for (int i = 0; i < numItems; i++){
                double dist = (double) ((Vector) allResults[1]).get(i);
                if (dist <= distMin) {
                    allGid[nbGid++] = (int)((Vector) allResults[0]).get(i);
                }
            }
        }
        // Trims the oversized buffer to the nbGid keys kept.
        return Arrays.copyOf(allGid, nbGid);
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
     * Width and height of the stored extent.
     */
    @Override
    public final float getAmpliL() {
        return maxx - minx;
    }
    @Override
    public final float getAmpliH() {
        return maxy - miny;
    }


    /**
     * Filters the given array, not tabent, keeping non-null entities whose number equals num, in
     * input order.
     */
    @Override
    public EntGeo[] getEntitesNumeros(EntGeo[] vent, int num) {
        Vector v = new Vector();
        for (int i=0; i<vent.length; i++) {
            if (vent[i] != null  && vent[i].getNum() == num) {
                v.add(vent[i]);
            }
        }
        EntGeo[] res = new EntGeo[v.size()];
        for (int i=0; i<res.length; i++) {
            res[i] = (EntGeo)v.get(i);
        }
        return res;
    }

    /**
     * Same filter applied to tabent; the result is empty while tabent is empty.
     */
    @Override
    public EntGeo[] getEntitesNumeros(int num) {
        Vector v = new Vector();
        for (int i=0; i<tabent.length; i++) {
            if (tabent[i] != null  && tabent[i].getNum() == num) {
                v.add(tabent[i]);
            }
        }
        EntGeo[] res = new EntGeo[v.size()];
        for (int i=0; i<res.length; i++) {
            res[i] = (EntGeo)v.get(i);
        }
        return res;
    }






    @Override
    public double estDedans(int numEnt, float cx, float cy, double e) {
        String sql = "SELECT * FROM "+nom+"  WHERE "+PK_ID+" = "+numEnt+"AND ST_Contains("+GEOMETRY+", GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )) "+addQueryIndex(cx, cy);
        try {
            Stmt cursor = db.prepare(sql);
            while (cursor.step()) {
                cursor.column_string(0);
                cursor.column_string(1);
            }
            cursor.close();
        } catch (Exception e2) {
            Log.d(LOGCAT_TAG, "", e2);
        }
        return -1.0;
    }

    /**
     * Distance along the line from its start to the point's projection on it. st_line_locate_point
     * gives a fraction from 0 to 1 and st_length the total length, so 0.25 on a 400-unit line
     * gives 100. The point is declared in SRID 32630 whatever projection holds. Returns 0 when no
     * row matches.
     */
    @Override
    public double distanceDeutTroncon(int numEnt, float cx, float cy) {
        String sql = "SELECT st_line_locate_point(Geometry, GeomFromText('POINT("+cx+" "+cy+")', 32630)) * st_length(Geometry) FROM "+nomTable+" where "+PK_ID+" = "+numEnt;
        double result=0;
        try {
            Stmt cursor = db.prepare(sql);
            if (cursor.step()) {
                result = cursor.column_double(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "", e);
        }
        return result;
    }


    /**
     * Uses the point's coordinates, with raydeb as the tolerance.
     */
    @Override
    public int[] getAllNumEntXY(UnPoint pt, int raydeb) {
        return getAllNumEntXY(pt.x, pt.y, raydeb);
    }

    /**
     * Writes a line geometry under key num with INSERT OR REPLACE. An existing row with that key
     * is deleted and recreated, so its attribute columns are not carried over. The coordinates
     * become WKT such as LINESTRING(1.0 2.0,3.0 4.0) in the layer SRID, and ys must be at least as
     * long as xs.
     */
    @Override
    public void ajouteEntite(String type, int num, float[] xs, float[] ys) {
        StringBuffer from = new StringBuffer("GEOMFROMTEXT('LINESTRING(");
        for (int i = 0; i<xs.length; i++) {
            from.append( (i==0?"":",")+xs[i]+" "+ys[i]);
        }
        StringBuffer fromfinish = from.append(")',"+projection+" )");
        String insert = "INSERT OR REPLACE INTO "+nom+" ("+PK_ID+", "+GEOMETRY+") values ("+num+" , "+fromfinish+")";
        try {
            Stmt stmtInsert = db.prepare(insert);
            stmtInsert.step();
            stmtInsert.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }
    /**
     * Delegates with code_mm -1, which turns off the code filter.
     */
    @Override
    public int[] getAllNumEntXY(float cx, float cy, double e) {
        return getAllNumEntXY(cx, cy, e, -1);
    }

    /**
     * Unions the hits of each (cx[i], cy[i]) point, keeping the first occurrence of each key. cy
     * must be at least as long as cx, and both must hold Numbers.
     */
    @Override
    public Vector getAllNumEntXY(Vector cx, Vector cy, double e) {

        Vector<Integer>gids = new Vector<Integer>();
        for (int i = 0; i < cx.size(); i++) {
            for(int item : getAllNumEntXY(((Number) cx.get(i)).floatValue(), ((Number) cy.get(i)).floatValue(), e)){
                if (!gids.contains(item)) gids.add(item);
            }
        }
        return gids;
    }

    @Override
    public float[] getY(int i) {
        return getEntSql(i, false).get(1);
    }

    /**
     * Replaces only the geometry of an existing row, built the same way as in ajouteEntite; an
     * unknown key updates nothing.
     */
    @Override
    public void modifieEntite(int numEnt, float[] cxs, float[] cys) {
        StringBuffer from = new StringBuffer("GEOMFROMTEXT('LINESTRING(");
        for (int i = 0; i<cxs.length; i++) {
            from.append( (i==0?"":",")+cxs[i]+" "+cys[i]);
        }
        StringBuffer fromfinish = from.append(")',"+projection+" )");

        String update = "UPDATE "+nom+" SET "+GEOMETRY+"=  "+fromfinish+" WHERE "+PK_ID+" = "+numEnt;
        try {
            Stmt stmtInsert = db.prepare(update);
            stmtInsert.step();
            stmtInsert.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }

    /**
     * Deletes the whole row, attributes included, like supprimeEnreg but through a prepared
     * statement.
     */
    @Override
    public void supprimeEntite(int numEnt) {
        String delete = "DELETE FROM "+nom+"  WHERE "+PK_ID+" = "+numEnt;
        try {
            Stmt stmtDelete = db.prepare(delete);
            stmtDelete.step();
            stmtDelete.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }



    /**
     * Orders Strings by String.compareTo and rejects any other type, null included, with
     * ClassCastException.
     */
    private static Comparator COMPARATEUR = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof String) || !(o2 instanceof String)) {
                throw new ClassCastException();
            }
            return ((String) o1).compareTo((String) o2);
        }
    };

       /**
        * Clears every slot but keeps the array length; reinitialisation and
        * reinitialisationSelection then skip these slots.
        */
       @Override
    public void liberationEntGeo() {
        for (int i=0; i<tabent.length; i++) {
            tabent[i] = null;
        }
    }

    /**
     * Restricts rowid to entries of idx_<table>_Geometry whose box contains the point. The box is
     * rebuilt with BuildMBR and compared with X and Y of a parsed point, which is the same test
     * addQueryIndexSimple(cx, cy) makes with plain numbers. The fragment starts with AND, so it
     * must follow an existing condition.
     */
    private String addQueryIndex(double cx, double cy){
        return " AND rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  WHERE MbrMinX(BuildMBR(xmin, ymin,xmax, ymax)) <= X(GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )) AND  MbrMinY(BuildMBR(xmin, ymin,xmax, ymax)) <= Y(GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )) AND  MbrMaxX(BuildMBR(xmin, ymin,xmax, ymax)) >= X(GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )) AND  MbrMaxY(BuildMBR(xmin, ymin,xmax, ymax)) >= Y(GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )))";
    }

    /**
     * Plain-number form of the containment test, with the coordinates written straight into the
     * SQL.
     */
    private String addQueryIndexSimple(double cx, double cy){
        return " AND rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  WHERE xmin <= "+cx+" AND   ymin<= "+cy+" AND  xmax >= "+cx+" AND  ymax >= "+cy+")";
    }

    /**
     * Widens each index box by e on every side before testing the point. With e = 5, a box from x
     * 100 to 200 accepts any cx from 95 to 205.
     */
    private String addQueryIndex(double cx, double cy, double e){
        return " AND rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  WHERE xmin-"+e+" <= X(GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )) AND ymin-"+e+" <= Y(GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )) AND xmax+"+e+" >= X(GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )) AND ymax+"+e+" >= Y(GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )))";
    }

    /**
     * Same widened-box test with the coordinates written as literals.
     */
    private String addQueryIndexSimple(double cx, double cy, double e){
        return " AND rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  WHERE xmin-"+e+" <= "+cx+" AND ymin-"+e+" <= "+cy+" AND xmax+"+e+" >= "+cx+" AND ymax+"+e+" >= "+cy+")";
    }



    /**
     * Same widened-box test without the leading AND, so it can serve as the whole WHERE clause.
     */
    private String addQueryIndexSimpleOnly(double cx, double cy, double e){
        return "  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  WHERE xmin-"+e+" <= "+cx+" AND ymin-"+e+" <= "+cy+" AND xmax+"+e+" >= "+cx+" AND ymax+"+e+" >= "+cy+")";
    }


    /**
     * Variant that reads a table named <table>_idx and matches a literal PK_UID column rather than
     * rowid.
     */
    private String addQueryIndexSimpleOnlyIdx(double cx, double cy, double e){
        return "  PK_UID in (SELECT pkid FROM "+nom+"_idx  WHERE xmin-"+e+" <= "+cx+" AND ymin-"+e+" <= "+cy+" AND xmax+"+e+" >= "+cx+" AND ymax+"+e+" >= "+cy+")";
    }




    /**
     * Builds a closed five-vertex rectangle ring from the corners, declared in SRID 4326 and
     * transformed to 32630, whatever projection holds.
     */
    private String getPolygon2(double xmin, double ymin, double xmax, double ymax){


        return FCT_TRANSFORM + "(GeomFromText('POLYGON((" + xmin + " " + ymin + "," +
                xmin + " " + ymax + "," +
                xmax + " " + ymax + "," +
                xmax + " " + ymin + "," +
                xmin + " " + ymin + "))', 4326), 32630)";
    }


    /**
     * Returns an SQL expression for the query rectangle in the layer SRID. If srid differs, the
     * MBR is tagged with srid and transformed to projection; otherwise the bare MBR is used.
     */
    private String getPolygon(double xmin, double ymin, double xmax, double ymax, int srid){
        if (srid != projection) {
            return FCT_TRANSFORM + "(setsrid(BuildMBR(" + xmin + "," + ymin + "," + xmax + "," + ymax + ")," + srid + " ), " + projection + " )";
        }
        else {
            return "BuildMBR(" + xmin + "," + ymin + "," + xmax + "," + ymax + ")";
        }
    }

    /**
     * Overwrites the SRID recorded in geometry_columns for this table with projection. The
     * metadata then matches the SRID this object builds its query points in; the stored geometries
     * are not rewritten.
     */
    private void initialisationProjection(){
        String update = "update geometry_columns set srid= "+projection+" where f_table_name = '"+nomTable+"'";
        try {
            db.exec(update, null);
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }
    /**
     * Asks SpatiaLite to build the R-tree index on the geometry column. The resulting
     * idx_<table>_Geometry table, with pkid and xmin to ymax columns, is what the index fragments
     * and bbox queries read.
     */
    private void initialisationIndexSpatial(String nomTable){
        String update2 = "SELECT CreateSpatialIndex('"+nomTable+"', 'geometry');";
        try {
            db.exec(update2, null);
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }


    /**
     * Returns line vertices, simplified with tolerance 50 and transformed to srid, for entities
     * whose index box lies strictly inside the rectangle. Entities that cross its edge are left
     * out, unlike in the MbrIntersects overloads.
     */
    @Override
    public List<List<double[]>> getEntiteBBox(double xmin, double ymin, double xmax, double ymax, int srid) {
        String sql =
                "select "+FCT_ASTEXT+"("+FCT_TRANSFORM+"("+FCT_SIMPLIFY+"("+GEOMETRY+", 50),"+srid+" )) FROM "+nom+" where  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  ";
        // The trailing parenthesis closes the rowid in ( subquery opened in sql, which is why
        // every bbox options string in this class ends with one. getPolygon is evaluated four
        // times, once per bound.
        String optionsBboxRectangle = "WHERE  xmin > MbrMinX("+getPolygon(xmin, ymin, xmax, ymax, srid)+") AND ymin > MbrMinY("+getPolygon(xmin, ymin, xmax, ymax, srid)+") AND  xmax < MbrMaxX("+getPolygon(xmin, ymin, xmax, ymax, srid)+") AND ymax < MbrMaxY("+getPolygon(xmin, ymin, xmax, ymax, srid)+"))" ;


        List<List<double[]>> listeLigne = new Vector<List<double[]>>();
        long fin = 0;
        long debut = 0;
        long intermediaire = 0;
        Stmt cursor = null;
        debut = new GregorianCalendar().getInstance().getTimeInMillis();
        try {
            cursor = db.prepare(sql+optionsBboxRectangle);
            debut = new GregorianCalendar().getInstance().getTimeInMillis();
            while (cursor.step()) {
                intermediaire = new GregorianCalendar().getInstance().getTimeInMillis();
                // Only the LINESTRING wrapper is removed here, and each row yields one list of [x,
                // y] points.
                String[] coordPoints = cursor.column_string(0).replaceAll("LINESTRING\\(", "").replaceAll("\\)", "").split(", ");
                List<double[]> lienDouble = new Vector<double[]>();
                for(String coordPoint : coordPoints){
                    String[] pointTab = coordPoint.split(" ");
                    if(pointTab.length == 2) {
                        double[] point =new double[]{Double.parseDouble(pointTab[0]), Double.parseDouble(pointTab[1])};
                        lienDouble.add(point);
                    }
                }
                listeLigne.add(lienDouble);
                intermediaire = new GregorianCalendar().getInstance().getTimeInMillis();
            }
            cursor.close();
            fin = new GregorianCalendar().getInstance().getTimeInMillis();
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "", e);
        }
        return listeLigne;
    }

    /**
     * Delegates with a null label field.
     */
    public List<EntGeoSQL> getEntitesInBBox(double xmin, double ymin, double xmax, double ymax, int srid){
        return getEntitesInBBox(xmin, ymin, xmax, ymax, srid, null);
    }

    /**
     * Returns one EntGeoSQL point per entity whose index box lies strictly inside the rectangle,
     * with its key and label. champLibelle is spliced in as an SQL expression, so null becomes the
     * SQL literal null and every label is null. setsrid first tags the geometry with projection,
     * so the transform to srid starts from the layer SRID.
     */
    @Override
    public List<EntGeoSQL> getEntitesInBBox(double xmin, double ymin, double xmax, double ymax, int srid, String champLibelle) {
        int precision = 200;

        String sql =
                "select "+FCT_ASTEXT+"("+FCT_TRANSFORM+"("+FCT_SIMPLIFY+"(setsrid(geometry, "+projection+"), "+precision+"),"+srid+" )), "+PK_ID +", "+champLibelle+" as libelle from "+nom+" where  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  ";
        String optionsBboxRectangle = "WHERE  xmin > MbrMinX("+getPolygon(xmin, ymin, xmax, ymax, srid)+") AND ymin > MbrMinY("+getPolygon(xmin, ymin, xmax, ymax, srid)+") AND  xmax < MbrMaxX("+getPolygon(xmin, ymin, xmax, ymax, srid)+") AND ymax < MbrMaxY("+getPolygon(xmin, ymin, xmax, ymax, srid)+"))" ;


        List<EntGeoSQL> listEntites = new ArrayList<EntGeoSQL>();
        long debut = 0;
        long intermediaire = 0;
        Stmt cursor = null;
        debut = new GregorianCalendar().getInstance().getTimeInMillis();
        try {
            Log.d(LOGCAT_TAG, "SQL : "+sql+optionsBboxRectangle);
            cursor = db.prepare(sql+optionsBboxRectangle);
            debut = new GregorianCalendar().getInstance().getTimeInMillis();
            while (cursor.step()) {
                intermediaire = new GregorianCalendar().getInstance().getTimeInMillis();
                String geometryString = cursor.column_string(0);
                String entiteId = cursor.column_string(1);
                String label = cursor.column_string(2);
                // Parses the WKT as a POINT, so POINT(10.5 20.25) gives x 10.5 and y 20.25; the
                // layer must hold points for this to work.
                String[] coordPointArrayString = geometryString.replaceAll("POINT\\(", "").replaceAll("\\)", "").split(" ");
                EntGeoSQL entGeoSQL = new EntGeoSQL(Integer.parseInt(entiteId), Float.parseFloat(coordPointArrayString[0]), Float.parseFloat(coordPointArrayString[1]));
                entGeoSQL.setLabel(label);
                listEntites.add(entGeoSQL);
            }
            cursor.close();
            intermediaire = new GregorianCalendar().getInstance().getTimeInMillis();
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "", e);
        }
        return listEntites;
    }

    /**
     * Groups simplified line geometries by their nature column. When srid equals projection, the
     * rectangle is compared with the index in raw numbers. Otherwise each corner is first
     * transformed into projection, and the output geometries are transformed to srid. Containment
     * is strict in both branches.
     */
    @Override
    public Map<String, List<List<double[]>>> getEntitesInBBox(double xmin, double ymin, double xmax, double ymax, int srid, int codeMm) {
        int precisionSimplify = 200;

        int precision = precisionSimplify;

        String sql =
                "SELECT "+FCT_ASTEXT+"("+FCT_SIMPLIFY+"(geometry, "+precision+")), nature FROM "+nom+" WHERE  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  ";
        String sqlAvecTransformIfSridDifferent = srid != projection ?
                "SELECT "+FCT_ASTEXT+"("+FCT_TRANSFORM+"("+FCT_SIMPLIFY+"(geometry, "+precision+"),"+srid+" )), nature FROM "+nom+" where  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  "
                        : sql;

        String optionsBboxRectangle =
                "WHERE  xmin > X("+FCT_TRANSFORM+"(GeomFromText('POINT("+xmin+" "+ymin+")'," + srid +" ), "+projection+")) AND ymin > Y("+FCT_TRANSFORM+"(GeomFromText('POINT("+xmin+" "+ymin+")'," + srid +" ), "+projection+")) AND  xmax < X("+FCT_TRANSFORM+"(GeomFromText('POINT("+xmax+" "+ymax+")'," + srid +" ), "+projection+")) AND ymax < Y("+FCT_TRANSFORM+"(GeomFromText('POINT("+xmax+" "+ymax+")'," + srid +" ), "+projection+")))";

        if (srid == projection) {
            optionsBboxRectangle = "WHERE  xmin > " + xmin + " AND ymin > " + ymin + " AND  xmax < " + xmax + " AND ymax < " + ymax + ")";
        }

        // A codeMm of -1 means no filter. Any other value appends AND code_mm = n after the
        // subquery's closing parenthesis, so the filter applies to the outer rows.
        if (codeMm != -1){
            optionsBboxRectangle = optionsBboxRectangle + " AND code_mm = "+codeMm;
        }

        Map<String, List<List<double[]>>> mapListLigne = new HashMap<String, List<List<double[]>>>();
        long debut = new GregorianCalendar().getInstance().getTimeInMillis();
        Stmt cursor = null;
        try {
            Log.d(LOGCAT_TAG, "SQL : "+sqlAvecTransformIfSridDifferent+optionsBboxRectangle+"");
            cursor = db.prepare(sqlAvecTransformIfSridDifferent+optionsBboxRectangle);
            long interm = new GregorianCalendar().getInstance().getTimeInMillis();
            Log.d(LOGCAT_TAG, "tps SQL : " + (interm - debut) + "ms");
            while (cursor.step()) {
                String geometryString = cursor.column_string(0);
                String nature = cursor.column_string(1);
                String[] coordPoints = geometryString.replaceAll("LINESTRING\\(", "").replaceAll("\\)", "").split(", ");
                List<double[]> lienDouble = new Vector<double[]>();
                for(String coordPoint : coordPoints){
                    String[] pointTab = coordPoint.split(" ");
                    if(pointTab.length == 2) {
                        double[] point =new double[]{Double.parseDouble(pointTab[0]), Double.parseDouble(pointTab[1])};
                        lienDouble.add(point);
                    }
                }

                // Creates the list for a nature value the first time it appears. A null nature is
                // a valid HashMap key, so its rows are grouped together.
                List<List<double[]>> listByNature = mapListLigne.get(nature);
                if (mapListLigne.get(nature) == null){
                    listByNature = new Vector<List<double[]>>();
                    mapListLigne.put(nature, listByNature);
                }
                listByNature.add(lienDouble);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "", e);
        }
        Log.d(LOGCAT_TAG, "Temps TOTAL: "+(GregorianCalendar.getInstance().getTimeInMillis()-debut)+"ms");
        return mapListLigne;
    }

    /**
     * Same grouping as the codeMm overload but on a caller-chosen field, with no code filter and a
     * simplification tolerance chosen by scale.
     */
    @Override
    public Map<String, List<List<double[]>>> getEntitesGroupInBBox(double xmin, double ymin, double xmax, double ymax, int srid, double scale, String field) {
        double precisionSimplify;
        // For projection 32630, scale 14 gives 5, scale 15 gives 2 and any other scale gives 1;
        // any other projection uses 0.0001. Scales are compared with ==, so 14.5 falls to the
        // default.
        if (projection == 32630) {
            if (scale == 14.0){
                precisionSimplify = 5.0;
            }
            else if (scale == 15){
                precisionSimplify = 2.0;
            }
            else {
                precisionSimplify = 1.0;
            }
        }
        else {
            precisionSimplify = 0.0001;
        }

        double precision = precisionSimplify;

        String sql =
                "SELECT "+FCT_ASTEXT+"("+FCT_SIMPLIFY+"("+GEOMETRY+", "+precision+")), "+field+" FROM "+nom+" WHERE  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  ";
        String sqlAvecTransformIfSridDifferent = srid != projection ?
                "SELECT "+FCT_ASTEXT+"("+FCT_TRANSFORM+"("+FCT_SIMPLIFY+"("+GEOMETRY+", "+precision+"),"+srid+" )), "+field+" FROM "+nom+" where  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  "
                        : sql;

        String optionsBboxRectangle =
                "WHERE  xmin > X("+FCT_TRANSFORM+"(GeomFromText('POINT("+xmin+" "+ymin+")'," + srid +" ), "+projection+")) AND ymin > Y("+FCT_TRANSFORM+"(GeomFromText('POINT("+xmin+" "+ymin+")'," + srid +" ), "+projection+")) AND  xmax < X("+FCT_TRANSFORM+"(GeomFromText('POINT("+xmax+" "+ymax+")'," + srid +" ), "+projection+")) AND ymax < Y("+FCT_TRANSFORM+"(GeomFromText('POINT("+xmax+" "+ymax+")'," + srid +" ), "+projection+")))";

        if (srid == projection) {
            optionsBboxRectangle = "WHERE  xmin > " + xmin + " AND ymin > " + ymin + " AND  xmax < " + xmax + " AND ymax < " + ymax + ")";
        }

        Map<String, List<List<double[]>>> mapListLigne = new HashMap<String, List<List<double[]>>>();
        long debut = new GregorianCalendar().getInstance().getTimeInMillis();
        Stmt cursor = null;
        try {
            Log.d(LOGCAT_TAG, "SQL : "+sqlAvecTransformIfSridDifferent+optionsBboxRectangle+"");
            cursor = db.prepare(sqlAvecTransformIfSridDifferent+optionsBboxRectangle);
            long interm = new GregorianCalendar().getInstance().getTimeInMillis();
            Log.d(LOGCAT_TAG, "tps SQL : " + (interm - debut) + "ms");
            while (cursor.step()) {
                String geometryString = cursor.column_string(0);
                String groupValue = cursor.column_string(1);
                String[] coordPoints = geometryString.replaceAll("LINESTRING\\(", "").replaceAll("\\)", "").split(", ");
                List<double[]> lienDouble = new Vector<double[]>();
                for(String coordPoint : coordPoints){
                    String[] pointTab = coordPoint.split(" ");
                    if(pointTab.length == 2) {
                        double[] point =new double[]{Double.parseDouble(pointTab[0]), Double.parseDouble(pointTab[1])};
                        lienDouble.add(point);
                    }
                }

                List<List<double[]>> listByNature = mapListLigne.get(groupValue);
                if (mapListLigne.get(groupValue) == null){
                    listByNature = new Vector<List<double[]>>();
                    mapListLigne.put(groupValue, listByNature);
                }
                listByNature.add(lienDouble);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "", e);
        }
        Log.d(LOGCAT_TAG, "Temps TOTAL: "+(GregorianCalendar.getInstance().getTimeInMillis()-debut)+"ms");
        return mapListLigne;
    }

    /**
     * Inserts attributes and a line geometry in one statement, with values written inline rather
     * than bound. Each value is wrapped in single quotes with inner quotes doubled, so l'eau
     * becomes 'l''eau', and null becomes an empty string. values is indexed like tabvar.
     */
    public void ajouterEnregWithGeom(String[] values, float[] cxs, float[] cys) {
        StringBuffer nomsColonnesBuffer = new StringBuffer("(");
        StringBuffer valuesBuffer = new StringBuffer("(");
        for (int i = 0 ; i<tabvar.length;i++) {
            if (tabvar[i].getNom().equals(PK_ID)) continue;
            if (tabvar[i].getNom().equals(GEOMETRY)) continue;
            nomsColonnesBuffer.append( (i==0?"":",") +  tabvar[i].getNom());
            valuesBuffer.append( (i==0?"":",")+"'"+(values[i] == null ? "" : values[i].replace("'", "''"))+"'");
        }
        StringBuffer from = new StringBuffer("GEOMFROMTEXT('LINESTRING(");
        for (int i = 0; i<cxs.length; i++) {
            from.append( (i==0?"":",")+cxs[i]+" "+cys[i]);
        }
        // The geometry column is appended last, after all attribute columns.
        StringBuffer fromfinish = from.append(")'," + projection + ")");
        nomsColonnesBuffer.append("," + GEOMETRY);
        valuesBuffer.append("," + fromfinish);
        StringBuffer nomsColonnesFin2 = nomsColonnesBuffer.append(")");
        StringBuffer valuesFin2 = valuesBuffer.append(")");
        String insertEnr = "INSERT INTO "+nomTable+"  "+ nomsColonnesFin2+ " values "+valuesFin2;

        Log.d(LOGCAT_TAG, insertEnr);
        try {
            db.exec(insertEnr, null);
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "", e);
        }
    }

    /**
     * Empties the table; the schema and the spatial index remain.
     */
    public void razCouche() {
        String deleteEnr = "DELETE FROM "+nomTable;
        try {
            db.exec(deleteEnr, null);
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "", e);
        }
    }

    /**
     * True for SRIDs 32600 to 32660 inclusive.
     */
    public boolean estProjectionUTM() {
        return (projection >= 32600 && projection <= 32660);
    }

    /**
     * Retourne une list de polylignes
     */
    @Override
    public List<List<double[]>> getEntiteBBox(double xmin, double ymin, double xmax, double ymax, int srid, byte scale) {
        // Tolerance by zoom: scale 14 simplifies by 5, scale 15 by 2 and any other scale by 1; the
        // geometry is then transformed to srid.
        int precisionSimplify;
        precisionSimplify = scale == 14 ? 5 : scale == 15 ? 2 : 1;

        int precision = precisionSimplify;

        String sql =
                "SELECT "+FCT_ASTEXT+"("+FCT_TRANSFORM+"("+FCT_SIMPLIFY+"("+GEOMETRY+", "+precision+"),"+srid+" )) from "+nom+" where  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  ";
        // MbrIntersects keeps any entity whose index box overlaps the rectangle, so lines that
        // cross the edge are included, unlike in the strict-containment overloads.
        String optionsBboxRectangle = "WHERE MbrIntersects("+getPolygon(xmin, ymin, xmax, ymax, srid)+",BuildMBR(xmin,ymin,xmax ,ymax)))";
        // For a 4326 rectangle on a UTM layer, the corners are converted in Java with
        // UnPoint.toUTM and the zone from PrismUtils, and the MBR is built directly in UTM instead
        // of through ST_Transform.
        if (srid == 4326 && estProjectionUTM()){
            UnPoint ptminUtm = new UnPoint(xmin, ymin).toUTM(PrismUtils.getZoneUTM());
            UnPoint ptmaxUtm = new UnPoint(xmax, ymax).toUTM(PrismUtils.getZoneUTM());
            optionsBboxRectangle = "WHERE MbrIntersects(BuildMBR("+ptminUtm.X+","+ptminUtm.Y+","+ptmaxUtm.X+","+ptmaxUtm.Y+"),BuildMBR(xmin,ymin,xmax ,ymax)))";
        }

        List<List<double[]>> listeLigne = new Vector<List<double[]>>();
        long fin = 0;
        long debut = 0;
        long intermediaire = 0;
        Stmt cursor = null;
        debut = new GregorianCalendar().getInstance().getTimeInMillis();
        try {
            Log.d(LOGCAT_TAG, " SQL : "+sql+optionsBboxRectangle);
            cursor = db.prepare(sql+optionsBboxRectangle);
            debut = new GregorianCalendar().getInstance().getTimeInMillis();
            while (cursor.step()) {
                intermediaire = new GregorianCalendar().getInstance().getTimeInMillis();
                // Removes both the LINESTRING and the POLYGON wrapper, so polygon rings and lines
                // parse the same way.
                String[] coordPoints = cursor.column_string(0).replaceAll("LINESTRING\\(", "").replaceAll("\\)", "").replaceAll("POLYGON\\(\\(", "").replaceAll("\\)\\)", "").split(", ");
                List<double[]> lienDouble = new Vector<double[]>();
                for(String coordPoint : coordPoints){
                    String[] pointTab = coordPoint.split(" ");
                    if(pointTab.length == 2) {
                        double[] point =new double[]{Double.parseDouble(pointTab[0]), Double.parseDouble(pointTab[1])};
                        lienDouble.add(point);
                    }
                }
                listeLigne.add(lienDouble);
                intermediaire = new GregorianCalendar().getInstance().getTimeInMillis();
            }
            cursor.close();
            fin = new GregorianCalendar().getInstance().getTimeInMillis();
        } catch (Exception e) {
            // Errors are printed rather than logged; the list holds any rows read before the
            // failure.
            e.printStackTrace();
        }
        fin = new GregorianCalendar().getInstance().getTimeInMillis();
        return listeLigne;
    }

    /**
     * Returns the raw bytes of column numCol of SELECT *. That index counts the key and geometry
     * columns, so it differs from tabvar indices. Returns null when no row has that key.
     */
    public byte[] readPdf(int numEnr, int numCol) {
        byte[] result = null;
        String sql = "SELECT * FROM "+nomTable+" WHERE "+PK_ID+" = "+numEnr;
        try {
            Stmt cursor = db.prepare(sql);
            if (cursor.step()) {
                result = cursor.column_bytes(numCol);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Exact test: the geometry widened by e must contain the point, after the index prefilter on
     * boxes widened by e. Returns the keys in query order, or an empty array when none match or
     * the query fails.
     */
    public int[] getAllNumEntXY(float cx, float cy, double e, int code_mm) {
        String sql= "SELECT "+PK_ID+" FROM "+nomTable+"  WHERE ST_CONTAINS(ST_BUFFER("+GEOMETRY+","+e+"), GeomFromText('POINT("+cx+" "+cy+")',"+projection+" )) "+addQueryIndexSimple(cx, cy, e);
        if (code_mm != -1){
            sql = sql + " AND code_mm = "+code_mm;
        }
        Log.d(LOGCAT_TAG, sql);
        Vector gids = new Vector();
        try {
            Stmt cursor = db.prepare(sql);
            Log.d(LOGCAT_TAG, cursor.toString());


            while (cursor.step()) {
                int gid = cursor.column_int(0);
                gids.add(gid);
            }
            cursor.close();
        } catch (Exception e1) {
            Log.d(LOGCAT_TAG, e1.getMessage());
        }
        Log.d(LOGCAT_TAG, "Size:"+gids.size());
        int[] resultat = new int[gids.size()];
        for (int k = 0; k < resultat.length; k++) {
            resultat[k] = ((Integer)gids.get(k)).intValue();
        }

        return resultat;
    }

    /**
     * Retourne l'emprise de chaque enregistrement dont la colonne correspond au critère
     */
    @Override
    public List<List<double[]>> getEnregBBox(int col, String critere) {
        // LIKE lets the criterion use % and _ wildcards, and single quotes are doubled before the
        // value is written inline. Each matching row yields its own envelope as a [min, max] pair
        // of [x, y] points in the layer SRID.
        String sql = "SELECT MbrMinX((Geometry)), MbrMinY((Geometry)), MbrMaxX((Geometry)), MbrMaxY((Geometry)) FROM (SELECT Envelope(Geometry) As Geometry FROM " + nom + " WHERE " + tabvar[col].getNom() + " LIKE '"+critere.replaceAll("'", "''")+"')";


        List<List<double[]>> results = new ArrayList<List<double[]>>();
        try {
            Stmt cursor = db.prepare(sql);
            while (cursor.step()) {
                double[] pt1 = new double[]{cursor.column_double(0), cursor.column_double(1)};
                double[] pt2 = new double[]{cursor.column_double(2), cursor.column_double(3)};
                List<double[]> pts = new ArrayList<double[]>();
                pts.add(pt1);
                pts.add(pt2);
                results.add(pts);
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        return results;
    }

    /**
     * Runs one DISTINCT query per box, so a value found in two boxes appears twice in the result.
     * Entries 0 and 1 of each box are its [x, y] min and max corners in the layer SRID.
     */
    @Override
    public List<String> getEnregColumnInBBox(List<List<double[]>> bbox, int col, boolean distinct) {
        List<String> resultats = new ArrayList<String>();
        String sql = "SELECT distinct("+tabvar[col].getNom() +") FROM "+nom+" WHERE  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  ";

        for (List<double[]> box : bbox){


            String where = "WHERE MbrIntersects("+getPolygon(box.get(0)[0], box.get(0)[1], box.get(1)[0], box.get(1)[1], projection)+",BuildMBR(xmin,ymin,xmax ,ymax)))";
            try {
                Log.d(LOGCAT_TAG, sql+where);
                Stmt cursor = db.prepare(sql+where);
                while (cursor.step()) {
                    resultats.add(cursor.column_string(0));
                }
                cursor.close();
            } catch (Exception e) {
                Log.d(LOGCAT_TAG, "", e);
            }
        }
        return resultats;
    }

    /**
     * Returns the column's distinct values in SQL sort order, where NULL sorts first.
     */
    @Override
    public Colonne getColonne(int num, boolean distinct) {

        List<String> values = new ArrayList<String>();
        String sql = "SELECT DISTINCT ("+tabvar[num].getNom()+") FROM "+nomTable+" ORDER BY "+ tabvar[num].getNom();

        try {
            Stmt stmtTestSpatialite = db.prepare(sql);
            while (stmtTestSpatialite.step()) {
                values.add(stmtTestSpatialite.column_string(0));
            }
            stmtTestSpatialite.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }

        return new ColonneSQL(num, values.toArray(new String[values.size()]));
    }

    /**
     * Merges all matching envelopes into one. Each geometry is transformed to srid and enveloped,
     * and the smallest mins and largest maxes form the [min, max] pair. The aggregate always
     * yields exactly one row, so results is assigned once.
     */
    @Override
    public List<double[]> getEnregBBox(int col, String critere, int srid) {
        String sql = "SELECT min(MbrMinX((Geometry))), min(MbrMinY((Geometry))), max(MbrMaxX((Geometry))), max(MbrMaxY((Geometry))) FROM (SELECT Envelope("+FCT_TRANSFORM+"(Geometry, "+srid+")) As Geometry FROM " + nom + " WHERE " + tabvar[col].getNom() + " LIKE '"+critere.replaceAll("'", "''")+"')";
        Log.d(LOGCAT_TAG, sql);


        List<double[]> results = new ArrayList<double[]>();
        try {
            Stmt cursor = db.prepare(sql);
            while (cursor.step()) {
                double[] pt1 = new double[]{cursor.column_double(0), cursor.column_double(1)};
                double[] pt2 = new double[]{cursor.column_double(2), cursor.column_double(3)};
                List<double[]> pts = new ArrayList<double[]>();
                pts.add(pt1);
                pts.add(pt2);
                results = pts;
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
        return results;
    }

    /**
     * Recherche les enregistrements dont l'emprise intersecte l'une des bbox
     */
    @Override
    public List<Enregistrement> getEnregInBBox(List<List<double[]>> bbox) {
        // A record whose box intersects several query boxes is added once per box.
        List<Enregistrement> resultats = new ArrayList<Enregistrement>();
        String sql = "SELECT * FROM "+nom+" WHERE  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  ";

        for (List<double[]> box : bbox){
            String where = "WHERE MbrIntersects("+getPolygon(box.get(0)[0], box.get(0)[1], box.get(1)[0], box.get(1)[1], projection)+",BuildMBR(xmin,ymin,xmax ,ymax)))";
            try {
                Log.d(LOGCAT_TAG, sql+where);
                Stmt cursor = db.prepare(sql+where);
                while (cursor.step()) {
                    resultats.add(cursorToEnregistrement(cursor));
                }
                cursor.close();
            } catch (Exception e) {
                Log.d(LOGCAT_TAG, "", e);
            }
        }
        return resultats;
    }

    /**
     * Each equality filter is appended after the subquery closes, so it applies to the outer
     * table. For example, colonnes {2} and valuesColonnes {"x"} add AND name2 = 'x', with quotes
     * doubled.
     */
    @Override
    public List<EntGeoSQL> getEntGeoSQLInBBox(List<List<double[]>> bbox, int colonne, int[] colonnes, String[] valuesColonnes, int srid) {
        String filtresColonnes = "";
        for(int i =0; i<colonnes.length; i++){
            filtresColonnes += " AND " + tabvar[colonnes[i]].getNom() +" = '"+valuesColonnes[i].replaceAll("'", "''")+"'";
        }

        // Column 1 of SELECT geom, * is the table's first column and is parsed as the entity key;
        // the geometry is parsed as a POINT.
        String sql = "SELECT "+FCT_ASTEXT+"("+FCT_TRANSFORM+"("+FCT_SIMPLIFY+"("+GEOMETRY+", 200),"+srid+" )), * FROM "+nom+" WHERE  rowid IN (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  ";

        List<EntGeoSQL> resultats = new ArrayList<EntGeoSQL>();
        for (List<double[]> box : bbox){
            String optionsBboxRectangle = "WHERE MbrIntersects(" + getPolygon(box.get(0)[0], box.get(0)[1], box.get(1)[0], box.get(1)[1], projection) + ",BuildMBR(xmin,ymin,xmax ,ymax)))";
            try {
                Log.d(LOGCAT_TAG, "getEntGeoSQLInBBox:"+sql+optionsBboxRectangle+filtresColonnes);
                Stmt cursor = db.prepare(sql+optionsBboxRectangle+filtresColonnes);
                while (cursor.step()) {
                    String geometryString = cursor.column_string(0);
                    String entiteId = cursor.column_string(1);
                    String[] coordPointArrayString = geometryString.replaceAll("POINT\\(", "").replaceAll("\\)", "").split(" ");
                    EntGeoSQL entGeoSQL = new EntGeoSQL(Integer.parseInt(entiteId), Float.parseFloat(coordPointArrayString[0]), Float.parseFloat(coordPointArrayString[1]));
                    resultats.add(entGeoSQL);
                }
                cursor.close();
            } catch (Exception e) {
                Log.d(LOGCAT_TAG, e.getMessage());
            }
        }
        long interm = new GregorianCalendar().getInstance().getTimeInMillis();
        return resultats;
    }

    /**
     * raydeb is passed on as the code_mm argument, so -1 turns off the code filter. As in the
     * three-argument overload, every key tied at the minimum distance is returned.
     */
    @Override
    public int[] getAllNumEntXYPlusProche(Float x, Float y, double e, int raydeb) {
        Object[] allResults = getAllNumEntXYAndDistance(x, y, e, raydeb);
        int numItems = ((Vector <Integer>)allResults[0]).size();
        int[] allGid = new int[numItems];
        int nbGid = 0;
        if (numItems>0){
            double distMin = (double) ((Vector) allResults[1]).get(0);
            for (int i = 0; i < numItems; i++){
                double dist = (double) ((Vector) allResults[1]).get(i);
                if (dist <= distMin)
                    allGid[nbGid++] = (int)((Vector) allResults[0]).get(i);
            }
        }
        return Arrays.copyOf(allGid, nbGid);
    }

    /**
     * Unlike the three-argument overload, rows must pass the exact widened-geometry test, and a
     * code_mm other than -1 adds a code filter. Results are sorted by ascending distance.
     */
    public Object[] getAllNumEntXYAndDistance(float x, float y, double e, int code_mm) {
        double debut = new GregorianCalendar().getInstance().getTimeInMillis();

        String sql = "SELECT "+PK_ID+", ST_DISTANCE("+GEOMETRY+", GeomFromText('POINT("+x+" "+y+")',"+projection+" )) AS dist  FROM "+nomTable+"  WHERE ST_CONTAINS(ST_BUFFER("+GEOMETRY+","+e+"), GeomFromText('POINT("+x+" "+y+")',"+projection+" )) "+addQueryIndexSimple(x, y, e);
        if (code_mm != -1){
            sql = sql + " AND code_mm = "+code_mm;
        }
        sql = sql + " ORDER BY dist ASC";


        Log.d(LOGCAT_TAG, sql);
        Vector gids = new Vector();
        Vector dists = new Vector();
        try {
            Stmt cursor = db.prepare(sql);
            while (cursor.step()) {
                int gid = cursor.column_int(0);
                double dist = cursor.column_double(1);
                gids.add(gid);
                dists.add(dist);
            }
            cursor.close();
        } catch (Exception e1) {
            Log.e(LOGCAT_TAG, e1.getMessage());
        }
        Object resultat[] = new Object[] {gids, dists};
        double fin = new GregorianCalendar().getInstance().getTimeInMillis();
        Log.d(LOGCAT_TAG, "getAllNumEntXYAndDistance total time: " + (fin-debut)+"ms");
        return resultat;
    }

    /**
     * Builds an entity from the stored WKT with no transform. A POINT gives its own coordinates
     * and a LINESTRING is anchored at its first vertex. Any other type, or a missing key, leaves
     * the result null.
     */
    @Override
    public EntGeoSQL getEntGeoSQL(int id) {
        String sql = "SELECT "+FCT_ASTEXT+"("+GEOMETRY+")  FROM "+nomTable+" where "+PK_ID+" = "+id ;
        EntGeoSQL entGeoSQL = null;
        try {
            Log.d(LOGCAT_TAG, "getEntGeoSQL:"+sql);
            Stmt cursor = db.prepare(sql);
            while (cursor.step()) {
                String geometryString = cursor.column_string(0);
                String entiteId = String.valueOf(id);
                if (geometryString.startsWith("POINT")) {
                    String[] coordPointArrayString = geometryString.replaceAll("POINT\\(", "").replaceAll("\\)", "").split(" ");
                    entGeoSQL = new EntGeoSQL(Integer.parseInt(entiteId), Float.parseFloat(coordPointArrayString[0]), Float.parseFloat(coordPointArrayString[1]));
                }
                else if (geometryString.startsWith("LINESTRING")){
                    String geometry = geometryString.replaceAll("LINESTRING\\(", "").replaceAll("\\)", "");
                    Log.d(LOGCAT_TAG, "geometry:"+geometry);
                    // Every vertex must split into two numbers here, because this parser has no
                    // length check.
                    String[] coordArrayString = geometry.split(", ");
                    float[] x = new float[coordArrayString.length];
                    float[] y = new float[coordArrayString.length];
                    int k = 0;
                    for (String coordString : coordArrayString){
                        Log.d(LOGCAT_TAG, "coord:"+coordString);
                        String[] coordPointArrayString = coordString.split(" ");
                        x[k] = Float.parseFloat(coordPointArrayString[0]);
                        y[k++] = Float.parseFloat(coordPointArrayString[1]);
                    }
                    entGeoSQL = new EntGeoSQL(Integer.parseInt(entiteId), x[0], y[0]);
                }

            }
            cursor.close();
            return entGeoSQL;
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "", e);
        }
        return entGeoSQL;
    }


    /**
     * Works like the scale overload but returns EntGeoSQL objects holding each line's key, label
     * and all its vertices.
     */
    @Override
    public List<EntGeoSQL> getEntiteBBox(double xmin, double ymin, double xmax, double ymax, int srid, byte scale, String champLibelle) {
        int precisionSimplify = scale == 14 ? 5 : scale == 15 ? 2 : 1;

        int precision = precisionSimplify;

        String sql =
                "SELECT "+FCT_ASTEXT+"("+FCT_TRANSFORM+"("+FCT_SIMPLIFY+"("+GEOMETRY+", "+precision+"),"+srid+" )) , "+PK_ID +", "+champLibelle+" as libelle from "+nom+" where  rowid in (SELECT pkid FROM idx_"+nom+"_"+GEOMETRY+"  ";
        String optionsBboxRectangle = "WHERE MbrIntersects("+getPolygon(xmin, ymin, xmax, ymax, srid)+",BuildMBR(xmin,ymin,xmax ,ymax)))";
        if (srid == 4326 && estProjectionUTM()){
            UnPoint ptminUtm = new UnPoint(xmin, ymin).toUTM(PrismUtils.getZoneUTM());
            UnPoint ptmaxUtm = new UnPoint(xmax, ymax).toUTM(PrismUtils.getZoneUTM());
            optionsBboxRectangle = "WHERE MbrIntersects(BuildMBR("+ptminUtm.X+","+ptminUtm.Y+","+ptmaxUtm.X+","+ptmaxUtm.Y+"),BuildMBR(xmin,ymin,xmax ,ymax)))";
        }


        List<EntGeoSQL> listeResultatEntitesGeoSQL = new ArrayList<EntGeoSQL>();
        long fin = 0;
        long debut = 0;
        long intermediaire = 0;
        Stmt cursor = null;
        debut = new GregorianCalendar().getInstance().getTimeInMillis();
        try {
            Log.d(LOGCAT_TAG, " SQL : "+sql+optionsBboxRectangle);
            cursor = db.prepare(sql+optionsBboxRectangle);
            debut = new GregorianCalendar().getInstance().getTimeInMillis();
            while (cursor.step()) {
                intermediaire = new GregorianCalendar().getInstance().getTimeInMillis();
                String geometryString = cursor.column_string(0);
                String entiteId = cursor.column_string(1);
                String label = cursor.column_string(2);

                String[] coordPoints = geometryString.replaceAll("LINESTRING\\(", "").replaceAll("\\)", "").split(", ");
                // The arrays are sized to the number of comma pieces. Pieces that do not split
                // into two tokens are skipped and leave zeros at the end.
                double[] x = new double[coordPoints.length];
                double[] y = new double[coordPoints.length];
                int k = 0;
                for (String coordString : coordPoints){
                    String[] coordPointArrayString = coordString.split(" ");
                    if(coordPointArrayString.length == 2) {
                        x[k] = Double.parseDouble(coordPointArrayString[0]);
                        y[k++] = Double.parseDouble(coordPointArrayString[1]);
                    }
                }
                EntGeoSQL entGeoSQL = new EntGeoSQL(Integer.parseInt(entiteId), x, y);
                entGeoSQL.setLabel(label);
                listeResultatEntitesGeoSQL.add(entGeoSQL);
                intermediaire = new GregorianCalendar().getInstance().getTimeInMillis();
            }
            cursor.close();
            fin = new GregorianCalendar().getInstance().getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fin = new GregorianCalendar().getInstance().getTimeInMillis();
        return listeResultatEntitesGeoSQL;
    }

    /**
     * Sets the column to num on every row of the table, since there is no WHERE clause; the number
     * is written as a quoted text literal.
     */
    @Override
    public void miseAJour(String column, int num) {
        String sql = "UPDATE "+nom+" SET "+column+"='"+num+"'";
        try {
            db.exec(sql, null);
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }

    /**
     * Uses the layer SRID, so getPolygon builds a bare MBR with no transform.
     */
    @Override
    public List<List<double[]>> getEntiteBBox(double xmin, double ymin, double xmax, double ymax){
        return getEntiteBBox(xmin, ymin, xmax, ymax, projection);
    }

    @Override
    public int[] getAllNumEntXY(float[] cxs, float[] cys, double e) {
        return null;
    }

    @Override
    public List<EntGeoSQL> getEntGeoSQL(int id, String champ, int srid) {
        return null;
    }

    @Override
    public void toFile(String chemin) throws IOException {

    }


    @Override
    public List<String> rechercheParIntersection(String chc, int nbmaxval) {
        return new ArrayList<String>();
    }

    @Override
    public List<String> rechercheParIntersection(String chc, int nbmaxval, String notsco) {
        return null;
    }


}
