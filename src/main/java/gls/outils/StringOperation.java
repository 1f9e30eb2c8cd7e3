/*
 * Replaces each character whose code lies from 192 to 255 with a string from a table, indexed by
 * the code minus 192. For example, code 198 uses index 6, which holds "AE", so one character can
 * become two. Characters outside that range are copied unchanged. The table is built once, when
 * the class loads.
 */
package gls.outils;

import java.util.Vector;

public class StringOperation {
	private final static int MIN = 192;
	private final static int MAX = 255;
	static private final Vector<String> map = initMap();

	private static Vector<String> initMap() {
		final Vector<String> mapTmp = new Vector<String>();
		// Repeated entries reuse one String object for runs of consecutive codes; the order of the
		// add calls fixes which code maps to which string, so inserting or removing an entry
		// shifts every later code.
		String a = new String("A");
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(new String("AE"));
		mapTmp.add(new String("C"));
		a = new String("E");
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		a = new String("I");
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(new String("D"));
		mapTmp.add(new String("N"));
		a = new String("O");
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(new String("*"));
		mapTmp.add(new String("0"));
		a = new String("U");
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(new String("Y"));
		mapTmp.add(new String("Þ"));
		mapTmp.add(new String("B"));
		a = new String("a");
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(new String("ae"));
		mapTmp.add(new String("c"));
		a = new String("e");
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		a = new String("i");
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(new String("d"));
		mapTmp.add(new String("n"));
		a = new String("o");
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(new String("/"));
		mapTmp.add(new String("0"));
		a = new String("u");
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(a);
		mapTmp.add(new String("y"));
		mapTmp.add(new String("þ"));
		a = new String("y");
		mapTmp.add(a);
		mapTmp.add(a);
		return mapTmp;
	}

	public static String sansAccent(final String chaine) {

		final StringBuffer newChaine = new StringBuffer(chaine);

		// the buffer can grow (e.g. "AE"), so read characters from the buffer itself
		for (int i = 0; i < newChaine.length(); i++)
			if ((newChaine.charAt(i) >= MIN) && (newChaine.charAt(i) <= MAX))
				newChaine.replace(i, i + 1, StringOperation.map.get(newChaine.charAt(i) - MIN));

		return newChaine.toString();
	}

}
