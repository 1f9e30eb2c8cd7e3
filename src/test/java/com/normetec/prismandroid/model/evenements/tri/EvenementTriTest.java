/*
 * Checks that EvenementTriListe, given an EvenementTri that names the "nombre" field, orders
 * events by ascending integer value. The helper builds events that carry only that field, and the
 * assertions read it back.
 */
package com.normetec.prismandroid.model.evenements.tri;

import static org.junit.Assert.assertEquals;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Events sorted on the value of one of their fields.
 */
public class EvenementTriTest {

	@Test
	public void entiersTriesParValeur() {
		// Values are added as 10, 9, -3, so passing needs a full reversal, with the negative value
		// placed first.
		List<Evenement> evenements = new ArrayList<Evenement>();
		evenements.add(evenement(10));
		evenements.add(evenement(9));
		evenements.add(evenement(-3));
		EvenementTriListe tri = new EvenementTriListe();
		tri.setEvenementTri(new EvenementTri(1, "PAT", "nombre", 1, 1));
		// The assertions read the same list afterwards, so the test relies on the sort reordering
		// it in place.
		tri.trierEvenements(evenements);
		assertEquals(-3, valeur(evenements.get(0)));
		assertEquals(9, valeur(evenements.get(1)));
		assertEquals(10, valeur(evenements.get(2)));
	}

	private static Evenement evenement(int nombre) {
		ValeurChampEntier valeur = new ValeurChampEntier("nombre");
		valeur.setValeur(nombre);
		ValeurNature valeurNature = new ValeurNature();
		// The single value's field name, "nombre", matches the field given to EvenementTri.
		valeurNature.setValeurs(new ArrayList<ValeurChamp>(Collections.singletonList(valeur)));
		Evenement evenement = new Evenement();
		evenement.setValeurNature(valeurNature);
		return evenement;
	}

	/**
	 * The cast holds only for events built by evenement, whose first and only value is an integer.
	 */
	private static int valeur(Evenement evenement) {
		return ((ValeurChampEntier) evenement.getValeurNature().getValeurs().get(0)).getValeur();
	}
}
