/*
 * Loads an image file through ImageIcon, copies it into an ARGB buffer, and keeps a TexturePaint
 * that tiles the buffer; appliquer installs that paint on a Graphics2D.
 */
package symelin.texture;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class TextureImage {
	private TexturePaint texture;

	public TextureImage(String image) {
		ImageIcon icon = new ImageIcon(image);
		BufferedImage renderedImage = new BufferedImage(icon.getIconWidth(),
				icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics tg = renderedImage.getGraphics();
		tg.drawImage(icon.getImage(), 0, 0, null);
		// The anchor rectangle matches the icon's own size, so the image repeats every width by
		// height pixels without scaling.
		texture = new TexturePaint(renderedImage, new Rectangle2D.Double(0, 0,
				icon.getIconWidth(), icon.getIconHeight()));
		Graphics2D g = (Graphics2D) renderedImage.getGraphics();
		g.setColor(Color.blue);
		g.drawImage(renderedImage, 0, 0, null);
	}

	public void appliquer(Graphics2D g) {
		g.setPaint(texture);
	}
}
