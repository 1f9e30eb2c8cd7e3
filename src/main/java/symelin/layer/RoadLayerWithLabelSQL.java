package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import symelin.ICouche;
import symelin.LiensCD;
import symelin.donctr.CoucheSql;
import symelin.donctr.FichierDonContSql;
import symelin.donctr.IFichierDonContSql;
import symelin.entgeo.EntGeoSQL;
import symelin.localisation.CartoLocalisationAndroid;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rotation;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.Layer;

/**
 * Road layer whose query returns EntGeoSQL items with separate coordinate arrays, filtered by a
 * label column name.
 */
public class RoadLayerWithLabelSQL extends Layer {   

    private IFichierDonContSql fCont;
    private final List<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
    private final boolean keepAligned;
    private Paint paintStroke;
    private final GraphicFactory graphicFactory;
    private final Resources res;
    
    
    private Activity context;
    private int zoomLevel = 16;  // zoomLevel filtrage default
    long timeLastDraw =0;    
    private BoundingBox lastBoundingBox = null;
    private byte lastZoomLevel;
    List<EntGeoSQL> entities = null;          // entities list
    private CartoLocalisationAndroid cartoLocalisation;
    ICouche coucheZoneCommune;
    
    private String labelName;


    /**
     * @param paintStroke the Paint used to draw the path onto the canvas.
     * @param keepAligned true if the path should be aligned to the map, false if it should be aligned to the screen.
     * @param graphicFactory the graphic factory.
     */
    public RoadLayerWithLabelSQL(Paint paintStroke, GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
        super();
        this.keepAligned = keepAligned;
        this.paintStroke = paintStroke;
        this.graphicFactory = graphicFactory;
        this.res = res;
         

    }

    /**
     * @param paintStroke the Paint used to draw the path onto the canvas.
     * @param graphicFactory the graphic factory.
     */
    public RoadLayerWithLabelSQL(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
        this(paintStroke, graphicFactory, false, res);
    }

