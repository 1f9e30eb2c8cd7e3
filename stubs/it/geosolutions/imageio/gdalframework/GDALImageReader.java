// Stand-in for it.geosolutions.imageio.gdalframework.GDALImageReader of imageio-ext, which no
// registry serves. No Java decoder of ECW exists here (the real one drives GDAL's native ECW
// driver): this reader decodes only what javax.imageio can read, and says so for anything else.
package it.geosolutions.imageio.gdalframework;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;

public class GDALImageReader extends javax.imageio.ImageReader {

	private BufferedImage image;

	public GDALImageReader(ImageReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	@Override
	public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
		super.setInput(input, seekForwardOnly, ignoreMetadata);
		image = null;
	}

	private BufferedImage image(int imageIndex) throws IOException {
		if (imageIndex != 0) {
			throw new IndexOutOfBoundsException("imageIndex " + imageIndex);
		}
		if (image == null) {
			// Only a File input is read here, where the library's reader also takes image input
			// streams over a file.
			if (!(input instanceof File)) {
				throw new IllegalStateException("no input file");
			}
			image = ImageIO.read((File) input);
			if (image == null) {
				throw new IIOException(input + ": no decoder for this format here (ECW needs GDAL's native driver;"
						+ " this stand-in reads only the formats of javax.imageio)");
			}
		}
		return image;
	}

	@Override
	public int getNumImages(boolean allowSearch) {
		return 1;
	}

	@Override
	public int getWidth(int imageIndex) throws IOException {
		return image(imageIndex).getWidth();
	}

	@Override
	public int getHeight(int imageIndex) throws IOException {
		return image(imageIndex).getHeight();
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
		return Collections.singletonList(new ImageTypeSpecifier(image(imageIndex))).iterator();
	}

	@Override
	public IIOMetadata getStreamMetadata() {
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) {
		return null;
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
		// param is ignored here and the whole image is returned, where the library's reader
		// applies the source region and subsampling that param asks for.
		return image(imageIndex);
	}
}
