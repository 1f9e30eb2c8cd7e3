/*
 * Shows the application's preference screen from an XML resource and wires its action entries:
 * save, event reinitialisation, full reset, tablet enrolment and forgetting stored keys. At
 * creation it takes a snapshot of the server URL, road zone, delegation and centre from the
 * configuration controller. When the activity is destroyed, it compares those snapshots with the
 * current values to choose which identification controller reinitialisation to run. It then
 * restarts the application on a background thread. A static flag lets the first launch open the
 * screen invisibly and close it at once, so that this same destroy path runs.
 */
package com.normetec.prismandroid.vue;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.service.AndroidKeystoreManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

/**
 * Preference gérant la configuration générale
 *
 */
public class PrismPreferencesActivity extends PreferenceActivity {

    private static final String LOGCAT_TAG = "PrismPrefAct";

    /**
     * Road zone read in onCreate; reinitialiserPrism compares it with the value after editing.
     */
    private String zoneRoutiere;

    /**
     * Delegation read in onCreate; reinitialiserEvenement compares it with the value after
     * editing.
     */
    private String delegation;

    private String centre;

    private String serveur;

    /**
     * Ferme automatiquement l'écran des préférences au premier démarrage
     */
    public static boolean FERMETURE_AUTO_PREMIER_DEMARRAGE;

    /**
     * Holds the saleuse service binder between connection and disconnection, and is reset to null
     * when the service disconnects.
     */
    private SaleuseService.SaleuseBinder binder;

    /**
     * Connexion au service de saleuse : le service est arrêté dès qu'il est connecté
     */
    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Log.d(LOGCAT_TAG, "Le service de saleuse est maintenant d\u00e9connect\u00e9");
            binder = null;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Log.d(LOGCAT_TAG, "Le service de saleuse est connect\u00e9 !");
            // The binder is cast to the service's own binder type so that stop can be called on it
            // as soon as the link is established.
            binder = (SaleuseService.SaleuseBinder) service;
            binder.stop();
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Chargement de la définition des préférences
        addPreferencesFromResource(R.xml.preferences);

        if (FERMETURE_AUTO_PREMIER_DEMARRAGE) {
            // Hides the window during the automatic first-launch pass, which finishes the activity
            // at the end of onCreate.
            setVisible(false);
        }

