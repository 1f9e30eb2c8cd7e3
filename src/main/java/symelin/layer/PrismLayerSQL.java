package symelin.layer;

import android.app.Activity;

import symelin.donctr.IFichierDonContSql;

import org.mapsforge.map.layer.Layer;

/**
 * Couche abstraite alimentée par des données stockées dans une base SQL.
 */
public abstract class PrismLayerSQL extends Layer {
	
	/**
	 * Implementations may use only the first source.
	 */
	public abstract void setfCont(IFichierDonContSql fCont, IFichierDonContSql fCont2);

	public abstract void setContext(Activity context);

	/**
	 * Minimum zoom level at or above which the layer draws.
	 */
	public abstract void setZoomLevel(int zoomLevel);
	
}
