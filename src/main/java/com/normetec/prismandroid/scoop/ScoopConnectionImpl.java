/*
 * Links the app to a separate Android service through Messenger IPC and sends each exchange as a
 * Message identified by its `what` code. connect resolves one explicit service, binds to it, and
 * on connection registers a reply messenger, then replays the cached saturation state and the
 * pause list. Outgoing setters send one-way messages only while mService is set and swallow any
 * send failure. Synchronous getters send a request and block on a per-query lock for up to
 * WAIT_TIME; IncomingHandler, on its own HandlerThread, stores the reply under that lock and wakes
 * the caller. Other incoming messages are copied out and posted to the listener on the main
 * thread, and the mutable state shared across threads is mService, saturated/blocked,
 * creationInProgress and dayLight.
 */
package com.normetec.prismandroid.scoop;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;

import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.tallevio.scooptablette.beans.DayBookElement;
import com.tallevio.scooptablette.beans.MetierBarreauVH;
import com.tallevio.scooptablette.beans.MetierEvent;
import com.tallevio.scooptablette.beans.MetierEventType;
import com.tallevio.scooptablette.beans.MetierLocalisation;
import com.tallevio.scooptablette.beans.PauseCause;
import com.tallevio.scooptablette.beans.PrismPause;
import com.tallevio.scooptablette.beans.ScoopCircuit;
import com.tallevio.scooptablette.beans.ScoopEvent;
import com.tallevio.scooptablette.beans.ScoopSensorData;
import com.tallevio.scooptablette.beans.ScoopShadowZone;
import com.tallevio.scooptablette.beans.ScoopUser;
import com.tallevio.scooptablette.beans.ScoopVehicle;
import com.tallevio.scooptablette.beans.VehiclePosition;

import java.util.ArrayList;
import java.util.List;

public class ScoopConnectionImpl implements ScoopConnection {
    private static final String LOGCAT_TAG = "ScoopConnectionImpl";

    /**
     * Timeout in milliseconds passed to Object.wait by every synchronous getter; when it expires
     * the getter returns its reset value (-2 for the activity, null for the others).
     */
    private static final int WAIT_TIME = 2000;
    /**
     * Sent as arg1 of MSG_REGISTER in onServiceConnected so the remote side knows which protocol
     * revision this client speaks.
     */
    private static final int SUPPORTED_PROTOCOL_VERSION = 3;

    /**
     * Static, so it is shared by every instance; written on the handler thread when
     * MSG_SCOOP_PROTOCOL_VERSION arrives and left at 0 until then.
     */
    public static int USED_PROTOCOL_VERSION;

    /**
     * Message.what codes understood by both ends of the link; a value changed here without the
     * same change on the remote side sends or receives the wrong message.
     */
    static final int MSG_REGISTER = 1;
    static final int MSG_UNREGISTER = 2;
    static final int MSG_KEEPALIVE = 3;
    static final int MSG_EXIT = 4;
    static final int MSG_CONNECTIVITY_STATUS = 5;
    static final int MSG_POSITION_NOTIFICATION = 6;
    static final int MSG_SCOOP_PROTOCOL_VERSION = 7;

    /**
     * Each REQUEST code is sent by a synchronous getter, and the matching RESPONSE code is handled
     * in IncomingHandler, which fills the result field and wakes that getter.
     */
    static final int MSG_ACTIVITY_CHANGED_NOTIFICATION = 10;
    static final int MSG_ACTIVITY_REQUEST = 11;
    static final int MSG_ACTIVITY_RESPONSE = 12;

    static final int MSG_USER_CHANGED_NOTIFICATION = 20;
    static final int MSG_USER_REQUEST = 21;
    static final int MSG_USER_RESPONSE = 22;
    static final int MSG_COMPANIONS_REQUEST = 23;
    static final int MSG_COMPANIONS_RESPONSE = 24;

    static final int MSG_CIRCUIT_CHANGED_NOTIFICATION = 30;
    static final int MSG_CIRCUIT_REQUEST = 31;
    static final int MSG_CIRCUIT_RESPONSE = 32;

    /**
     * MSG_EVENT_LIST_REQUEST and MSG_EVENT_LIST_RESPONSE back getCurrentEvents; the
     * created-or-updated notification is handled separately and reaches the listener.
     */
    static final int MSG_EVENT_CREATED_OR_UPDATED_NOTIFICATION = 40;
    static final int MSG_EVENT_LIST_REQUEST = 44;
    static final int MSG_EVENT_LIST_RESPONSE = 45;


    static final int MSG_PAUSE_BEGIN_NOTIFICATION = 50;
    static final int MSG_PAUSE_END_NOTIFICATION = 51;
    static final int MSG_PAUSE_SET_LIST = 90;

    /**
     * MSG_CCH_CHANGE_REQUEST arrives and is passed to listener.onCCHChanged, while
     * MSG_CCH_CHANGE_NOTIFICATION goes out from setCCHChanged; an incoming notification with this
     * code is consumed without action.
     */
    static final int MSG_CCH_CHANGE_NOTIFICATION = 101;
    static final int MSG_CCH_CHANGE_REQUEST = 100;

    /**
     * An incoming MSG_MC_GET_NOTIFICATION asks the listener for the day book, and the answer goes
     * back out from setDayBook under MSG_MC_GET_RESPONSE.
     */
    static final int MSG_MC_GET_NOTIFICATION = 102;
    static final int MSG_MC_GET_RESPONSE = 103;
    static final int MSG_SHADOW_ZONE_NOTIFICATION = 104;
    static final int MSG_ACTIVITY_DAY_BOOK_NOTIFICATION = 105;

