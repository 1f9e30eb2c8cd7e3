/*
 * Draws point features from an SQL-backed source as labelled dots, optionally with an icon, once
 * the zoom reaches zoomLevelShow (12 unless changed). draw queries the source for entities in the
 * visible box, keyed by labelName, and caches them for up to a second. It passes each entity to
 * drawEntite together with the shared icon. mapEntity is rebuilt on each draw and remembers where
 * each label was first drawn, so nearby repeats are skipped. setfCont must be called before any
 * points appear.
 */
package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import symelin.donctr.IFichierDonContSql;
import symelin.entgeo.EntGeoSQL;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rotation;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.mapsforge.map.layer.Layer;

public class PointLayer extends Layer {
	private static final String TAG = "PointLayer";
	private final List<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
	private Activity context;
	private IFichierDonContSql fDonCont;

	private final boolean keepAligned;
	private Paint paintStroke;
	public PointLayer(Paint paintStroke) {
		this(paintStroke, false);
	}
	private long timeLastDraw = 0;
	private BoundingBox lastBoundingBox = null;
	
	private List<EntGeoSQL> entities = null;
	private String labelName;
	/**
	 * Lowest zoom at which points are drawn.
	 */
	private byte zoomLevelShow;

	public PointLayer(Paint paintStroke, boolean keepAligned) {
		this.keepAligned = keepAligned;
		this.paintStroke = paintStroke;
		this.zoomLevelShow = (byte) 12;
	}

	private Bitmap icon;

	public Bitmap getIcon() { return icon;	}
	public void setIcon(Bitmap icon) { this.icon = icon; }

	@Override public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint, Rotation rotation) {
		if (paintStroke == null) {
			return;
		}
		if (zoomLevel < zoomLevelShow) {
			return;
		}
		long timeNow;
		synchronized (this) {
			if (fDonCont==null) {
				Log.d("EvenementsLayer", "Fichier don/ctr null");
				return;
			}
			timeNow = GregorianCalendar.getInstance().getTimeInMillis();
			try {
				// Rechargement des entités au plus une fois par seconde, ou dès que la vue change
				if (timeNow-timeLastDraw > 1000 || !boundingBox.equals(lastBoundingBox)) {
					// Reloads only when more than 1000 ms have passed or the box differs; zoom is
					// not part of this test.
					entities = fDonCont.getEntitesInBBox(
							boundingBox.minLongitude, boundingBox.minLatitude, 
							boundingBox.maxLongitude, boundingBox.maxLatitude,
							4326, labelName);
					timeLastDraw = timeNow;
					lastBoundingBox = boundingBox;
				}
				if (entities==null) {
					return;
				}
				// New map per frame, so repeats are only compared against entities drawn in this
				// same draw.
				mapEntity = new HashMap<String, int[]>();
				for (EntGeoSQL entite : entities) {
					drawEntite(zoomLevel, canvas, topLeftPoint, entite, icon);
				}
			} catch (Exception e) {
				Log.e("",  "erreur affichage carto", e);
			}
		}
	}


	Map<String, int []> mapEntity;

	/**
	 * Désérialise un objet encodé en Base64.
	 * @param s
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private static Object fromString( String s ) throws IOException ,
	ClassNotFoundException {
		byte [] data = Base64.decode( s, Base64.DEFAULT );
		ObjectInputStream ois = new ObjectInputStream( 
				new ByteArrayInputStream(  data) );
		Object o  = ois.readObject();
		ois.close();
		return o;
	}
	/**
	 * Uses only the first coordinate of the entity. Its label is drawn at that pixel, then a
	 * radius-2 dot, then the icon with its top-left corner at the point.
	 */
	private void drawEntite(byte zoomLevel, Canvas canvas,
			Point topLeftPoint, EntGeoSQL entite, Bitmap icon) {
		long mapSize = MercatorProjection.getMapSize(zoomLevel, this.displayModel.getTileSize());
		float x = (float) (MercatorProjection.longitudeToPixelX(entite.getX()[0], mapSize) - topLeftPoint.x);
		float y = (float) (MercatorProjection.latitudeToPixelY(entite.getY()[0], mapSize) - topLeftPoint.y);
		int xint = Float.valueOf(x).intValue();
		int yint = Float.valueOf(y).intValue();
		// Un libellé déjà affiché à moins de 50 pixels n'est pas redessiné
		int [] pointAffiche = mapEntity.get(entite.getLabel());
		// The stored position is the first one seen for the label and never moves. If "A" is first
		// drawn at (100,100), a later "A" at (120,120) is about 28 px away and is skipped, while
		// one at (130,140) is exactly 50 px away and is drawn.
		if (pointAffiche!=null) {
			int xtemp = pointAffiche[0];
			int ytemp = pointAffiche[1];
			double distance = Math.sqrt((xint-xtemp)*(xint-xtemp)+(yint-ytemp)*(yint-ytemp));
			if (distance<50) {
				return;
			}
		} else {
			pointAffiche = new int [] {xint,yint};
			mapEntity.put(entite.getLabel(), pointAffiche);
		}
		canvas.drawText(entite.getLabel(), xint, yint, paintStroke);
		canvas.drawCircle(xint, yint, 2, paintStroke);
		if (icon!=null) {
			// The Android bitmap is wrapped anew for each entity.
			AndroidBitmap bitmap = new AndroidBitmap(icon);
			canvas.drawBitmap(bitmap, xint, yint);
		}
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
		return fDonCont;
	}

	public void setfCont(IFichierDonContSql fCont) {
		this.fDonCont = fCont;
	}

	@Override
	public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
		return super.onTap(tapLatLong, layerXY, tapXY);
	}

	public Context getContext() { return context; }

	public void setContext(Activity context) {
		this.context = context;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	public byte getZoomLevelShow() {
		return zoomLevelShow;
	}
	public void setZoomLevelShow(byte zoomLevelShow) {
		this.zoomLevelShow = zoomLevelShow;
	}
}
