package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.normetec.prismandroid.model.Troncon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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

/**
 * Draws each coordinate list built from the troncons as one polyline with a single shared paint.
 * Each list in allLatLongs becomes its own path, so gaps between parts of a troncon are never
 * joined.
 */
public class CircuitLayerSQL extends Layer {
	/**
	 * The outer list is a plain ArrayList filled by the setters. The inner lists are copy-on-write
	 * so that iterating them in draw does not fail on concurrent element changes.
	 */
	protected final List<CopyOnWriteArrayList<LatLong>> allLatLongs = new ArrayList<CopyOnWriteArrayList<LatLong>>();
	protected final boolean keepAligned;
	protected final GraphicFactory graphicFactory;
	protected Paint paintStroke;
	protected List<Troncon> troncons;
	protected Activity context;
	protected Resources res;

	/**
	 * @param paintStroke
	 *            the {@code Paint} used to draw the polyline (may be null, but
	 *            then nothing gets drawn).
	 * @param graphicFactory
	 *            the {@code GraphicFactory} used to create the paths of this
	 *            polyline.
	 * @param keepAligned
	 *            true si le shader bitmap doit rester aligné sur la carte
	 */
	public CircuitLayerSQL(Paint paintStroke, GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
		this.keepAligned = keepAligned;
		this.paintStroke = paintStroke;
		this.graphicFactory = graphicFactory;
		this.res = res;

	}

	/**
	 * @param paintStroke
	 *            the {@code Paint} used to draw the polyline (may be null, but
	 *            then nothing gets drawn).
	 * @param graphicFactory
	 *            the {@code GraphicFactory} used to create the paths of this
	 *            polyline.
	 */
	public CircuitLayerSQL(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
		this(paintStroke, graphicFactory, false, res);
	}

	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint,
								  Rotation rotation) {
		// A null paint hides the whole layer, as the constructor javadoc states.
		if (this.allLatLongs.isEmpty() || this.paintStroke == null) {
			return;
		}

		for (CopyOnWriteArrayList<LatLong> allLatLong : allLatLongs) {
			Iterator<LatLong> latLongIterator = allLatLong.iterator();
			if (!latLongIterator.hasNext()) {
				return;
			}
			LatLong previousLatLong = latLongIterator.next();
			// Depends only on the zoom level, so it is the same value for every list. For example,
			// zoom 10 with 256-pixel tiles gives 262,144 px.
			long mapSize = MercatorProjection.getMapSize(zoomLevel, this.displayModel.getTileSize());
			// previous point on the canvas
			float previousX = (float) (MercatorProjection.longitudeToPixelX(previousLatLong.longitude, mapSize) - topLeftPoint.x);
			float previousY = (float) (MercatorProjection.latitudeToPixelY(previousLatLong.latitude, mapSize) - topLeftPoint.y);

			Path path = graphicFactory.createPath();
			path.moveTo(previousX, previousY);

			while (latLongIterator.hasNext()) {
				LatLong currentLatLong = latLongIterator.next();
				// current point on the canvas
				float currentX = (float) (MercatorProjection.longitudeToPixelX(currentLatLong.longitude, mapSize) - topLeftPoint.x);
				float currentY = (float) (MercatorProjection.latitudeToPixelY(currentLatLong.latitude, mapSize) - topLeftPoint.y);
				// draw a line from the previous point to the current point on
				// the canvas

				path.lineTo(currentX, currentY);
			}

			// Shifts a bitmap shader by the top-left point so the pattern stays fixed to the map
			// while panning.
			if (this.keepAligned) {
				this.paintStroke.setBitmapShaderShift(topLeftPoint);
			}

			canvas.drawPath(path, this.paintStroke);
		}
	}

	/**
	 * @return the currently set stroke paint (might be null).
	 */
	public synchronized Paint getPaintStroke() {
		return this.paintStroke;
	}

	/**
	 * @return whether the bitmap shader is keep aligned.
	 */
	public boolean isKeepAligned() {
		return this.keepAligned;
	}

	/**
	 * @param paintStroke
	 *            the new stroke paint (may be null to hide the stroke).
	 */
	public synchronized void setPaintStroke(Paint paintStroke) {
		this.paintStroke = paintStroke;
	}

	public Context getContext() {
		return this.context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	/**
	 * Replaces the current geometry. The setGeometry methods only append, so calling them directly
	 * twice draws both sets.
	 */
	public synchronized void setTroncons(List<Troncon> troncons) {
		this.allLatLongs.clear();
		this.setTronconsGeometryMultiple(troncons);
	}

	// Rendre par format simple. Pas de géométrie multiple.
	public void setTronconsGeometrySimple(List<Troncon> troncons) {
		this.troncons = troncons;
		for (Troncon t : troncons) {
			CopyOnWriteArrayList<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
			if (t == null || t.getX() == null) {
				continue; // On les ignore
			}

			float[] ys = t.getY();
			float[] xs = t.getX();

			for (int i = 0; i < ys.length; i++) {
				latLongs.add(new LatLong(ys[i], xs[i]));
			}
			this.allLatLongs.add(latLongs);
		}
	}

	/**
	 * Supporte le format multiple.
	 * 
	 * @param troncons
	 */
	public void setTronconsGeometryMultiple(List<Troncon> troncons) {
		this.troncons = troncons;

		for (Troncon t : troncons) {
			if (t != null && t.getXs() != null) { // Cas spécifique de la
													// géométrie associée à un
													// tronçon (n tableaux de
													// coordonnées)
				int i = 0;
				Vector<double[]> vecYs = t.getYs();
				Vector<double[]> vecXs = t.getXs();
				for (double[] dYs : vecYs) {
					double[] dXs = vecXs.get(i);
					CopyOnWriteArrayList<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
					for (int j = 0; j < dYs.length; j++) {
						latLongs.add(new LatLong(dYs[j], dXs[j]));
					}
					this.allLatLongs.add(latLongs);
					i++;
				}
			} else if (t != null && t.getX() != null) { // Tronçon à géométrie simple
				CopyOnWriteArrayList<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
				float[] ys = t.getY();
				float[] xs = t.getX();

				for (int i = 0; i < ys.length; i++) {
					latLongs.add(new LatLong(ys[i], xs[i]));
				}
				this.allLatLongs.add(latLongs);
			}
		}
	}
}
