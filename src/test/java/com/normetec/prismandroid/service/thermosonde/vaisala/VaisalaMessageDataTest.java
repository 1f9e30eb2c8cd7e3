/*
 * Checks how VaisalaMessageData reads the six-byte header that follows 0xAB. It also checks how
 * the data of a type 0x20 message is unpacked into a VaisalaSendData.
 */
package com.normetec.prismandroid.service.thermosonde.vaisala;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Les messages de la thermosonde Vaisala tels que ThermosondeVaisalatTask les lit : l'en-tête de
 * six octets après 0xAB, puis les données d'un message 0x20.
 */
@RunWith(RobolectricTestRunner.class)
public class VaisalaMessageDataTest {

	@Test
	public void longueurAvecOctetBasAuDelaDe0x7f() {
		VaisalaMessageData message = new VaisalaMessageData();
		// Index 4 holds the length's low byte. 0x90 is negative as a Java byte, so the expected
		// 144 only comes out if the byte is read unsigned.
		message.setHeader(new byte[] { 1, 2, 0x21, 0, (byte) 0x90, 0x00 });
		assertEquals(0x90, message.getDataLength());
	}

	@Test
	public void message0x20CompteursEtEtatsPuisTemperatures() {
		VaisalaMessageData message = new VaisalaMessageData();
		message.setHeader(new byte[] { 1, 2, 0x20, 0, 54, 0 });
		byte[] donnees = new byte[54];
		// nombre d'analyses 5, avertissements 6, erreurs 7, puis la température de l'air 1.0
		donnees[2] = 5;
		donnees[4] = 6;
		donnees[6] = 7;
		// Bytes 8 to 11 read little-endian give 0x3F800000, the IEEE 754 bits of 1.0f; bytes 8 and
		// 9 stay zero.
		donnees[10] = (byte) 0x80;
		donnees[11] = 0x3F;
		message.setData(donnees);
		VaisalaSendData lu = message.getSendData();
		assertEquals(5, lu.getDataAnalyseCount());
		assertEquals(6, lu.getDataStatusWarning());
		assertEquals(7, lu.getDataStatusError());
		assertEquals(1.0f, lu.getAirTemperature(), 0f);
	}
}
