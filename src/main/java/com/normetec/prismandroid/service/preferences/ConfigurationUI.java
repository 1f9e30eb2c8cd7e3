package com.normetec.prismandroid.service.preferences;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Classe ConfigurationUI
 */
public class ConfigurationUI {

    private static ConfigurationUI instance;
    /**
     * Stays 1 because calculCoeff always returns 1, so every size below equals its default
     * constant.
     */
    private double coeff = 1;

    /**
     * Read from the system display metrics, so it holds the device screen density.
     */
    private float density;
    public static final int TAILLE_FONT_DEFAUT = 26;
    public static final int HAUTEUR_COMPOSANT_DEFAUT = 75;

    /**
     * Constructeur privé
     */
    private ConfigurationUI() {
        coeff = calculCoeff();

    }


    /**
     * Accès à l'instance unique de ConfigurationUI
     * @return l'instance
     */
    public static ConfigurationUI instanceOf() {
        if (instance == null) {
            instance = new ConfigurationUI();
        }
        return instance;
    }

    /**
     * Coefficient d'ajustement de l'interface
     *
     * @return <code>double</code>
     */
    public double getCoeff() {
        return coeff;
    }

    /**
     * Valeur de la densité
     *
     * @return <code>double</code>
     */
    public double getDensity() {
        return density;
    }

    /**
     * Renvoie une valeur ajustée par rapport à la valeur passée en paramètre
     *
     * @param valeur <code>double</code>
     * @return <code>int</code>
     */
    public int getValeurAjustee(double valeur) {
        // Truncates toward zero; with a density of 1.5, a value of 10.9 gives 16.
        return (int) (valeur * density);
    }

    /**
     * Initialise la densité et renvoie le coefficient (toujours 1)
     */
    private double calculCoeff() {

        // The metrics come from the system display, so density is the real screen density.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        density = dm.density;

        return 1;
    }

    /**
     * Taille de police empirique
     *
     * @return <code>int</code>
     */
    public int getTailleFont() {
        return (int) (coeff * TAILLE_FONT_DEFAUT);
    }

    /**
     * Taille de police empirique pour la page de connexion
     *
     * @return <code>int</code>
     */
    public int getTailleFontConnexion() {
        // With coeff 1 this gives 26 - 5 = 21.
        return (int) (coeff * TAILLE_FONT_DEFAUT) - 5;
    }

    /**
     * Taille de composant empirique
     *
     * @return <code>int</code>
     */
    public int getHauteurComposant() {
        return (int) (coeff * HAUTEUR_COMPOSANT_DEFAUT);
    }

    /**
     * Taille de composant empirique pour la page de connexion
     *
     * @return <code>int</code>
     */
    public int getHauteurComposantConnexion() {
        // Screens with density above 1 keep the full height; otherwise 20 is subtracted, so 75
        // becomes 55.
        return (int) (coeff * HAUTEUR_COMPOSANT_DEFAUT) - (density > 1 ? 0 : 20);
    }
}
