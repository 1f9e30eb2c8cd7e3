/*
 * Combines a tunnel, a tube and a particular point into one location. toString prints their three
 * labels when the location is valid and the fixed text LOC_DEFAUT_TUNNEL otherwise.
 */
package com.normetec.prismandroid.model.tunnel;

public class LocalisationTunnel {

    public final static String LOC_DEFAUT_TUNNEL = "tunnel";

    private PointParticulier point;

    private Tunnel tunnel;

    private Tube tube;

    public PointParticulier getPoint() {
        return point;
    }

    public void setPoint(PointParticulier point) {
        this.point = point;
    }

    public Tunnel getTunnel() {
        return tunnel;
    }

    public void setTunnel(Tunnel tunnel) {
        this.tunnel = tunnel;
    }

    public Tube getTube() {
        return tube;
    }

    public void setTube(Tube tube) {
        this.tube = tube;
    }

    /**
     * The null checks come first, so getId is never called on a missing part; a point with id -1
     * still makes this false.
     */
    public boolean estValide() {
        return (point != null && tunnel != null && tube != null
                && point.getId() != -1 && tunnel.getId() != -1 && tube.getId() != -1);
    }

    @Override
    public String toString() {
        if (estValide()) {
            return tunnel.getLibelle() + " " + tube.getLibelle() + " " + point.getLibelle();
        } else {
            return LOC_DEFAUT_TUNNEL;
        }
    }
}
