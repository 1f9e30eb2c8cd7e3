/*
 * Checks the name/value pairs that ChampLocalisation.valueOf builds from a localisation value,
 * with numbers written as decimal text.
 */
package com.normetec.prismandroid.model.evenements.champs;

import static org.junit.Assert.assertArrayEquals;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

import java.util.List;

import org.junit.Test;

/**
 * Text form of a localisation value.
 */
public class ChampLocalisationTest {

	@Test
	public void exporteLaValeurDonnee() {
		ChampLocalisation champ = new ChampLocalisation();
		ValeurChampLocalisation valeur = new ValeurChampLocalisation("localisation");
		valeur.setVoie("D613");
		valeur.setAxe("RD613");
		valeur.setPrDebut(40);
		valeur.setAbsPrDebut(120);
		valeur.setPrFin(-1);

		// The pairs for voie, axe, prDebut and absPrDebut sit at indexes 1 to 4. Entry 0, and the
		// prFin set to -1, are not checked.
		List<String[]> exporte = champ.valueOf(valeur);

		assertArrayEquals(new String[] { "voie", "D613" }, exporte.get(1));
		assertArrayEquals(new String[] { "axe", "RD613" }, exporte.get(2));
		assertArrayEquals(new String[] { "prDebut", "40" }, exporte.get(3));
		assertArrayEquals(new String[] { "absPrDebut", "120" }, exporte.get(4));
	}
}
