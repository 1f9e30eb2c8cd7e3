/*
 * Builds a two-road map project in a temporary folder: class2 sections, pr points, carte.prj, and
 * the carte/config and images/type folders. It runs Referentiel's bayonet-point generation for D10
 * and then D20, and closes the report. The test then reads the text report, the added-points CSV
 * and the error CSV that Referentiel writes under the map folder. D10's PR 0 sits at the start of
 * its section. D20 begins at PR 1, 350 m in, so one added point is expected for it.
 */
package gls.referentiel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import symelin.FichierContFichierString;
import symelin.FichierContMemoire;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.IFichierCont;
import symelin.IFichierDon;

public class ReferentielTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * The values arrays passed to couche follow this field order by position. pr and distancepr
	 * hold ";"-separated lists that pair up index by index, e.g. "0;1;2" with "0;1000;2000".
	 */
	private static final String[] CHAMPS_TRONCON = {"idgdf", "nom", "idgdfdeb", "idgdffin", "longueur", "alertc", "pr",
			"distancepr", "localisantalertc", "distancealertc", "sens", "type", "complement", "prdebut", "abscisseprdebut"};
	private static final String[] CHAMPS_PR = {"route", "num", "dpt", "type", "libelle"};

	/**
	 * Declares every field as type 'C', width 20. It writes empty .don/.ctr files, reopens them as
	 * file-backed layers and appends one record plus one entity per row, keyed by getNbval() read
	 * after the append.
	 */
	private void couche(File rep, String nom, String[] champs, char type, String[][] valeurs, float[][][] xy) throws Exception {
		char[] types = new char[champs.length];
		int[] largeurs = new int[champs.length];
		for (int i = 0; i < champs.length; i++) {
			types[i] = 'C';
			largeurs[i] = 20;
		}
		String don = new File(rep, nom + ".don").getPath(), ctr = new File(rep, nom + ".ctr").getPath();
		new FichierDonMemoire(nom, nom, champs, champs, types, largeurs).toFile(don);
		new FichierContMemoire(nom, nom, type, 10).toFile(ctr);
		IFichierDon fdon = new FichierDonFichierString(don);
		IFichierCont fcont = new FichierContFichierString(ctr);
		for (int i = 0; i < valeurs.length; i++) {
			fdon.ajouteEnreg(valeurs[i]);
			fcont.ajouteEntite("" + fdon.getNbval(), fdon.getNbval(), xy[i][0], xy[i][1]);
		}
	}

	/** Carte .prj + couches .don/.ctr (troncons class2, pr) comme Referentiel.main la lit sous e:/carto/carte_test. */
	@Test
	public void verifieUneRouteEtSesPr() throws Exception {
		File carto = dossier.newFolder("carte", "carto");
		dossier.newFolder("carte", "config");
		dossier.newFolder("carte", "images", "type");
		Files.write(new File(dossier.getRoot(), "carte/config/carte.jcfg").toPath(), new byte[0]);
		// D10 : un troncon de 2000 m portant les PR 0, 1 et 2 ; D20 : un troncon dont le premier PR (1) est a 350 m
		couche(carto, "class2", CHAMPS_TRONCON, 'l',
				new String[][] {{"T1", "D10", "", "", "2000", "", "0;1;2", "0;1000;2000", "", "", "", "3", "", "0", "0"},
						{"T2", "D20", "", "", "2000", "", "1;2", "350;1350", "", "", "", "3", "", "1", "0"}},
				new float[][][] {{{500000f, 502000f}, {5000000f, 5000000f}}, {{500000f, 502000f}, {5003000f, 5003000f}}});
		couche(carto, "pr", CHAMPS_PR, 'p',
				new String[][] {{"D10", "0", "", "PR", "PR0"}, {"D10", "1", "", "PR", "PR1"}, {"D10", "2", "", "PR", "PR2"},
						{"D20", "1", "", "PR", "PR1"}, {"D20", "2", "", "PR", "PR2"}},
				new float[][][] {{{500000f}, {5000000f}}, {{501000f}, {5000000f}}, {{502000f}, {5000000f}},
						{{500350f}, {5003000f}}, {{501350f}, {5003000f}}});
		Files.write(new File(carto, "carte.prj").toPath(), ("atlasprj\n" + carto.getPath() + "\ncarte\n\nclass2.don,pr.don\n\n"
				+ "class2.ctr,pr.ctr\n\ncarte,1,1,0,2,2,0\n").getBytes(StandardCharsets.ISO_8859_1));

		String rep = dossier.getRoot().getPath() + "/";
		// rep ends with "/", and rep + "carte/" is where the report files are read from below.
		Referentiel referentiel = new Referentiel(rep, "carte", rep + "carte/", false);
		referentiel.generationPointBaionetteRoute("D10");
		referentiel.generationPointBaionetteRoute("D20");
		// The reports are read only after this call.
		referentiel.fermerRapport();

		String carte = rep + "carte/";
		String rapport = new String(Files.readAllBytes(new File(carte + Referentiel.NOM_FICHIER_RAPPORT_TEXTE).toPath()),
				StandardCharsets.ISO_8859_1);
		// D10 : une section complete dont le PR 0 est en debut de troncon, rien a corriger
		assertTrue(rapport, rapport.contains("SECTION DU PR 0 AU PR 2 - NB PR 3 - NB TRONCONS 1"));
		// D20 : le premier PR est a 350 m du debut, un point baionnette 0+650 est ajoute en debut de section
		assertTrue(rapport, rapport.contains("SECTION DU PR 1 AU PR 2 - NB PR 2"));
		// 650 is 1000 − 350: with PRs 1000 m apart and PR 1 350 m into the section, the section
		// start falls at PR 0 + 650.
		assertTrue(rapport, rapport.contains("Ajout du point baionnette PR0+650"));
		// A header row, then one quoted, ";"-separated row per added point: road, PR, and distance
		// from that PR.
		assertEquals(Arrays.asList("\"RD\";\"PRD\";\"ABD\"", "\"D20\";\"0\";\"650\""),
				Files.readAllLines(new File(carte + Referentiel.NOM_FICHIER_RAPPORT_AJOUT_PB).toPath(), StandardCharsets.ISO_8859_1));
		// Only one line in the error CSV: no error row follows the first line.
		assertEquals(1, Files.readAllLines(new File(carte + Referentiel.NOM_FICHIER_RAPPORT_ERREUR_CSV).toPath(),
				StandardCharsets.ISO_8859_1).size());
	}
}
