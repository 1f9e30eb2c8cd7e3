/*
 * Shared names for map tools, the default tool set, sub-folder names appended to map paths and a
 * default maximum zoom limit.
 */
package gls.outils.ui.carto;

public interface ConstantesCarto {

    
    String OUTIL_ZOOM_PLUS = "zoomplus";
    String OUTIL_ZOOM_MOINS = "zoommoins";
    String OUTIL_DEPLACER = "deplacer";
    String OUTIL_PLEIN_ECRAN = "pleinecran";
    
    String[] OUTILS_DEFAUT = {OUTIL_DEPLACER, OUTIL_ZOOM_PLUS, OUTIL_ZOOM_MOINS, OUTIL_PLEIN_ECRAN};
    
    String REPERTOIRE_FOND_CARTO = "/fonds/";
    String REPERTOIRE_CONFIG_CARTO = "/config/";
    /**
     * GenerateurFichierProjet inserts this between the map name and the project file name.
     */
    String REPERTOIRE_CARTO = "/carto/";
    String REPERTOIRE_IMAGE_TYPE_EVENEMENT = "/images/type/";
    
    double LIMITE_ZOOM_MAX_DEFAUT = 50D;
}
