/*
 * Creates and versions the local SQLite database holding barreau rows, their point lists
 * (localisation_barreau) and their bounding boxes (bounds_localisation_barreau). A new database
 * goes through onCreate, which gets the full current schema at once. An older database goes
 * through onUpgrade, which adds the columns introduced after version 1 and then after version 2,
 * so it ends with the same columns as SQL_BARREAU. reset drops all three tables, ignoring failures
 * such as a missing table, and recreates them with the same statements as onCreate, discarding
 * every stored row.
 */
package com.normetec.prismandroid.vue.vh;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PrismBarreauOpenHelper extends SQLiteOpenHelper {

	private static final String LOGCAT_TAG = "PrismEvtOpenHelp";
	private static final String DATABASE_NAME = "BarreauVH.sqlite";
	/**
	 * Passed to SQLiteOpenHelper; raising it makes existing databases go through onUpgrade with
	 * their stored version as oldVersion, so each increase needs a matching branch there as well
	 * as the column in SQL_BARREAU.
	 */
	private static int DATABASE_VERSION = 3;
	private String DATABASE_PATH;
	private Context context;

	/**
	 * The column list must stay in step with the ALTER statements below: a fresh database gets
	 * every column from here, while an upgraded one gets them through onUpgrade, so a new column
	 * goes in both places.
	 */
	private static final String SQL_BARREAU = "CREATE TABLE IF NOT EXISTS barreau ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "id_groupe TEXT NOT NULL, "
			+ "code TEXT NOT NULL"
			+ ", axe TEXT NOT NULL"
			+ ", centre TEXT NOT NULL"
			+ ", libelle TEXT NOT NULL"
			+ ", date_maj LONG NOT NULL"
			+ ", cch TEXT NOT NULL"
			+ ", croisement_1 TEXT"
			+ ", croisement_2 TEXT"
			+ ", troncon_id TEXT NOT NULL"
			+ ", cch2 TEXT"
			+ ", meteo TEXT"
			+ ", temperature TEXT"
			+ ", vent TEXT"
			+ ", etat_chaussee TEXT"
			+ ", equipements TEXT"
			+ ", traitement TEXT"
			+ ", commentaire_interne TEXT"
			+ ", commentaire_tipi TEXT "
			+ ",xdeb FLOAT "
			+ ",ydeb FLOAT "
			+ ",xfin FLOAT "
			+ ",yfin FLOAT "
			+ ",sens TEXT "
			+ ",delegation TEXT "
			+ ");";

	/**
	 * A descending index on date_maj lets queries sorted newest first use the index instead of
	 * sorting the whole table.
	 */
	private static final String SQL_INDEX_DATE_BARREAU = "CREATE INDEX IF NOT EXISTS [IDX_DATE_BARREAU_] ON [barreau]([date_maj]  DESC)";

	
	/**
	 * Points are tied to a barreau only through id_barreau; no foreign key is declared, so
	 * deleting a barreau row leaves its points and bounds in place.
	 */
	private static final String SQL_POSITIONS = "CREATE TABLE IF NOT EXISTS localisation_barreau (" + "id_barreau INTEGER NOT NULL, "
			+ "x REAL NOT NULL, " + "y REAL NOT NULL, " + "indice INTEGER NOT NULL, " + "id_buffer INTEGER NOT NULL " + ");";

	private static final String SQL_POSITIONS_BOUNDS = "CREATE TABLE IF NOT EXISTS bounds_localisation_barreau (" + " id_barreau INTEGER NOT NULL, "
			+ "minx REAL NOT NULL, " + "miny REAL NOT NULL, " + "maxx REAL NOT NULL, " + "maxy REAL NOT NULL " + ");";
	
	
	private static final String SQL_RAJOUT_DELEGATION = "ALTER TABLE barreau ADD COLUMN delegation TEXT";

	private static final String SQL_RAJOUT_CCH2 = "ALTER TABLE barreau ADD COLUMN cch2 TEXT";
	
	private static final String SQL_RAJOUT_METEO = "ALTER TABLE barreau ADD COLUMN meteo TEXT";
	
	private static final String SQL_RAJOUT_TEMPERATURE = "ALTER TABLE barreau ADD COLUMN temperature TEXT";
	
	private static final String SQL_RAJOUT_VENT = "ALTER TABLE barreau ADD COLUMN vent TEXT";
	
	private static final String SQL_RAJOUT_ETAT_CHAUSSEE = "ALTER TABLE barreau ADD COLUMN etat_chaussee TEXT";
	
	private static final String SQL_RAJOUT_EQUIPEMENTS = "ALTER TABLE barreau ADD COLUMN equipements TEXT";
	
	private static final String SQL_RAJOUT_TRAITEMENT = "ALTER TABLE barreau ADD COLUMN traitement TEXT";
	
	private static final String SQL_RAJOUT_COMMENTAIRE_INTERNE = "ALTER TABLE barreau ADD COLUMN commentaire_interne TEXT";
	
	private static final String SQL_RAJOUT_COMMENTAIRE_TIPI = "ALTER TABLE barreau ADD COLUMN commentaire_tipi TEXT";
	
	private static final String SQL_RAJOUT_X_DEB = "ALTER TABLE barreau ADD COLUMN xdeb FLOAT";

	private static final String SQL_RAJOUT_Y_DEB = "ALTER TABLE barreau ADD COLUMN ydeb FLOAT";
	
	private static final String SQL_RAJOUT_X_FIN = "ALTER TABLE barreau ADD COLUMN xfin FLOAT";

	private static final String SQL_RAJOUT_Y_FIN = "ALTER TABLE barreau ADD COLUMN yfin FLOAT";
	
	private static final String SQL_RAJOUT_SENS = "ALTER TABLE barreau ADD COLUMN sens TEXT";

	
	public PrismBarreauOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	public PrismBarreauOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, DATABASE_VERSION);
	}

	/**
	 * Static, so it can run on any open database without a helper instance. Each DROP has its own
	 * try so a missing table does not stop the others being dropped; the CREATE statements after
	 * them are not guarded and let failures propagate.
	 */
	public static void reset(SQLiteDatabase database) {
		Log.d(LOGCAT_TAG, "onReset");

		try {
			database.execSQL("DROP TABLE bounds_localisation_barreau;");
		} catch (Exception e) {
		}

		try {
			database.execSQL("DROP TABLE localisation_barreau;");
		} catch (Exception e) {
		}

		try {
			database.execSQL("DROP TABLE barreau");
		} catch (Exception e) {
		}
		
		
		database.execSQL(SQL_POSITIONS_BOUNDS); 
		database.execSQL(SQL_BARREAU);
		database.execSQL(SQL_POSITIONS);
		database.execSQL(SQL_INDEX_DATE_BARREAU);
		
	}

	// Ignores the error if the column already exists
	public void addNewColumns( SQLiteDatabase database)
	{
		// Version 3 added only delegation; swallowing the exception makes the call repeatable on a
		// database that already has the column.
		try {
			database.execSQL(SQL_RAJOUT_DELEGATION);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.d(LOGCAT_TAG, "onCreate");

		database.execSQL(SQL_POSITIONS_BOUNDS); 
		database.execSQL(SQL_BARREAU);
		database.execSQL(SQL_POSITIONS);
		database.execSQL(SQL_INDEX_DATE_BARREAU);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		Log.d(LOGCAT_TAG, "onUpgrade => old version : " + oldVersion + ", new version : " + newVersion);
		
		
		// A version-1 database lacks all fourteen columns below; these statements are not wrapped,
		// so any one failing ends the upgrade with an exception.
		if (oldVersion <2) {
			database.execSQL(SQL_RAJOUT_CCH2);
			database.execSQL(SQL_RAJOUT_METEO);
			database.execSQL(SQL_RAJOUT_TEMPERATURE);
			database.execSQL(SQL_RAJOUT_VENT);
			database.execSQL(SQL_RAJOUT_ETAT_CHAUSSEE);
			database.execSQL(SQL_RAJOUT_EQUIPEMENTS);
			database.execSQL(SQL_RAJOUT_TRAITEMENT);
			database.execSQL(SQL_RAJOUT_COMMENTAIRE_INTERNE);
			database.execSQL(SQL_RAJOUT_COMMENTAIRE_TIPI);
			database.execSQL(SQL_RAJOUT_X_DEB);
			database.execSQL(SQL_RAJOUT_Y_DEB);
			database.execSQL(SQL_RAJOUT_X_FIN);
			database.execSQL(SQL_RAJOUT_Y_FIN);
			database.execSQL(SQL_RAJOUT_SENS);
		}
		
		// The branches are not exclusive: going from 1 to 3 adds the fourteen columns and then
		// delegation, while going from 2 to 3 adds only delegation.
		if (oldVersion <3) {
			addNewColumns(database);
	
		}
		
	}
}
