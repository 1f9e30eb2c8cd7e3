package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.normetec.prismandroid.model.Troncon;

import java.util.ArrayList;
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

/**
 * Like CircuitLayerSQL, but polylines are grouped by service level. The stroke width is 6 px times
 * that level, so level 1 draws 6 px and level 3 draws 18 px.
 */
public class CircuitNiveauServiceLayerSQL extends Layer{

	private final float DEFAULT_WIDTH=6;
	
	/**
	 * The key is the troncon's service level. Each value holds that level's polylines. HashMap
	 * iteration order is unspecified, so the drawing order between levels is not fixed.
	 */
	private final Map<Long, List<CopyOnWriteArrayList<LatLong>>> allLatLongsStyleMap = new HashMap<Long, List<CopyOnWriteArrayList<LatLong>>>();
	private final boolean keepAligned;
	private final GraphicFactory graphicFactory;
	private Paint paintStroke;
	private List<Troncon> troncons;
	private Activity context;
	private final Resources res;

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
	public CircuitNiveauServiceLayerSQL(Paint paintStroke, GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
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
	public CircuitNiveauServiceLayerSQL(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
		this(paintStroke, graphicFactory, false, res);
	}

	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel,
			Canvas canvas, Point topLeftPoint, Rotation rotation) {
		// The shared paint's width is changed before each path, so the paint keeps the last width
		// used after drawing.
		for(Long niveauService:allLatLongsStyleMap.keySet()){
		
			List<CopyOnWriteArrayList<LatLong>> allLatLongs=allLatLongsStyleMap.get(niveauService);
			if (allLatLongs.isEmpty() || this.paintStroke == null) {
				continue;
			}
	
			for (CopyOnWriteArrayList<LatLong> allLatLong : allLatLongs) {
				Iterator<LatLong> latLongIterator = allLatLong.iterator();
				if (!latLongIterator.hasNext()) {
					return;
				}
				LatLong previousLatLong = latLongIterator.next();
				long mapSize = MercatorProjection.getMapSize(zoomLevel,this.displayModel.getTileSize());
				// previous point on the canvas
				float previousX = (float) (MercatorProjection.longitudeToPixelX(
						previousLatLong.longitude, mapSize) - topLeftPoint.x);
				float previousY = (float) (MercatorProjection.latitudeToPixelY(
						previousLatLong.latitude, mapSize) - topLeftPoint.y);
	
				Path path = this.graphicFactory.createPath();
				path.moveTo(previousX, previousY);
	
				while (latLongIterator.hasNext()) {
					LatLong currentLatLong = latLongIterator.next();
					// current point on the canvas
					float currentX = (float) (MercatorProjection.longitudeToPixelX(
							currentLatLong.longitude, mapSize) - topLeftPoint.x);
					float currentY = (float) (MercatorProjection.latitudeToPixelY(
							currentLatLong.latitude, mapSize) - topLeftPoint.y);
					// draw a line from the previous point to the current point on
					// the canvas
	
					path.lineTo(currentX, currentY);
				}
	
				if (this.keepAligned) {
					this.paintStroke.setBitmapShaderShift(topLeftPoint);
				}
				// Width grows linearly with the level. A level of 0 gives a 0 width, which Android
				// draws as a hairline.
				this.paintStroke.setStrokeWidth(DEFAULT_WIDTH * niveauService.longValue());
				canvas.drawPath(path, this.paintStroke);
				
			}
			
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
	 * Clears every level before rebuilding, because the setters only append to the existing lists.
	 */
	public synchronized void setTroncons(List<Troncon> troncons) {
		this.allLatLongsStyleMap.clear();
		this.setTronconsGeometryMultiple(troncons);
	}

	// Rendre par format simple. Pas de géométrie multiple.
	public void setTronconsGeometrySimple(List<Troncon> troncons) {
		this.troncons = troncons;
		for (Troncon t : troncons) {
			if (t == null) {
				continue; // On les ignore
			}
			// An entry is created for the level even if this troncon is then skipped for having no
			// X, which leaves an empty list for that level.
			List<CopyOnWriteArrayList<LatLong>> allLatLongs=allLatLongsStyleMap.get(t.getNiveauService());
			if(allLatLongs==null){
				allLatLongs = new ArrayList<CopyOnWriteArrayList<LatLong>>();
				allLatLongsStyleMap.put(t.getNiveauService(), allLatLongs);
			}
			CopyOnWriteArrayList<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
			if (t == null || t.getX() == null) {
				continue; // On les ignore
			}

			float[] ys = t.getY();
			float[] xs = t.getX();

			for (int i = 0; i < ys.length; i++) {
				latLongs.add(new LatLong(ys[i], xs[i]));
			}
			allLatLongs.add(latLongs);
		}
	}

	/**
	 * Supporte le format multiple.
	 * 
	 * @param troncons
	 */
	public void setTronconsGeometryMultiple(List<Troncon> troncons) {
		// A null troncon is skipped before getNiveauService is called. Every other troncon gets a
		// list for its level, even when it has no geometry at all.
		this.troncons = troncons;

		for (Troncon t : troncons) {
			if (t == null) {
				continue; // On les ignore
			}
			List<CopyOnWriteArrayList<LatLong>> allLatLongs=allLatLongsStyleMap.get(t.getNiveauService());
			if(allLatLongs==null){
				allLatLongs = new ArrayList<CopyOnWriteArrayList<LatLong>>();
				allLatLongsStyleMap.put(t.getNiveauService(), allLatLongs);
			}
			if (t != null && t.getXs() != null) { // Cas spécifique de la
													// géométrie associée à un
													// tronçon (n tableaux de
													// coordonnées)
				int i = 0;
				Vector<double[]> vecYs = t.getYs();
				Vector<double[]> vecXs = t.getXs();
				// Parts are paired by index between Ys and Xs. Each part becomes its own polyline
				// at the same width.
				for (double[] dYs : vecYs) {
					double[] dXs = vecXs.get(i);
					CopyOnWriteArrayList<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
					for (int j = 0; j < dYs.length; j++) {
						latLongs.add(new LatLong(dYs[j], dXs[j]));
					}
					allLatLongs.add(latLongs);
					i++;
				}
			} else if (t != null && t.getX() != null) { // Tronçon à géométrie simple
				CopyOnWriteArrayList<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
				float[] ys = t.getY();
				float[] xs = t.getX();

				for (int i = 0; i < ys.length; i++) {
					latLongs.add(new LatLong(ys[i], xs[i]));
				}
				allLatLongs.add(latLongs);
			}
		}
	}
}
