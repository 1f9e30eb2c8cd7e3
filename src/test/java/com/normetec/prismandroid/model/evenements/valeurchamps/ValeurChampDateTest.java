/*
 * Parses text through ChampDate, ChampDateHeure and ChampHeure, then writes it back with valueOf,
 * which yields the field name and its text. Empty, unchecked or malformed input leaves a value
 * that is not checked and whose text is empty.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampHeure;

import org.junit.Test;

import java.util.Calendar;

/**
 * Date, date-and-hour and hour values read from and written to their text forms by the fields.
 */
public class ValeurChampDateTest {

	@Test
	public void formesTexteDesDatesEtHeures() {
		ChampDate date = new ChampDate("dateDebut");
		date.setValeurChamp(date.parseValeur("25/12/2024"));
		assertEquals(2024, date.getAnnee());
		// Calendar months count from zero, so December is 11 while the text says 12.
		assertEquals(Calendar.DECEMBER, date.getMois());
		assertEquals(25, date.getJour());
		assertArrayEquals(new String[] { "dateDebut", "25/12/2024" }, date.valueOf().get(0));

		ChampDateHeure dateHeure = new ChampDateHeure("dateFin");
		dateHeure.setValeurChamp(dateHeure.parseValeur("01/02/2025 07:05"));
		// Zero-padded day, month, hour and minute are kept in the text written back.
		assertArrayEquals(new String[] { "dateFin", "01/02/2025 07:05" }, dateHeure.valueOf().get(0));

		ChampHeure heure = new ChampHeure("heure");
		heure.setValeurChamp(heure.parseValeur("23:59"));
		assertArrayEquals(new String[] { "heure", "23:59" }, heure.valueOf().get(0));
	}

	@Test
	public void valeurVideOuNonCochee() {
		ChampDate date = new ChampDate("dateDebut");
		ValeurChampDate vide = date.parseValeur("");
		assertFalse(vide.isChecked());
		assertEquals("", vide.getValeur());
		// getValeurDateLong gives -1 for a value that holds no date.
		assertEquals(-1, MetierCommun.getValeurDateLong(vide));

		// A new value has nothing set: even checked, it has no text form.
		ValeurChampDateHeure nouvelle = new ValeurChampDateHeure("dateFin");
		nouvelle.setChecked(true);
		assertFalse(MetierCommun.estDateRemplie(nouvelle));
		assertEquals("", nouvelle.getValeur());

		ValeurChampHeure heure = new ChampHeure("heure").parseValeur("10:30");
		// Unchecking a parsed hour hides its text, even though 10:30 was read.
		heure.setChecked(false);
		assertEquals("", heure.getValeur());
	}

	@Test
	public void texteMalFormeNonCoche() {
		// Text that is not a date gives an unchecked value, not an exception.
		ValeurChampDate date = new ChampDate("dateDebut").parseValeur("demain");
		assertFalse(date.isChecked());
		assertEquals("", date.getValeur());

		ValeurChampHeure heure = new ChampHeure("heure").parseValeur("midi");
		assertFalse(heure.isChecked());
		assertEquals("", heure.getValeur());
	}
}
