/*
 * Configures a single permanent action button for the active working mode, setting its tag, text,
 * colours and icon and asking the main activity to show or hide it. initialisation picks the first
 * mode whose conditions hold: GPS capture, then fauchage, then the etatvh entry in VH mode,
 * otherwise none. The tag doubles as the mode marker that aActionPermanente reads back, so aucune
 * means no action. initVuePointParticulier is a separate entry point that replaces the button's
 * content with HTML text.
 */
package com.normetec.prismandroid.vue;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.Button;

import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

public class ActionPermanenteView {
    private Button actionPermanente;

    public ActionPermanenteView(Button actionPermanente) {
        this.actionPermanente = actionPermanente;
    }

    /**
     * A button counts as active unless it is null or tagged aucune.
     */
    public static boolean aActionPermanente(Button actionPermanente) {
        return actionPermanente != null && !GLS.egal(actionPermanente.getTag(), "aucune");
    }

    public void initialisation() {

        // Order matters: when several conditions hold, GPS capture wins over fauchage, and
        // fauchage wins over VH.
        if (PrismUtils.peutCapturerSaisieGPS() && PrismUtils.estMMCaptureGPS()) {
            initVueCaptureGps();
        } else if (PrismUtils.estModuleMetierFauchage() && PrismUtils.estActionMMFauchageActive()) {
            initVueFauchage();
        } else if (PrismUtils.estEnVH()) {
            // In VH mode the button is shown only when the etatvh action is available.
            if (!PrismUtils.aActionVH("etatvh")) {
                initAucuneActionPermanente();
            } else {
                initVueVhReleveChaussee();
            }
        } else {
            initAucuneActionPermanente();
        }

    }

    /**
     * Tagging aucune makes aActionPermanente report false for this button.
     */
    public void initAucuneActionPermanente() {
        actionPermanente.setTag("aucune");
        PrismAndroidActivity.getInstance().afficheActionPermanente(false);
    }

    public void initVueFauchage() {
        // Unlike the other modes, this leaves the button's tag as it was and only refreshes its
        // look through setEtatFauchage.
        PrismAndroidActivity.getInstance().afficheActionPermanente(true);
        setEtatFauchage();

    }

    private void setEtatFauchage() {
        // Reads from the localisation service whether tracking is running; that state alone
        // selects between the two looks.
        boolean suiviActive = PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getServiceLocalisation().getEtatActiviteSuivi();
        Button buttonView = actionPermanente;
        if (buttonView != null) {
            // Running tracking shows colour C11 with the in-progress text, description and icon;
            // otherwise C2 with the not-in-progress ones.
            if (suiviActive) {
                buttonView.setBackgroundResource(R.color.C11);
                buttonView.setText(buttonView.getContext().getString(R.string.fauchageEnCours));
                buttonView.setContentDescription(buttonView.getContext().getString(R.string.fauchageEnCours));
                Drawable d = actionPermanente.getContext().getDrawable(R.drawable.ico_fauchage_on);
                actionPermanente.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            } else {
                buttonView.setBackgroundResource(R.color.C2);
                buttonView.setText(buttonView.getContext().getString(R.string.fauchagePasEnCours));
                buttonView.setContentDescription(buttonView.getContext().getString(R.string.fauchagePasEnCours));
                Drawable d = actionPermanente.getContext().getDrawable(R.drawable.ico_fauchage_off);
                actionPermanente.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            }
        }
    }

    public void initVueCaptureGps() {
        actionPermanente.setContentDescription(actionPermanente.getContext().getString(R.string.captureGPS));
        PrismAndroidActivity.getInstance().afficheActionPermanente(true);
        actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.red));
        actionPermanente.setBackground(actionPermanente.getContext().getDrawable(R.drawable.redshape));
        Drawable d = actionPermanente.getContext().getDrawable(R.drawable.capturegps);
        actionPermanente.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        // captureGps marks this mode for aActionPermanente and for any code reading the tag.
        actionPermanente.setTag("captureGps");
        actionPermanente.setText(actionPermanente.getContext().getString(R.string.captureGPS));
    }

    public void initVueVhReleveChaussee() {
        PrismAndroidActivity.getInstance().afficheActionPermanente(true);
        // When no etatvh nature is found, the button is still shown but keeps its previous look
        // and tag.
        NatureOuRaccourci etatVh = PrismUtils.getNature("etatvh");
        if (etatVh != null) {
            actionPermanente.setContentDescription(etatVh.getLabel());
            actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.vertleger));
            actionPermanente.setBackground(actionPermanente.getContext().getDrawable(R.drawable.blueshape));
            Drawable d = actionPermanente.getContext().getDrawable(R.drawable.evt_releve_chaussee2);
            d.setBounds(200, 0, 0, 0);
            actionPermanente.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            actionPermanente.setTag("releveTemperature");
            actionPermanente.setText(etatVh.getLabel());
        }
    }

    /**
     * The text is parsed as HTML and may wrap over several lines because ellipsizing and
     * single-line mode are turned off.
     */
    public void initVuePointParticulier(String texte) {
        PrismAndroidActivity.getInstance().afficheActionPermanente(true);
        actionPermanente.setTag("pointPassage");
        actionPermanente.setEllipsize(null);
        actionPermanente.setSingleLine(false);
        actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.C1));
        actionPermanente.setBackground(actionPermanente.getContext().getDrawable(R.drawable.greenshape));
        actionPermanente.setText(Html.fromHtml(texte));
        actionPermanente.setIncludeFontPadding(false);
    }

    public void notifyAction(int idLibelle) {
    }

    public Button getButtonView() {
        return actionPermanente;
    }

}
