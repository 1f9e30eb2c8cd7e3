/*
 * Holds the description of one WMS layer: a string-keyed field table, an optional lat/lon bounding
 * box, the server it belongs to and an optional parent layer. Bounding box lookups climb the
 * parent chain until a layer that has a box is found, and toString shows the "title" field when
 * there is one.
 */
package symelin.wms;

import java.util.Hashtable;

public class LayerInformation {

	private LayerInformation parent;
	private float[] latLonBoundingBox;
	private Hashtable data;
	private ServerInformation server; 
	
	public LayerInformation(ServerInformation server) {	
		this.server = server;
		this.data = new Hashtable();
	}

	public void setParentLayer(LayerInformation _parent) {
		parent = _parent;
	}
	
	public LayerInformation getParentLayer() {
		return parent;
	}

	public void setLatLonBoundingBox(float x1, float y1, float x2, float y2) {
		// Stored in argument order x1, y1, x2, y2, and the getter returns this same array, not a
		// copy.
		latLonBoundingBox = new float[] { x1, y1, x2, y2 };
	}

	// Falls back to the parent layer's box when this layer has none
	public float[] getLatLonBoundingBox() {
		float ret[] = latLonBoundingBox;
		if (ret == null && parent != null) {
			ret = parent.getLatLonBoundingBox();
		}
		return ret;
	}

	public void setField(String key, String value) {
		data.put(key, value);
	}

	public String getField(String key) {
		return (String) data.get(key);
	}

	public ServerInformation getServerInformation() {
		return server;
	}
	
	public String toString() {
		String ret = super.toString();
		// Without a title field the default Object text is kept.
		if(getField("title")!=null){
			ret = getField("title") ;
		}
		return ret;
	}
}
