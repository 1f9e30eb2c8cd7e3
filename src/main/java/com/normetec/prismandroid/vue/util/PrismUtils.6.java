package com.normetec.prismandroid.vue.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.TypeArret;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.evenements.CreerSituationActivity;
import com.normetec.prismandroid.vue.evenements.NatureAdapter;
import com.normetec.prismandroid.vue.map.PrismMapsActivity;
import com.normetec.prismcentral.beans.Astreinte;
import com.tallevio.prismandroid.R;
import gls.outils.GLS;
import gls.outils.GLSDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrismUtils implements ConstantesPrismCommun {

    /**
     * Messages are sent only when SMS is allowed, and only to on-call users filtered by delegation
     * and centre who have a phone number. This returns true if at least one message was sent. An
     * error while sending stops the loop and returns false, even if some messages had already gone
     * out.
     */
    public static boolean declenchementAlerteImmediateSMSAstreinte() {
        if (estSmsAutorise()) {
            SmsManager smsManager = SmsManager.getDefault();
            try {

                boolean smssEnvoyes = false;
                List<Astreinte> listeAstreinte = filtrerAstreintesParDelegationCentre(getAstreintes());
                for (Astreinte astreinte : listeAstreinte) {
                    if (!GLS.estVide(astreinte.getUser().getTelephone())) {
                        smsManager.sendTextMessage(astreinte.getUser().getTelephone(), null,
                                getMessageAlerte(), null, null);
                        smssEnvoyes = true;
                    }
                }
                return smssEnvoyes;
            } catch (Exception e) {
                Log.e("PRISM_UTILS", "ERR ENVOI SMS ALERTE", e);
            }
        }

        return false;
    }


    /**
     * A road that is already set is returned unchanged. When none is set and road assignment is
     * on, the default road is looked up in the definition map by centre, profile or business
     * module name, depending on the configured type, which defaults to "centre". An unknown type
     * returns an empty string.
     */
    public static final String getAffectationVoieDefaut(String voieCourrante) {
        if (GLS.estVide(voieCourrante) && estAffectationVoie()) {

            if (estAffectationVoieCentre()) {
                return getAffectationVoieDefinition().getString(getCentre(), "");
            }
            if (estAffectationVoieProfil()) {
                return getAffectationVoieDefinition().getString(IdentificationControleurFactory.getInstance().getProfil().getName(), "");
            }
            if (estAffectationVoieModuleMetier()) {
                return getAffectationVoieDefinition().getString(IdentificationControleurFactory.getInstance().getModuleMetier().getNom(), "");
            }
            return "";

        }

        return voieCourrante;
    }


    public static final boolean estAffectationVoie() {
        return getBooleanConfig("voie.affectation", false);
    }

    public static final boolean estFondCartoNiveauGris() {
        return getBooleanConfig("mce.carto.filtre.niveaugris", false);
    }

    public static final boolean estScrollBarCreationEvenementActive() {
        return getBooleanConfig("mce.creerevt.scrollbar", false);
    }


    public static final boolean estAffectationVoieCentre() {
        return GLS.egal(getTypeAffectationVoie(),
                "centre");
    }

    public static final boolean estAffectationVoieProfil() {
        return GLS.egal(getTypeAffectationVoie(),
                "profil");
    }

    public static final boolean estAffectationVoieModuleMetier() {
        return GLS.egal(getTypeAffectationVoie(),
                "moduleMetier");
    }

    public static String getTypeAffectationVoie() {
        return getString("voie.affectation.type",
                "centre");
    }


    public static MapDescription getAffectationVoieDefinition() {
        return MapDescription.parse(getString("voie.affectation.definition", ""));
    }

    /**
     * The message is made of the alert header, the user name, the vehicle and the current
     * localisation label, separated by spaces. It assumes an identified user and a live
     * PrismAndroidActivity.
     */
    private static String getMessageAlerte() {
        StringBuffer msg = new StringBuffer();
        msg.append(getString(R.string.enteteSmsAlerte));
        msg.append(" " + IdentificationControleurFactory.getInstance().getUtilisateur().getNom());
        msg.append(" " + IdentificationControleurFactory.getInstance().getVehicule());
        msg.append(" " + PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getLibelleLocalisation());

        return msg.toString();
    }


    public static boolean estEnPatrouillage() {
        // A module counts when its own code matches or when it inherits the matching code: 0 for
        // patrol, 3 for mowing and 10 for brush clearing.
        return aUnModuleMetierSelectionne() && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == 0 || IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == 0);
    }

    public static boolean aSelectionneCircuit() {
        // This returns true when no circuit is set, which is the opposite of estConnecte.
        return IdentificationControleurFactory.getInstance().getCircuit() == null;
    }

    public static boolean aUneActiviteDeSuivi() {
        return IdentificationControleurFactory.getInstance().getModuleMetier().getActiviteDeSuivi() != null;
    }


    public static void ajouterEvenement(Activity activity, Evenement evenementAnterieur,  NatureAdapter adapter, boolean nouveau) {
        ajouterEvenement(activity, evenementAnterieur, null,adapter, nouveau);
    }

    public static void ajouterParametrePatrouille(LocalisationService.LocalisationBinder serviceLocalisation, String nomParametre, long valeurPrismDate) {
        // Empty parameter names are ignored. The date is formatted with MetierCommun.formatDate
        // before it is sent.
        if (!GLS.estVide(nomParametre)) {
            ajouterParametrePatrouille(serviceLocalisation, nomParametre, MetierCommun.formatDate.format(GLSDate.toDate(valeurPrismDate).getTime()));
        }
    }

    public static final boolean estTypeIconeDepartInterventionGyro() {
        return getBooleanConfig("mce.intervention.icone.gyro", false);
    }

    public static boolean estClicLong() {
        return getBooleanConfig("mce.cliclong", false);
    }

    public static boolean estClicLong(String key){
        return getBooleanConfig(key, estClicLong());
    }

    public static void ajouterParametrePatrouille(LocalisationService.LocalisationBinder serviceLocalisation, TypeArret ta, long valeurPrismDate) {
        if (ta != null) {
            ajouterParametrePatrouille(serviceLocalisation, ta.name(), MetierCommun.formatDate.format(GLSDate.toDate(valeurPrismDate).getTime()));
        }
    }


    public static void ajouterParametrePatrouille(LocalisationService.LocalisationBinder serviceLocalisation, String nomParametre, String valeurParametre) {
        if (serviceLocalisation != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put(nomParametre, valeurParametre);
            ajouterParametrePatrouille(serviceLocalisation, params);
        }
    }

    public static void ajouterParametrePatrouille(LocalisationService.LocalisationBinder serviceLocalisation, Map<String, String> params) {
        // A null service, a null map or an empty map is silently ignored.
        if (serviceLocalisation != null && params != null && !params.isEmpty()) {
            serviceLocalisation.ajoutParametres(params);
        }
    }


    public static boolean heriteDuModule(int module) {
        return IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == module;
    }

    public static boolean estEnFauchage() {
        return aUnModuleMetierSelectionne() && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == 3 || IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == 3);
    }


    public static boolean estEnReleveDebroussaillage() {
        return aUnModuleMetierSelectionne() && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == 10 || IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == 10);

    }

    public static void afficherDialog(AlertDialog.Builder builder) {
        afficherDialog(getPrismActivity(), builder);
    }

    public static void afficherDialog(Activity activity, AlertDialog.Builder builder) {
        afficherDialog(activity, builder, -1);
    }


    public static void afficherDialog(Activity activity, AlertDialog.Builder builder, int height) {
        // The default font size of 30 is used for all three buttons.
        afficherDialog(activity, builder, height, 30);
    }

    public static void afficherDialog(Activity activity, AlertDialog.Builder builder, int height, int scalabilityFactor) {

        afficherDialog(activity, builder, height, scalabilityFactor, scalabilityFactor, scalabilityFactor);
    }

    public static void afficherDialog(final Activity activity, final AlertDialog.Builder builder, final int height, final int scalabilityFactorPositive, final int scalabilityFactorNegative, final int scalabilityFactorNeutral) {
        try {
            if (activity != null) {
                // Display is always posted to the UI thread, and nothing is shown if the activity
                // is finishing. Errors thrown while showing are swallowed, so a failure to display
                // never reaches the caller.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!activity.isFinishing()) {
                            try {
                                showDialog(builder.create(), height, scalabilityFactorPositive, scalabilityFactorNegative, scalabilityFactorNeutral);
                            } catch (Throwable e) {
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e("PRISM_UTILS", "ERR_AFFICHAGE_CHOIX_LOC - " + e.getMessage(), e);
        }
    }

    public static void afficherDialog(ProgressDialog dialog) {
        afficherDialog(getPrismActivity(), dialog);
    }

    public static void afficherDialog(final Activity activity, final ProgressDialog dialog) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!activity.isFinishing()) {
                        try {
                            dialog.show();
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        }
    }


    public static void afficherDialog(final Activity activity, final DialogFragment dialog, final FragmentManager fragmentManager) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // isAdded() prevents adding the same fragment twice if this is called again
                    // before it is shown.
                    if (!dialog.isAdded() && !activity.isFinishing()) {
                        try {
                            dialog.show(fragmentManager, "TAG");
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        }
    }

    public static String getCleOngletDemarrage() {
        if (getModuleMetierSelectionne() != null) {
            // The key is specific to the business module, for example
            // "mce.onglet.demarrage.<nom>". When it is absent, getOngletDemarrage falls back to
            // the generic key, and then to "premier".
            return "mce.onglet.demarrage".concat(".").concat(getModuleMetierSelectionne().getNom());
        } else {
            return "mce.onglet.demarrage";
        }
    }

    public static String getOngletDemarrage() {
        return getString(getCleOngletDemarrage(), getOngletDemarrageDefaut());
    }

        public static String getOngletDemarrageDefaut() {
            return getString("mce.onglet.demarrage", "premier");
        }


    public static boolean estConnecte() {
        return IdentificationControleurFactory.getInstance().getCircuit() != null;

    }


    /**
     * The blocking state is read from the localisation service. If that chain fails, the
     * activity's own flag is used instead. This returns false when there is no activity.
     */
    public static boolean estBloque() {

        if (PrismAndroidActivity.getInstance() != null) {
            try {
                return PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation().getBlocagePrismActive();
            } catch (Exception e) {
                return PrismAndroidActivity.getInstance().estBloque();
            }
        } else {
            Log.e("PRISM_UTILS", "ACT NULL EST BLOQUE");
        }
        return false;
    }


    public static List<String> convertirListeUtilisateur(List<Utilisateur> listeUtilisateursAPrevenir) {
        List<String> listeCodeUtilisateurAPrevenir = new ArrayList<String>();
        // Returns an empty list, never null, when the input is null or empty. Element order is
        // kept.
        if (!MetierCommun.estVide(listeUtilisateursAPrevenir)) {

            for (Utilisateur utilisateur : listeUtilisateursAPrevenir) {
                listeCodeUtilisateurAPrevenir.add(utilisateur.getCode());
            }
        }
        return listeCodeUtilisateurAPrevenir;
    }


    public static List<String> convertirListeVehicule(List<Vehicule> listeVehiculesAPrevenir) {
        List<String> listeCodeVehiculePrevenir = new ArrayList<String>();
        if (!MetierCommun.estVide(listeVehiculesAPrevenir)) {

            for (Vehicule vehicule : listeVehiculesAPrevenir) {
                listeCodeVehiculePrevenir.add(vehicule.getCode());
            }
        }
        return listeCodeVehiculePrevenir;
    }

    public static boolean estDejaIdentifie() {
        return IdentificationControleurFactory.getInstance().getMainCourrante() != null && IdentificationControleurFactory.getInstance().getMainCourrante().getIdCircuit() != null;
    }


    public static boolean estDejaIdentifiePourNouvelleMission() {
        return IdentificationControleurFactory.getInstance().getUtilisateur() != null
                && IdentificationControleurFactory.getInstance().getMainCourrante() != null;
    }

    public static void afficherDialog(Activity activity, AlertDialog dialog) {

        afficherDialog(activity, dialog, -1);
    }

    public static void afficherDialog(Activity activity, AlertDialog dialog, int taille) {
        afficherDialog(activity, dialog, taille, 30);
    }

    public static void afficherDialog(Activity activity, AlertDialog dialog, int taille, int taillePolice) {
        afficherDialog(activity, dialog, taille, taillePolice, taillePolice, taillePolice);
    }

    private static  void showDialog(AlertDialog dialog, int taille,  int taillePolicePositive, int taillePoliceNegative, int taillePoliceNeutral){
        try {
            // Relance la mise en page de la barre de boutons une fois le dialogue affiché
            dialog.setOnShowListener(dialog1 ->{
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent().requestFitSystemWindows();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent().requestLayout();
            });
            dialog.show();
        } catch (Throwable e) {
        }

        // Button sizes are changed only after show(), because getButton returns the buttons only
        // once the dialog has been created. A height of -1 or lower leaves the buttons untouched.
        // Each button is in its own try block, so a missing button does not stop the others.
        if(taille>-1){
            try {
                Button btnPositif = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositif.setTextSize(taillePolicePositive);
                btnPositif.setHeight(taille);
            }  catch (Exception e) {
            }
            try {
                Button btnNeutre = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);btnNeutre.setTextSize(taillePoliceNeutral);
                btnNeutre.setHeight(taille);
            } catch (Exception e) {
            }
            try {
                Button btnnegatif = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnnegatif.setTextSize(taillePoliceNegative);
                btnnegatif.setHeight(taille);
            }  catch (Exception e) {
            }
        }

    }



    public static void afficherDialog(final Activity activity, final AlertDialog dialog, final int taille, final int taillePolicePositive, final int taillePoliceNegative, final int taillePoliceNeutral) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!activity.isFinishing()) {

                        showDialog(dialog, taille, taillePolicePositive, taillePoliceNegative, taillePoliceNeutral);


                    }
                }
            });
        }
    }

    public static boolean estEnVH() {


        // Code 1000 is excluded before the match on 1, so a module with code 1000 that inherits
        // from 1 is not counted here.
        return aUnModuleMetierSelectionne() && IdentificationControleurFactory.getInstance().getModuleMetier().getCode() != 1000 && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == 1 || IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == 1);

    }


    public static Intent getIntentCreationEvenement(Context context, boolean nouveau) {


        // The situation screen is opened only for an addition that is not new, when the context is
        // not already that screen and the module mode allows it.
        boolean estCreationMode =  !nouveau && !(context instanceof CreerSituationActivity) && estModeCreationEvenementSituationModuleMetier();


        return estCreationMode ? new Intent(context, CreerSituationActivity.class) : new Intent(context, CreerEvenementActivity.class);
    }

    public static boolean estEnTravauxNeufs() {
        return estEnMM(8);
    }



    public static boolean estEnESH() {
        return aUnModuleMetierSelectionne() && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == 1000 || IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == 1000);

    }


    public static boolean aDelegationFixe() {
        return ConfigurationControleurFactory.getInstance().getDelegation() != null && !ConfigurationControleurFactory.getInstance().getDelegation().isEmpty();
    }


    public static boolean aCentreFixe() {
        return ConfigurationControleurFactory.getInstance().getCentre() != null && !ConfigurationControleurFactory.getInstance().getCentre().isEmpty();
    }


    public static boolean estModeEquipementDeFonctionActive() {
        return estEquipementDeFonctionLocal() || estModeEquipementDeFonctionGlobal();
    }


    public static boolean estModeEquipementDeFonctionGlobal() {
        final List<String> listeSave = getListeConfig("mce.login.save.actions", ACTIONS_LOGIN_SAVE_DEFAUT);
        // Global mode requires all four login fields (user, password, delegation and centre) to be
        // saved.
        return MetierCommun.estDedans(listeSave, "utilisateur") && MetierCommun.estDedans(listeSave, "password")
                && MetierCommun.estDedans(listeSave, "delegation") && MetierCommun.estDedans(listeSave, "centre");
    }


    public static boolean estEquipementDeFonctionLocal() {
        return ConfigurationControleurFactory.getInstance().estEquipementDeFonction();
    }


    public static boolean aUnModuleMetierSelectionne() {
        return IdentificationControleurFactory.getInstance().getModuleMetier() != null;
    }

    public static ModuleMetier getModuleMetierSelectionne() {
        return IdentificationControleurFactory.getInstance().getModuleMetier();
    }

    public static String getActiviteSuivi() {
        return getModuleMetierSelectionne().getActiviteDeSuivi();
    }


    public static void ajouterEvenement(Activity activity, Evenement evenementAnterieur, Nature nature, NatureAdapter adapter, boolean nouveau) {

        ajouterEvenement(activity, evenementAnterieur, nature, adapter, nouveau, false);

    }


    public static final boolean estActiviteMapModeCreationAstreinte(Context activity) {
        return activity instanceof PrismMapsActivity && ((PrismMapsActivity) activity).isCreationInterventionAstreinte();
    }

    public static boolean afficherVoirPlus(){
        try {
            // The per-module key overrides the global setting. If no module is selected, the
            // resulting exception falls back to the global value.
            return getBooleanConfig("afficherVoirPlus"
                                    .concat(".")
                                    .concat(getModuleMetierSelectionne().getNom())
                    , ConfigurationControleurFactory.getInstance().isAfficheVoirPlus());
        } catch (Exception e) {
            return ConfigurationControleurFactory.getInstance().isAfficheVoirPlus();
        }
    }

    public static void ajouterEvenement(final Activity activity, final Evenement evenementAnterieur, Nature nature, NatureAdapter adapter, final boolean nouveau, boolean clicCarte) {

        NatureAdapter adapterFinal;
        if (adapter != null) {
            adapterFinal = adapter;
        } else {


            // With no adapter supplied, the list of natures depends on context. From a map click,
            // on-call mode or the on-call map creation mode uses business code 5, and other cases
            // use the code of the selected business module. Outside a map click, an intervention
            // uses the dedicated intervention constructor.
            if (clicCarte) {
                if (estEnAstreinte() || estActiviteMapModeCreationAstreinte(activity)) {
                    adapterFinal = new NatureAdapter(activity, IdentificationControleurFactory.getInstance().getNatures(), 5, afficherVoirPlus());
                } else {
                    adapterFinal = new NatureAdapter(activity, IdentificationControleurFactory.getInstance().getNatures(), IdentificationControleurFactory.getInstance().getModuleMetier().getCode(), afficherVoirPlus());
                }
            } else {
                if (estEnIntervention()) {
                    adapterFinal = new NatureAdapter(activity, IdentificationControleurFactory.getInstance().getNatures(),afficherVoirPlus(), true);
                } else {
                    adapterFinal = new NatureAdapter(activity, IdentificationControleurFactory.getInstance().getNatures(), IdentificationControleurFactory.getInstance().getModuleMetier().getCode(), afficherVoirPlus());
                }
            }

        }


        final NatureAdapter adapter1 = adapterFinal;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The list always opens in its full state, whatever state the adapter was left in.
        adapter1.afficherTout();
        builder.setAdapter(adapter1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The selected item is deep-copied so that filling in localisation or
                        // common fields never alters the nature held by the shared adapter. A null
                        // item is the "voir plus" entry, not a nature.
                        NatureOuRaccourci raccourci = (NatureOuRaccourci) DeepCopy.copy(adapter1.getItem(which));

                        ValeurNature evenementAnterieurValeurNature = null;
                        if (evenementAnterieur != null && evenementAnterieur.getValeurNature() != null) {
                            // The earlier event's values are deep-copied before being written into
                            // the new nature, so the earlier event stays untouched. When there is
                            // no earlier event, the values come from the nature passed in.
                            evenementAnterieurValeurNature = DeepCopy.copy(evenementAnterieur.getValeurNature());
                        } else if (nature != null) {
                            evenementAnterieurValeurNature = nature.extraireValeurs();
                        }


                        if (raccourci == null) {

                            // Entrée "voir plus" : bascule l'affichage et rouvre la liste
                            if (adapter1.isVoirTout()) {
                                adapter1.masquerAutres();
                            } else {
                                adapter1.afficherTout();
                            }
                            // The dialog is rebuilt with the same adapter so the toggled "voir
                            // plus" state carries over; this overload passes no nature, so later
                            // picks from this list ignore the original nature argument.
                            ajouterEvenement(activity, evenementAnterieur, adapter1, nouveau);

                        } else {


                            Nature natureFinale = null;
                            if (raccourci instanceof Nature) {
                                natureFinale = (Nature) raccourci;
                            } else if (raccourci instanceof RaccourciNature) {
                                natureFinale = ((RaccourciNature) raccourci).getNature();
                            }

                            Intent intent = getIntentCreationEvenement(activity, nouveau);
                            intent.putExtra("evenementAssocie", true);
                            intent.putExtra("peutAjouterUnAutreEvenement", false);
                            // For a new event attached to an existing situation, the situation id
                            // is passed on and the common fields are copied into the chosen
                            // nature. Otherwise only the localisation is reused, and only when it
                            // carries an axis or a start position.
                            if (nouveau && evenementAnterieur != null) {
                                intent.putExtra("idSituation", evenementAnterieur.getIdSituation());
                                if (evenementAnterieurValeurNature != null) {
                                    copierChampsCommuns(evenementAnterieurValeurNature, natureFinale);
                                }
                            } else {
                                if (evenementAnterieurValeurNature != null && (!GLS.estVide(evenementAnterieurValeurNature.getLocalisation().getAxe()) || evenementAnterieurValeurNature.getLocalisation().getPositionDebut() != null)) {

                                    natureFinale.getLocalisation().setValeurChamp(evenementAnterieurValeurNature.getLocalisation());
                                    // Once the earlier localisation is copied in, the road is
                                    // matched again against the roads offered by the new nature.
                                    selectionnerVoieCreation(natureFinale.getLocalisation());

                                }
                            }
                            intent.putExtra("positionnementDeporte", clicCarte);

                            if (raccourci instanceof Nature) {
                                intent.putExtra("nature", natureFinale);
                            } else if (raccourci instanceof RaccourciNature) {
                                intent.putExtra("nature", natureFinale);
                                intent.putExtra("indexDescription", ((RaccourciNature) raccourci).getIndexDescription());
                            }


                            // A CreerSituationActivity adds the nature as a new tab with the
                            // intent extras instead of starting a new activity; every other
                            // activity starts the intent, and a PrismMapsActivity also resets its
                            // search localisation afterwards.
                            if (activity instanceof CreerSituationActivity) {
                                ((CreerSituationActivity) activity).ajouterTabNewDDP(natureFinale, intent.getExtras());
                            } else {
                                ((Activity) activity).startActivity(intent);
                                if (activity instanceof PrismMapsActivity) {
                                    ((PrismMapsActivity) activity).resetSearchLocalisation(null);
                                }
                            }

                        }
                    }
                });
        // The button height is set to 200, which turns on the button resizing in showDialog.
        afficherDialog(activity, builder.create(), 200);
    }




    public static void selectionnerVoieCreation(ChampLocalisation localisation) {
        // The first road is the fallback when no road matches. The list must not be empty, because
        // get(0) is called before the loop.
        Voie voieSelectionnee = localisation.getVoies().get(0);
        for (Voie voie : localisation.getVoies()) {
            // A road matches on its label or when the current road value appears among its primary
            // or secondary layers. The last matching road in the list wins.
            if (GLS.egal(localisation.getVoie(), voie.getLibelle()) || MetierCommun.estDedans(voie.getCouchesPrimaires(), localisation.getVoie()) || MetierCommun.estDedans(voie.getCouchesSecondaires(), localisation.getVoie())) {
                voieSelectionnee = voie;
            }
        }
        if (voieSelectionnee != null) {
            localisation.setVoie(voieSelectionnee.getLibelle());
        }

    }


    public static View buildTabView(Context context, String titre) {
        return buildTabView(context, titre, null);
    }

}
