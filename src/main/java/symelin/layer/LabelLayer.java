/*
 * Draws labelled point markers: at each entity's first coordinate it writes the entity's label
 * text, draws a radius-2 circle and, if one is set, draws an icon. draw does nothing below
 * zoomLevelShow, which is 12 unless changed, or before setfCont supplies the data source. The
 * query is filtered by the name given to setLabelName and reruns when more than a second has
 * passed or the bounding box has changed; otherwise the cached entity list is redrawn. Taps are
 * passed unchanged to the base Layer.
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
import java.util.List;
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

public class LabelLayer extends Layer {

    private final static String TAG = "LabelLayer";
    
    private final List<LatLong> latLongs = new CopyOnWriteArrayList<>();
    private final boolean keepAligned;
    private Paint paintStroke;
    private IFichierDonContSql fDonCont;
    private Activity context;
    private long timeLastDraw = 0;
    private BoundingBox lastBoundingBox = null;
    private String labelName;
    private Bitmap icon; 
    /**
     * Inclusive minimum zoom for drawing; with the default 12, a map at zoom 11 shows nothing.
     */
    private byte zoomLevelShow;

    public LabelLayer(Paint paintStroke) {
        // Delegates with keepAligned set to false.
        this(paintStroke, false);
    }

    /**
     * The last query result, redrawn on throttled passes.
     */
    private List<EntGeoSQL> entities = null;

    /**
     * @param paintStroke
     *            the {@link Paint} used to stroke the lines on the map.
     * @param keepAligned
     *            whether the polyline should stay aligned to the underlying map.
     */
    public LabelLayer(Paint paintStroke, boolean keepAligned) {
        this.keepAligned = keepAligned;
        this.paintStroke = paintStroke;
        zoomLevelShow = 12;
    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint,
            Rotation rotation) {
        if (this.paintStroke == null) {
            return;
        }

        if (zoomLevel < this.zoomLevelShow) {
            return;
        }

        if (fDonCont == null) {
            Log.d("EvenementsLayer", "Fichier don/ctr null");
            return;
        }
        long millis = GregorianCalendar.getInstance().getTimeInMillis();
        try {
            // The timestamp and box are stored only after the query returns, so a query that
            // throws is retried on the next draw.
            if (millis - timeLastDraw > 1000 || !boundingBox.equals(lastBoundingBox)) {
                // labelName is passed as the last argument and filters which entities come back.
                this.entities = fDonCont.getEntitesInBBox(boundingBox.minLongitude, boundingBox.minLatitude,
                        boundingBox.maxLongitude, boundingBox.maxLatitude, 4326, this.labelName);
                timeLastDraw = millis;
                lastBoundingBox = boundingBox;
            }

            if (entities != null) {
                for (EntGeoSQL entite : this.entities) {
                    this.drawEntite(zoomLevel, canvas, topLeftPoint, entite, this.icon);
                }
            }
        } catch (Exception e) {
            Log.e("", "erreur affichage carto", e);
        }
    }

    // Decodes a Base64 string and deserializes the object it contains
    private static Object fromString(String s) throws IOException, ClassNotFoundException {
        byte[] data = Base64.decode(s, Base64.DEFAULT);
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        Object o = ois.readObject();
        ois.close();
        return o;
    }

    /**
     * Only the first X/Y pair of the entity is used. Text, circle and bitmap share that anchor,
     * truncated to whole pixels, and the same paint draws both text and circle.
     */
    private void drawEntite(byte zoomLevel, Canvas canvas, Point topLeftPoint, EntGeoSQL entiteGeo, Bitmap icon) {
        // World pixel size for this zoom, used to convert longitude and latitude into absolute
        // pixels before offsetting by the top-left point.
        long mapSize = MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize());

        float x = (float) (MercatorProjection.longitudeToPixelX(entiteGeo.getX()[0], mapSize) - topLeftPoint.x);
        float y = (float) (MercatorProjection.latitudeToPixelY(entiteGeo.getY()[0], mapSize) - topLeftPoint.y);
        
        canvas.drawText(entiteGeo.getLabel(), Float.valueOf(x).intValue(), Float.valueOf(y).intValue(), this.paintStroke);
        
        canvas.drawCircle(Float.valueOf(x).intValue(), Float.valueOf(y).intValue(), 2, this.paintStroke);
        
        // A null icon leaves only the text and circle.
        if (icon != null)
            canvas.drawBitmap(new AndroidBitmap(icon), Float.valueOf(x).intValue(), Float.valueOf(y).intValue());
    }

    /**
     * @return the geographic coordinates of the polyline.
     */
    public List<LatLong> getLatLongs() {
        return this.latLongs;
    }

    /**
     * @return the {@link Paint} used to stroke the lines.
     */
    public synchronized Paint getPaintStroke() {
        return this.paintStroke;
    }

    /**
     * @return true if the polyline should stay aligned to the underlying map.
     */
    public boolean isKeepAligned() {
        return this.keepAligned;
    }

    /**
     * @param paint
     *            the {@link Paint} used to stroke the lines.
     */
    public synchronized void setPaintStroke(Paint paint) {
        this.paintStroke = paint;
    }

    public IFichierDonContSql getfCont() {
        return fDonCont;
    }

    public void setfCont(IFichierDonContSql fCarto) {
        this.fDonCont = fCarto;
    }

    @Override
    public boolean onTap(LatLong ll, Point layerXY, Point tapXY) {

        // No tap handling of its own; the decision is left to the base Layer.
        return super.onTap(ll, layerXY, tapXY);
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param context
     *            the context to set
     */
    public void setContext(Activity context) {
        this.context = context;
    }


    public Bitmap getIcon() {
        return icon;
    }

    /**
     * One bitmap shared by all entities; null disables icons.
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * A new name takes effect at the next refetch, meaning after one second or a change of
     * bounding box.
     */
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public byte getZoomLevelShow() {
        return zoomLevelShow;
    }

    /**
     * Changes the zoom threshold checked at the start of every draw.
     */
    public void setZoomLevelShow(byte zoomLevelShow) {
        this.zoomLevelShow = zoomLevelShow;
    }

}
