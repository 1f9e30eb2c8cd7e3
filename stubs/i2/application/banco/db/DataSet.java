// Stand-in for i2.application.banco.db.DataSet, a proprietary result-set reader no registry serves:
// reads the current row of a JDBC ResultSet by column name.
package i2.application.banco.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class DataSet {

	private final ResultSet resultSet;

	public DataSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	public boolean isNull(String name) throws SQLException {
		return resultSet.getObject(name) == null;
	}

	public int getInt(String name) throws SQLException {
		return resultSet.getInt(name);
	}

	public Object getObject(String name) throws SQLException {
		return resultSet.getObject(name);
	}

	public java.util.Date getDate(String name) throws SQLException {
		Timestamp timestamp = resultSet.getTimestamp(name);
		return timestamp == null ? null : new java.util.Date(timestamp.getTime());
	}

	public String getString(String name) throws SQLException {
		return resultSet.getString(name);
	}
}
