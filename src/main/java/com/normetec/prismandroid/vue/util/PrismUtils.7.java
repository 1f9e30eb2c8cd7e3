package com.normetec.prismandroid.vue.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import symelin.localisation.MetierLocalisation;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.TypeArret;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManager;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.ArretVolontaireActivity;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.SaisieParametres;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.tallevio.prismandroid.R;
import gls.outils.GLS;
import gls.outils.GLSDate;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class PrismUtils implements ConstantesPrismCommun {

    public static final String PROVIDER = "com.normetec.prismandroid.cd27.recette".concat(".provider");

    public static View buildTabView(Context context, String text, Bitmap image) {
        int idLayout = R.layout.tab;
        if (image != null) {
            idLayout = R.layout.imagetab;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(idLayout, null);
        final TextView label = (TextView) layout.findViewById(R.id.tab_tv);

        if (image != null) {
            ImageView imageTab = (ImageView) layout.findViewById(R.id.tab_image);
            imageTab.setImageBitmap(image);
            imageTab.setVisibility(View.VISIBLE);
            imageTab.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    layout.onTouchEvent(event);
                    label.requestFocus();
                    return false;
                }
            });
        }

        label.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                layout.onTouchEvent(event);
                label.requestFocus();
                return false;
            }
        });

        label.setText(text);

        return layout;
    }

    public static void copierChampsCommuns(final ValeurNature valeurNature, Nature nature) {
        Map<String, Champ> champs = MetierCommun.getChamps(nature);

        for (ValeurChamp valeurChamp : valeurNature.getValeurs()) {
            if (!valeurChamp.getChamp().equals("description")) {
                if (champs.containsKey(valeurChamp.getChamp())) {
                    if (champs.get(valeurChamp.getChamp()).getValeurChamp().getClass().getSimpleName().equals(valeurChamp.getClass().getSimpleName())) {
                        champs.get(valeurChamp.getChamp()).setValeurChamp(valeurChamp);
                    }
                }
            }
        }
    }


    public static boolean interventionTerminee() {
        return IdentificationControleurFactory.getInstance().getActionsInterventions() == null || IdentificationControleurFactory.getInstance().getActionsInterventions().isEmpty();
    }

    public static void afficherActivitePause() {
        afficherActivitePause(PrismApplication.getActivity(), TypeArret.arretVolontaire, null);
    }

    public static void afficherActivitePause(TypeArret typeArretPause) {
        afficherActivitePause(PrismApplication.getActivity(), typeArretPause, null);
    }

    public static void afficherParametresChangementModule() {
        if (!IdentificationControleurFactory.getInstance().isSaisieParametresPatrouilleChangementModule() && !SaisieParametres.saisieParametresLancementModule()) {
            PrismUtils.afficherTransfertDebut();
        }
    }

    public static boolean aParametrePatrouilleTransfertDebut() {
        return null != getParametresPatrouilleOptionnelsTransfertDebut();
    }

    public static void afficherTransfertDebut() {
        final ParametrePatrouille parametrePatrouilleTransfertDebut = getParametresPatrouilleOptionnelsTransfertDebut();
        if (parametrePatrouilleTransfertDebut != null) {
            afficherActivitePause(PrismApplication.getActivity(), TypeArret.transfertDebut, parametrePatrouilleTransfertDebut);
        }
    }

    public static boolean aParametrePatrouilleTransfertFin() {
        return null != getParametresPatrouilleOptionnelsTransfertFin();
    }

    public static void afficherTransfertFin() {
        final ParametrePatrouille parametrePatrouilleTransfertFin = getParametresPatrouilleOptionnelsTransfertFin();
        if (parametrePatrouilleTransfertFin != null) {
            afficherActivitePause(PrismApplication.getActivity(), TypeArret.transfertFin, parametrePatrouilleTransfertFin);
        }
    }


    public static void afficherActivitePause(final Activity activity, TypeArret typeArret, ParametrePatrouille param) {
        if (param != null) {
            afficherActivitePause(activity, typeArret, param.getLibelle(), param.getDescription());
        } else {
            afficherActivitePause(activity, typeArret, null, null);
        }
    }

    public static void afficherActivitePause(final Activity activity, TypeArret typeArret, String libelleTypeArret, String actionTypeArret) {
        int code = 5;
        Intent myIntent = new Intent().setClass(activity, ArretVolontaireActivity.class);

        if (typeArret != null) {
            myIntent.putExtra("typeArret", typeArret.getCode());
        }

        if (libelleTypeArret != null) {
            myIntent.putExtra("libelleTypeArret", libelleTypeArret);
        }

        if (actionTypeArret != null) {
            myIntent.putExtra("actionTypeArret", actionTypeArret);
        }

        activity.startActivityForResult(myIntent, code);
        System.gc();
    }


    public static boolean passageEnIntervention(LocalisationService.LocalisationBinder localisationBinder, Calendar dateHeureDeclenchement, String declenchementIntervention, boolean dateTypeSaisieResponsable, final Evenement evt) {
        boolean ret = false;

        ModuleMetier module = MetierCommun.getModuleMetierIntervention(IdentificationControleurFactory.getInstance().getModulesMetier());

        if (module != null) {

            Map<String, String> paramsInterventionAgent = getParametresActionInterventions();
            IdentificationControleurFactory.getInstance().getActionsInterventions().clear();
            IdentificationControleurFactory.getInstance().setProvenanceInformationSelectionnee(dateTypeSaisieResponsable);

            if (evt != null) {
                miseAJourEvenementInterventionEnCours(evt);
            }

            if (dateTypeSaisieResponsable) {
                if (dateHeureDeclenchement != null) {
                    IdentificationControleurFactory.getInstance().getActionsInterventions().put("dateDeclenchementIntervention", dateHeureDeclenchement.getTimeInMillis());
                }

                if (declenchementIntervention != null && !declenchementIntervention.isEmpty()) {
                    IdentificationControleurFactory.getInstance().getActionsInterventions().put("declenchementIntervention", declenchementIntervention);
                }
            }


            long dateActive = System.currentTimeMillis();

            List<String> overridedParamPatrouilles = new ArrayList<String>(1);
            overridedParamPatrouilles.add("dateDeclenchementIntervention");

            copieParametrePatrouilles(paramsInterventionAgent, overridedParamPatrouilles);

            // Date de déclenchement des agents : l'heure courante
            String valDateActive = GLS.getDate().toDate(GLS.getDate().toDate(dateActive));

            miseAJourParametresInterventionAgents("dateDeclenchementIntervention", valDateActive);

            IdentificationControleurFactory.getInstance().setSaisieParametresPatrouilleChangementModule(true);


            IdentificationControleurFactory.getInstance().departIntervention(module);
            ret = true;
        }

        return (ret);
    }


    public static boolean estActionMMFauchageActive() {
        return getBooleanConfig("mce.action.mm.fauchage", getBooleanConfig("mce.fauchage.zone", false));
    }


    public static final void copieParametrePatrouilles(Map<String, String> paramsInterventionAgent, List<String> overridedParamPatrouilles) {
        List<ParametrePatrouille> parametresPatrouilles = getParametresPatrouillePriseService();

        for (String paramKey : paramsInterventionAgent.keySet()) {
            if (estChampAgentIntervention(paramKey)
                    || (MetierCommun.estDedans(parametresPatrouilles, paramKey) && !MetierCommun.estDedans(overridedParamPatrouilles, paramKey))) {
                getParametresActionInterventions().put(paramKey, paramsInterventionAgent.get(paramKey));
            }
        }
    }


    public static boolean estGestionZoneFauchage() {
        return ConfigurationControleurFactory.getInstance().isGestionZoneFauchage();
    }

    public static int getDistanceMaxAlerteObstacleFauchage() {
        return getInt("mce.fauchage.alerte.obstacle.max", 100);
    }

    public static int getDistanceMinAlerteObstacleFauchage() {
        return getInt("mce.fauchage.alerte.obstacle.min", 100);
    }

    /**
     * Tentative d'obtenir la localisation à partir des coordonnées.
     */
    private HttpCommunication.RetourLocalisationPr localiserEvenement(Position coords) throws Exception {
        HttpCommunication.RetourLocalisationPr retour;

        if (!ConfigurationControleurFactory.getInstance().isDisplayMapTab()) {
            HttpCommunication communication = new HttpCommunication();
            retour = communication.localisationPr(coords.getX(), coords.getY(), "");
        } else {
            retour = MetierLocalisation.getPrAtClic(coords);
        }

        return retour;
    }

    public static Calendar getDateHeure(Context context) {
        final View dialogView = View.inflate(context, R.layout.dialogdatetime, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        TimePicker tp = (TimePicker) dialogView.findViewById(R.id.time_picker);
        tp.setIs24HourView(true);

        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
                GregorianCalendar gc = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                alertDialog.dismiss();
                dialogView.setTag(gc);
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.show();

        if (dialogView.getTag() != null && dialogView.getTag() instanceof Calendar) {
            return (Calendar) dialogView.getTag();
        } else {
            return null;
        }
    }

    public static String toString(Calendar cal) {
        int annee = cal.get(Calendar.YEAR);
        int mois = cal.get(Calendar.MONTH) + 1;
        int jour = cal.get(Calendar.DAY_OF_MONTH);
        int heure = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);

        return " le " + nf.format(jour) + "/" + nf.format(mois) + "/" + annee + " à " + nf.format(heure) + ":" + nf.format(minute);

    }

    public static String getDateHeure(Calendar cal) {
        int annee = cal.get(Calendar.YEAR);
        int mois = cal.get(Calendar.MONTH) + 1;
        int jour = cal.get(Calendar.DAY_OF_MONTH);
        int heure = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);

        if (GLS.getDate().memeJour(cal, GregorianCalendar.getInstance())) {
            return getString(R.string.aujourdhui) + " à " + nf.format(heure) + ":" + nf.format(minute);
        } else {
            return nf.format(jour) + "/" + nf.format(mois) + "/" + annee + " à " + nf.format(heure) + ":" + nf.format(minute);
        }
    }

    public static String getHeure(Calendar cal) {
        int heure = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);

        return nf.format(heure) + ":" + nf.format(minute);
    }

    public static String getApplicationVersion() {

        Context appContext = PrismApplication.getContext();

        String versionStr = "";
        try {
            versionStr = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // noop
        }
        return versionStr;
    }

    public static String getCommentairePointPassage(ZoneSensible sensible, String remarque) {

        StringBuffer commentaire = new StringBuffer();

        commentaire.append(getString(R.string.enteteCommentairePointPassage));
        commentaire.append(sensible.getDescription());
        if (!estModePointPassageAutomatique()) {
            commentaire.append(" --> ");
            if (!GLS.estVide(remarque)) {
                commentaire.append(remarque);
            } else {
                commentaire.append("RAS");
            }

        }
        return (commentaire.toString());
    }


    public static float getDistanceInterventionEnCours() {
        return (PrismUtils.getDistanceEvenement(getInterventionEnCours()));
    }

    public static int getDistanceMinRepositionnement() {
        return (PrismUtils.getInt("mce.intervention.repositionnement.distance", 100));
    }

    public static int getDistanceMaxRepositionnement() {
        return (PrismUtils.getInt("mce.intervention.repositionnement.distanceMax", 5000));
    }


    public static float getDistanceEvenement(Evenement evenement) {
        float ecart = -1;

        Position positionPatrouille = PrismUtils.getDernierePosition();
        if (evenement != null && evenement.getLocalisation() != null && evenement.getLocalisation().getPositionDebut() != null && positionPatrouille != null) {
            ecart = EvenementManager.distance(positionPatrouille, evenement)[0];
        }

        return (ecart);
    }

    public static boolean estInterventionRepositionnable() {
        boolean ret = false;
        try {
            if (aActionIntervention("repositionnement")) {
                Evenement interventionEnCours = getInterventionEnCours();
                Position positionPatrouille = PrismUtils.getDernierePosition();
                if (interventionEnCours != null && interventionEnCours.getLocalisation() != null && interventionEnCours.getLocalisation().getPositionDebut() != null && positionPatrouille != null) {
                    int distanceMin = PrismUtils.getInt("mce.intervention.repositionnement.distance", 100);
                    float ecart = EvenementManager.distance(positionPatrouille, interventionEnCours)[0];
                    if (ecart > (float) distanceMin) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PRISM_UTILS", "ERREUR TEST INTERVENTION REPOSIONNABLE", e);
        }
        return (ret);
    }


    public static String getUrlMaj() {
        String urlMajRet = null;

        try {
            String urlMajCom = (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("urlMaj");
            urlMajRet = urlMajCom;
        } catch (Exception e) {
            Log.e("PRISMUTILS", "URLMAJ", e);
        }

        if (urlMajRet == null || urlMajRet.isEmpty()) {
            urlMajRet = "https://maj.editeur.example/";
        }
        return (urlMajRet);
    }


    public static boolean isDebugMode() {
        return ConfigurationControleurFactory.getInstance().getDebug();
    }


    public static String getTheme() {
        return ConfigurationControleurFactory.getInstance().getTheme();
    }

    public static boolean estThemeDefaut() {
        return GLS.egal(getTheme(), getString(R.string.affichagedefaut));
    }

    public static boolean estThemeNuit() {
        return GLS.egal(getTheme(), getString(R.string.affichagenuit));
    }

    public static boolean estThemeAuto() {
        return GLS.egal(getTheme(), getString(R.string.affichageauto));
    }

    public static void miseAJourUrlServeurVersDefaut(Context context) {
        String url = context.getResources().getString(R.string.serveurDefaultValue);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("serveur", url).commit();
    }

    public static boolean aInterventionAssociee(Evenement evenement) {
        return aInterventionAssociee(PrismAndroidActivity.getInstance(), evenement);
    }

    public static boolean aInterventionAssociee(Context context, Evenement evenement) {
        return !MetierCommun.estVide(getEvenementsInterventionLies(context, evenement));
    }

    public static List<EvenementAvecDistance> getEvenementsInterventionLies(Context context, Evenement evenement) {
        return EvenementManagerFactory.getInstance(context).listerEvenements(-1, new String[]{"id_situation", "id_reference", "code_mm"}, new String[]{evenement.getIdSituation(), evenement.getIdReference(), String.valueOf(5)}, new String[]{"=", "<>", "="});
    }


    public static boolean estActiviteEntretienAuto(ActiviteEntretien activiteEntretien) {
        boolean estModeAuto = false;

        if (activiteEntretien != null) {
            List<String> activitesAuto = PrismUtils.getListeConfig("mce.entretien.activites.auto", new ArrayList());
            estModeAuto = MetierCommun.estDedans(activitesAuto, activiteEntretien.getCode());
        }

        return (estModeAuto);
    }

    public static boolean serveurUrlDefautDifferente(Context context) {
        return (!GLS.egal(ConfigurationControleurFactory.getInstance().getServeurUrl(), context.getResources().getString(R.string.serveurDefaultValue)));
    }

    public static boolean peutMettreAJourAppli() {
        return getBooleanConfig("mce.login.install", true);
    }


    public static void verificationServeurUrlSSL(Context context) {
        if (!PrismUtils.isDebugMode()) {
            if (IdentificationControleurFactory.getInstance().getNatures() != null) {
                String serveurUrlActif = ConfigurationControleurFactory.getInstance().getServeurUrl();
                String sslStr = (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("ssl");
                if (sslStr != null) {
                    if (sslStr.equals("1")) {
                        if (serveurUrlActif.startsWith("http:")) {
                            serveurUrlActif = serveurUrlActif.replaceAll("http:", "https:");
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            prefs.edit().putString("serveur", serveurUrlActif).commit();
                        }
                    } else if (sslStr.equals("0")) {
                        if (serveurUrlActif.startsWith("https:")) {
                            serveurUrlActif = serveurUrlActif.replaceAll("https:", "http:");
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            prefs.edit().putString("serveur", serveurUrlActif).commit();
                        }
                    }
                }
            }
        }
    }

    public static List<String> getValeurs(ChampDropListe champDropListe) {
        return PrismUtils.getValeurs(champDropListe.getValeursSystemes(), champDropListe.getValeurs(), true);
    }

    public static String getValeur(ChampTexte champTexte) {
        return PrismUtils.getValeur(champTexte.getType(), champTexte.getValeur());
    }

    public static ListeDestinataireMail getListeDiffusionTravauxNeufs() {
        return getListeDiffusionTravauxNeufs(getInterventionEnCours());
    }

    public static void envoiMail(Context context, String[] destinataires, String[] pieceJointes) {

        //Creating the instance of the email
        Intent intentEmail = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        //Fill the email content
        intentEmail.setType("text/html");
        intentEmail.putExtra(android.content.Intent.EXTRA_EMAIL, destinataires);
        intentEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.objetMailTravauxNeufs));
        intentEmail.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.messageMailTravauxNeufs));

        if (pieceJointes != null && pieceJointes.length > 0) {
            //une liste avec les Uri de chaque fichier à joindre
            ArrayList<Uri> uris = new ArrayList<Uri>();
            //chaque pièce jointe est de la forme "nom|url" : téléchargement puis ajout
            for (String pieceJointeStr : pieceJointes) {
                String[] pieceJointe = pieceJointeStr.split("\\|");
                try {
                    File dossierDownload = new File(Environment.getExternalStorageDirectory() + "/download/");
                    File fichierPieceJointe = new File(dossierDownload, pieceJointe[0]);
                    if (!fichierPieceJointe.getCanonicalPath().startsWith(dossierDownload.getCanonicalPath() + File.separator)) {
                        throw new IOException("nom de pièce jointe invalide : " + pieceJointe[0]);
                    }
                    URL url = new URL(pieceJointe[1]);
                    InputStream input = url.openStream();

                    DataInputStream dis = new DataInputStream(input);

                    byte[] buffer = new byte[1024];
                    int length;

                    FileOutputStream fos = new FileOutputStream(fichierPieceJointe);
                    while ((length = dis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }

                    uris.add(FileProvider.getUriForFile(context, PROVIDER, fichierPieceJointe));
                } catch (MalformedURLException mue) {
                    Log.e("SYNC download", "malformed url error", mue);
                } catch (IOException ioe) {
                    Log.e("SYNC download", "io error", ioe);
                } catch (SecurityException se) {
                    Log.e("SYNC download", "security error", se);
                }

            }

            intentEmail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intentEmail.setType("message/rfc822");

        try {
            //Start Email Activity
            context.startActivity(Intent.createChooser(intentEmail, "Envoi du mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Aucun client mail installé", Toast.LENGTH_SHORT).show();
        }

    }

    public static ListeDestinataireMail getListeDiffusionTravauxNeufs(Evenement evt) {
        ListeDestinataireMail listeDestinataire = null;
        if (evt != null) {
            //on regarde si l'evenement en paramètre a une présence d'une diffusion Mail
            Champ champ = getChamp(evt, "diffusionMail");
            if (champ != null) {//si le champ n'est pas null
                String listDest = getValeurChampTexte(champ);//on récupère sa liste ou son nom
                if (!GLS.estVide(listDest)) {//si la liste destinataire ou son nom contient quelque chose
                    listeDestinataire = getListeDestinataire(listDest);//on la récupère
                }
            }
        }
        return listeDestinataire;
    }

    public static ListeDestinataireMail getListeDestinataire(String nom) {
        ListeDestinataireMail listeDestinataire = null;
        //on récupère l'index de l'élément en question
        int index = MetierCommun.getIndiceObjetListe(getListeDestinataireMails(), nom);
        if (index > -1) {//si il n'est pas introuvable
            //on le récupère
            listeDestinataire = getListeDestinataireMails().get(index);
        }
        return listeDestinataire;
    }
}
