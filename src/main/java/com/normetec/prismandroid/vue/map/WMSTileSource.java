/*
 * Builds WMS GetMap request URLs for map tiles and serves as a mapsforge tile source, with zoom
 * range, transparency and parallel request limit taken from fields. getTileUrl appends a fixed
 * query (size, version, service, layer, bounding box, reference system, PNG format, style and one
 * optional extra parameter) to baseUrl and sends it to the first host name over the configured
 * protocol. The static helpers convert slippy-map tile indices to latitude/longitude bounds, and
 * getBoundingBox gives the same tile's bounds in Spherical Mercator units.
 */
package com.normetec.prismandroid.vue.map;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.download.tilesource.AbstractTileSource;

public class WMSTileSource extends AbstractTileSource {

    private static final String	LOGCAT_TAG					= "WMSTileSource";

    private boolean				alpha						= true;
    private float				alphaValue					= 1.0f;
    private String				baseUrl						= "/essentiels/geoportail/r/wms?";
    private String				name;
    /**
     * Sent as both width and height of every GetMap request; it is separate from tileSize, which
     * only getTileSize returns.
     */
    private final int			mTileSizePixels				= 256;
    private String				extension					= "png";
    private int					parallelRequestsLimit		= 8;
    private String				protocol					= "https";
    private int					tileSize					= 256;
    private byte				zoomLevelMax				= 18;
    private byte				zoomLevelMin				= 0;
    private static final double	MAP_SIZE					= 4.007501669578488E07;
    /**
     * Top-left corner of the tiled world, so x grows eastward from -MAP_SIZE/2 and y is subtracted
     * from +MAP_SIZE/2.
     */
    private static final double TILE_ORIGIN[] = new double[]{-MAP_SIZE / 2, MAP_SIZE / 2};
    private static final int ORIG_X = 0;
    private static final int ORIG_Y = 1;
    protected static final int MINX = 0;
    protected static final int MAXX = 1;
    protected static final int MINY = 2;
    protected static final int MAXY = 3;
    /**
     * When set, element 0 is used as an extra query key and element 1 as its value, so the list
     * needs at least two entries.
     */
    private List<String> param = null;
    private String layer = "ORTHOIMAGERY.ORTHOPHOTOS";
    private String version = "1.3.0";
    private String srs = "EPSG:4326";
    private String crs = "EPSG:4326";
    private String style = null;
    private String service = "WMS";


    public WMSTileSource(final String[] hostNames, final int port) {
        super(hostNames, port);
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public int getParallelRequestsLimit() {
        return this.parallelRequestsLimit;
    }

    public int getTileSize() {
        return this.tileSize;
    }


    /**
     * Rows are numbered from the north, so row y+1 gives the southern (minimum) latitude and
     * column x+1 the eastern longitude.
     */
    public static BoundingBox tile2boundingBox(int x, int y, int zoom) {
        return new BoundingBox(tile2lat(y+1, zoom), tile2lon(x, zoom), tile2lat(y, zoom), tile2lon(x+1, zoom));
    }

    /**
     * For example x=1, z=1 gives 1/2*360-180 = 0, the central meridian.
     */
    public static double tile2lon(int x, int z) {
        return x / Math.pow(2.0, z) * 360.0 - 180;
    }

    /**
     * Inverse Mercator: y=0 at any zoom gives n=PI, about 85.05 degrees, the northern edge of the
     * tiled world.
     */
    public static double tile2lat(int y, int z) {
        double n = Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, z);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * Spherical Mercator bounds of a tile: minX, maxX, minY, maxY.
     */
    public double[] getBoundingBox( int x, int y, int z) {
        // Tile width at zoom z; at z=1 res is MAP_SIZE/2, so tile (0,0) spans minX -MAP_SIZE/2 to
        // maxX 0 and minY 0 to maxY MAP_SIZE/2.
        double res = MAP_SIZE / Math.pow(2.0, z);
        double originX = TILE_ORIGIN[ORIG_X];
        double originY = TILE_ORIGIN[ORIG_Y];

        return new double[]{originX + x * res,
                originX + (x + 1) * res,
                originY - (y + 1) * res,
                originY - y * res};
    }

    @Override
    public URL getTileUrl(final Tile tile) throws MalformedURLException {

        // baseUrl holds the path up to and including "?", so parameters are appended directly
        // after it.
        StringBuilder url = new StringBuilder(this.baseUrl);
        url.append("request=GetMap&")
                .append("width=").append(this.getTileSizePixels()).append("&")
                .append("height=").append(this.getTileSizePixels()).append("&")
                .append("version=").append(this.version).append("&")
                .append("service=").append(this.service).append("&")
                .append("layers=").append(this.layer).append("&")
                .append("bbox=");

        // Spherical Mercator is not supported here
        if (this.srs.equals("EPSG:900913")) {
            throw null;
        }

        // Latitude comes before longitude, matching the axis order WMS 1.3.0 uses for EPSG:4326.
        url.append(tile.getBoundingBox().minLatitude).append(",")
                .append(tile.getBoundingBox().minLongitude).append(",")
                .append(tile.getBoundingBox().maxLatitude).append(",")
                .append(tile.getBoundingBox().maxLongitude);

        // Both srs and crs are sent, so servers reading either parameter name see a reference
        // system.
        url.append("&srs=").append(this.srs).append("&")
                .append("crs=").append(this.crs).append("&")
                .append("format=image/png&transparent=true&")
                .append("styles=");

        if(this.style != null)
            url.append(this.style);

        if(this.param != null)
            url.append("&"+this.param.get(0)+"="+this.param.get(1));

        // Only the first configured host name is used, with the protocol's default port.
        URL res = new URL(this.protocol, this.hostNames[0], url.toString());
        Log.d(LOGCAT_TAG, res.toString());
        return res;
    }


    @Override
    public byte getZoomLevelMax() {
        return this.zoomLevelMax;
    }

    @Override
    public byte getZoomLevelMin() {
        return this.zoomLevelMin;
    }

    @Override
    public boolean hasAlpha() {
        return this.alpha;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // baseUrl is mixed in so sources that differ only in path hash differently.
        result = 31 * result + this.baseUrl.hashCode();
        return result;
    }

    public int getTileSizePixels() {
        return mTileSizePixels;
    }


    public String getLayer() {
        return this.layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public List<String> getParam() {
        return this.param;
    }

    public void setParam(List<String> param) {
        this.param = param;
    }

    public void setCrs(String crs) {
        this.crs = crs;
    }

}
