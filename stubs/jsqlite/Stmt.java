// Stand-in for jsqlite.Stmt of the SpatiaLite Java binding (jsqlite): a prepared statement over a
// JDBC PreparedStatement (org.xerial:sqlite-jdbc). Columns are numbered from 0, binds from 1.
package jsqlite;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class Stmt {

	private final PreparedStatement statement;
	private ResultSet rows;
	private boolean executed;

	Stmt(PreparedStatement statement) {
		this.statement = statement;
	}

	/**
	 * Runs the statement on the first call, then moves to the next row; false when there is no
	 * (more) row, as for a statement that returns none.
	 */
	public boolean step() throws Exception {
		try {
			if (!executed) {
				executed = true;
				if (statement.execute()) {
					rows = statement.getResultSet();
				}
			}
			return rows != null && rows.next();
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	public void bind(int pos, String value) throws Exception {
		try {
			statement.setString(pos, value);
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	public String column_string(int col) throws Exception {
		try {
			return rows().getString(col + 1);
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	public int column_int(int col) throws Exception {
		try {
			return rows().getInt(col + 1);
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	public double column_double(int col) throws Exception {
		try {
			return rows().getDouble(col + 1);
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	public byte[] column_bytes(int col) throws Exception {
		try {
			return rows().getBytes(col + 1);
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	public int column_count() throws Exception {
		try {
			return metaData().getColumnCount();
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	public String column_name(int col) throws Exception {
		try {
			return metaData().getColumnLabel(col + 1);
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	public void close() throws Exception {
		try {
			if (rows != null) {
				rows.close();
			}
			statement.close();
		} catch (SQLException e) {
			throw new Exception(e);
		}
	}

	private ResultSet rows() throws Exception {
		if (rows == null) {
			throw new Exception("no row");
		}
		return rows;
	}

	private ResultSetMetaData metaData() throws SQLException {
		return rows != null ? rows.getMetaData() : statement.getMetaData();
	}
}
