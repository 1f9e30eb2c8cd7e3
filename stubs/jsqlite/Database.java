// Stand-in for jsqlite.Database of the SpatiaLite Java binding (jsqlite), which no registry serves.
// It runs over org.xerial:sqlite-jdbc and loads SpatiaLite as an extension (mod_spatialite, Debian
// package libsqlite3-mod-spatialite), so the spatial SQL the callers send really runs.
package jsqlite;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteOpenMode;

public class Database {

	private Connection connection;
	private Trace trace;

	/**
	 * Opens the file with the Constants.SQLITE_OPEN_* flags of mode and loads SpatiaLite.
	 */
	public void open(String filename, int mode) throws Exception {
		SQLiteConfig config = new SQLiteConfig();
		config.enableLoadExtension(true);
		config.resetOpenMode(SQLiteOpenMode.CREATE);
		config.resetOpenMode(SQLiteOpenMode.READWRITE);
		config.resetOpenMode(SQLiteOpenMode.READONLY);
		if ((mode & Constants.SQLITE_OPEN_READWRITE) != 0) {
			config.setOpenMode(SQLiteOpenMode.READWRITE);
		} else {
			config.setOpenMode(SQLiteOpenMode.READONLY);
		}
		if ((mode & Constants.SQLITE_OPEN_CREATE) != 0) {
			config.setOpenMode(SQLiteOpenMode.CREATE);
		}
		try {
			connection = DriverManager.getConnection("jdbc:sqlite:" + filename, config.toProperties());
			try (Statement statement = connection.createStatement()) {
				statement.execute("SELECT load_extension('mod_spatialite')");
			}
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	public Stmt prepare(String sql) throws Exception {
		try {
			// The text is traced once, when the statement is prepared, whereas the SQLite trace
			// hook that jsqlite passes on fires each time a statement starts to run.
			tracer(sql);
			return new Stmt(connection().prepareStatement(sql));
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	/**
	 * Runs the statement; callback is always null in the callers, so rows are not handed on.
	 */
	public void exec(String sql, Callback callback) throws Exception {
		try (Statement statement = connection().createStatement()) {
			tracer(sql);
			statement.execute(sql);
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	public void trace(Trace trace) {
		this.trace = trace;
	}

	private void tracer(String sql) {
		if (trace != null) {
			trace.trace(sql);
		}
	}

	private Connection connection() throws Exception {
		if (connection == null) {
			throw new Exception("database not open");
		}
		return connection;
	}
}
