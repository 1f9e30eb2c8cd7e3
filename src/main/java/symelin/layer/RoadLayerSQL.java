package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import symelin.ICouche;
import symelin.LiensCD;
import symelin.donctr.CoucheSql;
import symelin.donctr.IFichierDonContSql;
import symelin.localisation.CartoLocalisationAndroid;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rotation;
import org.mapsforge.core.util.MercatorProjection;

/**
 * Draws the same polylines as RoadLayer, but with a settable minimum zoom, and it reuses query
 * results for up to one second.
 */
public class RoadLayerSQL extends PrismLayerSQL {

    private IFichierDonContSql fCont;


    private final List<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
    private final boolean keepAligned;
    private Paint paintStroke;
    private final GraphicFactory graphicFactory;
    private final Resources res;


    private Activity context;

    private int zoomLevel = 16;  // zoomLevel filtrage default
    private long timeLastDraw =0;
    private BoundingBox lastBoundingBox = null;
    private byte lastZoomLevel;
    private List<List<double[]>> entities = null;    // entities list
    private CartoLocalisationAndroid cartoLocalisation;
    private ICouche coucheZoneCommune;

    /**
     * @param paintStroke the Paint used to draw the path onto the canvas.
     * @param keepAligned true if the path should be aligned to the map, false if it should be aligned to the screen.
     * @param graphicFactory the graphic factory.
     */
    public RoadLayerSQL(Paint paintStroke, GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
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
    public RoadLayerSQL(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
        this(paintStroke, graphicFactory, false, res);
    }

    /**
     * Returns early when the paint is null or the zoom is below the configured level. Otherwise it
     * draws the cached entities, refreshing them first when the cache is older than one second or
     * the box or zoom has changed.
     */
    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint, Rotation rotation) {
    	
    	// The timestamp is read before the early returns, but it is only stored when a query
    	// actually runs.
    	long milli = GregorianCalendar.getInstance().getTimeInMillis();
    	
        if (this.paintStroke == null) {
            return;
        }

        // The default is 16 and can be changed with setZoomLevel. The int field is compared
        // against the byte zoom given by the map.
        if (zoomLevel < this.zoomLevel) {    // filtrage sur zoom level
            return;
        } 
              
        // Eviter le rafraichissement à chaque appel de la fenêtre sur la fenêtre SQL
         if (milli - this.timeLastDraw > 1000 || zoomLevel != this.lastZoomLevel
        		 || !boundingBox.equals(this.lastBoundingBox))   {   //Si intervale entre deux appels supérieur à une seconde
        	// A new query runs when more than 1000 ms have passed since the last one, or when the
        	// box or zoom differs from the previous query. Otherwise the entities from the previous
        	// query are drawn again. Because timeLastDraw starts at 0, the first draw always queries. The
        	// arguments 4326 and zoomLevel are passed through unchanged.
        	this.entities = this.fCont.getEntiteBBox(boundingBox.minLongitude, boundingBox.minLatitude
        		, boundingBox.maxLongitude, boundingBox.maxLatitude,4326,zoomLevel);
            this.timeLastDraw = milli;  //memorise les intervalles de rafraichissement
            this.lastBoundingBox = boundingBox;
            this.lastZoomLevel = zoomLevel;
         } 
         // If the query returned null, nothing is drawn, and the next refresh is still held off
         // for a second unless the box or zoom changes.
         if (entities != null)   {           
           for(List<double[]> entity : entities) {
        	  this.drawEntite(zoomLevel, canvas, topLeftPoint, entity);
           }
         }
    }

    /**
     * Same path building as RoadLayer, but the paint is used as supplied, with no colour, width or
     * style set here.
     */
    private void drawEntite(byte zoomLevel, Canvas canvas, Point topLeftPoint, List<double[]> entity) {
    	Iterator<double[]> iter = entity.iterator();

    	if (!iter.hasNext()) {
            return ;
        }

        double[] coord = iter.next();

        // get the first way point coordinates
        long mapSize = MercatorProjection.getMapSize(zoomLevel, this.displayModel.getTileSize());
        float previousX = (float) (MercatorProjection.longitudeToPixelX(coord[0], mapSize) - topLeftPoint.x);
        float previousY = (float) (MercatorProjection.latitudeToPixelY(coord[1], mapSize) - topLeftPoint.y);

        Path path = this.graphicFactory.createPath();
        path.moveTo(previousX, previousY);

        float x,y;

        // for the remaining ways, lineTo the relevant coordinates
        while (iter.hasNext()) {
           coord = iter.next();
           x = (float) (MercatorProjection.longitudeToPixelX(coord[0], mapSize) - topLeftPoint.x);
           y = (float) (MercatorProjection.latitudeToPixelY(coord[1], mapSize) - topLeftPoint.y);

            path.lineTo(x, y);

        }


        if (this.keepAligned) {
            this.paintStroke.setBitmapShaderShift(topLeftPoint);
        }
                      
        canvas.drawPath(path, this.paintStroke);
        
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
	 * Registers a "class2" layer bound to fCont and a "zonecommune" layer bound to fContSql. fCont
	 * is assigned before the try block, so it stays set even when localisation setup throws; the
	 * exception is printed and swallowed. Each call replaces cartoLocalisation.
	 */
	@Override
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
	public void setfCont(IFichierDonContSql fCont) {
		
		// Unlike the two-argument form, this registers only "class2" and leaves coucheZoneCommune
		// unchanged.
		this.fCont = fCont;                               /*soit le fichier vecteur en local */
		
		ICouche couche = new CoucheSql("class2");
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

	@Override
	public void setContext(Activity context) {
		this.context = context;
		
		
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	@Override
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	
}
