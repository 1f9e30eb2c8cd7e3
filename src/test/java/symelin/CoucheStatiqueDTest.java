/*
 * Writes an in-memory point layer to .don and .ctr files in a temporary directory, then adds a
 * .prj file that names them and carries one theme line. It builds a CoucheStatiqueD from the
 * loaded FichierProjet with a null icon URL and draws it. The test passes as long as dessine
 * throws nothing; no pixel is checked.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class CoucheStatiqueDTest {

	/**
	 * Projet d'un theme d'evenements ponctuels, couche creee avec une icone donnee par URL (ici
	 * aucune) puis dessinee sur une liste de zones.
	 */
	@Test
	public void dessineUneCoucheCreeeAvecUneIconeURL() throws Exception {
		File rep = Files.createTempDirectory("projet").toFile();
		FichierDonMemoire don = new FichierDonMemoire("evenements", "evenements", new String[] {"type"},
				new String[] {"type d'evenement"}, new char[] {'C'}, new int[] {10});
		FichierContMemoire cont = new FichierContMemoire("evenements", "evenements", 'p', 10);
		don.ajouteEnreg(new String[] {"chantier"});
		cont.ajouteEntite("1", 1, new float[] {10f}, new float[] {10f});
		don.toFile(new File(rep, "evenements.don").getPath());
		cont.toFile(new File(rep, "evenements.ctr").getPath());
		File prj = new File(rep, "evenements.prj");
		// The project lines are, in order: the header, the directory, a name, then the .don and
		// .ctr file names each followed by an empty line, and last the theme line;
		// FichierProjetTest writes the same layout.
		Files.write(prj.toPath(), Arrays.asList("atlasprj", rep.getPath(), "evenements", "", "evenements.don", "",
				"evenements.ctr", "", "evenements,1,1,0"));

		// The cast to URL picks the constructor overload that takes an icon URL, here with no
		// icon.
		CoucheStatiqueD couche = new CoucheStatiqueD(new FichierProjet(prj.getPath()), 0, 0, 0, "evenements", 0f,
				Float.MAX_VALUE, Color.red, Color.red, 6, (URL) null, 0, 0, 0, true, 0, 0,
				new Font("Dialog", Font.PLAIN, 10), Color.black);
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		// la couche se dessine sans erreur
		couche.dessine(image.createGraphics(), 1.0, new Rectangle2D.Float(0f, 0f, 20f, 20f));
	}
}
