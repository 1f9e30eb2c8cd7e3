/*
 * Holds the result of a distance computation: an integer length, a flag string and the ordered
 * points of the measured path. Distance fills it step by step while walking troncons. A distance
 * of -1 is the no-result marker tested by estNulle, and the no-arg constructor starts there, while
 * Distance builds its results from 0 to accumulate.
 */
package gls.localisation.distance;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.localisation.InfoTroncon;

/**
 * Permet de fournir toutes les informations necessaires apres un calcul de distance a savoir : distance, positionnement et points
 *
 */
public class DistanceInfo {
	/**
	 * Double inputs are truncated on each call, so adding 0.6 twice adds 0.
	 */
	private int distance;
	private String positionnement;
	/**
	 * Kept by reference: the constructor, setPoints and getPoints share the same GeoPoints object
	 * with callers.
	 */
	private GeoPoints points;
	
	public DistanceInfo() {
		this(-1,null,new GeoPoints());
	}

	public DistanceInfo(int distance) {
		this(distance,null,new GeoPoints());
	}
	
	public DistanceInfo(int distance, String positionnement) {
		this(distance,positionnement,new GeoPoints());
	}
	
	public DistanceInfo(int distance, String positionnement, GeoPoints points) {
		super();
		this.distance = distance;
		this.positionnement = positionnement;
		this.points = points;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public void setDistance(double distance) {
		this.distance = (int)distance;
	}
	
	public void setPositionnement(String positionnement) {
		this.positionnement = positionnement;
	}

	public int getDistance() {
		return this.distance;
	}

	public String getPositionnement() {
		return this.positionnement;
	}
	
	public GeoPoints getPoints() {
		return points;
	}

	public void setPoints(GeoPoints points) {
		this.points = points;
	}
	
	/**
	 * Truncates before adding, so 12.9 adds 12.
	 */
	public void ajouterDistance(double distance) {
		this.ajouterDistance((int)distance);
	}
	
	public void ajouterDistance(int distance) {
		this.distance += distance;
	}
	
	public void enleverDistance(int distance) {
		this.distance -= distance;
	}
	
	/**
	 * Adds the other result's distance and appends its points with ajouter; its flag is ignored.
	 */
	public void ajouterDistance(DistanceInfo distanceInfo) {
		this.distance += distanceInfo.getDistance();
		this.ajouterPoints(distanceInfo.getPoints());
	}
	
	/**
	 * Same as ajouterTroncon, but the points go through ajouterInverse, as Distance's backward
	 * walks use it.
	 */
	public void ajouterTronconInverse(InfoTroncon infoTroncon) {
		this.ajouterDistance(infoTroncon.getLongueur());
		this.ajouterPointsInverse(infoTroncon.getPoints());
	}
	
	public void ajouterTroncon(InfoTroncon infoTroncon) {
		this.ajouterDistance(infoTroncon.getLongueur());
		this.ajouterPoints(infoTroncon.getPoints());
	}
	
	public void ajouterPoint(Object point) {
		this.points.ajouter(point);
	}
	
	public void ajouterPoint(GeoPoint point) {
		this.points.ajouter(point);
	}
	
	public void ajouterPoints(GeoPoints points) {
		this.points.ajouter(points);
	}
	
	public void ajouterPointsInverse(GeoPoints points) {
		this.points.ajouterInverse(points);
	}
	
	/**
	 * True only for the -1 marker, so a zero-length result is not null.
	 */
	public boolean estNulle() {
		return (this.distance == -1);
	}
}
