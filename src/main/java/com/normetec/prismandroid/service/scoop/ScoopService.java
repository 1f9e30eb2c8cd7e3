/*
 * Bridges an external tablet-side peer, reached through ScoopConnectionImpl, and the app's
 * identification, localisation and salting logic. onStartCommand tears down and rebuilds the
 * connection and three background workers, binds LocalisationService and, on Android 8 and later,
 * runs the service in the foreground. The peer's listener callbacks turn peer beans into model
 * objects through Convert and drive the IdentificationControleurFactory singleton: login, mission,
 * circuit and intervention changes. Position and sensor callbacks feed the LocalisationService
 * binder and send locality and shadow-zone data back through the connection. The callbacks share
 * the current module, a deferred circuit change, one DonneesSaleuse object and two binders that
 * arrive asynchronously.
 */
package com.normetec.prismandroid.service.scoop;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import symelin.localisation.LocalisationTempsReel;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.scoop.Convert;
import com.normetec.prismandroid.scoop.ScoopConnection;
import com.normetec.prismandroid.scoop.ScoopConnectionImpl;
import com.normetec.prismandroid.scoop.ScoopException;
import com.normetec.prismandroid.scoop.ScoopListener;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.identification.VerificationMiseAJourTask;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.vue.MiseAJourLocalisationTempReel;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.normetec.prismandroid.vue.vh.BarreauVHActivity;
import com.tallevio.prismandroid.R;
import com.tallevio.scooptablette.beans.DayBookElement;
import com.tallevio.scooptablette.beans.MetierLocalisation;
import com.tallevio.scooptablette.beans.ScoopCircuit;
import com.tallevio.scooptablette.beans.ScoopEvent;
import com.tallevio.scooptablette.beans.ScoopSensorData;
import com.tallevio.scooptablette.beans.ScoopUser;
import com.tallevio.scooptablette.beans.ScoopVehicle;
import com.tallevio.scooptablette.beans.VehiclePosition;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Long-running started service that also acts as the ScoopListener for its own connection, so
 * every peer callback lands here and reads or changes the shared fields below.
 */
public class ScoopService extends Service implements ScoopListener {

	private static final String LOGCAT_TAG = "ScoopService";

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	static ScoopService instance;

	/**
	 * Replaced on every onStartCommand. The callbacks and public forwarding methods use it without
	 * a null check, so they rely on onStartCommand having run once.
	 */
	private ScoopConnectionImpl scoop;
	
	/**
	 * Background workers, each stopped and recreated together with the connection in
	 * onStartCommand and stopped again in onDestroy.
	 */
	private MiseAJourSpaceDisk verificationSpacedisk;
	private VerificationMiseAJourTask verificationMiseAjour;
	private MiseAJourLocalisationTempReel majLocalisationTempsReel;
	/**
	 * Never assigned in the code shown here.
	 */
	private MiseAJourLocalisationScoop miseAJourLocalisationScoop;
	
	/**
	 * Last position that passed the throttle in onVehiclePositionUpdate; it stays null until the
	 * first accepted update.
	 */
	private VehiclePosition vehiclePosition;

	/**
	 * Id passed to startForeground; any notification posted under the same id would replace this
	 * one.
	 */
	private static final int NOTIFICATION_ID = 5650;
	private static final String NOTIFICATION_CHANEL_NAME = "default-scoop";
	
	/**
	 * Event type that marks a protection stop. It is reloaded from ScoopUtils on each start and
	 * compared case-insensitively in onEventCreated.
	 */
	private String REFID_ARRET_EN_PROTECTION = "";

	/**
	 * Binders set and cleared only by the ServiceConnection callbacks. bindService returns before
	 * onServiceConnected runs, so right after a bind request these can still be null.
	 */
	private LocalisationService.LocalisationBinder localisationService;
	private SaleuseService.SaleuseBinder serviceSaleuse;
	/**
	 * Module of the activity currently applied. Null means no activity, and most callbacks then do
	 * nothing or send empty data. It is updated at the end of onActivityChanged, after comparing
	 * it with the new module.
	 */
	private ModuleMetier moduleMetierCourant = null;
	
	/**
	 * Circuit held back by onCircuitChanged while the module differed. The flag tells the next
	 * onActivityChanged to apply it once the module has switched.
	 */
	private Circuit circuitOnActiviyChanged;
	private boolean changementCircuitOnActiviyChanged = false;
	/**
	 * Time of the last accepted position, used for the throttle; it is reset only by the next
	 * accepted position.
	 */
	private Location oldlocation = null;
	
	/**
	 * Created lazily by whichever of the position or sensor callbacks runs first. Both write into
	 * this one object, so sensor fields and weather fields build up across calls.
	 */
	private DonneesSaleuse donneesSaleuse;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(LOGCAT_TAG, "onStartCommand");

		if (scoop != null)
			scoop.disconnect();

		if (verificationSpacedisk != null)
			verificationSpacedisk.stopper();

		if (verificationMiseAjour != null)
			verificationMiseAjour.stopper();

		if (majLocalisationTempsReel != null)
			majLocalisationTempsReel.stop();

		// Reloaded before the new connection can deliver events, so onEventCreated always compares
		// against the current value.
		REFID_ARRET_EN_PROTECTION = ScoopUtils.getRfidArretEnProtection();

		// The service is passed both as Android context and as listener, so the connection's
		// callbacks come back to the methods of this class.
		scoop = new ScoopConnectionImpl(this, this);
		scoop.connect();

		// The disk-space worker receives the new connection and must be created after it.
		verificationSpacedisk = new MiseAJourSpaceDisk(this,scoop);
		verificationSpacedisk.start();
		
		verificationMiseAjour = new VerificationMiseAJourTask();
		verificationMiseAjour.start();

		majLocalisationTempsReel = new MiseAJourLocalisationTempReel(this);
		majLocalisationTempsReel.lancer();

		// Asynchronous; localisationService stays null until connLocalisation.onServiceConnected
		// runs.
		connectLocalisationService();
		
		// NotificationChannel and startForeground with a channel exist only from API 26, so older
		// devices run the service as a plain started service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			Log.d(LOGCAT_TAG,"create notification");
			NotificationManager notificationManager = (NotificationManager)getBaseContext().getSystemService(NOTIFICATION_SERVICE);
			
			// Without a NotificationManager the service is still STICKY, but it never goes
			// foreground.
			if(notificationManager==null) {
				Log.d(LOGCAT_TAG,"Unable to create notification, exiting");
				return START_STICKY;
				
			} else {
				
				// Minimum importance with no sound and no badge keeps the required ongoing
				// notification as unobtrusive as possible.
				int importance = NotificationManager.IMPORTANCE_MIN;
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANEL_NAME, NOTIFICATION_CHANEL_NAME, importance);
				notificationChannel.setSound(null,null);
				notificationChannel.setShowBadge(false);
				notificationManager.createNotificationChannel(notificationChannel);
				
				Notification.Builder builder = new Notification.Builder(getBaseContext().getApplicationContext(),NOTIFICATION_CHANEL_NAME);
				builder.setContentTitle(getBaseContext().getApplicationContext().getText(R.string.app_is_running));
				builder.setSmallIcon(R.drawable.ico);
				builder.setOngoing(true);
			
				// Registering an existing channel id again keeps the channel; Android then only
				// updates its user-visible name, here to the application name.
				notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANEL_NAME,getBaseContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
				builder.setChannelId(NOTIFICATION_CHANEL_NAME);
				
