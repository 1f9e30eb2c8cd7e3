/*
 * Draws line features fetched from an SQL-backed data source onto a mapsforge map. Each line is
 * styled by the value of a chosen column. draw asks the source for the lines inside the visible
 * box at the current zoom, grouped by that column's value, and caches the result. It hands each
 * line to drawEntite, which projects it to screen pixels and picks the Paint registered for its
 * group with addStyle, or else the default stroke. setfCont and setColumnName must run before the
 * first draw at or above the minimum zoom, since both the query and the column lookup go through
 * the source.
 */
package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import symelin.LiensCD;
import symelin.donctr.CoucheSql;
import symelin.donctr.FichierDonContSql;
import symelin.donctr.IFichierDonContSql;

import com.normetec.prismandroid.model.Troncon;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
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
import org.mapsforge.map.layer.Layer;

public class LinearStylesLayerSQL extends Layer {
	protected final List<CopyOnWriteArrayList<LatLong>> allLatLongs  = new ArrayList<CopyOnWriteArrayList<LatLong>>();
	private final float DEFAULT_WIDTH = 6;
	protected Activity context;
	private IFichierDonContSql fCont;
	/**
	 * Polylines built from Troncon objects, keyed by each Troncon's getNiveauService value; each
	 * entry holds one LatLong list per line part.
	 */
	private Map<Long,List<CopyOnWriteArrayList<LatLong>>> allLatLongsStyleMap = new HashMap<Long,List<CopyOnWriteArrayList<LatLong>>>();
	protected List<Troncon> troncons;
	protected final boolean keepAligned;
	protected Paint paintStroke;
	/**
	 * Paints keyed by column value, filled by addStyle and read by drawEntite; a value with no
	 * entry falls back to paintStroke.
	 */
	private Map<String, Paint> stylesMap = new HashMap<String, Paint>();
	/**
	 * Minimum zoom at which draw does anything; below it the layer draws nothing.
	 */
	private int zoomLevel = 16;
	protected final GraphicFactory graphicFactory;
	protected Resources res;
	/**
	 * timeLastDraw, lastBoundingBox and lastZoomLevel record the last query so draw can reuse
	 * entities; their start values (0, null, -1) make the first draw always query.
	 */
	private long timeLastDraw = 0;
	private BoundingBox lastBoundingBox = null;
	private byte lastZoomLevel = -1;
	private String columnName;
	/**
	 * Result of the last query: column value mapped to a list of lines, each line a list of points
	 * with longitude at index 0 and latitude at index 1.
	 */
	private Map<String, List<List<double[]>>> entities = null;

	public LinearStylesLayerSQL(Paint paintStroke, GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
		this.keepAligned = keepAligned;
		this.paintStroke = paintStroke;
		this.graphicFactory = graphicFactory;
		this.res = res;
	}

	public LinearStylesLayerSQL(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
		this(paintStroke, graphicFactory, false, res);
	}

