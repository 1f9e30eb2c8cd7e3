/*
 * Shows the event natures as a grid and turns a tap on one into a request to create an event.
 * onCreate reads the long-press settings once, and onResume rebuilds the NatureAdapter each time
 * the screen returns, but only once the identification controller has a business module. clic
 * stores the tapped entry in natureSelectionnee, then runs shadow-zone, rolling-limit, GPS-capture
 * and nearby-event checks before handing off to ActionUtils. action later reads natureSelectionnee
 * to build the creation Intent. While the actionEnCours flag is set through the ActionEnCours
 * methods, clic still records the tap but launches nothing.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.evenements.NatureAdapter;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

public class EvtsActivity extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ActionEnCours {

    /**
     * Request code that action passes to startActivityForResult when it opens the creation screen.
     */
    public static final int REQ_CREER_EVENEMENT = 1;
    private GridView grid;
    /**
     * Changed only through setActionEnCours and setActionTerminee; while it is true, clic replaces
     * the selection but starts no dialog or creation.
     */
    private boolean actionEnCours = false;
    /**
     * Both flags are read from configuration in onCreate; actionClicLongPrisePhoto stays false
     * unless the long-press option is on.
     */
    private boolean aActionClicLong = false;
    private boolean actionClicLongPrisePhoto = false;

    /**
     * Last tapped grid entry, either a Nature or a RaccourciNature; action reads it to fill the
     * Intent.
     */
    private NatureOuRaccourci natureSelectionnee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evtsactivity);
        this.grid = (GridView) findViewById(R.id.grid);

        // Long press is off by default. When it is on, the action key defaults to "prisePhoto", so
        // any other configured value makes a long press behave like a normal tap.
        aActionClicLong = PrismUtils.getBooleanConfig("mce.creerevt.clicLong", false);
        if (aActionClicLong) {
            String action = PrismUtils.getString("mce.creerevt.clicLong.action", "prisePhoto");
            actionClicLongPrisePhoto = GLS.egal(action, "prisePhoto");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Le controleur controle la validite de l'ihm (évite un nullpointer car rien n'a été initialisé)
        if (IdentificationControleurFactory.getInstance().getModuleMetier() != null) {

            // Rebuilt on every resume so the grid reflects the current natures and the show-more
            // setting.
            NatureAdapter adapter = new NatureAdapter(this,
                    IdentificationControleurFactory.getInstance().getNatures(),
                    ConfigurationControleurFactory.getInstance().isAfficheVoirPlus());
            grid.setAdapter(adapter);

            grid.setOnItemClickListener(this);

            if (aActionClicLong) {
                // Without this registration a long press does nothing, so onItemLongClick can only
                // fire when the option is enabled.
                grid.setOnItemLongClickListener(this);
            }

            if (grid.getVisibility() == GridView.INVISIBLE) {
                grid.setVisibility(GridView.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the hosting activity, so this screen depends on running inside a
        // parent; getParent() is null otherwise.
        getParent().onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        clic(parent, position, false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        clic(parent, position, true);
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    private void clic(AdapterView<?> parent, int position, boolean clicLong) {

        NatureAdapter adapter = (NatureAdapter) parent.getAdapter();
        // A null item is the show-more / show-less entry rather than a nature; the else branch
        // toggles the adapter's expanded state instead.
        NatureOuRaccourci natureou = (NatureOuRaccourci) adapter.getItem(position);
        if (natureou != null) {

            // Stored before the in-progress check, so a tap during a running action still replaces
            // the selection that action will read.
            natureSelectionnee = natureou;

            if (!aActionEnCours()) {

                // on est dans la zone d'ombre : on affiche une alerte
                if (PrismUtils.estDansZoneOmbre()) {
                    // The alert receives this activity both as the context and as the
                    // ActionEnCours callback, along with the grid.
                    PrismAndroidActivity pa = PrismAndroidActivity.getInstance();
                    if (pa != null) {
                        pa.afficherAlerteZoneOmbre(this, pa
                                .getMiseAJourLocalisationTempsReel()
                                .getZoneSensibleAProximite(), this, grid);
                    } else {
                        Log.e("EVTS ACT", "ERR MESS ZONE OMBRE ACT NULL");
                    }
                } else {
                    // tests préalables et limitation du nombre d'événements créés pendant un roulant
                    // Si le test nous renvoie à la création de l'évenement alors on continue, ON SORT SINON !!!
                    if (PrismUtils.dialogPeutCreerDesEvenementsEnRoulant()) {
                        // on peut capturer les infos gps
                        if (PrismUtils.peutCapturerSaisieGPS() && PrismUtils.aPositionsGPSCapturees()) {
                            // On this path the long-press photo option is never applied; if
                            // showing the capture choice throws, it falls back to the nearby-event
                            // check and a plain creation.
                            try {
                                PrismUtils.afficherChoixCaptureGPS(this, grid);
                            } catch (Exception e) {
                                PrismLogs.log("err affich capture GPS", e);
                                if (!PrismUtils.dialogVerificationEvenementsProches(this, natureSelectionnee)) {
                                    ActionUtils.creationEvenement(this, this, grid);
                                }
                            }
                        } else {
                            // Creation is started here only when the nearby-event check returns
                            // false.
                            if (!PrismUtils.dialogVerificationEvenementsProches(this, natureSelectionnee)) {
                                // Photo-auto creation needs both a long press and the
                                // configuration; for example, a long press with action
                                // "prisePhoto" calls creationEvenementPrisePhotoAuto, and every
                                // other case calls creationEvenement.
                                if (clicLong && aActionClicLong) {
                                    if (actionClicLongPrisePhoto) {
                                        ActionUtils.creationEvenementPrisePhotoAuto(this, this, grid);
                                    } else {
                                        ActionUtils.creationEvenement(this, this, grid);
                                    }
                                } else {
                                    ActionUtils.creationEvenement(this, this, grid);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (adapter.isVoirTout()) {
                adapter.masquerAutres();
            } else {
                adapter.afficherTout();
            }
        }
    }

    @Override
    public boolean aActionEnCours() {
        return actionEnCours;
    }

    @Override
    public void setActionEnCours() {
        actionEnCours = true;
    }

    @Override
    public void setActionTerminee() {
        actionEnCours = false;
    }

    @Override
    public boolean action(int requestCode, Object data) {
        // With no tapped entry nothing is launched, but true is still returned.
        if (natureSelectionnee != null) {
            Intent it = PrismUtils.getIntentCreationEvenement(EvtsActivity.this, false);

            Nature nature = null;
            // For a shortcut, its underlying nature is sent together with its description index; a
            // plain Nature sends no index, and any other NatureOuRaccourci subtype leaves nature
            // null.
            if (natureSelectionnee instanceof Nature) {
                nature = (Nature) natureSelectionnee;
            } else if (natureSelectionnee instanceof RaccourciNature) {
                nature = ((RaccourciNature) natureSelectionnee).getNature();
                it.putExtra("indexDescription", ((RaccourciNature) natureSelectionnee).getIndexDescription());
            }
            it.putExtra("nature", nature);
            it.putExtra("peutAjouterUnAutreEvenement", ProfilUtils.peutAssocierEvenement(nature));
            // data is either a captured Position, added as captureGps, or the marker string
            // "ajoutPhotoAuto", which sets a boolean flag; any other value adds nothing.
            if (data != null) {
                if (data instanceof Position) {
                    it.putExtra("captureGps", (Position) data);
                } else if (GLS.egal(data, "ajoutPhotoAuto")) {
                    it.putExtra("ajoutPhotoAuto", true);
                }
            }
            startActivityForResult(it, REQ_CREER_EVENEMENT);
        }

        return true;
    }
}
