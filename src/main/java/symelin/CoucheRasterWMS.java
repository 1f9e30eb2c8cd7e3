/*
 * Map layer whose image is fetched from a WMS server each time it is drawn. Either constructor
 * sets the name, the display thresholds and the projection, and wraps a ServerInformation in a
 * LayerInformation holding the WMS layer list. dessine asks RequestParamaterFactory for parameters
 * matching the projection, the pixel size and the zone, then fetches the image through a new
 * WMSClient and paints it at the device origin. The bound getters return constants that do not
 * depend on the server.
 */
package symelin;

import symelin.wms.LayerInformation;
import symelin.wms.RequestParamaterFactory;
import symelin.wms.RequestParameter;
import symelin.wms.ServerInformation;
import symelin.wms.WMSClient;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import outils.ImageAppareilPhoto;

public class CoucheRasterWMS extends CoucheRaster
{
	public Vector<RasterTab> rasters = null;
	private String projection;
	private LayerInformation layersInfo;
	
	public CoucheRasterWMS(String nomCouche, String fichier) throws IOException,ClassNotFoundException
	{
		// Keys read from the properties file: serveur, layers, seuilMin, seuilMax, projection and
		// mapfile.
		Properties prop = new Properties();
		prop.load(new FileReader(fichier));
		
		// Les differents noms de champs a aller chercher dans un fichier de configuration
		String serveur =prop.getProperty("serveur");
		String couchesWMS = prop.getProperty("layers");
		this.nom=nomCouche;
		// A missing seuilMin makes parseFloat throw on null, and bad text throws
		// NumberFormatException. Both fall back to 1. seuilMax falls back to Float.MAX_VALUE in
		// the same way.
		try
		{
			this.seuilafficheMin= Float.parseFloat(prop.getProperty("seuilMin"));
		}
		catch(Exception e)
		{
			this.seuilafficheMin=1;
		}
		try
		{
			this.seuilafficheMax= Float.parseFloat(prop.getProperty("seuilMax"));
		}
		catch(Exception e)
		{
			this.seuilafficheMax=Float.MAX_VALUE;
		}		
		this.visible=true;
		this.selection=false;
		try
		{
			// A missing key falls back to the EPSG:32630 default.
			this.projection = prop.getProperty("projection", "EPSG:32630");
		}
		catch(Exception ex)
		{
			this.projection = "EPSG:32630";
		}
		
		logger.debug(nomCouche+"\tserveur: "+serveur+"\nomsCouches: "+couchesWMS+"\n\tseuilMin: "+seuilafficheMin+"\n\tseuilMax: "+seuilafficheMax);
		
		ServerInformation serveurInfo = new ServerInformation();
		serveurInfo.setGetMapURL(serveur);
		serveurInfo.setGetMapFile( prop.getProperty("mapfile"));
		// Here the server name is the layers string, whereas the other constructor uses the layer
		// name.
		serveurInfo.setName(couchesWMS);
		
		layersInfo = new LayerInformation(serveurInfo);
		// The "layers" field carries the WMS layer list exactly as given, for example
		// "Territoires,ZoneCommune".
		layersInfo.setField("layers", couchesWMS);
	}
	
	public CoucheRasterWMS(String nomCouche,String serveur,String fichierMap, String couchesWMS, String projection, float seuilafficheMin,float seuilafficheMax) throws IOException,ClassNotFoundException
	{
		
		logger.debug(nomCouche+"\tserveur: "+serveur+"\nomsCouches: "+couchesWMS+"\n\tseuilMin: "+seuilafficheMin+"\n\tseuilMax: "+seuilafficheMax);
		
		this.nom=nomCouche;
		this.seuilafficheMin=seuilafficheMin;
		this.seuilafficheMax=seuilafficheMax;
		this.visible=true;
		this.selection=false;
		this.projection = projection;
		
		ServerInformation serveurInfo = new ServerInformation();
		serveurInfo.setGetMapURL(serveur);
		serveurInfo.setGetMapFile(fichierMap);
		// Unlike the file-based constructor, the server name here is nomCouche.
		serveurInfo.setName(nomCouche);
		
		layersInfo = new LayerInformation(serveurInfo);
		layersInfo.setField("layers", couchesWMS);
	}


	public void dessine(Graphics g,double coeff,int largeur,int hauteur,Rectangle2D.Float zone)
	{
		try
		{
			logger.debug("Dessin du raster WMS");
			logger.debug(zone.x+"  "+zone.y);
			logger.debug((zone.x+zone.width)+"  "+zone.y);
			logger.debug((zone.x+zone.width)+"  "+(zone.y+zone.height));
			logger.debug(zone.x+"  "+(zone.y+zone.height));
			// The request depends only on projection, the pixel size largeur x hauteur and zone;
			// coeff plays no part in it.
			RequestParameter parameter = RequestParamaterFactory.getRequestParameter(projection,largeur, hauteur,zone);
			
			// A new client is made for each draw, so every repaint sends a fresh request and
			// nothing is cached between calls.
			WMSClient client = new WMSClient();
			client.getImage(layersInfo, parameter);
			Image image = client.getImageLayer();
			
			// DEBUG
			try
			{
				// Writes the fetched image to imageWMS.png in the working directory and then
				// deletes it. Any Throwable here is ignored, so painting still goes ahead.
				File fileout = new File("imageWMS.png");
				if (!ImageIO.write(ImageAppareilPhoto.toBufferedImage(image), "png", fileout))
				{
					logger.error("Format d'écriture non pris en charge");
				}
				fileout.delete();
			}
			catch (Throwable e) 
			{
			}
			
			
			// The identity transform discards any scale or translation the caller set, so the
			// image lands in device pixels at the top-left corner. The graphics keeps that
			// transform afterwards. A g that is not a Graphics2D throws ClassCastException, which
			// is caught and logged below.
			AffineTransform at = new AffineTransform();
			Graphics2D g2D = (Graphics2D)g;
			g2D.setTransform(at);
			
			g.drawImage(image, 0, 0, null);
		}
		catch(Exception e)
		{
			logger.error("Erreur de dessin du raster: ",e);

		}
		catch(java.lang.Error e)
		{
			logger.error("Erreur de dessin du raster: ",e);
		}

	}

	/**
	 * These are the same seeds the directory layer returns when it has no rasters.
	 */
	public float getMaxx()
	{
		return Float.MIN_VALUE;
	}
	public float getMaxy()
	{
		return Float.MIN_VALUE;
	}
	public float getMinx()
	{
		return Float.MAX_VALUE;
	}
	public float getMiny()
	{
		return Float.MAX_VALUE;
	}

}
