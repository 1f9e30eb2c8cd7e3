package gls.outils;

import gls.outils.fichier.Fichier;
import gls.outils.sql.SQL;
import gls.outils.ui.GlsUI;

import org.apache.log4j.Logger;

/**
 * Inherits the ConstantesGLS helpers and exposes the shared singleton tool instances through
 * static getters.
 */
public class GLS extends ConstantesGLS {

	/**
	 * Variable log.
	 */
	private static Logger log = Logger.getLogger("GLS");

	public static Logger getLogs() {
		return log;
	}

	/**
	   * Retourne l'instance de la classe GLSDate
	   * 
	   * @see GLSDate
	   * @return instance du singleton GLSDate
	   */
	public static GLSDate getDate() {
		return GLSDate.instanceOf();
	}

	/**
	 * Retourne l'instance de la classe Nombre
	 * 
	 * @see Nombre
	 * @return instance du singleton Nombre
	 */
	public static Nombre getNombre() {
		return Nombre.instanceOf();
	}

	/**
	 * Retourne l'instance de la classe GLSUI
	 * 
	 * @see GlsUI
	 * @return instance du singleton GLSUI
	 */
	public static GlsUI getUI() {
		return GlsUI.instanceOf();
	}

	/**
	 * Retourne l'instance de la classe Fichier
	 * 
	 * @see Fichier
	 * @return instance du singleton Fichier
	 */
	public static Fichier getFichier() {
		return Fichier.instanceOf();
	}

	/**
	 * Retourne l'instance de la classe SQL
	 * 
	 * @see SQL
	 * @return instance du singleton SQL
	 */
	public static SQL getSQL() {
		return SQL.instanceOf();
	}

}
