/*
 * Describes one map request as WMSClient reads it: bounding box corners, pixel size, SRS, image
 * format, extra name/value variables and the request method, plus a completion hook.
 */
package gls.wms;

public interface RequestParameter {
  public float getBoundingX1();
  public float getBoundingY1();
  public float getBoundingX2();
  public float getBoundingY2();  
  public int getPixelWidth();
  public int getPixelHeight();
  public String getSRS();
  public String getImageFormat();
  public void setVariable(String name, String value);
  public String getVariables();
  public String getRequestMethod();
  public void setRequestMethod(String method);
  public void submitDone();
}
