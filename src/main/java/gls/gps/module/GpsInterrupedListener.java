/*
 * Callback contract with two notifications: a new position and an interruption.
 */
package gls.gps.module;

public interface GpsInterrupedListener {

	public void nouvellePosition();
	public void interruption();
}
