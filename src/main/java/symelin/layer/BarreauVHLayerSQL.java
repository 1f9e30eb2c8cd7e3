/*
 * A mapsforge map layer that, on each draw, asks an IBarreauManager for the barreaux inside the
 * visible bounding box and strokes every polyline section of each one onto the canvas. A single
 * shared stroke paint is recoloured per barreau from its status code, and an optional contour
 * paint is drawn underneath each path. setBarreauManager must be called before the first draw.
 * setTroncons separately turns tronçon coordinate arrays into LatLong lists kept in allLatLongs.
 */
package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.service.barreau.IBarreauManager;
import com.normetec.prismcentral.beans.BarreauVH;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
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

public class BarreauVHLayerSQL extends Layer {

    /**
     * Only stored and reported through isKeepAligned.
     */
    private final  boolean keepAligned;

    private final  GraphicFactory graphicFactory;

    private  Paint paintStroke;

    private Activity context;

    private List<Troncon> troncons;

	private final  Resources res;

    /**
     * Holds one LatLong list per tronçon; setTroncons appends to it and nothing clears it, so
     * repeated calls accumulate lists.
     */
    private final  List<CopyOnWriteArrayList<LatLong>> allLatLongs= new ArrayList<>();


	/**
	 * Optional; when set, each path is first drawn with this paint beneath the main stroke.
	 */
	private Paint paintStrokeContour;



	private IBarreauManager barreauManager;





    /** CONSTRUCTEUR */

    public BarreauVHLayerSQL(Paint paintStroke, GraphicFactory graphicFactory,boolean keepAlign, Resources res) {
        super();
        this.keepAligned=keepAlign;
        this.paintStroke=paintStroke;
        this.graphicFactory=graphicFactory;
        this.res = res;
    }

	/**
	 * Same as the main constructor with keepAligned set to false.
	 */
	public BarreauVHLayerSQL(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
		this(paintStroke, graphicFactory, false, res);
	}




	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint, Rotation rotation) {

		// Without a stroke paint nothing is drawn at all, not even contours.
		if(paintStroke==null){
			return;
		}

		/**Recuperer les barreaux*/
		List<BarreauVH> barreaux = barreauManager.getBarreaux(boundingBox.minLongitude,boundingBox.minLatitude,boundingBox.maxLongitude,boundingBox.maxLatitude);
		for(BarreauVH barreau : barreaux){
			// The status picks the colour of the shared paint; a status outside C1–C4 and NR
			// leaves the colour set for the previous barreau.
			if(barreau.getStatus().equals("C1")){
				paintStroke.setColor(AndroidGraphicFactory.INSTANCE.createColor(Color.GREEN));
			}else if (barreau.getStatus().equals("C2")){
				paintStroke.setColor(AndroidGraphicFactory.INSTANCE.createColor(255,255,113,17));
			}else if (barreau.getStatus().equals("C3")){
				paintStroke.setColor(AndroidGraphicFactory.INSTANCE.createColor(Color.RED));
			}else if (barreau.getStatus().equals("C4")){
				paintStroke.setColor(AndroidGraphicFactory.INSTANCE.createColor(Color.BLACK));
			}else if(barreau.getStatus().equals("NR")){
				paintStroke.setColor(AndroidGraphicFactory.INSTANCE.createColor(255,255,255,255));

			}
			Vector<double[]> xs = barreau.getXs();
			Vector<double[]> ys = barreau.getYs();

			// xs and ys are parallel: section i of each gives the longitudes and latitudes of one
			// separate polyline.
			for(int i = 0;i < xs.size() ;i++){
				double[] xSection = xs.get(i);
				double[] ySection = ys.get(i);

				// Projects degrees to pixels for this zoom, then subtracts topLeftPoint to get
				// canvas coordinates; at zoom 0 with 256-pixel tiles, mapSize is 256 and longitude
				// 0 maps to pixel x 128.
				long mapSize = MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize());
				float lon = (float)(MercatorProjection.longitudeToPixelX(xSection[0], mapSize) - topLeftPoint.x);
				float lat = (float)(MercatorProjection.latitudeToPixelY(ySection[0], mapSize) - topLeftPoint.y);
				Path path = graphicFactory.createPath();
				path.moveTo(lon,lat);

				// Starts at 1 because point 0 was already used by moveTo.
				for (int j = 1; j < xSection.length; j++) {
					lon = (float)(MercatorProjection.longitudeToPixelX(xSection[j], mapSize) - topLeftPoint.x);
					lat = (float)(MercatorProjection.latitudeToPixelY(ySection[j], mapSize) - topLeftPoint.y);
					path.lineTo(lon, lat);
				}
				// Drawing the contour first lets the main stroke sit on top of it.
				if(paintStrokeContour!=null){
					canvas.drawPath(path, paintStrokeContour);
				}
				canvas.drawPath(path, paintStroke);
			}
		}
	}

    public synchronized Paint getPaintStroke() {
        return paintStroke;
    }


    public boolean isKeepAligned() {
        return keepAligned;
    }


    /**
     * Synchronized like draw, so the paint cannot be swapped in the middle of a draw.
     */
    public synchronized void setPaintStroke(Paint paintStroke) {
        this.paintStroke = paintStroke;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

	public void setTroncons(List<Troncon> troncons) {
		this.troncons = troncons;
		for(Troncon troncon : troncons) {

			CopyOnWriteArrayList<LatLong> laltLongs= new CopyOnWriteArrayList<LatLong>();

			// Null tronçons and tronçons without X coordinates are skipped; the loop length comes
			// from the Y array.
			if (troncon == null||troncon.getX()==null) {
				continue;
			}
			float[] lat = troncon.getY();
			float[] lon = troncon.getX();
			for (int i = 0; i < lat.length; i++) {
				LatLong latLong = new LatLong(lat[i],lon[i]);
				laltLongs.add(latLong);
			}


			allLatLongs.add(laltLongs);
		}

	}

	public void setBarreauManager(IBarreauManager iBarreauManager) {
		this.barreauManager=iBarreauManager;
	}

	public void setPaintContour(Paint paint) {
		this.paintStrokeContour=paint;
	}
}