    /**
     * Follows the same paint check, zoom check and cache as RoadLayerSQL. labelName is
     * passed to the query as it stands, so it is null until setLabelName is called.
     */
    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint, Rotation rotation) {
    	
    	long milli = GregorianCalendar.getInstance().getTimeInMillis();
    	
        if (this.paintStroke == null) {
            return;
        }

        if (zoomLevel < this.zoomLevel) {    // filtrage sur zoom level
            return;
        } 
              
        // Eviter le rafraichissement à chaque appel de la fenêtre sur la fenêtre SQL
         if (milli - this.timeLastDraw > 1000 || zoomLevel != this.lastZoomLevel
        		 || !boundingBox.equals(this.lastBoundingBox))   {   //Si intervale entre deux appels supérieur à une seconde
        	// Within one second of the last query, the entities are redrawn without a new query
        	// as long as the box and zoom are unchanged.
        	this.entities = this.fCont.getEntiteBBox(boundingBox.minLongitude, boundingBox.minLatitude
        		, boundingBox.maxLongitude, boundingBox.maxLatitude,4326,zoomLevel,labelName);
            this.timeLastDraw = milli;  //memorise les intervalles de rafraichissement
            this.lastBoundingBox = boundingBox;
            this.lastZoomLevel = zoomLevel;
         } 
         if (entities != null)   {   
           for(EntGeoSQL entity : entities) {
        	  this.drawEntite(zoomLevel, canvas, topLeftPoint, entity);
           }
         }
    }

    /**
     * abs[i] is longitude and ord[i] is latitude for the same point, so both arrays are read up to
     * abs.length. An empty abs array throws ArrayIndexOutOfBoundsException at abs[0], because
     * there is no emptiness check as in the other layers.
     */
    private void drawEntite(byte zoomLevel, Canvas canvas, Point topLeftPoint, EntGeoSQL entity) {
    	
    	double[] abs = entity.getX();
    	double[] ord = entity.getY();

        // mapSize is the tile size times 2^zoom; 256-pixel tiles at zoom 16 give 16,777,216
        // pixels.
        long mapSize = MercatorProjection.getMapSize(zoomLevel, this.displayModel.getTileSize());
        float x, y;        
        float x0 = (float) (MercatorProjection.longitudeToPixelX(abs[0], mapSize) - topLeftPoint.x);
        float y0 = (float) (MercatorProjection.latitudeToPixelY(ord[0], mapSize) - topLeftPoint.y);
        
        // intValue truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
        int intx0 = Float.valueOf(x0).intValue();
        int inty0 = Float.valueOf(y0).intValue();   // extrait la partie entière seulement du point

        Path path = this.graphicFactory.createPath();
        path.moveTo(x0, y0);   //coordonnées du premier point en pixel

                
    	for (int i = 1; i < abs.length;i++) {
            x = (float) (MercatorProjection.longitudeToPixelX(abs[i], mapSize) - topLeftPoint.x);
            y = (float) (MercatorProjection.latitudeToPixelY(ord[i], mapSize) - topLeftPoint.y);            
           
            path.lineTo(x, y);
            
        }
        
        // When keepAligned is true, the shader pattern is shifted by topLeftPoint so it stays
        // fixed to the map.
        if (this.keepAligned) { 
            this.paintStroke.setBitmapShaderShift(topLeftPoint);
        }
       
        canvas.drawPath(path, this.paintStroke);
        
        Paint strokeLabel =    AndroidGraphicFactory.INSTANCE.createPaint();        
        strokeLabel.setColor(Color.BLACK);
    	strokeLabel.setStrokeWidth(6);
        strokeLabel.setTextSize(36);
        
	}

	/**
     * @return the list of {@code LatLongs} in this container.
     */
    public List<LatLong> getLatLongs() {
        return this.latLongs;
    }

    /**
     * @return the Paint used to draw the path onto the canvas (may be null).
     */
    public synchronized Paint getPaintStroke() {
        return this.paintStroke;
    }

    /**
     * @return true if the path should be aligned to the map, false if it should be aligned to the screen.
     */
    public boolean isKeepAligned() {
        return this.keepAligned;
    }

    /**
     * @param paintStroke
     *            the Paint used to draw the path onto the canvas (may be null).
     */
    public synchronized void setPaintStroke(Paint paintStroke) {
        this.paintStroke = paintStroke;
    }

	/**
	 * @return the fCont
	 */
	public IFichierDonContSql getfCont() {
		return fCont;
	}

	/**
	 * Binds "class2" to fCont and "zonecommune" to fContSql. Any exception during localisation
	 * setup is printed and swallowed after fCont has already been assigned.
	 */
	public void setfCont(IFichierDonContSql fCont, IFichierDonContSql fContSql) {
		this.fCont = fCont;                               /*soit le fichier vecteur en local */
		
		ICouche couche = new CoucheSql("class2");
		LiensCD lnk = new LiensCD(fCont, fCont, null);
		couche.seLiens(lnk);
		
		 String couvertureZone = "zonecommune"; // identifiant de la classe zone commune
		 coucheZoneCommune = new CoucheSql(couvertureZone);
	     LiensCD lnkz = new LiensCD(fContSql, fContSql, null);
	     coucheZoneCommune.seLiens(lnkz);	      
		
		
		try {			
			// initialisation des interfaces 	
			cartoLocalisation = new CartoLocalisationAndroid();
			Map<String, ICouche> listCouche = new HashMap<String, ICouche>();
			listCouche.put("class2", couche);
			listCouche.put("zonecommune", coucheZoneCommune);
			this.cartoLocalisation.initialisationLocalisationInfo(listCouche);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param fCont the fCont to set
	 */	
	public void setfCont(FichierDonContSql fCont) {
	
		// This overload takes the concrete FichierDonContSql and registers only "class2".
		this.fCont = fCont;                               /*soit le fichier vecteur en local */
		
		ICouche couche = new CoucheSql("class2");   // couche filtrée sur le SQL
		LiensCD lnk = new LiensCD(fCont, fCont, null);
		couche.seLiens(lnk);
		
		try {
			// initialisation des interfaces 	
			cartoLocalisation = new CartoLocalisationAndroid();
			Map<String, ICouche> listCouche = new HashMap<String, ICouche>();
			listCouche.put("class2", couche);
			this.cartoLocalisation.initialisationLocalisationInfo(listCouche);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;		
		
	}
	
	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * The value takes effect on the next draw; draws below it return before any query.
	 */
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
