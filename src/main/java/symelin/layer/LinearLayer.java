/*
 * Strokes the polylines handed to setEntities onto the map. It queries nothing and has no zoom
 * threshold, so every frame draws the list set last, while the paint is set. Each polyline is a
 * list of double[] with longitude at index 0 and latitude at index 1. draw projects each point to
 * pixels relative to the tile's top-left point, joins them into one Path and strokes it with
 * paintStroke as the caller set it up.
 */
package symelin.layer;

import android.content.res.Resources;

import symelin.donctr.IFichierDonContSql;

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
import org.mapsforge.map.layer.Layer;

public class LinearLayer extends Layer {

    private final List<LatLong> latLongs = new CopyOnWriteArrayList<>();
    private final GraphicFactory graphicFactory;
    private final boolean keepAligned;
    private Paint paintStroke;
    /**
     * Null until setEntities is called; while null, draw paints nothing.
     */
    private List<List<double[]>> entities;
    private IFichierDonContSql fCont;
    private Resources res;

    /**
     * @param paintStroke
     *            the {@link Paint} used to stroke the lines on the map.
     * @param graphicFactory
     *            the {@link GraphicFactory} used to create path objects.
     */
    public LinearLayer(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
        // Delegates with keepAligned set to false.
        this(paintStroke, graphicFactory, false, res);
    }

    /**
     * @param paintStroke
     *            the {@link Paint} used to stroke the lines on the map.
     * @param graphicFactory
     *            the {@link GraphicFactory} used to create path objects.
     * @param keepAligned
     *            whether the polyline should stay aligned to the underlying map.
     */
    public LinearLayer(Paint paintStroke, GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
        this.keepAligned = keepAligned;
        this.paintStroke = paintStroke;
        this.graphicFactory = graphicFactory;
        this.res = res;
    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint,
            Rotation rotation) {
        // Without a paint the layer draws nothing.
        if (this.paintStroke == null) {
            return;
        }

        if (entities != null) {
            for (List<double[]> coordList : this.entities) {
                this.drawEntite(zoomLevel, canvas, topLeftPoint, coordList);
            }
        }
    }

    private void drawEntite(byte zoomLevel, Canvas canvas, Point topLeftPoint, List<double[]> coordList) {
        Iterator<double[]> it = coordList.iterator();
        // An empty polyline is skipped; one with a single point gives a Path with only a moveTo.
        if (!it.hasNext()) {
            return;
        }
        double[] point0 = it.next();
        // World size in pixels at this zoom, for example 256 << 16 = 16777216 with 256px tiles at
        // zoom 16. Subtracting topLeftPoint turns absolute pixels into canvas offsets.
        long mapSize = MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize());
        float x = (float) (MercatorProjection.longitudeToPixelX(point0[0], mapSize) - topLeftPoint.x);
        float y = (float) (MercatorProjection.latitudeToPixelY(point0[1], mapSize) - topLeftPoint.y);

        Path path = this.graphicFactory.createPath();
        path.moveTo(x, y);
        while (it.hasNext()) {
            point0 = it.next();
            float x1 = (float) (MercatorProjection.longitudeToPixelX(point0[0], mapSize) - topLeftPoint.x);
            float y1 = (float) (MercatorProjection.latitudeToPixelY(point0[1], mapSize) - topLeftPoint.y);
            path.lineTo(x1, y1);
        }

        // Shifts any bitmap shader by the tile origin so that patterns stay continuous across
        // tiles.
        if (this.keepAligned) {
            this.paintStroke.setBitmapShaderShift(topLeftPoint);
        }

        canvas.drawPath(path, this.paintStroke);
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

    /**
     * Keeps the caller's list by reference, so later changes to it show up in later frames.
     */
    public void setEntities(List<List<double[]>> entities) {
        this.entities = entities;
    }
}
