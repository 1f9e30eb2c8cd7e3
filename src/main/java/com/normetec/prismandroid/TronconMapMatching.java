package com.normetec.prismandroid;

import java.util.ArrayList;
import java.util.List;

/*
 * Map Matching, idée assez simple
 * pour un troncon donné :
 * - Projeter le point GPS sur le troncon
 * - Si on projete existe
 *    - Calculer la distance d'erreur entre le point GPS et le projeter
 *    - Si on est en dessous de 30 m :
 *       - Le Gap est candidat pour le mappage du point GPS
 * 
 */

public class TronconMapMatching {

	protected static final double MAX_BEARING_DEVIATION=45;
	protected static final double MAX_MAPMATCH_DISTANCE=30;

	private static TronconMapMatching instance;

	/**
	 * Lazy initialisation without synchronisation; the class holds no state, so a duplicate
	 * instance only costs an allocation.
	 */
	public static TronconMapMatching getInstance() {
		if (instance==null) {
			instance=new TronconMapMatching();
		}
		return instance;
	}

	private TronconMapMatching() {
	}



	/**
	 * Retourne les troncons sur lesquels le point peut etre mappe.
	 */
	public <T> List<MatchResult<T>> match(float latitude, float longitude, double alpha, List<TronconUtm<T>> lanes) {
		List<MatchResult<T>> result=new ArrayList<MatchResult<T>>();
		Point point=new Point(latitude,longitude);

		for (TronconUtm<T> tronconUtm : lanes) {		
			MatchResult<T> matchResult=match(point,alpha,tronconUtm);
			if (matchResult!=null) {
				result.add(matchResult);
			}
		}
		return result;
	}



	private <T> MatchResult<T> match(Point point,double alpha, TronconUtm<T> lane) {
		
		Point point0,point1;
		Point projected;
		double distance;
		double mindistance=Double.MAX_VALUE;
		double minOffset=0;

		double sumDistance=0;
		double distanceProjeted;

		int index=0;
		
		
		// Walks consecutive vertex pairs, so a lane with fewer than two points yields no segment
		// and the method returns null.
		while (index<lane.x.length-1) {
			point0=new Point(lane.x[index], lane.y[index]);
			index++;
			point1=new Point(lane.x[index], lane.y[index]);
			
			// projection du point sur le segment 0 1
			projected=project(point0, point1, point);
			if (projected!=null) {
				distance=distance(point, projected);
				distanceProjeted=distance(point0, projected);

				// Test pour distance max et distance minimale
				// ET BONNE DIRECTION
				double segmentBearing=bearing(point0, point1);
				double bearingDeviation=Math.abs(segmentBearing-alpha)%360;
				if (bearingDeviation>180) {
					bearingDeviation=360-bearingDeviation;
				}

				// The heading check wraps the raw difference around the circle, so a segment
				// bearing of 350 and an alpha of 10 differ by 20.
				if (distance<MAX_MAPMATCH_DISTANCE
						&& distance<mindistance 
						
						&& bearingDeviation<=MAX_BEARING_DEVIATION

						) {
					mindistance=distance;					
					// Offset is measured from the first vertex: for segments of length 10 and 20
					// and a projection 5 units into the second, the offset is 15.
					minOffset=distanceProjeted+sumDistance;
				}
			}
			// Cumulative length is added even when the projection fails, so minOffset stays the
			// distance along the whole polyline, not along one segment.
			sumDistance+=distance(point0,point1);
		}
		// Only true when some segment passed all three tests, because mindistance starts at
		// Double.MAX_VALUE.
		if (mindistance<MAX_MAPMATCH_DISTANCE) {
			return new MatchResult(lane,mindistance,minOffset);
		}
		return null;
	}

	protected static double bearing(Point p0, Point p1) {

		// Shifts atan2 by a quarter turn and flips the sign, so a segment along +y gives 0, along
		// +x gives 90, and results fall between -90 and 270.
		double angle = Math.atan2( (p1.y - p0.y), (p1.x - p0.x) ) - (Math.PI / 2); //We substract 90 deg (PI/2), so that zero deg is where x is.
		angle = angle * -1; //Turn it clock wise, so positive deg is positve x, 90 deg is positive y, 180 is negative x, 270 deg is negative y.

		return Math.toDegrees( angle );
	}
	
