/*
 * Draws the end point of each ZoneSensible as a ringed dot: green when the identification
 * controller lists the zone as validated, red otherwise. setPointsPassage stores the zones and
 * also builds LatLong lists from their X/Y arrays, while draw reads the stored zones directly. One
 * Paint is reused for every circle, so its colour and width change during each draw and keep the
 * last values afterwards.
 */
package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rotation;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.layer.Layer;

public class PointPassageLayer extends Layer {
	protected final List<CopyOnWriteArrayList<LatLong>> allLatLongs  = new ArrayList<CopyOnWriteArrayList<LatLong>>();
	protected Activity context;
	protected List<ZoneSensible> pointsPassage;
	protected Map<String, int[]> mapEntity;

	protected final boolean keepAligned;
	protected Paint paintStroke;
	protected final GraphicFactory graphicFactory;
	protected Resources res;
	
	public PointPassageLayer(Paint paintStroke, GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
		this.keepAligned = keepAligned;
		this.paintStroke = paintStroke;
		this.graphicFactory = graphicFactory;
		this.res = res;
	}
	public PointPassageLayer(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
		this(paintStroke, graphicFactory, false, res);
	}

	/**
	 * Holds the layer's lock for the whole frame, the same lock used by the synchronized paint
	 * getter and setter.
	 */
	@Override public void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint, Rotation rotation) {
		synchronized (this) {
			// Fresh per frame; maps each description to the pixel where it was first drawn, and
			// later zones with the same description within 50 px of that pixel are skipped.
			this.mapEntity = new HashMap<String, int[]>();
			// pointsPassage must be set through setPointsPassage before the first draw.
			Iterator<ZoneSensible> iterator = pointsPassage.iterator();
			while (iterator.hasNext()) {
				ZoneSensible p = iterator.next();
				if (p==null || p.getPointFin()==null) { continue; }
				long mapSize = MercatorProjection.getMapSize(zoomLevel, this.displayModel.getTileSize());
				float x = (float) (MercatorProjection.longitudeToPixelX(p.getPointFin().getX(), mapSize) - topLeftPoint.x);
				float y = (float) (MercatorProjection.latitudeToPixelY(p.getPointFin().getY(), mapSize) - topLeftPoint.y);
				int xint = Float.valueOf(x).intValue();
				int yint = Float.valueOf(y).intValue();
				// Un point de même description à moins de 50 pixels n'est pas redessiné
				int [] pointAffiche = mapEntity.get(p.getDescription());
				if (pointAffiche!=null) {
					int xtemp = pointAffiche[0];
					int ytemp = pointAffiche[1];
					double distance = Math.sqrt((xint-xtemp)*(xint-xtemp)+(yint-ytemp)*(yint-ytemp));
					if (distance<50) {
						continue;
					}
				} else {
					pointAffiche = new int [] {xint,yint};
					mapEntity.put(p.getDescription(), pointAffiche);
				}
				// Integer division: zoom 16 gives 16/4 + 20 = 24, zoom 17 also 24, and zoom 15
				// gives 23.
				float zoomPoint = zoomLevel/4 + 20;
				// Contour noir, puis vert si la zone est validée, rouge sinon
				paintStroke.setColor(Color.BLACK);
				// A radius-1 circle with a wide stroke shows as a dot about as wide as the stroke;
				// the black pass is 3 px wider, leaving a 1.5 px black ring around the coloured
				// dot.
				paintStroke.setStrokeWidth(zoomPoint + 3);
				canvas.drawCircle(xint, yint, 1, paintStroke);
				// Validated zones are looked up by id in the controller's shared map on every
				// frame, so a validation shows on the next redraw.
				if (IdentificationControleurFactory.getInstance().getMapZonesSensiblesValidees().containsKey(p.getId())) {
					paintStroke.setColor(Color.GREEN);
				} else {
					paintStroke.setColor(Color.RED);
				}
				paintStroke.setStrokeWidth(zoomPoint);
				canvas.drawCircle(xint, yint, 1, paintStroke);
			}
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
	 * Clears the built lists before rebuilding, whereas setTronconsGeometrySimple alone appends.
	 */
	public void setPointsPassage(List<ZoneSensible> pointsPassage) {
		allLatLongs.clear();
		setTronconsGeometrySimple(pointsPassage);
	}

	/**
	 * Stores the zones for draw and adds one LatLong list per zone, latitude from Y and longitude
	 * from X; zones that are null or have null X are skipped.
	 */
	public void setTronconsGeometrySimple(List<ZoneSensible> pointsPassage) {
		this.pointsPassage = pointsPassage;
		for (ZoneSensible p : pointsPassage) {
			List<CopyOnWriteArrayList<LatLong>> allLatLongs = this.allLatLongs;
			CopyOnWriteArrayList<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
			if (p==null || p.getX()==null) {
				continue;
			}
			float [] ys = p.getY();
			float [] xs = p.getX();		
			for (int i=0; i<ys.length; i++) {
				latLongs.add(new LatLong(ys[i], xs[i]));
			}
			allLatLongs.add(latLongs);
		}
	}
}
