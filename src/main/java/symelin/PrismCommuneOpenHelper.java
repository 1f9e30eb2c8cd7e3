/*
 * Defines and builds the SQLite schema for communes on Android: zonecommune rows with name, INSEE
 * code, label, postal code and xdeb, ydeb, xfin, yfin coordinates, plus localisation_commune
 * points and bounds_localisation_commune boxes keyed by id_barreau. SQLiteOpenHelper runs onCreate
 * the first time the database is opened. The static reset drops and rebuilds the same three tables
 * on a database that is already open.
 */
package symelin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * base des communes et tables associees : zonecommune, localisation_commune, bounds_localisation_commune
 */
public class PrismCommuneOpenHelper extends SQLiteOpenHelper
{

    private static final String LOGCAT_TAG = "PrismCommuneOpenHelper";
    private Context context;
    private String DATABASE_PATH;
    private static final String DATABASE_NAME = "prism_commune.sqlite";

    /**
     * SQLiteOpenHelper compares this with the stored version; a higher value calls onUpgrade,
     * which only logs, so the tables would not change.
     */
    private static int DATABASE_VERSION = 1;

    /**
     * IF NOT EXISTS lets onCreate and reset run these statements on a database where the tables
     * already exist.
     */
    private static final String SQL_BARREAU = "CREATE TABLE IF NOT EXISTS zonecommune (_id INTEGER PRIMARY KEY AUTOINCREMENT  ,nom TEXT  "
            + ",code_insee TEXT   " + ",libelle TEXT  " + ",code_postal TEXT " + ",xdeb FLOAT " + ",ydeb FLOAT " + ",xfin FLOAT " + ",yfin FLOAT "
            + ",sens TEXT " + ",delegation TEXT " + ");";

    private static final String SQL_INDEX_DATE_COMMUNE = "CREATE INDEX IF NOT EXISTS [IDX_DATE_BARREAU_] ON [barreau]([date_maj]  DESC)";
    private static final String SQL_POSITIONS = "CREATE TABLE IF NOT EXISTS localisation_commune (id_barreau INTEGER NOT NULL, x REAL NOT NULL, y REAL NOT NULL, indice INTEGER NOT NULL, id_buffer INTEGER NOT NULL );";
    private static final String SQL_POSITIONS_BOUNDS = "CREATE TABLE IF NOT EXISTS bounds_localisation_commune (id_barreau INTEGER NOT NULL, minx REAL NOT NULL, miny REAL NOT NULL, maxx REAL NOT NULL, maxy REAL NOT NULL );";

    public PrismCommuneOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory)
    {
        super(context, databaseName, factory, DATABASE_VERSION);
    }

    /**
     * Each DROP sits in its own try, so a missing table, which makes DROP TABLE throw, does not
     * stop the other drops or the recreation below.
     */
    public static void reset(final SQLiteDatabase db)
    {
        Log.d(LOGCAT_TAG, "onReset");
        try
        {
            db.execSQL("DROP TABLE bounds_localisation_commune;");
        }
        catch (final Exception e)
        {
        }
        try
        {
            db.execSQL("DROP TABLE localisation_commune;");
        }
        catch (final Exception e)
        {
        }
        try
        {
            db.execSQL("DROP TABLE zonecommune");
        }
        catch (final Exception e)
        {
        }

        db.execSQL(PrismCommuneOpenHelper.SQL_POSITIONS_BOUNDS);
        db.execSQL(SQL_BARREAU);
        db.execSQL(SQL_POSITIONS);
    }

    /**
     * Uses the fixed file name prism_commune.sqlite, whereas the other constructor lets the caller
     * choose the name and the cursor factory.
     */
    public PrismCommuneOpenHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void addNewColumns(SQLiteDatabase db)
    {
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.d("PrismCommuneOpenHelper", "onCreate");

        db.execSQL(PrismCommuneOpenHelper.SQL_POSITIONS_BOUNDS);
        db.execSQL(SQL_BARREAU);
        db.execSQL(SQL_POSITIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.d("PrismCommuneOpenHelper", "onUpgrade => old version : " + oldVersion + ", new version : " + newVersion);
    }
}