        // enregistrement du listener sur le bouton enregistrer
        final Preference btnEnregistrer = findPreference(getString(R.string.save));
        btnEnregistrer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // No explicit write happens here: finishing leads to onDestroy, where
                // configuration changes are detected and the application is relaunched.
                fermer();
                return true;
            }
        });

        final Preference btninit = findPreference(getString(R.string.init));
        btninit.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // Any exception from the reinitialisation is dropped, so the screen still closes.
                try {
                    IdentificationControleurFactory.getInstance().initialiserEvenement();
                } catch (final Exception e) {

                }
                fermer();
                return true;
            }
        });

        final Preference btnrestore = findPreference(getString(R.string.restore));
        btnrestore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                try {
                    // Every entry in the default shared preferences is removed synchronously
                    // through commit before the controller is reinitialised, so the controller
                    // reads defaults.
                    PreferenceManager.getDefaultSharedPreferences(PrismPreferencesActivity.this).edit().clear().commit();
                    IdentificationControleurFactory.getInstance().initialiser();
                } catch (final Exception e) {

                }
                fermer();
                return true;
            }
        });
        final Preference btnEnrollTablet = findPreference("enroll_tablet");
        btnEnrollTablet.setOnPreferenceClickListener((Preference preferance) -> {
             
            new TabletEnrollmentDialog().createDialog(this);
            return true;
        });
        final Preference btnForget = findPreference("enroll_tablet_forget");
        btnEnrollTablet.setOnPreferenceClickListener((Preference preferance) -> {
             
            new TabletEnrollmentDialog().createDialog(this);
            return true;
        });
        findPreference("enroll_tablet_forget").setOnPreferenceClickListener((Preference preferance) -> {
            final AndroidKeystoreManager manager = new AndroidKeystoreManager();
            // Clears the stored keys through the keystore manager while the screen stays open;
            // returning true marks the click as handled.
            manager.forgetAll();
            return true;
        });
        // These values are read before any edit; onDestroy compares them with the controller's
        // values after the user's changes.
        serveur = ConfigurationControleurFactory.getInstance().getServeurUrl();
        delegation = ConfigurationControleurFactory.getInstance().getDelegation();
        centre = ConfigurationControleurFactory.getInstance().getCentre();
        zoneRoutiere = ConfigurationControleurFactory.getInstance().getZoneRoutiere();

        final CheckBoxPreference citsEmbedded = (CheckBoxPreference) findPreference("citsembedded");
        final Preference citsUrl = findPreference("serveurscoop");

        final CheckBoxPreference scoop = (CheckBoxPreference) findPreference("scoop");

        fistFireDone = false;
        // listener sur la case citsembedded
        citsEmbedded.setOnPreferenceChangeListener((preference, newValue) -> {
            // newValue is the checkbox's new state. Ticking embedded enables the server entry,
            // disables scoop and unticks it. Unticking re-enables scoop but leaves it unticked.
            final boolean embedded = (boolean) newValue;
            citsUrl.setEnabled(embedded);
            scoop.setEnabled(!embedded);
            if (embedded)
                scoop.setChecked(false);
            return true;
        });
        // Au démarrage, il est désactivé si Embedded est coché
        scoop.setEnabled(!citsEmbedded.isChecked());
        // The change listener fires only on user changes, so the same rule is applied once to the
        // stored state at startup.
        if (citsEmbedded.isChecked()) {
            scoop.setChecked(false);
        }

        // The flag is cleared before finishing so that later openings of the screen stay visible;
        // finishing then runs the onDestroy checks.
        if (FERMETURE_AUTO_PREMIER_DEMARRAGE) {
            FERMETURE_AUTO_PREMIER_DEMARRAGE = false;
            fermer();
        }
    }

    private boolean fistFireDone = false;

    /**
     * True when the stored server preference is absent or an empty string.
     */
    protected boolean estServeurVide() {
        final String login = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext()).getString("serveur", "");
        return login == null || login.equals("");
    }

    /**
     * @return vrai si l'un des paramètres utilisés au moment de la création contrôleur à été modifié
     */
    private boolean reinitialiserPrism() {
        // Example: if the server URL was edited, the first comparison differs and the whole
        // controller is reinitialised, whatever the road zone.
        if (!serveur.equals(ConfigurationControleurFactory.getInstance().getServeurUrl()) || !zoneRoutiere.equals(ConfigurationControleurFactory.getInstance().getZoneRoutiere())) {
            return true;
        }
        return false;
    }

    /**
     * @return vrai si les données saisies à la config événement sont différentes
     */
    private boolean reinitialiserEvenement() {
        // b stays true only while both delegation and centre equal their snapshots, and the method
        // returns its negation. Example: with the same delegation but a new centre, b becomes
        // false, so the event is reinitialised.
        boolean b = true;
        b = b && delegation.equals(ConfigurationControleurFactory.getInstance().getDelegation());
        b = b && centre.equals(ConfigurationControleurFactory.getInstance().getCentre());
        if (!b) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Controllers are reinitialised before the relaunch so that the restarted application is
        // built on them.
        verification();
        relancer();
    }

    /**
     * Verifie la configuration saisie par l'utilisateur et la complete si besoin
     */
    private void verificationServeur() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext());
        final String serveur = sharedPreferences.getString("serveur", "");
        if (!GLS.estVide(serveur) && !serveur.startsWith("http://")) {
            final String serverUrl = "http://".concat(serveur).concat(".prism-savh.com/prism/servlet/Prism");
            sharedPreferences.edit().putString("serveur", serverUrl);
        }
    }

    /**
     * Remet l'identificationControleur a null si necessaire
     */
    private void verification() {
        // A server or road zone change takes precedence; the event-only reinitialisation is
        // checked only when both of those are unchanged.
        if (reinitialiserPrism()) {
            try {
                IdentificationControleurFactory.getInstance().initialiser();
            } catch (final Exception e) {
                Log.e(LOGCAT_TAG, "impossible initialiser pref prism", e);
            }
        } else if (reinitialiserEvenement()) {
            try {
                IdentificationControleurFactory.getInstance().initialiserEvenement();
            } catch (final Exception e) {
                Log.e(LOGCAT_TAG, "impossible initialiser pref prism evt", e);
            }
        }
    }

    /**
     * Ferme l'activité
     */
    public void fermer() {
        // Finalise l'activité
        finish();
    }

    /**
     * Relance l'application dans un thread séparé
     */
    private void relancer() {
        // The restart runs on a separate thread so that onDestroy returns without waiting for it.
        final Thread th = new Thread(new Runnable() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void run() {
                final PrismAndroidActivity prismAndroidActivity = PrismAndroidActivity.getInstance();
                // Permet de regénerer les controleurs en fonction des nouveaux paramètres si besoin
                if (prismAndroidActivity != null) {
                    try {
                        PrismApplication.relancer();
                    } catch (final Exception e) {
                        Log.e(LOGCAT_TAG, "Erreur restart prism", e);
                    }
                } else {
                    Log.e(LOGCAT_TAG, "ACT NULL QUIT PREF");
                }
            }
        });
        th.start();
    }
}
