/*
 * Builds the tooltip lines for a map point by relocating one shared Localisation object and
 * turning its results into LabelChamps entries. Nothing is shown unless the localisation is
 * positioned and has construction info. Some lines are appended at the end and others are inserted
 * at the front. Any failure is only logged, so the caller gets whatever lines were built so far,
 * possibly none.
 */
package gls.outils.ui;

import symelin.CartesG2;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;

import java.util.Vector;

/**
 * Gestion de l'infobulle
 */
public class InfoBulleLocalisation extends InfoBulle {
    /**
     * One instance is reused for every call, and each getLabels call overwrites its state with the
     * new point.
     */
    private Localisation localisation = new Localisation();

    public InfoBulleLocalisation(CartesG2 carte) {
        super(carte);
    }

    @Override
    public Vector<LabelChamps> getLabels(GeoPoint point) {
        Vector<LabelChamps> v = new Vector<LabelChamps>();
       
        try {
            // Récupére une nouvelle localisation pour le point
            localisation.relocaliser(point);
        

            // If this fails, the returned vector is empty.
            if ((localisation.estPositionnee() && localisation.getConstructionInfo() != null)) {
                // Affichage du tooltip
                if (localisation.getPoint() != null) {
                    // point
                    v.add(new LabelChamps("Point : (UTM) " + (localisation.getPoint())));
                    v.add(new LabelChamps("Point : (LL) " + (localisation.getPoint().toNewLL())));
                }

                // Front insertions reverse their order: with everything present the list reads PR,
                // alertc end, alertc start, route, UTM point, LL point, commune.
                if (localisation.getRoute() != null) {
                    // route
                    v.add(0, new LabelChamps("Sur la route " + (localisation.getRoute())));
                }

                // Both ends must be non-empty; a single alertc end adds nothing.
                if (!localisation.getAlertcDebut().estVide() && !localisation.getAlertcFin().estVide()) {
                    // ALERTC
                    v.add(0, new LabelChamps("Point alertc debut " + localisation.getAlertcDebut().getEntiteAlertc().getLibelle() + " ("+ localisation.getAlertcDebut() + ")"));
                 
                    v.add(0, new LabelChamps("Point alertc fin " + localisation.getAlertcFin().getEntiteAlertc().getLibelle() + " ("+ localisation.getAlertcFin() + ")"));
                }

                // A single "Au PR" line is used only when both PRs are equal and have the same
                // distance; otherwise a range is shown.
                if (!localisation.getPrDebut().estVide() && !localisation.getPrFin().estVide()) {
                    // PR
                    if ((localisation.getPrDebut()).equals(localisation.getPrFin())
                            && ((localisation.getPrDebut()).getDistancePr() == (localisation.getPrFin()).getDistancePr())) {
                        v.add(0, new LabelChamps("Au PR " + localisation.getPrDebut()));
                    } else {
                        v.add(0, new LabelChamps("Du PR " + (localisation.getPrDebut()) + " au PR "
                                + (localisation.getPrFin())));
                    }
                }

                if (!ConstantesGLS.estVide(localisation.getCommune())) {
                    v.add(new LabelChamps("Commune : " + localisation.getCommune()));
                }
            }

        } catch (Exception e) {
            // Lines added before the exception stay in the returned vector.
            LocalisationInfo.ecrireLogDebug("#--> ERREUR LOCALISATION " + e);
        }

        return v;
    }

}
