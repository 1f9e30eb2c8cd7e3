/*
 * Closes a result set, statement and connection in that order, innermost first. Null arguments are
 * skipped, and an exception from one close is swallowed so that the next close is still attempted.
 */
package gls.outils.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Fermeture des ressources JDBC dans un finally : chaque argument peut etre null, et une erreur
 * de fermeture n'empeche pas de fermer les suivants.
 */
public class Utils {

	public static void close(Connection connection, Statement statement, ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (Exception e) {
			}
		}
		if (statement != null) {
			try {
				statement.close();
			} catch (Exception e) {
			}
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception e) {
			}
		}
	}
}
