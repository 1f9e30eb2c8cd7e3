/*
 * A String-to-String map of extension values with typed getters that read a key, convert its text
 * and fall back to a caller-given default when the key is missing or conversion fails. The numeric
 * getters all go through getString and swallow any exception from parsing, so a null or malformed
 * value yields the default instead of an error.
 */
package com.normetec.prismcentral.beans;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Map contenant des données d'extension. Le nom des données est normalisé et
 * la clé est donc le nom de la donnée sans autre information.
 * 
 */
public class Extension extends HashMap<String, String> {
	/**
	 * UID
	 */
	private static final long serialVersionUID = -3772755866864237351L;

	/**
	 * True when the key is absent or unparsable, but also when it really holds "-1", since -1 is
	 * the default passed to getInt.
	 */
	public boolean estIntVide(String clef) {
		return getInt(clef, -1) == -1;
	}

	/**
	 * Tests its argument, not a map entry: true for null or the empty string.
	 */
	public boolean estStringVide(String string) {
		return string == null || string.equals("");
	}

	public float getFloat(String clef, float defaut) {
		String valeur = getString(clef);
		try {
			return Float.parseFloat(valeur);
		} catch (Exception e) {
		}

		return defaut;
	}
	
	
	public Object[] getChamps() {
		return keySet().toArray();
	}

	public boolean existe(String clef) {
		return containsKey(clef);
	}

	public Object getValeur(String clef) {
		return get(clef);
	}

	public String getString(String clef) {
		return getString(clef, null);
	}

	public String getString(String clef, String defaut) {
		Object o = getValeur(clef);
		if (o != null) {
			if (o instanceof String) {
				return (String) o;
			}
			return o.toString();
		}

		return defaut;
	}

	public boolean getBoolean(String clef, boolean defaut) {
		String valeur = getString(clef);
		if (valeur != null) {
			// Matching is exact and case-sensitive: a present value such as "TRUE", "y" or "0"
			// returns false, not the default.
			if (valeur.equals("1")) {
				return true;
			}
			if (valeur.equals("true")) {
				return true;
			}
			if (valeur.equals("Y")) {
				return true;
			}
			return false;
		}

		return defaut;
	}

	public Vector getVector(String clef, Vector defaut) {
		Object o = getValeur(clef);
		if (o != null) {
			if (o instanceof Vector) {
				return (Vector) o;
			}
		}

		return defaut;
	}

	public String[] getTableauString(String clef, String[] defaut) {
		Object o = getValeur(clef);
		if (o != null) {
			if (o instanceof String) {
				// A value such as "a;b;c" gives {"a","b","c"}; split drops trailing empty strings,
				// so "a;;" gives {"a"}.
				return ((String) o).split(";");
			}
		}

		return defaut;
	}

	public List getListe(String clef, List defaut) {
		Object o = getValeur(clef);
		if (o != null) {
			if (o instanceof List) {
				return (List) o;
			}
		}

		return defaut;
	}

	public int getInt(String clef, int defaut) {
		String valeur = getString(clef);

		try {
			return Integer.parseInt(valeur);
		} catch (Exception e) {
		}

		return defaut;
	}

	public long getLong(String clef, long defaut) {
		String valeur = getString(clef);

		try {
			return Long.parseLong(valeur);
		} catch (Exception e) {
		}

		return defaut;
	}

	public double getDouble(String clef, double defaut) {
		String valeur = getString(clef);

		try {
			return Double.parseDouble(valeur);
		} catch (Exception e) {
		}

		return defaut;
	}

}