				// Must run once per start on API 26 and later, or the system stops a service that
				// was started in the foreground.
				startForeground(NOTIFICATION_ID, builder.build());
			}
		}
		
		// START_STICKY asks the system to recreate the service after it is killed. onStartCommand
		// then runs again and rebuilds the connection.
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Published before onStartCommand, so getInstance can return a service whose connection is
		// not yet created.
		instance = this;
		Log.d(LOGCAT_TAG, "Create ScoopService");
	}

	@Override
	public void onDestroy() {
		// Stops what onStartCommand created and clears the static handle, so later getInstance
		// calls return null.
		super.onDestroy();
		Log.d(LOGCAT_TAG, "onDestroy");
		scoop.disconnect();
		verificationMiseAjour.stopper();
		verificationSpacedisk.stopper();
		majLocalisationTempsReel.stop();
		instance = null;
	}

	public VehiclePosition getVehiclePosition() {
		return vehiclePosition;
	}

	public static ScoopService getInstance() {
		return instance;
	}

	public LocalisationService.LocalisationBinder getLocalisationService() {
		return localisationService;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(LOGCAT_TAG, "onBind");
		return null;
	}

	@Override
	public void onVehiclePositionUpdate(final VehiclePosition vehiclePosition) {

		Log.d(LOGCAT_TAG, "onVehiclePositionUpdate : " + vehiclePosition);

		// With no activity the peer gets cleared shadow zones (false, -1 on both sides) and an
		// empty localisation, so it shows no stale data.
		if (moduleMetierCourant == null) {
			scoop.setShadowZone(false, -1, false, -1);
			scoop.setLocalisation(new MetierLocalisation());
			return;
		}

		//pour ne pas traiter le position si elles sont trop rapprochées
		if(oldlocation==null || System.currentTimeMillis()-oldlocation.getTime()>950) {

			Log.e(LOGCAT_TAG,"position retenue");
			this.vehiclePosition = vehiclePosition;

			// The time is stamped at acceptance, not taken from the peer. The throttle therefore
			// measures wall time: an accept at 10 000 ms followed by updates at 10 900 ms (900 ≤
			// 950, dropped) and 10 960 ms (960 > 950, kept).
			Location location = new Location(LOGCAT_TAG);
			location.setLongitude(vehiclePosition.getLon());
			location.setLatitude(vehiclePosition.getLat());
			location.setSpeed(vehiclePosition.getSpeed());
			location.setBearing(vehiclePosition.getHeading());
			location.setTime(System.currentTimeMillis());

			oldlocation = location;

			// Only requests a bind; the binder arrives later, so this same update can still take
			// the error branch below.
			if(localisationService==null)connectLocalisationService();

			// A position is forwarded only when a main courante and a circuit are both set on the
			// controller; otherwise it is logged and dropped.
			if (localisationService != null && IdentificationControleurFactory.getInstance().getMainCourrante() != null && IdentificationControleurFactory.getInstance().getCircuit() != null ){

				// The FLU flag is set before changeLocation, so the new location is processed with
				// the flag from this same update.
				localisationService.setFLU(vehiclePosition.isFlu());
				localisationService.changeLocation(location);

			} else {
				Log.e(LOGCAT_TAG,"ERREUR impossible a changer la position localisationService null " + location);
				PrismLogs.log("ERREUR message impossible a changer la position localisationService null " + location);
			}

			// The salting service is bound only for the VH module, and only while no binder is
			// held.
			if (serviceSaleuse == null && estModuleMetierVH(moduleMetierCourant)){
				Log.d(LOGCAT_TAG, "init connectSaleuseService");
				connectSaleuseService();
			}
			if (serviceSaleuse != null && estModuleMetierVH(moduleMetierCourant)) {


				if (donneesSaleuse == null) {
					donneesSaleuse = new DonneesSaleuse();
					donneesSaleuse.init();
					Log.d(LOGCAT_TAG, "init donneesSaleuse");
				}

				// Copies only the four weather readings from the USB device. Clutch, blade and
				// rate values set in onSensorDataUpdate on the shared object stay as they are.
				DonneesSaleuse donneeUSB = serviceSaleuse.getDerniereDonnee();
				if (donneeUSB != null) {
					donneesSaleuse.setTemperatureAir(donneeUSB.getTemperatureAir());
					donneesSaleuse.setTemperaturePointRose(donneeUSB.getTemperaturePointRose());
					donneesSaleuse.setTemperatureSol(donneeUSB.getTemperatureSol());
					donneesSaleuse.setTauxHumidite(donneeUSB.getTauxHumidite());

					if (localisationService != null) {
						localisationService.onDonneeSaleuseReceived(donneesSaleuse);
					}
				}
			}

			Position position = new Position();
			position.setX((float) vehiclePosition.getLon());
			position.setY((float) vehiclePosition.getLat());
			position.setDate(System.currentTimeMillis());
			position.setVitesse(vehiclePosition.getSpeed());
			position.setCap(vehiclePosition.getHeading());
			Log.d(LOGCAT_TAG, "miseAJourLocalisation : " + position);

			// Shadow-zone data is sent only when the zone option is on; otherwise the peer keeps
			// whatever it last received.
			if (PrismUtils.estGestionZoneSensible()) {

				int distanceVG = -1;
				int distanceVD = -1;
				boolean isZoneVG = false;
				boolean isZoneVD = false;

				ZoneSensibleAProximite zoneSensibles = majLocalisationTempsReel.getZoneSensibleAProximite();

				// For each side, inside a zone the distance is to its end and outside it is to its
				// start; a side with no zone stays false and -1. Example: vg inside with
				// distanceFin 120 gives true, 120.
				if ((vehiclePosition.getSpeed() > -1) && (zoneSensibles != null)) {
					if (zoneSensibles.vg != null) {
						isZoneVG = zoneSensibles.vg.estDedans;
						distanceVG = (zoneSensibles.vg.estDedans ? zoneSensibles.vg.distanceFin : zoneSensibles.vg.distanceDebut);
					}
					if (zoneSensibles.vd != null) {
						isZoneVD = zoneSensibles.vd.estDedans;
						distanceVD = (zoneSensibles.vd.estDedans ? zoneSensibles.vd.distanceFin : zoneSensibles.vd.distanceDebut);
					}
				}

				Log.d(LOGCAT_TAG, "setShadowZone : " + isZoneVG + " " + distanceVG + " " + isZoneVD + " " + distanceVD);
				scoop.setShadowZone(isZoneVG, distanceVG, isZoneVD, distanceVD);
			}

			Log.d(LOGCAT_TAG, "metierLocalisation");
			// Builds the locality from the real-time localisation singleton, leaving fields unset
			// when the singleton has no value.
			LocalisationTempsReel localisationTempsReel = LocalisationTempsReel.getInstance();
			MetierLocalisation metierLocalisation = new MetierLocalisation();
			if (localisationTempsReel.getCommune() != null) {
				metierLocalisation.setCommune(localisationTempsReel.getCommune());
			}
			if (localisationTempsReel.getAxe() != null) {
				metierLocalisation.setAxe(localisationTempsReel.getAxe());
			}
			final LocalisantPr pr = localisationTempsReel.getPrCourant();
			if (pr != null) {
				String departement = "";
				// The department is added in parentheses only when present and not -1. Example:
				// department 38, PR 12 and distance 350 give "(38)12+350"; a PR of -1 leaves the
				// field unset.
				if (pr.aDepartement() && pr.getDepartement() != -1) {
					departement = "(" + pr.getDepartement() + ")";
				}
				if (pr.getPr() != -1) {
					metierLocalisation.setPr(departement + pr.getPr() + "+" + pr.getDistancePr());
				}
			}

			// "(?)" means an unknown direction and is not sent. Otherwise the parentheses are
			// removed, so "(1)" becomes "1".
			if (!"(?)".equals(localisationTempsReel.getSensPr())) {
				metierLocalisation.setSens(localisationTempsReel.getSensPr().replace("(", "").replace(")", ""));
			}
			Log.d(LOGCAT_TAG, "metierLocalisation : " + metierLocalisation.getCommune() + " - " + metierLocalisation.getAxe() + " - " + metierLocalisation.getPr() + " - "
					+ metierLocalisation.getSens());
			scoop.setLocalisation(metierLocalisation);
		}
	}

	@Override
	public void onActivityChanged(int activityId) {
		onActivityChanged(activityId,false);
	}

	@Override
	public void onActivityChanged(int activityId, boolean ignorerChangements) {
		// Start time, used only for the duration logged at the end.
		long t1 = GregorianCalendar.getInstance().getTimeInMillis();

		// Set code module metier
		if(moduleMetierCourant!=null && IdentificationControleurFactory.getInstance().getMainCourrante()!=null) {
			IdentificationControleurFactory.getInstance().getMainCourrante().setCodeModuleMetier(moduleMetierCourant.getCode());
		}
		Log.d(LOGCAT_TAG, "onActivityChanged,current from prism: " + ((moduleMetierCourant != null) ? moduleMetierCourant.getLibelle(): "-1") + " now from scoop " + activityId + " -- "+ignorerChangements);

		Log.d(LOGCAT_TAG, "[onActivityChanged]Code MM actual: " + ((IdentificationControleurFactory.getInstance().getMainCourrante()!=null) ? IdentificationControleurFactory.getInstance().getMainCourrante().getCodeModuleMetier() : "null"));

		// Convert returns null for an activity id with no module. The day book is enabled on the
		// peer only when a module exists.
		final ModuleMetier moduleMetier = Convert.fromScoop(activityId);
		scoop.setActivityDayBookEnabled(moduleMetier != null);
		
		Log.d(LOGCAT_TAG, "onActivityChanged, moduleMetier : " + ((moduleMetier != null) ? moduleMetier.getLibelle(): "-1"));

		scoop.initialisationEventTypesByModuleMetier(activityId);

		final ScoopUser scoopUser = scoop.getCurrentUser();
		final List<Utilisateur> companions = getAccompagnateurs(scoop.getCurrentCompanions());
		final ScoopVehicle scoopVehicle = scoop.getCurrentVehicle();
		// The circuit used in this method is always the default one from ScoopUtils, never the
		// peer's current circuit; scoopCircuit is only logged.
		final ScoopCircuit scoopCircuit = null;


		Log.d(LOGCAT_TAG, "onActivityChanged, scoopUser : " + scoopUser);
		Log.d(LOGCAT_TAG, "onActivityChanged, companions : " + (companions == null ? "null" : companions.size()));
		Log.d(LOGCAT_TAG, "onActivityChanged, scoopVehicle : " + scoopVehicle);
		Log.d(LOGCAT_TAG, "onActivityChanged, scoopCircuit : " + scoopCircuit);

		final Utilisateur utilisateur = Convert.fromScoop(scoopUser);
		Log.d(LOGCAT_TAG, "onActivityChanged, utilisateur : " + utilisateur);

		final Vehicule vehicule = Convert.fromScoop(scoopVehicle);
		Log.d(LOGCAT_TAG, "onActivityChanged, vehicule : " + vehicule);


		final Circuit circuit;
		Circuit circuitDefaut;

		// If the default circuit cannot be read, null is passed on; essaiConnexionPrism then tries
		// the default again itself.
		try {
			circuitDefaut = ScoopUtils.instanceOf().getCircuitDefaut();
		} catch (ScoopException e) {
			e.printStackTrace();
			circuitDefaut = null;
		}
		circuit = circuitDefaut; 


		Log.d(LOGCAT_TAG, "onActivityChanged, circuit : " + circuit);

		// Read before any finMission or finIntervention below, so it reflects the state before
		// this change.
		boolean aPatrouilleAReprendreEnCours = IdentificationControleurFactory.getInstance().aUnePatrouilleEnCours();
		Log.d(LOGCAT_TAG, "onActivityChanged, aPatrouilleAReprendreEnCours: "+aPatrouilleAReprendreEnCours);

		// If already identified, or when changes are to be ignored, no login is attempted here.
		// Otherwise a login is tried with the gathered data; with a null module that attempt ends
		// the service instead.
		if(ignorerChangements || PrismUtils.estDejaIdentifie()) {
			Log.d(LOGCAT_TAG, "onActivityChanged, Déjà identifé à PRISM");
			if(interventionEnPatrouillage(moduleMetier,moduleMetierCourant)) {
				interventionEnPatrouillage(moduleMetierCourant, moduleMetier);
			}

		} else {
			Log.d(LOGCAT_TAG, "onActivityChanged, IdentificationControleur depuis onActivityChanged");
			essaiConnexionPrism(moduleMetier, utilisateur, companions, vehicule, circuit);

		}

		if (moduleMetier != null) {
			// estPassageEnIntervention has side effects: for a patrol-to-intervention switch it
			// clears the intervention actions and calls departIntervention. Calling it here
			// therefore performs that switch.
			final boolean passageEnIntervention = estPassageEnIntervention(moduleMetier, moduleMetierCourant);
			
			Log.d(LOGCAT_TAG, "onActivityChanged, moduleMetierCourant: "+((moduleMetierCourant!=null)?(moduleMetierCourant.getLibelle()+"("+moduleMetierCourant.getCode()+")"):"null")+" --> intervention: " + passageEnIntervention);

			// Branch taken when the current module is intervention and the new activity is not a
			// fresh patrol-to-intervention switch, meaning the intervention is being left.
			if (estModuleMetierIntervention(moduleMetierCourant) && !passageEnIntervention) {

				Log.d(LOGCAT_TAG, "onActivityChanged, estModuleMetierIntervention(moduleMetierCourant) && !passageEnIntervention");

				/*
				 * L'intervention est terminé alors que le module métier courant
				 * est intervention
				 */
				if (aPatrouilleAReprendreEnCours && (moduleMetier.getCode() == 0)) {

					Log.d(LOGCAT_TAG, "onActivityChanged, aUnePatrouilleEnCours");
					// Code 0 while a patrol is waiting resumes that patrol by ending the
					// intervention, instead of starting a new mission.
					IdentificationControleurFactory.getInstance().finIntervention();

				} else {//Choix d'un nouveau module métier

					Log.d(LOGCAT_TAG, "onActivityChanged, not aUnePatrouilleEnCours");
					Log.d(LOGCAT_TAG, "onActivityChanged: Choix du module métier: " + moduleMetier.getLibelle());
					// When changes are ignored, the controller is left untouched. Otherwise the
					// order is fixed: end the mission, choose the module, choose the circuit, then
					// open the new activity.
					if(!ignorerChangements) {
						IdentificationControleurFactory.getInstance().finMission();
						IdentificationControleurFactory.getInstance().choisirModuleMetier(moduleMetier);
						IdentificationControleurFactory.getInstance().choisirCircuit(circuit);
						IdentificationControleurFactory.getInstance().nouvelleActivite();
					}

				}
			} else if (!passageEnIntervention) {

				Log.d(LOGCAT_TAG, "[onActivityChanged]Choix du module métier: " + moduleMetier.getLibelle());
				if(!ignorerChangements) {

					// No mission is open for the very first activity after start (no current
					// module), so finMission is skipped.
					if(moduleMetierCourant != null){
						// Si on a changé la mission dans Scoop
						Log.d(LOGCAT_TAG, "[onActivityChanged]finMission");
						IdentificationControleurFactory.getInstance().finMission();
					}
					Log.d(LOGCAT_TAG, "[onActivityChanged]choisirModuleMetier");
					IdentificationControleurFactory.getInstance().choisirModuleMetier(moduleMetier);
					Log.d(LOGCAT_TAG, "[onActivityChanged]choisirCircuit");
					IdentificationControleurFactory.getInstance().choisirCircuit(circuit);
					Log.d(LOGCAT_TAG, "[onActivityChanged]nouvelleActivite");
					IdentificationControleurFactory.getInstance().nouvelleActivite();
				}

			}

			// Assigned only after all the comparisons above, which need the previous module.
			moduleMetierCourant = moduleMetier;

			// A pending circuit from onCircuitChanged is applied now that the module has switched.
			// It replaces the default chosen just above.
			if (changementCircuitOnActiviyChanged) {
				// Le changement de circuit à été mis en attente dans le
				// onCircuitChanged. On le fait là
				changementCircuitOnActiviyChanged = false;

				Log.d(LOGCAT_TAG, "onActivityChanged, Traitement du changement de circuit");
				IdentificationControleurFactory.getInstance().choisirCircuit(circuitOnActiviyChanged);
				// A selection comment is written only for a real choice: a non-null circuit that
				// is not the same object as the default just read.
				if (circuitOnActiviyChanged != null && circuitOnActiviyChanged != circuitDefaut) {
					Log.d(LOGCAT_TAG, "onActivityChanged, ajout du commentaire de sélection : " + circuitOnActiviyChanged);
					long heure = System.currentTimeMillis();
					ajoutCommentaire("Sélection du circuit:" + circuitOnActiviyChanged.getNom(), heure);
				}
			}

			// Entering intervention resets the agents' intervention parameters and records the
			// departure with the current time. Any other module clears the intervention data.
			if (estModuleMetierIntervention(moduleMetier)) {
				PrismUtils.initialisationParametresInterventionAgents();
				notifyEventIntervention(getApplicationContext().getString(R.string.departintervention), GregorianCalendar.getInstance(),"dateDeclenchementIntervention");

			} else {
				PrismUtils.razIntervention();
			}

			Log.d(LOGCAT_TAG, "onActivityChanged: sendMetierEventsList");
			// Sends the peer the event list for the new module code.
			scoop.sendMetierEventsList(moduleMetier.getCode());
		} else {

			Log.d(LOGCAT_TAG, "onActivityChanged: Aucun module métier");
			// With no module, an open mission is ended. An exception is only logged, so the peer
			// still receives the empty list below.
			if (moduleMetierCourant != null) {
				try {
					IdentificationControleurFactory.getInstance().finMission();
				} catch (Exception e) {
					Log.d(LOGCAT_TAG, "onActivityChanged: Fin de mission en erreur");
				}
			}
			moduleMetierCourant = moduleMetier;

			// -1 is sent as the module code when no module is active.
			scoop.sendMetierEventsList(-1);
		}

		// Every activity change resets the localisation service: salting and snow flags off, CCH
		// set to "NR", and a fresh salting record. This service's own donneesSaleuse field is left
		// as it is.
		if(localisationService!=null){
			DonneesSaleuse donnees = new DonneesSaleuse();
			donnees.init();
			localisationService.setDeneigementScoop(false);
			localisationService.setSalageScoop(false);
			localisationService.setCch("NR",true);
			localisationService.reinitDonneeSaleuse(donnees);
		}

		long t2 = GregorianCalendar.getInstance().getTimeInMillis();

		long delta = t2-t1;

		Log.d(LOGCAT_TAG, "onActivityChanged total: " + delta+"ms");

	}

	/**
	 * Maps companion ids to users in input order. A null list gives null. An id that fails to
	 * resolve with any ScoopException is skipped, so the result can be shorter than the input.
	 */
	private List<Utilisateur> getAccompagnateurs(List<Integer> companions) {
		List<Utilisateur> listUtilisateurs = null;
		if (companions != null) {
			listUtilisateurs = new ArrayList<Utilisateur>(companions.size());
			for (Integer id : companions) {
				try {
					listUtilisateurs.add(ScoopUtils.instanceOf().getUtilisateur(id));
				} catch (ScoopException e) {
					if (e.getScoopError().equals(ScoopException.ScoopError.aucuneCorrespondance)) {
						Log.e(LOGCAT_TAG, "Aucune correspondance Utilisateur pour " + id);
					} else {
						if (e.getScoopError().equals(ScoopException.ScoopError.elementPrismInconnu)) {
							Log.e(LOGCAT_TAG, "Element PrismInconnu");
						}
					}
				}
			}
		}
		return listUtilisateurs;
	}

	/**
	 * True only when the new module has the intervention code and the current one has the patrol
	 * code. It compares codes, never object identity.
	 */
	private boolean interventionEnPatrouillage(ModuleMetier newModuleMetier, ModuleMetier moduleMetierCourant) {
		ModuleMetier moduleMetierInter = MetierCommun.getModuleMetierIntervention(IdentificationControleurFactory.getInstance().getModulesMetier());
		ModuleMetier moduleMetierPatrouillage = MetierCommun.getModuleMetierPatrouillage(IdentificationControleurFactory.getInstance().getModulesMetier());
		return moduleMetierInter != null
			&& newModuleMetier != null
			&& newModuleMetier.getCode() == moduleMetierInter.getCode()
			&& moduleMetierCourant != null
			&& moduleMetierCourant.getCode() == moduleMetierPatrouillage.getCode();
	}

	@Override
	public void onUserChanged(final ScoopUser scoopUser) {
		  
		// A null user means the user has logged off on the peer: the service ends and the last
		// known position is cleared.
		final Utilisateur utilisateur = Convert.fromScoop(scoopUser);
		Log.d(LOGCAT_TAG, "onUserChanged, utilisateur : " + utilisateur);

		if (utilisateur == null) {
			// Fin de service
			IdentificationControleurFactory.getInstance().finDeService();
			if(localisationService!=null){
				localisationService.razDernierePosition();
			}
		} else {

			// The profile is set before the login attempt, which uses the peer's current circuit,
			// vehicle, companions and activity.
			IdentificationControleurFactory.getInstance().setProfilPourScoop(utilisateur.getIdProfil());

			final ScoopCircuit scoopCircuit = scoop.getCurrentCircuit();
			final ScoopVehicle scoopVehicle = scoop.getCurrentVehicle();
			final List<Utilisateur> scoopAccompagnants = getAccompagnateurs(scoop.getCurrentCompanions());
			final int activityId = scoop.getCurrentActivity();

			Log.d(LOGCAT_TAG, "onUserChanged, scoopUser : " + scoopUser);
			Log.d(LOGCAT_TAG, "onCircuitChanged, companions : " + ((scoopAccompagnants == null) ? "null" : scoopAccompagnants.size()));
			Log.d(LOGCAT_TAG, "onUserChanged, scoopVehicle : " + scoopVehicle);
			Log.d(LOGCAT_TAG, "onUserChanged, activityId : " + activityId);

		
			Circuit circuit = Convert.fromScoop(scoopCircuit);
			Log.d(LOGCAT_TAG, "onUserChanged, circuit : " + circuit);

			Vehicule vehicule = Convert.fromScoop(scoopVehicle);
			Log.d(LOGCAT_TAG, "onUserChanged, vehicule : " + vehicule);

			ModuleMetier moduleMetier = Convert.fromScoop(activityId);
			Log.d(LOGCAT_TAG, "onUserChanged, moduleMetier : " + moduleMetier);

			Log.d(LOGCAT_TAG, "IdentificationControleur depuis onUserChanged");
			essaiConnexionPrism(moduleMetier, utilisateur, scoopAccompagnants, vehicule, circuit);
		}

	}

	@Override
	public void onCircuitChanged(ScoopCircuit scoopCircuit) {
		Log.d(LOGCAT_TAG, "onCircuitChanged, now " + scoopCircuit);

		// Cleared first, so each circuit change replaces any circuit still pending from an earlier
		// call.
		changementCircuitOnActiviyChanged = false;
		final Circuit circuit = Convert.fromScoop(scoopCircuit);
		Log.d(LOGCAT_TAG, "onCircuitChanged, circuit : " + circuit);

		final ScoopUser scoopUser = scoop.getCurrentUser();
		final List<Utilisateur> companions = getAccompagnateurs(scoop.getCurrentCompanions());
		final ScoopVehicle scoopVehicle = scoop.getCurrentVehicle();
		final int activityId = scoop.getCurrentActivity();

		Log.d(LOGCAT_TAG, "onCircuitChanged, scoopUser : " + scoopUser);
		Log.d(LOGCAT_TAG, "onCircuitChanged, companions : " + ((companions == null) ? "null" : companions.size()));
		Log.d(LOGCAT_TAG, "onCircuitChanged, scoopVehicle : " + scoopVehicle);
		Log.d(LOGCAT_TAG, "onCircuitChanged, activityId : " + activityId);

		final Utilisateur utilisateur = Convert.fromScoop(scoopUser);
		Log.d(LOGCAT_TAG, "onCircuitChanged, utilisateur : " + utilisateur);

		final Vehicule vehicule = Convert.fromScoop(scoopVehicle);
		Log.d(LOGCAT_TAG, "onCircuitChanged, vehicule : " + vehicule);

		final ModuleMetier moduleMetier = Convert.fromScoop(activityId);

		Log.d(LOGCAT_TAG, "onCircuitChanged, moduleMetier : " + moduleMetier+((moduleMetier!=null)?"-- "+moduleMetier.getNom():""));

		if(!PrismUtils.estDejaIdentifie()) {
			Log.d(LOGCAT_TAG, "onCircuitChanged, IdentificationControleur depuis onCircuitChanged");
			essaiConnexionPrism(moduleMetier, utilisateur, companions, vehicule, circuit);
		} else {

			Log.d(LOGCAT_TAG, "onCircuitChanged, IdentificationControleur estDejaIdentifie");
			Circuit circuitDefaut;

			try {
				circuitDefaut = ScoopUtils.instanceOf().getCircuitDefaut();
			} catch (ScoopException e) {
				e.printStackTrace();
				circuitDefaut = null;
			}

			Circuit circuitSelectionne = circuit;

			// A null circuit from the peer falls back to the default circuit, which can itself be
			// null if it cannot be read.
			if (circuitSelectionne == null) {
				circuitSelectionne = circuitDefaut;
				Log.d(LOGCAT_TAG, "onCircuitChanged, circuitDefaut : " + circuitDefaut);
			}

			// An unknown or different module means an activity change is on its way; applying the
			// circuit now would attach it to the old module, so it is stored for
			// onActivityChanged.
			if(moduleMetierCourant==null || moduleMetier==null || (moduleMetier.getCode() != moduleMetierCourant.getCode()) ) {

				Log.d(LOGCAT_TAG, "onCircuitChanged, changement de circuit à faire dans OnActivityChanged");
				// Le changement de circuit est différé au prochain onActivityChanged
				changementCircuitOnActiviyChanged = true;
				circuitOnActiviyChanged = circuitSelectionne;

			} else {

				changementCircuitOnActiviyChanged = false;

				Log.d(LOGCAT_TAG, "onCircuitChanged, Traitement du changement de circuit");

				// The same module is re-applied with all four options off before the circuit is
				// chosen, so the circuit change goes through the controller's module path.
				IdentificationControleurFactory.getInstance().changementModuleMetier(moduleMetier,false,false,false,false);
				IdentificationControleurFactory.getInstance().choisirCircuit(circuitSelectionne);
				if (circuitSelectionne != null && circuitSelectionne != circuitDefaut) {
					Log.d(LOGCAT_TAG, "onCircuitChanged, ajout du commentaire de sélection : " + circuitSelectionne);
					long heure = System.currentTimeMillis();
					ajoutCommentaire("Sélection du circuit:" + circuitSelectionne.getNom(), heure);
				}
			}
		}
	}

	@Override
	public void onVehicleChanged(ScoopVehicle scoopVehicle) {
		Log.d(LOGCAT_TAG, "onVehiculeChanged, now " + scoopVehicle);

		final Vehicule vehicule = Convert.fromScoop(scoopVehicle);
		Log.d(LOGCAT_TAG, "onVehicleChanged, vehicule : " + vehicule);

		Vehicule vehiculeDefaut = vehicule;
		if (vehiculeDefaut == null) {
			try {
				vehiculeDefaut = ScoopUtils.instanceOf().getVehiculeDefaut();
			} catch (ScoopException e) {
				e.printStackTrace();
			}
		}

		final ScoopUser scoopUser = scoop.getCurrentUser();
		final List<Utilisateur> companions = getAccompagnateurs(scoop.getCurrentCompanions());
		final ScoopCircuit scoopCircuit = scoop.getCurrentCircuit();
		final int activityId = scoop.getCurrentActivity();

		Log.d(LOGCAT_TAG, "onVehicleChanged, scoopUser : " + scoopUser);
		Log.d(LOGCAT_TAG, "onVehicleChanged, scoopAccomapganteur : " + ((companions == null) ? "null" : companions.size()));
		Log.d(LOGCAT_TAG, "onVehicleChanged, scoopCircuit : " + scoopCircuit);
		Log.d(LOGCAT_TAG, "onVehicleChanged, activityId : " + activityId);

		final Utilisateur utilisateur = Convert.fromScoop(scoopUser);
		Log.d(LOGCAT_TAG, "onVehicleChanged, utilisateur : " + utilisateur);

		final Circuit circuit = Convert.fromScoop(scoopCircuit);

		Log.d(LOGCAT_TAG, "onVehicleChanged, vehicule : " + vehiculeDefaut);

		final ModuleMetier moduleMetier = Convert.fromScoop(activityId);

		Log.d(LOGCAT_TAG, "onVehicleChanged, moduleMetier : " + moduleMetier);

		Log.d(LOGCAT_TAG, "IdentificationControleur depuis onVehicleChanged");
		essaiConnexionPrism(moduleMetier, utilisateur, companions, vehiculeDefaut, circuit);
	}

	@Override
	public void onApplicationMustExit() {
		// The ScoopUtils exit step runs before disconnect. The workers and the service itself keep
		// running.
		ScoopUtils.instanceOf().prepareExit();

		Log.d(LOGCAT_TAG, "onApplicationMustExit service disconnect");
		scoop.disconnect();
	}

	@Override
	public void onEventCreated(final ScoopEvent scoopEvent, boolean openMetierApp) {

		Log.d(LOGCAT_TAG, "onEventCreated event récupéré : " + scoopEvent.getTabletId() + " -- type: "+ scoopEvent.getEventType() + " -- terminsaison:" + scoopEvent.isTermination());

		if (moduleMetierCourant == null) {
			return;
		}
		
		Evenement evenement = null;
		
		// Only events with a tablet id are converted. The last argument is true only during
		// intervention and for an event that is not a protection stop.
		if (scoopEvent.getTabletId() != null) {

			evenement = ScoopUtils.instanceOf().receptionEvenement(scoopEvent, moduleMetierCourant.getCode(), estModuleMetierIntervention(moduleMetierCourant) && !scoopEvent.getEventType().equalsIgnoreCase(REFID_ARRET_EN_PROTECTION));
		}

		// A protection stop marks arrival on site when it opens and departure when it closes.
		// During intervention, closing it also ends the intervention and clears the trigger date
		// and the ongoing intervention event.
		if (scoopEvent.getEventType().equalsIgnoreCase(REFID_ARRET_EN_PROTECTION)) {

			if ((estModuleMetierIntervention(moduleMetierCourant))){

				Log.d(LOGCAT_TAG,"onEventCreated - ModuleMetierIntervention");
				final Calendar today = GregorianCalendar.getInstance();
				if (!scoopEvent.isTermination()) {
					notifyEventIntervention(getApplicationContext().getString(R.string.arriveeSurSite), today, "dateArriveeSite");
					
				} else {
					notifyEventIntervention(getApplicationContext().getString(R.string.departDuSite), today, "dateDepartSite");
					notifyEventIntervention(getApplicationContext().getString(R.string.finIntervention), today, "dateFinIntervention");
					PrismUtils.razIntervention("dateDeclenchementIntervention");
					PrismUtils.effacerEvenementInterventionEnCours();
				}

			} else {

				Log.d(LOGCAT_TAG,"onEventCreated - autre Module Metier");
				
				final Calendar today = GregorianCalendar.getInstance();
				if (!scoopEvent.isTermination()) {
					notifyEventIntervention(getApplicationContext().getString(R.string.arriveeSurSite), today, "dateArriveeSite");
					
				} else {
					notifyEventIntervention(getApplicationContext().getString(R.string.departDuSite), today, "dateDepartSite");
				}

			}

		}
		
		Log.d(LOGCAT_TAG,"onEventCreated - estModuleMetierIntervention: " + estModuleMetierIntervention(moduleMetierCourant));

		// During intervention, other converted events update the dates of the ongoing intervention
		// event.
		if ((estModuleMetierIntervention(moduleMetierCourant)) && (evenement!=null) && (!scoopEvent.getEventType().equalsIgnoreCase(REFID_ARRET_EN_PROTECTION))) {

			Log.d(LOGCAT_TAG,"onEventCreated en intervention mise à jour des dates : ");
			PrismUtils.miseAJourEvenementInterventionEnCours(evenement);
		}
		
		//memorisation évenement créé dans prism sans ouverture de l'application
		if(evenement!=null) {
		
			Log.d(LOGCAT_TAG,"onEventCreated evenement retourné : "+ evenement.getIdReference());

			Log.d(LOGCAT_TAG,"openMetierApp : "+openMetierApp);

			// The peer asks either to open the event's edit screen or to store it silently; in the
			// latter case it is sent back as a metier event.
			if(openMetierApp) {
				
				Log.d(LOGCAT_TAG,"onEventCreated evenement a ouvrir par fiche evenement : "+ evenement.getIdReference());
				ActionUtils.modificationEvenement(PrismApplication.getContext(),evenement);
				
			} else {
				
				this.getScoopConnection().addorUpdateMetierEvent(Convert.toScoopMetierEvent(evenement));
			}
		} else {
			Log.d(LOGCAT_TAG,"onEventCreated evenement non retourné");
		}
	}



	/**
	 * Resolves the time to record. With heure null it uses the stored trigger date when param is
	 * that key and a date is stored, and otherwise uses now. A given heure is used as is and its
	 * formatted value is appended to the message.
	 */
	private void notifyEventIntervention(final String msg, Calendar heure, String param) {

		long now = System.currentTimeMillis();
		Calendar cal = null;
		String message = msg;
		if (heure == null) {
			String date = null;
			if(param.equals("dateDeclenchementIntervention")) {
				if(PrismUtils.getParametresActionInterventions().containsKey("dateDeclenchementIntervention")) {

					date = PrismUtils.getParametresActionInterventions().get("dateDeclenchementIntervention");
					if(!GLS.estVide(date)) {
						GLS.getDate();
						GLS.getDate();
						cal = GLSDate.toDate(date, GLSDate.formatDate);
					}

				}
			}

			if(cal == null) {
				cal = GregorianCalendar.getInstance();
				cal.setTimeInMillis(now);
			}

		} else {
			cal = heure;
			message = msg + " - " + PrismUtils.toString(cal);
		}

		// The resolved time is recorded in three places: the controller's action map, the agents'
		// parameters and the ongoing intervention event. The comment itself is stamped with now,
		// not with cal.
		IdentificationControleurFactory.getInstance().getActionsInterventions().put(param, cal.getTimeInMillis());

		GLS.getDate();
		GLS.getDate();
		PrismUtils.miseAJourParametresInterventionAgents(param, GLSDate.toDateComplete(GLSDate.toDate(cal.getTimeInMillis())));

		ajoutCommentaire(message, now);

		PrismUtils.modifierEvenementInterventionEnCours(param, cal.getTimeInMillis(), null, false);
	}

	/**
	 * Same as notifyEventIntervention but simpler: heure null means now, and only the agents'
	 * parameter and a comment are written.
	 */
	private void notifyArriveeDepartSite(final String msg, Calendar heure, String param) {
		long now = System.currentTimeMillis();
		String message = msg;
		if (heure == null) {
			heure = GregorianCalendar.getInstance();
			heure.setTimeInMillis(now);
		} else {
			message = msg + " - " + PrismUtils.toString(heure);
		}

		GLS.getDate();
		GLS.getDate();
		PrismUtils.miseAJourParametresInterventionAgents(param,GLSDate.toDateComplete(GLSDate.toDate(heure.getTimeInMillis())));

		ajoutCommentaire(message, now);

	}

	/**
	 * Asks for a bind when the binder is missing. Because binding is asynchronous, that first
	 * message is logged as an error and dropped.
	 */
	private void ajoutCommentaire(final String msg, long heure) {
		
		if(localisationService==null)connectLocalisationService();
		
		if (localisationService != null) {
			
			localisationService.ajoutCommentaire(msg, heure);
			
		} else {
			Log.e(LOGCAT_TAG,"ERREUR message impossible a integrer localisationService null" + msg);
			PrismLogs.log("ERREUR message imossible a integrer localisationService null" + msg);
		}

	}
 

	@Override
	public void onPauseBegin(String commentaire) {

		if (localisationService != null) {

			localisationService.setArretVolontaire(true);
			localisationService.ajoutCommentaire(commentaire == null ? "Pause" : commentaire);

		} else {

			Log.e(LOGCAT_TAG,"ERREUR message impossible a integrer localisationService null");
			PrismLogs.log("ERREUR message imossible a integrer localisationService null");
		}

	}

	@Override
	public void onPauseEnd() {

		if (localisationService != null) {

			localisationService.setArretVolontaire(false);

		} else {

			Log.e(LOGCAT_TAG,"ERREUR message impossible a integrer localisationService null");
			PrismLogs.log("ERREUR message imossible a integrer localisationService null");
		}

	}

	@Override
	public void onMetierEventEditionAsked(final String scoopEventTabletId) {

		if (!scoop.canDrawOverlays()) // Si on a pas l'autorisation de dessiner
										// sur les autres fenetres, alors on la
										// demande
		{
			scoop.setOVerlayPermissionRequest();
		} else {
			try {
				ScoopUtils.instanceOf().ficheEvenement(scoopEventTabletId);
			} catch (ScoopException e) {
				if (e.getScoopError() == ScoopException.ScoopError.ouvertureFicheEvenementImpossible) {
					Log.e(LOGCAT_TAG, "onMetierEventEditionAsked exception evenement (" + scoopEventTabletId + ") : " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void onMetierEventCancellationRequested(String scoopEventTabletId) {

		// Closes the event only when a user is logged in and their profile may close it; otherwise
		// nothing happens and nothing is logged.
		Evenement evenement = ScoopUtils.instanceOf().getEvenementFromId(ScoopService.this, scoopEventTabletId);

		if (evenement != null) {
			if (IdentificationControleurFactory.getInstance().getUtilisateur() != null) {
				// Seuls les utilisateurs habilités peuvent clôturer un
				// évènement
				if (ProfilUtils.peutCloturerEvenement(evenement)) {
					PrismUtils.terminerEvenement(evenement);
				}

			}

		} else {
			Log.e(LOGCAT_TAG, "onMetierEventCancellationRequested impossible evenement (" + scoopEventTabletId + ") non trouvé");
		}

	}

	@Override
	public void onMetierEventPositionEdited(String scoopEventTabletId, double latitude, double longitude) {
		Evenement evenement = ScoopUtils.instanceOf().getEvenementFromId(ScoopService.this, scoopEventTabletId);
		if (evenement != null) {
			// Coordinates are narrowed to float, longitude first. The full event list is then
			// resent through the static instance so the peer shows the new position.
			ScoopUtils.instanceOf().localiseEtSauvegarde(evenement, (float) longitude, (float) latitude);
			ScoopService service = getInstance();
			if (service != null) {
				service.getScoopConnection().sendMetierEventsList();
			}

		} else {
			Log.e(LOGCAT_TAG, "onMetierEventPositionEdited impossible evenement (" + scoopEventTabletId + ") non trouvé");
		}
	}

	@Override
	public void onKeepAlive(int lostPacket) {

	}

	@Override
	public void onSensorDataUpdate(ScoopSensorData scoopSensorDatas) {

		if (donneesSaleuse == null) {
			donneesSaleuse = new DonneesSaleuse();
			donneesSaleuse.init();
			Log.d(LOGCAT_TAG, "init donneesSaleuse");
		}

		SaleuseService.SaleuseBinder bondParcourir = serviceSaleuse;
		if (bondParcourir != null) {

			DonneesSaleuse donneeUSB = bondParcourir.getDerniereDonnee();
			if (donneeUSB != null) {

				donneesSaleuse.setTemperatureAir(donneeUSB.getTemperatureAir());
				donneesSaleuse.setTemperaturePointRose(donneeUSB.getTemperaturePointRose());
				donneesSaleuse.setTemperatureSol(donneeUSB.getTemperatureSol());
				donneesSaleuse.setTauxHumidite(donneeUSB.getTauxHumidite());

			}

		}

		Log.d(LOGCAT_TAG, "onSensorDataUpdate : " + scoopSensorDatas.getItem() + " (" + scoopSensorDatas.getValue() + ")");
		
		Log.d(LOGCAT_TAG, "onDonneesSaleuseReceived before : "+donneesSaleuse);
		
		// The salting value is cast to int: 0 means undefined, above 1 means off and anything else
		// means on. Example: 2.0 is off, 1.0 is on at rate 1000, and 0.5 casts to 0 and means
		// undefined.
		if("HW_SALTING_S".equals(scoopSensorDatas.getItem())) {

			//Embrayage saleuse
			if((int)scoopSensorDatas.getValue()==0) {
			
				donneesSaleuse.setEmbrayageSaleuse(-1000); //embrayage non défini
				donneesSaleuse.setDebitSel(-1000);
				if(localisationService!=null) {
					localisationService.changerEtatSalageManuelNonDefini();
				}
				
			} else {
				
				if((int)scoopSensorDatas.getValue()>1) {
				
					donneesSaleuse.setEmbrayageSaleuse(0);
					donneesSaleuse.setDebitSel(0);

					if(localisationService!=null) {
						localisationService.changerEtatSalageManuel(0);
						localisationService.setSalageScoop(false);
					}
					
				} else {

					donneesSaleuse.setEmbrayageSaleuse(1);
					donneesSaleuse.setDebitSel(1000);

					if(localisationService!=null) {
						localisationService.changerEtatSalageManuel(1000);
						localisationService.setSalageScoop(true);
					}
					
				}
				
			}

		} else if("HW_SNOWBLADE_S".equals(scoopSensorDatas.getItem())) {
			
				// A 0 blade value marks the blade undefined only when the binder is present and
				// snow clearing is not currently on. Otherwise the recorded blade position is
				// kept.
				if((int)scoopSensorDatas.getValue()==0) {
					
					if(localisationService!=null && !localisationService.isDeneigementScoop()) {
								donneesSaleuse.setLameBaissee(-1000); //lame non définie
								localisationService.changerPositionLameNonDefinie();
					}
					
				} else {
				
				// Same int rule as salting: above 1 means raised, and anything else that is not 0
				// means lowered. The service's snow flag follows the blade.
				if((int)scoopSensorDatas.getValue()>1) {

					donneesSaleuse.setLameBaissee(0); //Lame relevée

					if(localisationService!=null) {
						localisationService.changerPositionLame(false);
						localisationService.setDeneigementScoop(false);
					}
				} else {

					donneesSaleuse.setLameBaissee(1); //Lame basse

					if(localisationService!=null) {
						localisationService.changerPositionLame(true);
						localisationService.setDeneigementScoop(true);
					}
				}
			}

		} else if("LARGEUR_EPANDAGE".equals(scoopSensorDatas.getItem())) {
			
			// Compared as a double with no int cast, so 0.4 is a real width. A width is kept only
			// while salting is on, which depends on an earlier salting message.
			if(scoopSensorDatas.getValue()==0.0 || scoopSensorDatas.getValue()==-1){
			
				donneesSaleuse.setLargeurTravail(-1000);
			
			} else {

				if(localisationService!=null && localisationService.isSalageScoop()) {
					donneesSaleuse.setLargeurTravail(scoopSensorDatas.getValue());
				} else {
					donneesSaleuse.setLargeurTravail(-1000);
				}
			}

		} else if("GRAMMAGE_SEL".equals(scoopSensorDatas.getItem())) {
			
			// An empty rate (0 or -1) is recorded as -1 while salting and as -1000 otherwise. This
			// can overwrite the 1000 set by the salting switch.
			if((int)scoopSensorDatas.getValue()==0 || (int)scoopSensorDatas.getValue()==-1){
			
				if(localisationService!=null && localisationService.isSalageScoop()) {
					donneesSaleuse.setDebitSel(-1);
				} else {
					donneesSaleuse.setDebitSel(-1000);
				}
				
			} else {

				if(localisationService!=null && localisationService.isSalageScoop()) {
					donneesSaleuse.setDebitSel((int)scoopSensorDatas.getValue());
				} else {
					donneesSaleuse.setDebitSel(-1000);
				}
			}

		} else if("DOSAGE_SAUMURE".equals(scoopSensorDatas.getItem())) {
			
			// Same rule as the salt rate, except an empty brine dosage is always -1000, whether or
			// not salting is on.
			if((int)scoopSensorDatas.getValue()==0 || (int)scoopSensorDatas.getValue()==-1){
			
				donneesSaleuse.setDebitSaumure(-1000);
			
			} else {

				if(localisationService!=null && localisationService.isSalageScoop()) {
					donneesSaleuse.setDebitSaumure((int)scoopSensorDatas.getValue());
				} else {
					donneesSaleuse.setDebitSaumure(-1000);
				}
			}
		}

		if(localisationService!=null) {
			localisationService.onDonneeSaleuseReceived(donneesSaleuse);
		}
	}

	public ScoopConnection getScoopConnection() {
		return scoop;
	}

	/**
	 * Asks the connection to reload all event types; onActivityChanged loads only the types of the
	 * chosen module.
	 */
	public void initialiseMetierEvents() {
		Log.d(LOGCAT_TAG, "initialiseMetierEvents");
		scoop.initialisationEventTypes();
	}

	@Override
	public void onMetierEventCreateFromScoop(String idMetier, double latitude, double longitude, boolean montrer) {
		// Failures to create the event are swallowed with no log.
		try {
			ScoopUtils.instanceOf().evenementCreate(idMetier, latitude, longitude, montrer,estModuleMetierIntervention(moduleMetierCourant));
		} catch (ScoopException e) {

		}
	}

	/**
	 * Binds through the application context with auto-create. A refusal or exception is only
	 * logged, so callers must still check the binder for null.
	 */
	private void connectLocalisationService() {
		
		try {
			final Intent i = new Intent(getApplicationContext(), LocalisationService.class);
			boolean resultat = getApplicationContext().bindService(i, connLocalisation, BIND_AUTO_CREATE);
			if (!resultat) {
				Log.e(LOGCAT_TAG,"Impossible de bind le service.");
			}
		} catch (final Exception e) {
			Log.e(LOGCAT_TAG,"Impossible de bind le service.",e);
		}
	}

	final ServiceConnection connLocalisation = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the binder makes the next position update or comment attempt ask for a bind
			// again.
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			localisationService = null;
		}

		// Runs on every connection, reconnects included, so initialiseService runs each time the
		// binder is obtained. The cast needs a local binder from the same process.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			localisationService = (LocalisationService.LocalisationBinder) service;
			localisationService.initialiseService();
		}
	};

	/**
	 * A null module ends the service instead of logging in. Otherwise a missing user, vehicle or
	 * circuit is replaced by its default, or stays null if that lookup fails; an empty password is
	 * passed and the login result is only logged.
	 */
	private void essaiConnexionPrism(ModuleMetier moduleMetier, Utilisateur utilisateur, List<Utilisateur> listegens, Vehicule vehicule, Circuit circuit) {
		
		if(moduleMetier != null) {

			if (utilisateur == null) {
				try {
					utilisateur = ScoopUtils.instanceOf().getUtilisateurDefaut();
					Log.d(LOGCAT_TAG,"essaiConnexionPrism, utilisateurDefaut : " + utilisateur);
				} catch (ScoopException e) {
					e.printStackTrace();
				}
			}

			if (vehicule == null) {
				try {
					vehicule = ScoopUtils.instanceOf().getVehiculeDefaut();
					Log.d(LOGCAT_TAG,"essaiConnexionPrism, vehiculeDefaut : " + vehicule);
				} catch (ScoopException e) {
					e.printStackTrace();
				}
			}

			if (circuit == null) {
				try {
					circuit = ScoopUtils.instanceOf().getCircuitDefaut();
					Log.d(LOGCAT_TAG,"essaiConnexionPrism, circuitDefaut : " + circuit);
				} catch (ScoopException e) {
					e.printStackTrace();
				}
			}
			
			Log.d(LOGCAT_TAG,"etatIdentification : " + IdentificationControleurFactory.getInstance().ScoopSeConnecter(utilisateur, "", listegens, vehicule, moduleMetier, circuit));

		} else {

			Log.d(LOGCAT_TAG,"fin de Service" );
			IdentificationControleurFactory.getInstance().finDeService();
		}
	}

	/**
	 * Unlike the localisation bind, exceptions are not caught here; a refusal is only logged.
	 */
	private void connectSaleuseService() {

		final Intent i = new Intent(getApplicationContext(), SaleuseService.class);

		boolean resultat = getApplicationContext().bindService(i, connSaleuse, BIND_AUTO_CREATE);

		if (!resultat) {

			Log.e(LOGCAT_TAG,"Impossible de bind le service saleuse.");
		}
	}

	final ServiceConnection connSaleuse = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

			Log.d(LOGCAT_TAG, "Le service de saleuse est maintenant déconnecté");
			// Cleared so the next VH position update asks for the bind again.
			serviceSaleuse = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			Log.d(LOGCAT_TAG, "Le service de saleuse est connecté !");
			serviceSaleuse = (SaleuseService.SaleuseBinder) service;

		}
	};

	@Override
	public void onCCHChanged(final int cch) {
		try {
			// Envoi de la mise à jour cch au service localisation
			if (localisationService != null) {
				
				if(cch!=-1) {
					localisationService.setCch("C"+cch, true);
					localisationService.ajoutCommentaire(getResources().getString(R.string.selectionCCH)+"C"+cch);
					Log.d(LOGCAT_TAG, "onCCHChanged: " +getResources().getString(R.string.selectionCCH)+"C"+cch);
				} else {
					localisationService.setCch(null, true);
					localisationService.ajoutCommentaire("Déselection CCH");
				}
			}
		} catch (Exception ex) {
			Log.d(LOGCAT_TAG, "onCCHChanged: " + ex);
		}
	}

	/**
	 * Not a pure test. For a patrol-to-intervention switch it clears the actions, resets the
	 * agents' parameters, flags a patrol parameter change and starts the intervention.
	 * moduleMetier must be non-null, but the current module may be null.
	 */
	public static boolean estPassageEnIntervention(ModuleMetier moduleMetier, ModuleMetier moduleMetierCourant) {
		ModuleMetier moduleMetierInter = MetierCommun.getModuleMetierIntervention(IdentificationControleurFactory.getInstance().getModulesMetier());
		ModuleMetier moduleMetierPatrouillage = MetierCommun.getModuleMetierPatrouillage(IdentificationControleurFactory.getInstance().getModulesMetier());
		if(moduleMetierInter != null 
			&& moduleMetier.getCode() == moduleMetierInter.getCode()
			&& moduleMetierCourant != null
			&& moduleMetierCourant.getCode() == moduleMetierPatrouillage.getCode()){
			
			IdentificationControleurFactory.getInstance().getActionsInterventions().clear();
			PrismUtils.initialisationParametresInterventionAgents();
			IdentificationControleurFactory.getInstance().setSaisieParametresPatrouilleChangementModule(true);
			IdentificationControleurFactory.getInstance().departIntervention(moduleMetier);
			return true;
		}
		return false;
	}

	/**
	 * Null-safe and compares by code; false when no intervention module is configured.
	 */
	public static boolean estModuleMetierIntervention(final ModuleMetier moduleMetier) {
		ModuleMetier moduleIntervetion = MetierCommun.getModuleMetierIntervention(IdentificationControleurFactory.getInstance().getModulesMetier());
		return moduleIntervetion != null && moduleMetier != null && moduleMetier.getCode() == moduleIntervetion.getCode();
	}

	/**
	 * moduleMetier must be non-null because the log line reads its code first; the only caller
	 * checks for null beforehand.
	 */
	public static boolean estModuleMetierVH(final ModuleMetier moduleMetier) {
		Log.d(LOGCAT_TAG, "init donneesSaleuse : estModuleMetierVH = " + moduleMetier.getCode());
		ModuleMetier moduleIntervetion = MetierCommun.getModuleMetierVh(IdentificationControleurFactory.getInstance().getModulesMetier());
		return moduleIntervetion != null && moduleMetier != null && moduleMetier.getCode() == moduleIntervetion.getCode();
	}

	@Override
	public void onDayBookAsked() {
		Log.d(LOGCAT_TAG, "onDayBookAsked");
		new AsyncTask<Void,Void,MainCouranteReponse>(){

			@Override
			protected MainCouranteReponse doInBackground(Void... params) {

				MainCouranteRequete requete = new MainCouranteRequete();
				requete.setMc(IdentificationControleurFactory.getInstance().getMainCourrante());
				HttpCommunication htc_ = new HttpCommunication();
				MainCouranteReponse valeur = htc_.chargerMainCouranteHTML(requete);
				if (valeur == null){
					MainCouranteReponse impossible = new MainCouranteReponse();
					List<MainCouranteReponse.EntreeDeMainCourante> val = new ArrayList<MainCouranteReponse.EntreeDeMainCourante>();
					MainCouranteReponse.EntreeDeMainCourante entree = impossible.new EntreeDeMainCourante();
					entree.date = System.currentTimeMillis() - 60*60*1000;
					entree.valeur = "";
					val.add(entree);
					
					entree = impossible.new EntreeDeMainCourante();
					entree.date = System.currentTimeMillis();
					entree.valeur = "";
					val.add(entree);
					
					impossible.setValeurs(val);
					valeur = null;
					
				}
				return valeur;
			}

			@Override
			protected void onPostExecute(MainCouranteReponse result) {
				ArrayList<DayBookElement> mainCouranteEntry = Convert.convertMainCouranteRepsone(result); 
				scoop.setDayBook(mainCouranteEntry);
			};
			
			
		}.execute();
		
	}

	/**
	 * Forwards both saturation flags to the peer unchanged.
	 */
	public void setSaturationStatus(boolean saturationPlateforme, boolean saturationTelecom) {
		scoop.setSaturationStatus(saturationPlateforme,saturationTelecom);
	}

	/**
	 * These setters do nothing while the localisation binder is missing, so a value set before
	 * binding is lost.
	 */
	public void setDeneigementScoop(boolean deneigement) {
		if (localisationService != null) {
			localisationService.setDeneigementScoop(deneigement);
		}
	}

	public void setSalageScoop(boolean salage) {
		if (localisationService != null) {
			localisationService.setSalageScoop(salage);
		}
	}

	@Override
	public void onBarreauVHEditAsked() {
		// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK, since there
		// is no task to join.
		final Intent intent = new Intent(getApplicationContext(), BarreauVHActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public ModuleMetier getModuleMetierCourant() {
		return moduleMetierCourant;
	}
}
