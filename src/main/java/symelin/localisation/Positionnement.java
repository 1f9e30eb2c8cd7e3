/*
 * Holds a position together with two integer distances, one for the start and one for the end,
 * each set and read through plain accessors with no checks.
 */
package symelin.localisation;

import com.normetec.prismandroid.model.Position;

public class Positionnement {
	
	private int distanceDebut ;
	private int distanceFin ;
	
	public int getDistanceDebut() {
		return distanceDebut;
	}
	public void setDistanceDebut(int distanceDebut) {
		this.distanceDebut = distanceDebut;
	}
	public int getDistanceFin() {
		return distanceFin;
	}
	public void setDistanceFin(int distanceFin) {
		this.distanceFin = distanceFin;
	}
	public Position getPoint() {
		return point;
	}
	public void setPoint(Position point) {
		this.point = point;
	}
	private Position point ;

}
