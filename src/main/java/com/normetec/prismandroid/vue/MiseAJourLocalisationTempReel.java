/*
 * Runs a polling loop on a background thread that, every few seconds, reads the latest position
 * from a bound localisation service, builds a location label, updates road-section bars in VH
 * mode, and hands both to the changerLocalisation hook for subclasses. The service binder arrives
 * asynchronously through connLocalisation, which is bound at the start of run(), so early passes
 * may find serviceLocalisation null and only sleep. getLocalisation also raises shade-zone alerts
 * and finds the nearest tour waypoint, which validationPointPassage() later records. The running
 * thread and the last alerted zone ids are static, so every instance shares them, and stop()
 * unbinds the service before killing the thread.
 */
package com.normetec.prismandroid.vue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import symelin.localisation.LocalisationTempsReel;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.barreau.IBarreauManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.vh.BarreauManagerFactory;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;
import com.tallevio.scooptablette.beans.MetierBarreauVH;

import gls.outils.GLS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiseAJourLocalisationTempReel implements Runnable {

	protected IBarreauManager barreauManageur;

	protected Context context;

	protected ZoneSensibleAvecDistance pointPassageProche;
	protected List<ZoneSensible> pointsPassageTournee;

	protected ZoneSensibleAProximite zsProximite;

	/**
	 * Checked at the top of each loop pass in run(); set by stop() and cleared again by lancer().
	 */
	protected boolean stop;

	public static final String LOGCAT_TAG = "MAJLocTempReel";

	/**
	 * Static so that every instance shares one running thread; lancer() interrupts the previous
	 * one, which ends its loop, before starting a new one.
	 */
	protected static Thread thread; // pour eviter le lancement concurrent du
									// thread

	protected static String zVdAlerte;

	/**
	 * Ids of the zones last alerted on each side (vd, vg); kept so the same zone does not alert
	 * twice in a row, and cleared by stop() or when the position leaves every zone.
	 */
	protected static String zVgAlerte;

	/**
	 * Shade-zone alert logic in getLocalisation only runs while p.getVitesse() is below this
	 * value.
	 */
	public static final float MIN_VITESSE_ALERTE = 5;

	/**
	 * Sleep between loop passes, in milliseconds (3000 ms, so about one pass every 3 seconds plus
	 * processing time).
	 */
	protected static final int INTERVALLE_MISEAJOUR_LOCALISATION = 3000;

	/**
	 * Read once in the constructor; when true, each pass that has a position pushes the speed to
	 * the activity.
	 */
	private boolean notifierVitesseActionPermanente;

	/**
	 * Maps a CCH code to a colour resource; RAS shares vh_c1 with C1 and RISK shares vh_c3 with
	 * C3.
	 */
	protected Map<String, Integer> mapColorCCH;

	/**
	 * Binder pour le service de localisation.
	 */
	protected LocalisationService.LocalisationBinder serviceLocalisation;

	/**
	 * Constructeur
	 */
	public MiseAJourLocalisationTempReel(Context context) {
		super();
		Log.d(LOGCAT_TAG, "Lancement");
		this.context = context;

		mapColorCCH = new HashMap<String, Integer>();
		mapColorCCH.put(ConstantesPrismCommun.EnumVHTypeCCH.RAS.getValue(), R.color.vh_c1);
		mapColorCCH.put("C0", R.color.vh_c0);
		mapColorCCH.put("C1", R.color.vh_c1);
		mapColorCCH.put("C2", R.color.vh_c2);
		mapColorCCH.put("C3", R.color.vh_c3);
		mapColorCCH.put("C4", R.color.vh_c4);
		mapColorCCH.put("NR", R.color.gris_clair);
		mapColorCCH.put(ConstantesPrismCommun.EnumVHTypeCCH.RISK.getValue(), R.color.vh_c3);

		initialiserValidationPointPassageAuto();

		notifierVitesseActionPermanente = PrismUtils.getBooleanConfig("mce.action.speed.notification", false);

		stop = false;
	}
	
	public void validationPointPassage() {
		// pointPassageProche is typed ZoneSensibleAvecDistance, so this goes to that overload,
		// which does nothing when no nearby waypoint was found on the last pass.
		validationPointPassage(pointPassageProche);
	}
	
	public void ajouterPointPassageValide(ZoneSensible z) {
		IdentificationControleurFactory.getInstance().miseAJourZoneSensibleValideesPatrouille(z);
	}
	
	public void validationPointPassage(ZoneSensible zoneSensible) {
		if (zoneSensible != null) {
			// One timestamp is shared by the service record and the controller map so both agree
			// on the validation time.
			long nowDate = System.currentTimeMillis();

			this.serviceLocalisation.ajoutZoneValidee(zoneSensible, nowDate);

			// A single-entry map from zone id to validation time, since the controller and the map
			// schematic take maps.
			Map<String, Long> zonesSensiblesValidees = new HashMap<String, Long>();
			zonesSensiblesValidees.put(zoneSensible.getId(), nowDate);
			IdentificationControleurFactory.getInstance().miseAJourZonesSensiblesValidees(zonesSensiblesValidees);
			PrismAndroidActivity.getInstance().miseAjourPointPassagePatrouille();

			if (PrismAndroidActivity.getInstance().getMap() != null) {
				PrismAndroidActivity.getInstance().getMap().updateSchemaRoutier(zonesSensiblesValidees);
			}

		}
	}

	public void validationPointPassage(ZoneSensibleAvecDistance pointPassageAuto) {
		if (pointPassageAuto != null) {
			validationPointPassage(pointPassageAuto.z);

		}
	}
	/**
	 * Retourne la localisation libelle + proche point de passage.
	 * 
	 * @return
	 */
	protected String getLocalisationPointPassage() {
		// Stays empty if any exception occurs, so callers get "" rather than a bracketed text; on
		// success a label such as A1 becomes " (A1)".
		String locPPPasssage = "";

		try {
			LocalisationTempsReel loc = LocalisationTempsReel.getInstance();

			// With no last position, an empty string is passed as the default label.
			String locPP = loc.getLibelleLocalisation(loc.getDernierePosition() != null ? loc.getDernierePosition()
					.toString() : "");

			locPPPasssage = " (" + locPP + ")";

		} catch (Exception e) {

		}

		return locPPPasssage;

	}

	public LocalisationService.LocalisationBinder getServiceLocalisation() {
		return serviceLocalisation;
	}

	public boolean estLance() {
		// Reflects the shared static thread, so it is true if any instance started one and kill()
		// has not cleared it.
		return (thread != null);
	}

	public void lancer() {
		// A running thread is interrupted and replaced rather than kept, so only one loop runs at
		// a time.
		if (estLance()) {

			Log.i(LOGCAT_TAG, "THREAD DEJA LANCE / STOP AND KILL - ET RELANCE");
			kill();
		} else {
			Log.i(LOGCAT_TAG, "THREAD PAS LANCE - LANCEMENT");
		}

		// Reset here so that a runnable stopped earlier and started again through lancer() loops
		// again, while a stop() made before the new thread runs is kept.
		stop = false;
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		// Set before kill() so the loop also ends at its next check if the interrupt lands outside
		// the sleep.
		stop = true;

		// Clearing the alert memory means re-entering the same zone after a restart alerts again.
		zVgAlerte = null;
		zVdAlerte = null;

		// Unbinds only once a binder was received; the IllegalArgumentException that Android
		// raises for an unregistered connection is logged.
		if (serviceLocalisation != null) {
			try {
				context.getApplicationContext().unbindService(connLocalisation);
			} catch (java.lang.IllegalArgumentException e) {
				Log.wtf(LOGCAT_TAG, "Erreur service non connecté alors que non null !!!");
			}
		}

		kill();
	}

	public void kill() {
		Log.i(LOGCAT_TAG, "kill thread");
		try {
			// When no thread was started, thread is null and the resulting exception is caught and
			// logged.
			thread.interrupt();
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "erreur interrupt thread", e);
		}
		thread = null;
	}

	/**
	 * Troncon id of the section last reported as updated, read and reset by
	 * afficheMessageBarreauModifie.
	 */
	protected String idBarreauModifie = null;

	/**
	 * Last non-null bar returned during a pass, compared against the next one to avoid repeating
	 * the "no modification" comment.
	 */
	protected BarreauVH dernierBarreauModifie = null;

	/**
	 * Returns null when the service has no CCH code or when LocalisationTempsReel reports the same
	 * position as before; the manager is created lazily on first use.
	 */
	protected synchronized BarreauVH miseAJourBarreau(Position p) {
		BarreauVH ret = null;
		if (barreauManageur == null) {
			barreauManageur = BarreauManagerFactory.getInstance(PrismUtils.getPrismContext());
		}
		String codeCh = serviceLocalisation.getCch();
		boolean forceCh = serviceLocalisation.getForceCch();
		if (codeCh != null && !LocalisationTempsReel.getInstance().estMemePosition()) {
			ret = barreauManageur.miseAJour(p, codeCh, forceCh);
		}
		return ret;
	}

	/**
	 * Returns true whenever the message state changes. Trace: an updated bar on section T1 stores
	 * T1 and returns true; the same section not updated clears it and returns true; a third call
	 * like that returns false.
	 */
	protected boolean afficheMessageBarreauModifie(BarreauVH b) {
		if (b == null) {
			if (idBarreauModifie != null) {
				idBarreauModifie = null;
				return true;
			}
		} else {
			if (b.estMisAJour()) {
				idBarreauModifie = b.getTronconID();
				return true;
			} else if (idBarreauModifie != null && GLS.egal(b.getTronconID(), idBarreauModifie)) {
				idBarreauModifie = null;
				return true;
			}
		}
		return false;
	}

	@Override
	public void run() {

		// On ce connecte au service de localisation
		connectLocalisationService();

		// The loop exits once stop is set, or when an interrupt from kill() is caught around the
		// sleep below.
		while (!stop) {

			// When this returns false the pass does the full update; when it returns true the pass
			// only considers an automatic stop.
			boolean locationPowerSaveModeInactive = PrismUtils.isLocationPowerSaveModeInactive();
			Log.d(LOGCAT_TAG, "GPS-DESACTIVE-" + locationPowerSaveModeInactive + " - " + serviceLocalisation);
			// Si le service de localisation est bindé
			if (serviceLocalisation != null) {

				if (!locationPowerSaveModeInactive) {

					// test pour reactiver le gps
					PrismUtils.testGpsReactive(serviceLocalisation);

					Position p = serviceLocalisation.getDernierePosition();
					// Passed to getLocalisation as forcerPresenceGPS for the shade-zone update.
					Boolean flu = serviceLocalisation.isFLU();
					if (p != null) {
						StringBuffer sBuffy = new StringBuffer();
						// Timings for the debug suffix: a label taking 1200 ms and bars taking 300
						// ms give "#l1.2s#b0.3s#".
						long debut = System.currentTimeMillis();
						try {
							if (PrismUtils.peutAfficherLocalisationTempsReel()) {
								sBuffy.append(getLocalisation(p, flu));
							} else {
								// The label stays empty, but changerLocalisation is still called
								// below with the bar.
								sBuffy.append("");
							}

						} catch (Exception e) {
							Log.e(LOGCAT_TAG, "erreur affichage localisation temps réel", e);
						}

						long dureeLoc = System.currentTimeMillis();

						BarreauVH barreauVH = null;

						try {
							boolean estEnVH = PrismUtils.estEnVH();
							if (estEnVH && ConfigurationControleurFactory.getInstance().isBarreauxEnable()) {
								Log.d(LOGCAT_TAG, "Mise à jour temps reel des barreaux  -> " + p.toString());

								barreauVH = miseAJourBarreau(p);

								if (barreauVH != null) {
									// For an "NR" bar, a comment is added only when there is no
									// previous bar, the previous one has another id, or the
									// previous one's CCH is not "NR"; this keeps the same message
									// from repeating every pass.
									if (GLS.egal(barreauVH.getStatus(), "NR")) {
										if (dernierBarreauModifie == null) {
											serviceLocalisation.ajoutCommentaire(PrismUtils
													.getLibelleBarreau(barreauVH)
													+ context.getString(R.string.barreau_no_modif));
										}
										else if (!GLS.egal(dernierBarreauModifie.getId(), barreauVH.getId())
												|| !(GLS.egal(dernierBarreauModifie.getCch(), "NR"))) {
											serviceLocalisation.ajoutCommentaire(PrismUtils
													.getLibelleBarreau(barreauVH)
													+ context.getString(R.string.barreau_no_modif));
										}
									} else {
										// For any other status, a comment carrying the new status
										// is added only when the bar reports an update.
										if (barreauVH.estMisAJour()) {
											serviceLocalisation.ajoutCommentaire(PrismUtils.getLibelleBarreau(barreauVH)
													+ " --> " + barreauVH.getStatus());

										}
									}
									// Remembered even when no comment was added, so the next pass
									// compares against it.
									this.dernierBarreauModifie = barreauVH;

								}

								// Sends the label of the bar found at the position, or "" when
								// there is none, to the scoop connection.
								if (ScoopService.getInstance() != null
										&& ScoopService.getInstance().getScoopConnection() != null) {
									BarreauVH bBarreauVH = getBarreauVH(p);
									ScoopService.getInstance()
											.getScoopConnection()
											.setBarreauVH(
													new MetierBarreauVH(bBarreauVH != null ? bBarreauVH.getLibelle()
															: ""));
								}
							}
						} catch (Exception e) {
							Log.e(LOGCAT_TAG, "erreur chargement barreaux", e);
						}

						long debutBarreau = System.currentTimeMillis();

						if (ConfigurationControleurFactory.getInstance().getDebug()) {
							sBuffy.append("#l" + (dureeLoc - debut) / 1000d + "s#b" + (debutBarreau - dureeLoc) / 1000d
									+ "s#");
						}
						try {
							// Throwable is caught so a failure in a subclass hook does not end the
							// loop.
							changerLocalisation(sBuffy.toString(), barreauVH);
						} catch (Throwable e) {
							Log.e(LOGCAT_TAG, "ERR CHANGEMENT LOCALISATION", e);
						}
					}

					// Speed is truncated to an int, so 47.8 becomes 47.
					if (notifierVitesseActionPermanente && p != null && PrismAndroidActivity.getInstance() != null) {
						PrismAndroidActivity
								.getInstance()
								.notifyActionPermanente(IActionPermanente.ACTION_TYPE.SPEED,
										new Float(p.getVitesse()).intValue());
					}

				} else {
					// arret automatique si pas d'arret volontaire et pas de connexion scoop
					boolean arretServiceAutoGPS = this.serviceLocalisation.getArretVolontaire();
					// Automatic stop happens only when there was no voluntary stop and no scoop
					// connection exists.
					if (!arretServiceAutoGPS) {
						if (ScoopService.getInstance() == null || ScoopService.getInstance().getScoopConnection() == null) {

							PrismUtils.arretAutomatique(serviceLocalisation);
						}
					}
				}

			}

			try {
				// An interrupt from kill() during the sleep breaks out of the loop.
				Thread.sleep(INTERVALLE_MISEAJOUR_LOCALISATION);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	private BarreauVH getBarreauVH(Position p) {
		if (barreauManageur == null) {
			barreauManageur = BarreauManagerFactory.getInstance(PrismUtils.getPrismContext());
		}
		return barreauManageur.getBarreauVH(p);
	}

	public BarreauVH getDernierBarreauModifie() {
		return dernierBarreauModifie;
	}

	/**
	 * No-op hook: subclasses receive the label (with any debug suffix) and the bar from each pass.
	 */
	protected void changerLocalisation(String chaine, BarreauVH barreau) {

	}

	/**
	 * Nulling the list makes getLocalisation reload the tour waypoints on its next pass.
	 */
	protected void initialiserValidationPointPassageAuto() {
		pointPassageProche = null;
		pointsPassageTournee = null;
	}

	public String getLibelleLocalisation() {
		LocalisationTempsReel loc = LocalisationTempsReel.getInstance();
		return loc.getLibelleLocalisation(PrismUtils.getString(R.string.nolocalisation));
	}

	protected String getLocalisation(Position p) {
		return getLocalisation(p, null);
	}

	/**
	 * Returns "" when no binder is bound. It also updates shade-zone alerts, the nearest waypoint
	 * and sensitive mowing zones, and asks for a patrol sync when LocalisationTempsReel requests
	 * one.
	 */
	protected String getLocalisation(Position p, Boolean forcerPresenceGPS) {
		StringBuffer ret = new StringBuffer();
		if (serviceLocalisation != null) {

			try {

				LocalisationTempsReel loc = LocalisationTempsReel.getInstance();
				loc.miseAJourLocalisation(p);
				ret.append(loc.getLibelleLocalisation(PrismUtils.getString(R.string.nolocalisation)));

				if (PrismUtils.estGestionZoneOmbre()) {
					zsProximite = loc.miseAJourZoneOmbre(p, forcerPresenceGPS);

					// At or above the speed threshold the stored alert ids are left unchanged, so
					// no alert fires and no exit is recorded.
					if (p.getVitesse() < MIN_VITESSE_ALERTE) {

						String zVdAlerteBis = null;
						String zVgAlerteBis = null;

						// An alert fires when either side is inside a zone other than the one last
						// alerted. Example: vd alerted on Z1 and still in Z1 gives no alert;
						// moving into Z2 alerts and stores Z2.
						if (zsProximite != null && zsProximite.estDedans()) {
							// alerte entree vg/vd
							if ((zsProximite.estVdDedans() && (zVdAlerte == null || !GLS.egal(zsProximite.vd.z.getId(),
									zVdAlerte)))
									|| (zsProximite.estVgDedans() && (zVgAlerte == null || !GLS.egal(
											zsProximite.vg.z.getId(), zVgAlerte)))) {

								// Both sides are stored, with null for a side that has no zone.
								zVdAlerteBis = zsProximite.vd != null ? zsProximite.vd.z.getId() : null;
								zVgAlerteBis = zsProximite.vg != null ? zsProximite.vg.z.getId() : null;
								zVdAlerte = zVdAlerteBis;
								zVgAlerte = zVgAlerteBis;

								if (PrismAndroidActivity.getInstance() != null) {

									PrismAndroidActivity.getInstance().afficherAlerteZoneOmbre(zsProximite);

								} else {
									Log.e(LOGCAT_TAG, "ACT NULL MAJ TPS REEL getLoc");
								}
							}
						} else {
							// alerte sortie vg/vd
							zVdAlerte = null;
							zVgAlerte = null;
						}
					}

				}

				if (PrismUtils.validationPointPassageAuto()) {
					// Loaded once and cached until initialiserValidationPointPassageAuto resets
					// it.
					if (pointsPassageTournee == null) {
						pointsPassageTournee = PrismUtils.getPointsPassageTournee();
					}

					if (!GLS.estVide(pointsPassageTournee)) {
						// If the list is empty, pointPassageProche keeps its value from an earlier
						// pass.
						pointPassageProche = PrismUtils.getZonesSensiblesProches(p, pointsPassageTournee,
								IdentificationControleurFactory.getInstance().getZonesSensiblesValideesPatrouilles(),
								PrismUtils.getSeuilValidationPointPassage());
					}

				}

				// When both options are on, this replaces the zsProximite set by the shade-zone
				// step above.
				if (PrismUtils.estGestionZoneSensibleFauchage()) {
					zsProximite = loc.miseAJourZoneOmbre(p,
							ConstantesPrismCommun.LIST_CODE_ZONE_SENSIBLE_FAUCHAGE, IdentificationControleurFactory
							.getInstance().getCircuit().getId());
				}

				if (loc.forceSynchonisation()) {
					serviceLocalisation.synchroniserPatrouille();
				}

			} catch (Exception e) {
				// Whatever was appended before the exception is still returned.
				Log.e(LOGCAT_TAG, "", e);
			}

		}
		return ret.toString();

	}
	
	public void afficherZonePointPassageProche() {
		
	}

	public ZoneSensibleAvecDistance getPointPassageProche() {
		return pointPassageProche;
	}

	private void verification() {

	}

	public ZoneSensibleAProximite getZoneSensibleAProximite() {
		return zsProximite;
	}

	/**
	 * Ecouteur de la connection au service de localisation.
	 */
	final ServiceConnection connLocalisation = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			// Cleared so run() skips its work until the service connects again.
			serviceLocalisation = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			// Delivered through the connection callback; run() reads this field on each pass.
			serviceLocalisation = (LocalisationService.LocalisationBinder) service;
		}
	};

	// connexion au service de localisation
	protected void connectLocalisationService() {
		// The application context is used for both bind and unbind, since the unbind in stop()
		// must go through the same context.
		Intent intent = new Intent(context.getApplicationContext(), LocalisationService.class);
		// On failure the loop still runs but only sleeps, because serviceLocalisation stays null.
		if (!context.getApplicationContext().bindService(intent, connLocalisation, Context.BIND_AUTO_CREATE)) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service localisation.");
		}
	}
}
