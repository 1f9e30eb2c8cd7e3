/*
 * Layer that draws one raster, built by RasterString from a directory and a file name, and takes
 * its bounds from that raster. The main constructor also sets display thresholds and prepares WMS
 * server information with fixed values.
 */
package symelin;

import symelin.wms.LayerInformation;
import symelin.wms.ServerInformation;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public class CoucheRasterWMSTest extends CoucheD
{
	public Raster raster = null;
	
	
	/**
	 * Leaves raster null, so a subclass using this constructor must assign raster before dessine
	 * or any bound getter is called.
	 */
	protected CoucheRasterWMSTest()
	{
		
	}
	
	public CoucheRasterWMSTest(String rpt,String fichier,String nom,float seuilafficheMin,float seuilafficheMax)
	{
		raster=new RasterString(rpt,fichier);
		this.nom=nom;
		this.seuilafficheMin=seuilafficheMin;
		this.seuilafficheMax=seuilafficheMax;
		this.visible=true;
		this.selection=false;
		
		ServerInformation serveurInfo = new ServerInformation();
		serveurInfo.setGetMapURL("http://serveur.example/cgi-bin/mapserv.exe");
		serveurInfo.setGetMapFile("D:/dataMapserver/client/departement.map");
		serveurInfo.setName("ServeurTest");
		
		LayerInformation layersInfo = new LayerInformation(serveurInfo);
		layersInfo.setField("layers", "Territoires,ZoneCommune");
	}
	
	public CoucheRasterWMSTest(String rpt,String fichier,String nom,float seuilafficheMin)
	{
		// Passes Float.MAX_VALUE as the maximum display threshold.
		this(rpt,fichier,nom,seuilafficheMin,Float.MAX_VALUE);
	}
	
	public void dessine(Graphics g,double coeff,int largeur,int hauteur,Rectangle2D.Float zone)
	{
		// Unlike the other raster layers there is no catch here, so drawing errors reach the
		// caller.
		raster.dessinerRaster(g,coeff, largeur, hauteur, zone);

	}
	
	public float getMaxx()
	{
		return raster.getMaxx();
	}
	
	public float getMaxy()
	{
		return raster.getMaxy();
	}
	
	public float getMinx()
	{
		return raster.getMinx();
	}
	
	public float getMiny()
	{
		return raster.getMiny();
	}

}
