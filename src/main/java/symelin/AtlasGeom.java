/*
 * Finds where a point falls on a segment or polyline. estDansSeg writes a candidate foot point
 * into ptTrouve and reports whether it lies within the segment's span. estDansPolyligne runs it
 * over consecutive vertex pairs and keeps the candidate closest to the point, measured with
 * getDistanceSeg.
 */
package symelin;

import java.awt.geom.Point2D;

public abstract class AtlasGeom{

	public static boolean estDansSeg( Point2D.Float pt1, Point2D.Float pt2, Point2D.Float pt,

			Point2D.Float ptTrouve ){

		double x; double y; double yprime;
		double xoa; double yoa;
		double yyc; double xb; double yb;
		double alpha; double beta;


		// Orders the endpoints so that (xb, yb) has the smaller x.
		if( pt1.getX() < pt2.getX() ) {
			xb = pt1.getX(); xoa = pt2.getX();
			yb = pt1.getY(); yoa = pt2.getY();
		}
		else{
			xb = pt2.getX(); xoa = pt1.getX();
			yb = pt2.getY(); yoa = pt1.getY();
		}

		// Note that y holds the point's x coordinate and yprime its y.
		y = pt.getX(); yprime = pt.getY();
	    yyc = yb - yoa;

		// Near-horizontal segments, within 0.001, accept any point whose x lies between the ends,
		// and the result takes the segment's y.
		if( Math.abs( yyc ) < .001 ) { // la ligne est horizontale

			if( xb <= y && xoa >= y ) {

				ptTrouve.setLocation( y, yb );
				return true;
			}

		} else if( Math.abs( xb - xoa ) < .001 )  { // la ligne est verticale

			if(    ( yb   <= yprime &&  yoa >= yprime   )
				|| ( yoa <= yprime && yb   >= yprime ) ) {

				ptTrouve.setLocation( xb, yprime );
				return true;
			}
		}
		else {

			// alpha and beta are the slope and intercept of the line through both endpoints.
			alpha = (yoa-yb)/(xoa-xb);
			beta  = ( (yb*xoa)-(yoa*xb) )/( xoa-xb );

			// projection orthogonale du point sur la droite
			x = (-y * (xoa-xb) - yprime * (yoa-yb)) / yyc;
			x = (x-beta) / (alpha - (xoa-xb)/yyc);

			y = alpha * x + beta;

			if( xb <= x && xoa >= x ) {

				ptTrouve.setLocation( x, y );
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the Euclidean distance between the two given points.
	 */
	public static float getDistanceSeg( Point2D.Float pt1, Point2D.Float pt2 ) {

		double xb; double xoa; double yb;
		double yoa;

		if( pt1.getX() < pt2.getX() ) {
			xb  = pt1.getX(); xoa = pt2.getX();
			yb  = pt1.getY(); yoa = pt2.getY();
		}
		else {
			xb = pt2.getX(); xoa = pt1.getX();
			yb = pt2.getY(); yoa = pt1.getY();
		}
		return (float)Math.sqrt(  Math.pow( (xoa-xb), 2 )
				+ Math.pow( (yoa-yb), 2 )  );
	}

	public static boolean estDansPolyligne( float xAr[], float yAr[], Point2D.Float pt,

			Point2D.Float ptTrouve ) {

		// Among all segments that accept the point, the nearest candidate wins. The method returns
		// true if any segment accepted it.
		boolean	bPtTrouve = false; float distMax2 = Float.MAX_VALUE;
		Point2D.Float ptSeg = new Point2D.Float(); float dist;


		for( int i=0; i< xAr.length-1; i++ ) {

			if( AtlasGeom.estDansSeg( new Point2D.Float( xAr[i], yAr[i] ),

					new Point2D.Float( xAr[i+1], yAr[i+1] ), pt, ptSeg ) ) {

				dist = AtlasGeom.getDistanceSeg( pt, ptSeg );

				if( dist < distMax2 ) {

					ptTrouve.setLocation( ptSeg.getX(), ptSeg.getY() );
					distMax2 = dist;
				}
				bPtTrouve = true;
			}
		}
	return bPtTrouve;
	}
}
