/*
 * Checked exception adding no state or behaviour beyond the Exception base.
 */
package gls.gps.module;

public class GpsInterruptedException extends Exception {

	private static final long serialVersionUID = 1L;

}
