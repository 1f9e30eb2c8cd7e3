/*
 * Builds map request parameters for a drawing rectangle whose coordinates are treated as zone-30
 * UTM values, producing a box in EPSG:4326, EPSG:32630 or EPSG:2154 as the requested code
 * dictates. The entry point that takes an SRS string hands off to one of three builders. Each
 * builder fills a fresh RequestParameterImp with the box, the PNG format and the pixel size. The
 * 4326 and 2154 builders convert all four corners and keep their minimum and maximum, because a
 * rectangle converted into another system is no longer aligned with the new axes.
 */
package symelin.wms;

import symelin.Cartes;

import commun.UnPoint;

import fr.geo.convert.Lambert93;
import fr.geo.convert.UTM;

import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class RequestParamaterFactory {

	
	
	/**
	 * Takes the area and pixel size from the Cartes object and converts only the two opposite
	 * corners (x, y) and (x+width, y+height) with toLL. Their results become the box ends
	 * directly, with no min/max step.
	 */
	public static RequestParameter getRequestParameter(Cartes _cartes){
		RequestParameterImp requestParamaterImp = new RequestParameterImp();
		requestParamaterImp.setSrs("EPSG:4326");

		Rectangle2D.Float aireDessin = _cartes.getAireDessin();
		UnPoint _x1 = new UnPoint(aireDessin.x, aireDessin.y);
		UnPoint p1 = _x1.toLL(30, "N");
	
		UnPoint _x2  = new UnPoint(aireDessin.x + aireDessin.width,aireDessin.y + aireDessin.height);
		UnPoint p2 = _x2.toLL(30, "N");

		requestParamaterImp.setBoundingbox(p1.x, p1.y,p2.x,p2.y);
		requestParamaterImp.setImageFormat("image/png");
		requestParamaterImp.setImageWidth(_cartes.getWidth());
		requestParamaterImp.setImageHeight(_cartes.getHeight());
		return requestParamaterImp;
	}
	
	
	/**
	 * The code is compared in lower case, so EPSG:32630 and epsg:32630 both match. Any code other
	 * than 32630 or 2154 goes to the EPSG:4326 builder, and a null code throws
	 * NullPointerException from toLowerCase.
	 */
	public static RequestParameter getRequestParameter(String srs,int _imageWidth,int _imageHeight,Rectangle2D.Float aireDessin) {
		if(srs.toLowerCase().equals("epsg:32630")){
			return getRequestParameterUTM(_imageWidth,_imageHeight,aireDessin) ; 
		}
		else if(srs.toLowerCase().equals("epsg:2154")){
			return getRequestParameterLB93(_imageWidth,_imageHeight,aireDessin );
		}else {
			return getRequestParameter(_imageWidth,_imageHeight,aireDessin);
		}
	}
	
	
	/**
	 * Converts every corner of the rectangle with toLL(30, "N") and keeps the box that encloses
	 * all four converted points.
	 */
	public static RequestParameter getRequestParameter(int _imageWidth,int _imageHeight,Rectangle2D.Float aireDessin) {
		RequestParameterImp requestParamaterImp = new RequestParameterImp();
		requestParamaterImp.setSrs("EPSG:4326");
		
		UnPoint _x1 = new UnPoint(aireDessin.x, aireDessin.y);
		UnPoint pMe1 = _x1.toLL(30, "N");
		 
		UnPoint _MeStereo_X2 = new UnPoint(aireDessin.x, aireDessin.y + aireDessin.height);
		UnPoint pMeStereo_Y1 = _MeStereo_X2.toLL(30, "N");
		
		UnPoint _MeStereo_X3 = new UnPoint(aireDessin.x + aireDessin.width, aireDessin.y);
		UnPoint pMeStereo_X2 = _MeStereo_X3.toLL(30, "N");
		
		UnPoint _MeStereo_X4 = new UnPoint(aireDessin.x + aireDessin.width, aireDessin.y + aireDessin.height);
		UnPoint pMeStereo_Y2 = _MeStereo_X4.toLL(30, "N");
		
		// Minimums go to x1/y1 and maximums to x2/y2, so the box stays ordered however the
		// conversion turned the rectangle.
		requestParamaterImp.setBoundingbox(minimum(pMe1.x,pMeStereo_Y1.x,pMeStereo_X2.x,pMeStereo_Y2.x),
				minimum(pMe1.y,pMeStereo_Y1.y,pMeStereo_X2.y,pMeStereo_Y2.y),
				maximum(pMe1.x,pMeStereo_Y1.x,pMeStereo_X2.x,pMeStereo_Y2.x),
				maximum(pMe1.y,pMeStereo_Y1.y,pMeStereo_X2.y,pMeStereo_Y2.y));
		requestParamaterImp.setImageFormat("image/png");
		requestParamaterImp.setImageWidth(_imageWidth);
		requestParamaterImp.setImageHeight(_imageHeight);
		return (RequestParameter) requestParamaterImp;
	}
	
	public static RequestParameter getRequestParameterUTM(int _imageWidth,int _imageHeight,Rectangle2D.Float aireDessin) {
		RequestParameterImp requestParamaterImp = new RequestParameterImp();
		requestParamaterImp.setSrs("EPSG:32630");
		// No conversion is done, so the rectangle must already be in EPSG:32630 units. For
		// example, x=500000, y=4900000, width=1000, height=2000 gives the box 500000, 4900000,
		// 501000, 4902000.
		requestParamaterImp.setBoundingbox(aireDessin.x,aireDessin.y,aireDessin.x+ aireDessin.width,aireDessin.y+aireDessin.height);
		requestParamaterImp.setImageFormat("image/png");
		requestParamaterImp.setImageWidth(_imageWidth);
		requestParamaterImp.setImageHeight(_imageHeight);
		return (RequestParameter) requestParamaterImp;
	}
	
	public static RequestParameter getRequestParameterLB93(int _imageWidth,int _imageHeight,Rectangle2D.Float aireDessin) {
		RequestParameterImp requestParamaterImp = new RequestParameterImp();
		// This code is set in lower case, unlike the other builders, and WMSClient sends it
		// exactly as stored.
		requestParamaterImp.setSrs("epsg:2154");
		
		
		
		// Each corner goes from UTM zone 30 to WGS84 and then into Lambert 93.
		UTM utmPML1 = new UTM(30, aireDessin.x, aireDessin.y, 0, true);
		Lambert93 lam93PML1 = (Lambert93) new Lambert93().create(utmPML1.toWGS84());
		
		UTM utmPMLx1 = new UTM(30, aireDessin.x + aireDessin.width, aireDessin.y + aireDessin.height, 0, true);
		Lambert93 lam93PMLx1 = (Lambert93) new Lambert93().create(utmPMLx1.toWGS84());
		
		
		UTM utmPMLy1 = new UTM(30, aireDessin.x + aireDessin.width,aireDessin.y, 0, true);
		Lambert93 lam93PMLy1 = (Lambert93) new Lambert93().create(utmPMLy1.toWGS84());
		
		UTM utmPMLxy1 = new UTM(30,aireDessin.x , aireDessin.y + aireDessin.height, 0, true);
		Lambert93 lam93PMLxy1 = (Lambert93) new Lambert93().create(utmPMLxy1.toWGS84());
		
		// As in the 4326 builder, the box encloses all four converted corners.
		requestParamaterImp.setBoundingbox(
				minimum(lam93PML1.getX(),lam93PMLx1.getX(),lam93PMLy1.getX(),lam93PMLxy1.getX()),
				minimum(lam93PML1.getY(),lam93PMLx1.getY(),lam93PMLy1.getY(),lam93PMLxy1.getY()),
				maximum(lam93PML1.getX(),lam93PMLx1.getX(),lam93PMLy1.getX(),lam93PMLxy1.getX()),
				maximum(lam93PML1.getY(),lam93PMLx1.getY(),lam93PMLy1.getY(),lam93PMLxy1.getY()));
		requestParamaterImp.setImageFormat("image/png");
		requestParamaterImp.setImageWidth(_imageWidth);
		requestParamaterImp.setImageHeight(_imageHeight);
		return (RequestParameter) requestParamaterImp;
	}
	
	// Rounds the result to at most 4 fraction digits
	private static float maximum(float a1, float a2, float a3, float a4) {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(4);
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		// The '.' separator and the disabled grouping make the formatted text readable by new
		// Float whatever the default locale is.
		dfs.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(dfs);
		dfs.setGroupingSeparator((char)0);
		df.setGroupingUsed(false);
		// For example, a maximum of 1.23456 is formatted as 1.2346 and read back as that float.
		return new Float(df.format(Double.parseDouble(String.valueOf(Math.max(Math
						.max(Math.max(a1, a2), a3), a4)).replace(',', '.'))))
				.floatValue();
	}
	
	private static float maximum(double a1, double a2, double a3, double a4) {
		return new Double(Math.max(Math.max(Math.max(a1, a2), a3), a4))
				.intValue();
	}
	

	// Rounds the result to at most 4 fraction digits
	private static float minimum(float a1, float a2, float a3, float a4) {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(4);
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(dfs);
		dfs.setGroupingSeparator((char)0);
		df.setGroupingUsed(false);
		return new Float(df.format(Double.parseDouble(String.valueOf(Math.min(Math
						.min(Math.min(a1, a2), a3), a4)).replace(',', '.'))))
				.floatValue();
	}

	/**
	 * A plain minimum of four doubles, narrowed to float without the rounding step of the float
	 * overload.
	 */
	private static float minimum(double a1, double a2, double a3, double a4) {
		return new Double(Math.min(Math.min(Math.min(a1, a2), a3), a4))
				.floatValue();
	}
	
	/**
	 * Prints the enclosing box of four fixed points converted with toNewUTM(30), in x1 y1 x2 y2
	 * order.
	 */
	public static void main(String[] args) {
		
		

		UnPoint _x1 = new UnPoint(4.66, 44.6);
		UnPoint pMe1 = _x1.toNewUTM(30);
		 
		UnPoint _MeStereo_X2 = new UnPoint(6.44,46.0 );
		UnPoint pMeStereo_Y1 = _MeStereo_X2.toNewUTM(30);
		
		UnPoint _MeStereo_X3 = new UnPoint(6.44, 44.6);
		UnPoint pMeStereo_X2 = _MeStereo_X3.toNewUTM(30);
		
		UnPoint _MeStereo_X4 = new UnPoint(4.66, 46.0);
		UnPoint pMeStereo_Y2 = _MeStereo_X4.toNewUTM(30);
		
		  System.out.println(minimum(pMe1.x,pMeStereo_Y1.x,pMeStereo_X2.x,pMeStereo_Y2.x)
		  		+ " "+minimum(pMe1.y,pMeStereo_Y1.y,pMeStereo_X2.y,pMeStereo_Y2.y)
	                  +" "+maximum(pMe1.x,pMeStereo_Y1.x,pMeStereo_X2.x,pMeStereo_Y2.x)
	                  +" "+maximum(pMe1.y,pMeStereo_Y1.y,pMeStereo_X2.y,pMeStereo_Y2.y));
		 
		  
		  
	}
	
}
