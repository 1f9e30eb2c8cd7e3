/*
 * Makes a reduced copy of an image file, saved beside it with "Small" added before the extension.
 * The size comes either from a fixed ratio or from the largest ratio that fits a given box. Each
 * resize reloads the image from the stored path through ImageIcon and converts it to an RGB
 * BufferedImage with toBufferedImage. It then resizes it with scale and writes it in the format
 * named by the file extension, reporting failures in a message dialog.
 */
package outils;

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

public class ImageAppareilPhoto{
	

	/**
	 * Path given at construction; every method reloads the image from it, so no pixels are kept.
	 */
	String image_name;
	/**
	 * Ratio used by the last resize.
	 */
	double scale;
     public ImageAppareilPhoto(File file){
        image_name = file.getPath();
     }
    
    /**
     * Halves both sides: 4000x3000 becomes 2000x1500.
     */
    public void redimensionner(){
     	redimensionner(0.5);
     }

    public void redimensionner(double scale){
    	this.scale = scale;
            Image image = new ImageIcon(this.image_name).getImage();
         BufferedImage resized = scale(toBufferedImage(image), this.scale);
         
        // enregistrement sous <nom>Small.<extension>
        String extension = this.image_name.substring(this.image_name.lastIndexOf('.')+1);
        String img_resize_name = this.image_name.substring(0, this.image_name.lastIndexOf('.'));
        img_resize_name += "Small."+extension;
        try {
         if (! ImageIO.write(resized, extension, new File(img_resize_name))){
            JOptionPane.showMessageDialog(new JFrame(), "Ecriture impossible:" + extension);
             
         }
        } catch (IOException e) {
         JOptionPane.showMessageDialog(null, e.toString(), "Erreur", JOptionPane.ERROR_MESSAGE );
         }

    }


    public void redimensionner(Dimension dim){
        Image image = new ImageIcon(this.image_name).getImage();
        // Each ImageIcon here loads the file again, just to read its pixel size.
        int w_old = new ImageIcon(this.image_name).getIconWidth();
        int h_old = new ImageIcon(this.image_name).getIconHeight();
        System.out.println("w: " + w_old);
        System.out.println("h: " + h_old);
        double widthScale = dim.width/(double)w_old;
         double heightScale= dim.height/(double)h_old;
         
         // The smaller ratio keeps the aspect and respects both limits: 4000x3000 into 800x800
         // gives min(0.2, 0.2667) = 0.2, so 800x600.
         this.scale = Math.min(widthScale, heightScale);
         BufferedImage resized = scale(toBufferedImage(image), this.scale);
         
        // enregistrement sous <nom>Small.<extension>
        String extension = this.image_name.substring(this.image_name.lastIndexOf('.')+1);
        String img_resize_name = this.image_name.substring(0, this.image_name.lastIndexOf('.'));
        img_resize_name += "Small."+extension;
        try {
         if (! ImageIO.write(resized, extension, new File(img_resize_name))){
            JOptionPane.showMessageDialog(new JFrame(), "Ecriture impossible:" + extension);
             
         }
        } catch (IOException e) {
         JOptionPane.showMessageDialog(null, e.toString(), "Erreur", JOptionPane.ERROR_MESSAGE );
         }

    }

    public static BufferedImage toBufferedImage(Image image) {
     if (image instanceof BufferedImage) {
         return (BufferedImage) image;
     }
     // Going through ImageIcon waits for full loading so width and height are known; drawing into
     // TYPE_INT_RGB drops any alpha.
     image = new ImageIcon(image).getImage(); // to load entire image
     BufferedImage bimage = new BufferedImage(
             image.getWidth(null), image.getHeight(null),
             BufferedImage.TYPE_INT_RGB);
     Graphics g = bimage.createGraphics();
     g.drawImage(image, 0, 0, null);
     g.dispose();
     return bimage;
 }

     public static BufferedImage scale(BufferedImage source,double ratio) {
         // Sizes are truncated, so 1001 at 0.5 gives 500. The target reuses the source type, which
         // is RGB for images from toBufferedImage, and bilinear interpolation fills it.
         int w = (int) (source.getWidth() * ratio);
         int h = (int) (source.getHeight() * ratio);
         AffineTransform at = new AffineTransform();
         at.scale(ratio, ratio);
         AffineTransformOp scaleOp = 
            new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
         return scaleOp.filter(source, 
             new BufferedImage(w, h, source.getType()));
     }

     /**
      * Each call loads a new image from the path.
      */
     public Image getImage(){
        return new ImageIcon(this.image_name).getImage();
     }

     public Icon getIcon(){
        return new ImageIcon(this.image_name);
     }
}
