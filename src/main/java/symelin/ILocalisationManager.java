package symelin;

import com.normetec.prismandroid.model.Position;

import java.util.List;

/**
 * Looks up commune zones from a local database; loadDB is expected before the queries and closeDB
 * on pause.
 */
public interface ILocalisationManager {

    // appelé lors de la pause
    public abstract void closeDB();

    /**
     * retourne le zonecommune contenant la position saisie
     * 
     * @param la_position
     *            position recherchée
     * @return le zonecommune contenant la position recherchée
     */
    public abstract Enregistrement getCommune(Position la_position);

    /**
     * With no position given, returns the full list of communes.
     */
    public abstract List<Enregistrement> getCommune();

    /*
     * retourne les zonescommunes qui intersectent un rectangle delimité par xmin,xmax,ymin,ymax (lambert93)
     */
    public abstract List<Enregistrement> getCommune(double xLambert93Min, double yLambert93Min, double xLambert93Max, double yLambert93Max);

    // initialise la base de donnees de travail
    public abstract void loadDB();

    /**
     * Rebuilds the working tables.
     */
    public abstract void resetBD();

}
