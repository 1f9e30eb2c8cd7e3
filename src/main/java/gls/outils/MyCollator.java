/*
 * Compares strings with the French collation rules extended so that space, dot, underscore and
 * hyphen come before digits and digits before letters. Case and the listed accents are equal
 * within each letter. The rules are compiled once into a static collator when the class loads, and
 * the overridden methods delegate to it.
 */
package gls.outils;

import java.text.CollationKey;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

public class MyCollator extends Collator {

	/**
	 * Read only by create() during class initialization, when it still holds 0, Collator.PRIMARY;
	 * assigning it later leaves the built collator unchanged.
	 */
	public static int COLLATOR_STRENGH;

	public static String NOUVELLES_REGLES =
	"& ' ' < '.' < '_' < '-' < 0 < 1 < 2 < 3 < 4 < 5 < 6 < 7 < 8 < 9 < a = A = à = ä < b = B < c = C < d = D < e = E = é = è = ë" +
			"< F = f < g = G < h = H < i = I = î = ï < j = J < k = K < l = L < M = m < n = N < o = O < p = P < q = Q < r = R < s = S < t = T < u = U " +
			" = ù = û = ü < v = V < w = W < x = X < y = Y < z = Z";

	public static Locale LOCALE = Locale.FRENCH;

	private static Collator collator = create();

	private static Collator create() {
		final RuleBasedCollator ruleBasedCollatorOld = (RuleBasedCollator) java.text.Collator.getInstance(Locale.FRANCE);
		ruleBasedCollatorOld.setStrength(COLLATOR_STRENGH);
		final String oldRules = ruleBasedCollatorOld.getRules();

		RuleBasedCollator ruleBasedCollator = null;

		try {
			ruleBasedCollator = new RuleBasedCollator(oldRules + NOUVELLES_REGLES);
			ruleBasedCollator.setStrength(COLLATOR_STRENGH);
		} catch (final ParseException e) {
			e.printStackTrace();
		}

		return ruleBasedCollator;
	}

	@Override
	public int hashCode() {
		return collator.hashCode();
	}

	@Override
	public int compare(final String source, final String cible) {

		if (source == null || cible == null) {
			return -1;
		} else {
			// Spaces become underscores first, so they sort as '_', after the dot. A null on
			// either side returns -1.
			return collator.compare(source.replace(' ', '_'), cible.replace(' ', '_'));
		}
	}

	@Override
	public CollationKey getCollationKey(final String source) {
		return collator.getCollationKey(source);
	}
}
