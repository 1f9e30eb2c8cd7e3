/*
 * Holds a map of text keys to text values, kept in insertion order when built by parse or newMap,
 * read from and written back to strings such as key1=val1:key2=val2. The static parse methods
 * split the text on a separator and hand each piece to the static addValue. They wrap any
 * RuntimeException as a PrismConfigurationError. Typed getters then read single values or
 * comma-separated lists and fall back to a default, or null, when the key is absent, while
 * serialize rebuilds the text form from the same map.
 */
package com.normetec.prismandroid;

import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapDescription implements Serializable {

	private static final long serialVersionUID = 3325412582689000472L;
	private final Map<String, String> map;

	private static final String SEPARATEUR = ":";

	public static MapDescription parse(String description, String separator, boolean ajouterSinonClesSimples) {
		try {
			String[] parties = null;

			if (description != null) {
				// String.split reads the separator as a regular expression, while serialize
				// appends it as literal text.
				parties = description.split(separator);

				return parse(parties, ajouterSinonClesSimples);
			}
			return newMap();
		} catch (RuntimeException e) {
			throw new PrismConfigurationError("Erreur de lecture de la description", e);
		}

	}

	public static MapDescription parse(String description, String separator) {
		return parse(description, separator, false);
	}

	public static MapDescription parse(String[] description) {
		return parse(description, false);
	}

	public static MapDescription parse(String[] description, boolean ajouterSinonClesSimples) {
		try {
			Map<String, String> mm = new LinkedHashMap<String, String>();

			if (description != null) {
				for (String parties : description) {
					addValue(mm, parties, ajouterSinonClesSimples);
				}
			}
			return new MapDescription(mm);
		} catch (RuntimeException e) {
			throw new PrismConfigurationError("Erreur de lecture de la description", e);
		}
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void addValue(String part) {
		addValue(map, part, false);
	}

	public void addValue(String part, boolean ajouterSinonClesSimples) {
		addValue(map, part, ajouterSinonClesSimples);
	}

	public String valueOfKey(String keyToSearch) throws Exception {

		if (this.map.containsKey(keyToSearch)) {
			return keyToSearch.concat("=").concat(this.map.get(keyToSearch));
		}

		return null;
	}

	/**
	 * Sized by the entry count and filled in key order with the key=value strings built by
	 * valueOfKey.
	 */
	public String[] valuesOf() {
		String[] aRet = new String[this.map.values().size()];
		int inc = 0;
		for (String key : this.map.keySet()) {
			try {
				aRet[inc++] = valueOfKey(key);
			} catch (Exception e) {
			}
		}
		return aRet;
	}

	/**
	 * Examples: 'a=b' stores a→b. 'a' and 'a=' each split into one segment, because split drops
	 * the trailing empty part, and 'a=b=c' splits into three; all of these are stored as a→a only
	 * when ajouterSinonClesSimples is true and are dropped otherwise. A repeated key overwrites
	 * the earlier value.
	 */
	public static void addValue(Map<String, String> mm, String part, boolean ajouterSinonClesSimples) {
		if (part != null && !part.isEmpty()) {
			String[] segment = part.split("=");
			if (segment.length == 2) {
				String cle = segment[0];
				String valeur = segment[1];
				mm.put(cle, valeur);
			} else if (ajouterSinonClesSimples) {
				String cle = segment[0];
				mm.put(cle, cle);
			}
		}
	}

	public static MapDescription parse(String description) {
		return parse(description, SEPARATEUR);
	}

	public boolean containsKey(String cle) {
		return map.containsKey(cle);
	}

	public void add(MapDescription mm) {
		add(mm.map);
	}

	/**
	 * Entries of the argument replace the values already stored under the same keys.
	 */
	public void add(Map<String, String> mm) {
		this.map.putAll(mm);
	}

	public static MapDescription newMap() {
		return new MapDescription(new LinkedHashMap<String, String>());
	}

	/**
	 * The given map is stored as is, so later add or addValue calls also write into the caller's
	 * map.
	 */
	public static MapDescription fromMap(Map<String, String> mm) {
		return new MapDescription(mm);
	}

	private MapDescription(Map<String, String> mm) {
		this.map = mm;
	}

	public String getString(String cle, String defaut) {
		if (map.containsKey(cle)) {
			return map.get(cle);
		}
		return defaut;
	}

	/**
	 * 
	 * Retourne la liste si existe
	 * 
	 * @param cle
	 * @return
	 */
	public List<String> getList(String cle) {
		if (map.containsKey(cle)) {
			List<String> aRet = new ArrayList<>();

			// A new ArrayList is returned, so callers may change it without touching the stored
			// text; 'a,b' gives [a, b].
			aRet.addAll(Arrays.asList(map.get(cle).split(",")));

			return aRet;

		}
		return null;
	}

	/**
	 * 
	 * Convertit en int la clef si existe
	 * 
	 * @param cle
	 * @return
	 */
	public int getInt(String cle, int defaut) {
		if (map.containsKey(cle)) {
			// A value that is present but not numeric throws NumberFormatException instead of
			// returning the default; getDouble behaves the same way.
			return Integer.parseInt(map.get(cle));
		}
		return defaut;
	}

	/**
	 * 
	 * Convertit en double la clef si existe
	 * 
	 * @param cle
	 * @return
	 */
	public double getDouble(String cle, double defaut) {
		if (map.containsKey(cle)) {
			return Double.parseDouble(map.get(cle));
		}
		return defaut;
	}

	/**
	 * 
	 * Convertit en boolean la clef si existe
	 * 
	 * @param cle
	 * @return
	 */
	public boolean getBoolean(String cle, boolean defaut) {
		if (map.containsKey(cle)) {
			return MetierCommun.getBoolean(map.get(cle), defaut);
		}
		return defaut;
	}

	/**
	 * Sauve sous la forme key1=val1:key2=val2:....
	 * 
	 * @return
	 */
	public String serialize() {
		return serialize(SEPARATEUR);
	}

	/**
	 * Sauve sous la forme key1=val1<sep1>key2=val2<sep1>....
	 * 
	 * @return
	 */
	public String serialize(String sep) {
		StringBuffer sb = new StringBuffer();
		for (String cle : map.keySet()) {
			String value = map.get(cle);
			// The separator goes only between entries, so {a=1, b=2} gives 'a=1:b=2' with the
			// default separator.
			if (sb.length() > 0) {
				sb.append(sep);
			}
			sb.append(cle).append("=").append(value);
		}
		return sb.toString();
	}

	/**
	 * 
	 * Retourne l affichage des valeurs de la map séparées par un séparateur
	 * 
	 * @param separator
	 * @return
	 */
	public String toString(String separator) {
		return MetierCommun.parse(map, separator);
	}

	@Override
	public String toString() {
		return toString(SEPARATEUR);
	}

	public Set<String> getCles() {
		return map.keySet();
	}

}
