/*
 * Mapsforge tile source that builds HTTPS tile URLs in a TMS-style zoom/x/y path on one host. Zoom
 * runs from 0 to 18, up to 8 tiles download in parallel, and tiles are treated as opaque. The
 * shared INSTANCE points at a single host on port 443.
 */
package com.normetec.prismandroid.vue.map;

import java.net.MalformedURLException;
import java.net.URL;

import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.download.tilesource.AbstractTileSource;

public class IGNTilesSource extends AbstractTileSource {

	private final static int PARALLEL_REQUESTS_LIMIT = 8;

	private static final String PROTOCOL = "https";

	public static final IGNTilesSource INSTANCE = new IGNTilesSource(
			new String[] { "wxs.ign.fr" }, 443);
	private static final int ZOOM_LEVEL_MAX = 18;

	private static final int ZOOM_LEVEL_MIN = 0;

	public IGNTilesSource(String[] baseUrl, int port) {
		super(baseUrl, port);
		// Replaces the cache lifetime that AbstractTileSource gives tiles from this source.
		defaultTimeToLive = 8279000;
	}

	/**
	 * Path is /CLE/geoportail/tms/1.0.0/zoom/x/y.png, e.g. zoom 12, x 2074, y 1409 gives
	 * /CLE/geoportail/tms/1.0.0/12/2074/1409.png on the base host.
	 */
	public URL getTileUrl(final Tile tile) throws MalformedURLException {
		StringBuilder s = new StringBuilder();
		s.append("/CLE/geoportail/tms/1.0.0/");
		s.append(tile.zoomLevel);
		s.append("/");
		s.append(tile.tileX);
		s.append("/");
		s.append(tile.tileY);
		s.append(".png");

		// getHostName comes from AbstractTileSource and picks from the host list given to the
		// constructor; the port is the constructor's.
		return new URL(PROTOCOL, this.getHostName(), this.port, s.toString());
	}

	public int getParallelRequestsLimit() {
		return PARALLEL_REQUESTS_LIMIT;
	}

	/**
	 * The int constant fits in a byte, so the narrowing is exact.
	 */
	public byte getZoomLevelMax() {
		return ZOOM_LEVEL_MAX;
	}

	@Override
	public byte getZoomLevelMin() {

		return ZOOM_LEVEL_MIN;
	}

	/**
	 * False tells mapsforge the tiles carry no transparency.
	 */
	public boolean hasAlpha() {
		return false;
	}

}
