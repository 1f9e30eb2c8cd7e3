/*
 * Plain-file implementation of Raster: the level file is read from cheminFicNiv plus the file
 * name, and each tile image is loaded through ImageIcon from cheminFicIm plus the name found in
 * column 0.
 */
package symelin;

import java.awt.Image;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.swing.ImageIcon;

public class RasterString extends Raster {
	

	public RasterString(String fichierRaster) {
		// Empty prefixes make the file names relative to the working directory.
		this("", "", fichierRaster);
	}
	
	public RasterString(String cheminFicRaster, String fichierRaster) {
		this.fichierRaster = fichierRaster;
		cheminFicNiv = cheminFicRaster;
		initialiserMinMaxXY();
	}

	public RasterString(String cheminFicImages, String cheminFicRaster,
			String fichierRaster) {
		this.fichierRaster = fichierRaster;
		cheminFicNiv = cheminFicRaster;
		cheminFicIm= cheminFicImages;
		// The prefixes must be set before this call, because it opens the level file at once.
		initialiserMinMaxXY();
	}
	
	@Override
	protected InputStream getInputStreamFromRasterImp() {
		try {
			return new FileInputStream (cheminFicNiv+fichierRaster);
		} catch (FileNotFoundException e) {
			logger.error(e);
			return null;
		}
	}

	@Override
	protected Image getImageFromRasterImp(String fichier) {
		return new ImageIcon(cheminFicIm+fichier).getImage();      
	}
	
}
