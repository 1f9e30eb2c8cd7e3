/*
 * Concrete localisation map whose no-argument constructor asks the user for a folder and a map
 * name. Each new localisation is shown in a confirmation dialog built from its text, and the
 * remaining hooks do nothing, so errors, right-clicks and business tools produce no action.
 */
package gls.outils.ui.carto;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCONFIG;

import javax.swing.JOptionPane;

public class CartoLocalisationImpl extends CartoLocalisation {

    /**
     * Numero de serie de la classe
     */
    private static final long serialVersionUID = 5246672016077707102L;
    
    public CartoLocalisationImpl() throws Exception {
        // Java evaluates arguments left to right, so the folder is chosen before the name dialog
        // opens; cancelling the name dialog passes null as nomCarto.
        super(Fichier.choixDossier(), JOptionPane.showInputDialog("Nom de la carto"));
    }
    
    public CartoLocalisationImpl(String rep, String nomCarto) throws Exception {
        super(rep, nomCarto);
    }

    
    @Override
    protected FichierCONFIG getConfig() {
        // A new FichierCONFIG is built on each call;
        // CartoLocalisation.initialisationLocalisationInfo hands it to
        // LocalisationInfo.initialiser.
        return new FichierCONFIG();
    }

    @Override
    public void localisationAt(Localisation localisation) {
        // Runs after each successful click, PR, ALERTC, direction or distance relocalisation in
        // CartoLocalisation; the dialog is modal with this component as parent.
        JOptionPane.showConfirmDialog(this, localisation.toString());
    }
    
    @Override
    public void erreurLocalisation(Exception exception) {
    }
    
    @Override
    protected void chargerThemes() {
    }
  
    @Override
    public void clic(GeoPoint clic, String outil) {
    }

    @Override
    public void clicDroit(GeoPoint clic, String outil) {
    }

    @Override
    public void clicOutilMetier(String outil) {
    }
    
    
    public static void main(String... args) {
        try {
            new CartoLocalisationImpl();
        } catch (Exception e) {            
        }
    }

}
