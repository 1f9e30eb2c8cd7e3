/*
 * A texture that draws slanted hatch lines of one colour into its image while it is being
 * constructed.
 */
package symelin.texture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.TexturePaint;

public class TextureHauchuree extends Texture {

	private TexturePaint texture;

	public TextureHauchuree(int L, int H, int espaceX, int pentex,
			Color couleur, int epaisseurLigne) {
		super(L, H);
		Graphics2D g = createGraphics();
		g.setColor(couleur);
		// espaceX must be positive, or x never reaches L. For example, with L=10, espaceX=4 and
		// epaisseurLigne=2, lines start at x=0,1,4,5,8,9.
		for (int x = 0; x < L; x = x + espaceX) {
			for (int n = 0; n < epaisseurLigne; n++) {
				// hachurage
				g.drawLine(x + n, 0, x + pentex + n, H);
			}
		}
	}
}