	@Override synchronized public void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint, Rotation rotation) {
		long timeNow = GregorianCalendar.getInstance().getTimeInMillis();
		if (paintStroke == null) {	return;	}
		if (zoomLevel < this.zoomLevel) { return; }
		
		// Rechargement des entités au plus une fois par seconde, ou dès que la vue change
		if (timeNow-timeLastDraw > 1000 || !boundingBox.equals(lastBoundingBox) || zoomLevel != lastZoomLevel) {
			// The query runs when more than 1000 ms have passed, or when the box or zoom changed;
			// otherwise the previous entities are redrawn as they are. The column name groups the
			// result, so a new column only shows after the next reload.
			entities = fCont.getEntitesGroupInBBox(
					boundingBox.minLongitude, boundingBox.minLatitude, 
					boundingBox.maxLongitude, boundingBox.maxLatitude,
					4326, zoomLevel, columnName);
			timeLastDraw = timeNow;
			lastBoundingBox = boundingBox;
			lastZoomLevel = zoomLevel;
		}
		
		// A null result draws nothing, and the cache times are already updated, so the next query
		// waits for the same triggers.
		if (entities==null) {
			return;
		}
		
		for (String key : entities.keySet()) {
			for (List<double[]> list : entities.get(key)) {
				drawEntite(zoomLevel, canvas, topLeftPoint, list, key);
			}
		}
	}

	/**
	 * Projects one line to pixels relative to topLeftPoint and strokes it as a single open path;
	 * an empty list draws nothing and a one-point list gives a path with only a moveTo.
	 */
	private void drawEntite(byte zoomLevel, Canvas canvas, Point topLeftPoint, List<double[]> list, String key) {
		double [] first = null;
		float xFirst;
		float yFirst;
		long mapSize;
		Iterator<double[]> iterator = list.iterator();
		if (!iterator.hasNext()) {
			return;
		}
		first = iterator.next();
		// mapSize is the world width in pixels at this zoom: with 256-pixel tiles at zoom 16 it is
		// 256 × 2^16 = 16777216, so longitude 0 maps to x = 8388608 before the top-left offset is
		// subtracted.
		mapSize = MercatorProjection.getMapSize(zoomLevel, this.displayModel.getTileSize());
		xFirst = (float) (MercatorProjection.longitudeToPixelX(first[0], mapSize) - topLeftPoint.x);
		yFirst = (float) (MercatorProjection.latitudeToPixelY(first[1], mapSize) - topLeftPoint.y);

		int xFirstInt = Float.valueOf(xFirst).intValue();
		int yFirstInt = Float.valueOf(yFirst).intValue();

		Path path = this.graphicFactory.createPath();
		path.moveTo(xFirst, yFirst);
		// Every following point is joined to the previous one by a straight segment.
		while (iterator.hasNext()) {
			double [] second = iterator.next();
			float xSecond = (float) (MercatorProjection.longitudeToPixelX(second[0], mapSize) - topLeftPoint.x);
			float ySecond = (float) (MercatorProjection.latitudeToPixelY(second[1], mapSize) - topLeftPoint.y);
			path.lineTo(xSecond, ySecond);
		}

		// With keepAligned, the default stroke's bitmap shader is shifted by the view's top-left
		// pixel so a patterned stroke stays fixed to the map while it scrolls.
		if (this.keepAligned) { this.paintStroke.setBitmapShaderShift(topLeftPoint); }
		// Style propre à la valeur de la colonne, sinon le trait par défaut
		Paint paint = stylesMap.get(key);
		if (paint!=null) {
			canvas.drawPath(path, paint);
		} else {
			canvas.drawPath(path, paintStroke);
		}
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

	public Context getContext() { return context; }

	public void setContext(Activity context) {
		this.context = context;
	}

	/**
	 * Replaces the grouped geometry: the map is cleared first, whereas calling
	 * setTronconsGeometryMultiple directly appends to what is already there.
	 */
	public void setTroncons(List<Troncon> troncons) {
		allLatLongsStyleMap.clear();
		setTronconsGeometryMultiple(troncons);
	}

	/**
	 * Adds one LatLong list per Troncon from its single getY/getX arrays, latitude from Y and
	 * longitude from X; the loop runs over ys.length, so X must be at least as long. A Troncon
	 * with null X still gets its service-level group created before it is skipped.
	 */
	public void setTronconsGeometrySimple(List<Troncon> troncons) {
		this.troncons = troncons;
		for (Troncon tr : troncons) {
			List<CopyOnWriteArrayList<LatLong>> allLatLongs = allLatLongsStyleMap.get(tr.getNiveauService());
			if (allLatLongs==null) {
				allLatLongs  = new ArrayList<CopyOnWriteArrayList<LatLong>>();
				allLatLongsStyleMap.put(tr.getNiveauService(), allLatLongs);
			}
			CopyOnWriteArrayList<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
			if (tr==null || tr.getX()==null) {
				continue;
			}
			float [] ys = tr.getY();
			float [] xs = tr.getX();		
			for (int i=0; i<ys.length; i++) {
				latLongs.add(new LatLong(ys[i], xs[i]));
			}
			allLatLongs.add(latLongs);
		}
	}
	
	/**
	 * Registers the paint for one column value; a second call with the same value replaces the
	 * first.
	 */
	public void addStyle(String nomColonneLibelle, Paint paint) {
		stylesMap.put(nomColonneLibelle, paint);
	}

	public IFichierDonContSql getfCont() {
		return fCont;
	}

	/**
	 * Like setTronconsGeometrySimple, but a Troncon with getXs set is split into parts: the i-th
	 * arrays of getYs and getXs form the i-th line, so both vectors must line up. Without getXs it
	 * falls back to the single getX/getY arrays.
	 */
	public void setTronconsGeometryMultiple(List<Troncon> troncons) {
		this.troncons = troncons;
		for (Troncon tr : troncons) {
			List<CopyOnWriteArrayList<LatLong>> allLatLongs = allLatLongsStyleMap.get(tr.getNiveauService());
			if (allLatLongs==null) {
				allLatLongs  = new ArrayList<CopyOnWriteArrayList<LatLong>>();
				allLatLongsStyleMap.put(tr.getNiveauService(), allLatLongs);
			}
			if (tr==null || tr.getXs()==null) {
				if (tr==null || tr.getX()==null) {
					continue;
				}
				CopyOnWriteArrayList<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
				float [] ys = tr.getY();
				float [] xs = tr.getX();		
				for (int i=0; i<ys.length; i++) {
					latLongs.add(new LatLong(ys[i], xs[i]));
				}
				allLatLongs.add(latLongs);
			} else {
				Vector<double[]> ys = tr.getYs();
				Vector<double[]> xs = tr.getXs();
				int count = ys.size();
				CopyOnWriteArrayList<LatLong> latLongs;
				for (int i=0; i<count; i++) {
					latLongs = new CopyOnWriteArrayList<LatLong>();
					double [] ysTemp = ys.get(i);
					double [] xsTemp = xs.get(i);	
					for (int j=0; j<ysTemp.length; j++) {
						latLongs.add(new LatLong(ysTemp[j], xsTemp[j]));
					}
					allLatLongs.add(latLongs);
				}
			}
		}
	}

	/**
	 * Sets the source that draw queries, then builds a CoucheSql named "class2" linked through a
	 * LiensCD that holds this same source in both positions.
	 */
	public void setfCont(IFichierDonContSql fCont, IFichierDonContSql fCont2) {
		this.fCont = fCont;
		new CoucheSql("class2").seLiens(new LiensCD(fCont,fCont,null));
	}

	public void setfCont(FichierDonContSql fCont) {
		this.fCont = fCont;
		new CoucheSql("class2").seLiens(new LiensCD(fCont,fCont,null));
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * Stores the grouping column even when the source does not know it; the result tells whether
	 * fCont.getVar found it. fCont must already be set.
	 */
	public boolean setColumnName(String columnName) {
		this.columnName = columnName;
		if (fCont.getVar(columnName)!=null) {
			return true;
		} else {
			return false;
		}
	}
	

	
}
