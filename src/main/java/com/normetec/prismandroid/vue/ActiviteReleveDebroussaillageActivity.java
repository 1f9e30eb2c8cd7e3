/*
 * Records brush-clearing survey tracks for two sides, keyed "vd" and "vg", using positions from a
 * bound location service. Turning the toggle on creates one position list per side and starts a
 * Timer. Each tick posts the service's latest position to every list through the main-thread
 * handler. A click handled by onRadioButtonClicked closes that side's current segment: the list
 * plus a copied end point is sent to the service with the side's state code, and a new list starts
 * from that end point. The map survives recreation through the saved-instance Bundle, and a
 * non-empty map means a recording is running.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ActiviteReleveDebroussaillageActivity extends Activity implements ConstantesPrismCommun {
    /**
     * State code of each side for the segment now being recorded. genereCodeVd/Vg regenerate it
     * from the buttons after a segment is sent, so each sent segment carries the state that was in
     * force when it began.
     */
    private String codeVd = null;
    private String codeVg = null;
    public static final String LOGCAT_TAG = "ActRelDeb";
    /**
     * Created with the activity on the main thread. Runnables posted from the Timer thread
     * therefore run relevePosition on the same thread as the click handlers that also change the
     * map.
     */
    final Handler handler = new Handler();
    /**
     * Null until onServiceConnected delivers the binder, and null again after onPause or a
     * disconnection; the recording paths check it before use.
     */
    private LocalisationService.LocalisationBinder localisationService;
    final ServiceConnection connLocalisation = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Log.d(ActiviteReleveDebroussaillageActivity.LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
            localisationService = null;
        }

        @Override
        public void onServiceConnected(final ComponentName name,
                final IBinder service) {
            Log.d(ActiviteReleveDebroussaillageActivity.LOGCAT_TAG, "Le service de localisation est connecté !");
            localisationService = (LocalisationService.LocalisationBinder) service;
            updateUiDepuisService();
        }
    };
    private TimerTask taskReleve;
    private Timer tReleve;
    private static final String RELEVE_DEBROUSSAILLAGE = "RELEVE_DEBROUSSAILLAGE";
    /**
     * Maps "vd" or "vg" to the positions recorded since that side's last segment was sent. An
     * empty map means no recording is active, which relevePosition and onCreate both rely on.
     */
    private Map<String, List<Position>> relevesDebroussaillage;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiterelevedebroussaillage);
        initTag();
        if (savedInstanceState != null && savedInstanceState.containsKey(RELEVE_DEBROUSSAILLAGE)) {
            // The cast holds because onSaveInstanceState stores the same HashMap that this method
            // creates or restores.
            relevesDebroussaillage = (HashMap<String, List<Position>>) savedInstanceState.get(RELEVE_DEBROUSSAILLAGE);
        } else {
            relevesDebroussaillage = new HashMap<String, List<Position>>();
        }
        ToggleButton boutonReleve = (ToggleButton) findViewById(R.id.demarrageReleve);
        // A non-empty restored map means a recording was active, so the timer is restarted and
        // the recording block is shown at creation.
        boolean releveEnCours = !relevesDebroussaillage.isEmpty();
        if (releveEnCours) {
            commencerReleve();
        }
        activeInterface(releveEnCours);
    }

    private void check(long i, boolean b) {

    }

    /**
     * Tracé du relevé du débroussaillage
     */
    private void relevePosition() {
        // Nothing is recorded while unbound, or once toutSauvegarder has cleared the map. The same
        // Position instance goes into both lists, so both sides share the point taken at that
        // tick.
        if (localisationService != null && !relevesDebroussaillage.isEmpty()) {
            final Position derniere = localisationService.getDernierePosition();
            // A tick with no latest position yet adds nothing to either list.
            if (derniere != null) {
                for (List<Position> positions : relevesDebroussaillage.values()) {
                    positions.add(derniere);
                }
            }
        }
    }

    private void commencerReleve() {
        // Cancelling any earlier timer first keeps at most one timer appending points, for example
        // when a restore in onCreate has already started one.
        stopperReleve();
        taskReleve = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the append is handed to the main-thread
                // handler instead of touching the map here.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        relevePosition();
                    }
                });
            }
        };
        tReleve = new Timer();
        // The first tick comes after 500 ms, then one every 4000 ms measured from the previous
        // run. A 60 s recording yields about 15 points per side.
        tReleve.schedule(taskReleve, 500, 4000);

    }

    /**
     * Tags beginning with "vd" close the vd segment; any other tag closes the vg segment.
     */
    private void sauvegarderReleve(String tag) {
        if (estReleveVd(tag)) {
            sauvegarderReleveVd();
        } else {
            sauvegarderReleveVg();
        }
    }

    /**
     * Closes the vd segment, working on a copy so the map's list is not extended in place. If "vd"
     * is absent (no recording), nothing happens. If the list is empty or the service is unbound,
     * nothing is sent but codeVd is still refreshed.
     */
    private synchronized void sauvegarderReleveVd() {
        if (relevesDebroussaillage.containsKey("vd")) {
            List<Position> releve = new ArrayList<Position>();
            releve.addAll(relevesDebroussaillage.get("vd"));
            if (!releve.isEmpty() && localisationService != null) {

                // Without a latest position from the service, the last recorded point closes the
                // segment.
                Position fin = localisationService.getDernierePosition();
                if (fin == null) {
                    fin = releve.get(releve.size() - 1);
                }
                // A fresh Position with only altitude, X and Y copied. The closing point is thus a
                // separate object from the one the service returned or the list holds; other
                // fields stay as new Position() leaves them.
                Position finStub = new Position();
                finStub.setAltitude(fin.getAltitude());
                finStub.setX(fin.getX());
                finStub.setY(fin.getY());

                releve.add(finStub);
                // Must run before genereCodeVd below, so the segment is labelled with the state it
                // was recorded under, not the state just clicked.
                localisationService.synchroniserReleve(codeVd, releve);

                List<Position> debut = new ArrayList<Position>();
                debut.add(finStub);
                // The next segment starts with this segment's end point, so consecutive segments
                // join without a gap.
                relevesDebroussaillage.put("vd", debut);
            }
            codeVd = genereCodeVd();
        }
    }

    /**
     * Same steps as sauvegarderReleveVd, applied to the "vg" list and codeVg.
     */
    private synchronized void sauvegarderReleveVg() {
        if (relevesDebroussaillage.containsKey("vg")) {
            List<Position> releve = new ArrayList<Position>();
            releve.addAll(relevesDebroussaillage.get("vg"));
            if (!releve.isEmpty() && localisationService != null) {
                Position fin = localisationService.getDernierePosition();
                if (fin == null) {
                    fin = releve.get(releve.size() - 1);
                }
                Position finStub = new Position();
                finStub.setAltitude(fin.getAltitude());
                finStub.setX(fin.getX());
                finStub.setY(fin.getY());

                releve.add(finStub);
                localisationService.synchroniserReleve(codeVg, releve);

                List<Position> debut = new ArrayList<Position>();
                debut.add(finStub);
                relevesDebroussaillage.put("vg", debut);
            }
            codeVg = genereCodeVg();
        }

    }

    /**
     * Flushes both sides, then clears the map. The empty map stops relevePosition from appending,
     * and once saved it makes onCreate treat the recording as stopped.
     */
    private void toutSauvegarder() {
        sauvegarderReleveVd();
        sauvegarderReleveVg();
        relevesDebroussaillage.clear();
    }

    private boolean isReleveDebroussaillageVg(String keySauve) {
        return keySauve.equals(getString(R.string.vgZd)) || keySauve.equals(getString(R.string.vgZad));
    }

    private boolean isReleveDebroussaillageVd(String keySauve) {
        return keySauve.equals(getString(R.string.vdZd)) || keySauve.equals(getString(R.string.vdZad));
    }

    private void sauvegarderDebroussaillageVg() {
        Set<String> keys = relevesDebroussaillage.keySet();
        for (String keySauve : keys) {
            if (isReleveDebroussaillageVg(keySauve)) {
                localisationService.synchroniserReleve(keySauve, relevesDebroussaillage.get(keySauve));
            }
        }
    }

    private void sauvegarderDebroussaillageVd() {
        Set<String> keys = relevesDebroussaillage.keySet();
        for (String keySauve : keys) {
            if (isReleveDebroussaillageVd(keySauve)) {
                localisationService.synchroniserReleve(keySauve, relevesDebroussaillage.get(keySauve));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back press is handed to the parent activity that hosts this one.
        getParent().onBackPressed();
    }

    /**
     * Only the Timer is cancelled; a Runnable already posted to the handler may still run once,
     * and it finds either live lists or an empty map.
     */
    private void stopperReleve() {
        if (tReleve != null) {
            try {
                tReleve.cancel();
            } catch (Exception e) {
            }
            // Cleared so that later checks, and the next commencerReleve, see no running timer.
            tReleve = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the ticks so no more positions are posted once the activity is gone.
        if (tReleve != null) {
            try {
                stopperReleve();
            } catch (Exception e) {
            }
            tReleve = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bindService is asynchronous, so the binder normally arrives later in onServiceConnected,
        // which refreshes the UI itself. The check below only matters if a binder is already set.
        connectLocalisationService();
        if (localisationService != null) {
            updateUiDepuisService();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A normal unbind does not call onServiceDisconnected, so the field is cleared here to
        // stop use of a stale binder.
        getApplicationContext().unbindService(connLocalisation);
        localisationService = null;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole map, with each side's pending points, is saved so that onCreate can resume the
        // recording.
        outState.putSerializable(RELEVE_DEBROUSSAILLAGE, (Serializable) relevesDebroussaillage);
    }

    private void connectLocalisationService() {
        final Intent intent = new Intent(getApplicationContext(), LocalisationService.class);
        // bindService returns false when the service cannot be bound; the activity then only logs
        // this and records no positions.
        if (!getApplicationContext().bindService(intent, connLocalisation, Context.BIND_AUTO_CREATE)) {
            Log.e(LOGCAT_TAG, "Impossible de bind le service.");
        }
    }

    private void updateUiDepuisService() {
        boolean etatSuivi = localisationService.getEtatActiviteSuivi();
    }

    private boolean verifReleveNC(String tag) {
        if (tag.equals(getString(R.string.vgZnc))) {
            activerActionsVg(false);
            return true;
        }
        if (tag.equals(getString(R.string.vdZnc))) {
            activerActionsVd(false);
            return true;
        }
        return false;
    }

    /**
     * Gives every button two tags, keyed by the tag_unchecked and tag_checked string ids, which
     * onRadioButtonClicked reads according to the button's state. Zone buttons carry the same tag
     * in both states. Attribute toggles carry one tag per state; for example, vgLargeur20m yields
     * the vgLargeur4m string when unchecked.
     */
    private void initTag() {
        // Zones nouvellement couverte
        findViewById(R.id.vgZnc).setTag(R.string.tag_unchecked, getString(R.string.vgZnc));
        findViewById(R.id.vgZnc).setTag(R.string.tag_checked, getString(R.string.vgZnc));
        findViewById(R.id.vgZad).setTag(R.string.tag_unchecked, getString(R.string.vgZad));
        findViewById(R.id.vgZad).setTag(R.string.tag_checked, getString(R.string.vgZad));
        findViewById(R.id.vgZd).setTag(R.string.tag_unchecked, getString(R.string.vgZd));
        findViewById(R.id.vgZd).setTag(R.string.tag_checked, getString(R.string.vgZd));
        findViewById(R.id.vdZnc).setTag(R.string.tag_unchecked, getString(R.string.vdZnc));
        findViewById(R.id.vdZnc).setTag(R.string.tag_checked, getString(R.string.vdZnc));
        findViewById(R.id.vdZad).setTag(R.string.tag_unchecked, getString(R.string.vdZad));
        findViewById(R.id.vdZad).setTag(R.string.tag_checked, getString(R.string.vdZad));
        findViewById(R.id.vdZd).setTag(R.string.tag_unchecked, getString(R.string.vdZd));
        findViewById(R.id.vdZd).setTag(R.string.tag_checked, getString(R.string.vdZd));

        // Largeur de zone débroussaillée
        findViewById(R.id.vgLargeur20m).setTag(R.string.tag_unchecked, getString(R.string.vgLargeur4m));
        findViewById(R.id.vgLargeur20m).setTag(R.string.tag_checked, getString(R.string.vgLargeur20m));
        findViewById(R.id.vgCloture).setTag(R.string.tag_unchecked, getString(R.string.vgPasCloture));
        findViewById(R.id.vgCloture).setTag(R.string.tag_checked, getString(R.string.vgCloture));

        // Densité de végétation
        findViewById(R.id.vgZdense).setTag(R.string.tag_unchecked, getString(R.string.vgPasDense));
        findViewById(R.id.vgZdense).setTag(R.string.tag_checked, getString(R.string.vgDense));

        // Regroupement vegetal
        findViewById(R.id.vgArbres).setTag(R.string.tag_unchecked, getString(R.string.vgPasArbres));
        findViewById(R.id.vgArbres).setTag(R.string.tag_checked, getString(R.string.vgArbres));

        //VD
        // Largeur de zone débroussaillée
        findViewById(R.id.vdLargeur20m).setTag(R.string.tag_unchecked, getString(R.string.vdLargeur4m));
        findViewById(R.id.vdLargeur20m).setTag(R.string.tag_checked, getString(R.string.vdLargeur20m));
        findViewById(R.id.vdCloture).setTag(R.string.tag_unchecked, getString(R.string.vdPasCloture));
        findViewById(R.id.vdCloture).setTag(R.string.tag_checked, getString(R.string.vdCloture));

        // Densité de végétation
        findViewById(R.id.vdZdense).setTag(R.string.tag_unchecked, getString(R.string.vdPasDense));
        findViewById(R.id.vdZdense).setTag(R.string.tag_checked, getString(R.string.vdDense));

        // Regroupement vegetal
        findViewById(R.id.vdArbres).setTag(R.string.tag_unchecked, getString(R.string.vdPasArbres));
        findViewById(R.id.vdArbres).setTag(R.string.tag_checked, getString(R.string.vdArbres));
    }

    /**
     * Enables or disables the four vg attribute toggles. Disabling also unchecks them, so a
     * disabled side encodes every attribute as 0 and its width as "l20=0:l4=0:". Enabling keeps
     * the current check states.
     */
    private void activerActionsVg(boolean activer) {

        // Largeur de zone débroussaillée
        findViewById(R.id.vgLargeur20m).setEnabled(activer);
        findViewById(R.id.vgCloture).setEnabled(activer);
        // Densité de végétation
        findViewById(R.id.vgZdense).setEnabled(activer);

        // Regroupement vegetal
        findViewById(R.id.vgArbres).setEnabled(activer);

        if (activer) {
            return;
        }
        ((Checkable) findViewById(R.id.vgLargeur20m)).setChecked(false);
        ((Checkable) findViewById(R.id.vgCloture)).setChecked(false);
        ((Checkable) findViewById(R.id.vgZdense)).setChecked(false);
        ((Checkable) findViewById(R.id.vgArbres)).setChecked(false);
    }

    /**
     * Same as activerActionsVg, applied to the vd toggles.
     */
    private void activerActionsVd(boolean activer) {
        findViewById(R.id.vdLargeur20m).setEnabled(activer);
        findViewById(R.id.vdCloture).setEnabled(activer);
        findViewById(R.id.vdZdense).setEnabled(activer);
        findViewById(R.id.vdArbres).setEnabled(activer);
        if (activer) {
            return;
        }
        ((Checkable) findViewById(R.id.vdLargeur20m)).setChecked(false);
        ((Checkable) findViewById(R.id.vdCloture)).setChecked(false);
        ((Checkable) findViewById(R.id.vdZdense)).setChecked(false);
        ((Checkable) findViewById(R.id.vdArbres)).setChecked(false);
    }

    /**
     * Shows or hides the recording block. On showing, a side whose Znc button is checked has its
     * attributes disabled before activerReleveVd/Vg generate the codes, so those codes already
     * reflect the disabled state.
     */
    private void activeInterface(boolean activer) {

        if (activer) {
            ((LinearLayout) findViewById(R.id.blockReleve)).setVisibility(View.VISIBLE);
            // Si Vd Ncouvert alors on désactive les zones le concernant
            if (((Checkable) findViewById(R.id.vdZnc)).isChecked()) {
                activerActionsVd(false);
            }
            // Si Vg Ncouvert alors on désactive les zones le concernant
            if (((Checkable) findViewById(R.id.vgZnc)).isChecked()) {
                activerActionsVg(false);
            }
            activerReleveVd();
            activerReleveVg();
        } else {
            ((LinearLayout) findViewById(R.id.blockReleve)).setVisibility(View.GONE);
        }
    }

    /**
     * Turning the toggle off only asks for confirmation. Turning it on starts the timer and shows
     * the block, which also creates both lists and codes.
     */
    public void onButtonClicked(View view) {
        boolean on = ((ToggleButton) view).isChecked();
        if (!on) {
            afficherDialogFinReleve();
        } else {
            commencerReleve();
            activeInterface(true);
        }
    }

    /**
     * Only the positive button acts; the negative button leaves the recording running.
     */
    private void afficherDialogFinReleve() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage(R.string.warnfinreleve);
        build.setTitle(R.string.erroroccurred);
        build.setIcon(android.R.drawable.ic_dialog_alert);

        build.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                // Stops the ticks first, then flushes both segments with their current codes and
                // clears the map, then hides the block.
                stopperReleve();

                toutSauvegarder();

                activeInterface(false);

            }
        });

        build.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        PrismUtils.afficherDialog(this, build);
    }

    /**
     * Highlights the clicked zone button in green and greys the side's two other zone buttons, so
     * each side shows one of three zones. Znc disables that side's attributes, while Zad and Zd
     * enable them. Attribute-toggle tags match no branch and change nothing here.
     */
    private void gestionBoutonRadio(String tag, View rb) {
        // Zones nouvellement couverte

        if (tag.equals(getString(R.string.vgZnc))) {
            rb.setBackgroundColor(Color.GREEN);
            findViewById(R.id.vgZad).setBackgroundColor(Color.LTGRAY);
            findViewById(R.id.vgZd).setBackgroundColor(Color.LTGRAY);
            activerActionsVg(false);
        }

        else if (tag.equals(getString(R.string.vdZnc))) {
            rb.setBackgroundColor(Color.GREEN);
            findViewById(R.id.vdZad).setBackgroundColor(Color.LTGRAY);
            findViewById(R.id.vdZd).setBackgroundColor(Color.LTGRAY);
            activerActionsVd(false);
        }

        else if (tag.equals(getString(R.string.vdZad))) {
            rb.setBackgroundColor(Color.GREEN);
            findViewById(R.id.vdZnc).setBackgroundColor(Color.LTGRAY);
            findViewById(R.id.vdZd).setBackgroundColor(Color.LTGRAY);
            activerActionsVd(true);
        }

        else if (tag.equals(getString(R.string.vdZd))) {
            rb.setBackgroundColor(Color.GREEN);
            findViewById(R.id.vdZnc).setBackgroundColor(Color.LTGRAY);
            findViewById(R.id.vdZad).setBackgroundColor(Color.LTGRAY);
            activerActionsVd(true);
        }

        else if (tag.equals(getString(R.string.vgZd))) {
            rb.setBackgroundColor(Color.GREEN);
            findViewById(R.id.vgZnc).setBackgroundColor(Color.LTGRAY);
            findViewById(R.id.vgZad).setBackgroundColor(Color.LTGRAY);
            activerActionsVg(true);
        }

        else if (tag.equals(getString(R.string.vgZad))) {
            rb.setBackgroundColor(Color.GREEN);
            findViewById(R.id.vgZnc).setBackgroundColor(Color.LTGRAY);
            findViewById(R.id.vgZd).setBackgroundColor(Color.LTGRAY);
            activerActionsVg(true);
        }
    }

    /**
     * Updates the zone display, then closes the side's segment. The segment is sent with the code
     * from before this click, and the regenerated code reflects the click for the next segment.
     */
    public void onRadioButtonClicked(View view) {
        // Is the view now checked?
        boolean checked = ((Checkable) view).isChecked();
        String tag = view.getTag(checked ? R.string.tag_checked : R.string.tag_unchecked).toString();
        gestionBoutonRadio(tag, view);
        sauvegarderReleve(tag);
    }

    /**
     * Builds one "name=1:" or "name=0:" field from the checked state of view idEtat; for example,
     * a checked vdZad with "zad" gives "zad=1:".
     */
    private String genereCode(int idEtat, String code) {
        StringBuffer sb = new StringBuffer();
        sb.append(code);
        sb.append("=");
        final Checkable etat = (Checkable) findViewById(idEtat);
        if (etat.isChecked()) {
            sb.append("1");
        } else {
            sb.append("0");
        }
        sb.append(":");
        return sb.toString();
    }

    /**
     * Encodes the width toggle as two flags: checked gives "l20=1:l4=0:", unchecked gives
     * "l20=0:l4=1:", and disabled gives "l20=0:l4=0:".
     */
    private String genereCodeLargeur(int idEtatLargeur) {
        StringBuffer sb = new StringBuffer();
        final View etatLargeur = findViewById(idEtatLargeur);
        if (etatLargeur.isEnabled()) {
            if (((Checkable) etatLargeur).isChecked()) {
                sb.append("l20=1");
                sb.append(":");
                sb.append("l4=0");
                sb.append(":");
            } else {
                sb.append("l20=0");
                sb.append(":");
                sb.append("l4=1");
                sb.append(":");
            }
        } else {
            sb.append("l20=0");
            sb.append(":");
            sb.append("l4=0");
            sb.append(":");
        }

        return sb.toString();
    }

    /**
     * Joins the vd fields in a fixed order, ends with the side marker, and also stores the result
     * in codeVd. With Zad checked, the width toggle enabled but unchecked, and everything else
     * unchecked, the result is "znc=0:zad=1:zd=0:l20=0:l4=1:clo=0:den=0:arb=0:v=vd".
     */
    private String genereCodeVd() {
        codeVd = "";
        codeVd += genereCode(R.id.vdZnc, "znc");
        codeVd += genereCode(R.id.vdZad, "zad");
        codeVd += genereCode(R.id.vdZd, "zd");
        codeVd += genereCodeLargeur(R.id.vdLargeur20m);
        codeVd += genereCode(R.id.vdCloture, "clo");
        codeVd += genereCode(R.id.vdZdense, "den");
        codeVd += genereCode(R.id.vdArbres, "arb");
        codeVd += "v=vd";
        return codeVd;
    }

    /**
     * Same layout as genereCodeVd, built from the vg buttons and ending in "v=vg".
     */
    private String genereCodeVg() {
        codeVg = "";
        codeVg += genereCode(R.id.vgZnc, "znc");
        codeVg += genereCode(R.id.vgZad, "zad");
        codeVg += genereCode(R.id.vgZd, "zd");
        codeVg += genereCodeLargeur(R.id.vgLargeur20m);
        codeVg += genereCode(R.id.vgCloture, "clo");
        codeVg += genereCode(R.id.vgZdense, "den");
        codeVg += genereCode(R.id.vgArbres, "arb");
        codeVg += "v=vg";
        return codeVg;
    }

    private boolean estReleveVd(String tag) {
        return tag.startsWith("vd");
    }

    /**
     * Creates the vd list only when missing, so a list restored from the Bundle keeps its points;
     * the code is regenerated either way.
     */
    private void activerReleveVd() {
        if (!relevesDebroussaillage.containsKey("vd")) {
            relevesDebroussaillage.put("vd", new ArrayList<Position>());
        }
        codeVd = genereCodeVd();

    }

    /**
     * Same as activerReleveVd, applied to the "vg" list and codeVg.
     */
    private void activerReleveVg() {
        if (!relevesDebroussaillage.containsKey("vg")) {
            relevesDebroussaillage.put("vg", new ArrayList<Position>());
        }
        codeVg = genereCodeVg();
    }

    /**
     * Picks the side by tag prefix, as sauvegarderReleve does, and prepares that side's list and
     * code.
     */
    public void activerReleve(String tag) {
        if (estReleveVd(tag)) {
            activerReleveVd();
        } else {
            activerReleveVg();
        }
    }

}
