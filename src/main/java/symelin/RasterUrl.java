package symelin;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

public class RasterUrl extends Raster{
	private URL urlImage;
	private URL urlCarto;
	
    /**
     * 2 URL différentes
     * 1ere pour les images
     * 2nde pour le niveau raster
     * @param urlIm
     * @param urlNiv
     * @param fichierRaster
     */
	public RasterUrl(URL urlIm, URL urlNiv,String fichierRaster) {
        // The raster name is resolved against urlCarto, and image names against urlImage.
        this.fichierRaster=fichierRaster;
        this.urlCarto=urlNiv;
        this.urlImage=urlIm;
        initialiserMinMaxXY();                
    }
	/**
	 * créer un inpustream à partir de l'url (implantation)
	 * @return
	 */
	@Override
	protected InputStream getInputStreamFromRasterImp() {
		try	{
			// The URL is the carto URL plus cheminFicNiv plus the file name. Null is returned
			// after logging when it is malformed or cannot be opened.
			return new URL(this.urlCarto, cheminFicNiv+fichierRaster).openStream();
		} catch (MalformedURLException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		}
		return null;
	}
	
	@Override
	protected Image getImageFromRasterImp(String nomFichier) {
		try	{
			// The image is fetched through ImageIcon. Null is returned only when the URL is
			// malformed.
			return new ImageIcon(new URL(this.urlImage, cheminFicIm+nomFichier)).getImage();
		} catch (MalformedURLException e) {
			logger.error(e);
		}	
		return null;
	}
	
}
