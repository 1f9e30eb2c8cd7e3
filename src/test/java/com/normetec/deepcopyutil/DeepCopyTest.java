/*
 * Checks that DeepCopy.copy returns an equal but separate object graph. After the copy's first
 * ChampDate gets a day and its list gains a field, the original still has one field, whose day is
 * the -1 it was created with. Null copies to null, and a plain Object, which is not Serializable,
 * raises IllegalArgumentException.
 */
package com.normetec.deepcopyutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * A nature is copied before its fields are filled with an event's values: the copy must not
 * share anything with the catalogue nature.
 */
public class DeepCopyTest {

	@Test
	public void copieIndependante() {
		Nature nature = new Nature();
		nature.setCode("ACC");
		List<Champ> champs = new ArrayList<Champ>();
		champs.add(new ChampDate("dateDebut"));
		nature.setChamps(champs);

		Nature copie = DeepCopy.copy(nature);
		((ChampDate) copie.getChamps().get(0)).setJour(12);
		copie.getChamps().add(new ChampDate("dateFin"));

		assertNotSame(nature, copie);
		assertEquals(nature, copie);
		assertEquals(1, nature.getChamps().size());
		assertEquals(-1, ((ChampDate) nature.getChamps().get(0)).getJour());
		assertNull(DeepCopy.copy(null));
	}

	@Test(expected = IllegalArgumentException.class)
	public void objetNonSerialisable() {
		DeepCopy.copy(new Object());
	}
}
