/*
 * Extends the map localisation component to report on the current localisation (whether it is
 * positioned, and its route sort) and to set the static LocalisationInfo options that govern
 * locating. Because those options are static, the values chosen here apply to every user of
 * LocalisationInfo.
 */
package gls.referentiel;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.tri.TriRoute;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.carto.CartoLocalisation;

public class CartoReferentiel extends CartoLocalisation {
    public CartoReferentiel(String chResorces, String chConfig) throws Exception {
	super(chResorces, chConfig);
    }

    /**
     * Clearing the current localisation makes estLocalise return false and getTri return null
     * until a new localisation is set.
     */
    public void initialiseLocalisationCourante() {
	localisationCourante = null;
    }

    public boolean estLocalise() {
	// The null test comes first, so estPositionnee is only called on an existing localisation.
	return ((localisationCourante != null) && localisationCourante.estPositionnee());
    }

    public TriRoute getTri() {
	if (localisationCourante != null) {
	    return localisationCourante.getTriRoute();
	}
	return null;
    }

    public void appliquerChangementCartographique(boolean b) {
	// This writes a static flag, so it reaches every user of LocalisationInfo, and a later
	// initialisationLocalisationInfo call sets it back to false.
	LocalisationInfo.appliquerChangementFinRoute = b;
    }

    @Override
    protected void initialisationLocalisationInfo() {
	// The parent runs first, so the assignments below override whatever values it sets.
	super.initialisationLocalisationInfo();
	LocalisationInfo.departementPrObligatoire = false;
	LocalisationInfo.correctionAutoAbscissePr = true;
	LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr = 400;
	LocalisationInfo.gestionRouteSansReferentiel = true;
	LocalisationInfo.gestionFinRoute = false;
	LocalisationInfo.appliquerChangementFinRoute = false;
	LocalisationInfo.autoriserPrNonConsecutif = true;
	LocalisationInfo.correctionAutoBaionnette = true;
    }

    @Override
    public void localisationAt(Localisation l) {
    }

    @Override
    public void erreurLocalisation(Exception e) {
    }

    @Override
    public void dessinerLocalisation(Localisation l) {
    }

    @Override
    protected void chargerThemes() {
    }

    @Override
    protected FichierCONFIG getConfig() {
	return null;
    }

    @Override
    public void clic(GeoPoint pt, String outil) {
    }

    @Override
    public void clicDroit(GeoPoint pt, String outil) {
    }

    @Override
    public void clicOutilMetier(String nom) {
    }
}
