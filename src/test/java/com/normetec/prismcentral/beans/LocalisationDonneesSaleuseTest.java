/*
 * Checks how -1000 marks an absent spreader value: LocalisationDonneesSaleuse.init sets it and
 * toHtml leaves those fields out, and DonneesSaleuse.nouvelleDonneesSaleuse starts from it.
 * estTemperatureValide is checked for both outcomes.
 */
package com.normetec.prismcentral.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normetec.prismandroid.model.DonneesSaleuse;

import org.junit.Test;

import java.sql.Timestamp;

/**
 * Spreader values not given by the device (-1000 after init) are left out of the HTML the server
 * shows; given ones are shown.
 */
public class LocalisationDonneesSaleuseTest {

	@Test
	public void valeursNonCommuniqueesMasquees() {
		LocalisationDonneesSaleuse l = new LocalisationDonneesSaleuse();
		// init puts -1000 in the spreader values, so none of them counts as given yet.
		l.init();
		l.setDateHeureLoc(new Timestamp(0));
		// Both toHtml outputs, with 1000 and 1 as first argument, are joined so a label shown by
		// either one is caught.
		String html = l.toHtml(1000, false) + l.toHtml(1, false);
		assertFalse(html.contains("Débit"));
		assertFalse(html.contains("Largeur"));
		assertFalse(html.contains("Lame"));
		assertFalse(html.contains("Température"));
		assertFalse(html.contains("humidité"));
		assertFalse(l.estTemperatureValide());

		l.setDebitSel(20);
		l.setLargeurTravail(6);
		l.setTemperatureAir(-2);
		html = l.toHtml(1000, false) + l.toHtml(1, false);
		assertTrue(html.contains("Débit Sel : 20g/m²"));
		assertTrue(html.contains("Largeur de travail : 6.0m"));
		assertTrue(html.contains("Température air : -2.0°C"));
		assertFalse(html.contains("Température sol"));
		// The air temperature alone is not enough for the temperatures to be valid.
		assertFalse(l.estTemperatureValide());
	}

	@Test
	public void nouvellesDonneesNonCommuniquees() {
		// A new DonneesSaleuse starts with -1000 in its values, as the debit and humidity checks
		// show.
		DonneesSaleuse d = DonneesSaleuse.nouvelleDonneesSaleuse();
		assertEquals(-1000, d.getDebitSel());
		assertEquals(-1000f, d.getTauxHumidite(), 0f);
		d.setTemperatureAir(1);
		d.setTemperatureSol(0);
		d.setTemperaturePointRose(2);
		// With air, ground and dew point temperatures all set, the check passes.
		assertTrue(d.estTemperatureValide());
	}
}