    static final int MSG_SATURATION_STATUS_NOTIFICATION = 106;
    static final int MSG_VEHICLE_CHANGED_NOTIFICATION = 80;
    static final int MSG_VEHICLE_REQUEST = 81;
    static final int MSG_VEHICLE_RESPONSE = 82;

    /**
     * Codes 60, 61, 62 and 69 are sent by this class; 63, 64, 65 and 66 arrive from the remote
     * side and are turned into listener calls.
     */
    static final int MSG_METIER_EVENT_SET_LIST = 60;
    static final int MSG_METIER_EVENT_ADD_OR_REPLACE = 61;
    static final int MSG_METIER_EVENT_REMOVE = 62;
    static final int MSG_METIER_EVENT_ASK_EDIT = 63;
    static final int MSG_METIER_EVENT_EDITED_FROM_SCOOP = 64;
    static final int MSG_METIER_EVENT_CANCELLED_FROM_SCOOP = 65;
    static final int MSG_METIER_EVENT_CREATE_FROM_SCOOP = 66;
    static final int MSG_METIER_EVENT_SET_TYPES = 69;

    static final int MSG_SENSOR_NOTIFICATION = 71;

    /**
     * An incoming MSG_OVERLAY_PERMISSION_CHECK is answered with MSG_OVERLAY_PERMISSION_RESPONSE,
     * arg1 set to 1 or 0.
     */
    static final int MSG_OVERLAY_PERMISSION_CHECK = 9998;
    static final int MSG_OVERLAY_PERMISSION_RESPONSE = 9999;

    static final int MSG_TRONCON_VH_SET = 107; //permet d'informer du status d'affichage du barreauVH

    static final int MSG_BARREAU_VH_EDITED_REQUEST = 108;
    static final int MSG_METIER_LOCALISATION_NOTIFICATION = 109;
    static final int MSG_SET_DARKMODE = 111;
    static final int MSG_METIER_BARREAU_VH_NOTIFICATION = 110;

    /**
     * Last values given to setSaturationStatus, kept even while unbound so onServiceConnected can
     * send them again after each (re)binding.
     */
    private boolean saturated;
    private boolean blocked;

    /**
     * Passed as the first argument of listerEvenements in sendMetierEventsList(int).
     */
    private static final int LIMIT_EVENT = 0;

    private ScoopListener listener;
    /**
     * While true, the no-argument sendMetierEventsList returns without sending; it is set by
     * notifyEvenetCreationInProgress and by the handler on MSG_METIER_EVENT_EDITED_FROM_SCOOP.
     */
    private boolean creationInProgress;
    /**
     * Starts as true and is changed only through setDayLight, which the handler calls on
     * MSG_SET_DARKMODE.
     */
    private boolean dayLight = true;

    /**
     * Used for binding and unbinding, the package manager lookup, the overlay permission check,
     * the event manager and pause conversion.
     */
    private Context context;

    /**
     * Messenger interface for sending data to Scoop
     */
    Messenger mService = null;

