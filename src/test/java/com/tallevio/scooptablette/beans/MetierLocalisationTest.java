package com.tallevio.scooptablette.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The location handed to the external tablet app, copied field by field.
 */
public class MetierLocalisationTest {

	@Test
	public void copieGardeLaCommune() {
		MetierLocalisation loc = new MetierLocalisation();
		loc.setCommune("Evreux");
		loc.setAxe("RD613");
		loc.setPr("12+350");
		loc.setSens("1");
		MetierLocalisation copie = new MetierLocalisation(loc);
		assertEquals("Evreux", copie.getCommune());
		assertEquals("RD613", copie.getAxe());
		assertEquals("12+350", copie.getPr());
		assertEquals("1", copie.getSens());
	}
}
