/*
 * Matches one position and heading against a single UTM section, given by its two end points, and
 * checks that this section comes back as the only result, carrying the object it was built with.
 */
package com.normetec.prismandroid;

import static org.junit.Assert.assertEquals;

import com.normetec.prismandroid.TronconMapMatching.MatchResult;
import com.normetec.prismandroid.TronconMapMatching.TronconUtm;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Map matching of a position on a section (UTM coordinates, heading in degrees from north).
 */
public class TronconMapMatchingTest {

	@Test
	public void tronconVersLeNordOuestAvecUnCapDe315() {
		// section heading north-west, vehicle 7 m beside it, heading 315
		TronconUtm<String> troncon = new TronconUtm<>(new float[] { 0, -100 }, new float[] { 0, 100 }, "D613");
		// getInstance returns the shared matcher. With one section in the list, any result count
		// other than one fails the first assertion.
		List<MatchResult<String>> resultats = TronconMapMatching.getInstance().match(-45f, 55f, 315,
				Collections.singletonList(troncon));

		assertEquals(1, resultats.size());
		assertEquals("D613", resultats.get(0).getLane().object);
	}
}
