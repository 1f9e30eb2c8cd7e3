package gls.gps.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

	@Test
	public void litLesPositionsNmeaDUnPseudoTerminal() throws Exception {
		File dossier = Files.createTempDirectory("gps").toFile();
		File port = new File(dossier, "gps"), autreBout = new File(dossier, "antenne");
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + autreBout)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		ConnexionSerie connexion = null;
		try {
			long fin = System.currentTimeMillis() + 10000;
			while (!(port.exists() && autreBout.exists()) && System.currentTimeMillis() < fin)
				Thread.sleep(20);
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
			socat.destroy();
			socat.waitFor();
			for (File f : dossier.listFiles())
				f.delete();
			dossier.delete();
		}
	}
}
