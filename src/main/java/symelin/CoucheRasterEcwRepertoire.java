/*
 * Builds a raster map layer from a directory by loading every TAB file that has a matching GRF
 * file and that opens without error. The constructor scans the directory once and fills rasters.
 * dessine and the bound getters only read that list: dessine draws each raster in turn, and the
 * getters return the union of the rasters' extents.
 */
package symelin;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class CoucheRasterEcwRepertoire extends CoucheRaster
{
	public Vector<RasterTab> rasters = null;

	public CoucheRasterEcwRepertoire(String rpt,String nom,float seuilafficheMin,float seuilafficheMax) throws IOException,ClassNotFoundException
	{

		
		logger.debug(nom+"\tRepertoire: "+rpt+"\n\tseuilMin: "+seuilafficheMin+"\n\tseuilMax: "+seuilafficheMax);
		
		this.nom=nom;
		rasters =  new Vector<RasterTab>();
		File fich = new File(rpt);
		String[] t = fich.list();
		for(String f:t)
		{
		  logger.debug("Fichier: "+f);
		  // Any exception while opening one file is swallowed, so that file is skipped and the
		  // scan goes on. The GRF name is built from the lowercased base name, so "Carte.TAB" is
		  // kept only if "carte.grf" exists in rpt.
		  try
		  {
		    // Seuls les fichiers TAB accompagnes d'un fichier GRF sont charges
		    if(f.toLowerCase().endsWith(".tab") && new File(rpt+"/"+f.substring(0,f.length()-4).toLowerCase()+".grf").exists())
		    {
		      logger.debug("Fichier TAB: "+f);
		      RasterTab rasterTab = new RasterTab(rpt+"/"+f);
		      rasters.add(rasterTab);
		    }
		  }
		  catch(Exception e)
		  {
		  }
		}
		
		this.nom=nom;
		this.seuilafficheMin=seuilafficheMin;
		this.seuilafficheMax=seuilafficheMax;
		this.visible=true;
		this.selection=false;
	}

	public CoucheRasterEcwRepertoire(String rpt,String nom,float seuilafficheMin) throws IOException,ClassNotFoundException
	{
		// Passes Float.MAX_VALUE as the maximum display threshold.
		this(rpt,nom,seuilafficheMin,Float.MAX_VALUE);
	}

	public void dessine(Graphics g,double coeff,int largeur,int hauteur,Rectangle2D.Float zone)
	{
		// The try wraps the whole loop, so the first raster that fails stops drawing of all later
		// ones, and the failure is only logged.
		try
		{
			// Rasters are drawn in the order fich.list() returned their files.
			for(RasterTab rasterTab :rasters)
			{
				rasterTab.dessinerRaster(g,coeff, largeur, hauteur, zone);
			}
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

	public float getMaxx()
	{
		// With an empty list the seed is returned as is. That is Float.MIN_VALUE, the smallest
		// positive float, for maxima, and Float.MAX_VALUE for minima.
		float max = Float.MIN_VALUE;
		for(RasterTab r: rasters)
			if(r.getMaxx() > max)
				max = r.getMaxx();
		return max;
	}
	public float getMaxy()
	{
		float max = Float.MIN_VALUE;
		for(RasterTab r: rasters)
			if(r.getMaxy() > max)
				max = r.getMaxy();
		return max;
	}
	public float getMinx()
	{
		float min = Float.MAX_VALUE;
		for(RasterTab r: rasters)
			if(r.getMinx() < min)
				min = r.getMinx();
		return min;
	}
	public float getMiny()
	{
		float min = Float.MAX_VALUE;
		for(RasterTab r: rasters)
			if(r.getMiny() < min)
				min = r.getMiny();
		return min;
	}

}
