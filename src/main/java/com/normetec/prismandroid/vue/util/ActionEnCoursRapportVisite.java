/*
 * Action that asks the server, through HttpCommunication.mailRapportVisite, for a report covering
 * the given reading codes. It writes the returned PDF bytes to a temporary file in the app's
 * external files directory and starts an ACTION_SEND intent carrying that file. The visit only
 * supplies the subject line through getLibelleRapport, and the number of codes supplies the body
 * text. Nothing is shared when the response or its PDF is null.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Action récupérant le rapport de visite et le partageant en PDF
 * 
 * 
 */
public class ActionEnCoursRapportVisite extends ActionEnCoursImpl {

    private Visite visite;
    private List<String> codesReleves;
    private Context context;
    private static final String LOGCAT_TAG = "ACT_RAP_VISIT";

    /**
     *
     * Represente l'action lors du retour du rapport de visite
     * 
     * @param context
     *            contexte utilisé pour le fichier et le partage
     * @param codesReleves
     *            codes des relevés du rapport
     * @param visite
     *            visite concernée
     */
    public ActionEnCoursRapportVisite(Context context, List<String> codesReleves, final Visite visite) {
        this.visite = visite;
        this.codesReleves = codesReleves;
        this.context = context;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean action(final int modeGps, final Object message) {

        HttpCommunication hc = new HttpCommunication();
        RapportVisiteRequete rapportRequest = new RapportVisiteRequete();
        rapportRequest.setListeCodesReleves(this.codesReleves);
        RapportVisiteReponse rapport = hc.mailRapportVisite(rapportRequest);

        if (rapport != null && rapport.getPdf() != null) {
            // On a le PDF
            File pdfFile = null;
            try {
                // createTempFile inserts a unique part between the prefix and ".pdf", so repeated
                // reports do not overwrite each other.
                pdfFile = File.createTempFile("prism-rapport-visite-tx-neuf", ".pdf", context.getExternalFilesDir(null));
                if (!pdfFile.exists())
                    pdfFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(pdfFile);
                fos.write(rapport.getPdf());
                fos.close();
            } catch(Exception e) {
                Log.e(LOGCAT_TAG, e.getMessage());
            }

            // pdfFile stays null only when createTempFile throws. In that case the exception is
            // logged and no share is started.
            if (pdfFile != null) {
                Intent intent=new Intent(Intent.ACTION_SEND);
                // Lets the receiving app read the content URI placed in EXTRA_STREAM.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_SUBJECT, getLibelleRapport());
                // The body text is the count of reading codes, so three codes give "3 relevé(s)".
                intent.putExtra(Intent.EXTRA_TEXT, this.codesReleves.size() + " relevé(s)");
                intent.setType("application/pdf");
                // The authority must match a FileProvider declared for the app, and its paths must
                // cover the external files directory. Otherwise getUriForFile throws
                // IllegalArgumentException.
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, "com.normetec.prismandroid.cd27.recette.provider",
                        pdfFile));
                context.startActivity(intent);
            }
        }

        // Returns false in every case, unlike the GPS capture actions, which return true.
        return false;
    }

    private String getLibelleRapport() {
        StringBuffer libelle = new StringBuffer();
        // The subject falls back to "Export des relevés" when there is no visit or its toString()
        // is empty; otherwise it is the visit's toString().
        if (this.visite == null || this.visite.toString().isEmpty()) {
            libelle.append("Export des relevés");
        } else {
            libelle.append(this.visite.toString());
        }

        return libelle.toString();
    }

}
