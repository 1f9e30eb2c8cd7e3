package gls.gps.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The serial GPS read as the GPS window reads it: a socat pseudo-terminal pair stands in for the
 * GPS and its cable; NMEA sentences written at one end are read by ConnexionSerie at the other.
 */
public class ConnexionSerieTest {

	private static final String TRAMES = "$GPGGA,123518,3430.000,S,05820.000,W,1,05,1.8,10.0,M,16.9,M,,*79\r\n"
			+ "$GPRMC,123519,A,3436.060,S,05822.860,W,022.4,084.4,230394,003.1,W*60\r\n"
			+ "$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39\r\n"
			+ "$GPGGA,123519,3436.060,S,05822.860,W,2,08,0.9,25.5,M,16.9,M,,0105*7D\r\n";

	private File dossier, port, autreBout;
	private Process socat;

	@Before
	public void pseudoTerminaux() throws Exception {
		dossier = Files.createTempDirectory("gps").toFile();
		port = new File(dossier, "gps");
		autreBout = new File(dossier, "antenne");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + autreBout)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		long fin = System.currentTimeMillis() + 10000;
		while (!(port.exists() && autreBout.exists()) && System.currentTimeMillis() < fin)
			Thread.sleep(20);
	}

	@After
	public void fermer() throws Exception {
		socat.destroy();
		socat.waitFor();
		for (File f : dossier.listFiles())
			f.delete();
		dossier.delete();
	}

	@Test
	public void litLesPositionsNmeaDUnPseudoTerminal() throws Exception {
		ConnexionSerie connexion = null;
		try {
			long fin = System.currentTimeMillis() + 10000;
			// As Gps.start opens it, at the speed the window asks for.
			connexion = new ConnexionSerie(port.getPath(), 4800, 8, 0, 1);
			assertTrue(connexion.isOpen());
			try (OutputStream antenne = new FileOutputStream(autreBout)) {
				antenne.write(TRAMES.getBytes(StandardCharsets.US_ASCII));
				antenne.flush();
				while (!connexion.ready() && System.currentTimeMillis() < fin)
					Thread.sleep(20);
				Thread.sleep(300);
				// The last sentence of each kind is kept: the second GGA wins over the first.
				String[] trames = connexion.ReadBuffer(new String[] { "$GPGGA", "$GPRMC", "$GPGSA" }, true);
				DonneeGps donnee = new DonneeGps(trames[0], trames[1], trames[2], 0);
				assertEquals(-34.601, donnee.getLatitude(), 1e-6);
				assertEquals(-58.381, donnee.getLongitude(), 1e-6);
				assertEquals(25.5f, donnee.getAltitude(), 1e-4f);
				assertEquals(8, donnee.getNbSatellite());
				assertTrue(donnee.egnosActif());
				assertEquals(22.4f * 1.852f, donnee.getVitesse(), 1e-3f);
				assertEquals(230394, donnee.getDate());
				assertEquals(5, donnee.getUsedSatellite());
				assertEquals(1.3f, donnee.getHdop(), 1e-4f);
			}
		} finally {
			if (connexion != null && connexion.isOpen())
				connexion.Fermer();
		}
	}

	/**
	 * The GPS window's acquisition (miseAjourFenetre): Gps reads the port line by line, keeps each
	 * sentence by its kind, and the window's timer asks it for the last value.
	 */
	@Test
	public void leGpsDeLaFenetreDonneLaPositionLaVitesseEtLaValidite() throws Exception {
		Gps gps = new Gps();
		assertTrue(gps.start(port.getPath(), 4800, false));
		try (OutputStream antenne = new FileOutputStream(autreBout)) {
			antenne.write(("$GPGGA,092750,4901.200,N,00109.300,E,1,08,0.9,65.0,M,46.9,M,,*77\r\n"
					+ "$GPRMC,092750,A,4901.200,N,00109.300,E,020.0,070.0,150624,,*10\r\n").getBytes(StandardCharsets.US_ASCII));
			antenne.flush();
			DonneeGps donnee = attendre(gps, true);
			assertEquals(49.02, donnee.getLatitude(), 1e-6);
			assertEquals(1.155, donnee.getLongitude(), 1e-6);
			assertTrue(donnee.gpsActif());
			assertEquals(20f * 1.852f, donnee.getVitesse(), 1e-3f);
			assertEquals(70f, donnee.getDirection(), 1e-4f);
			// Status V: the receiver has no fix, its speed is not taken.
			antenne.write("$GPRMC,092751,V,,,,,,,150624,,*3D\r\n".getBytes(StandardCharsets.US_ASCII));
			antenne.flush();
			assertEquals(0f, attendre(gps, false).getVitesse(), 0f);
		} finally {
			gps.arreter();
			gps.join(5000);
		}
	}

	/** Without GSA, or a GSA with empty DOP fields, the precision is unknown: the fix is not reliable. */
	@Test
	public void sansDopLaPositionNEstPasFiable() {
		String[] trames = TRAMES.split("\r\n");
		DonneeGps sansGsa = new DonneeGps(trames[3], trames[1], "", 0);
		assertTrue(sansGsa.egnosActif());
		assertFalse(sansGsa.isAssezFiable());
		assertFalse(sansGsa.isFiable());
		assertFalse(new DonneeGps(trames[3], trames[1], "$GPGSA,A,3,04,05,,09,12,,,24,,,,,,,*39", 0).isAssezFiable());
	}

	private static DonneeGps attendre(Gps gps, boolean valide) throws InterruptedException {
		long fin = System.currentTimeMillis() + 10000;
		DonneeGps donnee = gps.getLastValue();
		while (donnee.isRmcValide() != valide && System.currentTimeMillis() < fin) {
			Thread.sleep(50);
			donnee = gps.getLastValue();
		}
		assertEquals(valide, donnee.isRmcValide());
		return donnee;
	}
}
