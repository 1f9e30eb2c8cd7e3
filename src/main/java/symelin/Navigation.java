/*
 * Value object for a map view (origin x, y and zoom) that compares by its three numbers, so two
 * history entries for the same view are equal.
 */
package symelin;

/**
 * Etat de la carte enregistre dans l'historique de navigation : origine (x, y) et zoom.
 */
public class Navigation implements Cloneable {

    private double x;
    private double y;
    private double zoom;

    public Navigation(double x, double y, double zoom)
    {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    public double getX()
    {
        return x;
    }

    public void setX(double x)
    {
        this.x = x;
    }

    public double getY()
    {
        return y;
    }

    public void setY(double y)
    {
        this.y = y;
    }

    public double getZoom()
    {
        return zoom;
    }

    public void setZoom(double zoom)
    {
        this.zoom = zoom;
    }

    /**
     * Builds a new instance rather than calling super.clone, so setter calls on the copy leave the
     * stored entry unchanged.
     */
    public Navigation clone()
    {
        return new Navigation(x, y, zoom);
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Navigation))
            return false;
        Navigation n = (Navigation) o;
        // Exact double comparison: a view panned away and back can differ in the last bits and
        // then not be equal.
        return x == n.x && y == n.y && zoom == n.zoom;
    }

    public int hashCode()
    {
        // XOR of the three hashes keeps equal views hashing alike, as equals requires.
        return Double.hashCode(x) ^ Double.hashCode(y) ^ Double.hashCode(zoom);
    }
}
