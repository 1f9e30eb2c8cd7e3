/*
 * Keeps a status bar up to date from a background loop that runs about once a second until it is
 * stopped. Each cycle reads the GPS state from a bound localisation service, the synchronisation
 * state, the identified user, vehicle and business module, and the latest spreader or thermal
 * probe reading from a bound spreader service. It then posts the view changes to the activity's UI
 * thread. Values computed on the loop thread, such as the time, the user label and the image ids,
 * are kept in fields that the posted runnables read later. lancer() starts the loop, which binds
 * both services on entry, and stop() unbinds them and interrupts the thread.
 */
package com.normetec.prismandroid.vue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.service.audio.AudioServiceFactory;
import com.normetec.prismandroid.service.embeddedscoop.EmbeddedScoopCommonUtils;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.service.thermosonde.MessageAlerte;
import com.normetec.prismandroid.service.thermosonde.ThermosondeAlerteFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.Astreinte;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;
import gls.outils.Nombre;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Thread de mise à jour de la barre d'état Prend en paramètres des références
 * sur les composants graphiques de la barre faisant varier les icones des
 * services utilisés.
 */
public class MiseAJourBarreEtat implements Runnable {

	/**
	 * Maximum age in milliseconds of the last spreader reading. Past it, the data zone is hidden
	 * and the probe or spreader icon switches to its "nok" image.
	 */
	private static final int DURE_VALIDITE_DONNEE_SALEUSE = 15000;

	public final static String LOGCAT_TAG = "MiseAJourBarreEtat";

	private static MiseAJourBarreEtat instance;

	private final ImageView gpsImage;
	private final ImageView netImage;
	private final ImageView thermoState;
	private final ImageView saleuseState;
	private final ImageView uticState;

	/**
	 * Resource id last requested for each icon, where Integer.MIN_VALUE means none yet. The
	 * changerImage methods write it and the posted runnable reads the field when it runs, so it
	 * applies whatever id is current at that moment.
	 */
	private int imageGpsEnCours = Integer.MIN_VALUE;
	private int imageNetEnCours = Integer.MIN_VALUE;
	private int imageThermoEnCours = Integer.MIN_VALUE;
	private int imageSaleuseEnCours = Integer.MIN_VALUE;

	/**
	 * Copied from the localisation binder on every cycle and reset to null whenever the binder is
	 * not connected. Other code reads it through getDernierePosition().
	 */
	private Position dernierePosition = null;

	/**
	 * Service de localisation
	 */
	private LocalisationService.LocalisationBinder serviceLocalisation;

	/**
	 * Service de saleuse
	 */
	private SaleuseService.SaleuseBinder serviceSaleuse;

