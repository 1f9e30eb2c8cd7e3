package com.normetec.prismandroid.vue.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.Toast;
import symelin.localisation.LocalisationTempsReel;
import symelin.localisation.MetierLocalisation;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ValeurSens;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.evenement.EvenementManagerFacade;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.tallevio.prismandroid.R;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.GLSDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrismUtils implements ConstantesPrismCommun {

    public static boolean estRepositionnementIntervention(){
        return aActionIntervention("repositionnement");
    }


    /**
     * Active ou non l'affichage du pointage sur l'ensemble des applis
     */
    public static boolean affichePointPassage() {
        return MetierCommun.getBoolean(
                (String) IdentificationControleurFactory
                        .getInstance()
                        .getConfigurationMap()
                        .get("mce.affichePP"), true);
    }

    /**
     * Active ou non l'affichage du pointage sur l'ensemble des applis pour le
     * circuit en cours
     */
    public static boolean affichePointPassageCircuitEnCours() {
        return affichePointPassage(IdentificationControleurFactory
                .getInstance().getCircuit());
    }

    /**
     * Vérifie si un circuit est aucun circuit
     *
     * @param circuit
     */
    public static boolean estAucunCircuit(Circuit circuit) {
        // A null circuit or an id that reads as zero or below means "no circuit".
        return (circuit == null || GLS.getInt(circuit.getId()) <= 0);
    }

    /**
     * Regarde si on active ou non l'affichage des points de passage pour le
     * circuit spécifié
     *
     * @param circuit
     */
    public static boolean affichePointPassage(Circuit circuit) {
        // The global switch is checked first. Only when it is on does the no-circuit case fall
        // back to its own key, which defaults to off.
        if (affichePointPassage()) {
            if (estAucunCircuit(circuit))
                return getBooleanConfig("mce.affichePP.aucuncircuit", false);
            return true;
        }
        return false;
    }


    public static boolean afficheTraceGpsCarto() {
        return MetierCommun.getBoolean(
                (String) IdentificationControleurFactory
                        .getInstance()
                        .getConfigurationMap()
                        .get("mce.carto.gps.trace"), true);
    }

    /**
     * Regarde si un utilisateur est en astreinte ou non
     */
    public static boolean aAstreinteEnCours() {
        // Both an active on-call list and right 901 are required.
        return !GLS.estVide(IdentificationControleurFactory.getInstance()
                .getAstreintesEnCours())
                && ProfilUtils.peutFaire(901);
    }

    public static String getLocalisationSpecifiqueVoie(Evenement evt) {
        StringBuffer s = new StringBuffer();
        // A tunnel label ends with a trailing space, so a non-empty result is never trimmed here.
        if (Voie.isTunnel(evt.getLocalisation().getVoie())) {
            s.append(MetierCommun.getLocalisationTunnel(evt.getLocalisation()
                    .getPointParticulier(), getTunnels()).toString());
            s.append(" ");
        }
        return s.toString();
    }

    public static String getLocalisationEvenement(Evenement evt) {
        String loc = "";
        if (!GLS.estVide(evt.getLocalisation().getAxe())) {
            loc += evt.getLocalisation().getAxe();
        }
        String locPR = getLocalisationPr(evt);

        // Commune
        if (!GLS.estVide(evt.getLocalisation().getCommune())) {
            // The slash separator is added only when an axis is already present. The tunnel and PR
            // parts below always add " / ", even when loc is still empty.
            loc += (loc.isEmpty() ? evt.getLocalisation().getCommune() : " / "
                    + evt.getLocalisation().getCommune());
        }

        // Localisation specifique tunnel etc...
        String locSpec = getLocalisationSpecifiqueVoie(evt);
        if (!GLS.estVide(locSpec)) {
            loc += " / " + locSpec;
        }

        // On associe les 2
        if (!GLS.estVide(locPR)) {
            loc += " / " + locPR;
        }

        return loc;
    }

	public static String getLocalisationPr(Evenement evt) {
		int x1 = evt.getLocalisation().getPrDebut();
		int x2 = evt.getLocalisation().getPrFin();
		int absDebut = evt.getLocalisation().getAbsPrDebut();
		int absFin = evt.getLocalisation().getAbsPrFin();
		// On regarde si départementalisés ou non
		String dep1 = evt.getLocalisation().getDeptDebut();
		String dep2 = evt.getLocalisation().getDeptFin();
		String locPr = "";
		if ((!GLS.estVide(dep1)) && (!dep1.equals("-1"))) {
			locPr = LocalisantPr.toString(String.valueOf(x1), dep1);
		} else {
			locPr = String.valueOf(x1);
		}
		if ((!GLS.estVide(dep2)) && (!dep2.equals("-1"))) {
			LocalisantPr.toString(String.valueOf(x2), dep2);
		} else {
			String.valueOf(x2);
		}
		// A start PR of -1 means no PR, so the whole PR label becomes empty, whatever the
		// department or abscissa.
		if (x1 == -1) {
			return "";
		}
		// Example: PR 12 with abscissa 250 gives "PR12+250". A department other than "-1" changes
		// how the PR number is formatted.
		return "PR" + locPr + getLibelleAbscissePr(absDebut);
	}

    public static String getLibelleAbscissePr(int absciss) {
        // Negative abscissas already carry their minus sign, so no "+" is added: -30 gives "-30",
        // 250 gives "+250", 0 gives "+0".
        if (absciss < 0) {
            return String.valueOf(absciss);
        } else {
            return "+" + absciss;
        }
    }

    /**
     * An unknown tag or a missing activity or tab host is only logged. Navigation fails silently
     * for the caller.
     */
    static public void gotoOnglet(String identifiant) {
        try {
            PrismAndroidActivity.getInstance().getTabHost()
                    .setCurrentTabByTag(identifiant);
        } catch (Exception err) {
            Log.e("PRISM_UTILS", "err goto onglet " + identifiant, err);
        }
    }

    static public void gotoOngletAstreinte() {
        gotoOnglet("astreinte");
    }

    /**
     * Récupére le nombre de captures GPS max
     */
    public static int getMaxCapturesGPS() {
        return GLS.getInt(
                (String) IdentificationControleurFactory.getInstance()
                        .getConfigurationMap().get("mce.captureSaisieGPS.max"),
                3);
    }

    public static boolean autoriserClotureRapide() {
        return MetierCommun.getBoolean(
                (String) IdentificationControleurFactory
                        .getInstance()
                        .getConfigurationMap()
                        .get("mce.clotureRapide"), true);
    }

    public static boolean isConfirmDepartInterventionAstreinte() {
        return PrismUtils.getBooleanConfig(
                "mce.astreinte.departintervention.confirm", true);
    }

    public static String getFiltreBarreauxVH() {
        return PrismUtils.getString(
                "barreauvh.filtre", "*");
    }

    public static boolean peutCapturerSaisieGPS() {
        return MetierCommun.getBoolean(
                (String) IdentificationControleurFactory
                        .getInstance()
                        .getConfigurationMap()
                        .get("mce.captureSaisieGPS"),
                false);
    }

    public static boolean gestionRouteSansReferentiel() {
        return MetierCommun.getBoolean((String) IdentificationControleurFactory
                .getInstance().getConfigurationMap()
                .get("gestionRouteSansReferentiel"),
                true);
    }

    public static int getSeuilAffichageZoneSensible() {
        return PrismUtils.getInt("seuilAfficheZoneOmbreProche",
                1000);
    }

    public static int getSeuilValidationPointPassage() {
        return PrismUtils.getInt("mce.pointPassageAuto.distance",
                100);
    }

    public static int getDeltaDeclenchementIntervention() {
        return PrismUtils.getInt("mce.intervention.delta_declenchement",
                45);
    }

    public static int getLargeurPhotoCompresseeDefaut() {
        return PrismUtils.getInt("photo.largeur",
                640);
    }

    public static int getTailleMaxPhotoCompresseeDefaut() {
        return PrismUtils.getInt("photo.tailleMax",
                200000);
    }

    public static int getQualitePhotoCompresseeDefaut() {
        return PrismUtils.getInt("photo.qualite",
                40);
    }

    /**
     * Example: nature "Accident" gives the key "Accident.photo.largeur". An empty nature gives the
     * global key "photo.largeur".
     */
    public static String getChampLargeurPhotoCompresseeNature(String libelleNature) {
        return !GLS.estVide(libelleNature) ? libelleNature
                .concat(".")
                .concat("photo.largeur") : "photo.largeur";
    }

    public static String getChampQualitePhotoCompresseeNature(String libelleNature) {
        return !GLS.estVide(libelleNature) ? libelleNature
                .concat(".")
                .concat("photo.qualite") : "photo.qualite";
    }

    public static String getChampTailleMaxPhotoCompresseeNature(String libelleNature) {
        return !GLS.estVide(libelleNature) ? libelleNature
                .concat(".")
                .concat("photo.tailleMax") : "photo.tailleMax";
    }

    /**
     * Lookup order is the nature-specific key, then the global key, then the built-in 640.
     */
    public static int getLargeurPhotoCompresseeNature(String libelleNature) {
        return getInt(getChampLargeurPhotoCompresseeNature(libelleNature),
                getLargeurPhotoCompresseeDefaut());
    }

    public static int getQualitePhotoCompresseeNature(String libelleNature) {
        return getInt(getChampQualitePhotoCompresseeNature(libelleNature),
                getQualitePhotoCompresseeDefaut());
    }

    public static int getTailleMaxPhotoCompresseeNature(String libelleNature) {
        return getInt(getChampTailleMaxPhotoCompresseeNature(libelleNature),
                getTailleMaxPhotoCompresseeDefaut());
    }

    public static int getDeltaDeclenchementInterventionRenfort() {
        return PrismUtils
                .getInt("mce.intervention.renfort.delta_declenchement",
                        15);
    }

    public static int getNiveauCommentaireEsh() {
        return PrismUtils.getInt("mce.esh.mcig.niveau",
                0);
    }

    public static int getZoneUTM() {
        return GLS.getInt(
                (String) IdentificationControleurFactory.getInstance()
                        .getConfigurationMap().get("zoneUTM"),
                30);
    }

    public static String getHemisphereUTM() {
        return GLS.getString(
                (String) IdentificationControleurFactory.getInstance()
                        .getConfigurationMap().get("hemisphereUTM"), "N");
    }

    public static int getEpsg() {
        return GLS.getInt((String) IdentificationControleurFactory.getInstance()
                .getConfigurationMap().get("epsg"), 32630);
    }

    public static int getInt(String cle, int defaut) {
        return GLS.getInt(
                (String) IdentificationControleurFactory.getInstance()
                        .getConfigurationMap().get(cle), defaut);
    }

    public static double getDouble(String cle, double defaut) {
        return GLS.getDouble(
                (String) IdentificationControleurFactory.getInstance()
                        .getConfigurationMap().get(cle), defaut);
    }

    public static String getString(String cle, String defaut) {
        // Only getString checks that configuration is loaded. getInt, getDouble and the boolean
        // readers read the map directly.
        if (configEstChargee()) {
            return GLS.getString(
                    (String) IdentificationControleurFactory.getInstance()
                            .getConfigurationMap().get(cle), defaut);
        }
        return defaut;
    }

    public static boolean estModeRasRisk() {
        // RAS/RISK mode needs both VH actions, not just one.
        return (aActionVH(EnumVHTypeCCH.RAS.toString()) && aActionVH(EnumVHTypeCCH.RISK
                .toString()));
    }

    public static boolean configEstChargee() {
        // Any Throwable, including one thrown before the controller is ready, is treated as "not
        // loaded".
        try {
            return IdentificationControleurFactory.getInstance()
                    .aDonneesPreinit();
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getVersionCartoFondMin() {
        return (String) IdentificationControleurFactory.getInstance()
                .getConfigurationMap().get("minVersionCartoFondEmbarque");
    }

    /**
     * Retourne si une saleuse est utilisée dans le véhicule de
     * l'utilisateur
     */
    public static boolean estSaleuseUtilisee() {
        return ConfigurationControleurFactory.getInstance().isSaleuseUtilisee();
    }

    public static boolean estThermosondeUtilisee() {
        return ConfigurationControleurFactory.getInstance().isThermosondeUtilisee();
    }

    /**
     * Retourne les natures du module métier sélectionné et, si ce module
     * crée des événements de patrouille, celles sans module métier
     */
    public static List<NatureOuRaccourci> getNaturesModulesMetier() {
        List<NatureOuRaccourci> natureOuRaccourcis = new ArrayList<NatureOuRaccourci>();
        if (aUnModuleMetierSelectionne()) {
            ModuleMetier mm = IdentificationControleurFactory.getInstance()
                    .getModuleMetier();
            int typeMM = mm.getCode();

            boolean filtreCreation = mm.isCreationEvenementPatrouille()
                    && typeMM != 0;
            for (NatureOuRaccourci nor : IdentificationControleurFactory
                    .getInstance().getNatures()) {
                if ((nor.getCodeMM() == typeMM)
                        || (filtreCreation && nor.getCodeMM() == 0)) {
                    natureOuRaccourcis.add(nor);
                }
            }

        }
        return natureOuRaccourcis;
    }

    public static boolean peutCreerDesEvenements() {
        // Creation needs at least one nature, must not be in new-works mode, and in VH mode needs
        // natures other than the VH survey one.
        return (!getNaturesModulesMetier().isEmpty()
                && (!estEnVH() || (estEnVH() && !naQueNatureReleveVH())) && !estEnTravauxNeufs());
    }

    /**
     * Indique si des événements peuvent être visualisés
     */
    public static boolean peutVisualiserDesEvenements() {
        return (!getNaturesModulesMetier().isEmpty()
                && !estEnTravauxNeufs());
    }

    /**
     * La vitesse minimale est fixée à 5
     */
    public static boolean estEnTrainDeRouler() {
        return estEnTrainDeRouler(getDernierePosition());
    }

    public static boolean estEnTrainDeRouler(Position dernierePosition) {
        // A speed of 5 or more counts as moving. A null position never counts as moving.
        return dernierePosition != null && !(dernierePosition.getVitesse() < 5);
    }

    private static void afficherDialogInterdictionSaisieEnRoulant() {
        AlertDialog.Builder build = new AlertDialog.Builder(getPrismContext());
        build.setTitle(R.string.titreInterdictionSaisieEnRoulant);
        build.setMessage(R.string.messageInterdictionSaisieEnRoulant);
        build.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
        build.create();
        afficherDialog(getPrismActivity(), (build.create()), 150, 50);
    }

    /**
     * Capture un point GPS
     */
    public static void capturePositionGPS() {
        capturePositionGPS(getDernierePosition());
    }

    private static void verifierMaxCaptureSGPS() {
        if (IdentificationControleurFactory.getInstance().getCapturesGPS()
                .size() >= getMaxCapturesGPS()) {
            IdentificationControleurFactory.getInstance().getCapturesGPS()
                    .remove(
                            IdentificationControleurFactory.getInstance()
                                    .getCapturesGPS().firstKey());
        }
    }

    public static String getModeSuppressionCaptureGps() {
        return PrismUtils.getString(
                "mce.captureSaisieGPS.suppression",
                "auto");
    }

    public static boolean getModeSuppressionCaptureGpsManuel() {
        return GLS.egal(getModeSuppressionCaptureGps(),
                "manuel");
    }

    public static boolean getModeSuppressionCaptureGpsAuto() {
        return GLS.egal(getModeSuppressionCaptureGps(),
                "auto");
    }

    public static boolean getModeSuppressionCaptureGpsALaDemande() {
        return GLS.egal(getModeSuppressionCaptureGps(),
                "demande");
    }

    public static void capturePositionGPS(final Position p) {
        if (p != null) {
            // The key is final and built before the thread starts, so the background task can
            // remove exactly the entry it put.
            final StringBuffer key = new StringBuffer();

            GLS.getDate();
            GLS.getDate();
            Calendar dateCapture = GLSDate.toDate(p.getDate());
            GLS.getDate();
            key.append(GLSDate.toDate(dateCapture,
                    GLSDate.formatDateComplete));

            key.append(" (" + p.getX() + ";" + p.getY() + ") ");

            // The oldest entry is dropped before the put, so the capture map never holds more than
            // getMaxCapturesGPS() entries. Entries go by key order (firstKey), so the dropped one
            // is the entry whose key sorts first, not necessarily the earliest capture.
            verifierMaxCaptureSGPS();
            IdentificationControleurFactory.getInstance().getCapturesGPS()
                    .put(key.toString(), p);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        HttpCommunication.RetourLocalisationPr r = MetierLocalisation
                                .getPrAtClic(p);
                        // The entry is stored under a temporary key first, then swapped for a key
                        // that begins with the PR text once the lookup returns. If getPrAtClic
                        // throws, the exception is swallowed and the capture stays under its
                        // original date-and-coordinates key.
                        IdentificationControleurFactory
                                .getInstance()
                                .getCapturesGPS()
                                .remove(key.toString());
                        // The final key looks like "<PR text> - <date> (x;y) ". Code that searches
                        // captures must not rely on the key format, since it changes after
                        // localisation.
                        StringBuffer key2 = new StringBuffer(PrismUtils.toString(r))
                                .append(" - ").append(key.toString());
                        IdentificationControleurFactory.getInstance()
                                .getCapturesGPS().put(key2.toString(), p);
                        Toast toast = Toast
                                .makeText(PrismApplication.getContext(),
                                        key2.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    } catch (Exception e) {

                    }
                }
            }).start();
        } else {
            Toast toast = Toast.makeText(PrismApplication.getContext(),
                    R.string.noposition, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public static String[] getModuleMetierCapture() {
        String mmCapture = (String) IdentificationControleurFactory
                .getInstance().getConfigurationMap()
                .get("mce.captureSaisieGPS.mm");
        return getTableauString(mmCapture, MM_CAPTURE_SAISIE_GPS_DEFAUT);
    }

    public static String[] getModuleMetierBasculeIntervention() {
        String mmBasculeIntervention = (String) IdentificationControleurFactory
                .getInstance().getConfigurationMap()
                .get("mce.basculeInter.mm");
        return getTableauString(mmBasculeIntervention,
                MM_BASCULE_INTER_DEFAUT);
    }

    public static boolean estMMCaptureGPS() {
        String[] mms = getModuleMetierCapture();
        // A null module list or no selected module means false, never an exception.
        return mms != null
                && getModuleMetierSelectionne() != null
                && MetierCommun.estDedans(mms, getModuleMetierSelectionne()
                .getNom());
    }

    public static boolean estMMBasculeIntervention() {
        String[] mms = getModuleMetierBasculeIntervention();
        return mms != null
                && getModuleMetierSelectionne() != null
                && MetierCommun.estDedans(mms, getModuleMetierSelectionne()
                .getNom());
    }

    public static void localiseEtSauvegarde(final Activity act,
                                            final Evenement evt, final boolean termine) {
        // This variant fills commune, axis, PR and abscissa only. Unlike the variant without an
        // Activity, it sets neither the department nor the direction.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Log.d("PrismUtils","evt.getLocalisation().getPositionDebut() : "+evt.getLocalisation().getPositionDebut());
                    HttpCommunication.RetourLocalisationPr rLoc = MetierLocalisation.getPrAtClic(evt.getLocalisation()
                            .getPositionDebut());
                    evt.getLocalisation().setCommune(rLoc.commune);
                    evt.getLocalisation().setAxe(rLoc.axe);
                    evt.getLocalisation().setPrDebut(GLS.getInt(rLoc.pr));
                    evt.getLocalisation().setAbsPrDebut(
                            GLS.getInt(rLoc.abscissepr));
                    sauvegardeEvenement(evt,
                            termine);

                } catch (Exception e) {
                    Log.e("PrismUtils", "err loc", e);
                }

            }
        }).start();
    }

	public static void localiseEtSauvegarde(final Evenement evt, final boolean termine) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The in-progress flag is raised and the event is registered as current before
                    // the slow network lookup, so other parts see the creation while it is
                    // underway.
                    if(ScoopService.getInstance() != null){
                        ScoopService.getInstance().getScoopConnection().notifyEvenetCreationInProgress(true);
                        EvenementManagerFacade evF = (EvenementManagerFacade) EvenementManagerFactory.getInstance(PrismApplication.getContext());
                        evF.setEvenementEnCours(evt);
                    }
                    Log.d("PrismUtils","evt.getLocalisation().getPositionDebut() : "+evt.getLocalisation().getPositionDebut());
                    HttpCommunication.RetourLocalisationPr rLoc = MetierLocalisation.getPrAtClic(evt.getLocalisation()
                            .getPositionDebut());
                    evt.getLocalisation().setCommune(rLoc.commune);
                    evt.getLocalisation().setAxe(rLoc.axe);
                    evt.getLocalisation().setPrDebut(GLS.getInt(rLoc.pr));
                    evt.getLocalisation().setAbsPrDebut(
                            GLS.getInt(rLoc.abscissepr));
                    evt.getLocalisation().setDeptDebut(rLoc.departementpr);
					// The real-time direction is used only when that display is enabled and the
					// value is not -1. In every other case the direction defaults to 1, so
					// setSensPr always receives a value.
					if (PrismUtils.peutAfficherLocalisationTempsReel() && LocalisationTempsReel.getInstance().getCodeSensPr() != -1){
						evt.getLocalisation().setSensPr(LocalisationTempsReel.getInstance().getCodeSensPr());
					} else {
						evt.getLocalisation().setSensPr(1);
					}

					// With no Direction for the location, the label is set to an empty string
					// rather than left unchanged. The index comes from getIndiceSens, which
					// matches the direction code chosen just above.
					Direction direction = getDirection(evt.getLocalisation());
					if(direction != null) {
                        int ind = MetierCommun.getIndiceSens(
                                direction.getListeSens(), evt.getLocalisation().getSensPr());
                        evt.getLocalisation().setDirection(((ValeurSens) direction.getListeSens().get(ind)).getLibelle());
                    }else{
                        evt.getLocalisation().setDirection("");
                    }

                    sauvegardeEvenement(evt, termine);

                } catch (Exception e) {
                    Log.e("PrismUtils", "err loc", e);
                }

                // This runs after the try/catch, so the in-progress flag is cleared whether
                // localisation and saving succeeded or failed.
                if(ScoopService.getInstance() != null){
                    ScoopService.getInstance().getScoopConnection().notifyEvenetCreationInProgress(false);
                }
            }
        }).start();
    }

	public static void passerActiviteInvisible(Activity activity) {
		// The task is sent to the back first, then the theme is made translucent and the content
		// view is hidden, so nothing of this activity stays visible.
		activity.moveTaskToBack(true); // Permet de forcer le passage de l'activity
		// en arrière-plan
		activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); // Permet
		// d'obtenir une application totalement transparente
		ViewGroup rootView = (ViewGroup) activity
				.findViewById(android.R.id.content); // On récupère la vue
		rootView.setVisibility(View.GONE); // On applique la visibilité "GONE" à la vue, ce qui permet à
		// l'Activity transparente d'être totalement invisible
	}

	/**
	 * Retourner Width de l'écran
	 * @param activity
	 */
	public static int getScreenWidth(Activity activity) {
		// From API 30, the width excludes the left and right system bars even when they are
		// hidden. Older versions return the raw display width.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {      // 30
			WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
			Insets insets = windowMetrics.getWindowInsets()
					.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			return windowMetrics.getBounds().width() - insets.left - insets.right;
		} else {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			return displayMetrics.widthPixels;
		}
	}

	/**
	 * suppression d'une position GPS
	 *
	 * @param capture
	 */
	public static void supprimerCapturePositionGPS(Position capture) {
		supprimerCapturePositionGPS(capture, getModeSuppressionCaptureGpsALaDemande());
	}

	/**
	 * suppression d'une position GPS
	 *
	 * @param capture
	 * @param demandePositions
	 */
	public static void supprimerCapturePositionGPS(final Position capture, boolean demandePositions) {
		// When confirmation is asked for, the Yes button calls this method again with false, which
		// performs the removal.
		if (demandePositions) {
			AlertDialog.Builder build = new AlertDialog.Builder(PrismUtils.getPrismContext());
			build.setTitle(R.string.titreSupprimerCaptureGps);
			build.setMessage(R.string.messageSupprimerCaptureGps);
			build.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							supprimerCapturePositionGPS(capture, false);
						}
					});
			build.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							return;
						}
					});
			build.create();
			PrismUtils.afficherDialog((PrismUtils.getPrismActivity()), (build.create()), 150, 30);
		} else {
			/** On supprime automatiquement **/
			String keyAdelete = null;
			// Captures are matched on their date, not on the key. If several captures match, the
			// last one found in key order is removed.
			for (String key : IdentificationControleurFactory.getInstance()
					.getCapturesGPS().keySet()) {
				Position pp = IdentificationControleurFactory.getInstance()
						.getCapturesGPS().get(key);
				if (capture.getDate() == pp.getDate()) {
					keyAdelete = key;
				}
			}
			if (keyAdelete != null) {
				try {
					IdentificationControleurFactory.getInstance()
							.getCapturesGPS().remove(keyAdelete);
					// The label is refreshed only when the main activity exists. The removal has
					// already happened either way.
					if (PrismAndroidActivity.getInstance() != null) {
						PrismAndroidActivity.getInstance()
								.miseAJourLibelleCaptureGPS();
					}
					Toast toast = Toast.makeText(
							PrismApplication.getContext(),
							R.string.clearposition, Toast.LENGTH_LONG);
					toast.show();
				} catch (Exception err) {
					Log.e("PRISM_UTILS", "", err);
				}
			}
		}
	}

}
