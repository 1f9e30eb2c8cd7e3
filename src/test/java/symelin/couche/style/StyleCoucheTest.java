/*
 * Writes a per-value style file whose second inner colour has only two components. It checks that
 * StyleCouche.chargerFichierStyle returns null for that file rather than a partial style.
 */
package symelin.couche.style;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StyleCoucheTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * Style par valeur dont une couleur interieure n'a que deux composantes : le style est
	 * refuse, et CoucheFactory prend alors sa couche par defaut.
	 */
	@Test
	public void styleParValeurAvecUneCouleurIllisibleEstRefuse() throws Exception {
		File style = dossier.newFile("routes.style");
		// Each list has three entries separated by ';' with components separated by ','; only the
		// middle entry of couleur1, "0,255", is short, and every other line is well formed.
		Files.write(style.toPath(), ("type=U\nzoom=5000\nchamp=1\nvaleur=RD613;RD830\n"
				+ "couleur1=255,0,0;0,255;0,0,255\ncouleur2=0,0,0;0,0,0;0,0,0\n"
				+ "epaisseur=1;2;3\nimage=a.png;b.png;c.png\netiquette=0\n").getBytes(StandardCharsets.ISO_8859_1));

		assertNull(StyleCouche.chargerFichierStyle(style.getPath()));
	}
}
