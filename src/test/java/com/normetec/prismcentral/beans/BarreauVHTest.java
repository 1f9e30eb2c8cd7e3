/*
 * Checks BarreauVH.updateBarreauVH on barreaux built alike with status and cch2 C1: merging an
 * identical one leaves estMisAJour false, while one with a new comment copies the comment and sets
 * the flag. Each test starts from new objects, so the flag starts unset.
 */
package com.normetec.prismcentral.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A stored barreau merged with the one sent back by the edit screen (BarreauxExpendableListAdapter
 * .updateBarreau): only a change marks it as updated, and a new comment is kept.
 */
public class BarreauVHTest {

	private static BarreauVH barreau() {
		BarreauVH b = new BarreauVH();
		b.setStatus("C1");
		b.setCch2("C1");
		return b;
	}

	@Test
	public void barreauIdentiqueNonMisAJour() {
		BarreauVH stocke = barreau();
		stocke.updateBarreauVH(barreau());
		assertFalse(stocke.estMisAJour());
	}

	@Test
	public void nouveauCommentaireRecopie() {
		BarreauVH stocke = barreau();
		BarreauVH recu = barreau();
		recu.setCommentaire("Plaques de verglas");
		stocke.updateBarreauVH(recu);
		assertEquals("Plaques de verglas", stocke.getCommentaire());
		assertTrue(stocke.estMisAJour());
	}
}
