/*
 * Draws polygons fetched from an SQL-backed source, each as a path stroked with paintStroke and
 * then painted with paintFill. draw queries the source for the geometries in the visible box at
 * the current zoom and reuses the result for up to a second while the view stays the same. It
 * hands each ring to drawEntite for projection to screen pixels. Nothing is drawn below zoomLevel
 * (16 by default) or before setfCont has provided a source. The class fills the PrismLayerSQL
 * contract of source, context and minimum zoom.
 */
package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import symelin.LiensCD;
import symelin.donctr.CoucheSql;
import symelin.donctr.IFichierDonContSql;

import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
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

public class PolygonLayerSQL extends PrismLayerSQL {
	private final List<LatLong> latLongs = new CopyOnWriteArrayList<>();
	private Activity context;
	private IFichierDonContSql fCont;

	private final boolean keepAligned;
	private Paint paintStroke;
	private Paint paintFill;
	private final GraphicFactory graphicFactory;
	/**
	 * Minimum zoom for drawing, set through the PrismLayerSQL contract.
	 */
	private int zoomLevel = 16;
	private Resources res;
	private long timeLastDraw = 0;
	private List<List<double[]>> entities = null;
	private BoundingBox lastBoundingBox = null;
	/**
	 * Starts at -1 so the first draw never matches it; with timeLastDraw at 0 and no last box, the
	 * first draw always queries.
	 */
	private byte lastZoomLevel = -1;
	
	public PolygonLayerSQL(Paint paintStroke, Paint paintFill, GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
		this.keepAligned = keepAligned;
		this.graphicFactory = graphicFactory;
		this.paintStroke = paintStroke;
		this.paintFill = paintFill;
		this.res = res;
	}

	public PolygonLayerSQL(Paint paintStroke, Paint paintFill, GraphicFactory graphicFactory, Resources res) {
		this(paintStroke, paintFill, graphicFactory, false, res);
	}

	@Override synchronized public void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint, Rotation rotation) {
		long timeNow = GregorianCalendar.getInstance().getTimeInMillis();
		if (paintStroke == null) {	return;	}
		if (zoomLevel < this.zoomLevel) { return; }
		
		// Rechargement des entités au plus une fois par seconde, ou dès que la vue change
		if (timeNow-timeLastDraw > 1000 || !boundingBox.equals(lastBoundingBox) || zoomLevel != lastZoomLevel) {
			// A new query runs after 1000 ms, or when the box or zoom differs from the last one;
			// otherwise the cached list is redrawn.
			entities = fCont.getEntiteBBox(
					boundingBox.minLongitude, boundingBox.minLatitude, 
					boundingBox.maxLongitude, boundingBox.maxLatitude,
					4326, zoomLevel);
			timeLastDraw = timeNow;
			lastBoundingBox = boundingBox;
			lastZoomLevel = zoomLevel;
		}
		
		// A null result draws nothing for this frame.
		if (entities==null) {
			return;
		}
		for (List<double[]> list : entities) {
			drawEntite(zoomLevel, canvas, topLeftPoint, list);
		}
	}

	/**
	 * Each point holds longitude at index 0 and latitude at index 1; both are projected at this
	 * zoom and offset by topLeftPoint so the path is in canvas pixels. An empty list draws
	 * nothing.
	 */
	private void drawEntite(byte zoomLevel, Canvas canvas,
			Point topLeftPoint, List<double[]> list) {
		double [] first = null;
		float xFirst;
		float yFirst;
		long mapSize;
		Iterator<double[]> iterator = list.iterator();
		if (!iterator.hasNext()) {
			return;
		}
		first = iterator.next();
		// At zoom 16 with 256-pixel tiles, mapSize is 16777216, so one pixel spans about
		// 360/16777216 of a degree of longitude.
		mapSize = MercatorProjection.getMapSize(zoomLevel, this.displayModel.getTileSize());
		xFirst = (float) (MercatorProjection.longitudeToPixelX(first[0], mapSize) - topLeftPoint.x);
		yFirst = (float) (MercatorProjection.latitudeToPixelY(first[1], mapSize) - topLeftPoint.y);

		int xFirstInt = Float.valueOf(xFirst).intValue();
		int yFirstInt = Float.valueOf(yFirst).intValue();

		Path path = this.graphicFactory.createPath();
		path.moveTo(xFirst, yFirst);
		while (iterator.hasNext()) {
			double [] second = iterator.next();
			float xSecond = (float) (MercatorProjection.longitudeToPixelX(second[0], mapSize) - topLeftPoint.x);
			float ySecond = (float) (MercatorProjection.latitudeToPixelY(second[1], mapSize) - topLeftPoint.y);
			path.lineTo(xSecond, ySecond);
		}

		if (this.keepAligned) { this.paintStroke.setBitmapShaderShift(topLeftPoint); }
		// The fill is painted after the stroke, so where they overlap the fill covers it.
		canvas.drawPath(path, paintStroke);
		canvas.drawPath(path, paintFill);
	}

	public List<LatLong> getLatLongs() {
		return this.latLongs;
	}

	synchronized public Paint getPaintStroke() {
		return this.paintStroke;
	}

	public boolean isKeepAligned() {
		return this.keepAligned;
	}

	synchronized public void setPaintStroke(Paint paintStroke) {
		this.paintStroke = paintStroke;
	}

	public IFichierDonContSql getfCont() {
		return fCont;
	}

	@Override
	public void setfCont(IFichierDonContSql fCont, IFichierDonContSql fCont2) {
		// Sets the source that draw queries and builds a CoucheSql named "class2" linked through a
		// LiensCD that holds this source twice.
		this.fCont = fCont;
		new CoucheSql("class2").seLiens(new LiensCD(fCont,fCont,null));
	}

	public void setfCont(IFichierDonContSql fCont) {
		this.fCont = fCont;
		new CoucheSql("class2").seLiens(new LiensCD(fCont,fCont,null));
	}

	public Context getContext() { return context; }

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
