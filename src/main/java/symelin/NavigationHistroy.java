package symelin;

import java.awt.geom.Point2D;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * History of map positions and zoom levels, used to step back.
 */
public class NavigationHistroy {

    protected static Logger logger = Logger.getLogger("Navigation");
    
    Vector<Navigation> historique = null;

    /** indice de la navigation courante dans l'historique des Navigations */
    int indiceCourant = -1;

    /** la navigation courante */
    Navigation navigationCourante = new Navigation(-1, -1, -1);

    
    public NavigationHistroy()
    {
        historique = new Vector<Navigation>();
        indiceCourant = -1;
    }

    public void addNavigation(Navigation nouvelleNavigation)
    {
        historique.add(nouvelleNavigation);
        // indiceCourant ends up equal to the size, one past the last index, which is what
        // getDerniereNavigation checks for.
        indiceCourant = historique.size();
    }

    /**
     * retourne la navigation précédente(historique), la plus ancienne si on est au début de l'historique,
     * ou null si l'historique est vide
     */
    public Navigation getDerniereNavigation()
    {
        Navigation navigationRetournee = null;

        // While there is history, the last entry is removed and returned; once empty, null is
        // returned.
        if (indiceCourant > 0 && indiceCourant <= historique.size())
        {
            indiceCourant--;
            navigationRetournee = historique.remove(historique.size() - 1);
        } else
        {
            if (historique.size() > 0)
                navigationRetournee = historique.get(0);
        }

        return navigationRetournee;
    }

    /**
     * Ajoute la navigation courante dans l'historique si elle a été initialisée.
     * On n'ajoute pas une navigation s'il existe une navigation identique dans l'historique
     */
   public void ajoutNavigation() {
        // Skips the position until it has been set by setOrigine or setZoom.
        if (!navigationCourante.equals(new Navigation(-1, -1, -1))) {
            if (historique.size() > 0) {

                // Vérifie s'il existe une navigation identique dans l'historique
                for (Navigation n : historique) {
                    if (navigationCourante.equals(n)) {
                        return;
                    }
                }

                // Si la derniere element dans l'historique n'est
                // pas la nav Courante, alors on ajoute une navigation dans l'historique
                if (!navigationCourante.equals(historique.get(historique.size() - 1))) {
                    // Stores a copy so later changes to navigationCourante do not change history
                    // entries.
                    addNavigation(navigationCourante.clone());
                }
            } else {
                addNavigation(navigationCourante.clone());
            }
            // Duplication de navigation courante
            navigationCourante = navigationCourante.clone();
        }
    }


    public void setOrigine(Point2D.Double origine) {

        // A null origin leaves the current position unchanged.
        if (origine != null) {
            navigationCourante.setX(origine.x);
            navigationCourante.setY(origine.y);
        }
    }
    public void setZoom(double zoom) {


         navigationCourante.setZoom(zoom);

    }
}
