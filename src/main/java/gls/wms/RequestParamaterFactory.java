/*
 * Builds a RequestParameter for a PNG image of a given pixel size over a rectangle, choosing the
 * coordinate system from an SRS code. For EPSG:32630 the rectangle's corners pass through
 * unchanged; for the other codes they are converted with UnPoint, or with UTM and Lambert93. The
 * smallest and largest converted coordinates then become the bounding box. The private minimum and
 * maximum helpers reduce four values to one, and their float versions round to four decimals.
 */
package gls.wms;

import commun.UnPoint;

import fr.geo.convert.Lambert93;
import fr.geo.convert.UTM;

import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class RequestParamaterFactory 
{
  
  /**
   * The SRS is compared in lower case, so "EPSG:2154" and "epsg:2154" pick the same branch; any
   * unmatched code falls to the EPSG:4326 builder, and a null srs throws NullPointerException.
   */
  public static RequestParameter getRequestParameter(String srs, int imagewidth, int imageheight, Rectangle2D.Float rectangle)
  {
    if (srs.toLowerCase().equals("epsg:32630"))
    {
      return getRequestParameterUTM(imagewidth, imageheight,rectangle);
    }
    else if(srs.toLowerCase().equals("epsg:2154"))
    {
      return  getRequestParameterLB93(imagewidth, imageheight,rectangle);
    }
    else
    {
      return getRequestParameter(imagewidth, imageheight,rectangle);
    }
  }
  
  public static RequestParameter getRequestParameter(int imagewidth, int imageheight, Rectangle2D.Float rectangle)
  {
    RequestParameterImp parameter = new RequestParameterImp();
    
    parameter.setSrs("EPSG:4326");
    
    // All four corners are converted because the converted shape need not stay axis-aligned, and
    // taking min and max over all of them gives the enclosing box.
    UnPoint p1 = new UnPoint(rectangle.x, rectangle.y).toLL(30, "N");
    UnPoint p2 = new UnPoint(rectangle.x, rectangle.y + rectangle.height).toLL(30, "N");
    UnPoint p3 = new UnPoint(rectangle.x + rectangle.width, rectangle.y).toLL(30, "N");
    UnPoint p4 = new UnPoint(rectangle.x + rectangle.width, rectangle.y + rectangle.height).toLL(30, "N");
    
    parameter.setBoundingbox(minimum(p1.x, p2.x, p3.x, p4.x),
                              minimum(p1.y, p2.y, p3.y, p4.y),
                              maximum(p1.x, p2.x, p3.x, p4.x),
                              maximum(p1.y, p2.y, p3.y, p4.y));
    parameter.setImageFormat("image/png");
    parameter.setImageWidth(imagewidth);
    parameter.setImageHeight(imageheight);
    
    return parameter;
  }
  
  
  public static RequestParameter getRequestParameterUTM(int imagewidth, int imageheight, Rectangle2D.Float rectangle)
  {
    RequestParameterImp parameter = new RequestParameterImp();
    
    parameter.setSrs("EPSG:32630");
    
    // Coordinates are used as given, with x1,y1 the rectangle's origin and x2,y2 the origin plus
    // width and height.
    parameter.setBoundingbox(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
    parameter.setImageFormat("image/png");
    parameter.setImageWidth(imagewidth);
    parameter.setImageHeight(imageheight);
    
    return parameter;
  }
  
  public static RequestParameter getRequestParameterLB93(int imagewidth, int imageheight, Rectangle2D.Float rectangle)
  {
    RequestParameterImp parameter = new RequestParameterImp();

    // This SRS is stored in lower case, unlike the upper-case codes of the other two builders.
    parameter.setSrs("epsg:2154");
    
    // Each corner goes UTM zone 30 to WGS84 to Lambert93; the corners are the origin, the far
    // corner, (x+width, y) and (x, y+height).
    UTM uTM= new UTM(30, rectangle.x, rectangle.y, 0,true);
    Lambert93 LB = new Lambert93();
    LB = (Lambert93) LB.create(uTM.toWGS84());
    double x1,y1;
    x1=LB.getX();
    y1=LB.getY();

    uTM= new UTM(30, rectangle.x + rectangle.width, rectangle.y + rectangle.height, 0,true);
    LB = new Lambert93();
    LB = (Lambert93) LB.create(uTM.toWGS84()); 
    
    double xn1,yn1;
    xn1=LB.getX();
    yn1=LB.getY();

    uTM= new UTM(30, rectangle.x + rectangle.width, rectangle.y, 0,true);
    LB = new Lambert93();
    LB = (Lambert93) LB.create(uTM.toWGS84());
   
    double x2,y2;
    x2=LB.getX();
    y2=LB.getY();
    
    uTM= new UTM(30, rectangle.x , rectangle.y + rectangle.height, 0,true);
    LB = new Lambert93();
    LB = (Lambert93) LB.create(uTM.toWGS84());
    
    double xn2,yn2;
    xn2=LB.getX();
    yn2=LB.getY();
    
    
    // Both diagonal pairs go into each min and max call, so the order in which corners were
    // converted does not matter.
    parameter.setBoundingbox(minimum(x1, xn1, x2, xn2),
                              minimum(y1, yn1, y2, yn2),
                              maximum(x1, xn1, x2, xn2),
                              maximum(y1, yn1, y2, yn2));
    parameter.setImageFormat("image/png");
    parameter.setImageWidth(imagewidth);
    parameter.setImageHeight(imageheight);
    
    return parameter;
  }
  
  /**
   * Takes the largest of four floats, formats it with at most four fraction digits and a '.'
   * separator whatever the locale, then parses it back, so 12.345678 becomes 12.3457.
   */
  private static float maximum(float v1, float v2, float v3,float v4)
  {
	  DecimalFormat df = new DecimalFormat();
	    df.setMaximumFractionDigits(4);
	    DecimalFormatSymbols dfsymboles = new DecimalFormatSymbols();
	    dfsymboles.setDecimalSeparator('.');//forcer l'utilisation de .
	    df.setDecimalFormatSymbols(dfsymboles);
	    dfsymboles.setGroupingSeparator('\0');
	    df.setGroupingUsed(false);// ne pas utiliser le caractere de groupe
	    return (new Float(df.format(Double.parseDouble(String.valueOf(Math.max(Math.max(Math.max(v1, v2), v3),v4)).replace(',', '.'))))).floatValue();
  }

  private static float maximum(double v1, double v2, double v3,double v4)
  {
      return (new Double(Math.max(Math.max(Math.max(v1, v2), v3),v4))).intValue();
  }
  /**
   * Applies the same rounding as the float maximum to the smallest of the four, so 3.14159 becomes
   * 3.1416.
   */
  private static float minimum(float v1, float v2, float v3,float v4)
  {
	    DecimalFormat df = new DecimalFormat();
	    df.setMaximumFractionDigits(4);
	    DecimalFormatSymbols dfsymboles = new DecimalFormatSymbols();
	    dfsymboles.setDecimalSeparator('.');//forcer l'utilisation de .
	    df.setDecimalFormatSymbols(dfsymboles);
	    dfsymboles.setGroupingSeparator('\0');
	    df.setGroupingUsed(false);// ne pas utiliser le caractere de groupe
	    return (new Float(df.format(Double.parseDouble(String.valueOf(Math.min(Math.min(Math.min(v1, v2), v3),v4)).replace(',', '.')))));
  }
  /**
   * Plain smallest of four doubles, narrowed to float with no four-decimal rounding.
   */
  private static float minimum(double v1, double v2, double v3,double v4)
  {
    
      return (new Double(Math.min(Math.min(Math.min(v1, v2), v3),v4))).floatValue();
  }
  
  /**
   * Prints, separated by spaces, the min x, min y, max x and max y of four points converted with
   * toNewUTM(30).
   */
  public static void main (String[] args) {
    UnPoint p1 = new UnPoint(4.66, 44.60).toNewUTM(30);
    UnPoint p2 = new UnPoint(6.44, 46.00).toNewUTM(30);
    UnPoint p3 = new UnPoint(6.44,44.60).toNewUTM(30);
    UnPoint p4 = new UnPoint(4.66, 46.00).toNewUTM(30);
    
    System.out.println(minimum(p1.x, p2.x, p3.x, p4.x)+" "+
                              minimum(p1.y, p2.y, p3.y, p4.y)+" "+
                              maximum(p1.x, p2.x, p3.x, p4.x)+" "+
                              maximum(p1.y, p2.y, p3.y, p4.y));
    
  }
}
