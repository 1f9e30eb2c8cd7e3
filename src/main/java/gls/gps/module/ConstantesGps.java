package gls.gps.module;

/**
 * The limits are dilution-of-precision thresholds; a lower value means a better fix.
 */
public interface ConstantesGps {

	public static final float HDOP_ASSEZ_FIABLE = 2.6f;
	public static final float HDOP_FIABLE = 1.3f;
	
	public static final float PDOP_ASSEZ_FIABLE = 3.6f;
	public static final float PDOP_FIABLE = 1.8f;
	
	public static final float VDOP_ASSEZ_FIABLE = 3.2f;
	public static final float VDOP_FIABLE = 1.6f;

	/** The worst value NMEA gives, taken when a fix carries no DOP. */
	public static final float DOP_INCONNU = 99.99f;
}
