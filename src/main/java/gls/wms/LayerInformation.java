/*
 * Holds one map layer's server, optional parent layer, bounding box and a table of named string
 * fields, so code can read values such as a layer name or title by key. A bounding box lookup
 * climbs the parent chain when a layer has none of its own.
 */
package gls.wms;

import java.util.Hashtable;

public class LayerInformation {
  private float[] latLonBoundingBox;
  private LayerInformation parent;
  private ServerInformation server;
  /** Stores fields associated with the layer (i.e name, title, ...). **/
  private Hashtable data;
  
  public LayerInformation(ServerInformation serverInformation) {
    server = serverInformation;
    data = new Hashtable();
  }
  
  public void setParentLayer(LayerInformation parent) {
    this.parent = parent;
  }
  
  public LayerInformation getParentLayer() {
    return parent;
  }
  
  public void setLatLonBoundingBox(float x1, float y1, float x2, float y2) {
    latLonBoundingBox = new float[] {x1, y1, x2, y2};
  }
  
  /**
   * Returns this layer's own box if one is set, else asks the parent, which may ask its own parent
   * in turn, giving null if no layer in the chain has one; the stored array itself is returned,
   * not a copy.
   */
  public float[] getLatLonBoundingBox() {
    float[] boundingBox;
    boundingBox = latLonBoundingBox;
    if(boundingBox == null) {
      if(parent != null) {
        boundingBox = parent.getLatLonBoundingBox();
      }
    }
    return boundingBox;
  }
  
  public void setField(String name, String value) {
    data.put(name, value);
  }
  
  public String getField(String name) {
    return (String)data.get(name);
  }
  
  public ServerInformation getServerInformation() {
    return server;
  }  
  
  public String toString() {
   
   if(getField("title")!=null)
    return getField("title");
   else
     return super.toString(); 
  }
}
