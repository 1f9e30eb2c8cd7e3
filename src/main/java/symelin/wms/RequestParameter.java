/*
 * A read-only view of one map request: the bounding box corners, pixel size, SRS code and image
 * format, all read by WMSClient.
 */
package symelin.wms;

public interface RequestParameter {
	public float getBoundingX1();
	public float getBoundingX2();
	public float getBoundingY1();
	public float getBoundingY2();
	public int getPixelHeight();
	public int getPixelWidth();
	public String getSRS();
	public void submitDone();
	public String getImageFormat();
	
}
