package symelin;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;

public class EnregistrementTest {

	/**
	 * Fichier de panneaux dont la deuxieme variable est une image ('I'), type qu'outils.ImportMidMif
	 * propose pour une colonne.
	 */
	@Test
	public void unEnregistrementAvecUneImageGardeToutesSesValeurs() throws Exception {
		String don = new File(Files.createTempDirectory("don").toFile(), "panneaux.don").getPath();
		FichierDonMemoire memoire = new FichierDonMemoire("panneaux", "panneaux", new String[] {"route", "photo", "cote"},
				new String[] {"route", "photo du panneau", "cote de la route"}, new char[] {'C', 'C', 'C'},
				new int[] {10, 12, 5});
		memoire.ajouteEnreg(new String[] {"D1", "p1.jpg", "G"});
		memoire.toFile(don);
		// type de la 2e variable : entete de 56 octets, puis 122 octets par variable dont 116 avant le type
		try (RandomAccessFile fichier = new RandomAccessFile(don, "rw")) {
			fichier.seek(56 + 122 + 116);
			fichier.writeChar('I');
		}

		IFichierDon panneaux = new FichierDonFichierString(don);
		assertEquals('I', panneaux.getVar(1).getType());
		Enregistrement enreg = panneaux.getEnreg(0);
		assertEquals("D1", enreg.getValeur(0));
		assertEquals("p1.jpg", enreg.getValeur(1).trim());
		assertEquals("G", enreg.getValeur(2));
	}

	/** Un enregistrement exporte en texte garde sa derniere valeur. */
	@Test
	public void lExportTexteGardeLaDerniereValeur() throws Exception {
		FichierDonMemoire troncons = new FichierDonMemoire("troncons", "troncons", new String[] {"route", "cote"},
				new String[] {"route", "cote de la route"}, new char[] {'C', 'C'}, new int[] {10, 5});
		troncons.ajouteEnreg(new String[] {"D1", "G"});
		assertEquals("D1\t G\t ", troncons.getEnreg(0).toCVS());
	}
}
