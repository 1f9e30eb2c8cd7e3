// Stand-in for it.geosolutions.imageio.plugins.ecw.ECWImageReaderSpi of imageio-ext, which no
// registry serves. Its readers decode only what javax.imageio can read (see GDALImageReader): no
// Java decoder of ECW exists here.
package it.geosolutions.imageio.plugins.ecw;

import it.geosolutions.imageio.gdalframework.GDALImageReader;

import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class ECWImageReaderSpi extends ImageReaderSpi {

	public ECWImageReaderSpi() {
		super("imageio-ext stand-in", "1.0", new String[] { "ECW" }, new String[] { "ecw" }, new String[0],
				GDALImageReader.class.getName(), new Class<?>[] { File.class }, null, false, null, null, null, null,
				false, null, null, null, null);
	}

	@Override
	public boolean canDecodeInput(Object source) throws java.io.IOException {
		if (!(source instanceof File)) {
			return false;
		}
		try (ImageInputStream in = ImageIO.createImageInputStream(source)) {
			// True for any file some javax.imageio reader accepts, so a PNG passes too, where the
			// library's provider asks GDAL's ECW driver whether it can open the file.
			return in != null && ImageIO.getImageReaders(in).hasNext();
		}
	}

	@Override
	public ImageReader createReaderInstance(Object extension) {
		return new GDALImageReader(this);
	}

	@Override
	public String getDescription(Locale locale) {
		return "Reads the formats of javax.imageio; no ECW decoder here";
	}
}
