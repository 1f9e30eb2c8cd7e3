/*
 * Runs the main tabbed screen of the app and coordinates the services and dialogs around it.
 * onCreate wires the status-bar buttons, holds a full wake lock and binds LocalisationService.
 * Each onResume goes through a chain of gates (permissions, first-launch configuration, user,
 * module, circuit), starts the background services, rebuilds the tab set through the gererOnglet
 * methods and actualiserOnglets, and posts an ongoing notification. Quitting and changing user go
 * through prepareExit and prepareDeconnexion. These stop services and start a worker thread that
 * reports back through a Handler to handleMessage, which ends either in readyToExit, which kills
 * the process, or in readyToDeconnect, which relaunches. A static instance field lets other
 * classes reach the live activity.
 */
package com.normetec.prismandroid.vue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TabHost.TabSpec;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.bluetoothgps.BluetoothGpsService;
import com.normetec.prismandroid.service.bluetoothgps.ExternalGpsProvider;
import com.normetec.prismandroid.service.embeddedscoop.EmbeddedScoopService;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.localisation.LocalisationService.LocalisationBinder;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.stacktraces.ExceptionHandler;
import com.normetec.prismandroid.vue.IActionPermanente.ACTION_TYPE;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.map.PrismMapsActivity;
import com.normetec.prismandroid.vue.menu.MainMenuListAdapter;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.CustomLongClickAlerte;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.normetec.prismandroid.vue.vh.BulletinCTCGActivity;
import com.normetec.prismandroid.vue.visu.VisuEvenementsActivity;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.util.List;

/**
 * Acts as the Handler.Callback for the handlers built in the quit and disconnect flows. Popup menu
 * clicks are routed to onMenuClick. The ActionEnCours methods are backed by the actionEnCours
 * flag.
 */
