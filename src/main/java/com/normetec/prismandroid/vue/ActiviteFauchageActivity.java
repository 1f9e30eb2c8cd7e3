/*
 * Shows and toggles the mowing tracking state held by the bound localisation service, and alerts
 * the user when mowing zone events arrive. onCreate wires the Oui and Non buttons, and
 * setActionPermanente wires the shared permanent button, so that each flips the state through the
 * service binder and then redraws through updateUiDepuisService. Zone events reach notifyAction,
 * which passes them to signalementZoneFauchage to track the current zone and to
 * signalementObstacles for throttled sounds. notification then picks a sound, a blinking timer or
 * a stop of the blink, from the event state and the current tracking state. The timer ticks off
 * the UI thread and posts its redraws back onto it.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normetec.prismandroid.service.audio.AudioServiceFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Onglet de fauchage : intercepte le clic pour changer le statut du service
 * de localisation et signale l'entrée et la sortie des zones de fauchage.
 *
 */
public class ActiviteFauchageActivity extends Activity implements IActionPermanente {
    private static final int DELAI_CLIGNOTEMENT = 5000;
    public static final String LOGCAT_TAG = "ActiviteSuiviActivity";
    private static final int START_CLIGNOTEMENT = 0;
    /**
     * Time in milliseconds of the last obstacle-type alert; starting at 0 lets the first alert
     * through.
     */
    private long dernierSignalementAmbroisie = 0;
    private int cptClignottement = 0;
    /**
     * Number of background toggles before blinking stops; at one toggle per 500 ms tick, 12 gives
     * about six seconds.
     */
    private int NB_CLIGNOTTEMENT = 12;
    /**
     * Sound countdown for the blink timer, reset to 3 at each new notification and decremented on
     * every tick.
     */
    private int cptSonore = 4;
    /**
     * Zone currently open, or null; the opening states 1, -1 and 2 set it, and the closing states
     * 3, -3 and 0 clear it, in signalementZoneFauchage.
     */
    private ZoneSensibleAvecDistance zoneEnCours = null;
    private int etatEnCours = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitefauchage);
        this.bOui = findViewById(R.id.btnFauchageOui);
        this.bNon = findViewById(R.id.btnFauchageNon);
        this.etatFauchageOui = findViewById(R.id.textViewEtatFauchageOui);
        this.etatFauchageNon = findViewById(R.id.textViewEtatFauchageNon);
        tvTitre = (TextView) findViewById(R.id.textViewTitreActiviteSuivi);

        // When the setting requires a long click, only a long click changes the state and a short
        // click shows a hint; otherwise a plain click changes it. bOui is shown while tracking is
        // on, so pressing it switches tracking off.
        if (PrismUtils.estClicLong("mce.fauchage.cliclong")) {

            this.bOui.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The binder is null until the service connects and after it disconnects, so a
                    // press in that window does nothing.
                    if (localisationService != null) {
                        localisationService.changerEtatActiviteSuivi(false);
                        updateUiDepuisService();
                    }
                    return true;
                }
            });

            this.bOui.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AfficheMessage.affiche(ActiviteFauchageActivity.this, bOui, getString(R.string.msgactivitecliclong), 500);

                }
            });
        } else {
            this.bOui.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (localisationService != null) {
                        localisationService.changerEtatActiviteSuivi(false);
                        updateUiDepuisService();
                    }
                }
            });
        }

        // Same scheme for bNon, which is shown while tracking is off and switches it on.
        if (PrismUtils.estClicLong("mce.fauchage.cliclong")) {

            this.bNon.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (localisationService != null) {
                        localisationService.changerEtatActiviteSuivi(true);
                        updateUiDepuisService();
                    }
                    return true;
                }
            });

            this.bNon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AfficheMessage.affiche(ActiviteFauchageActivity.this, bNon, getString(R.string.msgactivitecliclong), 500);

                }
            });

        } else {
            this.bNon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (localisationService != null) {
                        localisationService.changerEtatActiviteSuivi(true);
                        updateUiDepuisService();

                    }
                }
            });
        }

        codeMM = IdentificationControleurFactory.getInstance().getModuleMetier().getCode();
        tvTitre.setText(IdentificationControleurFactory.getInstance().getModuleMetier().getLibelle());

        // Takes the shared permanent button from the main activity and registers this activity as
        // its permanent-action listener.
        setActionPermanente(PrismAndroidActivity.getInstance().getActionPermanente());
        PrismAndroidActivity.getInstance().setActionPermanenteListener(this);
        isVisible = true;
    }

    private View bOui;
    private View bNon;
    private View etatFauchageOui;
    private View etatFauchageNon;
    private TextView tvTitre;
    private int codeMM;

    @Override
    public void onBackPressed() {
        // Back is forwarded to the parent activity that holds this tab.
        getParent().onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds on every resume. When the binder is already held from an earlier connection, the
        // screen is refreshed right away; otherwise onServiceConnected refreshes it.
        connectLocalisationService();
        if (localisationService != null) {
            updateUiDepuisService();
        }

        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Dés qu'on lance l'onglet, on se bind au service. On le conserve si
     * l'activité est en pause.
     */
    private void connectLocalisationService() {
        Intent intent = new Intent(getApplicationContext(), LocalisationService.class);
        // Binding through the application context with BIND_AUTO_CREATE creates the service if
        // needed and ties the binding to the application rather than to this activity, so it
        // outlives a pause.
        boolean retour = getApplicationContext().bindService(intent, connLocalisation, Context.BIND_AUTO_CREATE);
        if (!retour)
            Log.e(LOGCAT_TAG, "Impossible de bind le service.");
    }

    final ServiceConnection connLocalisation = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
            // Clearing the binder makes the click handlers skip their work until the service
            // reconnects.
            localisationService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
            // Once the binder is held, the screen is redrawn from the service's current state.
            localisationService = (LocalisationService.LocalisationBinder) service;
            updateUiDepuisService();
        }
    };

    /**
     * Maj de l'UI lorsque l'état de l'activité de suivi est modifié.
     */
    private void updateUiDepuisService() {

        boolean etatActiviteSuivi;

        // Exactly one button and label pair is visible: the Oui pair while tracking is on, the Non
        // pair while it is off.
        etatActiviteSuivi = localisationService.getEtatActiviteSuivi();

        if (etatActiviteSuivi) {
            bOui.setVisibility(View.VISIBLE);
            etatFauchageOui.setVisibility(View.VISIBLE);

            bNon.setVisibility(View.GONE);
            etatFauchageNon.setVisibility(View.GONE);
        } else {
            bOui.setVisibility(View.GONE);
            etatFauchageOui.setVisibility(View.GONE);

            bNon.setVisibility(View.VISIBLE);
            etatFauchageNon.setVisibility(View.VISIBLE);
        }
        // The permanent button may not be set yet. When it is set, its color, text and icon mirror
        // the same state: C11 and the on icon when on, C2 and the off icon when off.
        if (actionPermanente != null) {
            if (etatActiviteSuivi) {
                actionPermanente.setBackgroundResource(R.color.C11);
                actionPermanente.setText(actionPermanente.getContext().getString(R.string.fauchageEnCours));
                Drawable img = actionPermanente.getContext().getDrawable(R.drawable.ico_fauchage_on);
                actionPermanente.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

            } else {
                actionPermanente.setBackgroundResource(R.color.C2);
                actionPermanente.setText(actionPermanente.getContext().getString(R.string.fauchagePasEnCours));

                Drawable img = actionPermanente.getContext().getDrawable(R.drawable.ico_fauchage_off);
                actionPermanente.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
        }


    }

    // bind au service
    private LocalisationService.LocalisationBinder localisationService;

    private Button actionPermanente = null;
    private boolean isVisible;

    /**
     * Stores the button and makes a click invert the current tracking state through the service.
     * The initial look is always the not-in-progress one, and updateUiDepuisService corrects it
     * when the service reports the real state.
     */
    @Override
    public void setActionPermanente(Button actionPermanente) {
        this.actionPermanente = actionPermanente;
        final Button actionOnglet = actionPermanente;
        actionOnglet.setOnClickListener(v -> {
            if (localisationService != null) {

                boolean etatActiviteSuivi = localisationService.getEtatActiviteSuivi();
                localisationService.changerEtatActiviteSuivi(!etatActiviteSuivi);
                updateUiDepuisService();
            }
        });
        actionOnglet.setContentDescription(actionOnglet.getContext().getString(R.string.fauchagePasEnCours));
        Drawable img = actionOnglet.getContext().getDrawable(R.drawable.ico_fauchage_off);
        actionOnglet.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        actionOnglet.setTag(actionOnglet.getContext().getString(R.string.fauchagePasEnCours));
        actionOnglet.setText(actionOnglet.getContext().getString(R.string.fauchagePasEnCours));

    }

    @Override
    public void init() {
    }

    @Override
    public void notifyAction(ACTION_TYPE type, int etat, String texte, Object param) {
        // Only mowing-zone events are handled. The same etat value drives both zone tracking and
        // the obstacle sounds, and param is cast to ZoneSensibleAvecDistance.
        if (type == ACTION_TYPE.ZONE_FAUCHAGE) {

            signalementZoneFauchage(etat, (ZoneSensibleAvecDistance) param);
            signalementObstacles(etat);
        }

    }

    /**
     * Last state applied to zone tracking: -1 at start, 3 after a close by 3 or -3, and 0 after a
     * 0. It blocks state 2 right after a close.
     */
    private int stateEnCours = -1;

    /**
     * Keeps at most one open zone. With no zone, 1 or -1 opens one and notifies, while 2 opens one
     * only if the last close was not by 3 or -3. With a zone, 3 or -3 closes it only for the same
     * zone id. State 0 always resets stateEnCours and closes any open zone. Example: 1 on zone A,
     * then 3 on zone B is ignored, 3 on zone A closes A, and a following 2 is ignored until a 0 or
     * a 1 arrives.
     */
    private void signalementZoneFauchage(int state, ZoneSensibleAvecDistance zd) {
        if (zoneEnCours == null && (state == 1 || state == -1)) {
            stateEnCours = state;
            zoneEnCours = zd;
            notification(state);
        }

        if (zoneEnCours == null && state == 2 && stateEnCours != 3) {
            Log.d(LOGCAT_TAG, "zoneEncours null -- state 2");
            zoneEnCours = zd;
            notification(state);
        }

        if (zoneEnCours != null && (state == 3 || state == -3)) {
            if (zd.z.getId() == zoneEnCours.z.getId()) {
                Log.d(LOGCAT_TAG, "zoneEncours == zd / state (-)3)");
                zoneEnCours = null;
                stateEnCours = 3;
                notification(state);
            }
        }

        if (state == 0) {
            Log.d(LOGCAT_TAG, "zoneEncours == zd  / state = 0");

            if (zoneEnCours != null) {
                zoneEnCours = null;
                notification(state);
            }
            stateEnCours = 0;
        }
    }


    private Timer timerClignotement;

    /**
     * States of 5 and above are ignored. While tracking is on, closing states 3 and 0 get sound
     * and blink, and -3 gets sound only. While tracking is off, opening states 1 and 2 get sound
     * and blink, and -1 gets sound only. Any other state below 5 stops a running blink.
     */
    private void notification(int state) {
        boolean etatActiviteSuivi = localisationService.getEtatActiviteSuivi();
        if (state < 5) {

            if (etatActiviteSuivi) {
                if (state == 3) {
                    notificationSonoreEtVisuelle(state, true, true);
                } else if (state == -3) {
                    notificationSonoreEtVisuelle(state, true, false);
                } else if (state == 0) {
                    notificationSonoreEtVisuelle(state, true, true);
                } else {
                    arreterClignotement();
                }
            } else {
                if (state == 1) {
                    notificationSonoreEtVisuelle(state, true, true);
                } else if (state == -1) {
                    notificationSonoreEtVisuelle(state, true, false);
                } else if (state == 2) {
                    notificationSonoreEtVisuelle(state, true, true);
                } else {
                    arreterClignotement();
                }
            }
        }
    }


    private void signalementObstacles(int state) {
        // Each kind plays its own alert, but all three share one timestamp, so any two alerts are
        // more than 20000 ms apart. An obstacle at t=0 silences an invasive-plant event at t=10 s
        // but not one at t=21 s.
        if (state == ACTION_ETAT.FAUCHAGE_AMBROISIES.getValue()) {
            long curent = GregorianCalendar.getInstance().getTimeInMillis();
            // Au moins 20 secondes entre deux signalements
            if (curent - dernierSignalementAmbroisie > 20000) {
                dernierSignalementAmbroisie = curent;
                //Son d'alerte
                AudioServiceFactory
                        .getInstance()
                        .alertFauchage(
                                ACTION_ETAT.FAUCHAGE_AMBROISIES.getValue());
            }
        } else if (state == ACTION_ETAT.FAUCHAGE_PLANTES_INVASIVES.getValue()) {
            long curent = GregorianCalendar.getInstance().getTimeInMillis();
            if (curent - dernierSignalementAmbroisie > 20000) {
                dernierSignalementAmbroisie = curent;
                // Son d'alerte
                AudioServiceFactory
                        .getInstance()
                        .alertFauchage(
                                ACTION_ETAT.FAUCHAGE_PLANTES_INVASIVES
                                        .getValue());
            }
        } else if (state == ACTION_ETAT.FAUCHAGE_OBSTACLE.getValue()) {
            long curent = GregorianCalendar.getInstance().getTimeInMillis();
            if (curent - dernierSignalementAmbroisie > 20000) {
                dernierSignalementAmbroisie = curent;
                // Son d'alerte
                AudioServiceFactory.getInstance().alertFauchage(
                        ACTION_ETAT.FAUCHAGE_OBSTACLE.getValue());
            }
        }
    }

    /**
     * Set only for visual notifications, so sound-only calls never block later ones.
     */
    boolean enCoursDeNotification = false;

    /**
     * Only one notification runs at a time. Calls made while enCoursDeNotification is true are
     * ignored until arreterClignotement resets it. The timer is scheduled only when alerteVisuelle
     * is true. Otherwise the sound, if requested, plays once.
     */
    public void notificationSonoreEtVisuelle(int state, boolean alerteSonore, boolean alerteVisuelle) {
        if (!enCoursDeNotification) {
            cptClignottement = 0;
            cptSonore = 3;
            if (alerteVisuelle) {
                enCoursDeNotification = true;
                timerClignotement = new Timer();
                // Ticks every 500 ms from an immediate start, on the timer thread. With cptSonore
                // starting at 3, the sound plays when it is 3 and when it is 0, on the first and
                // fourth ticks (0 ms and 1500 ms), and never again once it is negative.
                timerClignotement.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.d(LOGCAT_TAG, "cptSonore: " + cptSonore);
                        if (alerteSonore) {
                            if (cptSonore >= 0) {
                                if (cptSonore % 3 == 0)
                                    //Son d'avertissement
                                    AudioServiceFactory.getInstance().alertFauchage(1);
                            }
                        }

                        cptSonore--;
                        // View changes must run on the UI thread, so the toggle and the stop check
                        // are posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toggle();
                                verification();
                            }

                            void verification() {
                                // Stops after 12 toggles, on the twelfth tick at 5500 ms. It stops
                                // earlier when the tracking state no longer matches the event: an
                                // opening state while tracking is now on, or a closing state while
                                // it is now off.
                                if (cptClignottement >= NB_CLIGNOTTEMENT) {
                                    arreterClignotement();
                                } else {
                                    boolean etatActiviteSuivi = localisationService.getEtatActiviteSuivi();
                                    if (etatActiviteSuivi) {
                                        if (state == 1 || state == -1) {
                                            arreterClignotement();
                                        }
                                    } else {
                                        if (state == 3 || state == -3 || state == 0) {
                                            arreterClignotement();
                                        }
                                    }
                                }
                            }

                            void toggle() {
                                boolean etatActiviteSuivi = localisationService.getEtatActiviteSuivi();
                                // Even counts draw the red-bordered background for the current
                                // state and odd counts restore the plain color, so the button
                                // alternates on every tick.
                                if (cptClignottement++ % 2 == 0) {

                                    if (etatActiviteSuivi) {


                                        actionPermanente.setBackground(getDrawable(R.drawable.button_fauchage_on_border_red));
                                    } else {
                                        actionPermanente.setBackground(getDrawable(R.drawable.button_fauchage_off_border_red));
                                    }
                                } else {
                                    if (etatActiviteSuivi) {
                                        actionPermanente.setBackgroundResource(R.color.C11);
                                    } else {
                                        actionPermanente.setBackgroundResource(R.color.C2);
                                    }
                                }
                            }
                        });
                    }
                }, 0, 500);
            } else if (alerteSonore) {
                //Son d'avertissement
                AudioServiceFactory.getInstance().alertFauchage(1);
            }
        }
    }

    /**
     * Cancels and drops the timer if one runs, restores the plain background for the current
     * tracking state, and clears the flag so the next notification can start. With no timer
     * running it only resets the background and the flag.
     */
    public void arreterClignotement() {
        if (timerClignotement != null) {
            timerClignotement.cancel();
            timerClignotement.purge();
            timerClignotement = null;
        }
        boolean etatActiviteSuivi = localisationService.getEtatActiviteSuivi();
        if (etatActiviteSuivi) {
            actionPermanente.setBackgroundResource(R.color.C11);
        } else {
            actionPermanente.setBackgroundResource(R.color.C2);
        }
        enCoursDeNotification = false;
    }
}
