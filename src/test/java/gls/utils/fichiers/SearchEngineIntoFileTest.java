/*
 * Checks the percentages that SearchEngineIntoFile gives to the results of a search for "route
 * pont" over a list of texts. pourcentages runs the search, lets getListeWithPercentAttribute set
 * the percentages, and reads them back in result order. The tests cover mixed counts, texts with
 * no match and an empty list.
 */
package gls.utils.fichiers;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchEngineIntoFileTest {

	private float[] pourcentages(String... textes) {
		SearchEngineIntoFile moteur = new SearchEngineIntoFile();
		List<Occurrence> resultats = moteur.searchXword(Arrays.asList(textes), "route pont");
		// The result is not used, so the test relies on the percentages being set on the same
		// Occurrence objects.
		moteur.getListeWithPercentAttribute(resultats);
		float[] p = new float[resultats.size()];
		for (int i = 0; i < p.length; i++) {
			p[i] = resultats.get(i).getPourcentage();
		}
		return p;
	}

	@Test
	public void chaqueResultatPrendSonPourcentageDuPlusFrequent() {
		// 4, 1 et 2 occurrences : le plus frequent vaut 100 %, classe en dernier
		assertArrayEquals(new float[] {25, 50, 100}, pourcentages("route pont route route", "pont", "route, pont"), 0.01f);
	}

	@Test
	public void aucuneOccurrenceDonneZeroPourcent() {
		assertArrayEquals(new float[] {0, 0}, pourcentages("canal", "digue"), 0);
	}

	@Test
	public void uneRechercheSansResultatNeLevePasDErreur() {
		assertArrayEquals(new float[0], pourcentages(), 0);
	}
}