    /**
     * Messenger interface for incoming communications from Scoop
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(new MyHandlerThread()));

    /**
     * Connection class managing a Scoop Service connection
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        // Runs when the bind started by connect completes: it wraps the binder, registers with the
        // protocol version in arg1, then resends saturation state and the pause list. A failed
        // register send is swallowed, and the two follow-up calls still run.
        @Override
        public void onServiceConnected(final ComponentName component, final IBinder binder) {
            mService = new Messenger(binder);

            if (mService != null) {
                try {
                    final Message msg = Message.obtain(null, MSG_REGISTER);
                    msg.arg1 = SUPPORTED_PROTOCOL_VERSION;
                    // Without replyTo the remote side would have no Messenger to send responses
                    // and notifications back to, and IncomingHandler would never be called.
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                }
                catch (final Throwable t) {
                    // pass on exception
                }
            }
            // Replays the cached flags; it assigns the same values back to the fields and sends
            // them now that mService is set.
            setSaturationStatus(saturated,blocked);
            initialisationPauseList();
        }

        @Override
        public void onServiceDisconnected(final ComponentName component) {
            // With mService null every setter becomes a no-op, and a getter's send throws
            // NullPointerException, which its catch turns into the reset value.
            mService = null;
        }
    };


    /**
     * A null listener is rejected up front because almost every incoming notification is delivered
     * to it. Constructing does not bind: connect must be called before any message can flow.
     */
    public ScoopConnectionImpl(Context context, ScoopListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sends every nature from the identification controller, converted to MetierEventType, under
     * MSG_METIER_EVENT_SET_TYPES. If unbound, or if getNatures returns null, nothing is sent at
     * all.
     */
    public void initialisationEventTypes() {
        Log.d(LOGCAT_TAG, "initialiseMetierEvents debut ");
        if (mService == null) {
            return;
        }
        ArrayList<MetierEventType> types = new ArrayList<>();
        Log.d(LOGCAT_TAG, "initialiseMetierEvents types init");
        if ( IdentificationControleurFactory.getInstance().getNatures()!= null ) {
            Log.d(LOGCAT_TAG, "initialiseMetierEvents IdentificationControleurFactory.getInstance().getNatures() != null");
            for (NatureOuRaccourci natureOuRaccourci : IdentificationControleurFactory.getInstance().getNatures()) {
                types.add(Convert.toScoop(natureOuRaccourci));
            }
            Log.d(LOGCAT_TAG, "initialiseMetierEvents types : " + types.size());
            setMetierEventsType(types);
        }
    }


    /**
     * Sends the event types for one activity: natures whose getCodeMM equals the module's code
     * come first, followed by the other natures only when isAfficheVoirPlus is true. Example:
     * natures A(3), B(5), C(3) with module code 3 give [A, C, B], or [A, C] without "voir plus".
     */
    public void initialisationEventTypesByModuleMetier(int activityId) {
        Log.d(LOGCAT_TAG, "initialiseMetierEvents debut ");
        if (mService == null) {
            return;
        }
        ModuleMetier moduleMetier ;
        ArrayList<MetierEventType> otherTypes = new ArrayList<>();
        ArrayList<MetierEventType> types = new ArrayList<>();
        Log.d(LOGCAT_TAG, "initialiseMetierEvents types init activityId : "  + activityId);
        // For activityId of 0 or less, or null natures, the loop is skipped and an empty types
        // list is still sent at the end.
        if (activityId > 0 && IdentificationControleurFactory.getInstance().getNatures() != null) {
            try {
                // An activity id with no known module throws ScoopException; an empty list is then
                // sent so the remote side still gets a types message.
                moduleMetier = ScoopUtils.instanceOf().getModuleMetier(activityId);
            } catch (ScoopException e) {
                Log.e(LOGCAT_TAG, "Module m\u00e9tier inconnu");
                setMetierEventsType(otherTypes);
                return;
            }
            Log.d(LOGCAT_TAG, "initialiseMetierEvents IdentificationControleurFactory.getInstance().getNatures() != null");
            for (NatureOuRaccourci natureOuRaccourci : IdentificationControleurFactory.getInstance().getNatures()) {
                if (natureOuRaccourci.getCodeMM() == moduleMetier.getCode()) {
                    types.add(Convert.toScoop(natureOuRaccourci));
                } else if(ConfigurationControleurFactory.getInstance().isAfficheVoirPlus()) {
                    otherTypes.add(Convert.toScoop(natureOuRaccourci));
                }
            }
            // Appended after the loop so the current module's types always precede the others,
            // whatever order getNatures returns.
            types.addAll(otherTypes);
        }
        Log.d(LOGCAT_TAG, "initialiseMetierEvents types : " + types.size());
        setMetierEventsType(types);
    }


    /**
     * Sends nothing while an event creation is in progress. The module comes from the ScoopService
     * singleton when it exists; otherwise it is asked from the remote side with
     * getCurrentActivity, which can block for up to WAIT_TIME. A null module maps to code -1.
     */
    @Override
    public void sendMetierEventsList() {
        if (creationInProgress) {
            return;
        }

        ModuleMetier moduleMetier;
        if (ScoopService.getInstance() != null) {
            moduleMetier = ScoopService.getInstance().getModuleMetierCourant();
        } else {
            moduleMetier = Convert.fromScoop(getCurrentActivity());
        }
        Log.d(LOGCAT_TAG,"sendMetrierEventsList moduleMetier : " + moduleMetier);

        if (moduleMetier != null) {
            sendMetierEventsList(moduleMetier.getCode());
        } else {
            sendMetierEventsList(-1);
        }
    }

    /**
     * Lists the stored events whose code_mm equals codemm, converts each to MetierEvent and sends
     * the whole list in one MSG_METIER_EVENT_SET_LIST. For codemm -1 the query still runs, but the
     * loop adds nothing, so an empty list is sent.
     */
    @Override
    public void sendMetierEventsList(int codemm) {
        ArrayList<MetierEvent> list = new ArrayList<MetierEvent>();
        // The filter is given as three parallel arrays holding one column, one value (the code
        // turned into a string) and one operator.
        List<EvenementAvecDistance> nbEvtInBDD = EvenementManagerFactory.getInstance(context).listerEvenements(LIMIT_EVENT, new String[] { "code_mm" }, new String[] { codemm + "" },
                new String[] { "=",  });
        Log.d(LOGCAT_TAG,"sendMetierEventsList : nbEvtInBDD " + nbEvtInBDD.size());
        Log.d(LOGCAT_TAG,"sendMetierEventsList : code_mm " + codemm);
        for (EvenementAvecDistance evenementAvecDistance : nbEvtInBDD) {
            //si code_mm vaut -1, la liste d'evenements envoyee reste vide
            if(codemm != -1) {
                MetierEvent metierEvent = Convert.toScoopMetierEvent(evenementAvecDistance.e);
                Log.d(LOGCAT_TAG, "evenement idReference : " + evenementAvecDistance.e.getIdReference());
                Log.d(LOGCAT_TAG, "metierEvent id : " + metierEvent.getId());
                Log.d(LOGCAT_TAG, "metierEvent tabletId : " + metierEvent.getTabletId());
                list.add(metierEvent);
            }
        }
        Log.d(LOGCAT_TAG,"sendMetierEventsList : setMetierEventsList");
        setMetierEventsList(list);
        Log.d(LOGCAT_TAG,"sendMetierEventsList : nbEvt " + list.size());
    }



    /**
     * Lock and result slot for getCurrentActivity; -2 is the value returned when no response fills
     * the slot.
     */
    private Object getCurrentActivityLock = new Object();
    private int getCurrentActivityResult = -2;
    /**
     * Sends MSG_ACTIVITY_REQUEST and waits for MSG_ACTIVITY_RESPONSE, returning its arg1. It
     * blocks the calling thread for up to WAIT_TIME, and if called from IncomingHandler itself the
     * reply could only be handled after the wait, so it would return -2.
     */
    @Override
    public int getCurrentActivity() {
        try {
            // Reset before sending so a response left over from an earlier call is not returned as
            // the answer to this one.
            getCurrentActivityResult = -2;
            Message message = Message.obtain(null, MSG_ACTIVITY_REQUEST);
            message.replyTo = mMessenger;
            mService.send(message);
            synchronized (getCurrentActivityLock) {
                try {
                    // A reply that arrives before this block is entered still sets the field; the
                    // caller then waits out the timeout and returns that value.
                    getCurrentActivityLock.wait(WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return getCurrentActivityResult;
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "Unable to communicate with scoop", e);
            synchronized (getCurrentActivityLock) {
                getCurrentActivityLock.notify();
            }
            return getCurrentActivityResult;
        }
    }


    /**
     * Lock and result slot for getCurrentUser; null means no response was stored.
     */
    private Object getCurrentUserLock = new Object();
    private ScoopUser getCurrentUserResult = null;
    @Override
    public ScoopUser getCurrentUser() {
        try {
            getCurrentUserResult = null;
            Message message = Message.obtain(null, MSG_USER_REQUEST);
            message.replyTo = mMessenger;
            mService.send(message);
            synchronized (getCurrentUserLock) {
                try {
                    getCurrentUserLock.wait(WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return getCurrentUserResult;
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "Unable to communicate with scoop", e);
            synchronized (getCurrentUserLock) {
                getCurrentUserLock.notify();
            }
            return getCurrentUserResult;
        }
    }


    /**
     * Lock and result slot for getCurrentCircuit; null means no response was stored.
     */
    private Object getCurrentCircuitLock = new Object();
    private ScoopCircuit getCurrentCircuitResult = null;
    @Override
    public ScoopCircuit getCurrentCircuit() {
        try {
            getCurrentCircuitResult = null;
            Message message = Message.obtain(null, MSG_CIRCUIT_REQUEST);
            message.replyTo = mMessenger;
            mService.send(message);
            synchronized (getCurrentCircuitLock) {
                try {
                    getCurrentCircuitLock.wait(WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return getCurrentCircuitResult;
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "Unable to communicate with scoop", e);
            synchronized (getCurrentCircuitLock) {
                getCurrentCircuitLock.notify();
            }
            return getCurrentCircuitResult;
        }
    }


    /**
     * Lock and result slot for getCurrentEvents; null means no response was stored.
     */
    private Object getCurrentEventsLock = new Object();
    private List<ScoopEvent> getCurrentEventsResult = null;
    @Override
    public List<ScoopEvent> getCurrentEvents() {
        try {
            getCurrentEventsResult = null;
            Message message = Message.obtain(null, MSG_EVENT_LIST_REQUEST);
            message.replyTo = mMessenger;
            mService.send(message);
            synchronized (getCurrentEventsLock) {
                try {
                    getCurrentEventsLock.wait(WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return getCurrentEventsResult;
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "Unable to communicate with scoop", e);
            synchronized (getCurrentEventsLock) {
                getCurrentEventsLock.notify();
            }
            return getCurrentEventsResult;
        }
    }


    /**
     * Lock and result slot for getCurrentVehicle; null means no response was stored.
     */
    private Object getCurrentVehicleLock = new Object();
    private ScoopVehicle getCurrentVehicleResult = null;

    @Override
    public ScoopVehicle getCurrentVehicle() {
        try {
            getCurrentVehicleResult = null;
            Message message = Message.obtain(null, MSG_VEHICLE_REQUEST);
            message.replyTo = mMessenger;
            mService.send(message);
            synchronized (getCurrentVehicleLock) {
                try {
                    getCurrentVehicleLock.wait(WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return getCurrentVehicleResult;
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "Unable to communicate with scoop", e);
            synchronized (getCurrentVehicleLock) {
                getCurrentVehicleLock.notify();
            }
            return getCurrentVehicleResult;
        }
    }

    /**
     * Lock and result slot for getCurrentCompanions; null means no response was stored.
     */
    private Object getCurrentCompanionsLock = new Object();
    private List<Integer> getCurrentCompanionsResult = null;
    @Override
    public List<Integer> getCurrentCompanions() {
        try {
            getCurrentCompanionsResult = null;
            Message message = Message.obtain(null, MSG_COMPANIONS_REQUEST);
            message.replyTo = mMessenger;
            mService.send(message);
            synchronized (getCurrentCompanionsLock) {
                try {
                    getCurrentCompanionsLock.wait(WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return getCurrentCompanionsResult;
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "Unable to communicate with scoop", e);
            synchronized (getCurrentCompanionsLock) {
                getCurrentCompanionsLock.notify();
            }
            return getCurrentCompanionsResult;
        }
    }

    /**
     * Handler implementation for receiving Scoop messages
     */
    class IncomingHandler extends android.os.Handler {
        HandlerThread thread;

        /**
         * MyHandlerThread starts itself in its constructor, so getLooper here returns a prepared
         * looper and incoming messages run off the main thread.
         */
        public IncomingHandler(MyHandlerThread t) {
            super(t.getLooper());
            thread = t;
        }

        /**
         * Three kinds of handling: responses are stored under their lock and wake the waiting
         * getter; notifications are copied into final locals and posted to the listener on the
         * main thread; a few are handled here directly. Data is copied before posting because the
         * Looper recycles msg once this method returns.
         */
        @Override
        public void handleMessage(final Message msg) {
            Log.d(LOGCAT_TAG, "handleMessage : " + msg.what);
            switch (msg.what) {

                // Stored only in the static field; no listener is told.
                case MSG_SCOOP_PROTOCOL_VERSION: {
                    USED_PROTOCOL_VERSION = msg.arg1;
                }
                break;

                // arg1 is a counter forwarded unchanged to listener.onKeepAlive.
                case MSG_KEEPALIVE: {
                    final int counter = msg.arg1;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onKeepAlive(counter);
                        }
                    });
                }
                break;

                case MSG_EXIT: {
                    Log.d(LOGCAT_TAG, "MSG_EXIT Received");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onApplicationMustExit();
                        }
                    });
                }
                break;

                case MSG_POSITION_NOTIFICATION: {
                    // Setting the class loader lets the Bundle rebuild app-defined Parcelable
                    // classes; without it, reading the parcelable can fail with a class-not-found
                    // error.
                    msg.getData().setClassLoader(ScoopConnectionImpl.class.getClassLoader());
                    final VehiclePosition pos = (VehiclePosition) msg.getData().getParcelable("vehiclePosition");

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVehiclePositionUpdate(pos);
                        }
                    });
                }
                break;

                // The listener call is posted to the main thread, but the barreaux display flag is
                // sent right away from this thread, so the remote side may receive it before
                // onActivityChanged runs.
                case MSG_ACTIVITY_CHANGED_NOTIFICATION: {
                    final int activityId = msg.arg1;
                    Log.d(LOGCAT_TAG, "MSG_ACTIVITY_CHANGED_NOTIFICATION ");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onActivityChanged(activityId);
                        }
                    });
                    setTronconsVHDisplay(ConfigurationControleurFactory.getInstance().isBarreauxEnable());
                }
                break;

                // Wakes getCurrentActivity with arg1 as its result; notifyAll also releases any
                // other thread waiting on the same lock.
                case MSG_ACTIVITY_RESPONSE: {
                    synchronized(getCurrentActivityLock) {
                        getCurrentActivityResult = msg.arg1;
                        getCurrentActivityLock.notifyAll();
                    }
                }
                break;

                case MSG_USER_CHANGED_NOTIFICATION: {
                    final ScoopUser user = new ScoopUser();
                    user.setId(msg.getData().getLong("id"));
                    user.setNom(msg.getData().getString("nom"));
                    user.setPrenom(msg.getData().getString("prenom"));

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUserChanged(user);
                        }
                    });
                }
                break;

                // Built and stored under the lock rather than posted, because getCurrentUser is
                // blocked waiting for it.
                case MSG_USER_RESPONSE: {
                    final ScoopUser user = new ScoopUser();
                    user.setId(msg.getData().getLong("id"));
                    user.setNom(msg.getData().getString("nom"));
                    user.setPrenom(msg.getData().getString("prenom"));

                    synchronized(getCurrentUserLock) {
                        getCurrentUserResult = user;
                        getCurrentUserLock.notifyAll();
                    }
                }
                break;

                // Stores the received list as is; a missing "companions" key gives null, which
                // getCurrentCompanions returns.
                case MSG_COMPANIONS_RESPONSE: {
                    List<Integer> result = new ArrayList<Integer>();
                    ArrayList<Integer> placedCompanions = msg.getData().getIntegerArrayList("companions");
                    synchronized(getCurrentCompanionsLock) {
                        getCurrentCompanionsResult = placedCompanions;
                        getCurrentCompanionsLock.notifyAll();
                    }
                }
                break;

                case MSG_CIRCUIT_CHANGED_NOTIFICATION: {
                    final ScoopCircuit circuit = new ScoopCircuit();
                    circuit.setId(msg.getData().getLong("id"));
                    circuit.setNom(msg.getData().getString("nom"));

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCircuitChanged(circuit);
                        }
                    });
                }
                break;

                case MSG_CIRCUIT_RESPONSE: {
                    final ScoopCircuit circuit = new ScoopCircuit();
                    circuit.setId(msg.getData().getLong("id"));
                    circuit.setNom(msg.getData().getString("nom"));

                    synchronized(getCurrentCircuitLock) {
                        getCurrentCircuitResult = circuit;
                        getCurrentCircuitLock.notifyAll();
                    }
                }
                break;

                case MSG_VEHICLE_CHANGED_NOTIFICATION: {
                    final ScoopVehicle vehicle = new ScoopVehicle();
                    vehicle.setId(msg.getData().getLong("id"));
                    vehicle.setNom(msg.getData().getString("nom"));
                    vehicle.setImmatriculation(msg.getData().getString("immatriculation"));

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVehicleChanged(vehicle);
                        }
                    });
                }
                break;

                case MSG_VEHICLE_RESPONSE: {
                    final ScoopVehicle vehicle = new ScoopVehicle();
                    vehicle.setId(msg.getData().getLong("id"));
                    vehicle.setNom(msg.getData().getString("nom"));
                    vehicle.setImmatriculation(msg.getData().getString("immatriculation"));

                    synchronized(getCurrentVehicleLock) {
                        getCurrentVehicleResult = vehicle;
                        getCurrentVehicleLock.notifyAll();
                    }
                }
                break;

                case MSG_EVENT_LIST_RESPONSE: {
                    synchronized(getCurrentEventsLock) {
                        msg.getData().setClassLoader(ScoopConnectionImpl.class.getClassLoader());
                        getCurrentEventsResult = msg.getData().getParcelableArrayList("events");
                        getCurrentEventsLock.notifyAll();
                    }
                }
                break;

                // The pause cause string is read here and handed to listener.onPauseBegin on the
                // main thread.
                case MSG_PAUSE_BEGIN_NOTIFICATION: {
                    String cause = msg.getData().getString("cause");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        listener.onPauseBegin(cause);
                    }
                    });
                }
                    break;

                case MSG_PAUSE_END_NOTIFICATION: {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        listener.onPauseEnd();
                    }
                    });
                }
                break;


                // arg1 is passed unchanged to listener.onCCHChanged; this is the reverse direction
                // of convertCCHToInt.
                case MSG_CCH_CHANGE_REQUEST: {
                    final int state = msg.arg1;

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCCHChanged(state);
                        }
                    });
                }
                break;

                // Matched explicitly so the code is consumed here and does not fall through to
                // default.
                case MSG_CCH_CHANGE_NOTIFICATION: {

                }
                break;
                  case MSG_MC_GET_NOTIFICATION: {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        listener.onDayBookAsked();
                    }
                    });
                }
                      break;

                case MSG_METIER_EVENT_ASK_EDIT: {
                    final String eventIdEdit = msg.getData().getString("eventid");

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMetierEventEditionAsked(eventIdEdit);
                        }
                    });
                }
                break;

                case MSG_SENSOR_NOTIFICATION: {
                    msg.getData().setClassLoader(ScoopConnectionImpl.class.getClassLoader());
                    final ScoopSensorData sensor = (ScoopSensorData) msg.getData().getParcelable("sensor");

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSensorDataUpdate(sensor);
                        }
                    });
                }
                break;

                // arg1 equal to 1 means the app should be opened; any other value means false. The
                // event is read before posting so the log line can show its type and tablet id.
                case MSG_EVENT_CREATED_OR_UPDATED_NOTIFICATION: {
                    boolean openRequested = msg.arg1 == 1 ? true : false;
                    msg.getData().setClassLoader(ScoopConnectionImpl.class.getClassLoader());
                    final ScoopEvent event = (ScoopEvent) msg.getData().getParcelable("scoopEvent");
                    Log.d(LOGCAT_TAG,"MSG_EVENT_CREATED_OR_UPDATED_NOTIFICATION - " + event.getEventType() + " - " + event.getTabletId());

                    final boolean openMetierApp = openRequested;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onEventCreated(event, openMetierApp);
                        }
                    });
                }
                break;

            // Sets creationInProgress on this thread before the listener runs, so
            // sendMetierEventsList() stays silent until notifyEvenetCreationInProgress(false) is
            // called.
            case MSG_METIER_EVENT_EDITED_FROM_SCOOP: {
                notifyEvenetCreationInProgress(true);
                final String eventIdPosition = msg.getData().getString("eventid");
                final double lat = msg.getData().getDouble("lat");
                final double lon = msg.getData().getDouble("lon");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                    listener.onMetierEventPositionEdited(eventIdPosition,lat,lon);
                }
                });
            }
            break;

            case MSG_METIER_EVENT_CANCELLED_FROM_SCOOP: {
                final String eventIdCancel = msg.getData().getString("eventid");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                        listener.onMetierEventCancellationRequested(eventIdCancel);
                    }
                });
            }
            break;

            // The listener receives the type code, then longitude before latitude, then the open
            // flag taken from arg1 equal to 1.
            case MSG_METIER_EVENT_CREATE_FROM_SCOOP:
                Log.d(LOGCAT_TAG,"MSG_METIER_EVENT_CREATE_FROM_SCOOP - " + msg.getData().getString("code"));
                final boolean openRequest = msg.arg1 == 1 ? true : false;
                final String eventTypeId = msg.getData().getString("code");
                final double latCreation = msg.getData().getDouble("lat");
                final double lonCreation = msg.getData().getDouble("lon");
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                listener.onMetierEventCreateFromScoop(eventTypeId,lonCreation,latCreation,openRequest);
                            }
                        });
                break;

            // Answered from this thread without involving the listener: arg1 is 1 when
            // canDrawOverlays is true, otherwise 0. While unbound no answer is sent, and send
            // failures are swallowed.
            case MSG_OVERLAY_PERMISSION_CHECK:
                if (mService != null) {
                    try {
                        Log.d(LOGCAT_TAG,"handleMessage send : " + MSG_OVERLAY_PERMISSION_RESPONSE);

                        final Message tmsg = Message.obtain(null, MSG_OVERLAY_PERMISSION_RESPONSE);
                        tmsg.arg1 = canDrawOverlays() ? 1 : 0;
                        mService.send(tmsg);
                    } catch (final Throwable t) {
                        // pass on exception
                    }

                }

            break;

            case MSG_BARREAU_VH_EDITED_REQUEST:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBarreauVHEditAsked();
                    }
                });
                break;

            // arg1 of 1 selects day mode and any other value night mode; the value is only stored
            // and read back through isDayLight.
            case MSG_SET_DARKMODE:
                boolean day = msg.arg1 == 1 ? true : false;
                setDayLight(day);
                break;
            // Unlisted codes, including several response codes defined above, go to the base
            // Handler, whose default does nothing.
            default:
                super.handleMessage(msg);
                break;
            }
        }
    }

    /**
     * Like every setter below, it sends only while bound and swallows any Throwable from sending,
     * so the caller never learns whether delivery failed.
     */
    @Override
    public void setMetierEventsType(ArrayList<MetierEventType> types) {
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_METIER_EVENT_SET_TYPES);
                msg.getData().putParcelableArrayList("types", types);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * Sends the whole event list in one message under the "events" key; sendMetierEventsList(int)
     * builds it.
     */
    @Override
    public void setMetierEventsList(ArrayList<MetierEvent> events) {
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_METIER_EVENT_SET_LIST);
                msg.getData().putParcelableArrayList("events", events);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * Sends a single event under the "event" key with MSG_METIER_EVENT_ADD_OR_REPLACE.
     */
    @Override
    public void addorUpdateMetierEvent(MetierEvent metierEvent) {
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_METIER_EVENT_ADD_OR_REPLACE);
                msg.getData().putParcelable("event", metierEvent);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * Only the event id string is sent, under "eventid", the same key that incoming edit and
     * cancel messages use.
     */
    @Override
    public void removeMetierEvents(String eventId) {
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_METIER_EVENT_REMOVE);
                msg.getData().putString("eventid", eventId);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * The three-int form of Message.obtain sets arg1 to 1 for connected or 0 otherwise, with arg2
     * unused at 0.
     */
    @Override
    public void setConnectivityStatus(boolean connectivityStatus) {
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_CONNECTIVITY_STATUS, (connectivityStatus ? 1 : 0), 0);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }

        }
    }

    // permet d'appeler le service scoop
    // un intent implicite ne peut pas servir a lier un service :
    // il faut creer un intent explicite et choisir le bon service
    public static Intent convertImplicitIntentToExplicitIntent(final Intent implicitIntent, final Context context) {
        // Requires exactly one service matching the intent: zero, several or a null result all
        // return null, and connect then does not bind. The matching service's package and class
        // name become the explicit component.
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> resolveInfoList = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfoList == null || resolveInfoList.size() != 1) {
            Log.e(LOGCAT_TAG, "com.tallevio.scoop.SCOOP_METIER_SERVICE not found");
            return null;
        }
        final ResolveInfo serviceInfo = resolveInfoList.get(0);
        final ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
        // Copy of the implicit intent, keeping its action, with the component added so bindService
        // accepts it.
        final Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Start a connection to Scoop
     */
    @Override
    public void connect() {
        // Binding is asynchronous: mService stays null, and every sender a no-op, until
        // onServiceConnected runs. BIND_AUTO_CREATE starts the service if it is not already
        // running.
        Log.d(LOGCAT_TAG, "connect");
        final Intent intent = convertImplicitIntentToExplicitIntent(new Intent("com.tallevio.scoop.SCOOP_METIER_SERVICE"), context);
        if (intent != null) {
            context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * End a connection to Scoop
     */
    @Override
    public void disconnect() {
        // Unregisters first, with replyTo identifying this client, then unbinds. Both steps are
        // skipped when mService is null, that is before a connection was established or after
        // onServiceDisconnected.
        Log.d(LOGCAT_TAG, "disconnect");

        // unregister the client
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_UNREGISTER);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }

        // disconnect
        try {
            if (mService != null && mConnection != null) {
                context.unbindService(mConnection);
            }
        } catch (final Exception e) {
            Log.d(LOGCAT_TAG, "disconnect -- unbindService exception");
        }
    }

    /**
     * Sends the pause causes under the "pauseCause" key; initialisationPauseList builds the list.
     */
    @Override
    public void setPauseList(ArrayList<PauseCause> pausesCauses) {
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_PAUSE_SET_LIST);
                msg.getData().putParcelableArrayList("pauseCause", pausesCauses);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }

    }
    /**
     * Converts each PrismPause with Convert.toScoop and the context. Unlike
     * initialisationEventTypes, a null pause list still sends an empty list; it runs on every
     * connection.
     */
    public void initialisationPauseList() {
        Log.d(LOGCAT_TAG, "initialisationPauseList debut ");
        if (mService == null) {
            return;
        }
        ArrayList<PauseCause> types = new ArrayList<>();
        Log.d(LOGCAT_TAG, "initialisationPauseList types init");
        if ( IdentificationControleurFactory.getInstance().getPauseList()!= null ) {
            Log.d(LOGCAT_TAG, "initialisationPauseList IdentificationControleurFactory.getInstance().getPauseList() != null");
            for (PrismPause pause : IdentificationControleurFactory.getInstance().getPauseList()) {
                PauseCause pausecause = Convert.toScoop(pause,context);
                types.add(pausecause);
            }
        }
        Log.d(LOGCAT_TAG, "initialisationPauseList types : " + types.size());
        setPauseList(types);
    }

    /**
     * The cch label is sent as arg1 after conversion by convertCCHToInt.
     */
    @Override
    public void setCCHChanged(String newCch) {
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null,MSG_CCH_CHANGE_NOTIFICATION);
                msg.arg1 = convertCCHToInt(newCch);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * Exact, case-sensitive match on the literal: "C3" gives 3, while "c3", "C5" or null give -1.
     * Calling equals on the literal keeps null input from throwing.
     */
    private int convertCCHToInt(String newCch) {
        if ("C1".equals(newCch)) {
            return 1;
        } else if ("C2".equals(newCch)) {
            return 2;
        } else if ("C3".equals(newCch)) {
            return 3;
        } else if ("C4".equals(newCch)) {
            return 4;
        }
        return -1;
    }

    /**
     * messages.size() is read before the bound check, so the list must be non-null even when
     * unbound.
     */
    @Override
    public void setDayBook(ArrayList<DayBookElement> messages) {
        Log.d(LOGCAT_TAG, "setDayBook -- " + messages.size());
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_MC_GET_RESPONSE);
                msg.getData().putParcelableArrayList("daybook", messages);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * The four values are packed into one ScoopShadowZone parcelable under "shadowZone" rather
     * than into arg fields.
     */
    @Override
    public void setShadowZone(boolean isEnable, int networkType, boolean isBlocked, int nbMessagesEnAttente) {
        Log.d(LOGCAT_TAG, "setShadowZone");
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_SHADOW_ZONE_NOTIFICATION);
                ScoopShadowZone  scoopShadowZone = new ScoopShadowZone(isEnable,networkType,isBlocked,nbMessagesEnAttente);
                msg.getData().putParcelable("shadowZone", scoopShadowZone);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * arg1 is 1 when enabled, otherwise 0.
     */
    @Override
    public void setActivityDayBookEnabled(boolean enabled) {
        Log.d(LOGCAT_TAG, "setShadowZone");
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_ACTIVITY_DAY_BOOK_NOTIFICATION);
                msg.arg1 = enabled ? 1 : 0;
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * The fields are updated before the bound check, so a call made while unbound is still
     * delivered by the next onServiceConnected. arg1 carries saturated and arg2 carries blocked,
     * each as 1 or 0.
     */
    @Override
    public void setSaturationStatus(boolean saturated,boolean blocked) {
        Log.d(LOGCAT_TAG, "setSaturationStatus:" + saturated + " - " + blocked);
        this.saturated = saturated;
        this.blocked = blocked;
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_SATURATION_STATUS_NOTIFICATION);
                msg.arg1 = saturated ? 1 : 0;
                msg.arg2 = blocked ? 1 : 0;
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }

        }
    }

    /**
     * Sends MSG_OVERLAY_PERMISSION_RESPONSE with arg1 fixed at 0, the same code and value the
     * overlay check handler uses when the permission is absent.
     */
    public void setOVerlayPermissionRequest() {
        Log.d(LOGCAT_TAG, "setOVerlayPermissionREquest");
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_OVERLAY_PERMISSION_RESPONSE);
                msg.arg1 = 0;
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }

        }
    }

    /**
     * Settings.canDrawOverlays reports whether this app may draw over other apps; the result feeds
     * the overlay check reply.
     */
    public boolean canDrawOverlays() {
        if (!Settings.canDrawOverlays(context)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * arg1 is 1 when the VH sections should be displayed, otherwise 0; also called from the
     * handler thread on every activity change.
     */
    @Override
    public void setTronconsVHDisplay(boolean displayed) {
        Log.d(LOGCAT_TAG, "initialiserTronconVHStatus");
        if (mService != null) {
            try {
                Log.d(LOGCAT_TAG,"setTronconsVHDisplay: " + displayed);
                final Message msg = Message.obtain(null, MSG_TRONCON_VH_SET);
                msg.arg1 = displayed ? 1 : 0;
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * Clearing the flag lets sendMetierEventsList() send again; the handler sets it to true when
     * an edit arrives from the remote side.
     */
    @Override
    public void notifyEvenetCreationInProgress(boolean creationInProgress) {
        this.creationInProgress = creationInProgress;
    }

    @Override
    public boolean isCreationInProgress() {
        return creationInProgress;
    }

    /**
     * Sends the localisation parcelable under "localisation" with
     * MSG_METIER_LOCALISATION_NOTIFICATION.
     */
    @Override
    public void setLocalisation(MetierLocalisation localisation) {
        Log.d(LOGCAT_TAG, "setLocalisation");
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_METIER_LOCALISATION_NOTIFICATION);
                msg.getData().putParcelable("localisation", localisation);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * getNom is called for the log before the bound check, so the argument must not be null.
     */
    @Override
    public void setBarreauVH(MetierBarreauVH metierBarrea) {
        Log.d(LOGCAT_TAG, "setBarreauVH -> " + metierBarrea.getNom());
        if (mService != null) {
            try {
                final Message msg = Message.obtain(null, MSG_METIER_BARREAU_VH_NOTIFICATION);
                msg.getData().putParcelable("barreauVH", metierBarrea);
                mService.send(msg);
            } catch (final Throwable t) {
                // pass on exception
            }
        }
    }

    /**
     * Called from the handler thread on MSG_SET_DARKMODE and readable on any thread through
     * isDayLight.
     */
    public void setDayLight(boolean dayLight) {
        this.dayLight = dayLight;
    }

    @Override
    public boolean isDayLight() {
        return dayLight;
    }

    /**
     * Started in its own constructor so IncomingHandler can take its looper during field
     * initialisation; each ScoopConnectionImpl gets its own thread, since mMessenger is an
     * instance field.
     */
    static class MyHandlerThread extends HandlerThread {
        public MyHandlerThread() {
            super("ScoopConnectionIncomingHandler");
            start();
        }
    }
}
