/*
 * Answers the app's configuration questions from two sources. The first is the device's default
 * SharedPreferences, whose defaults come from Android resources or literals. The second is the
 * key/value map returned by IdentificationControleurFactory.getInstance().getConfigurationMap(),
 * read as raw strings with a default when a key is absent. The password flow runs from
 * afficherConfiguration, which compares the entry against getMotDePasseConfiguration and then
 * reaches afficherConfigurationAuth, which opens PrismPreferencesActivity. First-launch handling
 * relies on the "configurationInitialisee" preference, which afficherConfigurationPremierLancement
 * sets once and isDisplayMapTab reads to choose between local and combined rules. Several settings
 * that have no meaning on this platform throw UnsupportedOperationException instead of returning a
 * value.
 */
package com.normetec.prismandroid.service.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IIdentificationControleur;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.PrismPreferencesActivity;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Package-private implementation whose type argument is Activity, because the dialog methods need
 * an Activity to build AlertDialogs and to start PrismPreferencesActivity.
 */
class ConfigurationControleur implements IConfigurationControleur<Activity> {
    /**
     * Used for resource lookups of default values. The dialog methods take their own Activity
     * parameter named context, which hides this field inside them.
     */
    protected Context context;
    /**
     * The app-wide default preference file for the context. Every prefs-based getter reads from
     * here, and the reset dialog and first-launch logic also write to it.
     */
    protected SharedPreferences prefs;

