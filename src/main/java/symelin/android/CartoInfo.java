/*
 * String keys for map resources; VECTORIELLE, unlike the other two, is not final.
 */
package symelin.android;

public class CartoInfo {
    public static final String FOND_CARTO="map";
    public static final String LAYER_INFO="layer";
    public static String VECTORIELLE="sqlite";
}
