/*
 * Hands out one lazily created log4j Logger named GLS through instanceOf.
 */
package gls.outils;

import org.apache.log4j.Logger;

public class GLSLog extends Logger {

	private static GLSLog instance;

	public static GLSLog instanceOf() {
		if (instance == null)
			instance = new GLSLog();

		return instance;
	}

	protected GLSLog() {
		super("GLS");
	}

}
