/*
 * Sorts a version string from the preferences into one of two families according to its prefix.
 */
package com.normetec.prismandroid.vue.util;

/**
 * Version de l'application SCOOP de la tablette, telle que choisie dans les préférences : les
 * versions "post..." (bus métier v1 et suivantes) ordonnent les types d'évènements métier, les
 * autres sont des versions "pre".
 */
public class ScoopVersion {

	public static final String TYPE_POST = "post";
	public static final String TYPE_PRE = "pre";

	private ScoopVersion() {
	}

	public static boolean isUseOrderMetierEventType(String version) {
		// Surrounding spaces and case are ignored: " Post2" and "POST" match, while "pre1" and
		// null do not.
		return version != null && version.trim().toLowerCase().startsWith(TYPE_POST);
	}

	/**
	 * @return suffixe des ressources scoop_rfid_*_&lt;type&gt; : "post" ou "pre"
	 */
	public static String getTypeVersionScoop(String version) {
		// Null and any string not starting with post fall back to TYPE_PRE.
		return isUseOrderMetierEventType(version) ? TYPE_POST : TYPE_PRE;
	}
}