    /**
     * Resolves the preference file once, so every later read goes through the same
     * SharedPreferences instance.
     */
    public ConfigurationControleur(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Delegates to the main constructor with the application-wide context from PrismApplication.
     */
    public ConfigurationControleur() {
        this(PrismApplication.getContext());
    }

    @Override
    public String getZoneRoutiere() {
        // The zone also seeds the default reset password built in
        // getMotDePasseReinitServeurDefaut.
        return prefs.getString("zoneRoutiere",
                context.getResources().getString(R.string.zoneRoutiereDefaultValue));
    }

    @Override
    public String getDelegation() {
        return prefs.getString("delegation", context.getResources().getString(R.string.delegationDefaultValue));
    }

    @Override
    public String getTheme() {
        return prefs.getString("preferenceAffichage", context.getResources().getString(R.string.affichagedefaut));
    }

    @Override
    public String getUtilisateur() {
        // An empty string, not null, is returned when no user was ever stored.
        return prefs.getString("utilisateur", "");
    }

    @Override
    public String getCentre() {
        return prefs.getString("centre", context.getResources().getString(R.string.centreDefaultValue));
    }

    @Override
    public boolean estEquipementDeFonction() {
        // The fallback comes from a boolean resource, so a build can change the default without
        // touching the code.
        return prefs.getBoolean("equipementdefonction",
                context.getResources().getBoolean(R.bool.equipementdefonctiondefaut));
    }

    @Override
    public String getServeurUrl() {

        return prefs.getString("serveur", context.getResources().getString(R.string.serveurDefaultValue));
    }

    @Override
    public String getMotDePasseConfiguration() {
        // Unlike its neighbours, this value passes through getStringConfigOrPref, so the result
        // that afficherConfiguration compares is whatever PrismUtils.getString returns for this
        // key, not the raw preference.
        return getStringConfigOrPref("motDePasseConfig",
                context.getResources().getString(R.string.motdepasseconfigDefaultValue));
    }

    @Override
    public boolean getAffichagePreferencePremierDemarrage() {
        return prefs.getBoolean("afficherpremierlancement", context.getResources().getBoolean(R.bool.afficherpremierlancementdefaut));
    }

    @Override
    public String getMotDePasseReinitServeurDefaut() {
        // Builds a default from the road zone plus an exclamation mark; for example, zone "N12"
        // gives "N12!". That string is handed to PrismUtils.getString for key "mce.reiniturl.mdp",
        // and that call's result is returned.
        final String motDePasseDefaut = getZoneRoutiere().concat("!");
        return PrismUtils.getString("mce.reiniturl.mdp", motDePasseDefaut);
    }

    /**
     * The stored boolean, or defaultValue when unset, is evaluated first and passed as the second
     * argument to PrismUtils.getBooleanConfig under the same name. What that call returns is the
     * answer.
     */
    public boolean  getBooleanConfigOrPref(String name, boolean defaultValue) {
        return PrismUtils.getBooleanConfig(name, prefs.getBoolean(name, defaultValue));
    }

    /**
     * String counterpart of getBooleanConfigOrPref: the preference (or defaultValue) is read first
     * and supplied to PrismUtils.getString with the same key, whose result is returned.
     */
    public String getStringConfigOrPref(String name, String defaultValue) {
        return PrismUtils.getString(name, prefs.getString(name, defaultValue));
    }

    @Override
    public boolean majSansMdp() {
        // Goes through the config-or-pref path with true as the innermost default.
        return getBooleanConfigOrPref("majsansmdp", true);
    }

    @Override
    public boolean getDebug() {
        return prefs.getBoolean("debug", false);
    }

    @Override
    public boolean isScoopActive() {
        // Embedded mode takes precedence: when "citsembedded" is true this returns false whatever
        // "scoop" holds. That also makes isChangementCircuitNouvellePatrouille return true.
        if (isEmbeddedScoopActive()) {
            return false;
        }
        return prefs.getBoolean("scoop", context.getResources().getBoolean(R.bool.scoopDefaultValue));
    }

    @Override
    public boolean isEmbeddedScoopActive() {
        return prefs.getBoolean("citsembedded", context.getResources().getBoolean(R.bool.citsEmbeddedDefaultValue));
    }

    @Override
    public String getScoopServeurUrl() {
        return prefs.getString("serveurscoop", context.getResources().getString(R.string.serveurScoopDefaultValue));
    }

    @Override
    public String getScoopVersion() {
        return prefs.getString("scoopVersion", context.getResources().getString(R.string.scoop_version));
    }


    @Override
    public boolean isDemoGpsMode() {
        return prefs.getBoolean("demogps", false);
    }

    @Override
    public boolean isSaleuseUtilisee() {
        return prefs.getBoolean("saleuseUtilisee", false);
    }

    @Override
    public String getModeleSaleuse() {
        return prefs.getString("modeleSaleuse", "");
    }

    @Override
    public String getSaleuseBtAdress() {
        // When nothing is stored, a fixed address string is returned. getThermosondeBtAdress uses
        // the same literal.
        return prefs.getString("bluetoothComSaleuse", "00:18:DB:00:D2:D9");
    }

    @Override
    public String getGpsBtAdress() {
        // No built-in address here, unlike the saltspreader and probe getters, so callers get an
        // empty string until one is chosen.
        return prefs.getString("bluetoothComGps", "");
    }

    @Override
    public void afficherConfiguration(Activity context, int requestCode) {


        // The Activity parameter hides the context field, so the dialog, the text field and the
        // later preference launch all use the caller's Activity.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(context.getResources().getString(R.string.motdepasserequis));
        alert.setMessage(context.getResources().getString(R.string.motdepasserequisExplication));


        final EditText input = new EditText(context);
        // Masks the typed characters. The text itself is read unchanged when OK is pressed.
        input.setTransformationMethod(new PasswordTransformationMethod());
        alert.setView(input);

        alert.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String mdpSaisi = input.getText().toString();
                        // The expected password is fetched at click time, not when the dialog
                        // opens, and compared with equals. The match is exact and case-sensitive,
                        // and an empty entry passes only if the configured password is empty.
                        if (mdpSaisi.equals(getMotDePasseConfiguration())) {
                            // A correct password leads straight to the preferences screen with the
                            // caller's requestCode, so the result comes back to that Activity.
                            afficherConfigurationAuth(context, requestCode);
                        } else {
                            afficherErreurMotDePasse(context);
                        }
                    }
                });

        alert.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    // Empty handler: pressing cancel only closes the dialog through AlertDialog's
                    // default button behaviour.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        // Shows the password prompt with extra display arguments handled by
        // PrismUtils.afficherDialog.
        PrismUtils.afficherDialog(context, alert, 150, 20);

    }

    /**
     * Asks whether to wipe the configuration. Both answers end in afficherConfigurationAuth, so
     * the preferences screen opens either way; only "yes" clears data first.
     */
    private void afficherConfigurationReset(final Activity context, final int requestCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.resetconfig);
        builder.setMessage(R.string.resetconfigmessage);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes every key, including "configurationInitialisee", so the next
                // afficherConfigurationPremierLancement call treats the device as never
                // configured. commit writes synchronously, so the reads that follow already see
                // the empty file.
                prefs.edit().clear().commit();
                IIdentificationControleur identificationControleurFactory = IdentificationControleurFactory.getInstance();
                // After the wipe, the identification controller is reinitialised. This runs before
                // the preferences screen opens.
                identificationControleurFactory.initialiser();

                afficherConfigurationAuth(context, requestCode);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                afficherConfigurationAuth(context, requestCode);
            }
        });
        PrismUtils.afficherDialog(context, builder);
    }

    /**
     * Opens PrismPreferencesActivity. It returns true on every path that completes, so the return
     * value carries no information.
     */
    private boolean afficherConfigurationAuth(Context context, int requestCode) {
        Context accedeurcontext;
        // A null context is allowed, as the first-launch path passes null, and the PrismUtils
        // context then serves as the component owner for the Intent.
        if (context == null) {
            accedeurcontext = PrismUtils.getPrismContext();
        } else {
            accedeurcontext = context;
        }

        Intent myIntent = new Intent().setClass(accedeurcontext, PrismPreferencesActivity.class);

        Activity activity = null;
        // Failing to obtain the current activity is logged and treated the same as having none,
        // which sends control to the new-task branch.
        try {
            activity = PrismUtils.getPrismActivity();
        } catch (Exception e) {
            Log.e("CONF", "AFF CONF AUTH", e);
        }
        if (activity != null) {
            // Starting through an Activity allows a result to be delivered back with requestCode.
            activity.startActivityForResult(myIntent, requestCode);
        } else {

            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context. Without an activity, no result is delivered for requestCode.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PrismUtils.getPrismContext().startActivity(myIntent);
        }
        return true;
    }

    /**
     * Error notice shown after a wrong password. Its OK button only dismisses it, so the user must
     * call afficherConfiguration again to retry.
     */
    private void afficherErreurMotDePasse(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.motdepasseconfiginvalide);
        builder.setTitle(R.string.erroroccurred);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNeutralButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        PrismUtils.afficherDialog(context, builder);
    }

    /**
     * Runs the first-launch setup once per preference file and returns true only on the call that
     * performed it. Later calls return false until the preferences are cleared, for example by the
     * reset dialog.
     */
    @Override
    public boolean afficherConfigurationPremierLancement(int requestCode) {
        boolean configurationAfficher = false;
        final boolean configurationInitialisee = prefs.getBoolean("configurationInitialisee", false);
        if (!configurationInitialisee) {
            // Existing events are deleted before the preferences screen opens for the first time.
            EvenementManagerFactory.getInstance(PrismUtils.getPrismContext()).supprimerEvenements();

            final boolean afficherPreferences = getAffichagePreferencePremierDemarrage();
            if (!afficherPreferences) {
                // Sets a static flag read by PrismPreferencesActivity. When first-start display is
                // enabled this branch leaves the flag unchanged.
                PrismPreferencesActivity.FERMETURE_AUTO_PREMIER_DEMARRAGE = true;
            }

            // A null context makes afficherConfigurationAuth fall back to the PrismUtils context.
            afficherConfigurationAuth(null, requestCode);
            configurationAfficher = true;
            // The flag is written only after the screen launch has been requested, and commit is
            // synchronous, so an immediate second call already takes the else branch.
            final SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("configurationInitialisee", true);
            edit.commit();
        } else {
            // Every later launch resets the static flag to false.
            PrismPreferencesActivity.FERMETURE_AUTO_PREMIER_DEMARRAGE = false;
        }

        return configurationAfficher;
    }

    @Override
    public int getSeuilFinArretVolontaire() {
        // Reads the server value and keeps 25 unless it parses as an int: "40" gives 40, "abc"
        // gives 25, and an absent key gives 25. Negative numbers such as "-5" parse and are
        // returned as is.
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("CONFIG_SEUIL_FIN_ARRET_VOLONTAIRE");
        final int seuildefaut = 25;
        int seuil = seuildefaut;
        if (autoCheck != null) {
            try {
                seuil = Integer.parseInt(autoCheck);
            } catch (Exception e) {
                seuil = seuildefaut;
            }
        }
        return seuil;

    }

    @Override
    public String[] getActionsIntervention() {
        final String actions = IdentificationControleurFactory.getInstance().getConfigurationMap().get("actionsIntervention");
        if (actions != null) {
            try {
                // Entries are separated by semicolons. "a;b;;" gives ["a","b"] because
                // String.split drops trailing empty strings, while an empty value gives [""], one
                // empty entry, not the default array.
                return actions.split(";");
            } catch (Exception e) {

            }
        }
        return ConstantesPrismCommun.ACTIONS_INTERVENTION_DEFAUT;
    }

    @Override
    public String[] getActionsMenuPrism() {
        final String actions = IdentificationControleurFactory.getInstance().getConfigurationMap().get("actionsMenu");
        if (actions != null) {
            try {
                return actions.split(";");
            } catch (Exception e) {

            }
        }
        return ConstantesPrismCommun.ACTIONS_MENU_DEFAUT;
    }

    @Override
    public String[] getActionsLogin() {
        final String actions = IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.actionsLogin");
        if (actions != null) {
            try {
                return actions.split(";");
            } catch (Exception e) {

            }
        }
        return ConstantesPrismCommun.ACTIONS_LOGIN_DEFAUT;
    }

    @Override
    public String[] getActionsVH() {
        // The lookup key depends on the selected business module through getCodeActionsVH. An
        // absent value falls back to ACTIONS_VH_DEFAUT.
        final String actions = IdentificationControleurFactory.getInstance().getConfigurationMap().get(getCodeActionsVH());
        if (actions != null) {
            try {
                return actions.split(";");
            } catch (Exception e) {

            }
        }
        return ConstantesPrismCommun.ACTIONS_VH_DEFAUT;
    }

    /**
     * For a module whose code is not 1, tries "actionsVH.<nom>"; for example, module "X" gives
     * "actionsVH.X", used only if the map contains that exact key.
     */
    private String getCodeActionsVH() {
        try {
            String actionsVH = "actionsVH";
            // module metier 1 : cle sans suffixe
            if (PrismUtils.getModuleMetierSelectionne().getCode() != 1) {
                actionsVH = actionsVH.concat(".").concat(PrismUtils.getModuleMetierSelectionne().getNom());
            }
            // A suffixed key missing from the map falls back to the plain key. So does any
            // exception thrown while resolving the module or the map.
            if (IdentificationControleurFactory.getInstance().getConfigurationMap().containsKey(actionsVH)) {
                return actionsVH;
            }
        } catch (Exception e) {

        }
        return "actionsVH";
    }

    @Override
    public boolean isAlertSonoreEvenementProcheActive() {
        // Defaults to true, unlike most flags here, so the alert stays on when the server sends
        // nothing.
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("CONFIG_ALERTE_SONORE_EVENEMENT_PROCHE");
        boolean alerte = true;
        if (autoCheck != null) {
            try {
                // Only the exact lowercase "true" counts: "TRUE" or "1" switch the alert off.
                alerte = autoCheck.equals("true");
            } catch (Exception e) {
                alerte = true;
            }
        }
        return alerte;
    }


    @Override
    public boolean isLocalisationAutomatique() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("localisationAutomatique");
        boolean localiser = false;
        if (autoCheck != null) {
            try {
                localiser = autoCheck.equals("true");
            } catch (Exception e) {
                localiser = false;
            }
        }
        return localiser;
    }

    @Override
    public int getSeuilAffichageEvenementProches() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("CONFIG_SEUIL_AFFICHE_EVENEMENT_PROCHE");
        final int seuilDefaut = 1000;
        int seuil = seuilDefaut;
        if (autoCheck != null) {
            try {
                seuil = Integer.parseInt(autoCheck);
            } catch (Exception e) {
                seuil = seuilDefaut;
            }
        }
        return seuil;
    }

    @Override
    public int getSeuilAlerteEvenementProches() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("CONFIG_SEUIL_ALERTE_EVENEMENT_PROCHE");
        final int seuildefaut = 100;
        int seuil = seuildefaut;
        if (autoCheck != null) {
            try {
                seuil = Integer.parseInt(autoCheck);
            } catch (Exception e) {
                seuil = seuildefaut;
            }
        }
        return seuil;
    }

    @Override
    public boolean isClotureEvenementAutorisee() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("CONFIG_CLOTURE_EVENEMENT_AUTORISEE");
        boolean autorise = false;
        if (autoCheck != null) {
            try {
                autorise = autoCheck.equals("true");
            } catch (Exception e) {
                autorise = false;
            }
        }
        return autorise;
    }

    @Override
    public boolean isAfficheVoirPlus() {
        // An absent key gives true. When present, only "1" enables it, so "true" or "0" both give
        // false.
        final String affiche = IdentificationControleurFactory.getInstance().getConfigurationMap().get("afficherVoirPlus");
        boolean affichage = true;
        if (affiche != null) {
            try {
                affichage = affiche.equals("1");
            } catch (Exception e) {
                affichage = false;
            }
        }
        return affichage;
    }

    @Override
    public boolean isAssociationEvenementAutorisee() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("CONFIG_ASSOCIATION_EVENEMENT_AUTORISEE");
        boolean autorise = false;
        if (autoCheck != null) {
            try {
                autorise = autoCheck.equals("true");
            } catch (Exception e) {
                autorise = false;
            }
        }
        return autorise;
    }

    @Override
    public String[] getObjetAppel() {
        final String objetAppel = IdentificationControleurFactory.getInstance().getConfigurationMap().get("objetAppel");
        if (objetAppel != null) {

            return objetAppel.split(";");

        }
        return ConstantesPrismCommun.OBJET_APPEL_DEFAUT;
    }

    @Override
    public String[] getServiceContacte() {
        final String serviceContact = IdentificationControleurFactory.getInstance().getConfigurationMap().get("serviceContacte");
        if (serviceContact != null) {

            return serviceContact.split(";");

        }
        return ConstantesPrismCommun.SERVICE_CONTACTE_DEFAUT;
    }

    @Override
    public boolean isDisplayMapTab() {
        // Before first-launch setup has run, only the local "activercarto" preference decides.
        final boolean configurationInitialisee = prefs.getBoolean("configurationInitialisee", false);
        if (!configurationInitialisee) {
            return prefs.getBoolean("activercarto", false);
        } else {
            boolean afficher = false;
            // A null server map hides the tab once setup has run.
            if (IdentificationControleurFactory.getInstance().getConfigurationMap() == null) {
                return afficher;
            }

            final String aff = IdentificationControleurFactory.getInstance().getConfigurationMap().get("CONFIG_AFFICHER_ONGLET_CARTE");
            if (aff != null) {
                afficher = aff.equals("true");
            }
            // After setup, both must agree: the server must send "true" and the local
            // "activercarto" preference must also be true; either one being false hides the tab.
            if (afficher) {
                afficher = prefs.getBoolean("activercarto", false);
            }

            return afficher;
        }
    }

    @Override
    public boolean isBarreauxEnable() {
        // This flag uses "1" for enabled; any other present value, such as "true", gives false.
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauxEnable");
        boolean activer = false;
        if (autoCheck != null) {
            try {
                activer = autoCheck.equals("1");
            } catch (Exception e) {

                activer = false;
            }
        }
        return activer;
    }

    @Override
    public boolean isArretVolontaireSelection() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("arretVolontaireSelection");
        boolean activer = false;
        if (autoCheck != null) {
            try {
                activer = autoCheck.equals("1");
            } catch (Exception e) {

                activer = false;
            }
        }
        return activer;
    }

    @Override
    public boolean isNagivationAutorisee() {
        // Same "1" convention, with the key taken from a shared constant instead of a literal.
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get(ConstantesPrismCommun.CONFIG_NAVIGATION_EVENEMENT);
        boolean navigationAutorisee = false;
        if (autoCheck != null) {
            try {
                navigationAutorisee = autoCheck.equals("1");
            } catch (Exception e) {
                navigationAutorisee = false;
            }
        }
        return navigationAutorisee;
    }

    @Override
    public String[] getCommentaireIntervention() {
        final String commentaireIntervention = IdentificationControleurFactory.getInstance().getConfigurationMap().get("commentaireIntervention");
        if (commentaireIntervention != null) {
            // No catch here, unlike getActionsIntervention, but the same split rules apply:
            // trailing empty entries are dropped.
            String[] commentaireInterventionList =
                    commentaireIntervention.split(";");
            return commentaireInterventionList;
        }
        return ConstantesPrismCommun.COMMENTAIRE_INTERVENTION_DEFAUT;
    }

    @Override
    public String[] getAppelRecu() {
        final String appelRecu = IdentificationControleurFactory.getInstance().getConfigurationMap().get("appelRecu");
        if (appelRecu != null) {
            return appelRecu.split(";");
        }
        return ConstantesPrismCommun.APPEL_RECU_DEFAUT;
    }

    @Override
    public String[] getProvenanceInformation() {
        final String provenance = IdentificationControleurFactory.getInstance().getConfigurationMap().get("provenanceInformation");
        if (provenance != null) {
            try {
                return provenance.split(";");
            } catch (Exception e) {

            }
        }
        return ConstantesPrismCommun.PROVENANCE_INFORMATION_DEFAUT;
    }

    @Override
    public String[] getObjetAppelDeclenchementIntervention() {
        final String action = IdentificationControleurFactory.getInstance().getConfigurationMap().get("objetAppelDeclenchementInformation");
        if (action != null) {
            try {
                return action.split(";");
            } catch (Exception e) {

            }
        }
        return ConstantesPrismCommun.OBJET_APPEL_DECLENCHEMENT_INTERVENTION;
    }

    @Override
    public String getCheminCarto() {
        // These path and single sign-on settings throw UnsupportedOperationException instead of
        // returning a value, so callers on this platform must not invoke them.
        throw new UnsupportedOperationException("parametre invalide sur android");
    }

    @Override
    public String getNomCarto() {
        throw new UnsupportedOperationException("parametre invalide sur android");
    }

    @Override
    public String getGpxFilePath() {
        throw new UnsupportedOperationException("parametre invalide sur android");
    }

    @Override
    public String getCheminRepertoireStockage() {
        // Appends "prism" and a trailing separator to the system storage path; with "/sdcard" and
        // "/" as separator the result is "/sdcard/prism/".
        return PrismUtils.getCheminStockageSystem() + File.separator + "prism" + File.separator;
    }

    @Override
    public int getZoneUtm() {
        // The raw value is read through PrismUtils.getInt with 30 as the second argument.
        return PrismUtils.getInt("zoneUTM", 30);
    }

    @Override
    public String getVehicule() {
        return prefs.getString("vehicule", "");
    }

    @Override
    public void set(String cle, String value) {
        // Writing through this interface is refused. Updates must go straight to
        // SharedPreferences, which the getters here read on every call.
        throw new UnsupportedOperationException("faire un appel direct au SharedPreference");

    }

    @Override
    public void save() {
        throw new UnsupportedOperationException("faire un appel direct au SharedPreference");

    }

    @Override
    public boolean isSsoEnabled() {
        throw new UnsupportedOperationException("parametre invalide sur android");
    }

    @Override
    public String getSsoUrl() {
        throw new UnsupportedOperationException("parametre invalide sur android");
    }

    @Override
    public boolean isHorsConnexion() {
        return prefs.getBoolean("horsconnexion", false);
    }

    @Override
    public boolean isGpsBluetoothUtilise() {
        return prefs.getBoolean("gpsbluetooth", false);
    }

    @Override
    public boolean isRotationCartoAutorisee() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("CONFIG_CARTO_ROTATION");
        boolean autorise = false;
        if (autoCheck != null) {
            try {
                autorise = autoCheck.equals("1");
            } catch (Exception e) {
                autorise = false;
            }
        }
        return autorise;
    }

    @Override
    public boolean isAfficheAppel() {
        // Interpretation of the raw map value, which may be null, is left to PrismUtils.getBoolean
        // with false as the second argument.
        return PrismUtils.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("afficherAppel"), false);
    }

    @Override
    public boolean isAfficheCommentaire() {
        return PrismUtils.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("afficherCommentaire"), true);
    }

    @Override
    public boolean isGestionZoneFauchage() {
        return PrismUtils.getBooleanConfig("mce.fauchage.zone", false);
    }

    @Override
    public boolean isAfficheAlerte() {
        return PrismUtils.getBooleanConfig("mce.alerte", false);
    }

    @Override
    public boolean isAfficheLocalisationTempsReel() {
        // The catch also covers a null configuration map, so this method returns false instead of
        // throwing.
        try {
            final String localisationTempsReel =
                    IdentificationControleurFactory.getInstance().getConfigurationMap().get("afficherLocalisationTempsReel");
            if (localisationTempsReel != null) {
                return localisationTempsReel.equals("true");
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isForceMiseAJourWIFI() {
        // Any exception during lookup, including a null map, leaves the result false.
        boolean afficher = false;
        try {
            final String forcerMiseAJour =
                    IdentificationControleurFactory.getInstance().getConfigurationMap().get("forceMiseAJourWIFI");
            if (forcerMiseAJour != null) {
                afficher = forcerMiseAJour.equals("true");
            }
        } catch (Exception e) {

        }
        return afficher;
    }

    @Override
    public boolean isFinInterventionAutomatique() {
        // This group hands the raw map value to MetierCommun.getBoolean with a per-flag default.
        // For example, "NAVIGATEUR" and "afficherDepartIntervention" pass true, while most others
        // pass false.
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("finAutoIntervention"), false);
    }

    @Override
    public boolean isDisplayNavigateurTab() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("NAVIGATEUR"), true);
    }

    @Override
    public boolean isAffichePause() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("afficherPause"), false);
    }

    @Override
    public boolean isAfficheDepartIntervention() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("afficherDepartIntervention"), true);
    }

    @Override
    public boolean isAfficheIdEvenement() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("afficheIdEvenement"), false);
    }

    @Override
    public boolean isGestionAstreinte() {
        final String gestionAstreinte =
                IdentificationControleurFactory.getInstance().getConfigurationMap().get("gestionAstreintes");
        if (gestionAstreinte != null) {
            // Exact "true" only; unlike the "1"-based flags nearby, "1" gives false here.
            return gestionAstreinte.equals("true");
        }
        return false;
    }

    public boolean isGestionMail() {
        return PrismUtils.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("gestionMails"), false);

    }

    @Override

    public boolean isFiltreParCentre() {
        return PrismUtils.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("filtreCentre"), false);
    }

    @Override
    public boolean isGestionZoneSensible() {
        // Guards against a null map before reading, so a device without server configuration gets
        // false.
        if (IdentificationControleurFactory.getInstance().getConfigurationMap() == null) {
            return false;
        }
        final String gestionZoneSensible =
                IdentificationControleurFactory.getInstance().getConfigurationMap().get("gestionZonesSensibles");
        if (gestionZoneSensible != null) {
            return gestionZoneSensible.equals("1");
        }
        return false;
    }

    @Override
    public boolean isGestionDirections() {
        final String gestionDirections =
                IdentificationControleurFactory.getInstance().getConfigurationMap().get("gestionDirections");
        if (gestionDirections != null) {
            return gestionDirections.equals("1");
        }

        return false;
    }

    @Override
    public boolean isSaisieVHAvance() {
        final String saisieVHAvance =
                IdentificationControleurFactory.getInstance().getConfigurationMap().get("saisieVHAvance");
        if (saisieVHAvance != null) {
            return saisieVHAvance.equals("1");
        }

        return false;
    }

    @Override
    public boolean isThermosondeUtilisee() {
        return prefs.getBoolean("thermosondeUtilisee", false);
    }

    @Override
    public String getModeleThermosonde() {
        return prefs.getString("modeleThermosonde", "");
    }

    @Override
    public String getThermosondeBtAdress() {
        return prefs.getString("bluetoothComThermosonde", "00:18:DB:00:D2:D9");
    }

    @Override
    public boolean isSQLiteBarreauVHEnabled() {
        if (IdentificationControleurFactory.getInstance().getConfigurationMap() == null) {
            return false;
        }
        final String enable =
                IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.telechargementSQLBarreau");
        if (enable != null) {
            return enable.equals("true");
        } else {
            return false;
        }
    }

    @Override
    public int getEnvoiBarreauOption() {
        if (IdentificationControleurFactory.getInstance().getConfigurationMap() == null) {
            return 0;
        }
        final String option =
                IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.envoiBarreauOption");
        if (option != null) {
            // Parsed without a catch: a present non-numeric value raises NumberFormatException to
            // the caller. A null map or an absent key gives 0.
            return Integer.parseInt(option);
        } else {
            return 0;
        }
    }

    @Override
    public boolean isSQLiteBassinOrageEnabled() {
        if (IdentificationControleurFactory.getInstance().getConfigurationMap() == null) {
            return false;
        }
        final String enable =
                IdentificationControleurFactory.getInstance().getConfigurationMap().get("bassinorage.envoiBassinOrageOption");
        if (enable != null) {
            // Accepts both "true" and "1", unlike the single-convention flags around it.
            return enable.equals("true") || enable.equals("1");
        } else {
            return false;
        }
    }

    @Override
    public long getIntervalleSecondeEnvoiInfoSaleuse() {
        final String intervalle =
                IdentificationControleurFactory.getInstance().getConfigurationMap().get(ConstantesPrismCommun.ENVOI_INFO_SALEUSE);
        if (intervalle != null) {
            // Parsed with the Long constructor, so "600" gives 600 and a non-numeric value raises
            // NumberFormatException. An absent key gives 300.
            return new Long(intervalle);
        } else {
            return 300L;
        }
    }

    @Override
    public int getIntervalleVerificationSpaceDisk() {
        // A null map, an absent key and an unparsable value all give the same default of 300000.
        if (IdentificationControleurFactory.getInstance().getConfigurationMap() == null) {
            return 300000;
        }
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("saturation.intervalle");
        final int defaut = 300000;
        int intervalle = defaut;
        if (autoCheck != null) {
            try {
                intervalle = Integer.parseInt(autoCheck);
            } catch (Exception e) {
                intervalle = defaut;
            }
        }
        return intervalle;
    }

    @Override
    public int getTailleSaturationRepertoire() {
        if (IdentificationControleurFactory.getInstance().getConfigurationMap() == null) {
            return 200;
        }
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("saturation.taille");
        final int defaut = 200;
        int taille = defaut;
        if (autoCheck != null) {
            try {
                taille = Integer.parseInt(autoCheck);
            } catch (Exception e) {
                taille = defaut;
            }
        }
        return taille;
    }


    @Override
    public boolean isChangementCircuitNouvellePatrouille() {
        // Returns true unless the scoop preference is on, embedded mode is off, a ScoopService
        // instance exists and that instance has a connection. Only that full combination gives
        // false.
        if (!isScoopActive() || ScoopService.getInstance() == null ||  ScoopService.getInstance().getScoopConnection() == null) {
            return true;
        }
        return false;
    }

    public String getOneDriveSiteID() { return prefs.getString("OneDriveSiteId", context.getResources().getString(R.string.OneDriveSiteId)); }

    public String getOneDriveClientID() { return prefs.getString("OneDriveClientId", context.getResources().getString(R.string.OneDriveClientId)); }

    public String getOneDriveAuthorityID() { return prefs.getString("OneDriveAuthorityId", context.getResources().getString(R.string.OneDriveAuthorityId)); }

    public String getOneDriveClientSecret() { return prefs.getString("OneDriveClientSecret", context.getResources().getString(R.string.OneDriveClientSecret)); }

    public int getOneDriveValidityDelay() {
        // A non-empty delay resource is parsed with Integer.valueOf as the preference default, and
        // a non-numeric resource throws NumberFormatException. An empty resource switches the
        // default to 5. prefs.getInt throws ClassCastException if the key was stored as a string.
        if(!context.getResources().getString(R.string.OneDriveValidityDelay).equals(""))  {
            return prefs.getInt("OneDriveValidityDelay", Integer.valueOf(context.getResources().getString(R.string.OneDriveValidityDelay)));
        }

        return prefs.getInt("OneDriveValidityDelay", 5);
    }

    @Override
    public List<String> getCoucheLocalisationTempsReel() {
        // Returns a new mutable list on each call, so callers may modify it without affecting
        // later results.
        List<String> couches = new ArrayList<>();
        final String cartoCouches = IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.couches.temps_reel");
        if (cartoCouches != null) {
            String[] split = cartoCouches.split(";");
            for (String s : split) {
                couches.add(s);
            }
        } else {
            // An absent key yields a single entry "class2". A null configuration map throws
            // instead, because get is called on it directly.
            couches.add("class2");
        }
        return couches;
    }

    @Override
    public boolean isRechercheAvailable() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.recherche"), false);
    }

    @Override
    public boolean isCartoPLOGenerated() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.carto.plod.generated"), false);
    }

    @Override
    public boolean isSQLiteSchemaRoutierEnabled() {
        if (IdentificationControleurFactory.getInstance().getConfigurationMap() == null) {
            return false;
        }
        return MetierCommun.getBoolean(
                IdentificationControleurFactory.getInstance().getConfigurationMap().get("schemaRoutier.telechargementSQLScemaRoutier"), false);
    }

    @Override
    public String getCheminPhoto() {
        // No photo path is configured on this platform, so callers receive null.
        return null;
    }

    @Override

    public boolean isPhotoAvecDate() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("photo.dateIncrustee"), false);
    }

    @Override
    public boolean estAffichageSurUneColonneEvenement() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.affichageEvenementUneColonne"), false);
    }

    @Override
    public boolean estVerificationLocalisationSansPR() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.verificationLocationSansPr"), false);
    }

    @Override
    public boolean isServerWMSAvailable() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.wms.available"), false);
    }

    @Override
    public boolean estServerWMSBase() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.wms.base"), false);
    }

    @Override
    public boolean isRazC1() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.vh.razc1"), false);
    }

    @Override
    public boolean estLocalisationSpatialiteActivee() {
        return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.localisation.spatialite"), true);
    }

    @Override
    public boolean aListeAlignementGauche() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.liste.alignement.gauche");
        boolean autorise = false;
        if (autoCheck != null) {
            try {
                autorise = autoCheck.equals("1");
            } catch (Exception e) {
                autorise = false;
            }
        }
        return autorise;
    }

    @Override
    public boolean aSchemaRoutierWMS() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.schema_routier.wms.available");
        boolean autorise = false;
        if (autoCheck != null) {
            try {
                autorise = autoCheck.equals("1");
            } catch (Exception e) {
                autorise = false;
            }
        }
        return autorise;
    }

    @Override
    public String getServeurWMSPrism() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.serveur.wms.url");

        if (autoCheck != null) {
            return autoCheck;
        }
        // An absent URL gives an empty string, not null.
        return "";
    }

    @Override
    public String getServeurWMSPrismMap() {
        final String autoCheck = IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.schema_routier.wms.map");

        if (autoCheck != null) {
            return autoCheck;
        }
        // An absent key falls back to this fixed path and query prefix, which ends in "&" so
        // parameters can be appended.
        return "/cgi-bin/mapserv?MAP=/prism_data/carto/departement.map&";
    }

}