	/**
	 * BNearing = ATan2( Sin Lon2 - Lon1 * Cos Lat2, Cos Lat1 * Sin Lat2 - Sin Lat1 * Cos Lat2 * Cos Lon2 - Lon1 )
	 */
	protected static double bearinglatlon(Point p0, Point p1) {
		double longitude1=p0.x;
		double longitude2=p1.x;
		double latitude1 = Math.toRadians(p0.y);
		double latitude2 = Math.toRadians(p1.y);
		double longDiff= Math.toRadians(longitude2-longitude1);
		double y= Math.sin(longDiff)*Math.cos(latitude2);
		double x=Math.cos(latitude1)*Math.sin(latitude2)-Math.sin(latitude1)*Math.cos(latitude2)*Math.cos(longDiff);

		// Adding 360 before the modulo maps atan2's range of -180 to 180 onto 0 to 360.
		return (Math.toDegrees(Math.atan2(y, x))+360)%360;
	}


	protected double distance(Point point0, Point point1) {
		// Planar Euclidean distance, so coordinates must be in a metric projection such as UTM for
		// the 30 m limit to mean metres.
		return Math.sqrt((point0.x-point1.x)*(point0.x-point1.x)+(point0.y-point1.y)*(point0.y-point1.y));
	}

	protected Point project(Point p0,Point p1,Point p) {
		// Problème des droite verticales
		if (p0.x==p1.x) {
			Point p11=new Point();
			p11.x=p0.x;
			p11.y=p.y;
			if (between(p0.y,p1.y,p11.y)) {
				return p11;
			} else { 
				return null;
			}
		}
		if (p0.y==p1.y) {
			Point p11=new Point();
			p11.y=p0.y;
			p11.x=p.x;
			if (between(p0.x,p1.x,p11.x)) {
				return p11;
			} else { 
				return null;
			}
		}
		// For a sloped segment, the projection is where the segment's line meets its perpendicular
		// through p, whose slope is -1/a0.
		double a0=(p1.y-p0.y)/(p1.x-p0.x);
		double b0=p0.y-a0*p0.x;
		double a1=-1/a0;
		double b1=p.y-a1*p.x;
		Point p11=new Point();
		p11.x=(b1-b0)/(a0-a1);
		p11.y=(p11.x*a0)+b0;

		// Only x is checked against the segment ends, which is enough because the projected point
		// lies on the segment's line.
		if (between(p0.x,p1.x,p11.x)) {
			return p11;
		} else { 
			return null;
		}
	}

	protected boolean between(double x0,double x1,double px) {
		// Inclusive in either order, so the endpoints may be given in any order.
		return (x0<=px && px<=x1) || (x1<=px && px<=x0) ;
	}

	public static class MatchResult<T> {
		private TronconUtm<T> lane;
		private double distance;
		private double offset;
		/**
		 * Getter of the property <tt>lane</tt>
		 * @return  Returns the lane.
		 */
		public TronconUtm<T> getLane() {
			return lane;
		}
		public double getDistance() {
			return distance;
		}
		public double getOffset() {
			return offset;
		}
		public MatchResult(TronconUtm<T> lane, double distance, double offset) {
			super();
			this.lane = lane;
			this.distance = distance;
			this.offset = offset;
		}
	}



	/**
	 * The x and y arrays are read in parallel by index, so they must have the same length.
	 */
	public static class TronconUtm<T> {
		public float[] x;
		public float[] y;

		public TronconUtm(float[] x, float[] y, T objet) {
			super();
			this.x = x;
			this.y = y;
			this.object = objet;
		}
		public T object;
	}
	private static class Point {
		public double x;
		public double y;
		public Point() {}

		public Point(double x, double y) {
			this.x=x;
			this.y=y;
		}
		@Override
		public String toString() {
			return "["+x+","+y+"]";
		}
	}
}
