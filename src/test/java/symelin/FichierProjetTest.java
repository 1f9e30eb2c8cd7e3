/*
 * Loads .prj project files written next to an empty routes layer and checks what FichierProjet
 * reads from them. The helper writes the layer files and the fixed head of the project, and each
 * test appends its own tail. One test uses a v2 project with a raster line before the theme line;
 * the other uses a plain project and adds a second in-memory layer under theme 0.
 */
package symelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FichierProjetTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/** Ecrit la couche routes (.don/.ctr) et le projet carte.prj du type donne, suite = lignes apres les contours memoire. */
	private String projet(String type, String suite) throws Exception {
		File rep = dossier.getRoot();
		new FichierDonMemoire("routes", "routes", new String[] {"nom"}, new String[] {"nom"}, new char[] {'C'},
				new int[] {10}).toFile(new File(rep, "routes.don").getPath());
		new FichierContMemoire("routes", "routes", 'l', 10).toFile(new File(rep, "routes.ctr").getPath());
		File prj = new File(rep, "carte.prj");
		// The tail follows the .ctr name and its blank line, so for atlasprjv2 the first tail line
		// is read as a raster, while for atlasprj it is already the theme line.
		Files.write(prj.toPath(), (type + "\n" + rep.getPath() + "\ncarte\n\nroutes.don\n\nroutes.ctr\n\n" + suite)
				.getBytes(StandardCharsets.ISO_8859_1));
		return prj.getPath();
	}

	@Test
	public void chargeUnProjetV2AvecUneLigneRaster() throws Exception {
		FichierProjet p = new FichierProjet(projet("atlasprjv2", "fond.ecw\nroutes,1,1,0\n"));
		assertEquals(1, p.getNbRaster());
		// The raster file name comes back joined to the project directory with a forward slash.
		assertEquals(dossier.getRoot().getPath() + "/fond.ecw", p.getRaster(0));
		assertEquals(1, p.getNbthem());
		assertEquals("routes", p.getTheme(0).getNom());
	}

	@Test
	public void ajouteUneCoucheMemoireAuTheme() throws Exception {
		FichierProjet p = new FichierProjet(projet("atlasprj", "routes,1,1,0\n"));
		FichierContMemoire cont = new FichierContMemoire("tmp", "tmp", 'l', 4);
		p.ajouterTheme(0, new FichierDonMemoire("tmp", "tmp", new String[] {"nom"}, new String[] {"nom"},
				new char[] {'C'}, new int[] {10}), cont);
		// Adding the layer raises the project's contour count from 1 to 2 and gives theme 0 a
		// second link, at index 1, that holds the very contour object passed in.
		assertEquals(2, p.getNbcont());
		assertEquals(2, p.getTheme(0).getNbLiens());
		assertSame(cont, p.getTheme(0).getLien(1).getCont());
	}
}
