/*
 * Runs as a foreground Android service that turns location fixes and spreader readings into
 * synchronisation messages. Each accepted fix is buffered at most once per 3 s, and a message is
 * built once 30 s have passed since the last one. Messages are also built when the code, section,
 * stop state, patrol or spreader state changes. Queued comments, actions, parameters and validated
 * zones are handed over in each message and replaced by empty collections, so each item is sent
 * once. Clients bind through LocalisationBinder, which either delegates to the service methods or
 * reads and writes the same fields. onStartCommand or initialiseService must create the queues and
 * bind the spreader service before data arrives.
 */
package com.normetec.prismandroid.service.localisation;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import symelin.localisation.LocalisationTempsReel;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.PositionsVh;
import com.normetec.prismandroid.model.TypeArret;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.PositionFactory;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.saleuse.SaleuseListener;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.map.PrismLocationListener;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.Nombre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Receives fixes as a LocationListener registered through PrismLocationManager, and spreader data
 * as a SaleuseListener registered on the bound SaleuseService. Both feed the same instance fields
 * that the synchroniser methods read and reset.
 */
public class LocalisationService extends Service implements LocationListener, SaleuseListener {

	public static final String LOGCAT_TAG = "LocalisationService";
	/**
	 * A single binder instance is returned to every client, so every bound component works on this
	 * one set of fields.
	 */
	private final IBinder mBinder = new LocalisationBinder();
	/**
	 * Holds positions buffered since the last sync. After the live buffer is sent, it is replaced
	 * by a new Vector that holds only the last position sent.
	 */
	private List<Position> bufferPositions;
	/**
	 * Sent as the code of each PositionsVh. A null value is sent as "NR", but the field itself
	 * stays null. setCch and changerEtatActiviteSuivi write it.
	 */
	private String cch;
	/**
	 * Pending comments. Like actions, parametres and zonesValidees, the whole collection is handed
	 * to DonneesSynchro on the next sync and then replaced by an empty one.
	 */
	private List<Commentaire> commentaires;
	private List<ActionCentral> actions;
	private Map<String, String> parametres;
	private Map<ZoneSensible, Long> zonesValidees;
	/**
	 * Sent only in the sync that directly follows a change, which tronconChange signals. Every
	 * other sync sends null.
	 */
	private String tronconCourrant;
	/**
	 * Starts at 0, so the elapsed time since the epoch exceeds TEMPS_AVANT_ENVOI. The first fix
	 * accepted after start therefore triggers a sync at once.
	 */
	private long dateDerniereSynchro = 0;
	/**
	 * Time the last position was added to the buffer. Starting at 0 lets the very first fix be
	 * buffered.
	 */
	private long dateDernierePositionTrajet = 0;
	/**
	 * Time of the last fix, whether or not it was buffered. isGpsConnecte reads it, so at 0 it
	 * reports no GPS until a fix arrives.
	 */
	private long dateDernierePosition = 0;
	/**
	 * -1000 is the value raz and changerPositionLameNonDefinie set. changerPositionLame writes 1
	 * or 0, and onDonneeSaleuseReceived stamps this value onto every incoming reading.
	 */
	private int etatLame = -1000;
	/**
	 * Starts at 0, unlike etatLame, while raz and changerEtatSalageManuelNonDefini set -1000.
	 * changerEtatSalageManuel treats 1 and 1000 alike as the active state.
	 */
	private int etatSalage;
	/**
	 * When true, changes to the blade or salting state are sent through receptionDonneesSaleuse as
	 * readings built by getDerniereDonneesSaleuseManuelleMiseAJour.
	 */
	private boolean salageManuelle;
	/**
	 * Reference reading for doitSynchroniser. It is also attached to every PositionsVh that is
	 * sent.
	 */
	private DonneesSaleuse dernierDonneeSaleuse;
	private DonneesSaleuse oldDernierDonneeSaleuse;
	private String oldCch;
	private PrismLocationListener listenerPositionChanged;
	private SaleuseService.SaleuseBinder saleuseBinder;
	/**
	 * Rebuilt from each fix and sent as the position of every sync. razDernierePosition clears it,
	 * and syncs then send null until the next fix.
	 */
	private Position dernierePosition;
	/**
	 * While true, fixes are neither buffered nor trigger the periodic sync. synchroniser clears it
	 * after a module change or an end-of-patrol message.
	 */
	private boolean arretVolontaire;
	/**
	 * One-shot flag for a resume. It is sent in the next sync, which clears it along with
	 * typeArretVolontaire.
	 */
	private boolean reprise;
	/**
	 * Mirrors the blocking state last sent to PrismAndroidActivity. onBaseLocationChanged only
	 * calls activerBlocagePrism when the moving state differs from it.
	 */
	private boolean blocagePrism;
	private boolean tronconChange;
	/**
	 * Finished by onBaseLocationChanged when the vehicle moves far enough from the stop point to
	 * resume automatically.
	 */
	private Activity activityArretVolontaire;
	private Activity activityBlocagePrism;
	/**
	 * Compared with the new state in changerEtatActiviteSuivi, so a sync happens only when the
	 * state flips.
	 */
	private boolean etatActiviteSuivi;
	/**
	 * Only stored and read back through the getters and setters. No sync logic here reads it.
	 */
	private boolean forceCch;
	/**
	 * Acquired once in onCreate and released in onDestroy, so it is held for the whole service
	 * lifetime.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * First fix received during a voluntary stop, used as the reference point for automatic
	 * resume. It is reset to null on every fix taken while not stopped.
	 */
	private Location premierePositionArretVolontaire;
	/**
	 * Used both as the channel id and as the channel name.
	 */
	public static final String NOTIFICATION_CHANEL_NAME = "default-prism";
	/** The identifier for the notification displayed for the foreground service. */
	private static final int NOTIFICATION_ID = 5750;

	/** Duree minimum entre une mise à jour du trajet (sauf commentaire) */
	private static final long INTERVAl_MIN_ENTRE_POSITION = 3000;

	/** Duree minimum sur le barreau (on est sur le barreau donc on envoie le trajet */
	private static final long INTERVAl_MIN_ENTRE_POSITION_BARREAU = 3000;

	/** Temps au bout duquel on force une synchro */
	private static final long TEMPS_AVANT_ENVOI = 30000;

	/**
	 * Temps pendant lequel la dernière position GPS reçue est considérée comme valide
	 */
	private static final long TEMPS_VALIDITE_POSITION_GPS = 3000;

	/** Active le test de connexion */
	private static final boolean TEST_CONNEXION_GPS_ACTIVE = false;

	/**
	 * -1 means the next reading with the spreader engaged adds an info comment at once. The
	 * initial 0 has the same effect, because the elapsed time since the epoch exceeds any
	 * interval.
	 */
	private long dateDernierCommentaireInfoSaleuse = 0;

	/** Temps avant l'envoi d'une info saleuse par défaut */
	private static final long TEMPS_AVANT_INFO_SALEUSE_DEFAUT = 300000;

