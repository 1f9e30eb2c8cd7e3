/*
 * Mutable holder for a map request's parameters, filled through its setters by the builders in
 * RequestParamaterFactory and read through the RequestParameter interface.
 */
package gls.wms;

import java.awt.Rectangle;
import java.util.Hashtable;

public class RequestParameterImp implements RequestParameter
{
  private Rectangle boundingBox;
  private float boundingX1;
  private float boundingX2;
  private float boundingY1;
  private float boundingY2;
  private int imageHeight;
  private int imageWidth;
  private String imageFormat;
  private String srs;
  /** Non spec WMS variables.**/
  private Hashtable<String, String> variables = new Hashtable<String, String>(); 
  /**
   * WMSClient also falls back to GetMap if this is set to null.
   */
  private String requestMethod = "GetMap";

  
  public float getBoundingX1()
  {
    return boundingX1;
  }


  public float getBoundingX2()
  {
    return boundingX2;
  }


  public float getBoundingY1()
  {
    return boundingY1;
  }


  public float getBoundingY2()
  {
    return boundingY2;
  }


  public int getPixelHeight()
  {
    return imageHeight;
  }


  public int getPixelWidth()
  {
    return imageWidth;
  }


  public String getSRS()
  {
    return srs;
  }

  public void setSrs(String srs)
  {
    this.srs = srs;
  }
  
  public String getImageFormat()
  {
    return imageFormat;
  }
  
  public void setImageFormat(String format)
  {
    imageFormat = format;
  }

  /**
   * Values are stored as given in the order x1, y1, x2, y2, which the factory fills with min x,
   * min y, max x and max y.
   */
  public void setBoundingbox(float bx1,float by1,float bx2, float by2)
  {
    boundingX1 = bx1;
    boundingY1 = by1;
    boundingX2 = bx2;
    boundingY2 = by2;
  }
  
  public void setImageWidth(int w)
  {
    imageWidth = w;
  }

  public void setImageHeight(int h)
  {
    imageHeight = h;
  }

@Override
public void setVariable(String name, String value) {
	
	// A repeated name replaces the earlier value; Hashtable throws NullPointerException for a null
	// name or value.
	variables.put(name, value);
	
}
public String getVariable(String name) {
	
	return variables.get(name);
	
}
/**
 * Joins each entry as "&name=value", so {a=1} yields "&a=1" and an empty table yields ""; entries
 * come out in the Hashtable's key order, which is not fixed.
 */
@Override
public String getVariables() {
	String vs = "";
	for (String string : variables.keySet()) {
		vs += "&"+string+"="+variables.get(string);
	}
	
	return vs;
}


public String getRequestMethod() {
	return requestMethod;
}


public void setRequestMethod(String requestMethod) {
	this.requestMethod = requestMethod;
}


public void submitDone() {
	// Do nothing.
	
}
}
