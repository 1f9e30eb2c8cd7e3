/*
 * Builds a map layer (Couche) from a base path by checking for sibling files with fixed suffixes,
 * and picks the layer type from the first one found. The order is .raster, then .wms, then .tab.
 * If none of these exists, the path is read as vector data from its .don and .ctr files and styled
 * from its .style file through StyleCouche.chargerFichierStyle. A null style gives a fixed default
 * look. Otherwise the style's type chooses between a single-style CoucheD and a value-keyed
 * CoucheUUniverselle.
 */
package symelin.couche.factory;

import symelin.Couche;
import symelin.CoucheD;
import symelin.CoucheRasterEcw;
import symelin.CoucheRasterEcwRepertoire;
import symelin.CoucheRasterWMS;
import symelin.CoucheUUniverselle;
import symelin.ExceptAtlas;
import symelin.FichierContFichierString;
import symelin.FichierDonFichierString;
import symelin.LiensCD;
import symelin.couche.style.StyleCouche;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class CoucheFactory {


    /**
     * The order of the checks matters: a path with both a .raster and a .tab file gives the
     * directory raster, never the .tab raster. I/O and class-loading failures are passed on to the
     * caller.
     */
    public static Couche chargement(String pNomFichierShape) throws ExceptAtlas, IOException, ClassNotFoundException {
        Properties tprop;
        
       
            File f = new File(pNomFichierShape + ".raster");
            if (f.exists()) {
                tprop = new Properties();
                // The .raster file is read as a properties file, and its 'repertoire' key gives
                // the directory passed to CoucheRasterEcwRepertoire. A missing key makes
                // getProperty return null.
                tprop.load(new FileInputStream(pNomFichierShape + ".raster"));
                return new CoucheRasterEcwRepertoire(tprop.getProperty("repertoire"), "RASTER", 1f);
            } else {
                 f = new File(pNomFichierShape + ".wms");
                if (f.exists()) {
                    tprop = new Properties();
                    tprop.load(new FileInputStream(pNomFichierShape + ".wms"));
                    return new CoucheRasterWMS(pNomFichierShape, pNomFichierShape + ".wms");

                } else {
                     f = new File(pNomFichierShape + ".tab");
                    if (f.exists()) {
                        return new CoucheRasterEcw(pNomFichierShape + ".tab", "RASTER", 1f);
                    } else {
                        
                        FichierDonFichierString fdon = new FichierDonFichierString(pNomFichierShape + ".don");
                        FichierContFichierString fcont = new FichierContFichierString(pNomFichierShape + ".ctr");
                        LiensCD l1 = new LiensCD(fdon, fcont, null);
                        StyleCouche style = StyleCouche.chargerFichierStyle(pNomFichierShape + ".style");
                        // The layer name is the last path segment, taken after whichever of '/' or
                        // '\' comes last. Example: 'data\zones/routes' gives i=10 and s='routes'.
                        // With no separator, i is -1 and s is the whole path.
                        int i = Math.max(pNomFichierShape.toString().lastIndexOf("/"), pNomFichierShape.lastIndexOf("\\"));
                        String s = pNomFichierShape.toString().substring(i + 1, pNomFichierShape.length());

                        if (style != null) {
                            // chargerFichierStyle only ever sets TYPE_COUCHED or TYPE_COUCHEU, so
                            // the else branch handles value-keyed styles.
                            if (style.getTypeCouche() == StyleCouche.TYPE_COUCHED) {
                                // The scale range is left fully open, from Float.MIN_VALUE to
                                // Float.MAX_VALUE. Labels use a fixed 24-point Arial font in
                                // black.
                                return new CoucheD(l1, 0, s, Float.MIN_VALUE, Float.MAX_VALUE, style.getCouleurInterieure()
                                        , style.getCouleurExterieure(), style.getEpaisseur(),
                                        style.getImage(), 0, 0, style.getEtiquette(),
                                        0, 0,
                                        new Font("Arial", Font.PLAIN, 24)
                                        , Color.black);
                            } else {

                                // Here the style's zoom takes the place of the lower scale bound
                                // used in the CoucheD calls. The labels come from getLibelleChamp,
                                // one empty string per value plus one.
                                Couche couche = new CoucheUUniverselle(l1, 0, s, style.getZoomAffichage(),
                                        Float.MAX_VALUE,
                                        style.getValeurs(),
                                        style.getCouleursInterieures(),
                                        style.getCouleursExterieures(),
                                        style.getEpaisseurs(),
                                        style.getLibelleChamp(),
                                        style.getImages(),
                                        0, 0, style.getEtiquette(), 0, 0,
                                        new Font("Arial", Font.PLAIN, 24)
                                        , Color.black);

                                return couche;
                            }
                        }

                        // Without a usable style, the layer is drawn with a red fill, a black
                        // outline and thickness 5, with no image, etiquette -1 and no label font.
                        return new CoucheD(l1, 0, s,
                                Float.MIN_VALUE,
                                Float.MAX_VALUE,
                                Color.red, Color.black,
                                5,
                                "", 0, 0, -1, 0, 0, null, Color.black);

                    }
                }
            }
        
        
    }
}
