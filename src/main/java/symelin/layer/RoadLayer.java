package symelin.layer;

import android.content.res.Resources;
import android.util.Log;

import symelin.donctr.IFichierDonContSql;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rotation;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.layer.Layer;

/**
 * Map layer that draws each entity returned by fCont for the visible bounding box as one stroked
 * polyline.
 */
public class RoadLayer extends Layer {

    private IFichierDonContSql fCont;


    private final List<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
    private final boolean keepAligned;
    private Paint paintStroke;
    private final GraphicFactory graphicFactory;
    private final Resources res;



    /**
     * @param paintStroke the Paint used to draw the path onto the canvas.
     * @param keepAligned true if the path should be aligned to the map, false if it should be aligned to the screen.
     * @param graphicFactory the graphic factory.
     */
    public RoadLayer(Paint paintStroke, GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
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
    public RoadLayer(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
        this(paintStroke, graphicFactory, false, res);
    }

    /**
     * Draws nothing when no paint is set or the zoom is below 14. Otherwise it queries fCont with
     * the box as (minLon, minLat, maxLon, maxLat) on every call, so setfCont must have been called
     * before the first draw at zoom 14 or above.
     */
    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint, Rotation rotation) {
        if (this.paintStroke == null) {
            return;
        }

        Log.d("LAYER", "zoomLevel: "+ String.valueOf(zoomLevel));
        // The zoom threshold here is fixed; the SQL layers read it from a settable field instead.
        if (zoomLevel < 14) {
            return;
        }

        List<List<double[]>> entities = this.fCont.getEntiteBBox(boundingBox.minLongitude, boundingBox.minLatitude
        		, boundingBox.maxLongitude, boundingBox.maxLatitude);

        for(List<double[]> entity : entities) {
        	drawEntite(zoomLevel, canvas, topLeftPoint, entity);
        }
    }

    /**
     * Builds one Path per entity: the first coordinate is a moveTo and every later one a lineTo.
     * Each double[] is read as [longitude, latitude]. An empty entity draws nothing, and a single
     * point gives a path with no segments.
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


        // The shift ties the paint's bitmap shader pattern to the map, so the pattern moves with
        // the map rather than staying fixed to the screen.
        if (this.keepAligned) {
            this.paintStroke.setBitmapShaderShift(topLeftPoint);
        }
        
        // Roads are drawn red, 5 px wide and stroked, on a copy, so the caller's Paint keeps its own style.
        Paint paintRoute = this.graphicFactory.createPaint(this.paintStroke);
        paintRoute.setColor(Color.RED);
        paintRoute.setStrokeWidth(5F);
        paintRoute.setStyle(Style.STROKE);       

        canvas.drawPath(path, paintRoute);
        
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
	 * @param fCont the fCont to set
	 */
	public void setfCont(IFichierDonContSql fCont) {
		this.fCont = fCont;
	}

}
