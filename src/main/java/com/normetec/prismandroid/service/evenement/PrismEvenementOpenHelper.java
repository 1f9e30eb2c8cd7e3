/*
 * Creates and migrates the local SQLite store for events: an evenement table of event rows with
 * their state, flags and the nature and photos blobs, and a localisation table of x/y points
 * carrying an id_evenement and an indice. Android's SQLiteOpenHelper calls onCreate for a database
 * with no version, which builds the newest schema in one go. It calls onUpgrade when the stored
 * version is lower than the one passed to the constructor, and onUpgrade adds the missing columns
 * with ALTER TABLE. The static reset drops and rebuilds both tables and the date index on any open
 * database, discarding every stored row. onCreate and reset share the same CREATE constants, so a
 * new column has to go both into SQL_EVENEMENT and into a new ALTER constant wired into onUpgrade.
 */
package com.normetec.prismandroid.service.evenement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PrismEvenementOpenHelper extends SQLiteOpenHelper {
    /**
     * Current full layout of evenement, used by onCreate and reset; it already holds every column
     * the upgrade steps add. Here publie, type, traite, id_createur and date_fin are NOT NULL
     * without a DEFAULT, so inserts into a freshly created table must supply them. Tables reached
     * by upgrade get the ALTER defaults instead (0, 1, 0, -1, -1). Column order also differs after
     * an upgrade: here publie precedes code_evenement and delegation precedes centre, while
     * upgraded tables have the reverse order for both pairs. Rows should therefore be read by
     * column name, not by position.
     */
    private static final String SQL_EVENEMENT =
            "CREATE TABLE evenement ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "id_situation TEXT NOT NULL, "
                    + "id_reference TEXT NOT NULL, "
                    + "version INTEGER NOT NULL, "
                    + "date_creation INTEGER NOT NULL, "
                    + "etat INTEGER NOT NULL, "
                    + "erreur TEXT, "
                    + "nb_positions INTEGER NOT NULL, "
                    + "nature BLOB NOT NULL, "
                    + "photos BLOB NOT NULL,"
                    + "code_utilisateur TEXT NOT NULL,"
                    + "code_mm INTEGER NOT NULL,"
                    + "lu INTEGER NOT NULL,"
                    + "programme INTEGER NOT NULL,"
                    + "urgent INTEGER NOT NULL,"
                    + "previsionnel INTEGER NOT NULL,"
                    + "publie INTEGER NOT NULL,"
                    + "code_evenement TEXT,"
                    + "type INTEGER NOT NULL,"
                    + "traite INTEGER NOT NULL,"
                    + "id_createur INTEGER NOT NULL,"
                    + "delegation TEXT,"
                    + "centre TEXT,"
                    + "date_fin INTEGER NOT NULL"
                    + ");";
    /**
     * Has no primary key and no foreign key on id_evenement, so SQLite neither rejects duplicate
     * points nor removes them when an evenement row is deleted; any such cleanup is left to the
     * code that writes these rows. No upgrade step touches this table.
     */
    private static final String SQL_POSITIONS =
            "CREATE TABLE localisation ("
                    + "id_evenement INTEGER NOT NULL, "
                    + "x REAL NOT NULL, "
                    + "y REAL NOT NULL, "
                    + "indice INTEGER NOT NULL "
                    + ");";

    /**
     * Must run after SQL_EVENEMENT, since the index is built on that table; both onCreate and
     * reset keep that order.
     */
    private static final String SQL_INDEX_DATE_EVT = "CREATE INDEX [IDX_DATE_EVENEMENT_] ON [evenement]([date_creation]  DESC)";

    /**
     * Nullable TEXT column, so existing rows simply get NULL and no DEFAULT is needed.
     */
    private static final String SQL_V2_AJOUT_CHAMP_CODE = "ALTER TABLE evenement ADD COLUMN code_evenement TEXT;";
    /**
     * SQLite refuses ADD COLUMN with NOT NULL unless a non-null DEFAULT is given; the 0 fills
     * every existing row, so events stored before the upgrade read publie = 0.
     */
    private static final String SQL_V3_AJOUT_CHAMP_PUBLIE = "ALTER TABLE evenement ADD COLUMN publie INTEGER DEFAULT 0 NOT NULL;";

    /**
     * Existing rows take type 1, not 0, after this step; the default has to stay non-null for the
     * same NOT NULL reason as publie.
     */
    private static final String SQL_V4_AJOUT_CHAMP_TYPE = "ALTER TABLE evenement ADD COLUMN type INTEGER DEFAULT 1 NOT NULL;";

    /**
     * Existing rows read traite = 0 after this step.
     */
    private static final String SQL_V5_AJOUT_CHAMP_TRAITE = "ALTER TABLE evenement ADD COLUMN traite INTEGER DEFAULT 0 NOT NULL;";

    /**
     * Existing rows get id_createur -1; the fresh schema has no default, so there new rows carry
     * whatever the insert supplies.
     */
    private static final String SQL_V6_AJOUT_CHAMP_ID_CREATEUR = "ALTER TABLE evenement ADD COLUMN id_createur INTEGER DEFAULT -1 NOT NULL;";

    /**
     * Both this column and centre are nullable, so rows from version 6 or earlier hold NULL in
     * them. Every upgrade path runs the centre statement first, which places centre before
     * delegation in the table.
     */
    private static final String SQL_V7_AJOUT_CHAMP_DELEGATION = "ALTER TABLE evenement ADD COLUMN delegation TEXT;";

    private static final String SQL_V7_AJOUT_CHAMP_CENTRE = "ALTER TABLE evenement ADD COLUMN centre TEXT;";

    /**
     * Rows upgraded from 7 or lower start with date_fin -1, the same value the 8 to 9 step writes,
     * so the paths from below 8 end with this statement.
     */
    private static final String SQL_V8_AJOUT_CHAMP_DATE_FIN = "ALTER TABLE evenement ADD COLUMN date_fin INTEGER DEFAULT -1 NOT NULL;";

    /**
     * Not executed; the 8 to 9 path resets date_fin in place instead.
     */
    private static final String SQL_V9_DROP_CHAMP_DATE_FIN = "ALTER TABLE evenement DROP COLUMN date_fin;";

    /**
     * The tag is 16 characters, within the 23-character limit that older Android releases enforce
     * on Log tags.
     */
    private static final String LOGCAT_TAG = "PrismEvtOpenHelp";

    /**
     * Forwards the file name, cursor factory and target version to SQLiteOpenHelper; the version
     * given here becomes the newVersion that onUpgrade receives, and only targets 2 to 9 have
     * migration branches.
     */
    public PrismEvenementOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Static, so it works on any open SQLiteDatabase without a helper instance. It empties the
     * event store rather than migrating it and does not touch the database version. Each DROP uses
     * IF EXISTS, so running it on a database where the tables or the index are missing still ends
     * with the full schema.
     */
    public static void reset(SQLiteDatabase db) {
        Log.d(LOGCAT_TAG, "onReset");
        db.execSQL("DROP INDEX IF EXISTS [IDX_DATE_EVENEMENT_];");
        db.execSQL("DROP TABLE IF EXISTS localisation;");
        db.execSQL("DROP TABLE IF EXISTS evenement");
        // Recreation uses the same statements as onCreate, so after reset the layout matches a
        // fresh database, including the NOT NULL columns that have no default.
        db.execSQL(SQL_EVENEMENT);
        db.execSQL(SQL_POSITIONS);
        db.execSQL(SQL_INDEX_DATE_EVT);
    }

    /**
     * Runs only when the database has no version yet; it creates the newest schema directly, so
     * onUpgrade never runs for a fresh install and its steps only matter for databases created at
     * an earlier version.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(LOGCAT_TAG, "onCreate");
        db.execSQL(SQL_EVENEMENT);
        db.execSQL(SQL_POSITIONS);
        // Created last because the index refers to the evenement table built above.
        db.execSQL(SQL_INDEX_DATE_EVT);
    }

    /**
     * Each case is the stored version and runs, in order, every ALTER from oldVersion + 1 up to
     * newVersion, written as one block per target instead of falling through. A new version
     * therefore needs a branch in every case. For example, old 3 and new 6 runs V4, V5 and V6,
     * adding type = 1, traite = 0 and id_createur = -1 to existing rows. SQLiteOpenHelper runs
     * this inside a transaction and stores newVersion only after it returns, so a failing ALTER
     * rolls back the earlier ones. A pair with no branch, such as old 9 or new 10, changes nothing
     * here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*
            0 - 1 => création
            1 - 2 => ajout code evenement
            2 - 3 => ajout publication
            3 - 4 => ajout type
            4 - 5 => ajout traite
            5 - 6 => ajout id_createur
            6 - 7 => ajout centre + delegation
            7 - 8 => ajout date fin
            8 - 9 => réinitialisation date fin
         */
        Log.d(LOGCAT_TAG, "onUpgrade => rien de particulier à faire - old : " + oldVersion + " - new : " + newVersion);

        // Every handled branch ends with return, so no case runs into the next; the break lines
        // are reached only by pairs that no branch handles.
        switch (oldVersion) {
            // Starting from version 1, code_evenement and every later column are missing, so each
            // branch here begins with the V2 statement.
            case 1:
                // Old 1 and new 2 only adds code_evenement, which holds NULL on every existing
                // row.
                if (newVersion == 2) {
                    Log.d(LOGCAT_TAG, "Exec ajout code évènement");
                    db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
                    return;
                }

                if (newVersion == 3) {
                    Log.d(LOGCAT_TAG, "Exec ajout code évènement");
                    db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    return;
                }

                if (newVersion == 4) {
                    Log.d(LOGCAT_TAG, "Exec ajout code évènement");
                    db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    return;
                }

                if (newVersion == 5) {
                    Log.d(LOGCAT_TAG, "Exec ajout code évènement");
                    db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    return;
                }

                if (newVersion == 6) {
                    Log.d(LOGCAT_TAG, "Exec ajout code évènement");
                    db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    return;
                }
                if (newVersion == 7) {
                    Log.d(LOGCAT_TAG, "Exec ajout code évènement");
                    db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
                    return;
                }

                // Versions 8 and 9 share one path. Starting below 8, date_fin has never existed,
                // so adding it once with the version 8 definition reaches the version 9 schema
                // without the reset used from 8.
                if (newVersion == 8 || newVersion == 9) {
                    Log.d(LOGCAT_TAG, "Exec ajout code évènement");
                    db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);

                    Log.d(LOGCAT_TAG, "Exec ajout date fin");
                    db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
                    return;
                }
                break;

            // Version 2 already has code_evenement, so these branches start at V3; running V2
            // again would fail with a duplicate column error and roll back the upgrade.
            case 2:
                if (newVersion == 3) {
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    return;
                }
                if (newVersion == 4) {
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    Log.d(LOGCAT_TAG, "Exec ajout type evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    return;
                }

                if (newVersion == 5) {
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    Log.d(LOGCAT_TAG, "Exec ajout type evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    return;
                }
                if (newVersion == 6) {
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    Log.d(LOGCAT_TAG, "Exec ajout type evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    return;
                }
                if (newVersion == 7) {
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    Log.d(LOGCAT_TAG, "Exec ajout type evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
                    return;
                }

                if (newVersion == 8 || newVersion == 9) {
                    Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
                    db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
                    Log.d(LOGCAT_TAG, "Exec ajout type evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);

                    Log.d(LOGCAT_TAG, "Exec ajout date fin");
                    db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
                    return;
                }
                break;
            // From 3, publie already exists, so migration starts with type.
            case 3:
                if (newVersion == 4) {
                    Log.d(LOGCAT_TAG, "Exec ajout type evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    return;
                }
                if (newVersion == 5) {
                    Log.d(LOGCAT_TAG, "Exec ajout type evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    return;
                }
                if (newVersion == 6) {
                    Log.d(LOGCAT_TAG, "Exec ajout type evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    return;
                }
                if (newVersion == 7) {
                    Log.d(LOGCAT_TAG, "Exec ajout type evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
                    return;
                }

                if (newVersion == 8 || newVersion == 9) {
                    Log.d(LOGCAT_TAG, "Exec ajout type evenement");
                    db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);

                    Log.d(LOGCAT_TAG, "Exec ajout date fin");
                    db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
                    return;
                }
                break;
            // From 4 the first missing column is traite.
            case 4:
                if (newVersion == 5) {
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    return;
                }

                if (newVersion == 6) {
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    return;
                }

                if (newVersion == 7) {
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
                    return;
                }

                if (newVersion == 8 || newVersion == 9) {
                    Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
                    db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);

                    Log.d(LOGCAT_TAG, "Exec ajout date fin");
                    db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
                    return;
                }
                break;

            // From 5 only id_createur, centre, delegation and date_fin are missing.
            case 5:
                if (newVersion == 6) {
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    return;
                }

                if (newVersion == 7) {
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
                    return;
                }

                if (newVersion == 8 || newVersion == 9) {
                    Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
                    db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);

                    Log.d(LOGCAT_TAG, "Exec ajout date fin");
                    db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
                    return;
                }
                break;
            // From 6 only centre, delegation and date_fin remain to be added.
            case 6:
                if (newVersion == 7) {
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
                    return;
                }

                if (newVersion == 8 || newVersion == 9) {
                    Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
                    db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
                    db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);

                    Log.d(LOGCAT_TAG, "Exec ajout date fin");
                    db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
                    return;
                }

                break;
            // From 7 only date_fin is missing, so both targets run the same single ALTER.
            case 7:
                if (newVersion == 8 || newVersion == 9) {
                    Log.d(LOGCAT_TAG, "Exec ajout date fin");
                    db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
                    return;
                }
                break;
            case 8:
                // Only the 8 to 9 path needs the reset, because a version 8 database already has
                // date_fin.
                if (newVersion == 9) {
                    // This branch issues no ALTER, so the columns and their order stay exactly as
                    // version 8 left them; only the stored date_fin values change.
                    Log.d(LOGCAT_TAG, "Exec modif date fin");
                    // Resetting date_fin leaves every existing row at -1, so any end date stored
                    // under version 8 is lost. The column is kept in place, because older SQLite
                    // builds cannot drop a column.
                    db.execSQL("UPDATE evenement SET date_fin = ?;", new Object[] { -1 });
                    return;
                }
                break;
        }
    }
}
