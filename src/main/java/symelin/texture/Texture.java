/*
 * An ARGB image of L by H pixels that keeps a TexturePaint tiling itself; appliquer sets that
 * paint on a Graphics2D.
 */
package symelin.texture;

import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class Texture extends BufferedImage {

	private TexturePaint texture;

	public Texture(int L, int H) {
		super(L, H, TYPE_INT_ARGB);
		texture = new TexturePaint(this, new Rectangle2D.Double(0, 0, L, H));
	}

	public void appliquer(Graphics2D g) {
		g.setPaint(texture);
	}
}
