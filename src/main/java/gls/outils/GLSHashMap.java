/*
 * A String-keyed HashMap whose typed getters read a value as trimmed text and pass it to GLS for
 * conversion to int, boolean or a split array.
 */
package gls.outils;

import java.util.HashMap;

public class GLSHashMap extends HashMap<String, Object> {

	public GLSHashMap() {
		super();
	}

	/**
	 * Copies every entry of the given map; the value objects are shared, not cloned.
	 */
	public GLSHashMap(final GLSHashMap log) {
		super();
		this.putAll(log);
	}

	/**
	 * Trimming happens here, so getInt and getBoolean also see " 12 " as "12".
	 */
	public String getString(final String cle) {
		return GLS.getString(get(cle)).trim();
	}

	public String getString(final String cle, final String nulle) {
		return GLS.getString(get(cle), nulle);
	}

	public int getInt(final String cle) {
		return GLS.getInt(getString(cle));
	}

	public int getInt(final String cle, final int nulle) {
		return GLS.getInt(getString(cle), nulle);
	}

	public boolean getBoolean(final String cle) {
		return GLS.getBoolean(getString(cle));
	}

	public boolean getBoolean(final String cle, final boolean nulle) {
		return GLS.getBoolean(getString(cle), nulle);
	}

	/**
	 * Defaults to ";" as separator and an empty array as the fallback.
	 */
	public String[] getTableauString(final String cle) {
		return getTableauString(cle, ";");
	}

	public String[] getTableauString(final String cle, final String separateur) {
		return getTableauString(cle, separateur, new String[] {});
	}

	public String[] getTableauString(final String cle, final String separateur, final String[] tableauVide) {
		return GLS.getTableauString(getString(cle), separateur, tableauVide);
	}
}