public class PrismAndroidActivity extends TabActivity implements Handler.Callback,
        OnMenuItemClickListener, ActionEnCours {

    public static final String LOGCAT_TAG = "PrismAndroidActivity";

    /**
     * These codes travel under the "type" key of a Message's data bundle, and handleMessage reads
     * them only from there, never from Message.what. The WAIT and BEFORE codes only change the
     * progress dialog's text. READY_EXIT and READY_RESTART end the session.
     */
    public final static int MSG_READY_EXIT = 101;
    public final static int MSG_READY_RESTART = 102;
    public final static int MSG_WAIT_NETWORK = 103;
    public final static int MSG_READY_BEFORE_EXIT = 104;
    public final static int MSG_READY_BEFORE_RESTART = 105;

    /**
     * Request codes for startActivityForResult. onActivityResult handles PERMISSIONS,
     * IDENTIFICATION, MODULE_METIER and CIRCUIT itself and passes every other code to the
     * superclass.
     */
    public static final int REQUEST_IDENTIFICATION = 1;
    public static final int REQUEST_MODULE_METIER = 2;
    public static final int REQUEST_CIRCUIT = 3;
    public static final int REQUEST_PREFERENCES = 4;
    public static final int REQUEST_ARRET_VOLONTAIRE = 5;
    public static final int REQUEST_SELECTION_ARRET_VOLONTAIRE = 6;

    /**
     * Results for these two codes, and for ARRET_VOLONTAIRE and SELECTION_ARRET_VOLONTAIRE, all go
     * to super.onActivityResult, because onActivityResult has no branch for them.
     */
    public static final int REQUEST_INTERVENTION = 7;
    public static final int REQUEST_BLOCAGE_PRISM = 8;
    public final static int REQUEST_PERMISSIONS = 9;

    public static final int CODE_MANAGE_FILES = 2296;

    /**
     * The only action code that action() reacts to. It lives in a separate numbering from the
     * request codes, even though its value equals REQUEST_IDENTIFICATION.
     */
    public final static int ACTION_ALERTE = 1;

    /**
     * Shared between threads. The cancel button of the quit dialog sets it on the UI thread, and
     * attenteReseau resets it and polls it from its worker thread to leave the network wait early.
     */
    protected boolean cancel;

    private static final String IS_EXITING_KEY = "IS_EXITING";
    private static final String SELECTED_TAB_KEY = "selectedTab";
    private static final String TAG_CREER_EVTS = "evts";
    private static final String TAG_VISU_EVTS = "visuevts";
    /**
     * True once prepareExit has started. It is saved and restored across recreation, so a rebuilt
     * activity resumes quitting in onCreate, onResume skips all its work, and restartMain only
     * finishes. prepareDeconnexion sets it back to false.
     */
    private boolean exiting;
    /**
     * Tag of the tab to select after the next rebuild. onSaveInstanceState fills it,
     * actualiserOnglets may force it to the on-call or intervention tab, and null means the
     * configured startup tab.
     */
    private String currentTab;
    /**
     * A null spec means the tab is absent. Each gererOnglet method builds its spec lazily when its
     * condition holds and nulls it when the condition fails, and actualiserOnglets adds only the
     * non-null ones. initialiser clears most of them, but not tabEntretien or
     * tabRelevesTravauxNeufs.
     */
    private TabSpec tabTel;
    private TabSpec tabEvts;
    private TabSpec tabVisuEvts;
    private TabSpec tabMap;
    private TabSpec tabVh;
    private TabSpec tabThermosonde;
    private TabSpec tabSalage;
    private TabSpec tabTravauxNeufs;
    private TabSpec tabRelevesTravauxNeufs;
    private TabSpec tabBulletin;
    private TabSpec tabZoneSensible;
    private TabSpec tabAstreinte;
    private TabSpec tabEntretien;
    private TabSpec tabZoneSensibleFauchage;
    private TabSpec tabActiviteSuivi;
    private TabSpec tabPointsPassage;
    private TabSpec tabIntervention;
    /**
     * Filled and cleared by the matching ServiceConnection callbacks. Both stay null until a
     * binding connects, which is why prepareExit and prepareDeconnexion test binderSaleuse before
     * stopping it.
     */
    private BluetoothGpsService binderGps;
    private SaleuseService.SaleuseBinder binderSaleuse;
    private boolean actionEnCours = false;
    private ImageButton finPatrouille;
    /**
     * Wraps the bouton_action_permanente button. Its label, its click handlers and its visibility
     * are all driven through this wrapper.
     */
    private ActionPermanenteView actionPermanenteModuleMetier;
    private View barreEtat;
    private PrismMapsActivity map;
    private boolean interfaceActivee = true;
    /**
     * Both updaters are started by lancerThreadMiseAJour. onPause stops only the status-bar
     * updater, while the end-of-mission, quit and disconnect paths also stop the localisation
     * updater.
     */
    private MiseAJourBarreEtat miseAJourBarreEtat;
    private MiseAJourLocalisationTempReelActivity miseAJourLocalisation;
    /**
     * A single progress dialog shared by the quit and disconnect flows. handleMessage rewrites its
     * text, and onPause and masquerDialogQuitter cancel it and set it to null, after which later
     * text updates are skipped.
     */
    private ProgressDialog quitterDialog;
    /**
     * Receives the notifyActionPermanente calls. setActionPermanenteListener only sets it when the
     * permanent action button qualifies, so it can stay null.
     */
    private IActionPermanente actionPermanenteListener;
    /**
     * Acquired with no timeout in onCreate and released only in onDestroy, so the screen stays
     * awake as long as this activity instance exists.
     */
    private WakeLock mWakeLock;
    /**
     * Set at the start of onCreate and never cleared here, so it points to the most recently
     * created instance, even after that instance is destroyed.
     */
    private static PrismAndroidActivity instance;
    /**
     * The notification channel identity used by showNotification on Android O and later. The same
     * id must be used to create the channel and to build the notification.
     */
    public static final String CHANNEL_ID = "LocPRISM9986120";
    public static final String CHANNEL_NAME = "PRISM_CHANNEL";
    /**
     * The identifier for the notification we show.
     */
    public static final int NOTIFICATION_ID = 998612;
    /**
     * A one-shot request read by restartMain on the next onRestart. restartMain resets it after
     * every check, and onCreate resets it too, so a stale request does not carry over into a new
     * instance.
     */
    public static Boolean ENABLE_RESTART = false;
    private static final String BLOCAGE_PRISM_ACTIVE = "blocagePrism";
    private static final String SAISIE_PARAMETRE_EFFECTUEE = "saisieParametres";
    /**
     * Obtained at the end of onCreate. showNotification and hideNotification depend on it and
     * catch the exception raised if it is still null.
     */
    NotificationManager notificationManager;
    private ProgressDialog attenteReseau;

    /**
     * Returns null before the first onCreate. Afterwards it returns the last created instance,
     * which may already be finishing.
     */
    public static PrismAndroidActivity getInstance() {
        return instance;
    }

    /**
     * Forgets most tab specs so that the next gererOnglet pass rebuilds them from the current
     * session. It also creates a fresh map object, which connLocalisation later hands to the
     * localisation binder as its listener. Called from onCreate and before a new login.
     */
    public void initialiser() {
        tabVh = null;
        tabEvts = null;
        tabVisuEvts = null;
        tabTel = null;
        tabMap = null;
        tabActiviteSuivi = null;
        tabPointsPassage = null;

        tabIntervention = null;
        tabSalage = null;
        tabThermosonde = null;
        tabZoneSensible = null;
        tabTravauxNeufs = null;
        tabBulletin = null;
        tabAstreinte = null;
        tabZoneSensibleFauchage = null;
        map = new PrismMapsActivity();
    }

    public PrismMapsActivity getMap() {
        return map;
    }

    /**
     * Finishes this activity and every activity below it in the same task affinity, then starts
     * the launch intent of the package again.
     */
    public void restart() {
        Intent mStartActivity = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        Intent intent = Intent.makeRestartActivityTask(mStartActivity
                .getComponent());
        finish();

        finishAffinity();
        startActivity(mStartActivity);
    }

    @SuppressLint("InvalidWakeLockTag")
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        ExceptionHandler.register(this, PrismLogs.getURLStacktraces());
        PrismLogs.init(PrismUtils.getCheminLogs(),
                ConfigurationControleurFactory.getInstance().getZoneRoutiere(), ConfigurationControleurFactory.getInstance().getDebug());
        PrismLogs.logStartupInformation();
        PrismLogs.logAirplane(getApplicationContext());
        Log.d(LOGCAT_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        exiting = false;
        initialiser();
        setContentView(R.layout.main);
        setTheme(R.style.CustomTheme);
        // With no saved state, or no saved tab key, currentTab stays null, and actualiserOnglets
        // then falls back to the configured startup tab.
        if (savedInstanceState != null) {
            exiting = savedInstanceState.getBoolean(IS_EXITING_KEY);
            if (savedInstanceState.containsKey(SELECTED_TAB_KEY)) {
                currentTab = savedInstanceState.getString(SELECTED_TAB_KEY);
            } else {
                currentTab = null;
            }
        } else {
            currentTab = null;
        }
        // The activity was recreated, for example by a rotation, while a quit was in progress, so
        // it continues the quit instead of starting a session.
        if (exiting) {
            quitterApresRotation();
        }
        // The status-bar updater owns the five state icons (GPS, network, thermometer, saleuse,
        // Utic) and refreshes them once lancerThreadMiseAJour starts it.
        miseAJourBarreEtat = new MiseAJourBarreEtat(this,
                (ImageView) findViewById(R.id.imageViewGpsState), (ImageView) findViewById(R.id.imageViewNetworkState),
                (ImageView) findViewById(R.id.imageViewThermoState),
                (ImageView) findViewById(R.id.imageViewSaleuseState),
                (ImageView) findViewById(R.id.imageViewUticState));
        miseAJourLocalisation = new MiseAJourLocalisationTempReelActivity(this);
        barreEtat = findViewById(R.id.north);
        barreEtat.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                afficherActiviteAPropos();
                return true;
            }
        });
        ImageButton departIntervention = barreEtat
                .findViewById(R.id.buttonBarreEtatDepartIntervention);
        // The intervention start button may be missing from the layout. Outside an intervention,
        // the config key mce.departintervention.cliclong decides between asking for confirmation
        // and starting at once. Inside one, a finished intervention gets the plain confirmation
        // and an unfinished one gets the close-and-restart message. Both dialogs call
        // departSurIntervention on Yes.
        if (departIntervention != null) {
            departIntervention.setVisibility(View.VISIBLE);
            if (PrismUtils.estTypeIconeDepartInterventionGyro()) {
                departIntervention.setImageResource(R.drawable.menu_depart_intervention_gyro);
            }
            departIntervention.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!PrismUtils.estEnIntervention()) {

                        if (PrismUtils.getBooleanConfig("mce.departintervention.cliclong", false)) {
                            afficherDialogDepartIntervention(R.string.alert_departinter_confirm);
                        } else {
                            PrismUtils.departSurIntervention();
                        }

                    } else {
                        if (PrismUtils.estInterventionTerminee()) {
                            afficherDialogDepartIntervention(R.string.alert_departinter_confirm);
                        } else {
                            afficherDialogDepartIntervention(R.string.alert_departinter_closeandnew);
                        }
                    }

                }
            });

        }
        View commentaire = barreEtat.findViewById(R.id.buttonBarreEtatCommentaire);

        if (commentaire != null) {
            commentaire.setVisibility(View.VISIBLE);
            commentaire.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    afficherCommentaire();
                }
            });
        }

        // Unlike the two buttons above, these views are used without a null check, so main.xml
        // must contain each of these ids or onCreate fails here.
        findViewById(R.id.buttonBarreEtatIntervention)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        afficherActiviteSaisieAction();
                    }
                });
        findViewById(R.id.buttonBarreEtatPause).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        afficherActivitePause();
                    }
                });
        findViewById(R.id.buttonBarreEtatArretVolontaire).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        afficherActiviteSelectionArretVolontaire();// on affiche l"écran de selection des reprises
                    }
                });
        // Each row's tag holds a MenuListAdapter.ViewHolder whose action is a menu item id. The
        // popup is dismissed before that id is passed to onMenuClick, the same method the
        // PopupMenu path uses.
        findViewById(R.id.buttonBarreEtatMenu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListPopupWindow window = new ListPopupWindow(PrismAndroidActivity.this);
                window.setAdapter(new MainMenuListAdapter(PrismAndroidActivity.this));
                window.setAnchorView(findViewById(R.id.menu_anchor));
                window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int i, long l) {
                        window.dismiss();
                        MenuListAdapter.ViewHolder holder = (MenuListAdapter.ViewHolder) v.getTag();
                        onMenuClick(holder.action);
                    }
                });
                window.setModal(true);
                window.show();
            }
        });
        finPatrouille = (ImageButton) findViewById(R.id.buttonBarreEtatFinPatrouille);
        Button captureGps = findViewById(R.id.bouton_action_permanente);
        actionPermanenteModuleMetier = new ActionPermanenteView(captureGps);
        // FULL_WAKE_LOCK keeps the screen and keyboard lit. The lock is held until onDestroy.
        final PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "prism:mywaktag");
        mWakeLock.acquire();
        ENABLE_RESTART = false;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The binding is made on the application context, so it is not tied to this activity and
        // is not released when the activity is destroyed.
        connectLocalisationService();
    }

    /**
     * Only acts when the selected module is GPS capture. With captures, the label becomes two HTML
     * lines: the capture label with " * N", plus " (Max)" when N equals getMaxCapturesGPS, then a
     * bold black long-press hint. For example 3 of 5 gives "… * 3" and 5 of 5 gives "… * 5 (Max)".
     * Without captures it goes back to a single scrolling line.
     */
    public void miseAJourLibelleCaptureGPS() {
        if (PrismUtils.estMMCaptureGPS()) {
            Button libelle = actionPermanenteModuleMetier.getButtonView();
            if (libelle != null) {
                if (PrismUtils.aPositionsGPSCapturees()) {
                    StringBuffer libelleAction = new StringBuffer();
                    libelleAction.append(getString(R.string.captureGPS)).append(" * " + PrismUtils.getNbPositionsGPSCapturees() + (PrismUtils.getNbPositionsGPSCapturees() == PrismUtils.getMaxCapturesGPS() ?
                            " (" + "Max)" : ""));
                    libelleAction.append(" <br> ");
                    libelleAction.append("<b><font color=\"#000000\">" + getString(R.string.effacerClicLong) + "</font>" + "</b>");
                    // Multi-line text needs ellipsizing turned off and single-line mode removed.
                    // Otherwise the second line would be cut off.
                    libelle.setEllipsize(null);
                    libelle.setSingleLine(false);
                    libelle.setText(Html.fromHtml(libelleAction.toString()));
                    libelle.setIncludeFontPadding(false);
                } else {
                    libelle.setSingleLine(true);
                    libelle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    libelle.setText(getString(R.string.captureGPS));
                }
            }
        }
    }

    /**
     * Set by onRequestPermissionsResult and never reset here.
     */
    boolean retPermission = false;

    /**
     * Any answer to request code 100 sets the flag, whatever grantResults holds, so the flag means
     * the request was answered, not that it was granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            retPermission = true;
        }
    }

    /**
     * A click records the last known position through ActionUtils.captureGPS. A long press clears
     * all captures, refreshes the label, and in demo GPS mode, when entry while driving is not
     * allowed, opens the mock position chooser. The end-of-patrol button gets a confirmation on
     * click and goes straight to the final transfer on long press.
     */
    private void ajoutActions() {
        final Button captureGPS = actionPermanenteModuleMetier.getButtonView();
        captureGPS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.captureGPS(getInstance(), PrismUtils.getDernierePosition(), captureGPS);
            }
        });
        captureGPS.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PrismUtils.supprimerCapturesPositionGPS();
                miseAJourLibelleCaptureGPS();
                if (ConfigurationControleurFactory.getInstance().isDemoGpsMode() && !PrismUtils.peutSaisirEnRoulant()) {
                    PrismMockProvider.getInstance().afficherChoixPosition(PrismAndroidActivity.this);
                }
                return true;
            }
        });
        finPatrouille.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                afficherDialogFinPatrouille();
            }
        });
        finPatrouille.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PrismUtils.afficherTransfertFin();
                return true;
            }
        });
    }

    /**
     * Only Yes has an effect: it starts the final transfer. No just closes the dialog.
     */
    private void afficherDialogFinPatrouille() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.finpatrouille).setMessage(
                R.string.terminerPatrouille).setPositiveButton("Oui",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrismUtils.afficherTransfertFin();
                    }
                }).setNegativeButton("Non", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        PrismUtils.afficherDialog(this, builder.create(), 250, 25);
    }


    /**
     * Installs the capture-button handlers only when the module is GPS capture, then always sets
     * the end-of-patrol handlers.
     */
    private void ajoutActionsPersistantes() {

        if (PrismUtils.estMMCaptureGPS()) {
            actionPermanenteModuleMetier.getButtonView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActionUtils.captureGPS(getInstance(), PrismUtils.getDernierePosition(), actionPermanenteModuleMetier.getButtonView());
                }
            });
            actionPermanenteModuleMetier.getButtonView().setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PrismUtils.supprimerCapturesPositionGPS();
                    miseAJourLibelleCaptureGPS();
                    if (ConfigurationControleurFactory.getInstance().isDemoGpsMode() && !PrismUtils.peutSaisirEnRoulant()) {
                        PrismMockProvider.getInstance().afficherChoixPosition(PrismAndroidActivity.this);
                    }
                    return true;
                }
            });
        } else if (PrismUtils.estModuleMetierFauchage()) {
        }
        ajoutActionFinPatrouille();
    }

    /**
     * A click asks for confirmation first, while a long press skips it. verificationDroitSaisie
     * calls this on every rights check, and setting a listener replaces the previous one, so
     * calling it again is harmless.
     */
    private void ajoutActionFinPatrouille() {
        finPatrouille.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                afficherDialogFinPatrouille();
            }
        });
        finPatrouille.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PrismUtils.afficherTransfertFin();
                return true;
            }
        });
    }

    public MiseAJourBarreEtat getMiseAJourBarreEtat() {
        return miseAJourBarreEtat;
    }

    /**
     * msg is a string resource id, which lets one dialog serve the confirmation and the
     * close-and-restart cases. Only Yes starts the intervention.
     */
    private void afficherDialogDepartIntervention(int msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_departinter_title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrismUtils.departSurIntervention();
            }

        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        PrismUtils.afficherDialog(this, builder.create(), 250);
    }

    /**
     * With no action or view, the OK button only clears the shown-alert flag and creates no event.
     */
    public void afficherAlerteZoneOmbre(ZoneSensibleAProximite zoneSensible) {
        afficherAlerteZoneOmbre(zoneSensible, null, null);
    }

    public void afficherAlerteZoneOmbre(ZoneSensibleAProximite zoneSensible,
                                        final ActionEnCours action, final View vue) {
        afficherAlerteZoneOmbre(this, zoneSensible, action, vue);
    }

    /**
     * The flag in IdentificationControleurFactory stops alerts from stacking. It is set before the
     * dialog is built, cleared by OK, and also cleared in onPause. The dialog cannot be cancelled,
     * so OK is the only way out.
     */
    public void afficherAlerteZoneOmbre(Activity context,
                                        ZoneSensibleAProximite zoneSensible,
                                        final ActionEnCours action, final View vue) {
        if (!IdentificationControleurFactory.getInstance()
                .isAlerteZoneOmbreAffichee()) {
            IdentificationControleurFactory.getInstance()
                    .setAlerteZoneOmbreAffichee(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.titreAlertZoneOmbre);
            StringBuffer message = new StringBuffer();

            // Lists the right side (VD) and then the left side (VG), each only if the position is
            // inside that zone and the zone has a description, separated by a newline. For example
            // both sides give "VD : A\nVG : B". If neither side qualifies, the generic shadow-zone
            // message is used.
            if (zoneSensible.vd != null && zoneSensible.vd.estDedans) {
                if (!GLS.estVide(zoneSensible.vd.z.getDescription())) {
                    message.append("VD : " + zoneSensible.vd.z.getDescription());
                }
            }
            if (zoneSensible.vg != null && zoneSensible.vg.estDedans) {
                if (!GLS.estVide(zoneSensible.vg.z.getDescription())) {
                    if (message.length() > 0) {
                        message.append("\n");
                    }
                    message.append("VG : " + zoneSensible.vg.z.getDescription());
                }

            }
            if (message.length() == 0) {
                message.append(getString(R.string.messageAlertZoneOmbre));
            }

            builder.setMessage(message.toString()).setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The deferred event is created only when both the action and the view
                            // were passed in. Its context is getInstance(), not the activity that
                            // showed the dialog.
                            if (action != null && vue != null) {
                                ActionUtils.creationEvenement(getInstance(), action, vue);
                            }
                            IdentificationControleurFactory.getInstance()
                                    .setAlerteZoneOmbreAffichee(false);
                        }
                    });
            PrismUtils.afficherDialog(context, builder, 300, 50);
        }
    }

    private void afficherCommentaire() {
        SaisieParametres.ajout();
    }

    /**
     * Yes passes this activity as both the context and the action handler to ActionUtils.alerte,
     * together with the status-bar alert button. No does nothing.
     */
    protected void afficherAlerte() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                PrismAndroidActivity.this);
        builder.setTitle(R.string.titreAlerte).setMessage(R.string.messageAlerte).setPositiveButton(
                R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActionUtils.alerte(
                                PrismAndroidActivity.this,
                                PrismAndroidActivity.this,
                                barreEtat.findViewById(R.id.buttonBarreEtatAlerte));
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        PrismUtils.afficherDialog(builder);
    }

    /**
     * Ends the wake lock taken in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWakeLock.release();
    }


    /**
     * Every return to a stopped activity passes through restartMain, so a pending restart or quit
     * is applied before the activity is used again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        restartMain();
    }

    /**
     * A pending restart starts a fresh copy with CLEAR_TOP and finishes this one. Otherwise, a
     * quit in progress just finishes. The flag is cleared in every case, so each request triggers
     * at most one restart.
     */
    public void restartMain() {
        if (ENABLE_RESTART) {
            final Intent intent = new Intent(this, PrismAndroidActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (exiting) {
            finish();
        }
        ENABLE_RESTART = false;
    }

    protected void onResume() {
        super.onResume();
        // An intent carrying "background"=true sends the activity to the background on every
        // resume, as long as the intent keeps that extra.
        if (getIntent().getBooleanExtra("background", false)) {
            PrismUtils.passerActiviteInvisible(this);
        }

        Log.d(LOGCAT_TAG, "onResume");
        // During a quit nothing below runs, so no service is restarted and no tab is rebuilt.
        if (!exiting) {
            // The gates are checked in order, and the first one that fails launches its screen for
            // result. When that screen returns, onResume runs again and moves on to the next gate.
            // For example, a fresh install goes through permissions, then login, then module, then
            // circuit. The identity checks run only when afficherConfigurationPremierLancement
            // returns false.
            if (!PermissionsActivity.check(this)) {
                afficherActivitePermissions();
            } else if (!ConfigurationControleurFactory.getInstance()
                    .afficherConfigurationPremierLancement(REQUEST_PREFERENCES)) {
                if (IdentificationControleurFactory.getInstance().getUtilisateur() == null) {
                    Log.v(LOGCAT_TAG,
                            "pas d'utilisateur, lancement de l'activité de connexion");
                    afficherActiviteConnexion();
                } else if (IdentificationControleurFactory.getInstance().getModuleMetier() == null) {
                    Log.v(
                            LOGCAT_TAG,
                            "module métier non défini, lancement de l'activité de choix du module métier");
                    afficherActiviteChoixModuleMetier();
                } else if (IdentificationControleurFactory.getInstance().getCircuit() == null) {
                    Log.v(LOGCAT_TAG,
                            "circuit non défini, lancement de l'activité de choix de circuit");
                    afficherActiviteChoixCircuit();
                }
            }
            // LocalisationService is started only when GPS permission is granted, as a foreground
            // service from Android O on. Throwable is caught so that a failure here does not stop
            // the remaining services or the tab rebuild.
            try {
                final Intent intentService = new Intent(this, LocalisationService.class);
                if (PrismUtils.checkPermissionGPS(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(this, intentService);
                    } else {
                        startService(intentService);
                    }
                }
                Log.i(
                        LOGCAT_TAG,
                        "service de localisation lancé. componentName="
                                + LOGCAT_TAG);
            } catch (Throwable e) {
                Log.e(LOGCAT_TAG,
                        "erreur lancement service de localisation.", e);
            }
            // The embedded scoop service follows the same foreground/background rule as
            // localisation, but it depends on configuration rather than on permission.
            try {// lancement d'embedded scoop
                final Intent intentService = new Intent(this, EmbeddedScoopService.class);
                if (ConfigurationControleurFactory.getInstance().isEmbeddedScoopActive()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(this, intentService);
                    } else {
                        startService(intentService);
                    }
                }
                Log.i(LOGCAT_TAG, "service de scoop embarqué lancé.");
            } catch (Throwable e) {
                Log.e(LOGCAT_TAG, "erreur lancement service de scoop embarqué.", e);
            }
            // The overlay screen is opened only when scoop is enabled and no ScoopService instance
            // exists yet, so a resume with a running service does not open it again.
            try {// lancement de scoop : l'écran des permissions démarre ScoopService
                if (ConfigurationControleurFactory.getInstance().isScoopActive() && ScoopService.getInstance() == null) {
                    startActivity(new Intent(this, OverlayPermissionActivity.class));
                }
            } catch (Throwable e) {
                Log.e(LOGCAT_TAG, "erreur lancement service de scoop.", e);
            }
            // The saleuse service is started and bound on every resume, with no condition. The
            // binding uses the application context, and connServiceSaleuse stores the binder that
            // prepareExit and prepareDeconnexion later stop.
            try {// lancement de la saleuse
                final Intent intentService = new Intent(this, SaleuseService.class);
                startService(intentService);
                Log.i(LOGCAT_TAG,
                        "service de saleuse lancé. componentName="
                                + LOGCAT_TAG);
                if (!this.getApplicationContext().bindService(intentService,
                        connServiceSaleuse, Context.BIND_AUTO_CREATE)) {
                    Log.e(LOGCAT_TAG, "Impossible de bind le service saleuse.");
                }
            } catch (Throwable e) {
                Log.e(LOGCAT_TAG,
                        "erreur lancement service de saleuse.", e);
            }
            // Each gererOnglet call first brings its TabSpec field up to date, then
            // actualiserOnglets rebuilds the TabHost from those fields. That is why all of them
            // must run before the rebuild. The Bundle argument is null everywhere.
            if (PrismUtils.estConnecte()) {
                gererOngletVh(null);
                gererOngletSalage(null);
                gererOngletTravauxNeufs(null);
                gererOngletReleves(null);
                gererOngletAstreinte(null);
                gererOngletIntervention(null);
                gererOngletActiviteEntretien(null);
                gererOngletActiviteSuivi(null);
                gererOngletPatrouillage(null);
                gererOngletEvts(null);
                gererOngletVisuEvts(null);
                gererOngletVisuMap(null);
                gererOngletThermosonde(null);
                gererOngletZoneSensible(null);
                gererOngletZoneSensibleFauchage(null);
                gererOngletBulletinVH(null);
                actualiserOnglets();
                verificationDroitSaisie();
                miseAJourLibelleCaptureGPS();
                lancerThreadMiseAJour();
                // If the start-of-service parameters have not been entered yet, agent parameters
                // are initialised and the entry screen is shown, also launching the module unless
                // module-change parameters are already done. Otherwise only pending module-change
                // parameters are requested.
                if (!IdentificationControleurFactory.getInstance().isSaisieParametresPatrouillePriseService()) {
                    PrismUtils.initialisationParametresInterventionAgents();
                    if (!IdentificationControleurFactory.getInstance().isSaisieParametresPatrouilleChangementModule()) {
                        SaisieParametres.saisieParametresPriseServiceEtLancementModule();
                    } else {
                        SaisieParametres.saisieParametresPriseService();
                    }
                } else if (!IdentificationControleurFactory.getInstance().isSaisieParametresPatrouilleChangementModule()) {
                    PrismUtils.afficherParametresChangementModule();
                }
            }
            // Posting under the fixed NOTIFICATION_ID replaces the previous notification, so
            // repeated resumes keep a single notification.
            showNotification();
        }


        // Runs on every resume, including during a quit, with whatever binder connLocalisation has
        // stored so far.
        PrismUtils.testGpsReactive(serviceLocalisation);
    }

    /**
     * Whatever the permission screen returns, onActivityResult sends the user to the login screen.
     */
    private void afficherActivitePermissions() {
        Intent i = new Intent();
        i.setClass(this, PermissionsActivity.class);
        startActivityForResult(i, REQUEST_PERMISSIONS);
    }


    private void lancerThreadMiseAJour() {
        miseAJourBarreEtat.lancer();
        miseAJourLocalisation.lancer();
    }

    public MiseAJourLocalisationTempReelActivity getMiseAJourLocalisationTempsReel() {
        return miseAJourLocalisation;
    }

    /**
     * Only the status-bar updater is stopped here. The zone-shadow flag is reset so the alert can
     * be shown again after the pause. The quit dialog is cancelled and set to null, so
     * handleMessage skips text updates until a new dialog exists.
     */
    protected void onPause() {
        super.onPause();
        try {
            if (miseAJourBarreEtat != null) {
                miseAJourBarreEtat.stop();
            }
        } catch (Exception e) {
        }
        IdentificationControleurFactory.getInstance()
                .setAlerteZoneOmbreAffichee(false);
        PrismUtils.testGpsDesactive(serviceLocalisation);

        if (quitterDialog != null) {
            quitterDialog.cancel();
            quitterDialog = null;
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back the existing instance if it is already in the task,
     * instead of stacking a new one. The PendingIntent is sent at once rather than stored.
     */
    public void bringToFront() {
        Intent intentBTF = new Intent(this, PrismAndroidActivity.class);
        intentBTF.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intentBTF, PrismUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        try {
            pi.send();
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "error btf", e);
        }
    }

    /**
     * Unlike afficherActiviteReconnexion, this version resets the tab specs and ends the current
     * service before the login screen opens, so the next session rebuilds everything.
     */
    public void afficherActiviteConnexion() {
        initialiser();
        IdentificationControleurFactory.getInstance().finDeService();
        Intent i = new Intent();
        i.setClass(this, IdentificationActivity.class);
        startActivityForResult(i, REQUEST_IDENTIFICATION);
        System.gc();
    }

    public void afficherActiviteReconnexion() {
        Intent i = new Intent();
        i.setClass(this, IdentificationActivity.class);
        startActivityForResult(i, REQUEST_IDENTIFICATION);
        System.gc();
    }

    protected void afficherActiviteAPropos() {
        Intent i = new Intent();
        i.setClass(this, ApplicationStatusActivity.class);
        startActivity(i);
    }

    /**
     * This method and afficherActivitePause open the same screen with the same request code. Only
     * the entry button differs.
     */
    private void afficherActiviteArretVolontaire() {
        Intent i = new Intent();
        i.setClass(this, ArretVolontaireActivity.class);
        startActivityForResult(i, REQUEST_ARRET_VOLONTAIRE);
        System.gc();
    }

    private void afficherActiviteSaisieAction() {
        Intent i = new Intent();
        i.setClass(this, MenuAppelActivity.class);
        startActivityForResult(i, REQUEST_INTERVENTION);
        System.gc();
    }

    private void afficherActiviteSelectionArretVolontaire() {
        Intent i = new Intent();
        i.setClass(this, ArretVolontaireSelectionActivity.class);
        startActivityForResult(i, REQUEST_SELECTION_ARRET_VOLONTAIRE);
        System.gc();
    }

    private void afficherActivitePause() {
        Intent i = new Intent();
        i.setClass(this, ArretVolontaireActivity.class);
        startActivityForResult(i, REQUEST_ARRET_VOLONTAIRE);
        System.gc();
    }

    public void afficherActiviteBlocagePrism() {
        Intent i = new Intent();
        i.setClass(this, BloquerPrismActivity.class);
        startActivityForResult(i, REQUEST_BLOCAGE_PRISM);
        System.gc();
    }

    /**
     * Stores the flag, then changes the UI. Unblocking shows the tab bar, the action bar and the
     * filter of the current tab, then moves to the event-creation tab. Blocking first moves to the
     * event-view tab, so that getCurrentView returns that tab, then hides its filter, the tab bar
     * and the action bar. Each step is wrapped in its own try so that one failure does not skip
     * the others.
     */
    public void activerBlocagePrism(boolean actif) {
        IdentificationControleurFactory.getInstance().setBlocagePrism(actif);
        if (!actif) {
            getTabWidget().setVisibility(View.VISIBLE);
            barreEtat.findViewById(R.id.barreActions).setVisibility(View.VISIBLE);
            try {// on affiche le filtre
                getTabHost().getCurrentView()
                        .findViewById(R.id.buttonFilter)
                        .setVisibility(View.VISIBLE);
                getTabHost().setCurrentTabByTag(TAG_CREER_EVTS);
            } catch (Exception e) {
                Log.e(TAG_VISU_EVTS, "err filter vis ok", e);
            }

        } else {

            try {// on masque le filtre
                getTabHost().setCurrentTabByTag(TAG_VISU_EVTS);
                getTabHost().getCurrentView()
                        .findViewById(R.id.buttonFilter)
                        .setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e(TAG_VISU_EVTS, "err filter vis pas ok", e);
            }

            try {// on masque les onglets
                getTabWidget().setVisibility(View.GONE);
                barreEtat.findViewById(R.id.barreActions).setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e(TAG_VISU_EVTS, "err filter barre actions", e);
            }

        }

    }

    private void afficherActiviteChoixCircuit() {
        Intent i = new Intent();
        i.setClass(this, ChoixCircuitActivity.class);
        startActivityForResult(i, REQUEST_CIRCUIT);
        System.gc();
    }

    /**
     * Both updaters are stopped before the mission ends. The config key
     * mce.finmission.identification then chooses between a new login, which keeps the tabs, and a
     * new module choice.
     */
    private void afficherActiviteFinMission() {
        miseAJourBarreEtat.stop();
        miseAJourLocalisation.stop();
        IdentificationControleurFactory.getInstance().finMission();
        if (PrismUtils.getBooleanConfig(
                "mce.finmission.identification", false)) {
            afficherActiviteReconnexion();
        } else {
            afficherActiviteChoixModuleMetier();
        }
    }

    private void afficherActiviteChoixModuleMetier() {
        Intent i = new Intent();
        i.setClass(this, ChoixModuleMetierActivity.class);
        startActivityForResult(i, REQUEST_MODULE_METIER);
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intentRetour) {
        Log.d(LOGCAT_TAG, "onActivityResult");
        // Returning from the permission screen always leads to login, whatever the result code.
        if (requestCode == REQUEST_PERMISSIONS) {
            afficherActiviteConnexion();
        } else if (requestCode == REQUEST_IDENTIFICATION) {
            // RESULT_OK tells the sync controller the application has started and refreshes the
            // buttons. Result code 2 only triggers garbage collection. Any other result with no
            // user logged in starts the quit.
            if (resultCode == Activity.RESULT_OK) {
                SynchroControleurFactory.getInstance().applicationDemarre();
                verificationDroitSaisie();
            } else if (resultCode == 2) {
                System.gc();
            } else if (IdentificationControleurFactory.getInstance().getUtilisateur() == null) {
                // pas d'utilisateur, on quitte
                prepareExit();
            }
        } else if (requestCode == REQUEST_MODULE_METIER) {
            // rien à faire au retour du choix du module métier
        } else if (requestCode == REQUEST_CIRCUIT) {
            // After a circuit change, natures are reloaded and the circuit trace is redrawn on the
            // map object from initialiser.
            IdentificationControleurFactory.getInstance().getNatures();
            if (map != null) {
                map.miseAJourTraceCircuit();
            }
        } else {
            super.onActivityResult(requestCode, resultCode,
                    intentRetour);
        }
    }

    /**
     * Recomputes which status-bar buttons are visible from configuration and profile. The whole
     * body sits in one try with an empty catch, so an exception stops the remaining steps without
     * any log.
     */
    public void verificationDroitSaisie() {
        try {

            ImageButton departIntervention = barreEtat
                    .findViewById(R.id.buttonBarreEtatDepartIntervention);
            if (departIntervention != null) {
                // on change l'icône en fonction de la config
                if (PrismUtils.estTypeIconeDepartInterventionGyro()) {
                    departIntervention.setImageResource(R.drawable.menu_depart_intervention_gyro);
                }
                // The start button is shown when configuration and profile allow it, and either no
                // intervention is running or the current one is finished. A running, unfinished
                // intervention hides it.
                if (ConfigurationControleurFactory.getInstance()
                        .isAfficheDepartIntervention() && ProfilUtils.peutBasculerEnIntervention()) {
                    if (PrismUtils.estEnIntervention()) {
                        if (PrismUtils.estInterventionTerminee()) {
                            departIntervention.setVisibility(View.VISIBLE);
                        } else {
                            departIntervention.setVisibility(View.GONE);
                        }
                    } else {
                        departIntervention.setVisibility(View.VISIBLE);
                    }
                } else {

                    departIntervention.setVisibility(View.GONE);
                }
            }
            // These checks only ever hide the call and comment buttons. Nothing in this method
            // shows them again.
            if (!ConfigurationControleurFactory.getInstance().isAfficheAppel()) {

                findViewById(R.id.buttonBarreEtatIntervention).setVisibility(
                        View.GONE);
            }
            if (!ConfigurationControleurFactory.getInstance().isAfficheCommentaire()) {

                findViewById(R.id.buttonBarreEtatCommentaire).setVisibility(View.GONE);
            }
            if (!ConfigurationControleurFactory.getInstance().isAfficheAlerte()) {

                findViewById(R.id.buttonBarreEtatAlerte).setVisibility(View.GONE);
            } else {
                View buttonAlerte = barreEtat.findViewById(R.id.buttonBarreEtatAlerte);
                if (buttonAlerte != null) {
                    buttonAlerte.setVisibility(View.VISIBLE);
                    buttonAlerte.setOnTouchListener(new CustomLongClickAlerte());
                }
            }
            // Pause and voluntary stop are mutually exclusive: exactly one of the two buttons is
            // visible.
            if (!ConfigurationControleurFactory.getInstance().isAffichePause()) {
                findViewById(R.id.buttonBarreEtatPause).setVisibility(
                        View.GONE);
                findViewById(R.id.buttonBarreEtatArretVolontaire).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.buttonBarreEtatPause).setVisibility(
                        View.VISIBLE);
                findViewById(R.id.buttonBarreEtatArretVolontaire).setVisibility(View.GONE);// on masque le bouton d'arret volontaire à la nav
            }
            if (actionPermanenteModuleMetier != null) {
                actionPermanenteModuleMetier.initialisation();
            }
            ajoutActionFinPatrouille();
            // on fixe la visibilité du bouton de fin de
            // patrrouille si le paramètre existe
            boolean finPatrouilleVisible = PrismUtils.aParametrePatrouilleTransfertFin();
            // The end-of-patrol button is visible only when the patrol has a final-transfer
            // parameter.
            if (finPatrouilleVisible) {
                finPatrouille.setVisibility(View.VISIBLE);
            } else {
                finPatrouille.setVisibility(View.GONE);
            }

            getMiseAJourLocalisationTempsReel().init();
            // vérification blocage prism
            if (PrismUtils.peutEtreBloque()) {
                activerBlocagePrism(IdentificationControleurFactory.getInstance().isBlocagePrism());
            }
        } catch (Exception e) {

        }
    }

    public boolean estBloque() {
        return IdentificationControleurFactory.getInstance().isBlocagePrism();
    }

    /**
     * From Android O the channel must exist before notify, so it is created each time with low
     * importance, lights and vibration. The notification is ongoing, so the user cannot swipe it
     * away, and tapping it brings the existing activity to the front through REORDER_TO_FRONT.
     */
    private void showNotification() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = CHANNEL_NAME;
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(channel);

            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            builder.setContentTitle(getApplicationContext().getText(R.string.app_name)
            );
            builder.setContentInfo(getApplicationContext().getText(R.string.app_is_running));

            builder.setSmallIcon(R.drawable.ico);
            builder.setOngoing(true);
            final Intent notificationIntent = new Intent(this,
                    PrismAndroidActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            final PendingIntent contentIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, notificationIntent, PrismUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setContentIntent(contentIntent);
            notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "", e);
        }
    }

    /**
     * Called by readyToExit just before the process is killed, so no notification is left behind.
     */
    private void hideNotification() {
        try {
            notificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "", e);
        }
    }

    /**
     * Does nothing unless a PatrouillageActivity instance is currently registered.
     */
    public void miseAjourPointPassagePatrouille() {
        if (PatrouillageActivity.instanceOf() != null) {
            PatrouillageActivity.instanceOf().miseAJourListePointsPassagesValides();
        }
    }

    /**
     * Clears the TabHost and adds every non-null spec in a fixed order, so the order here is the
     * on-screen order. It then selects currentTab, or the configured startup tab when currentTab
     * is null.
     */
    private void actualiserOnglets() {
        /*
         * Cette méthode doit tout le temps être appelée pour positionner les
         * onglets
         */
        getTabHost().setCurrentTab(0);
        getTabHost().clearAllTabs();
        if (tabSalage != null) {
            getTabHost().addTab(tabSalage);
        }
        if (tabTravauxNeufs != null) {
            getTabHost().addTab(tabTravauxNeufs);
        }
        if (tabRelevesTravauxNeufs != null) {
            getTabHost().addTab(tabRelevesTravauxNeufs);
        }
        if (tabVh != null) {
            // When the only VH action is a reading, the tab is not shown, but a VhActivity object
            // is still constructed directly.
            if (!PrismUtils.naQueActionReleveVH()) {
                getTabHost().addTab(tabVh);
            } else {
                new VhActivity();
            }
        }
        if (tabThermosonde != null) {
            getTabHost().addTab(tabThermosonde);
        }
        if (tabActiviteSuivi != null) {
            getTabHost().addTab(tabActiviteSuivi);
        }
        if (tabEntretien != null) {
            getTabHost().addTab(tabEntretien);
        }
        // The on-call tab becomes current while on call, but the intervention block below runs
        // later and overrides it. For example, on call with intervention actions pending gives
        // "intervention".
        if (tabAstreinte != null) {
            getTabHost().addTab(tabAstreinte);
            if (PrismUtils.estEnAstreinte()) {
                currentTab = "astreinte";
            }
        }
        if (tabIntervention != null) {
            try {
                getTabHost().addTab(tabIntervention);

            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ajout tab interventions", e);
            }
            // With no intervention action and no intervention in progress, the event-creation tab
            // is selected. Every other case selects the intervention tab.
            if (PrismUtils.aAucuneActionIntervention()) {
                if (!PrismUtils.aInterventionEnCours()) {
                    currentTab = TAG_CREER_EVTS;
                } else {
                    currentTab = "intervention";
                }
            } else {
                currentTab = "intervention";
            }
        }
        if (tabPointsPassage != null) {
            try {
                getTabHost().addTab(tabPointsPassage);

            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ajout tab points de passage", e);
            }
        }
        if (tabEvts != null) {
            try {
                getTabHost().addTab(tabEvts);
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ajout tab evt", e);
            }
        }
        if (tabVisuEvts != null) {
            try {
                getTabHost().addTab(tabVisuEvts);
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ajout tab evt", e);
            }
        }
        if (tabMap != null) {
            try {
                getTabHost().addTab(tabMap);
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ajout tab map", e);
            }
        }
        if (tabTel != null) {
            try {
                getTabHost().addTab(tabTel);
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ajout tab tel", e);
            }
        }
        if (tabZoneSensible != null) {
            try {
                getTabHost().addTab(tabZoneSensible);
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ajout tab zone sensible", e);
            }
        }
        if (tabZoneSensibleFauchage != null) {
            try {
                getTabHost().addTab(tabZoneSensibleFauchage);
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ajout tab zone sensible fauchage", e);
            }
        }
        if (tabBulletin != null) {
            try {
                getTabHost().addTab(tabBulletin);
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ajout tab bulletin", e);
            }
        }
        // The saved or forced tag wins. A null tag falls back to PrismUtils.getOngletDemarrage.
        String ongletCourant = currentTab;
        if (ongletCourant == null) {
            ongletCourant = PrismUtils.getOngletDemarrage();
        }
        try {
            getTabHost().setCurrentTabByTag(ongletCourant);
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "err changement onglet " + ongletCourant, e);
            getTabHost().setCurrentTab(getTabHost().getTabWidget().getTabCount());
        }
    }

    /**
     * The pattern shared by the gererOnglet methods: build the spec once while the module is set
     * and matches, and drop it when either condition fails, so the next rebuild adds or removes
     * the tab. The tab is labelled with the module's own label.
     */
    private void gererOngletTravauxNeufs(Bundle savedInstanceState) {
        ModuleMetier moduleMetier = IdentificationControleurFactory
                .getInstance().getModuleMetier();
        if (moduleMetier != null && PrismUtils.estEnTravauxNeufs()) {
            if (tabTravauxNeufs == null) {
                Intent intent = new Intent(this, TravauxNeufActivity.class);
                tabTravauxNeufs = getTabHost().newTabSpec("travauxNeufs")
                        .setIndicator(buildTabView(moduleMetier.getLibelle()))
                        .setContent(intent);
            }
        }
        if (tabTravauxNeufs != null && (moduleMetier == null || !PrismUtils.estEnTravauxNeufs())) {
            tabTravauxNeufs = null;
        }
    }

    /**
     * Follows the travaux neufs tab but only checks estEnTravauxNeufs, not whether a module is
     * selected. Its field is not cleared by initialiser.
     */
    private void gererOngletReleves(Bundle savedInstanceState) {
        if (PrismUtils.estEnTravauxNeufs()) {
            if (tabRelevesTravauxNeufs == null) {
                Intent intent = new Intent(this, RelevesActivity.class);
                tabRelevesTravauxNeufs = getTabHost().newTabSpec(
                        "relevesTravauxNeufs")
                        .setIndicator(
                                buildTabView(getString(R.string.relevesTravauxNeufs)))
                        .setContent(intent);
            }
        }
        if (tabRelevesTravauxNeufs != null && !PrismUtils.estEnTravauxNeufs()) {
            tabRelevesTravauxNeufs = null;
        }
    }

    /**
     * The VH tab also uses the module label. actualiserOnglets may still leave it out when only VH
     * readings are allowed.
     */
    private void gererOngletVh(Bundle savedInstanceState) {
        ModuleMetier moduleMetier = IdentificationControleurFactory
                .getInstance().getModuleMetier();
        if (moduleMetier != null && PrismUtils.estEnVH()) {
            if (tabVh == null) {
                Intent intent = new Intent(this, VhActivity.class);
                tabVh = getTabHost().newTabSpec("vh")
                        .setIndicator(buildTabView(moduleMetier.getLibelle()))
                        .setContent(intent);
            }
        }
        if (tabVh != null && (moduleMetier == null || !PrismUtils.estEnVH())) {
            tabVh = null;
        }
    }

    /**
     * Same build-or-drop pattern for the salting tab, tied to the ESH mode and labelled with a
     * fixed string.
     */
    private void gererOngletSalage(Bundle savedInstanceState) {
        ModuleMetier moduleMetier = IdentificationControleurFactory
                .getInstance().getModuleMetier();
        if (moduleMetier != null && PrismUtils.estEnESH()) {
            if (tabSalage == null) {
                Intent intent = new Intent(this, SalageActivity.class);

                tabSalage = getTabHost().newTabSpec("salage")
                        .setIndicator(buildTabView(getString(R.string.salage)))
                        .setContent(intent);
            }
        }
        if (tabSalage != null && (moduleMetier == null || !PrismUtils.estEnESH())) {
            tabSalage = null;
        }
    }

    /**
     * Depends only on shadow-zone management being enabled, not on the module.
     */
    private void gererOngletZoneSensible(Bundle savedInstanceState) {
        if (PrismUtils.estGestionZoneOmbre()) {
            if (tabZoneSensible == null) {
                Intent intent = new Intent(this, ZoneSensibleActivity.class);

                tabZoneSensible = getTabHost().newTabSpec("zonesensible")
                        .setIndicator(buildTabView(getString(R.string.zonesensible))).setContent(intent);
            }
        }
        if (!PrismUtils.estGestionZoneOmbre() && tabZoneSensible != null) {
            tabZoneSensible = null;
        }
    }

    /**
     * Needs both mowing mode and mowing-zone management, and is dropped as soon as either one is
     * false. It uses the tag "zonesensible".
     */
    private void gererOngletZoneSensibleFauchage(Bundle savedInstanceState) {
        if (PrismUtils.estEnFauchage()) {
            if (PrismUtils.estGestionZoneFauchage()) {
                if (tabZoneSensibleFauchage == null) {
                    Intent intent = new Intent(this, ZoneSensibleFauchageActivity.class);

                    tabZoneSensibleFauchage = getTabHost().newTabSpec("zonesensible")
                            .setIndicator(buildTabView(getString(R.string.zonefauchage)))
                            .setContent(intent);
                }
            }
        }
        if (tabZoneSensibleFauchage != null && (!PrismUtils.estEnFauchage() || !PrismUtils.estGestionZoneFauchage())) {
            tabZoneSensibleFauchage = null;
        }
    }

    /**
     * Built only in VH mode with the probe in use. It is dropped whenever the probe is not in use,
     * and also when VH mode ends.
     */
    private void gererOngletThermosonde(Bundle savedInstanceState) {
        if (PrismUtils.estEnVH() && tabThermosonde == null) {
            if (PrismUtils.estThermosondeUtilisee()) {
                Intent intent = new Intent(this, ThermosondeActivity.class);
                tabThermosonde = getTabHost().newTabSpec("thermosonde")
                        .setIndicator(buildTabView(getString(R.string.thermosonde)))
                        .setContent(intent);
            }
        }
        if (!PrismUtils.estThermosondeUtilisee() || (tabThermosonde != null && !PrismUtils.estEnVH())) {
            tabThermosonde = null;
        }
    }

    /**
     * The tag and label are the module label. Creation needs a selected module, but the drop check
     * only tests the maintenance mode and the presence of activities.
     */
    private void gererOngletActiviteEntretien(Bundle savedInstanceState) {
        if (PrismUtils.aUnModuleMetierSelectionne() && PrismUtils.estEnEntretien() && PrismUtils.aActvites()) {
            if (tabEntretien == null) {
                Intent intent = new Intent(this, ActiviteEntretienActivity.class);
                tabEntretien = getTabHost().newTabSpec(PrismUtils.getLibelleModuleMetier())
                        .setIndicator(buildTabView(PrismUtils.getLibelleModuleMetier()))
                        .setContent(intent);
            }
        }
        if (tabEntretien != null && (!PrismUtils.estEnEntretien() || !PrismUtils.aActvites())) {
            tabEntretien = null;
        }
    }

    /**
     * The activity class is fixed when the spec is built (mowing, brush-clearing reading, or
     * generic follow-up). It is only rebuilt after the field is cleared, either by initialiser or
     * when aUneActiviteDeSuivi turns false.
     */
    private void gererOngletActiviteSuivi(Bundle savedInstanceState) {
        if (PrismUtils.aUnModuleMetierSelectionne() && PrismUtils.aUneActiviteDeSuivi()) {
            if (tabActiviteSuivi == null) {
                Intent intent = null;
                if (PrismUtils.estEnFauchage()) {
                    intent = new Intent(this, ActiviteFauchageActivity.class);
                } else if (PrismUtils.estEnReleveDebroussaillage()) {
                    intent = new Intent(this, ActiviteReleveDebroussaillageActivity.class);
                } else {
                    intent = new Intent(this, ActiviteSuiviActivity.class);
                }
                tabActiviteSuivi = getTabHost().newTabSpec(PrismUtils.getLibelleModuleMetier())
                        .setIndicator(buildTabView(PrismUtils.getLibelleModuleMetier()))
                        .setContent(intent);
            }
        }
        if (tabActiviteSuivi != null && !PrismUtils.aUneActiviteDeSuivi()) {
            tabActiviteSuivi = null;
        }
    }

    private View buildTabView(String libelle) {
        return PrismUtils.buildTabView(this, libelle);
    }

    /**
     * Shows the dialog on the target activity's UI thread, skips it if that activity is finishing,
     * and ignores any error raised while showing it.
     */
    public void afficherDialog(final Activity act, final AlertDialog.Builder builder) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                if (!act.isFinishing()) {
                    try {
                        builder.create().show();
                    } catch (Throwable t) {
                    }
                }
            }
        });
    }

    /**
     * Present only while an intervention is in progress.
     */
    private void gererOngletIntervention(Bundle savedInstanceState) {
        if (PrismUtils.estEnIntervention()) {// si on est en intervention
            if (tabIntervention == null) {
                Intent intent = new Intent(this, ActionInterventionActivity.class);

                tabIntervention = getTabHost().newTabSpec("intervention")
                        .setIndicator(buildTabView(getResources().getString(R.string.titreIntervention)))
                        .setContent(intent);
            }
        }
        if (tabIntervention != null && !PrismUtils.estEnIntervention()) {
            tabIntervention = null;
        }
    }

    /**
     * Depends on the profile only, so it can exist without any module.
     */
    private void gererOngletAstreinte(Bundle savedInstanceState) {
        if (ProfilUtils.peutUtiliserAstreinte()) {// si le profil peut utiliser l'astreinte
            if (tabAstreinte == null) {
                Intent intent = new Intent(this, AstreinteActivity.class);

                tabAstreinte = getTabHost().newTabSpec("astreinte")
                        .setIndicator(buildTabView(getResources().getString(R.string.titreAstreinte)))
                        .setContent(intent);
            }
        }
        if (tabAstreinte != null && !ProfilUtils.peutUtiliserAstreinte()) {
            tabAstreinte = null;
        }
    }

    /**
     * A spec is built only while patrolling, with in-progress points shown and either sections or
     * tour points available. In any other patrolling case, including when the spec already exists,
     * a PatrouillageActivity object is constructed directly.
     */
    private void gererOngletPatrouillage(Bundle savedInstanceState) {
        if (PrismUtils.estEnPatrouillage() && PrismUtils.affichePointPassageCircuitEnCours() && (PrismUtils.aTroncons() || PrismUtils.aPointsPassageTournee())
                && tabPointsPassage == null) {
            Intent intent = new Intent(this, PatrouillageActivity.class);

            tabPointsPassage = getTabHost().newTabSpec("patrouillage")
                    .setIndicator(buildTabView(getResources().getString(R.string.titrePatrouillage)))
                    .setContent(intent);
        } else if (PrismUtils.estEnPatrouillage()) {
            new PatrouillageActivity();
        }
        // Dropping the tab also clears the static PatrouillageActivity state, and any error from
        // that clear is ignored.
        if (tabPointsPassage != null && (!PrismUtils.estEnPatrouillage() || !PrismUtils.affichePointPassageCircuitEnCours() || (!PrismUtils.aTroncons() && !PrismUtils.aPointsPassageTournee()))) {
            tabPointsPassage = null;
            try {
                PatrouillageActivity.clear();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses TAG_CREER_EVTS, which is the tag that activerBlocagePrism and actualiserOnglets select
     * by.
     */
    private void gererOngletEvts(Bundle savedInstanceState) {
        if (tabEvts == null && PrismUtils.aUnModuleMetierSelectionne() && PrismUtils.peutCreerDesEvenements()) {
            Intent intent = new Intent(this, EvtsActivity.class);

            tabEvts = getTabHost().newTabSpec(TAG_CREER_EVTS)
                    .setIndicator(
                            buildTabView(getResources().getString(
                                    R.string.createevts)))
                    .setContent(intent);
        }
        if (tabEvts != null && (!PrismUtils.aUnModuleMetierSelectionne() || !PrismUtils.peutCreerDesEvenements())) {
            tabEvts = null;
        }
    }

    /**
     * Uses TAG_VISU_EVTS, the tab that blocking mode forces and whose filter it hides.
     */
    private void gererOngletVisuEvts(Bundle savedInstanceState) {
        if (tabVisuEvts == null && PrismUtils.aUnModuleMetierSelectionne() && PrismUtils.peutVisualiserDesEvenements()) {
            Intent intent = new Intent(this, VisuEvenementsActivity.class);

            tabVisuEvts = getTabHost().newTabSpec(TAG_VISU_EVTS)
                    .setIndicator(
                            buildTabView(getResources().getString(R.string.viewevts)))
                    .setContent(intent);
        }
        if (tabVisuEvts != null && (!PrismUtils.aUnModuleMetierSelectionne() || !PrismUtils.peutVisualiserDesEvenements())) {
            tabVisuEvts = null;
        }
    }

    /**
     * The map tab needs a connection, mapping enabled and maps installed, and is dropped when any
     * of the three fails.
     */
    private void gererOngletVisuMap(Bundle savedInstanceState) {

        if (tabMap == null && PrismUtils.estConnecte() &&
                PrismUtils.isCartoEnable() && PrismUtils.aCartoInstallee()) {
            Intent intent = new Intent(this, PrismMapsActivity.class);

            tabMap = getTabHost()
                    .newTabSpec("map")
                    .setIndicator(buildTabView(getString(R.string.titreongletmap)))
                    .setContent(intent);
        }
        if (tabMap != null && (!PrismUtils.estConnecte() ||
                !PrismUtils.isCartoEnable() || !PrismUtils.aCartoInstallee())) {
            tabMap = null;
        }
    }

    /**
     * The bulletin tab needs a connection, VH mode and profile access. Its label is a fixed
     * string.
     */
    private void gererOngletBulletinVH(Bundle savedInstanceState) {
        if (tabBulletin == null && PrismUtils.estConnecte() && PrismUtils.estEnVH() && ProfilUtils.aAccesBulletinVH()) {//  si on est en VH
            if (tabBulletin == null) {
                Intent intent = new Intent(this, BulletinCTCGActivity.class);

                tabBulletin = getTabHost().newTabSpec("bulletin")
                        .setIndicator(buildTabView("Bulletin CEI"))
                        .setContent(intent);
            }
        }
        if (tabBulletin != null && (!PrismUtils.estConnecte() || !PrismUtils.estEnVH() || !ProfilUtils.aAccesBulletinVH())) {
            tabBulletin = null;
        }
    }

    /**
     * The current tag is copied into the field as well as the bundle, so a rebuild within the same
     * instance also returns to it.
     */
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(LOGCAT_TAG, "onSaveInstanceState");
        currentTab = getTabHost().getCurrentTabTag();
        outState.putString(SELECTED_TAB_KEY, currentTab);
        outState.putBoolean(IS_EXITING_KEY, exiting);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restarts the launcher activity in a cleared task. Only the intervention spec of this
     * instance is reset beforehand.
     */
    public void refresh() {
        final Intent intent = getPackageManager().getLaunchIntentForPackage(
                getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        tabIntervention = null;
        startActivity(intent);
    }

    public void relancerPrism() {
        PrismApplication.relancer();
    }

    public boolean onMenuItemClick(MenuItem item) {
        return onMenuClick(item.getItemId());
    }

    /**
     * Returns true for each handled menu id and false otherwise, so unknown items are left to the
     * caller.
     */
    private boolean onMenuClick(int id) {

        // Handle item selection
        switch (id) {

            case R.id.sendLogsMenuItem:
                sendLogs();
                return true;
            case R.id.mainCouranteMenuItem:
                afficherActiviteMainCourante();
                return true;
            case R.id.quitterMenuIem:
                confirmExit();
                return true;
            case R.id.changerUtilisateurMenuIem:
                prepareDeconnexion();
                return true;
            case R.id.preferenceMenuIem:
                afficherActivitePreferences();
                return true;
            case R.id.aproposMenuIem:
                afficherApropos();
                return true;
            case R.id.changerCircuitMenuIem:
                afficherActiviteChoixCircuit();
                return true;
            case R.id.finMissionMenuIem:
                alertFinMission();
                return true;
            case R.id.changerPasswordMenuItem:
                afficherActiviteChangeMdp();
                return true;
            case R.id.setMockGps:
                PrismMockProvider.getInstance().afficherChoixPosition(this);
                return true;
            default:
                return false;
        }
    }

    /**
     * Both uploads run in sequence on a new thread, off the UI thread.
     */
    private void sendLogs() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        PrismLogs.uploadLogs();
                        PrismLogs.uploadLogs2();
                    }
                }
        ).start();
    }

    private void afficherActiviteMainCourante() {
        startActivity(new Intent().setClass(this, MainCouranteActivity.class));
    }

    private void afficherActiviteChangeMdp() {
        startActivity(new Intent().setClass(this, ChangeMdpActivity.class));
    }

    private void afficherApropos() {
        startActivity(new Intent(this, AProposActivity.class));
    }

    private void afficherActivitePreferences() {
        ConfigurationControleurFactory.getInstance().afficherConfiguration(this,
                REQUEST_PREFERENCES);
    }

    public void confirmExit() {
        confirmExit(this);
    }

    /**
     * The positive button is labelled cancel and does nothing, while the negative button, labelled
     * quit, calls quitter. The change-user button appears only when the "deconnexion" menu action
     * is enabled. It asks for end-of-service parameters when there are any, otherwise it
     * disconnects directly.
     */
    public void confirmExit(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setIcon(
                android.R.drawable.ic_dialog_alert).setTitle(R.string.quit).setMessage(
                R.string.really_quit).setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitter();
                    }
                });
        if (PrismUtils.aActionMenu("deconnexion")) {
            builder.setNeutralButton(R.string.changeuser,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<ParametrePatrouille> parametres = PrismUtils.getParametresPatrouilleFinService();
                            if (parametres != null && !parametres.isEmpty()) {
                                SaisieParametres.saisieParametresEtSeDeconnecter(parametres);
                            } else {
                                prepareDeconnexion();
                            }
                        }
                    });
        }
        PrismUtils.afficherDialog(activity, builder.create(), 350, 25);
    }

    public void confirmDeconnexion() {
        confirmDeconnexion(this);
    }

    /**
     * Pending end-of-service parameters are entered first through SaisieParametres. With none, the
     * quit starts at once.
     */
    public void quitter() {
        List<ParametrePatrouille> parametres = PrismUtils.getParametresPatrouilleFinService();
        if (parametres != null && !parametres.isEmpty()) {
            SaisieParametres.saisieParametresEtQuitter(parametres);
        } else {
            prepareExit();
        }
    }

    /**
     * With no end-of-service parameters, the given activity is finished before the disconnect
     * starts.
     */
    public void confirmDeconnexion(final Activity activity) {
        PrismUtils.afficherDialog(activity,
                new AlertDialog.Builder(activity).setIcon(
                        android.R.drawable.ic_dialog_alert).setTitle(
                        R.string.changeuser).setMessage(
                        R.string.really_deconnect).setPositiveButton(
                        R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<ParametrePatrouille> parametres = PrismUtils.getParametresPatrouilleFinService();
                                if (parametres != null && !parametres.isEmpty()) {
                                    SaisieParametres.saisieParametresEtSeDeconnecter(parametres);
                                } else {
                                    activity.finish();
                                    prepareDeconnexion();
                                }
                            }
                        }).setNegativeButton(R.string.no, null));
    }

    /**
     * This activity is finished first, then the next screen for the end of the mission is opened.
     */
    public void confirmFinMission() {
        finish();
        afficherActiviteFinMission();
    }

    /**
     * Ends the mission at once when there are no end-of-activity parameters. Otherwise the
     * parameter screen is shown for them.
     */
    public void alertFinMission() {
        PrismUtils.afficherDialog(
                this,
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.changeuser)
                        .setMessage(R.string.really_endmission)
                        .setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        List<ParametrePatrouille> p = PrismUtils
                                                .getParametresPatrouilleFinActivite();
                                        if (MetierCommun.estVide(p)) {
                                            confirmFinMission();
                                        } else {

                                            SaisieParametres
                                                    .saisieParametres(
                                                            p,
                                                            18, true);
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.no, null).create(), 350, 25);
    }

    /*
     * Dans le cas d'une quit par rotation
     */
    public void quitterApresRotation() {
        // When files are pending, the wait dialog is shown, with a cancel button only in offline
        // mode with no network. A worker thread waits for the network, then hands this activity's
        // handler to the sync controller. With nothing pending, the app exits immediately.
        if (SynchroControleurFactory.getInstance().fichiersATraiter()) {
            afficherDialogQuitter(PrismUtils.estHorsConnexion() && !AndroidUtils.estConnecte());
            final Handler cetteActivite = new Handler(this);
            Thread envoi = new Thread(new Runnable() {

                public void run() {
                    attenteReseau(cetteActivite, MSG_READY_BEFORE_EXIT);
                    SynchroControleurFactory.getInstance().applicationVaQuitter(
                            cetteActivite);
                }
            });
            envoi.start();
        } else {
            readyToExit();
        }
    }

    /**
     * Fermeture des services puis envoi des fichiers en cours en tâche de fond
     */
    public void prepareExit() {
        // Setting exiting first makes a recreation or a later onResume follow the quit path.
        // Services, location, the saleuse binding and the localisation updater are stopped, and
        // session flags are reset, all on the UI thread. Only the scoop exit, the network wait and
        // the sync run on the worker. MSG_READY_EXIT in handleMessage is the case that finally
        // ends the process.
        exiting = true;
        afficherDialogQuitter(PrismUtils.estHorsConnexion() && !AndroidUtils.estConnecte());
        final Handler cetteActivite = new Handler(this);
        PrismLocationManager.getInstance().dispose();

        if (binderSaleuse != null) {
            binderSaleuse.stop();
            try {
                this.getApplicationContext().unbindService(connServiceSaleuse);
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ERROR UNBIND SERVICE SALEUSE", e);
            }
            try { // arrêt de la saleuse
                stopService(new Intent(this, SaleuseService.class));
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ERROR STOP SERVICE SALEUSE", e);
            }
        }
        if (miseAJourLocalisation != null) {
            try {
                miseAJourLocalisation.stop();
            } catch (Exception e) {
            }
        }
        IdentificationControleurFactory.getInstance().finDeService();
        razDonneesConnexion();

        Thread envoi = new Thread(new Runnable() {

            public void run() {
                if (ConfigurationControleurFactory.getInstance().isEmbeddedScoopActive()) {
                    EmbeddedScoopService.getInstance().exit();
                }
                attenteReseau(cetteActivite, MSG_READY_BEFORE_EXIT);
                SynchroControleurFactory.getInstance().applicationVaQuitter(
                        cetteActivite);
            }
        });
        envoi.start();
    }

    public void prepareDeconnexion() {
        prepareDeconnexion(this);
    }

    /**
     * exiting is cleared because the app will be relaunched rather than closed. Unlike
     * prepareExit, the worker does not wait for the network before handing the handler to
     * applicationVaDeconnecter.
     */
    public void prepareDeconnexion(Activity activity) {
        exiting = false;
        afficherDialogDeconnexion(activity);
        Message msg = new Message();
        msg.getData().putInt("type", MSG_READY_BEFORE_RESTART);
        msg.obj = PrismUtils.getTempsMaximumAttenteConnexionDescription(30);
        PrismMockProvider.getInstance().stop();
        if (ConfigurationControleurFactory.getInstance().isGpsBluetoothUtilise()) {
            ExternalGpsProvider.getInstance().stop();
        }

        if (binderSaleuse != null) {
            binderSaleuse.stop();
            try {
                this.getApplicationContext().unbindService(connServiceSaleuse);
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ERROR UNBIND SERVICE SALEUSE", e);
            }
            try { // arrêt de la saleuse
                stopService(new Intent(this, SaleuseService.class));
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ERROR STOP SERVICE SALEUSE", e);
            }
        }
        IdentificationControleurFactory.getInstance().finDeService();
        razDonneesConnexion();
        if (miseAJourLocalisation != null) {
            try {
                miseAJourLocalisation.stop();
            } catch (Exception e) {
            }
        }
        final Handler cetteActivite2 = new Handler(this);
        Thread envoi = new Thread(new Runnable() {
            public void run() {
                SynchroControleurFactory.getInstance().applicationVaDeconnecter(
                        cetteActivite2);
            }
        });
        envoi.start();
    }

    /**
     * Resets the parameter-entry and blocking flags, so the next session asks for its parameters
     * again and starts unblocked.
     */
    public void razDonneesConnexion() {
        IdentificationControleurFactory.getInstance().setSaisieParametresPatrouillePriseService(
                false);
        IdentificationControleurFactory.getInstance()
                .setSaisieParametresPatrouilleChangementModule(false);
        IdentificationControleurFactory.getInstance().setBlocagePrism(false);
    }

    /**
     * Only stores the requested state.
     */
    public void activer(boolean actif) {
        if (interfaceActivee != actif) {
            interfaceActivee = actif;
        }
    }

    /**
     * Attente du réseau
     */
    private void attenteReseau(Handler hParent, int type) {
        // Runs on a worker thread. It first posts MSG_WAIT_NETWORK with the maximum wait, then
        // polls once per second until the network is up, the counter exceeds the limit, or cancel
        // is set. Because the test is nb <= max, a limit of 30 allows up to 31 one-second sleeps.
        // It then posts the requested type together with the closing-time description.
        int nb = 0;
        final int maxDelaiAttenteLocalSecondes = PrismUtils
                .getTempsMaximumAttenteConnexion();
        Message msg = new Message();
        msg.getData().putInt("type", MSG_WAIT_NETWORK);
        msg.obj = PrismUtils.getTempsMaximumAttenteConnexionDescription(maxDelaiAttenteLocalSecondes);
        hParent.sendMessage(msg);

        // Reset here, so a cancel from an earlier wait does not end this one immediately.
        cancel = false;
        while (!AndroidUtils.estConnecte()
                && nb <= maxDelaiAttenteLocalSecondes && !cancel) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                Log.e("", "", e);
            }
            nb = nb + 1;
        }
        Message msg2 = new Message();
        msg2.getData().putInt("type", type);
        msg2.obj = PrismUtils.getTempsMaximumAttenteConnexionDescription(PrismUtils.getTempsMaxAttenteFermeture());
        hParent.sendMessage(msg2);
    }

    /**
     * After clearing state and finishing, the process kills itself, so nothing placed after this
     * call runs.
     */
    private void readyToExit() {
        masquerDialogQuitter();
        hideNotification();
        clear();
        System.runFinalization();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Drops the saved tab, resets every controller singleton and static screen state, stops
     * LocalisationService, and finishes this activity together with its task affinity.
     */
    public void clear() {
        currentTab = null;
        SynchroControleurFactory.clear();
        IdentificationControleurFactory.clear();
        RessourcesControleurFactory.clear();
        ConfigurationControleurFactory.clear();
        VisuEvenementsActivity.clear();
        SaisieParametres.clear();
        stopService(new Intent(this, LocalisationService.class));
        System.gc();
        finish();
        finishAffinity();
    }

    /**
     * Resets the same controllers as clear, but keeps the notification and does not finish here.
     * Instead it relaunches the application for a new user.
     */
    private void readyToDeconnect() {
        masquerDialogQuitter();
        SynchroControleurFactory.clear();
        IdentificationControleurFactory.clear();
        RessourcesControleurFactory.clear();
        ConfigurationControleurFactory.clear();
        currentTab = null;
        stopService(new Intent(this, LocalisationService.class));
        relancerPrism();
    }

    /**
     * demande confirmation avant de quitter
     */
    public void onBackPressed() {
        // Back never leaves directly: it always goes through the quit confirmation.
        confirmExit();
    }

    /**
     * When annulation is true, the cancel button sets cancel so the network wait stops early. It
     * then shows a new dialog without a cancel button in place of the old one. The message adds
     * the maximum closing time and the pending-files label to the base text.
     */
    private void afficherDialogQuitter(boolean annulation) {
        quitterDialog = new ProgressDialog(this);
        quitterDialog.setCancelable(false);
        quitterDialog.setCanceledOnTouchOutside(false);
        if (annulation) {
            quitterDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, getString(R.string.cancelEvt), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            cancel = true;
                                            afficherDialogQuitter(false);

                                        }
                                    }
            );
        }
        quitterDialog.setIndeterminate(true);
        quitterDialog.setMessage(getResources().getText(
                        R.string.waitclosingapplication)
                        + " Cette opération peut durer jusqu'à "
                        + PrismUtils.getTempsMaximumAttenteConnexionDescription(PrismUtils.getTempsMaxAttenteFermeture())
                        + " "
                        + SynchroControleurFactory.getInstance().getLibelleFichiersATraiter()
        );
        quitterDialog.setTitle(R.string.pleasewait);
        PrismUtils.afficherDialog(this, quitterDialog);
    }

    private void afficherDialogDeconnexion() {
        afficherDialogDeconnexion(this);
    }

    /**
     * Built on the given activity's context, but shown through this activity. It offers no cancel
     * button.
     */
    private void afficherDialogDeconnexion(Activity activity) {
        quitterDialog = new ProgressDialog(activity);
        quitterDialog.setCancelable(false);
        quitterDialog.setIndeterminate(true);
        quitterDialog.setMessage(getResources().getText(
                R.string.waitchanginguser));
        quitterDialog.setTitle(R.string.pleasewait);
        PrismUtils.afficherDialog(this, quitterDialog);
    }

    /**
     * Always sets the field to null, even if cancelling fails, so later handleMessage updates are
     * skipped.
     */
    private void masquerDialogQuitter() {
        try {
            if (quitterDialog != null) {
                quitterDialog.cancel();
            }
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "erreur fermeture dialog quitter", e);
        }
        quitterDialog = null;
        System.gc();
    }

    /**
     * Reads the code from the "type" data key. The text-update cases need msg.obj to be set, and
     * they run on the UI thread through runOnUiThread. Returning false for unknown codes lets
     * Handler run its own handleMessage.
     */
    public boolean handleMessage(final Message msg) {
        int type = msg.getData().getInt("type");

        switch (type) {
            case MSG_READY_EXIT:
                readyToExit();
                break;
            case MSG_READY_RESTART:
                readyToDeconnect();
                break;
            case MSG_WAIT_NETWORK:
                runOnUiThread(new Runnable() {

                    public void run() {
                        if (quitterDialog != null) {
                            quitterDialog.setMessage(getString(R.string.connectnetworkdesc).concat(" Cette opération peut durer jusqu'à " + msg.obj.toString()));
                        }
                    }
                });
                break;
            case MSG_READY_BEFORE_EXIT:
                runOnUiThread(new Runnable() {
                                  public void run() {
                                      if (quitterDialog != null) {
                                          quitterDialog.setMessage(getString(R.string.waitclosingapplication).concat(" Cette opération peut durer jusqu'à " + msg.obj.toString()));
                                          masquerBoutonAnnuler();
                                      }
                                  }
                              }

                );
                break;
            case MSG_READY_BEFORE_RESTART:
                runOnUiThread(new Runnable() {

                    public void run() {
                        if (quitterDialog != null) {
                            quitterDialog.setMessage(getString(R.string.waitchanginguser).concat(" Cette opération peut durer jusqu'à " + msg.obj.toString()));
                            masquerBoutonAnnuler();
                        }
                    }
                });
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * The neutral button exists only when the dialog was built with annulation. Once the network
     * wait has ended, it is disabled so the sync cannot be cancelled.
     */
    private void masquerBoutonAnnuler() {
        Button annuler = quitterDialog
                .getButton(ProgressDialog.BUTTON_NEUTRAL);
        if (annuler != null) {
            annuler.setEnabled(false);
        }
    }


    /**
     * Keeps binderSaleuse in step with the connection state, and sets it to null when the service
     * disconnects.
     */
    private final ServiceConnection connServiceSaleuse = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOGCAT_TAG, "Le service de saleuse est maintenant déconnecté");
            binderSaleuse = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOGCAT_TAG, "Le service de saleuse est connecté !");
            binderSaleuse = (SaleuseService.SaleuseBinder) service;
        }
    };
    /**
     * Stores the Bluetooth GPS binder on connection and sets it to null on disconnection.
     */
    private final ServiceConnection connServiceGps = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOGCAT_TAG, "Le service de saleuse est maintenant déconnecté");
            binderGps = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOGCAT_TAG, "Le service de saleuse est connecté !");
            binderGps = (BluetoothGpsService) service;
        }
    };

    /**
     * Null until the localisation binding connects. onResume and onPause pass it to the GPS
     * reactivation checks in whatever state it is.
     */
    private LocalisationBinder serviceLocalisation;
    final ServiceConnection connLocalisation = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
            serviceLocalisation = null;
        }

        // On connection, the map object created by initialiser is registered as the location
        // listener. A map object created by a later initialiser call is not registered here.
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
            serviceLocalisation = (LocalisationBinder) service;
            serviceLocalisation.setPrismLocationListener(map);

        }
    };

    private void connectLocalisationService() {
        try {
            Intent localisationService = new Intent(this.getApplicationContext(), LocalisationService.class);
            if (!this.getApplicationContext().bindService(localisationService,
                    connLocalisation, Context.BIND_AUTO_CREATE)) {
                Log.e(LOGCAT_TAG, "Impossible de bind le service.");
            }
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "Impossible de bind le service.", e);
        }
    }


    /**
     * Backs the ActionEnCours interface with a single flag that other code sets and clears around
     * an action.
     */
    public boolean aActionEnCours() {
        return actionEnCours;
    }

    public void setActionEnCours() {
        actionEnCours = true;

    }

    public void setActionTerminee() {
        actionEnCours = false;

    }

    /**
     * Only ACTION_ALERTE is handled, and it triggers an immediate alert. Any exception, or any
     * other code, gives false.
     */
    public boolean action(int action, Object parametres) {
        if (action == ACTION_ALERTE) {
            try {
                return PrismUtils.declenchementAlerteImmediate();
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "ERR ALERTE", e);
                return false;
            }
        }
        return false;
    }

    /**
     * The listener is kept only when the permanent action button qualifies. Otherwise the previous
     * listener, possibly null, stays in place.
     */
    public void setActionPermanenteListener(
            IActionPermanente actionPermanenteListener) {
        if (ActionPermanenteView
                .aActionPermanente(getActionPermanente())) {
            this.actionPermanenteListener = actionPermanenteListener;
        }
    }

    public Button getActionPermanente() {
        return actionPermanenteModuleMetier.getButtonView();
    }

    public ActionPermanenteView getActionPermanenteView() {
        return actionPermanenteModuleMetier;
    }

    public void notifyActionPermanente(ACTION_TYPE type, int code) {
        notifyActionPermanente(type, code, null, null);
    }

    /**
     * Does nothing when no listener has been accepted.
     */
    public void notifyActionPermanente(ACTION_TYPE type, int code,
                                       String libelle, Object parametres) {
        if (actionPermanenteListener != null) {
            actionPermanenteListener.notifyAction(type, code, libelle,
                    parametres);
        }
    }

    /**
     * The button and the whole south area are hidden or shown together, so no empty bar is left on
     * screen.
     */
    public void afficheActionPermanente(boolean actif) {
        if (!actif) {
            getActionPermanenteView().getButtonView().setVisibility(View.GONE);
            findViewById(R.id.south).setVisibility(View.GONE);
        } else {
            getActionPermanenteView().getButtonView().setVisibility(
                    View.VISIBLE);
            findViewById(R.id.south).setVisibility(View.VISIBLE);
        }
    }

    /**
     * hauteur is written in pixels into the south view's existing layout params object.
     */
    public void updateViewSouth(int hauteur) {
        View south = findViewById(R.id.south);
        ViewGroup.LayoutParams params = south.getLayoutParams();
        params.height = hauteur;
    }

}
