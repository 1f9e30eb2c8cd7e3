/*
 * Loads an image from a path and writes a scaled copy beside it, with "Small" before the extension
 * and in the same format. The redimensionner methods pick a scale factor, turn the loaded image
 * into an RGB BufferedImage through toBufferedImage, shrink it with scale and pass the result to
 * ImageIO; read and write errors appear in dialogs. The static helpers convert any AWT Image to a
 * BufferedImage, with or without transparency, and the getters reload the image from its path.
 */
package gls.utils.transfert;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ImageAppareilPhoto {
	double scale;
	String image_name;
	
	public ImageAppareilPhoto(File file) {
		image_name = file.getPath();
	}
	
	/**
	 * Halves width and height: 4000x3000 gives 2000x1500.
	 */
	public void redimensionner(){
		redimensionner(0.5);
	}
	
	public void redimensionner(double d){
		scale = d;
		try {
			// ImageIO decodes the file by its content, a BMP as well as a JPEG, which the toolkit
			// loader of ImageIcon cannot; as a toolkit image it is still redrawn in RGB without
			// alpha: the JPEG writer refuses an image with an alpha channel.
			BufferedImage image_diminue= scale(toBufferedImage(Toolkit.getDefaultToolkit().createImage(
				ImageIO.read(new File(image_name)).getSource()), BufferedImage.TYPE_INT_RGB, false), scale, false);
			
			// The extension doubles as the ImageIO format name: "x/beaucoupPhotos0.JPEG" gives
			// format "JPEG" and output "x/beaucoupPhotos0Small.JPEG"; the path needs a dot, since
			// substring(0, -1) throws.
			String formatName = image_name.substring(image_name.lastIndexOf('.') +1);
			String image_name_out = image_name.substring
				(0, image_name.lastIndexOf('.')) +"Small." +formatName;
			// write returns false rather than throwing when no writer handles the format, hence
			// the separate message.
			if ( !ImageIO.write(image_diminue, formatName, new File(image_name_out)) ) 
				JOptionPane.showMessageDialog(new JFrame(), "Ecriture impossible:" +formatName);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.toString(),
					"Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void redimensionner(Dimension d){
		Image image = new ImageIcon(image_name).getImage();
		
		int w = new ImageIcon(image_name).getIconWidth();
		int h = new ImageIcon(image_name).getIconHeight();
		
		System.out.println("w: "+w);
		System.out.println("h: "+h);
		
		// Fits the image inside d keeping its proportions: 4000x3000 into 800x800 gives min(0.2,
		// 0.2667) = 0.2, so 800x600.
		scale = Math.min(d.width/(double)w, d.height/(double)h);

		BufferedImage image_diminue=
			scale(toBufferedImage(image, BufferedImage.TYPE_INT_RGB, false), scale, false);
		
		String formatName = image_name.substring(image_name.lastIndexOf('.') +1);
		String image_name_out = image_name.substring
			(0, image_name.lastIndexOf('.')) +"Small." +formatName;
		try {
			if ( !ImageIO.write(image_diminue, formatName, new File(image_name_out)) ) 
				JOptionPane.showMessageDialog(new JFrame(), "Ecriture impossible:" +formatName);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.toString(),
					"Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}

	
	public static BufferedImage toBufferedImage(Image image) {
        return toBufferedImage(image, BufferedImage.TYPE_4BYTE_ABGR, true);
    }
	
    public static BufferedImage getNewTransparentBufferedImage(int w,int h){
        return getNewTransparentBufferedImage(w,h,BufferedImage.TYPE_4BYTE_ABGR);
    }
    
    /**
     * Asks the screen configuration for a translucent image, where type plays no part; without a
     * display the call throws, and the fallback builds an image of the given type cleared to fully
     * transparent.
     */
    public static BufferedImage getNewTransparentBufferedImage(int w,int h, int type){
        try {
            return GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration()
                .createCompatibleImage(w,h, Transparency.TRANSLUCENT);
        } catch (Exception e) {
            BufferedImage temp=new BufferedImage(w,h,type);
            Graphics2D g2d=temp.createGraphics();
            g2d.setBackground(new Color(255,255,255,0));
            g2d.clearRect(0,0,temp.getWidth(),temp.getHeight());
            return temp;
        }
    }
    
    public static BufferedImage toTransparentBufferedImage(Image image) {
        if (image instanceof BufferedImage) return (BufferedImage) image;
        // Wrapping in ImageIcon waits for a toolkit image to finish loading, so getWidth and
        // getHeight return real sizes instead of -1.
        image = new ImageIcon(image).getImage();
        BufferedImage bi = getNewTransparentBufferedImage(image.getWidth(null),image.getHeight(null));
        Graphics2D g2d = bi.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
        return bi;
    }
    
    public static BufferedImage toBufferedImage(Image image, int imageType) {
        return toBufferedImage(image, imageType, true);
    }
    
    public static BufferedImage toBufferedImage(Image image, int imageType, boolean transparent) {
        // An existing BufferedImage is returned as is, whatever imageType asks.
        if (image instanceof BufferedImage) return (BufferedImage) image;
        image = new ImageIcon(image).getImage();
        BufferedImage bi;
        if (transparent) {
            bi = getNewTransparentBufferedImage(image.getWidth(null),image.getHeight(null),imageType);
        } else {
            bi = new BufferedImage(image.getWidth(null), image.getHeight(null), imageType);
        }
        Graphics g = bi.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bi;
    }
    
    public static BufferedImage scale(BufferedImage image, double scale) {
        return scale(image, scale, true);
    }
    
    public static BufferedImage scale(BufferedImage image, double scale, boolean transparent) {
        final AffineTransform af = new AffineTransform();
        af.scale(scale, scale);
        int w = image.getWidth();
        int h = image.getHeight();
        // Sizes are truncated: 1001 x 0.5 = 500.5 gives 500 pixels.
        int w_final = (int)(w*scale);
        int h_final = (int)(h*scale);
        BufferedImage bi;
        if (transparent) {
            bi = getNewTransparentBufferedImage(w_final, h_final);
        } else {
            // Keeps the source type, TYPE_INT_RGB for images made by toBufferedImage with that
            // type.
            bi = new BufferedImage(w_final, h_final, image.getType());
        }
        final BufferedImageOp bio = new AffineTransformOp(af, AffineTransformOp.TYPE_BILINEAR);
        // Bilinear interpolation draws the scaled pixels into bi, which filter also returns.
        bi = bio.filter(image, bi);
        return bi;
    }

    
    
    /**
     * Each getter decodes the file again; nothing is cached.
     */
    public Image getImage(){
    	return new ImageIcon(image_name).getImage();    	
    }
    
    public Icon getIcon(){
    	return new ImageIcon(image_name);    	
    }
    
    public ImageIcon getImageIcon(){
    	return new ImageIcon(image_name);    	
    }


}
