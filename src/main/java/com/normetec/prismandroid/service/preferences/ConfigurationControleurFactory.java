package com.normetec.prismandroid.service.preferences;

/**
 * Classe ConfigurationControleurFactory
 */
public class ConfigurationControleurFactory {

    /**
     * Lazily created on first getInstance and dropped by clear; there is no synchronization, so
     * first access is expected from a single thread.
     */
    private static IConfigurationControleur instance;

    private ConfigurationControleurFactory() {
    }

    /**
     * Accède au contrôleur des préférences
     *
     * @return le controleur
     */
    public static IConfigurationControleur getInstance() {
        if (instance == null) {
            instance = new ConfigurationControleur();
        }
        return instance;
    }

    /**
     * Supprime le controleur des préférences
     */
    public static void clear() {
        instance = null;
        // Only a hint to the runtime; the old controller stays reachable while any caller still
        // holds a reference.
        System.gc();
    }
}
