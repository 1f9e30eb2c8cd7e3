/*
 * Adds the localise tool and the temporary layer "tmp", into which CartoLocalisation draws the
 * points of the current localisation.
 */
package gls.outils.ui.carto;

import gls.carto.StyleCouche;

import java.awt.Color;

public interface ConstantesCartoLocalisation extends ConstantesCarto {
    
    String OUTIL_LOCALISER = "localiser";
    
    String[] OUTILS_LOCALISATION = {OUTIL_LOCALISER};
    
    String COUCHE_TMP = "tmp";
    
    StyleCouche STYLE_COUCHE_TMP = new StyleCouche(COUCHE_TMP, 1F, Color.YELLOW, Color.black, 6, "images/all.gif", -1);
    
}
