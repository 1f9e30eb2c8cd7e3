package symelin.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Writes a scaled copy of an image file beside it, named with "Small" before the extension.
 */
public class ImageAppareilPhoto {

	double scale;

	/** Current Image File */
	String image_name;

	public ImageAppareilPhoto(File imagename) {
		this.image_name = imagename.getPath();
	}

	public void redimensionner() {
		// Default halves width and height, e.g. 800x600 becomes 400x300.
		final double scale = 0.5;
		redimensionner(scale);
	}

	public void redimensionner(final double scale) {
        this.scale = scale;
		BufferedImage buffImage = scale(
                    toBufferedImage(new ImageIcon(image_name).getImage()), this.scale);
        BufferedImage b = buffImage;
		// The name needs a '.', otherwise lastIndexOf returns -1 and substring(0, -1) throws.
		String ext =image_name.substring(image_name.lastIndexOf('.') + 1);
		String nouvelleImage = image_name.substring(0, image_name.lastIndexOf('.')) + "Small." + ext;
		try {
			// ImageIO.write returns false when no writer exists for the extension; that case opens
			// a dialog instead of throwing.
			boolean writeFine = ImageIO.write(b, ext, new File(nouvelleImage));
			if (!writeFine) {
				JOptionPane.showMessageDialog(new JFrame(), "Ecriture impossible:" + ext);
			}
		} catch (IOException evt) {
			JOptionPane.showMessageDialog(null, evt.toString(), "Erreur",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public void redimensionner(Dimension dimension) {
		Image image = (new ImageIcon(image_name)).getImage();
        int w=(new ImageIcon(image_name)).getIconWidth();
        int h=(new ImageIcon(image_name)).getIconHeight();
        // Taking the smaller ratio keeps the aspect ratio and fits the box, e.g. 800x600 into
        // 400x400 gives min(0.5, 0.667) = 0.5, so the result is 400x300.
        double wt=dimension.getWidth()/w;
        double ht=dimension.getHeight()/h;
        scale=Math.min(wt,ht);
		BufferedImage buffImage = scale(toBufferedImage(image),scale);
		BufferedImage b = buffImage;
		String ext =image_name.substring(image_name.lastIndexOf('.') + 1);
		String nouvelleImage = image_name.substring(0, image_name.lastIndexOf('.')) + "Small." + ext;
		try {
			boolean writeFine = ImageIO.write(b, ext, new File(nouvelleImage));
			if (!writeFine) {
				JOptionPane.showMessageDialog(new JFrame(), "Ecriture impossible:" + ext);
			}
		} catch (IOException evt) {
			JOptionPane.showMessageDialog(null, evt.toString(), "Erreur",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 *  Convert an Image to a BufferedImage. Image is loaded if necessary. The
	 *  new image is of base-type (type_int_rgb)
	 *
	 * @param  image  an image to convert.
	 * @return        the Image as a BufferedImage.
	 */
	public static BufferedImage toBufferedImage(Image image) {
		// A BufferedImage comes back as is, not copied.
		if (image instanceof BufferedImage)  {
			return (BufferedImage) image;
		}
		// ImageIcon waits for the image to finish loading, so the width and height below are
		// known.
		ImageIcon imageIcon = new ImageIcon(image);
		image = imageIcon.getImage();
		// TYPE_INT_RGB drops alpha; transparent pixels come out black.
		BufferedImage bImage = new BufferedImage(image.getWidth(null),
				image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = bImage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
		return bImage;
	}

	/**
	 *  Convert an Image to a BufferedImage. Image is loaded if necessary.
	 *
	 * @param  image  an image to convert.
	 * @param  type   an BufferedImage type.
	 * @return        the Image as a BufferedImage.
	 */
	public static BufferedImage toBufferedImage(Image image, int type) {
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		ImageIcon imageIcon = new ImageIcon(image);
		image = imageIcon.getImage();
		BufferedImage bImage = new BufferedImage(image.getWidth(null),
				image.getHeight(null), type);
		Graphics g = bImage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
		return bImage;
	}

	/**
	 *  Creates a scaled copy of a BufferedImage.
	 *
	 * @param  buffImg  a BufferedImage to scale.
	 * @param  factor   the amount as which to resize the buffImg.
	 * @return          a resized copy of the BufferedImage.
	 */
	public static BufferedImage scale(BufferedImage buffImg, double factor) {
		AffineTransform transform = new AffineTransform();
		transform.scale(factor, factor);
		AffineTransformOp afo = new AffineTransformOp(transform,
				AffineTransformOp.TYPE_BILINEAR);
		// Sizes are truncated, e.g. 101 * 0.5 gives 50; a factor small enough to give 0 makes the
		// constructor throw.
		BufferedImage img = new BufferedImage((int) (buffImg.getWidth() * factor),
				(int) (buffImg.getHeight() * factor), buffImg.getType());
		return afo.filter(buffImg, img);
	}

	public static BufferedImage scale(BufferedImage buffImg, int type, double factor) {
		AffineTransform transform = new AffineTransform();
		transform.scale(factor, factor);
		AffineTransformOp afo = new AffineTransformOp(transform,
				AffineTransformOp.TYPE_BILINEAR);
		BufferedImage img = new BufferedImage((int) (buffImg.getWidth() * factor),
				(int) (buffImg.getHeight() * factor), type);
		return afo.filter(buffImg, img);
	}

	public Image getImage() {
		return (new ImageIcon(image_name)).getImage();
	}

	public Icon getIcon() {
		return new ImageIcon(image_name);
	}

	public ImageIcon getImageIcon() {
		return new ImageIcon(image_name);
	}


}