	/**
	 * Connexion au service de localisation
	 */
	final ServiceConnection connLocalisation = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			// Clearing the field makes the next cycles fall back to gps_nok and a null position,
			// and tells stop() there is nothing to unbind.
			serviceLocalisation = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			// The binder arrives asynchronously after bindService, so until this callback runs the
			// loop sees null and shows gps_nok.
			serviceLocalisation = (LocalisationService.LocalisationBinder) service;
		}
	};

	/**
	 * Connexion au service de saleuse
	 */
	final ServiceConnection connSaleuse = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de saleuse est maintenant déconnecté");
			serviceSaleuse = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de saleuse est connecté !");
			// Until this is set, the UI runnable keeps the spreader data zone hidden.
			serviceSaleuse = (SaleuseService.SaleuseBinder) service;
		}
	};
	/**
	 * Static, so estLance() and kill() act on the thread of whichever instance launched last, not
	 * only on this one.
	 */
	private static Thread thread;
	private PrismAndroidActivity context;
	/**
	 * Checked by the loop at each iteration, set by stop() and cleared by lancer().
	 */
	private boolean stop = false;

	/**
	 * Sleep in milliseconds between two cycles.
	 */
	private static final int INTERVALLE_MISEAJOUR_BARRE_ETAT = 1000;

	/**
	 * Only the icon views are stored here; the text views and zones are looked up from the
	 * activity when run() starts.
	 */
	public MiseAJourBarreEtat(final PrismAndroidActivity context,
			final ImageView gpsImage, final ImageView netImage,
			final ImageView thermoState,final ImageView saleuseState,final ImageView uticState) {
		this.gpsImage = gpsImage;
		this.netImage = netImage;
		this.thermoState = thermoState;
		this.saleuseState = saleuseState;
		this.uticState = uticState;
		this.context = context;
	}

	public boolean estLance() {
		return thread != null;
	}

	public void lancer() {
		if (estLance()) {
			// A thread that is already running is interrupted first, so each call leaves one loop
			// started by this method.
			kill();
		}
		// The flag is reset here so a stopped instance can be relaunched.
		stop = false;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Builds simulated readings for debug mode. The air, ground and generic temperatures are drawn
	 * between -20 and 5, the dew point from -19 to 5 and the humidity between 50 and 100, each
	 * passed to Nombre.getNombre with 1 before the float cast. Other fields keep whatever the
	 * DonneesSaleuse constructor gives them.
	 */
	private DonneesSaleuse getDonneesSaleuseDebug() {
		DonneesSaleuse ds = new DonneesSaleuse();
		ds.setTemperature((float) Nombre.getNombre(GLS.genereFloatAleatoire(-20, 5), 1));
		ds.setTemperatureSol((float) Nombre.getNombre(GLS
				.genereFloatAleatoire(-20, 5), 1));
		ds.setTemperatureAir((float) Nombre.getNombre(GLS
				.genereFloatAleatoire(-20, 5), 1));
		ds.setTauxHumidite((float) Nombre.getNombre(GLS
				.genereFloatAleatoire(50, 100), 1));
		ds.setTemperaturePointRose((float) Nombre.getNombre(GLS
				.genereFloatAleatoire(-19, 5), 1));
		return ds;
	}

	/**
	 * Returns null until onServiceConnected has run and again after a disconnect.
	 */
	public LocalisationService.LocalisationBinder getServiceLocalisation() {
		return serviceLocalisation;
	}

	public SaleuseService.SaleuseBinder getSaleuseService() {
		return serviceSaleuse;
	}

	/**
	 * The flag is set before kill(), so the loop ends at its next check even when the interrupt
	 * does not reach it during its sleep. The images are reset to "nok" so the last state cannot
	 * read as valid after stopping. Unbinding is attempted only for binders that have connected.
	 * unbindService throws IllegalArgumentException when the connection is not registered, and
	 * that exception is logged rather than propagated.
	 */
	public void stop() {
		stop = true;
		imageGpsEnCours = R.drawable.gps_nok;
		imageNetEnCours = R.drawable.net_nok;
		// on libere les 2 services s'ils étaient bindés
		if (serviceLocalisation != null) {
			try {
				// The binding was registered on the application context in
				// connectLocalisationService, so it is released through the same context.
				context.getApplicationContext().unbindService(connLocalisation);
			} catch (IllegalArgumentException e) {
				Log.wtf(LOGCAT_TAG, "Erreur service non connecté alors que non null !!!");
			}
		}
		if (serviceSaleuse != null) {
			try {
				context.getApplicationContext().unbindService(connSaleuse);
			} catch (IllegalArgumentException e) {
				Log.wtf(LOGCAT_TAG, "Erreur service non connecté alors que non null !!!");
			}
		}
		kill();
	}

	public void kill() {
		Log.e(LOGCAT_TAG, "kill thread");
		try {
			// If no thread was ever started, thread is null and interrupt throws a
			// NullPointerException, which the catch logs. Thread is set to null either way, so
			// estLance() then returns false.
			thread.interrupt();
		} catch (final Exception e) {
			Log.e(LOGCAT_TAG, "erreur interrupt thread", e);
		}
		thread = null;
	}

	/**
	 * These labels are written by the loop thread each cycle and read by the UI runnable it posts,
	 * which shows the values current when it executes.
	 */
	private String heureEnCours;

	private String utilisateurEnCours;

	private String vehiculeEnCours;

	private String libelleMmEnCours;

	private boolean alerteSonoreActive;

	private boolean alerteSonoreMm;

	private int seuilAlerteSonore;

	private boolean signaleEvenementsProgrammes;

	/**
	 * Public, and also reachable through the accessor pair at the end. In run() it is replaced on
	 * each cycle with fresh data and set to null once the data is older than
	 * DURE_VALIDITE_DONNEE_SALEUSE.
	 */
	public DonneesSaleuse derniereDonneesSaleuse;

	private boolean gestionAstreinte;

	private boolean alerteThermosondeActivee;

	@Override
	public void run() {
		// connection explicite aux services de localisation et saleuse
		connectLocalisationService();
		connectSaleuseService();
		// Views are looked up once, from the loop thread, and captured by the UI runnables posted
		// on every cycle.
		final TextView tair = (TextView) context.findViewById(R.id.textViewTAir);
		final TextView trose = (TextView) context.findViewById(R.id.textViewTRose);
		final TextView sal = (TextView) context.findViewById(R.id.textViewSalage);
		final TextView sau = (TextView) context.findViewById(R.id.textViewSaumure);
		final TextView embsal = (TextView) context.findViewById(R.id.textViewEmbsal);
		final TextView embsau = (TextView) context.findViewById(R.id.textViewEmbsau);
		final TextView largeur = (TextView) context.findViewById(R.id.textViewLargeur);
		final TextView tsol = (TextView) context.findViewById(R.id.textViewTSol);
		final TextView phumid = (TextView) context.findViewById(R.id.textViewPHumid);
		final View zoneDonneesSaleuses = context.findViewById(R.id.zoneDonneesSaleuses);
		final View noVhPlaceholder = context.findViewById(R.id.noVhPlaceholder);
		final String nc = context.getString(R.string.nc);
		final TextView heure = (TextView) context.findViewById(R.id.textViewHeure);
		final TextView infoVehicule = (TextView)context.findViewById(R.id.infoVehicule);
		final TextView mmEnCours = (TextView)context.findViewById(R.id.mmEnCours);
		final TextView infoUtilisateur = (TextView)context.findViewById(R.id.infoUtilisateurConnexion);
		final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		final TextView astreinte = (TextView) context.findViewById(R.id.textViewAstreinte);
		final View zoneAstreinte = context.findViewById(R.id.zoneAstreinte);
		final View zoneTemperature = context.findViewById(R.id.zoneTemperature);
		final View zoneSalage = context.findViewById(R.id.zoneSalage);

		// rafraichissement astreinte
		List<Astreinte> astreintes = PrismUtils.filtrerAstreintesParDelegationCentre(PrismUtils.getAstreintes());
		// The on-call list above is filtered by delegation and centre only once, while the date
		// filter runs on every cycle in getAstreintesEnCours. These settings are read once per
		// run(), before the loop, so a configuration change takes effect only after lancer()
		// starts a new thread.
		signaleEvenementsProgrammes = PrismUtils.getBooleanConfig("mce.alerte.evenement.programme", false);
		final ModuleMetier moduleMetier = IdentificationControleurFactory.getInstance().getModuleMetier();
		// seuil en m pour la recherche des alertes
		seuilAlerteSonore = ConfigurationControleurFactory.getInstance().getSeuilAlerteEvenementProches();
		alerteSonoreActive = ConfigurationControleurFactory.getInstance().isAlertSonoreEvenementProcheActive();
		// With no business module this flag is false, and the nearby-event search below never
		// runs.
		alerteSonoreMm = moduleMetier != null && PrismUtils.isAlerteSonoreMm(moduleMetier.getNom());
		gestionAstreinte = ConfigurationControleurFactory.getInstance().isGestionAstreinte();
		alerteThermosondeActivee = PrismUtils.estAlerteThermosondeActivee();
		while (!stop) {
			// rafraichissement gps
			int gpsImagePourCycle = R.drawable.gps_nok;
			// A local copy is used so that a disconnect between the null check and the call cannot
			// make the binder null mid-use.
			LocalisationService.LocalisationBinder localisation = serviceLocalisation;
			if (localisation != null) {
				// l'image n'est applique que si cette condition est verifiee (si le service est bindé)
				if (localisation.isGpsConnecte()) {
					gpsImagePourCycle = R.drawable.gps_ok;
				}
			}

			// rafraichissement net
			int netImagePourCycle = R.drawable.net_nok;
			// Any state other than ENVOI, RECEPTION or OK falls to default and leaves net_nok.
			switch (SynchroControleurFactory.getInstance().getEtatSynchro()) {
			case ENVOI:
				netImagePourCycle = R.drawable.net_send;
				break;
			case RECEPTION:
				netImagePourCycle = R.drawable.net_receive;
				break;
			case OK:
				netImagePourCycle = R.drawable.net_ok;
				break;
			default:
				break;
			}

			changerImageGps(gpsImagePourCycle);
			changerImageNet(netImagePourCycle);
			EmbeddedScoopCommonUtils.updateUticStatusImage(uticState);

			// heure
			heureEnCours = sdf.format(new Date());

			// rafraichissement utilisateur et vehicule
			Utilisateur utilisateur = IdentificationControleurFactory.getInstance().getUtilisateur();
			// With no identified user all three labels are emptied, so the info line reads "/ ()".
			if (utilisateur == null) {
				utilisateurEnCours = "";
				vehiculeEnCours = "";
				libelleMmEnCours = "";
			} else {
				utilisateurEnCours = MetierCommun.getLibelleUtilisateur(utilisateur);
				vehiculeEnCours = MetierCommun.getLibelleVehicule(IdentificationControleurFactory.getInstance().getVehicule());
				if (moduleMetier != null) {
					// Labels of 15 characters or more are cut to their first 15. For example, a
					// 20-character label shows characters 0 to 14, while a 14-character label is
					// shown whole.
					if (moduleMetier.getLibelle().length() < 15) {
						libelleMmEnCours = moduleMetier.getLibelle();
					} else {
						libelleMmEnCours = moduleMetier.getLibelle().substring(0, 15);
					}
				} else {
					libelleMmEnCours = "";
				}
			}

			// recharcher la dernière position en mémoire uniquement si connecté et
			// alerte activée pour le module metier
			localisation = serviceLocalisation;
			// The field is read again here, so a connection or disconnection since the GPS check
			// is taken into account.
			if (localisation != null) {
				dernierePosition = localisation.getDernierePosition();

				if (moduleMetier != null && utilisateur != null
						&& alerteSonoreMm) {
					PrismLogs.log("seuil recherche d'évènements proches : " + seuilAlerteSonore);
					Position position = dernierePosition;
					// position connue
					if (position != null ) {
						//balayage des points
						long debut = System.currentTimeMillis();
						// recherche uniquement dans l'intérêt de lancer une alerte sonore
						boolean nouveauEvenementTrouve = EvenementManagerFactory.getInstance(PrismUtils.getPrismContext()).nouveauEvenementsProches(position, seuilAlerteSonore, moduleMetier.getCode(), false, signaleEvenementsProgrammes);
						PrismLogs.log("recherche alerte en " + (System.currentTimeMillis() - debut) + "ms");
						if (nouveauEvenementTrouve) {
							AudioServiceFactory.getInstance().alertEvent();
						}
					}
				}
			} else {
				dernierePosition = null;
			}

			// rafraichissement astreinte
			if (gestionAstreinte) {
				// Posted only when on-call management is on, and then again on every cycle.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						astreinte.setSelected(true);
					}
				});
			}

			// All the view changes of a cycle happen in this runnable on the UI thread. Any
			// exception is caught and logged, leaving the next cycle to try again.
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// Requires a business module plus VH or ESH mode. Together with the usage
						// preferences, it decides whether the data zone can appear.
						boolean enVH = IdentificationControleurFactory.getInstance().getModuleMetier() != null
								&& (PrismUtils.estEnVH() || PrismUtils.estEnESH());

						// récupération indicateurs utilisations saleuse/thermo
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
						boolean saleuseUtilisee = prefs.getBoolean("saleuseUtilisee", false);
						boolean thermoUtilisee = prefs.getBoolean("thermosondeUtilisee", false);

						// affichage des informations saleuse/thermo sur la barre d'état dans le coin supérieur droit
						// si on est en mode VH/ESH
						boolean saleuseThermoUtilise = true;
						// VH shows the temperature zone, and shows the probe icon only if
						// thermosondeUtilisee is on. ESH shows the salting zone, and shows the
						// spreader icon only if saleuseUtilisee is on. Any other mode hides the
						// data zone and both icons. Any path that hides an icon for lack of use
						// also clears saleuseThermoUtilise.
						if (PrismUtils.estEnVH()) {
							zoneTemperature.setVisibility(View.VISIBLE);
							zoneSalage.setVisibility(View.GONE);
							if (thermoUtilisee) thermoState.setVisibility(View.VISIBLE);
							else {
								thermoState.setVisibility(View.GONE);
								saleuseThermoUtilise = false;
							}
							saleuseState.setVisibility(View.GONE);
						} else if (PrismUtils.estEnESH()) {
							zoneTemperature.setVisibility(View.GONE);
							zoneSalage.setVisibility(View.VISIBLE);
							thermoState.setVisibility(View.GONE);
							if (saleuseUtilisee) saleuseState.setVisibility(View.VISIBLE);
							else {
								saleuseState.setVisibility(View.GONE);
								saleuseThermoUtilise = false;
							}
						} else {
							zoneDonneesSaleuses.setVisibility(View.GONE);
							thermoState.setVisibility(View.GONE);
							saleuseState.setVisibility(View.GONE);
							saleuseThermoUtilise = false;
						}

						// La zone des informations véhicule est toujours affichée
						noVhPlaceholder.setVisibility(View.VISIBLE);

						// The data zone shows only when enVH holds, the equipment is in use, the
						// spreader binder is connected and the last reading is fresh. Every other
						// path hides it.
						if (!enVH || !saleuseThermoUtilise) {
							zoneDonneesSaleuses.setVisibility(View.GONE);
						} else if (serviceSaleuse == null) {
							zoneDonneesSaleuses.setVisibility(View.GONE);
						} else {
							long dateDerniereDonnee = serviceSaleuse.getDateDerniereDonnee();
							// s'il n'y a pas eu de données depuis 15s on cache les valeurs
							if (System.currentTimeMillis() - dateDerniereDonnee > DURE_VALIDITE_DONNEE_SALEUSE) {
								zoneDonneesSaleuses.setVisibility(View.GONE);
								if (PrismUtils.estEnVH()) changerImageThermo(R.drawable.thermo_nok);
								else if (PrismUtils.estEnESH()) changerImageSaleuse(R.drawable.saleuse_nok);
								derniereDonneesSaleuse = null;
							} else {
								if (PrismUtils.estEnVH()) {
									changerImageThermo(R.drawable.thermo_ok);
									// With fresh data the icon is set to "ok" and then hidden, so
									// the status icon is visible only while the data is stale.
									thermoState.setVisibility(View.GONE);
								} else if (PrismUtils.estEnESH()) {
									changerImageSaleuse(R.drawable.saleuse_ok);
									saleuseState.setVisibility(View.GONE);
								}
								zoneDonneesSaleuses.setVisibility(View.VISIBLE);
								DonneesSaleuse ds = null;
								// en mode debug simulation de données, sinon récupération sur le
								// service saleuse
								if (!PrismUtils.isDebugMode()) {
									derniereDonneesSaleuse = serviceSaleuse.getDerniereDonnee();
								} else {
									derniereDonneesSaleuse = getDonneesSaleuseDebug();
								}

								ds = derniereDonneesSaleuse;

								// A field equal to -1000 is shown as the nc string, and any other
								// value goes through floatToString.
								sal.setText("" + (ds.getDebitSel() == -1000 ? nc : floatToString(ds.getDebitSel())));
								sau.setText("" + (ds.getDebitSaumure() == -1000 ? nc : floatToString(ds.getDebitSaumure())));
								embsau.setText("" + (ds.getEmbrayageSaumure() == -1000 ? nc : floatToString(ds.getEmbrayageSaumure())));
								embsal.setText("" + (ds.getEmbrayageSaleuse() == -1000 ? nc : floatToString(ds.getEmbrayageSaleuse())));
								largeur.setText("" + (ds.getLargeurTravail() == -1000 ? nc : floatToString(ds.getLargeurTravail())));
								tair.setText("" + (ds.getTemperatureAir() == -1000 ? nc : floatToString(ds.getTemperatureAir())));
								tsol.setText("" + (ds.getTemperatureSol() == -1000 ? nc : floatToString(ds.getTemperatureSol())));
								phumid.setText("" + (ds.getTauxHumidite() == -1000 ? nc : floatToString(ds.getTauxHumidite())));
								trose.setText("" + (ds.getTemperaturePointRose() == -1000 ? nc : floatToString(ds.getTemperaturePointRose())));

								if (alerteThermosondeActivee) {
									// Runs only when the probe alert was enabled at the start of
									// run(), and only with fresh data.
									alerteThermosonde(derniereDonneesSaleuse, zoneTemperature);
								}
							}
						}

						// Affichage / masquage de la zone astreinte selon le paramétrage
						if (!gestionAstreinte) {
							zoneAstreinte.setVisibility(View.GONE);
							astreinte.setText("");
						} else {
							// With on-call management on, the zone's visibility follows
							// mce.astreinte.afficher (default true), while the text is refreshed
							// either way.
							if (PrismUtils.getBooleanConfig("mce.astreinte.afficher", true)) {
								zoneAstreinte.setVisibility(View.VISIBLE);
							} else {
								zoneAstreinte.setVisibility(View.GONE);
							}
							// rafraichissement astreinte
							astreinte.setText(getAstreintesEnCours(astreintes));
						}
						StringBuffer textInfo = new StringBuffer();

						// heure
						heure.setText(heureEnCours);

						// infos en cours
						textInfo.append(utilisateurEnCours);
						textInfo.append("/");
						textInfo.append(vehiculeEnCours);
						textInfo.append(" (").append(libelleMmEnCours).append(")");
						// For example, user label "U", vehicle label "V" and module label "M" give
						// "U/V (M)".
						mmEnCours.setText(textInfo.toString());

					} catch (Exception e) {
						Log.e(LOGCAT_TAG, "", e);
					}
				}
			});
			// The loop ticks roughly once per second plus the time spent in the cycle. An
			// interrupt is logged and ends the loop.
			try {
				Thread.sleep(MiseAJourBarreEtat.INTERVALLE_MISEAJOUR_BARRE_ETAT);
			} catch (final InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		Log.d(LOGCAT_TAG, "STOP");
	}

	public Position getDernierePosition() {
		return dernierePosition;
	}

	/**
	 * Returns the code when it is shorter than 15 characters. Otherwise it returns the
	 * registration if MetierCommun.estVide does not report it empty, whatever its length. Failing
	 * that, it returns the description cut to 15 characters, or an empty string when there is
	 * none.
	 */
	private String getLibelleVehicule(Vehicule vehicule) {
		//cas le plus favorable
		if (vehicule.getCode().length() < 15) {
			return vehicule.getCode();
		} else {
			//sinon recherche descriptif alternatif
			if (!MetierCommun.estVide(vehicule.getImmatriculation())) {
				return vehicule.getImmatriculation();
			} else if (vehicule.getDescription() != null) {
				if (vehicule.getDescription().length() < 15) {
					return vehicule.getDescription();
				} else {
					return vehicule.getDescription().substring(0, 15);
				}
			}
		}
		return "";
	}

	String floatToString(float f) {
		// Rounds to one decimal by scaling by ten, rounding to the nearest integer and scaling
		// back. For example, 3.14 gives 31.4, rounds to 31 and prints "3.1", and 5 prints "5.0"
		// because the result is concatenated as a float.
		return "" + (float) Math.round(f * 10f) / 10f;
	}

	/**
	 * Libellé des astreintes en cours, séparées par des virgules.
	 */
	private String getAstreintesEnCours(List<Astreinte> astreintes) {
		StringBuffer sb = new StringBuffer();

		// Only the local parameter is reassigned here, so the caller's variable still refers to
		// the list it passed.
		astreintes = PrismUtils.filtrerAstreintesParDate(astreintes);

		// Si aucune astreinte n'est en cours, on retourne le libellé
		// 'noastreinte'.
    	if (astreintes.size() == 0) {
    		sb.append(PrismUtils.getPrismContext().getString(R.string.noastreinte));
    	} else {
    		// Each entry reads "name - phone (type)", with the phone part only when non-empty, and
    		// entries are joined by ", ". For example, two entries give "N1 - P1 (T1), N2 (T2)".
    		for (int i = 0; i < astreintes.size(); i++) {
    			Astreinte astreinte = astreintes.get(i);
    			sb.append(astreinte.getUser().getNom());
    			if (astreinte.getUser().getTelephone() != null && !astreinte.getUser().getTelephone().isEmpty()) {
    				sb.append(" - " + astreinte.getUser().getTelephone());
    			}
    			sb.append(" (" + astreinte.getTypeAstreinte() + ")");
    			if (i < astreintes.size() - 1) {
    				sb.append(", ");
    			}
    		}
    	}
		return sb.toString();
	}

	/**
	 * Result of the previous probe check. It is left unchanged while
	 * ThermosondeAlerteFactory.aAlerteEnCours reports that it is still running.
	 */
	private MessageAlerte dernierMessageAlerte = null;

	/**
	 * Alerte lors d'un dépassement de seuil en Thermosonde Pas de test sur
	 * l'activation de la fonctionnalité, le test se fait au lancement du thread
	 */
	private void alerteThermosonde(final DonneesSaleuse donneesSaleuse, final View zoneTemperature) {
		MessageAlerte messageAlerte = ThermosondeAlerteFactory.instanceOf().testAlerte(donneesSaleuse);
		// While the previous message counts as ongoing, the new result is neither acted on nor
		// stored, so the border and sound stay as they are.
		if (ThermosondeAlerteFactory.aAlerteEnCours(dernierMessageAlerte)) {
			// RAS... On ne fait rien dans ce cas de figure
			return;
		}
		
		// The sound and the red 10-pixel border fire only on the change from no message to a
		// message, and a message that follows another message triggers nothing new. A null result
		// from testAlerte removes the border.
		if (messageAlerte != null) {
			if (dernierMessageAlerte == null) {
				if (ThermosondeAlerteFactory.instanceOf().estSonore()) {
					AudioServiceFactory.getInstance().alertThermosonde();
				}
				if (ThermosondeAlerteFactory.instanceOf().estVisuel()) {
					GradientDrawable gd = new GradientDrawable();
					gd.setStroke(10, context.getResources().getColor(R.color.red));
					zoneTemperature.setBackground(gd);
				}
			}
		} else {
			//réinitialisation fond
			zoneTemperature.setBackground(null);
		}
		dernierMessageAlerte = messageAlerte;
	}

	private void changerImageNet(final int resId) {
		imageNetEnCours = resId;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				netImage.setImageResource(imageNetEnCours);
			}
		});
	}

	private void changerImageGps(final int resId) {
		imageGpsEnCours = resId;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gpsImage.setImageResource(imageGpsEnCours);
			}
		});
	}
	
	/**
	 * Called from the UI runnable in run(), so this post runs only after that runnable has
	 * finished.
	 */
	private void changerImageThermo(final int resId) {
		imageThermoEnCours = resId;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				thermoState.setImageResource(imageThermoEnCours);
			}
		});
	}
	
	private void changerImageSaleuse(final int resId) {
		imageSaleuseEnCours = resId;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				saleuseState.setImageResource(imageSaleuseEnCours);
			}
		});
	}

	/**
	 * Connection au service de localisation
	 */
	private void connectLocalisationService() {
		// BIND_AUTO_CREATE creates the service if needed. A false return is only logged, and the
		// binder field then stays null, so the GPS icon and data zone keep their fallback state.
		final Intent i = new Intent(context.getApplicationContext(),LocalisationService.class);
		final boolean ok = context.getApplicationContext().bindService(i, connLocalisation, Context.BIND_AUTO_CREATE);
		if (!ok) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service localisation.");
		}
	}

	/**
	 * Connection au service de saleuse
	 */
	private void connectSaleuseService() {
		final Intent i = new Intent(context.getApplicationContext(),SaleuseService.class);
		final boolean ok = context.getApplicationContext().bindService(i,connSaleuse, Context.BIND_AUTO_CREATE);
		if (!ok) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service saleuse.");
		}
	}

	/**
	 * @return the derniereDonneesSaleuse
	 */
	public DonneesSaleuse getDerniereDonneesSaleuse() {
		return derniereDonneesSaleuse;
	}

	/**
	 * @param derniereDonneesSaleuse
	 *            the derniereDonneesSaleuse to set
	 */
	public void setDerniereDonneesSaleuse(final DonneesSaleuse derniereDonneesSaleuse) {
		// A value set here is overwritten or cleared by the next cycle that reaches the
		// spreader-data branch of run().
		this.derniereDonneesSaleuse = derniereDonneesSaleuse;
	}

}