	/** Vitesse minimale */
	private static final long VITESSE_MIN = 10;
	/**
	 * These two flags let a change from the -1000 state to off still add an end comment, in
	 * changerPositionLame and changerEtatSalageManuel.
	 */
	private boolean deneigementScoop = false;
	private boolean salageScoop = false;
	/**
	 * Three-state value: it stays null until setFLU is called. It is only stored and returned
	 * through the binder.
	 */
	private Boolean zoneSensibleflu = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same LocalisationBinder.
		return mBinder;
	}

	/**
	 * On API 26 and later, onCreate creates a silent, badge-free, minimum-importance channel and
	 * promotes the service to the foreground with an ongoing notification. Any exception there is
	 * only logged, so the wake lock below is acquired anyway.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager != null) {
					NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANEL_NAME, NOTIFICATION_CHANEL_NAME, NotificationManager.IMPORTANCE_MIN);
					notificationChannel.setSound(null, null);
					notificationChannel.setShowBadge(false);
					notificationManager.createNotificationChannel(notificationChannel);

					Notification.Builder builder = new Notification.Builder(getBaseContext().getApplicationContext(), NOTIFICATION_CHANEL_NAME).setContentTitle(getBaseContext().getApplicationContext().getText(R.string.app_is_running)).setSmallIcon(R.drawable.ico).setOngoing(true);

					notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANEL_NAME, getBaseContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
					builder.setChannelId(NOTIFICATION_CHANEL_NAME);
					startForeground(NOTIFICATION_ID, builder.build());
				}
			}
		} catch (Exception e) {
			Log.e(" Error --->> ", e.getMessage());
		}
		PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the device awake until onDestroy releases it. onCreate runs once
		// per service instance, so one acquire matches that one release.
		mWakeLock = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "PRISM_LOC_SERVICE");
		mWakeLock.acquire();
	}

	@Override
	public ComponentName startForegroundService(Intent service) {
		return super.startForegroundService(service);
	}

	/**
	 * The toast explains the request, then the location settings screen is opened.
	 * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context
	 * rather than from an activity.
	 */
	private void activateGps() {
		Toast.makeText(getApplicationContext(), R.string.gps_needed, Toast.LENGTH_LONG).show();
		Intent setingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		setingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(setingsIntent);
	}

	// Cette fonction est appelée quand le service est lancé !
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// onStartCommand can run many times, for example after the START_STICKY restart returned
		// below. Each buffer is created only when null, so a repeated start never drops data that
		// is still pending. GPS is requested only once a circuit is selected.
		Log.i(LOGCAT_TAG, "Received start id " + startId + ": " + intent);

		if (IdentificationControleurFactory.getInstance().getCircuit() != null && PrismLocationManager.getInstance().needToEnableGps()) {
			DefaultExceptionHandler.logException(new GpsDisabledException("Désactivé au demarrage."));
			PrismLogs.log("ATTENTION : le gps est désactivé (demarrage de l'application).");
			activateGps();
		}

		// Registers this service for fixes, which then arrive in onLocationChanged.
		PrismLocationManager.getInstance().requestLocationUpdates(this);

		if (bufferPositions == null) {
			bufferPositions = new Vector<Position>();
		}

		if (commentaires == null) {
			commentaires = new Vector<Commentaire>();
		}

		if (actions == null) {
			actions = new ArrayList<ActionCentral>();
		}

		if (parametres == null) {
			parametres = new HashMap<>();
		}

		// Binding is asynchronous: saleuseBinder stays null until onServiceConnected runs.
		if (saleuseBinder == null) {
			bindSaleuseService();
		}
		// START_STICKY asks the system to recreate the service after it is killed. In that case
		// the intent passed here may be null.
		return START_STICKY;
	}

	// Réceptioneur de position.
	@Override
	public void onLocationChanged(Location location) {
		// A fix is dropped while the Scoop interface is active, the user is not connected, or the
		// configuration is not loaded. changeLocation on the binder skips these checks.
		if (!ScoopUtils.instanceOf().estInterfaceScoopActivee() && PrismUtils.estConnecte() && PrismUtils.configEstChargee()) {
			onBaseLocationChanged(location);
		}
	}

	public void reinitDonneeSaleuse(DonneesSaleuse donneeSaleuse) {
		Log.v(LOGCAT_TAG, "reinitDonneeSaleuse !");
		// -1 forces an info comment on the next engaged reading. The value stored next becomes the
		// reference that doitSynchroniser compares against.
		dateDernierCommentaireInfoSaleuse = -1;
		// on mémorise la dernière donnée saleuse
		dernierDonneeSaleuse = DeepCopy.copy(donneeSaleuse);
	}

	/**
	 * Generates a new patrol identifier and marks the session as already synchronised, so the
	 * following message is not flagged as a start of service. The sync then runs with
	 * changementModuleMetier set. If neither arretVolontaire nor reprise is set at that point,
	 * synchroniser generates the identifier once more.
	 */
	public void changementModuleMetier(boolean arretVolontaire, boolean reprise, boolean nouveauModule) {
		IdentificationControleurFactory.getInstance().getMainCourrante().setIdPatrouille(MetierCommun.instanceOf().genereIdentifiantUniquePatrouille(IdentificationControleurFactory.getInstance().getUtilisateur()));
		Log.d(LOGCAT_TAG, "changementModuleMetier: " + IdentificationControleurFactory.getInstance().getMainCourrante().getIdPatrouille());
		IdentificationControleurFactory.getInstance().setDejaSynchronise(true);
	
		// + fin de patrouille si on commence une nouvelle prise de service

		synchroniser(false, false, true, false, false);
	}

	/**
	 * Main fix pipeline, run in this order: store the fix, handle automatic resume, toggle
	 * blocking, buffer the position and sync if due, then notify the listener. temps and
	 * tempsTrajet are measured before anything is updated.
	 */
	public void onBaseLocationChanged(Location location) {
		Log.d(LOGCAT_TAG, "onBaseLocationChanged: " + location);
		dernierePosition = PositionFactory.positionDepuisLocation(location);
		dateDernierePosition = System.currentTimeMillis();
		long temps = System.currentTimeMillis() - dateDerniereSynchro;
		long tempsTrajet = System.currentTimeMillis() - dateDernierePositionTrajet;

		// Reprise automatique si on s'éloigne de la position d'arret volontaire
		if (arretVolontaire) {
			// The first fix during a stop becomes the reference point. Example: with a threshold
			// of 200 and a later fix 250 m away, setArretVolontaire(false) sets reprise, syncs,
			// and the stop screen is finished. A threshold of 0 or less disables automatic resume.
			if (premierePositionArretVolontaire == null) {
				premierePositionArretVolontaire = location;
			} else {
				int seuilFinArretVolontaire = ConfigurationControleurFactory.getInstance().getSeuilFinArretVolontaire();
				if (seuilFinArretVolontaire > 0 && premierePositionArretVolontaire.distanceTo(location) > seuilFinArretVolontaire) {
					Log.d(LOGCAT_TAG, "seuil d\ufffdpass\ufffd : reprise automatique !");
					setArretVolontaire(false);
					if (activityArretVolontaire != null) {
						try {
							activityArretVolontaire.finish();
						} catch (Exception e) {
							Log.e(LOGCAT_TAG, "Impossible de terminer l'activity d'arret volontaire", e);
						}

					} else {
						Log.wtf(LOGCAT_TAG, "On \ufffdtait en arr\ufffdt volontaire sans fenetre d'arret volontaire ouverte");
					}
				}
			}

		}

		// Blocking is only evaluated when it is allowed and input while driving is not.
		// activerBlocagePrism is called once per change between moving and stopped.
		if (PrismUtils.peutEtreBloque() && !PrismUtils.peutSaisirEnRoulant()) {
			boolean estRoulant = PrismUtils.estEnTrainDeRouler(dernierePosition);
			if (estRoulant && !blocagePrism) {
				blocagePrism = true;
				PrismAndroidActivity.getInstance().activerBlocagePrism(true);
			} else if (!estRoulant && blocagePrism) {
				PrismAndroidActivity.getInstance().activerBlocagePrism(false);
				blocagePrism = false;
			}
		}

		// This branch is reached on the same fix as an automatic resume, because
		// setArretVolontaire has already cleared the flag.
		if (!arretVolontaire) {
			premierePositionArretVolontaire = null;

			// On check s'il est necessaire de sauvegarder le trajet

			boolean estAvecDate = tempsTrajet > INTERVAl_MIN_ENTRE_POSITION;
			// The gap must be strictly greater than 3000 ms. Example: with one fix per second, the
			// fixes at 0 s and 4 s are buffered, while those at 1, 2 and 3 s are not.
			if (estAvecDate) {
				estAvecDate = tempsTrajet > INTERVAl_MIN_ENTRE_POSITION_BARREAU;
			}

			if (estAvecDate) {
				// The buffered position is dated when it is buffered rather than with the time
				// carried by the fix.
				dateDernierePositionTrajet = System.currentTimeMillis();
				dernierePosition.setDate(dateDernierePositionTrajet);
				if (bufferPositions == null) {
					bufferPositions = new Vector<Position>();
				}
				bufferPositions.add(dernierePosition);
				Log.d(LOGCAT_TAG, "onBaseLocationChanged: nb postions " + bufferPositions.size());

			}
			// Si la dernière synchro date de plus de TEMPS_AVANT_ENVOI,
			// synchroniser !

			if (temps >= TEMPS_AVANT_ENVOI) {
				// Runs on a fix at least 30000 ms after the last sync of any kind, because every
				// sync resets dateDerniereSynchro.
				Log.d(LOGCAT_TAG, "La derni\ufffdre synchro a plus de 30 secondes, synchronisation...");
				synchroniser(false, false, false, false, false);
			}
		} else {
			// During a stop the fix still updates dernierePosition and reaches the listener, but
			// it is not buffered.
			Log.d(LOGCAT_TAG, "pas de module m\ufffdtier selectionn\ufffd, on ignore cette position");
		}

		// on envoie au listener la position

		if (listenerPositionChanged != null) {
			// The listener receives the raw Location, even while stopped.
			listenerPositionChanged.notificationPositionChanged(location);
		}
	}

	public void setPrismLocationListener(PrismLocationListener prismLocationListener) {
		listenerPositionChanged = prismLocationListener;
	}

	public void setActivityArretVolontaire(Activity activityArretVolontaire) {
		this.activityArretVolontaire = activityArretVolontaire;
	}

	public void setActivityBlocagePrism(Activity activityBlocagePrism) {
		this.activityBlocagePrism = activityBlocagePrism;
	}

	// Correspond à la fin d'un service.
	private void finDeService() {
		// The finService flag ends the main courante and the patrol. Clearing dejaSynchronise
		// afterwards makes the next sync be flagged as a new start of service.
		synchroniser(true);
		IdentificationControleurFactory.getInstance().setDejaSynchronise(false);
	}

	public void ajoutParametres(Map<String, String> params) {
		// Later values overwrite earlier ones for the same key until the next sync. parametres
		// must already exist; it is created by onStartCommand, by initialiseService and after each
		// sync.
		if (params != null && !params.isEmpty()) {
			parametres.putAll(params);
		}
	}

	public void ajoutCommentaire(String commentaire, long dateCommentaire, Evenement evenementAssocie) {
		// Level 0, no offset and type 0, with the event's identifiers copied into the comment.
		ajoutCommentaire(0, commentaire, dateCommentaire, 0, 0, evenementAssocie);
	}

	/**
	 * Ajoute un commentaire. Si ce commentaire est asssocié à un évènement, utiliser l'autre paramètre, ce commentaire sera ajouté au suivi
	 * de l'évènement.
	 * 
	 * @param commentaire texte du commentaire à ajouter
	 */
	public void ajoutCommentaire(String commentaire) {
		// Uses the current time. The 0 passed here ends up as the comment type.
		ajoutCommentaire(commentaire, 0);
	}

	public void ajoutCommentaire(String commentaire, int niveau) {
		// The int given here resolves to the (String, long, int) overload, so it reaches the full
		// method as typeCommentaire while the level stays 0.
		ajoutCommentaire(commentaire, System.currentTimeMillis(), niveau);
	}

	public void ajoutCommentaire(String commentaire, long dateCommentaire, int type) {
		// Level 0, no offset and no event.
		ajoutCommentaire(0, commentaire, dateCommentaire, 0, type, null);
	}

	public void setTypeArretVolontaire(TypeArret typeArretVolontaire) {
		// Sent with each sync made while stopped or resuming; when null, TypeArret.arretVolontaire
		// is sent instead. The sync that sends a resume clears it.
		this.typeArretVolontaire = typeArretVolontaire;
	}

	public TypeArret getTypeArretVolontaire() {
		return typeArretVolontaire;
	}

	public void ajoutAction(ActionCentral action) {
		// Recreated if null, so actions can be queued before initialisation.
		if (actions == null) {
			actions = new ArrayList<ActionCentral>();
		}
		actions.add(action);
	}

	/**
	 * Ajoute un commentaire. Si ce commentaire est asssocié à un évènement, utiliser l'autre paramètre, ce commentaire sera ajouté au suivi
	 * de l'évènement.
	 * 
	 * @param commentaire niveau du commentaire
	 * @param texte texte du commentaire à ajouter
	 * @param dateCommentaire date du commentaire
	 * @param decalageComm décalage ajouté à la date du commentaire
	 * @param typeCommentaire type du commentaire
	 * @param evenementAssocie évènement associé au commentaire ajouté
	 */
	public void ajoutCommentaire(int commentaire, String texte, long dateCommentaire, int decalageComm, int typeCommentaire, Evenement evenementAssocie) {
		// The comment is only queued here. Its date is dateCommentaire plus decalageComm. Example:
		// a date of 1000 with an offset of 500 gives 1500.
		Commentaire comm = new Commentaire();
		comm.setId(MetierCommun.instanceOf().genereIdentifiantUnique("com"));
		comm.setDate(dateCommentaire + decalageComm);
		StringBuffer sbTexte = new StringBuffer();

		// When an event is given, its identifiers link the comment to that event's follow-up.
		if (evenementAssocie != null) {
			comm.setIdEvenement(evenementAssocie.getkEventid());
			comm.setErf(evenementAssocie.getIdReference());
			comm.setSnm(evenementAssocie.getIdSituation());
		}

		sbTexte.append(texte);

		// When enabled and the label is not empty, the current location is appended: text "X" with
		// label "L" becomes "X (L)".
		if (PrismUtils.ajouterLocalisationCommentaire()) {
			String localisationCourante = PrismUtils.getLibelleLocalisationEnCours();
			if (!GLS.estVide(localisationCourante)) {
				sbTexte.append(" (" + localisationCourante + ")");
			}
		}

		comm.setLibelle(sbTexte.toString());
		comm.setNiveau(commentaire);
		comm.setType(typeCommentaire);
		ajoutCommentaire(comm);
	}

	/**
	 * Ajoute un commentaire. Si ce commentaire est asssocié à un évènement, utiliser l'autre paramètre, ce commentaire sera ajouté au suivi
	 * de l'évènement.
	 * 
	 * @param commentaire niveau du commentaire
	 * @param texte texte du commentaire à ajouter
	 */
	public void ajoutCommentaire(int commentaire, String texte) {
		// Uses the current time, with no offset, type 0 and no event.
		ajoutCommentaire(commentaire, texte, System.currentTimeMillis(), 0, 0, null);
	}

	public void ajoutCommentaire(Commentaire commentaire) {
		// Recreated if null, which also covers a null passed to setCommentaires.
		if (commentaires == null) {
			commentaires = new Vector<Commentaire>();
		}

		commentaires.add(commentaire);
	}

	/**
	 * Puts the zone into a HashMap, so validating the same zone again before the next sync keeps
	 * only the latest date.
	 */
	public void ajoutZoneValidee(ZoneSensible zoneSensible, long date) {
		if (zonesValidees == null) {
			zonesValidees = new HashMap<ZoneSensible, Long>();
		}
		zonesValidees.put(zoneSensible, date);
	}

	// Synchronisation manuelle d'un trajet

	public void synchroniserReleve(String cch, List<Position> trajet) {
		// A manual trip must have more than two positions. With 3 it is sent, with 2 it is
		// ignored. It is passed as trajet, so the live buffer is neither sent nor reset by this
		// call.
		if (cch != null && trajet != null && !trajet.isEmpty() && trajet.size() > 2) {
			synchroniser(false, false, false, false, false, trajet, cch);
		}
	}

	/**
	 * Only syncs with a circuit selected. synchroniser starts a new patrol when the configuration
	 * asks for one on a circuit change.
	 */
	private void changementCircuit() {
		if (IdentificationControleurFactory.getInstance().getCircuit() != null) {
			synchroniser(true, false, false, false, false);
		}
	}

	/**
	 * Only syncs with a circuit selected, and sends the end-of-patrol flag.
	 */
	private void finMission() {
		if (IdentificationControleurFactory.getInstance().getCircuit() != null) {
			synchroniser(false, false, false, false, true);
		}
	}

	/**
	 * Syncs with nouvelleActivite set, which gives a new patrol identifier unless a resume is
	 * pending.
	 */
	private void nouvelleActivite() {
		synchroniser(false, false, false, true, false);
	}

	/**
	 * The flags are set directly rather than through setArretVolontaire, so only this sync
	 * happens. Because finPatrouille is set, synchroniser clears arretVolontaire again at its end,
	 * so the stop is carried by this one message.
	 */
	private void pausePatrouille() {
		arretVolontaire = true;
		reprise = false;
		synchroniser(false, false, false, false, true);
	}

	/**
	 * With reprise set, the nouvelleActivite branch of synchroniser keeps the current patrol
	 * identifier. The sync then clears reprise and typeArretVolontaire.
	 */
	private void reprisePatrouille() {
		arretVolontaire = false;
		reprise = true;
		synchroniser(false, false, false, true, false);
	}

	/**
	 * Sets the flags that synchroniser reads to choose between a pause, a resume or a new
	 * identifier on the controller.
	 */
	private void changementModuleMetier(boolean arretVolontaire, boolean reprise) {
		this.arretVolontaire = arretVolontaire;
		this.reprise = reprise;
		synchroniser(false, false, true, false, false);
	}

	public boolean isGpsConnecte() {
		// Example: a fix 2500 ms ago gives true, while one exactly 3000 ms ago gives false.
		long temps = System.currentTimeMillis() - dateDernierePosition;
		return temps < TEMPS_VALIDITE_POSITION_GPS;
	}

	// Cette fonction n'est appelée que par l'OS Android.
	@Override
	public void onDestroy() {
		// Runs the teardown in order: stop fixes, leave the foreground, release the wake lock,
		// unregister from the spreader, then unbind.
		super.onDestroy();

		Log.d(LOGCAT_TAG, "onDestroy");

		PrismLocationManager.getInstance().removeUpdates(this);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				stopForeground(true);
			}
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "Erreur stop foreground", e);
		}
		mWakeLock.release();
		if (saleuseBinder != null) {
			saleuseBinder.unregister(this);
		}

		try {
			// Unbinds through the same context that bindSaleuseService used. unbindService throws
			// IllegalArgumentException when the connection was never bound, which is caught and
			// logged.
			PrismUtils.getPrismContext().unbindService(connSaleuse);
		} catch (IllegalArgumentException e) {
			Log.e(LOGCAT_TAG, "Erreur lors du unbind", e);
		}
	}

	/**
	 * Only acts once a circuit is selected: it logs the event and sends the user back to the
	 * location settings.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		// on ne désactive jamais le GPS, on va le recuperer par la force.
		if (IdentificationControleurFactory.getInstance().getCircuit() != null) {
			DefaultExceptionHandler.logException(new GpsDisabledException("D\ufffdsactivation alors que l'application est lanc\ufffde"));
			PrismLogs.log("ATTENTION : le gps est maintenant d\ufffdsactiv\ufffd.");
			activateGps();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * This overload and the three-argument ones send the live buffer and the current cch.
	 */
	private void synchroniser() {
		synchroniser(false, false, false, false, false);
	}

	private void synchroniser(boolean finService) {
		synchroniser(false, finService, false, false, false);
	}

	private void synchroniser(boolean changementCircuit, boolean finService, boolean changementModuleMetier, boolean nouvelleActivite, boolean finPatrouille) {
		synchroniser(changementCircuit, finService, changementModuleMetier, nouvelleActivite, finPatrouille, bufferPositions, cch);
	}

	// Fonction de synchronisation des suivi en cours != de localisation --"
	private synchronized void synchroniser(boolean changementCircuit, boolean finService, boolean changementModuleMetier, boolean nouvelleActivite, boolean finPatrouille, List<Position> trajet, String cch) {
		// Synchronized on the service instance. The steps run in a fixed order: choose the patrol
		// identifier, set the flags and date, attach the positions, drain the queues, hand over,
		// clear the one-shot flags, then stamp the sync time.
		DonneesSynchro donnees = new DonneesSynchro();

		// The end date is set 1000 ms after now.
		if (finService && IdentificationControleurFactory.getInstance().getMainCourrante() != null) {
			IdentificationControleurFactory.getInstance().getMainCourrante().setDateFin(System.currentTimeMillis() + 1000);
		}
		// Read once, because both the identifier branch and the flags below use it.
		boolean changementCircuitNouvellePatrouille = ConfigurationControleurFactory.getInstance().isChangementCircuitNouvellePatrouille();

		// Only the first matching branch runs, so a module change takes precedence over a circuit
		// change, a new activity and an end of patrol.
		if (changementModuleMetier) {
			if (arretVolontaire) {
				IdentificationControleurFactory.getInstance().pausePatrouille();
			} else if (reprise) {
				IdentificationControleurFactory.getInstance().reprisePatrouille();
			} else {
				// On redémarre avec le même module métier
				IdentificationControleurFactory.getInstance().getMainCourrante().setIdPatrouille(MetierCommun.instanceOf().genereIdentifiantUniquePatrouille(IdentificationControleurFactory.getInstance().getUtilisateur()));
				Log.d(LOGCAT_TAG, "changement module metier sur le meme mm : " + IdentificationControleurFactory.getInstance().getMainCourrante().getIdPatrouille());

			}
		} else if (IdentificationControleurFactory.getInstance().getMainCourrante() != null && (changementCircuit && changementCircuitNouvellePatrouille || IdentificationControleurFactory.getInstance().getMainCourrante().getIdPatrouille() == null)) {
			// L'idPatouille est modifié lorsqu'on passe sur un changement me circuit et la conf dit qu'il y a une
			// nouvellePatrouille
			// On recrée l'IdPatrouille
			IdentificationControleurFactory.getInstance().getMainCourrante().setIdPatrouille(MetierCommun.instanceOf().genereIdentifiantUniquePatrouille(IdentificationControleurFactory.getInstance().getUtilisateur()));
			Log.d(LOGCAT_TAG, "synchroniser: " + IdentificationControleurFactory.getInstance().getMainCourrante().getIdPatrouille());
			// Forcing changementCircuit matters only when the configuration asks for a new patrol.
			// Example: on the first sync the identifier is null; with the setting off,
			// nouvellePatrouille stays false, and with it on, the message becomes a new patrol.
			changementCircuit = true;

		} else if (nouvelleActivite) {
			// On force un ipApartrouille si l'on était en arret volontaire
			if (arretVolontaire) {
				// If stopped, the controller's patrol is paused before the new activity starts.
				IdentificationControleurFactory.getInstance().pausePatrouille();
			}

			if (!reprise) {
				IdentificationControleurFactory.getInstance().getMainCourrante().setIdPatrouille(MetierCommun.instanceOf().genereIdentifiantUniquePatrouille(IdentificationControleurFactory.getInstance().getUtilisateur()));
			}

		} else if (finPatrouille && reprise) {
			// Runs only when an end of patrol arrives while a resume is pending.
			IdentificationControleurFactory.getInstance().reprisePatrouille();
		}

		// getMainCourrante() is dereferenced from here on without a check, so a sync requires a
		// current main courante. When the module code is -1, nouvellePatrouille is left unset.
		if (IdentificationControleurFactory.getInstance().getMainCourrante().getCodeModuleMetier() != -1) {
			// changement de circuit, de module metier ou nouvelleActivite
			donnees.setNouvellePatrouille(changementCircuitNouvellePatrouille && changementCircuit || changementModuleMetier || nouvelleActivite);
		}
		// Changement de circuit, de module metier, fin de service ou fin de patrouille
		donnees.setFinPatrouille(changementCircuitNouvellePatrouille && changementCircuit || changementModuleMetier || finService || finPatrouille);
		// Any exception leaves the start-of-service flag unset. The next line then marks the
		// session as synchronised, so only the first sync after login or finDeService is flagged
		// as a start of service.
		try {
			donnees.setPriseService(!IdentificationControleurFactory.getInstance().getDejaSynchronise());
		} catch (Exception e) {
		}
		IdentificationControleurFactory.getInstance().setDejaSynchronise(true);
		donnees.setFinService(finService);
		donnees.setMainCourrante(IdentificationControleurFactory.getInstance().getMainCourrante());
		donnees.setPosition(dernierePosition);
		donnees.setReprise(reprise);
		donnees.setArretVolontaire(arretVolontaire);

		if (arretVolontaire || reprise) {
			// Sends the stop type while stopped and also on the resume message.
			if (typeArretVolontaire == null) {
				donnees.setTypeArret(TypeArret.arretVolontaire);
			} else {
				donnees.setTypeArret(typeArretVolontaire);
			}
		}

		if (donnees.isPriseService()) {
			// A start-of-service message is dated 1000 ms after the main courante start; every
			// other message is dated now.
			if (IdentificationControleurFactory.getInstance().getMainCourrante() != null) {
				donnees.setDate(IdentificationControleurFactory.getInstance().getMainCourrante().getDateDebut() + 1000);
			}
		} else {
			donnees.setDate(System.currentTimeMillis());
		}
		// The flag is cleared whatever the outcome, so the section goes out only once.
		if (tronconChange) {
			donnees.setNouveauTroncon(tronconCourrant);
		} else {
			donnees.setNouveauTroncon(null);
		}
		tronconChange = false;

		Log.d(LOGCAT_TAG, "dernierDonneeSaleuse: " + (dernierDonneeSaleuse == null ? "nulle" : dernierDonneeSaleuse));

		// Synchronisation des positions
		if (trajet != null && !trajet.isEmpty()) {
			PositionsVh vh = new PositionsVh();
			vh.setPositions(trajet);
			// "NR" replaces only the local parameter; the field keeps its value.
			if (cch == null) {
				cch = "NR";
			}
			vh.setCc(cch);
			vh.setDonneeSaleuse(dernierDonneeSaleuse);
			donnees.setVh(vh);
			// The buffer is reset but keeps the last position sent, so the next batch starts where
			// this one ended. For example, if positions A, B and C are sent, the next batch begins
			// with C. When trajet is a manual trip, the live buffer is kept for the next sync.
			if (trajet == bufferPositions) {
				bufferPositions = new Vector<Position>();
				bufferPositions.add(trajet.get(trajet.size() - 1));
			}
		} else {
			// An empty trip still sends a PositionsVh with the code and the spreader data, so the
			// spreader state goes out without positions.
			PositionsVh vh = new PositionsVh();
			vh.setPositions(new Vector<Position>());
			if (cch == null) {
				cch = "NR";
			}
			vh.setCc(cch);
			vh.setDonneeSaleuse(dernierDonneeSaleuse);
			donnees.setVh(vh);
		}

		// Each collection is handed over and replaced, so an item queued after this point waits
		// for the next sync.
		if (commentaires != null && !commentaires.isEmpty()) {
			donnees.setCommentaires(commentaires);
			commentaires = new ArrayList<Commentaire>();
		}
		if (actions != null && !actions.isEmpty()) {
			donnees.setActions(actions);
			actions = new ArrayList<ActionCentral>();
		}
		if (parametres != null && !parametres.isEmpty()) {
			donnees.setParametres(parametres);
			parametres = new HashMap<String, String>();
		}
		if (zonesValidees != null && !zonesValidees.isEmpty()) {
			donnees.setZonesValidees(zonesValidees);
			zonesValidees = new HashMap<ZoneSensible, Long>();
		}
		SynchroControleurFactory.getInstance().recevoirPositions(donnees);
		// Clears the one-shot resume flag after it has been sent.
		if (reprise) {
			reprise = false;
			typeArretVolontaire = null;
		}
		// A stop lasts only until a module change or end-of-patrol message has carried it.
		if ((changementModuleMetier || finPatrouille) && arretVolontaire) {
			arretVolontaire = false;
		}
		// Resets the 30 s clock used by onBaseLocationChanged.
		dateDerniereSynchro = System.currentTimeMillis();
	}

	private String getCch() {
		// Reads null as "NR".
		return cch == null ? "NR" : cch;
	}

	private boolean getForceCch() {
		return forceCch;
	}

	private void setCch(String cch, boolean forceCch) {
		// The comparison reads null as "NR". Example: with cch null, setCch("NR") does not sync,
		// while setCch("A") syncs, and the sync reads the new field value.
		boolean cchDejaPresent = getCch().equals(cch);
		this.cch = cch;
		this.forceCch = forceCch;
		if (!cchDejaPresent) {
			Log.d(LOGCAT_TAG, "Le cch a \ufffdt\ufffd modifi\ufffd, synchronisation...");
			synchroniser(false);
			// Notifies the Scoop connection only when the code changed and a connection exists.
			if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
				ScoopService.getInstance().getScoopConnection().setCCHChanged(cch);
			}

		}
	}

	/**
	 * Updates only the flag, without the change check or sync done by setCch.
	 */
	public void setForceCch(boolean forceCch) {
		this.forceCch = forceCch;
	}

	public boolean getArretVolontaire() {
		return arretVolontaire;
	}

	/**
	 * reprise is always overwritten: it becomes true only on a change from true to false. Example:
	 * calling with false while already false sets reprise to false, dropping a resume that has not
	 * been sent yet.
	 */
	public void setArretVolontaire(boolean arretVolontaire) {
		boolean changement = this.arretVolontaire != arretVolontaire;
		// reprise lorsqu'on sort de l'arret volontaire
		reprise = this.arretVolontaire && !arretVolontaire;
		this.arretVolontaire = arretVolontaire;
		if (changement) {
			Log.d(LOGCAT_TAG, "Mode arret volontaire modifi\ufffd, synchronisation...");
			synchroniser();
		}
	}

	public void setBlocagePrism(boolean blocagePrism) {
		this.blocagePrism = blocagePrism;
	}

	// Bindair le service de saleuse
	private void bindSaleuseService() {
		// Needs the application context from PrismUtils; without it no binding is attempted and
		// only an error is logged.
		if (PrismUtils.getPrismContext() != null) {
			// Liaison avec le Service de saleuse
			Intent serviceSaleuseIntent = new Intent(PrismUtils.getPrismContext(), SaleuseService.class);
			if (!PrismUtils.getPrismContext().bindService(serviceSaleuseIntent, this.connSaleuse, Context.BIND_AUTO_CREATE)) {
				Log.e(LOGCAT_TAG, "Impossible de bind le service de saleuse");
			} else {
				Log.v(LOGCAT_TAG, "SaleuseService : bind ok");
			}
		} else {
			Log.e(LOGCAT_TAG, "Impossible de bind le service : application en cours de lancement");
		}
	}

	/**
	 * Kept in a field because onDestroy must pass the same connection to unbindService.
	 */
	public ServiceConnection connSaleuse = new ServiceConnection() {

		// Nulling the binder lets the next onStartCommand or initialiseService bind again.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de saleuse est maintenant d\ufffdconnect\ufffd");
			saleuseBinder = null;
		}

		/** Fonction appelée quand le service est lié à l'application */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Registers for updates, which then arrive in onDonneeSaleuseReceived.
			Log.d(LOGCAT_TAG, "Le service de saleuse est connect\ufffd !");
			saleuseBinder = (SaleuseService.SaleuseBinder) service;
			saleuseBinder.registerForSaleuseUpdate(LocalisationService.this);
		}
	};

	/**
	 * The service's blade state, including -1000, replaces the blade value of the incoming
	 * reading. This changes the caller's object before comparison and storage.
	 */
	@Override
	public void onDonneeSaleuseReceived(DonneesSaleuse donneeSaleuse) {
		Log.v(LOGCAT_TAG, "Donnee saleuse re\ufffdue dans localisation service !");
		if (donneeSaleuse != null) {
			donneeSaleuse.setLameBaissee(etatLame);
		}
		receptionDonneesSaleuse(donneeSaleuse);
	}

	/**
	 * Decides whether to sync and whether to add an info comment, then keeps a deep copy as the
	 * reference for the next comparison, before the sync that sends it. A null input is stored as
	 * the last data, so the next data always triggers a sync.
	 */
	private void receptionDonneesSaleuse(DonneesSaleuse donneeSaleuse) {

		// Est ce qu'il faut synchroniser
		boolean doitSynchroniser = doitSynchroniser(dernierDonneeSaleuse, donneeSaleuse);

		// Est ce qu'il faut générer un commentaire d'information saleuse ?
		if (donneeSaleuse != null && ajouterCommentaireDonneesSaleuse(donneeSaleuse)) {
			// Reached only for a non-null reading with the spreader engaged and the interval
			// elapsed.
			StringBuffer infosGeo = new StringBuffer();
			try {
				// A value of -1 leaves that field out of the comment.
				if (donneeSaleuse.getLargeurTravail() > -1) {
					String largeur = getString(R.string.commentaire_largeur);
					GLS.getNombre();
					infosGeo.append(" - " + largeur + Nombre.getNombre(donneeSaleuse.getLargeurTravail(), 0));
				}

				if (donneeSaleuse.getDebitSel() > -1) {
					String debitSel = getString(R.string.commentaire_debitsel);
					GLS.getNombre();
					infosGeo.append("," + debitSel + Nombre.getNombre(donneeSaleuse.getDebitSel(), 0));
				}

				if (donneeSaleuse.getDebitSaumure() > -1) {
					String debitSaumure = getString(R.string.commentaire_debitsaumure);
					GLS.getNombre();
					infosGeo.append("," + debitSaumure + Nombre.getNombre(donneeSaleuse.getDebitSaumure(), 0));
				}

				// If the current location cannot be read, the exception is caught and logged. The
				// date below is then not updated, so the next engaged reading tries again.
				LocalisantPr localisationCourante = LocalisationTempsReel.getInstance().getPrCourant();
				String axe = LocalisationTempsReel.getInstance().getAxe();

				axe += localisationCourante.getDepartement() != -1 ? (" (" + localisationCourante.getDepartement() + ")") : " ";

				String pr = localisationCourante.getPr() != -1 ? (localisationCourante.getPr() + "+" + localisationCourante.getDistancePr()) : "";

				String localisation = axe + pr;

				// The comment is added only when at least one field was present; the date is
				// updated even when it is not.
				if (!infosGeo.toString().equals("")) {
					ajoutCommentaire(2, localisation + infosGeo.toString());
				}

				// on note le dernier envoi
				dateDernierCommentaireInfoSaleuse = System.currentTimeMillis();

			} catch (Exception e) {
				Log.e(LOGCAT_TAG, e.getMessage());
			}
		}

		// on mémorise la dernière donnée saleuse, que la synchronisation envoie
		dernierDonneeSaleuse = DeepCopy.copy(donneeSaleuse);
		// si on doit synchroniser
		if (doitSynchroniser) {
			// Il ne faut synchroniser que si on est en train de senvoyer sur une interventaion
			if (IdentificationControleurFactory.getInstance().getCircuit() != null) {
				// The stored value is written before this sync, so the sync carries the new
				// reading. Without a circuit no sync is made, but the reading still becomes the
				// new reference.
				synchroniser();
			}
		}
	}

	private boolean ajouterCommentaireDonneesSaleuse(DonneesSaleuse donneeSaleuse) {

		// Measured in milliseconds despite the name.
		long secondesSanscodeurEnvoyees = System.currentTimeMillis() - dateDernierCommentaireInfoSaleuse;

		// la saleuse est en marche
		if (donneeSaleuse.getEmbrayageSaleuse() == 1) {
			// premier envoi ou intervalle écoulé
			if (dateDernierCommentaireInfoSaleuse == -1 || secondesSanscodeurEnvoyees > ConfigurationControleurFactory.getInstance().getIntervalleSecondeEnvoiInfoSaleuse() * 1000L) {
				// Example: with an interval of 60 s, a reading 61000 ms after the last comment
				// gives true. The 1000L multiplier keeps the product in long arithmetic.
				return true;
			}
		}

		return false;
	}

	public DonneesSaleuse getDerniereDonneeSaleuse() {
		return dernierDonneeSaleuse;
	}

	/**
	 * Any change in blade state or salt flow triggers a sync, and so does a width change of 0.6 or
	 * more. Brine flow is not compared. oldDonnees or newDonnees being null always means a sync.
	 */
	private boolean doitSynchroniser(DonneesSaleuse oldDonnees, DonneesSaleuse newDonnees) {
		// The comparisons are made in order, and the first difference returns true.
		if (oldDonnees == null || newDonnees == null) {
			return true;
		} else if (oldDonnees.getLameBaissee() != newDonnees.getLameBaissee()) {
			return true;
		} else if (oldDonnees.getDebitSel() != newDonnees.getDebitSel()) {
			return true;
		} else if (!almostEquals(oldDonnees.getLargeurTravail(), newDonnees.getLargeurTravail())) {
			// Example: widths 4.0 and 4.5 differ by 0.5 and cause no sync, while 4.0 and 5.0 do.
			return true;
		}
		return false;
	}

	private static boolean almostEquals(float num1, float num2) {
		// The width is only taken as changed when the difference is 0.6 or more.
		float diff = Math.abs(num1 - num2);
		return diff < 0.6f;
	}

	/**
	 * Set through the binder and read when building each stop or resume message.
	 */
	private TypeArret typeArretVolontaire;

	public List<Commentaire> getCommentaires() {
		// Returns the pending list itself.
		return commentaires;
	}

    /**
     * Replaces the pending queue; a null queue is recreated by the next added comment.
     */
    public void setCommentaires(List<Commentaire> commentaires) {
        this.commentaires = commentaires;
    }

    /** Cette classe permet de bind ce service */
	public class LocalisationBinder extends Binder {

		/**
		 * Prepares the same collections and binding as onStartCommand, but without the GPS check
		 * and without requesting fixes.
		 */
		public void initialiseService() {
			Log.i(LOGCAT_TAG, "initialiseService start ");
			if (bufferPositions == null) {
				bufferPositions = new Vector<Position>();
			}

			if (commentaires == null) {
				commentaires = new Vector<Commentaire>();
			}

			if (actions == null) {
				actions = new ArrayList<ActionCentral>();
			}

			if (parametres == null) {
				parametres = new HashMap<String, String>();
			}

			if (saleuseBinder == null) {
				bindSaleuseService();
			}
			Log.i(LOGCAT_TAG, "initialiseService stop ");
		}

		public int getEtatLame() {
			return LocalisationService.this.getEtatLame();
		}

		public DonneesSaleuse getDerniereDonneesSaleuse() {
			return LocalisationService.this.getDerniereDonneeSaleuse();
		}

		public void activationSalageManuelle(boolean activation) {
			LocalisationService.this.activationSalageManuelle(activation);
		}

		public void setCch(String cch, boolean force) {
			LocalisationService.this.setCch(cch, force);
		}

		public String getCch() {
			return LocalisationService.this.getCch();
		}

		public int getEtatSalageManuel() {
			return LocalisationService.this.getEtatSalageManuel();
		}

		public boolean getForceCch() {
			return LocalisationService.this.getForceCch();
		}

		public void setForceCch(boolean force) {
			LocalisationService.this.setForceCch(force);
		}

		public boolean getArretVolontaire() {
			return LocalisationService.this.getArretVolontaire();
		}

		public void ajoutZoneValidee(ZoneSensible zoneSensible) {
			// Resolves to the binder's two-argument method, so the current time is used and a
			// comment is queued as well.
			ajoutZoneValidee(zoneSensible, System.currentTimeMillis());
		}

		public void ajoutZoneValidee(ZoneSensible zoneSensible, long dateValidation) {
			// Queues a comment made of the header, the zone description and the current location
			// label, then records the zone for the next sync.
			ajoutCommentaire(getString(R.string.enteteCommentairePointPassage) + zoneSensible.getDescription().concat(PrismUtils.getLibelleLocalisationCourante()));
			LocalisationService.this.ajoutZoneValidee(zoneSensible, dateValidation);
		}

		public void ajoutAction(ActionCentral action) {
			LocalisationService.this.ajoutAction(action);
		}

		public void ajoutCommentaire(String commentaire) {
			LocalisationService.this.ajoutCommentaire(commentaire);
		}

		public void ajoutParametres(Map<String, String> params) {
			LocalisationService.this.ajoutParametres(params);
		}

		public void ajoutCommentaire(String commentaire, int type) {
			LocalisationService.this.ajoutCommentaire(commentaire, type);
		}

		public void ajoutCommentaire(String commentaire, long dateCommentaire) {
			LocalisationService.this.ajoutCommentaire(commentaire, dateCommentaire, 0);
		}

		public void ajoutCommentaire(int type, String commentaire, long dateCommentaire, int decalageComm, int typeCommentaire) {
			LocalisationService.this.ajoutCommentaire(type, commentaire, dateCommentaire, 0, typeCommentaire, null);
		}

		public void ajoutCommentaire(String commentaire, long dateCommentaire, Evenement evenementAssocie) {
			LocalisationService.this.ajoutCommentaire(commentaire, dateCommentaire, evenementAssocie);
		}

		public void changerPositionLame(boolean etatLame) {
			LocalisationService.this.changerPositionLame(etatLame);
		}

		public void pausePatrouille() {
			LocalisationService.this.pausePatrouille();
		}

		public void reprisePatrouille() {
			LocalisationService.this.reprisePatrouille();
		}

		public void changerPositionLameNonDefinie() {
			LocalisationService.this.changerPositionLameNonDefinie();
		}

		public void changerEtatSalageManuelNonDefini() {
			LocalisationService.this.changerEtatSalageManuelNonDefini();
		}

		// Modification de l'etat du salage

		public void changerEtatSalageManuel(int etatSalage) {
			LocalisationService.this.changerEtatSalageManuel(etatSalage);
		}

		public void finMission() {
			LocalisationService.this.finMission();
		}

		public void synchroniserPatrouille() {
			// A plain sync with no event flags.
			LocalisationService.this.synchroniser(false, false, false, false, false);
		}

		public void nouvelleActivite() {
			LocalisationService.this.nouvelleActivite();
		}

		public void setArretVolontaire(boolean arretVolontaire) {
			LocalisationService.this.setArretVolontaire(arretVolontaire);
		}

		public void setTypeArretVolontaire(TypeArret typeArretVolontaire) {
			LocalisationService.this.setTypeArretVolontaire(typeArretVolontaire);
		}

		public TypeArret getTypeArretVolontaire() {
			return LocalisationService.this.getTypeArretVolontaire();
		}

		public void setBlocagePrism(boolean etatBlocage) {
			LocalisationService.this.setBlocagePrism(etatBlocage);
		}

		public void setActivityBlocagePrism(Activity activity) {
			LocalisationService.this.setActivityBlocagePrism(activity);
		}

		public void setActivityArretVolontaire(Activity activity) {
			LocalisationService.this.setActivityArretVolontaire(activity);
		}

		public boolean getBlocagePrismActive() {
			return LocalisationService.this.blocagePrism;
		}

		public Activity getActivityBlocagePrism() {
			return LocalisationService.this.activityBlocagePrism;
		}

		public boolean isGpsConnecte() {
			return LocalisationService.this.isGpsConnecte();
		}

		public Position getDernierePosition() {
			return LocalisationService.this.dernierePosition;
		}

		public void setIntervention(boolean sanction) {
		}

		public Boolean isFLU() {
			return LocalisationService.this.zoneSensibleflu;
		}

		public void setFLU(Boolean etatFLU) {
			LocalisationService.this.zoneSensibleflu = etatFLU;
		}

		public long getDatePositionGps() {
			return LocalisationService.this.dateDernierePosition;
		}

		public void finDeService() {
			LocalisationService.this.finDeService();
		}

		public void changementCircuit() {
			LocalisationService.this.changementCircuit();
		}

		public void changementModuleMetier(boolean arretVolontaire, boolean reprise) {
			LocalisationService.this.changementModuleMetier(arretVolontaire, reprise);
		}

		public void changementModuleMetier(boolean arretVolontaire, boolean reprise, boolean nouveauModule) {
			LocalisationService.this.changementModuleMetier(arretVolontaire, reprise, nouveauModule);
		}

		public void synchroniserReleve(String cch, List<Position> trajet) {
			LocalisationService.this.synchroniserReleve(cch, trajet);
		}

		public String getTroncon() {
			return tronconCourrant;
		}

		public void setTroncon(String tronconSuivant) {
			// Only a different value triggers a sync. tronconSuivant must not be null, because
			// equals is called on it.
			if (!tronconSuivant.equals(tronconCourrant)) {
				tronconCourrant = tronconSuivant;
				tronconChange = true;
				LocalisationService.this.synchroniser(false);
			}
		}

		public void changerEtatActiviteSuivi(boolean etat) {
			// Uses the current business module's follow-up activity as the code.
			changerEtatActiviteSuivi(etat, IdentificationControleurFactory.getInstance().getModuleMetier().getActiviteDeSuivi());
		}

		/**
		 * Writes cch directly rather than through setCch, so Scoop is not notified. A sync happens
		 * only when the state flips. Example: with the state already true, a call with (true, "Y")
		 * sets the code to "Y" without a sync.
		 */
		public void changerEtatActiviteSuivi(boolean etat, String activite) {
			// On synchronise si l'etat a changé
			boolean synchronisation = etat != etatActiviteSuivi;
			etatActiviteSuivi = etat;
			if (etat) {
				cch = activite;
			} else {
				cch = "NR";
			}

			if (synchronisation) {
				LocalisationService.this.synchroniser(false);
			}
		}

		public void raz() {
			// Resets the states without syncing, so the next message sends the new values.
			cch = "NR";
			etatLame = -1000;
			etatSalage = -1000;
			etatActiviteSuivi = false;
		}

		public boolean getEtatActiviteSuivi() {
			return etatActiviteSuivi;
		}

		public void changeLocation(Location location) {
			// Feeds a fix straight into the pipeline, bypassing the checks in onLocationChanged.
			LocalisationService.this.onBaseLocationChanged(location);
		}

		public void razDernierePosition() {
			Log.d(LOGCAT_TAG, "razDernierePosition");
			// Syncs send a null position until the next fix.
			dernierePosition = null;
		}

		public void onDonneeSaleuseReceived(DonneesSaleuse donneeSaleuse) {
			Log.d(LOGCAT_TAG, "onDonneesSaleuseReceived : " + donneeSaleuse);
			LocalisationService.this.onDonneeSaleuseReceived(donneeSaleuse);
		}

		public void reinitDonneeSaleuse(DonneesSaleuse derniereDonneesSaleuseManuelleMiseAJour) {
			Log.d(LOGCAT_TAG, "reinitDonneeSaleuse : " + derniereDonneesSaleuseManuelleMiseAJour);
			LocalisationService.this.reinitDonneeSaleuse(derniereDonneesSaleuseManuelleMiseAJour);
		}

		public void setPrismLocationListener(PrismLocationListener listener) {
			Log.d(LOGCAT_TAG, "setPrismLocationListener");
			LocalisationService.this.setPrismLocationListener(listener);
		}

		public void setDeneigementScoop(boolean deneigement) {
			// Read by changerPositionLame and changerEtatSalageManuel when the previous state is
			// -1000.
			deneigementScoop = deneigement;
		}

		public void setSalageScoop(boolean salage) {
			salageScoop = salage;
		}

		public boolean isSalageScoop() {
			return salageScoop;
		}

		public boolean isDeneigementScoop() {
			return deneigementScoop;
		}
	}

	public void activationSalageManuelle(boolean activation) {
		// Enables resending the manual blade and salting state as spreader readings.
		salageManuelle = activation;
	}

	public int getEtatSalageManuel() {
		return etatSalage;
	}

	// Quand on utilise le salage manuel
	public void changerPositionLame(boolean etatLame) {
		// Comments only on transitions: lowering from any state other than 1 adds a start comment
		// and the "den" parameter. Raising from 1, or from -1000 when deneigementScoop is set,
		// adds an end comment. Example: -1000 then true adds a start comment; true again adds
		// nothing.
		Log.d("ScoopService", "[changerPositionLame]etat: " + etatLame + " -- etatLame: " + this.etatLame);
		String localisation = "";
		String espace = " ";
		if (etatLame) {
			if (this.etatLame != 1) {
				try {
					// Failures while reading the location are ignored, and the comment is then
					// written without a location prefix.
					LocalisantPr localisationCourante = LocalisationTempsReel.getInstance().getPrCourant();
					String axe = LocalisationTempsReel.getInstance().getAxe();

					// Example: axis "N7", department 26, PR 12 and distance 300 give "N7
					// (26)PR12+300".
					axe += localisationCourante.getDepartement() != -1 ? (" (" + localisationCourante.getDepartement() + ")") : espace;

					String pr = localisationCourante.getPr() != -1 ? ("PR" + localisationCourante.getPr() + "+" + localisationCourante.getDistancePr()) : "";

					localisation = axe + pr;
				} catch (Exception e) {
				}
				if (!GLS.estVide(localisation)) {
					ajoutCommentaire(PrismUtils.getNiveauCommentaireEsh(), localisation + " : " + PrismUtils.getString(R.string.debutDeneigement));
				} else {
					ajoutCommentaire(PrismUtils.getNiveauCommentaireEsh(), PrismUtils.getString(R.string.debutDeneigement));
				}
				// ajout du paramètre de début deneigement
				Map<String, String> params = new HashMap<String, String>();
				// Queued with the comment, so both go out in the same sync.
				params.put("den", String.valueOf(1));
				ajoutParametres(params);
			}
			this.etatLame = 1;
		} else {

			if ((deneigementScoop && this.etatLame == -1000) || this.etatLame == 1) {
				try {
					LocalisantPr localisationCourante = LocalisationTempsReel.getInstance().getPrCourant();
					String axe = LocalisationTempsReel.getInstance().getAxe();

					axe += localisationCourante.getDepartement() != -1 ? (" (" + localisationCourante.getDepartement() + ")") : "";

					String pr = localisationCourante.getPr() != -1 ? ("PR" + localisationCourante.getPr() + "+" + localisationCourante.getDistancePr()) : espace;

					localisation = axe + pr;
				} catch (Exception e) {
				}
				if (!GLS.estVide(localisation)) {
					ajoutCommentaire(PrismUtils.getNiveauCommentaireEsh(), localisation + " : " + PrismUtils.getString(R.string.finDeneigement));
				} else {
					ajoutCommentaire(PrismUtils.getNiveauCommentaireEsh(), PrismUtils.getString(R.string.finDeneigement));
				}
			}
			this.etatLame = 0;
		}

		// In manual mode the new blade state goes through the same comparison and sync as a device
		// reading.
		if (salageManuelle) {
			receptionDonneesSaleuse(getDerniereDonneesSaleuseManuelleMiseAJour());
		}
	}

	public void changerEtatSalageManuel(int etatSalageRecu) {
		// 1 and 1000 both count as active. Moving between active and inactive adds a start or end
		// comment. Both cases reset the info-comment timer to -1, so the next engaged reading adds
		// an info comment at once.
		Log.d("ScoopService", "[changerEtatSalageManuel]etat: " + etatSalageRecu + " -- etatSalage: " + etatSalage + " salageScoop: " + salageScoop);
		int oldEtatSalage = etatSalage;
		String localisation = "";
		String espace = " ";
		if (etatSalageRecu != 1 && etatSalageRecu != 1000) {
			// Ending from -1000 adds a comment only when salageScoop is set.
			if ((salageScoop && oldEtatSalage == -1000) || oldEtatSalage == 1 || oldEtatSalage == 1000) {
				try {
					LocalisantPr localisationCourante = LocalisationTempsReel.getInstance().getPrCourant();
					String axe = LocalisationTempsReel.getInstance().getAxe();

					axe += localisationCourante.getDepartement() != -1 ? (" (" + localisationCourante.getDepartement() + ")") : espace;

					String pr = localisationCourante.getPr() != -1 ? ("PR" + localisationCourante.getPr() + "+" + localisationCourante.getDistancePr()) : "";

					localisation = axe + pr;
				} catch (Exception e) {
				}
				if (!GLS.estVide(localisation)) {
					ajoutCommentaire(PrismUtils.getNiveauCommentaireEsh(), localisation + " : " + PrismUtils.getString(R.string.finSalage));
				} else {
					ajoutCommentaire(PrismUtils.getNiveauCommentaireEsh(), PrismUtils.getString(R.string.finSalage));
				}
				dateDernierCommentaireInfoSaleuse = -1;
			}
		} else {
			// Example: 0 followed by 1000 adds the start comment and the "SAL" parameter, while
			// 1000 followed by 1 adds neither.
			if (oldEtatSalage != 1 && oldEtatSalage != 1000) {
				try {
					LocalisantPr localisationCourante = LocalisationTempsReel.getInstance().getPrCourant();
					String axe = LocalisationTempsReel.getInstance().getAxe();

					axe += localisationCourante.getDepartement() != -1 ? (" (" + localisationCourante.getDepartement() + ")") : espace;

					String pr = localisationCourante.getPr() != -1 ? ("PR" + localisationCourante.getPr() + "+" + localisationCourante.getDistancePr()) : "";

					localisation = axe + pr;
				} catch (Exception e) {
				}
				if (!GLS.estVide(localisation)) {
					ajoutCommentaire(PrismUtils.getNiveauCommentaireEsh(), localisation + " : " + PrismUtils.getString(R.string.debutSalage));
				} else {
					ajoutCommentaire(PrismUtils.getNiveauCommentaireEsh(), PrismUtils.getString(R.string.debutSalage));
				}
				dateDernierCommentaireInfoSaleuse = -1;
				// ajout du paramètre de début salage
				Map<String, String> params = new HashMap<String, String>();
				params.put("SAL", String.valueOf(1));
				ajoutParametres(params);
			}
		}

		// Any change of value, including between 1 and 1000, sends the new state in manual mode.
		boolean synchronisationObligatoire = oldEtatSalage != etatSalageRecu;
		etatSalage = etatSalageRecu;
		Log.d("ScoopService", "[changerEtatSalageManuel]etat: " + etatSalageRecu + " -- etatSalage: " + etatSalage);
		if (synchronisationObligatoire && salageManuelle) {
			receptionDonneesSaleuse(getDerniereDonneesSaleuseManuelleMiseAJour());
		}
	}

	public void changerEtatSalageManuelNonDefini() {
		Log.d("ScoopService", "[changerEtatSalageManuel]etatSalage: " + etatSalage);
		// Sets the state without a comment, then resends it in manual mode.
		etatSalage = -1000;
		if (salageManuelle) {
			receptionDonneesSaleuse(getDerniereDonneesSaleuseManuelleMiseAJour());
		}
	}

	public void changerPositionLameNonDefinie() {
		// Sets the blade state without a comment, then resends it in manual mode.
		etatLame = -1000;

		if (salageManuelle) {
			receptionDonneesSaleuse(getDerniereDonneesSaleuseManuelleMiseAJour());
		}
	}

	// Retourne la dernière donnée saleuse mis à jour
	private DonneesSaleuse getDerniereDonneesSaleuseManuelleMiseAJour() {
		// Builds a reading from a new object or from a copy of the last one. The blade and salt
		// values are replaced by the manual states, so the salt flow carries the state code
		// itself. Example: a salting state going from 0 to 1 changes the salt flow, and
		// doitSynchroniser returns true.
		DonneesSaleuse donneeSaleuse;
		if (dernierDonneeSaleuse == null) {
			donneeSaleuse = DonneesSaleuse.nouvelleDonneesSaleuse();
		} else {
			donneeSaleuse = DeepCopy.copy(dernierDonneeSaleuse);
		}
		donneeSaleuse.setLameBaissee(etatLame);
		donneeSaleuse.setDebitSel(etatSalage);
		return donneeSaleuse;
	}

	public int getEtatLame() {
		return etatLame;
	}

	/** Exception journalisée lorsque le GPS est désactivé */
	class GpsDisabledException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		/**
		 * Only constructed to be passed to DefaultExceptionHandler.logException in onStartCommand
		 * and onProviderDisabled; this class never throws it.
		 */
		public GpsDisabledException(String detailMessage) {
			super(detailMessage);
		}
	}

}
