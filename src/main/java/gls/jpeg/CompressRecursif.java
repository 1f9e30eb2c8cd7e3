/*
 * Finds JPEG files (.jpeg or .jpg) under a directory and rewrites in place every file larger than
 * a size threshold as a smaller, recompressed JPEG. The one-argument compress fills in default
 * settings and calls the full overload. For each file, the full overload reads the image and
 * scales it to a fixed width with the aspect ratio kept, using resizeImageWithHint. It then writes
 * the result to a sibling ".tmp" file at an explicit JPEG quality, deletes the original and
 * renames the temporary file to the original's name.
 */
package gls.jpeg;

import gls.outils.fichier.Fichier;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.filechooser.FileNameExtensionFilter;

public class CompressRecursif 
{
 
    /**
     * Default output width in pixels, used by the one-argument overload.
     */
    private static final int IMAGE_WIDTH = 640;
    
    public static void compress( String targetDir) throws Exception 
    {
    	// A minSize of 0 means every file longer than zero bytes is processed, at quality 0.4.
    	compress (targetDir, 0L , IMAGE_WIDTH, 0.4F);
    }
 
    public static void compress( String targetDir, long minSize, int imageWidth, float compressionQuality) throws Exception 
    {
        final List<File> allImages = Fichier.getFichiersRecursifs(new File(targetDir), new FileNameExtensionFilter("images", "jpeg", "jpg"));
        System.out.println(allImages.size()+" fichiers trouvés.");
        for (final File original : allImages) 
        {
        	// The test is strict, so a file of exactly minSize bytes is left untouched.
        	if (original.length() > minSize)
        	{
	        	// The size is shown in ko by integer division by 1000, so 254321 bytes prints as
	        	// 254.
	        	System.out.println("traitement de "+original.getAbsolutePath()+" ("+original.length()/1000+"ko avant compression)");
	        	// The temporary file sits in the same directory as the original, so the later
	        	// rename happens within that directory.
	        	final File out = new File(original.getParent(), original.getName()+".tmp");

	        	final BufferedImage originalImage = ImageIO.read(original);
	 
	        	// Type 0 is TYPE_CUSTOM, which cannot be passed to the BufferedImage constructor,
	        	// so RGB is used instead.
	        	final int type = originalImage.getType() == BufferedImage.TYPE_CUSTOM? BufferedImage.TYPE_INT_RGB : originalImage.getType();
	        	// The height keeps the source ratio and the cast truncates it: a 4000x3000 source
	        	// at width 640 gives 640 * 0.75 = 480. Sources narrower than imageWidth are
	        	// enlarged.
	        	final BufferedImage resizeImage = resizeImageWithHint(originalImage, type, imageWidth, (int)(imageWidth * ((originalImage.getHeight() * 1. / originalImage.getWidth()))));

	        	// Takes the first registered JPEG writer; next() throws if there is none.
	        	final ImageWriter jpgWriter = ImageIO.getImageWritersByFormatName("jpeg").next();
	        	final ImageWriteParam jpgWriteParam = jpgWriter.getDefaultWriteParam();
	        	// The quality set below only takes effect in MODE_EXPLICIT; the range is 0 to 1.
	        	jpgWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
	        	jpgWriteParam.setCompressionQuality(compressionQuality);

	        	final FileImageOutputStream outputStream = new FileImageOutputStream(out);
	        	jpgWriter.setOutput(outputStream);

	        	// No thumbnails and no metadata are passed, so the writer gets nothing from the
	        	// source file besides its pixels.
	        	final IIOImage outputImage = new IIOImage(resizeImage, null, null);
	        	jpgWriter.write(null, outputImage, jpgWriteParam);
	        	jpgWriter.dispose();

	        	outputStream.flush();
	        	outputStream.close();
	        	
	        	// The original is removed first, so the renamed temporary file takes its place
	        	// under the same name.
	        	original.delete();
	        	out.renameTo(original);
        	}
        }
    }
 
    /**
     * Draws the whole source, scaled to imgWidth x imgHeight, into a new image of the given type.
     * AlphaComposite.Src replaces destination pixels, alpha included, instead of blending them,
     * and bicubic interpolation with quality hints is used for the scaling.
     */
    private static BufferedImage resizeImageWithHint(final BufferedImage originalImage, final int type, final int imgWidth, final int imgHeight) 
    {
        final BufferedImage resizedImage = new BufferedImage(imgWidth, imgHeight, type);
        final Graphics2D g = resizedImage.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawImage(originalImage, 0, 0, imgWidth, imgHeight, null);
        g.dispose();
        return resizedImage;
    }
}
