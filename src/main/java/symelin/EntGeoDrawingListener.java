package symelin;

/**
 * Notifier les listeners qu'un dessin  de type EntGeo
 * vient d'etre effectué
 */
public interface EntGeoDrawingListener {
}
