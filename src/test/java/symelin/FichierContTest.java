package symelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class FichierContTest {

	/**
	 * Couche de troncons creee comme outils.CopyCouche cree la sienne : structure vide ecrite sur
	 * disque, rouverte en fichier, puis une entite par enregistrement.
	 */
	@Test
	public void rechercheEntiteLaPlusProcheDansUneCoucheDonCtr() throws Exception {
		File rep = Files.createTempDirectory("donctr").toFile();
		String don = new File(rep, "troncons.don").getPath();
		String ctr = new File(rep, "troncons.ctr").getPath();
		new FichierDonMemoire("troncons", "troncons", new String[] {"route"}, new String[] {"nom de la route"},
				new char[] {'C'}, new int[] {10}).toFile(don);
		new FichierContMemoire("troncons", "troncons", 'l', 10).toFile(ctr);

		IFichierDon fdon = new FichierDonFichierString(don);
		IFichierCont fcont = new FichierContFichierString(ctr);
		String[] routes = {"D1", "D2", "D3"};
		float[][] ys = {{0f, 0f}, {100f, 100f}, {130f, 130f}};
		for (int i = 0; i < routes.length; i++) {
			fdon.ajouteEnreg(new String[] {routes[i]});
			fcont.ajouteEntite("" + fdon.getNbval(), fdon.getNbval(), new float[] {0f, 1000f}, ys[i]);
		}

		// relue depuis le disque, la couche rend l'entite la plus proche dans la tolerance
		IFichierCont relu = new FichierContFichierString(ctr);
		IFichierDon reluDon = new FichierDonFichierString(don);
		int[] proche = relu.getAllNumEntXYPlusProche(500f, 112f, 50);
		assertArrayEquals(new int[] {1}, proche);
		assertEquals("D2", reluDon.getEnreg(proche[0]).getValeur(0).trim());

		// a egale distance les deux entites sont rendues ; hors tolerance, aucune
		assertArrayEquals(new int[] {1, 2}, relu.getAllNumEntXYPlusProche(500f, 115f, 50));
		assertEquals(0, relu.getAllNumEntXYPlusProche(500f, 400f, 50).length);
	}

	/**
	 * Couche de communes dont une commune a deux parties : deux enregistrements de meme numero,
	 * reunis en une seule entite a la lecture.
	 */
	@Test
	public void communeEnDeuxPartiesTrouveeParSaSecondePartie() throws Exception {
		File ctr = new File(Files.createTempDirectory("ctr").toFile(), "communes.ctr");
		FichierContMemoire communes = new FichierContMemoire("communes", "communes", 's', 10);
		communes.ajouteEntite("ile", 1, new float[] {0f, 10f, 10f, 0f}, new float[] {0f, 0f, 10f, 10f});
		communes.ajouteEntite("ile", 1, new float[] {20f, 30f, 30f, 20f}, new float[] {0f, 0f, 10f, 10f});
		communes.toFile(ctr.getPath());

		IFichierCont relu = new FichierContFichierUrl(ctr.toURI().toURL());
		assertArrayEquals(new int[] {0}, relu.getAllNumEntXY(25f, 5f, 0));
	}

	/** Deux zones qui se chevauchent : un point de leur partie commune est dans les deux. */
	@Test
	public void unPointDansDeuxZonesLesRendToutesLesDeux() throws Exception {
		FichierContMemoire zones = new FichierContMemoire("zones", "zones", 's', 10);
		zones.ajouteEntite("a", 1, new float[] {0f, 10f, 10f, 0f, 0f}, new float[] {0f, 0f, 10f, 10f, 0f});
		zones.ajouteEntite("b", 2, new float[] {5f, 15f, 15f, 5f, 5f}, new float[] {0f, 0f, 10f, 10f, 0f});

		Object[] res = zones.getAllNumEntXYAndDistance(7f, 5f, 0);
		assertEquals(Arrays.asList(0, 1), res[0]);
		assertEquals(0.0, (Double) res[1], 0);
	}
}
