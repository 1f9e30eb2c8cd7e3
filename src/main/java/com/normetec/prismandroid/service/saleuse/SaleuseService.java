/*
 * Runs a bound, sticky Android service that reads a saleuse and a thermosonde, turns their
 * messages into DonneesSaleuse readings and pushes one merged reading to registered listeners.
 * start() reads the configuration and launches at most one background task per device: a file
 * replay, a classic Bluetooth line reader, a BLE notification reader, a framed binary reader for
 * Vaisala probes or a Teconer poller. Each task parses on its worker thread. It hands results to
 * onProgressUpdate, which stores the latest reading and its arrival time in shared fields and then
 * calls publishMergedDonneeSaleuse. Readings older than VALIDITE_DONNEES_SALEUSE_THERMOSONDE are
 * left out of merging, and every task loop runs until the shared stop flag is set.
 */
package com.normetec.prismandroid.service.saleuse;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.util.Log;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.saleuse.parseur.ISaleuseParser;
import com.normetec.prismandroid.service.saleuse.parseur.SaleuseParserFactory;
import com.normetec.prismandroid.service.saleuse.parseur.ThermosondeParserFactory;
import com.normetec.prismandroid.service.thermosonde.ThermosondeTeconerBroadcaster;
import com.normetec.prismandroid.service.thermosonde.vaisala.VaisalaMessageData;
import com.normetec.prismandroid.vue.util.PrismUtils;

import gls.outils.GLS;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 *
 * Service bluetooth qui gère les données des saleuses et thermosondes suivant
 * le protocole défini par le constructeur du matériel pour le flux de données.
 */
public class SaleuseService extends Service implements ConstantesSaleuse
{

	/**
	 * Handed to every client by onBind. Its methods read and change this service's fields
	 * directly, so clients share the same state as the tasks.
	 */
	private final SaleuseBinder mBinder = new SaleuseBinder();
	public static final String LOGCAT_TAG = "SaleuseService";
	/**
	 * Created in onCreate. Because it is a set, registering the same listener twice keeps it only
	 * once.
	 */
	private Set<SaleuseListener> listeners;
	/**
	 * Shared run flag: true means no task should run. Every background loop polls it, and start()
	 * only does work when it is true.
	 */
	private boolean stop;
	/**
	 * Copied from the configuration by start(). They decide which stored readings
	 * getDerniereDonnee and getDateDerniereDonnee take into account.
	 */
	private boolean saleuseUtilisee;
	private boolean thermosondeUtilisee;
	/**
	 * Latest readings and the wall-clock time in ms at which each arrived. They are written on the
	 * main thread by the tasks' onProgressUpdate; the thermosonde time is also written by the GATT
	 * callback.
	 */
	private DonneesSaleuse derniereSaleuse;
	private DonneesSaleuse derniereThermosonde;
	private long dateDernierDonneeSaleuse;
	private long dateDernierDonneeThermosonde;
	/**
	 * Handles kept so the tasks can be stopped. Only btTaskSaleuse is cancelled by the binder's
	 * stop(); the thermosonde task ends when its loop sees stop.
	 */
	private AsyncTask<Void, DonneesSaleuse, Void> btTaskSaleuse;
	private AsyncTask<Void, DonneesSaleuse, Void> btTaskThermosonde;
	/**
	 * MyBluetoothGattCallback matches these to find the BLE service and subscribe to its data
	 * characteristic.
	 */
	private static final String UUID_CARACTERISTIQUES_KMSIME = "49535343-1E4D-4BD9-BA61-23C647249616";
	private static final String UUID_SERVICE_KMSIME_GATT = "49535343-FE7D-4AE5-8FA9-9FAFD205E455";
	/**
	 * Both hold the standard Bluetooth Serial Port Profile UUID. UUID_THE is only used when the
	 * device advertises no UUID of its own.
	 */
	private static final String UUID_SPP = "00001101-0000-1000-8000-00805F9B34FB";
	private static final String UUID_THE = "00001101-0000-1000-8000-00805F9B34FB";

	/**
	 * Freshness window in milliseconds. A reading whose age is this value or more is left out of
	 * merging and publishing.
	 */
	private static final long VALIDITE_DONNEES_SALEUSE_THERMOSONDE = 10000L;

	/**
	 *
	 * Constructeur.
	 */
	public SaleuseService ()
	{
		super();
	}

	@Override
	public void onCreate ()
	{
		Log.i(LOGCAT_TAG, "onCreate : " + toString());
		super.onCreate();
		// stop must be true before start() is called, or start() would take its "already started"
		// branch and launch nothing.
		stop = true;
		listeners = new HashSet<SaleuseListener>();
		start();
	}

	@Override
	public IBinder onBind (Intent intent)
	{
		Log.i(LOGCAT_TAG, "onBind");
		return mBinder;
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		Log.i(LOGCAT_TAG, "Received start id " + startId + ": " + intent);
		// START_STICKY asks the system to recreate the service after its process is killed;
		// onCreate then starts the tasks again.
		return START_STICKY;
	}

	@Override
	public void onDestroy ()
	{
		Log.i(LOGCAT_TAG, "onDestroy");
		// Sets stop and cancels the saleuse task. The other loops exit the next time they check
		// stop.
		mBinder.stop();
		super.onDestroy();
	}

	/**
	 * Démarre le service d'écoute bluetooth.
	 */
	public synchronized boolean start ()
	{
		// Does work only while stopped, and synchronized keeps two callers from launching
		// duplicate tasks. Both branches return true, so the result does not say whether any task
		// was actually created.
		if (stop)
		{
			stop = false;
			try
			{
				saleuseUtilisee = ConfigurationControleurFactory.getInstance().isSaleuseUtilisee();
				thermosondeUtilisee = ConfigurationControleurFactory.getInstance().isThermosondeUtilisee();
			}
			catch (Exception ex)
			{
				Log.e(LOGCAT_TAG, ex.getMessage());
				// If the configuration can't be read, both devices count as unused and no task
				// starts, although stop has already been cleared.
				saleuseUtilisee = false;
				thermosondeUtilisee = false;
			}

			if (saleuseUtilisee)
			{
				String modeleSaleuse = ConfigurationControleurFactory.getInstance().getModeleSaleuse();
				String saleuseBtAdress = ConfigurationControleurFactory.getInstance().getSaleuseBtAdress();
				// If this file exists in the storage folder, the saleuse switches to replay mode
				// and Bluetooth is not used at all.
				File testFile = new File(RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() + "simulation_saleuse.txt");
				ISaleuseParser parser = SaleuseParserFactory.parserForSaleuse(modeleSaleuse);
				if (testFile.exists())
				{
					Log.i(LOGCAT_TAG, "Saleuse en mode simulation !");
					btTaskSaleuse = new SimulateurSaleuseTask(parser);
				}
				else
				{
					BluetoothDevice bt = getBluetoothDevice(saleuseBtAdress);
					// A model without a parser and an address that is not paired both end here,
					// and no saleuse task is created.
					if (parser == null || bt == null)
					{
						Log.e(LOGCAT_TAG, "Impossible de trouver un parser pour ce type de saleuse.");
					}
					else
					{
						btTaskSaleuse = new SaleuseBtTask(bt, parser, UUID_SPP);
					}
				}
			}
			if (thermosondeUtilisee)
			{
				String modeleThermosonde = ConfigurationControleurFactory.getInstance().getModeleThermosonde();
				String thermosondeBtAdress = ConfigurationControleurFactory.getInstance().getThermosondeBtAdress();


				ISaleuseParser parser = ThermosondeParserFactory.parserForThermosonde(modeleThermosonde);
				if (parser == null)
				{
					Log.e(LOGCAT_TAG, "Impossible de trouver un parser pour ce type de thermosonde.");
				}
				else
				{
					// Bluetooth probe models, and the case where no probe model is selected, need
					// a paired address. A Teconer probe goes through a broadcaster instead.
					if (ThermosondeParserFactory.aucuneSondeSelectionnee(modeleThermosonde) || ThermosondeParserFactory.estSondeBluetooth(modeleThermosonde))
					{
						BluetoothDevice bt;
						if (!GLS.estVide(thermosondeBtAdress))
						{
							bt = getBluetoothDevice(thermosondeBtAdress);
						}
						else
						{
							Log.e(LOGCAT_TAG, "ERREUR - L'adresse du périphérique bluetooth est requise pour ce modéle de thermosonde -.");
							bt = null;
						}
						if (bt != null)
						{
							// The model picks the transport: an RFCOMM line reader, BLE
							// notifications or the framed Vaisala protocol. Unknown models fall
							// back to the line reader.
							if(ThermosondeParserFactory.estKmSimOuKmTech(modeleThermosonde))
							{
								btTaskThermosonde = new ThermosondeBtTask(bt, parser, getUUID(bt, UUID_THE));
							}
							else if (ThermosondeParserFactory.estKmSimeLE(modeleThermosonde))
							{
								btTaskThermosonde = new ThermosondeLEBtTask(bt, parser, getUUID(bt, UUID_THE));
							}
							else if (ThermosondeParserFactory.estVaisala(modeleThermosonde))
							{
								btTaskThermosonde = new ThermosondeVaisalatTask(bt, parser, getUUID(bt, UUID_THE));
							}
							else
							{
								btTaskThermosonde = new ThermosondeBtTask(bt, parser, getUUID(bt, UUID_THE));
							}

						}
						else
						{
							Log.e(LOGCAT_TAG, "ERREUR - Le périphérique bluetooth n'est pas connecté - "+thermosondeBtAdress);
						}
					}
					else if (ThermosondeParserFactory.estTeconer(modeleThermosonde))
					{
						// The broadcaster is created here and its onCreate is called directly, not
						// through the system.
						ThermosondeTeconerBroadcaster thermosondeTeconerBroadcaster = new ThermosondeTeconerBroadcaster(SaleuseService.this);

						thermosondeTeconerBroadcaster.onCreate();
						btTaskThermosonde = new TeconerSaleuseTask(thermosondeTeconerBroadcaster);
					}
				}
			}
			return true;
		}
		else
		{
			Log.d(LOGCAT_TAG, "start : déjà demarré !");
			return true;
		}
	}

	/**
	 * Returns the first non-empty UUID in the device's cached list. For example, a probe that
	 * advertises its own service UUID is reached on it instead of the default; a null list gives
	 * defaultUUID.
	 */
	private String getUUID(BluetoothDevice bt, String defaultUUID)
	{
		// premier UUID annoncé par le périphérique, sinon celui par défaut

		ParcelUuid uuids[] = bt.getUuids();
		if (uuids!=null)
		{
			for (ParcelUuid u : uuids)
			{
				if (u!=null && !GLS.estVide(u.toString()))
				{
					return u.toString();
				}
			}
		}

		return defaultUUID;
	}

	/**
	 * Searches only devices that are already bonded. An address that is not paired gives null, and
	 * the caller then creates no task.
	 */
	private BluetoothDevice getBluetoothDevice(String macAddress)
	{
		BluetoothDevice bt;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		BluetoothDevice device = null;
		for (BluetoothDevice btd : pairedDevices)
		{
			Log.d(LOGCAT_TAG, btd.getAddress() + " => " + btd.getName());
			// The comparison is an exact string match, so the configured address must match
			// getAddress() in both format and case.
			if (btd.getAddress().equals(macAddress))
			{
				device = btd;
				break;
			}
		}
		if (device == null)
		{
			Log.e(LOGCAT_TAG, "Impossible de trouver l'adaptateur bluetooth. Vérifier les préférence...");
			bt = null;
		}
		else
		{
			bt = device;
		}
		return bt;
	}


	/**
	 * On retourne une nouvelle donnée "merger" de la saleuse et de la thermosonde.
	 */
	private DonneesSaleuse mergeDonneeSaleuse (DonneesSaleuse d1, DonneesSaleuse d2)
	{
		// Overlays d2 onto d1 field by field and treats -1000 as "no value". For example, d1
		// temperature 2.5 with d2 temperature -1000 keeps 2.5, while d2 temperature 1.0 gives 1.0.
		// With d1 null, a new initialised object is filled, so the stored reading is left as it
		// was. With d1 non-null, d1 itself is changed and returned.
		DonneesSaleuse result = d1;

		if (result==null)
		{
			result = new DonneesSaleuse();
			result.init();
		}

		if (d2.getDebitSaumure()!=-1000)
		{
			result.setDebitSaumure(d2.getDebitSaumure());
		}
		if (d2.getDebitSel()!=-1000)
		{
			result.setDebitSel(d2.getDebitSel());
		}
		if (d2.getDebitSaumure()!=-1000)
		{
			result.setDebitSaumure(d2.getDebitSaumure());
		}
		if (d2.getDebitSelDoubleTremie()!=-1000)
		{
			result.setDebitSelDoubleTremie(d2.getDebitSelDoubleTremie());
		}
		if (d2.getEmbrayageSaleuse()!=-1000)
		{
			result.setEmbrayageSaleuse(d2.getEmbrayageSaleuse());
		}
		if (d2.getEmbrayageSaumure()!=-1000)
		{
			result.setEmbrayageSaumure(d2.getEmbrayageSaumure());
		}
		if (d2.getKmParcouru()!=-1000.0F)
		{
			result.setKmParcouru(d2.getKmParcouru());
		}
		if (d2.getKmSale()!=-1000.0F)
		{
			result.setKmSale(d2.getKmSale());
		}
		if (d2.getLameBaissee()!=-1000)
		{
			result.setLameBaissee(d2.getLameBaissee());
		}
		if (d2.getLargeurTravail()!=-1000.0F)
		{
			result.setLargeurTravail(d2.getLargeurTravail());
		}
		if (d2.getTauxHumidite()!=-1000.0F)
		{
			result.setTauxHumidite(d2.getTauxHumidite());
		}
		if (d2.getTemperature()!=-1000.0F)
		{
			result.setTemperature(d2.getTemperature());
		}
		if (d2.getTemperatureAir()!=-1000.0F)
		{
			result.setTemperatureAir(d2.getTemperatureAir());
		}
		if (d2.getTemperatureSol()!=-1000.0F)
		{
			result.setTemperatureSol(d2.getTemperatureSol());
		}
		if (d2.getTemperaturePointRose()!=-1000.0F)
		{
			result.setTemperaturePointRose(d2.getTemperaturePointRose());
		}
		if (d2.getVitesseCamion()!=-1000)
		{
			result.setVitesseCamion(d2.getVitesseCamion());
		}

		return result;
	}

	/**
	 * Sends only when getDateDerniereDonnee is inside the freshness window. When nothing is fresh
	 * it returns -1, so now minus -1 fails the test and nothing is sent. Every caller is an
	 * onProgressUpdate, so listeners are called on the main thread.
	 */
	void publishMergedDonneeSaleuse()
	{
		DonneesSaleuse merged = mBinder.getDerniereDonnee();
		if (merged!=null)
		{
			if (System.currentTimeMillis() - mBinder.getDateDerniereDonnee()<VALIDITE_DONNEES_SALEUSE_THERMOSONDE)
			{
				// On envoie...
				for (SaleuseListener listener : listeners)
				{
					listener.onDonneeSaleuseReceived(merged);
				}
			}
		}
	}

	/**
	 *
	 * Binder pour communiquer avec le service.
	 */

	public class SaleuseBinder extends Binder
	{
		SaleuseBinder ()
		{
		}

		/**
		 * Listeners added here receive every merged reading published from then on.
		 */
		public void registerForSaleuseUpdate (SaleuseListener listener)
		{
			listeners.add(listener);
		}

		public void unregister(SaleuseListener listener)
		{
			listeners.remove(listener);
		}

		/**
		 *
		 * Récupère la dernière donnée valide de la saleuse et de la thermosonde.
		 */
		public DonneesSaleuse getDerniereDonnee ()
		{
			// Copies the saleuse reading into a new object when it is fresh, then overlays the
			// thermosonde reading when that is fresh, so thermosonde values win for fields both
			// devices send. Example: a saleuse reading 3 s old and a thermosonde reading 12 s old
			// give the saleuse values alone. If neither is fresh, the result is null.
			DonneesSaleuse saleuse = null;
			if (saleuseUtilisee)
			{
				// dateDernierDonneeSaleuse starts at 0, so this test fails until a first reading
				// has arrived.
				if (System.currentTimeMillis() - dateDernierDonneeSaleuse < VALIDITE_DONNEES_SALEUSE_THERMOSONDE)
				{
					// On merge les données
					saleuse = mergeDonneeSaleuse(null, derniereSaleuse);
				}
			}
			if (thermosondeUtilisee && System.currentTimeMillis()-dateDernierDonneeThermosonde<VALIDITE_DONNEES_SALEUSE_THERMOSONDE && derniereThermosonde!=null)
			{
				// On merge les données
				saleuse = mergeDonneeSaleuse(saleuse, derniereThermosonde);
			}

			return saleuse;
		}

		public void stop ()
		{
			// cancel(true) interrupts the saleuse worker. Setting stop makes every loop, including
			// the thermosonde ones, finish its current pass and return.
			stop = true;
			try
			{
				if (btTaskSaleuse != null)
				{
					btTaskSaleuse.cancel(true);
				}
				btTaskSaleuse = null;
			}
			catch (Exception ex)
			{
				Log.w(LOGCAT_TAG, "Erreur lors de la fermeture de la socket bluetooth : " + ex.getMessage());
			}
		}

		/**
		 *
		 * Récupère la date de la dernière donnée valide de la saleuse, thermosonde ou les deux.
		 * Le timestamp retourné est le plus ancien des deux ou -1 (toutes les sondes sont en panne ou injoignables).
		 */
		public long getDateDerniereDonnee ()
		{
			// Returns the oldest time among the fresh readings. Example at time t: saleuse at
			// t-2000 and thermosonde at t-8000 give t-8000. If the thermosonde were at t-12000, it
			// would be skipped and the result would be t-2000. If nothing is fresh, the result is
			// -1.
			long result;
			/*
			 *  En mode debug, la donnée est toujours considérée comme récente.
			 */
			if (PrismUtils.isDebugMode())
			{
				result = System.currentTimeMillis();
			}
			else
			{
				// MAX_VALUE is the neutral start for min. If no device contributes a time, it is
				// turned into -1 below.
				result = Long.MAX_VALUE;
				if (saleuseUtilisee)
				{
					if (System.currentTimeMillis() - dateDernierDonneeSaleuse < VALIDITE_DONNEES_SALEUSE_THERMOSONDE)
					{
						result = Math.min(result, dateDernierDonneeSaleuse);
					}
				}
				if (thermosondeUtilisee)
				{
					if (System.currentTimeMillis() - dateDernierDonneeThermosonde < VALIDITE_DONNEES_SALEUSE_THERMOSONDE)
					{
						result = Math.min(result, dateDernierDonneeThermosonde);
					}
				}
			}

			if (result==Long.MAX_VALUE)
			{
				result = -1;
			}

			return result;
		}

		public boolean start ()
		{
			// Relaunches only when stop is set. After the binder's stop(), this rereads the
			// configuration and creates new tasks.
			return SaleuseService.this.start();
		}

		public boolean isRunning ()
		{
			return !stop;
		}
	}

	/**
	 *
	 * Simulateur de données saleuses à partir d'un fichier de trace saleuse.
	 */
	private class SimulateurSaleuseTask extends AsyncTask<Void, DonneesSaleuse, Void>
	{
		/**
		 * Parser of the configured saleuse model, applied to each line of the replay file.
		 */
		private ISaleuseParser parser;

		public SimulateurSaleuseTask (ISaleuseParser parser)
		{
			this.parser = parser;
			// Like the other tasks, it starts itself from its constructor on the shared thread
			// pool, so it runs alongside the other device's task instead of queueing on the serial
			// default executor.
			executeOnExecutor(THREAD_POOL_EXECUTOR);
		}


		@Override
		protected Void doInBackground (Void... params)
		{
			try
			{
				File testFile = new File(RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() + "simulation_saleuse.txt");
				// Replays the whole file repeatedly until stop is set. Each line gives one reading
				// every 2.5 s, and at the end of the file it reopens from the top.
				while (!stop)
				{
					BufferedReader reader = new BufferedReader(new FileReader(testFile));
					String curLine = reader.readLine();
					while (curLine != null)
					{
						DonneesSaleuse donneeSaleuse = parser.parse(curLine);
						// text keeps the raw line so that onProgressUpdate can log it.
						donneeSaleuse.text = curLine;
						Log.v(LOGCAT_TAG, donneeSaleuse.toString());
						publishProgress(donneeSaleuse);
						curLine = reader.readLine();
						try
						{
							Thread.sleep(2500);
						}
						catch (InterruptedException e)
						{
							// An interrupt is only logged and the replay goes on, so only the stop
							// flag ends this loop.
							Log.w(LOGCAT_TAG, e);
						}
					}
					reader.close();
				}
			}
			catch (IOException e)
			{
				Log.e(LOGCAT_TAG, "", e);
			}
			return null;

		}

		@Override
		protected void onPostExecute (Void result)
		{
			Log.d(LOGCAT_TAG, "le service s'est terminé");
		}

		@Override
		protected void onProgressUpdate (DonneesSaleuse... values)
		{
			// publishProgress calls may be delivered together; only the last reading in a batch is
			// kept.
			DonneesSaleuse donneeSaleuse = values[values.length - 1];

			Log.d(LOGCAT_TAG, "ligne reçue du simulateur saleuse : " + donneeSaleuse.text);
			dateDernierDonneeSaleuse = System.currentTimeMillis();
			derniereSaleuse = donneeSaleuse;
			publishMergedDonneeSaleuse();
		}
	}

	private class SaleuseBtTask extends GestionBtTask
	{
		public SaleuseBtTask (BluetoothDevice device, ISaleuseParser parser, String uuid)
		{
			super(device, parser, uuid);
		}

		@Override
		protected void onProgressUpdate (DonneesSaleuse... values)
		{
			DonneesSaleuse donneeSaleuse = values[values.length - 1];

			Log.d(LOGCAT_TAG, "ligne reçue de la saleuse : " + donneeSaleuse.text);
			// The time is taken on the main thread when the reading is delivered, and this is the
			// value the freshness checks compare.
			dateDernierDonneeSaleuse = System.currentTimeMillis();
			derniereSaleuse = donneeSaleuse;
			publishMergedDonneeSaleuse();
		}
	}

	class ThermosondeBtTask extends GestionBtTask
	{
		public ThermosondeBtTask (BluetoothDevice device, ISaleuseParser parser, String uuid)
		{
			super(device, parser, uuid);
		}

		@Override
		protected void onProgressUpdate (DonneesSaleuse... values)
		{
			DonneesSaleuse donneeSaleuse = values[values.length - 1];
			Log.d(LOGCAT_TAG, "ligne reçue de la thermosonde : " + donneeSaleuse.text);
			// Only the thermosonde fields change, so the saleuse side of the merge is untouched.
			dateDernierDonneeThermosonde = System.currentTimeMillis();
			derniereThermosonde = donneeSaleuse;
			publishMergedDonneeSaleuse();
		}
	}

	class ThermosondeLEBtTask extends GestionLEBtTask
	{
		public ThermosondeLEBtTask (BluetoothDevice device, ISaleuseParser parser, String uuid)
		{
			super(device, parser, uuid);
		}

		@Override
		protected void onProgressUpdate (DonneesSaleuse... values)
		{
			DonneesSaleuse donneeSaleuse = values[values.length - 1];
			Log.d(LOGCAT_TAG, "ligne reçue de la thermosonde : " + donneeSaleuse.text);
			// Unlike the other tasks, this does not set dateDernierDonneeThermosonde.
			// MyBluetoothGattCallback sets it when a valid notification is parsed, so a reading
			// published again still ages from its real arrival.
			derniereThermosonde = donneeSaleuse;
			publishMergedDonneeSaleuse();
		}
	}
	class ThermosondeVaisalatTask extends GestionVaisalatTask
	{
		public ThermosondeVaisalatTask (BluetoothDevice device, ISaleuseParser parser, String uuid)
		{
			super(device, parser, uuid);
		}

		@Override
		protected void onProgressUpdate (DonneesSaleuse... values)
		{
			DonneesSaleuse donneeSaleuse = values[values.length - 1];
			Log.d(LOGCAT_TAG, "ligne reçue de la thermosonde : " + donneeSaleuse.text);
			dateDernierDonneeThermosonde = System.currentTimeMillis();
			derniereThermosonde = donneeSaleuse;
			publishMergedDonneeSaleuse();
		}
	}

	/**
	 * Demande et reçoit des broadcast via broadcast manager venant du service teconer
	 */
	private class TeconerSaleuseTask extends AsyncTask<Void, DonneesSaleuse, Void>
	{


		/**
		 * Source of Teconer readings; its parse(null) call is used as the measurement request.
		 */
		private ThermosondeTeconerBroadcaster thermosondeTeconerBroadcaster;
		public TeconerSaleuseTask (ThermosondeTeconerBroadcaster thermosondeTeconerBroadcaster)
		{
			this.thermosondeTeconerBroadcaster = thermosondeTeconerBroadcaster;
			executeOnExecutor(THREAD_POOL_EXECUTOR);
		}
		@Override
		protected Void doInBackground (Void... params)
		{
			try
			{
				while (!stop)
				{
					//demander une mesure
					DonneesSaleuse donneeSaleuse = thermosondeTeconerBroadcaster.parse(null);
					if (donneeSaleuse != null)
					{
						publishProgress(donneeSaleuse);
					}

					try
					{
						// Requests a measurement every 2.5 s until stop is set.
						Thread.sleep(2500);
					}
					catch (InterruptedException e)
					{
						Log.w(LOGCAT_TAG, e);
					}
				}
			}
			catch (Exception ex)
			{
				Log.e(LOGCAT_TAG, "", ex);
			}
			return null;

		}

		@Override
		protected void onPostExecute (Void result)
		{
			Log.d(LOGCAT_TAG, "le service s'est terminé");
		}

		@Override
		protected void onProgressUpdate (DonneesSaleuse... values)
		{
			DonneesSaleuse donneeSaleuse = values[values.length - 1];

			Log.d(LOGCAT_TAG, "ligne reçue du simulateur saleuse : " + donneeSaleuse.text);
			// Teconer readings feed the thermosonde side of the merge.
			dateDernierDonneeThermosonde = System.currentTimeMillis();
			derniereThermosonde = donneeSaleuse;
			publishMergedDonneeSaleuse();
		}
	}


	private abstract class GestionLEBtTask extends AsyncTask<Void, DonneesSaleuse, Void>
	{
		/**
		 * In this BLE variant, the GATT callback receives and throttles the data. This task only
		 * publishes the callback's latest reading every 5 s.
		 */
		private BluetoothGatt gatt;
		private BluetoothDevice device;
		private ISaleuseParser parser;
		private String uuid;
		private MyBluetoothGattCallback gattCallback;

		public GestionLEBtTask (BluetoothDevice device, ISaleuseParser parser, String uuid)
		{
			this.uuid = uuid;
			this.device = device;
			this.parser = parser;
			executeOnExecutor(THREAD_POOL_EXECUTOR);
		}

		@Override
		protected void onPreExecute ()
		{
			super.onPreExecute();
			Log.d(LOGCAT_TAG, "onPreExecute");
		}

		public DonneesSaleuse parseDonnee(byte data[])
		{
			DonneesSaleuse dms = null;
			// Decodes the notification bytes as UTF-8 text for the model's parser. A reading
			// without a valid temperature gives null, so the callback keeps its previous reading.
			String s = new String(data,StandardCharsets.UTF_8);
			DonneesSaleuse ds = parser.parse(s);
			if (ds!=null) {
				if (ds.estTemperatureValide()) {
					dms = ds;
				}
			}
			return dms;
		}

		public void nouvelleDonnee(DonneesSaleuse donneesSaleuse)
		{
			// Until a first notification arrives, an empty reading from
			// DonneesSaleuse.nouvelleDonneesSaleuse() is published instead.
			if (donneesSaleuse!=null)
			{
				publishProgress(donneesSaleuse);
			}
			else
			{
				publishProgress(DonneesSaleuse.nouvelleDonneesSaleuse());
			}
		}


		@Override
		protected Void doInBackground (Void... params)
		{
			Log.d(LOGCAT_TAG, "doInBackground");

            // In debug mode, a trace file named with the current time in ms is opened in the
            // storage folder. If opening fails, the buffer stays null.
            boolean traceDebug = ConfigurationControleurFactory.getInstance().getDebug();

            BufferedOutputStream traceFileBuffer = null;
            if (traceDebug)
           {
               try
               {
                traceFileBuffer = new BufferedOutputStream(new FileOutputStream(RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()
                        + System.currentTimeMillis() + "-trace-saleuse.txt"));
               }
               catch (FileNotFoundException e)
               {
                Log.wtf(LOGCAT_TAG, "Erreur ouverture fichier", e);
               }

            }
			gattCallback = new MyBluetoothGattCallback(this);
			// With autoConnect true, Android connects when the device becomes reachable and
			// reconnects after a drop. The callback chain starts in onConnectionStateChange.
			gatt = device.connectGatt(PrismApplication.getContext(), true, gattCallback);

			int compteur = 0;
			while (!stop)
			{
			try
			{
				// Readings are published only while PrismUtils.estConnecte() and estEnVH() are
				// both true; otherwise the loop waits 5 s and checks again.
				if (PrismUtils.estConnecte() && PrismUtils.estEnVH())
				{
					// On n'interroge la thermosonde que si connecté et en VH
					if (compteur!=0)
					{
						try
						{
							Thread.sleep(5000);
						}
						catch (InterruptedException e)
						{
							//ok
						}
					}
					compteur++;

					// dernière donnée reçue par notification GATT
					DonneesSaleuse donneesSaleuse = gattCallback.getDerniereDonneeSaleuse();
					nouvelleDonnee(donneesSaleuse);
				}
				else
				{
					// On attends que le VH soit connecté et en VH
					try
					{
						Thread.sleep(5000);
					}
					catch (InterruptedException e)
					{
						//ok
					}
				}
			}

			catch(Throwable ex)
			{
				Log.e(LOGCAT_TAG, "Erreur de communication avec le periphérique bluetooth : " + ex.getMessage());
            }
		}

			try
			{
				// Runs once the loop has seen stop.
				gatt.disconnect();
			}
			catch(Exception ex)
			{
				Log.e(LOGCAT_TAG, "err gatt disconnect", ex);
			}


            if(traceDebug && traceFileBuffer != null)
            {
				try
				{
                traceFileBuffer.close();
				}
				catch (Throwable ex)
				{
                Log.wtf(LOGCAT_TAG, "Impossible de fermer la trace", ex);
				}

            }

            Log.d(LOGCAT_TAG, "Fin de la boucle du service saleuse");
            return null;
        }


		@Override
		protected void onPostExecute (Void result) {
            Log.d(LOGCAT_TAG, "le service s'est terminé");
        }
    }

    private abstract class GestionVaisalatTask extends AsyncTask<Void, DonneesSaleuse, Void> {


        private BluetoothSocket socket;
        private BluetoothDevice device;
        private ISaleuseParser parser;
        private String uuid;
        private InputStream receiveStream;
        private OutputStream sendStream;
        /**
         * Sent as two bytes, low byte first, in every request that genererMessageEnvoi builds.
         */
        private int delta = 3000;

        public GestionVaisalatTask(BluetoothDevice device, ISaleuseParser parser, String uuid) {
            socket = null;
            this.uuid = uuid;
            this.device = device;
            this.parser = parser;
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(LOGCAT_TAG, "onPreExecute");
        }

		private float arrondir(Float valeur)
		{
			// The Float is widened to double before rounding half-up to one decimal. Example: 2.25
			// becomes 2.3.
			BigDecimal bd = BigDecimal.valueOf(valeur);
			bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
			return bd.floatValue();
		}

        public DonneesSaleuse parseDonnee(VaisalaMessageData msg) {
            DonneesSaleuse data = new DonneesSaleuse();

            // The air temperature fills both the temperature and temperatureAir fields, so after
            // merging the generic temperature holds the air value. A reading whose temperature is
            // not valid gives null.
            data.setTemperatureAir(arrondir(msg.getSendData().getAirTemperature()));
            data.setTemperature(arrondir(msg.getSendData().getAirTemperature()));
            data.setTemperatureSol(arrondir(msg.getSendData().getSurfaceTemperature()));
            data.setTauxHumidite(arrondir(msg.getSendData().getRelativeHumidity()));
            data.setTemperaturePointRose(arrondir(msg.getSendData().getDewPointTemperature()));
            if (data.estTemperatureValide())
            {
                return data;
            }
            return null;
        }

        public void nouvelleDonnee(VaisalaMessageData msg)
        {
            // A message is converted and its result published; a null message publishes an empty
            // reading.
            if (msg != null)
            {
                DonneesSaleuse donneesSaleuse = parseDonnee(msg);
                publishProgress(donneesSaleuse);
            }
            else
            {
                publishProgress(DonneesSaleuse.nouvelleDonneesSaleuse());
            }
        }

        /**
         * fabrique le message au format HEX dans un tableau de bytes
         * @return message hexa pret a etre envoyé sur la connexion serie
         */
        public byte[] genererMessageEnvoi()
        {


            // The frame has 11 bytes: the start byte, six fixed body bytes, delta as two bytes
            // with the low byte first, then the CRC with the low byte first.
            byte[] header = new byte[]{(byte) 0xAB};
            byte[] body = new byte[]{0x00, 0x01, 0x20, 0x11, 0x02, 0x00};
            byte[] crc;
            byte[] crcMsb;
            ByteBuffer outSend;

            byte[] donnee;
            byte[] tmp_;
            String tmp;
            byte[] msb;
            try {
                // For delta 3000, "%04x" gives "0bb8", so tmp_ is 0xb8 (low byte) and msb is 0x0b
                // (high byte).
                tmp_ = Hex.decodeHex(String.format("%04x", delta).substring(2));
                msb = Hex.decodeHex(String.format("%04x", delta).substring(0,2));

            } catch (DecoderException e) {
                throw new RuntimeException(e);
            }
            // The CRC is computed over these 8 bytes, the body plus delta, without the start byte.
            outSend = ByteBuffer.wrap(new byte[8]);
            outSend.put(body);
            outSend.put(tmp_);
            outSend.put(msb);

            donnee = outSend.array();
            try {
                tmp = generateCRC16CCITT(donnee);
                // toHexString drops leading zeros: 0x0a3f gives "a3f". It is padded back to "0a3f"
                // so the two-character split below works.
                while(tmp.length()<4)
                {
                    tmp ="0"+tmp;
                }

                // The CRC is sent low byte first, in the same order as delta.
                crc = Hex.decodeHex(tmp.substring(2));
                crcMsb = Hex.decodeHex(tmp.substring(0,2));
            } catch (DecoderException e) {
                throw new RuntimeException(e);
            }

            outSend = ByteBuffer.wrap(new byte[11]);

            outSend.put(header);
            outSend.put(body);
            outSend.put(tmp_);
            outSend.put(msb);
            outSend.put(crc);
            outSend.put(crcMsb);


            return outSend.array();
        }

        private String generateCRC16CCITT(byte[] data)
        {
            // CRC-16/CCITT with initial value 0xFFFF and polynomial 0x1021, fed most significant
            // bit first. crc can grow past 16 bits inside the loop, but bit 15 is still correct,
            // and the final mask keeps only the low 16 bits.
            int crc = 0xFFFF;
            for (byte b : data) {
                for (int i = 0; i < 8; i++) {
                    boolean bit = ((b   >> (7-i) & 1) == 1);
                    boolean c15 = ((crc >> 15    & 1) == 1);
                    crc <<= 1;
                    if (c15 ^ bit) crc ^= 0x1021;
                }
            }

            crc &= 0xffff;
            return Integer.toHexString(crc);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("VAISALA", "doInBackground");

            boolean traceDebug = ConfigurationControleurFactory.getInstance().getDebug();

            BufferedOutputStream traceFileBuffer = null;
            if (traceDebug) {
                try {
                    traceFileBuffer = new BufferedOutputStream(new FileOutputStream(RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()
                            + System.currentTimeMillis() + "-trace-saleuse.txt"));
                } catch (FileNotFoundException e) {
                    Log.wtf("VAISALA", "Erreur ouverture fichier", e);
                }

            }

            try {
                // Blocks, retrying every 5 s, until the socket is connected and the request has
                // been sent.
                connexion();
            } catch (IOException e) {
                Log.e("VAISALA", "Connection à la thermosnde impossible : " + e.getStackTrace());
                throw new RuntimeException(e);
            }

            // Frame parsing state. A null currentDataMsg means waiting for the start byte, and a
            // negative data length means the header is still to be read; after that the payload
            // and the CRC follow. Each step ends with continue, so stop and the connection checks
            // are evaluated again between steps.
            VaisalaMessageData currentDataMsg = null;
            int len = 0;
            byte[] buffer;
            while (!stop) {
            try {

                // Readings are taken only while PrismUtils.estConnecte() and estEnVH() are true
                // and the socket is connected; otherwise the loop waits 5 s.
                if (PrismUtils.estConnecte() && PrismUtils.estEnVH() && socket.isConnected())
                {

                    // On n'interroge la thermosonde que si connecté et en VH

                    // attente de l'octet de début de message
                    if (currentDataMsg == null)
                    {
                            int stm = receiveStream.read();

                            if (stm == -1) {
                                continue;
                            }
                            // Any byte other than 0xAB is thrown away, which lets the reader pick
                            // up the next frame after stray bytes.
                            if (stm == 0xAB) {
                                currentDataMsg = new VaisalaMessageData();
                            }

                            continue;
                    }


                    if (currentDataMsg.getDataLength() < 0)
                    {
                        len = 0;
                        buffer = new byte[6];
                            // read can return fewer bytes than asked, so the loop repeats until
                            // all six are in. End of stream or a zero-length read throws, which
                            // leads to the reconnection below.
                            while (len != 6) {
                                int rlen = receiveStream.read(buffer, len, 6-len);
                                if (rlen<= 0) {
                                    throw new RuntimeException("Read failed");
                                }
                                len += rlen;
                            };
                            // The next pass reads getDataLength() payload bytes. If the length is
                            // still negative after setHeader, this header step is repeated
                            // instead.
                            currentDataMsg.setHeader(buffer);
                            continue;
                    }


                    buffer = new byte[currentDataMsg.getDataLength()];

                        len = 0;
                        while (len != currentDataMsg.getDataLength()) {
                            int rlen = receiveStream.read(buffer, len, currentDataMsg.getDataLength()-len);
                            if (rlen<= 0) {
                                throw new RuntimeException("Read failed");
                            }
                            len += rlen;
                        };
                        currentDataMsg.setData(buffer);

                        buffer = new byte[2];
                        len = 0;
                        while (len != 2) {
                            int rlen = receiveStream.read(buffer, len, 2-len);
                            if (rlen<= 0) {
                                throw new RuntimeException("Read failed");
                            }
                            len += rlen;
                        }
                        // The two CRC bytes arrive low byte first and are combined with the second
                        // byte as the high byte.
                        currentDataMsg.setCrc((buffer[1]<< 8) + buffer[0]);
                        currentDataMsg.parse();

                        Log.d("VAISALA", "Message reçu : "+currentDataMsg);
                        nouvelleDonnee(currentDataMsg);
                        // Clearing the message sends the parser back to waiting for the next start
                        // byte.
                        currentDataMsg = null;


                } else {
                    // On attends que le VH soit connecté et en VH
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        //ok
                    }
                }
            } catch (Throwable ex) {
                Log.e("VAISALA", "Erreur de communication avec le periphérique bluetooth : " + ex.getMessage());
                try {
                    // Any failure drops the socket reference and calls connexion, which opens a
                    // new socket and sends the request again. Parsing then restarts at the start
                    // byte.
                    if (socket != null) {
                            socket = null;
                    }
                    connexion();
                    currentDataMsg = null;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }


            try {
                socket.close();
            } catch (Exception ex) {
                Log.e("VAISALA", "Could not close the client socket", ex);
            }


            if (traceDebug) {
                if (traceFileBuffer != null) {
                    try {
                        traceFileBuffer.close();
                    } catch (Throwable ex) {
                        Log.wtf("VAISALA", "Impossible de fermer la trace", ex);
                    }
                }
            }

            Log.d("VAISALA", "Fin de la boucle du service saleuse");
            return null;
        }

        /**
         * Se connecte à la thermosonde si déconnecté,
         * en réessayant toutes les 5 secondes.
         * @throws IOException
         */
        private void connexion() throws IOException {
            // Each attempt creates a new RFCOMM socket on uuid. A failed attempt waits 5 s before
            // retrying, and the loop only returns once a socket is connected.
            while(socket == null || !socket.isConnected()) {
                try {
                    socket = device.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
                    socket.connect();
                    if (socket.isConnected())
                    {
                        try {

                            // Waits one second after connecting before taking the streams and
                            // sending the request.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        receiveStream = socket.getInputStream();
                        sendStream = socket.getOutputStream();

                        // on interroge la thermosonde
                        byte[] donnees = genererMessageEnvoi();
                        sendStream.write(donnees);
                        sendStream.flush();
                        Log.d("VAISALA", "Message envoyé à la saleuse");
                    }

                } catch (IOException e) {
                    Log.e("VAISALA", "Erreur de connection à la thermsonde : ", e);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e2) {
                        throw new RuntimeException(e2);
                    }
                }
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            Log.d("VAISALA", "le service s'est terminé");
        }
    }

	private abstract class GestionBtTask extends AsyncTask<Void, DonneesSaleuse, Void>
	{


		/**
		 * Replaced with a new socket on every connection attempt and closed in the finally block
		 * after each one.
		 */
		private BluetoothSocket socket;
		private BluetoothDevice device;
		private ISaleuseParser parser;
		private String uuid;

		public GestionBtTask (BluetoothDevice device, ISaleuseParser parser, String uuid)
		{
			socket = null;
			this.device = device;
			this.parser = parser;
			this.uuid = uuid;
			executeOnExecutor(THREAD_POOL_EXECUTOR);
		}

		@Override
		protected void onPreExecute ()
		{
			super.onPreExecute();
			Log.d(LOGCAT_TAG, "onPreExecute");
		}

		@Override
		protected Void doInBackground (Void... params)
		{
			Log.d(LOGCAT_TAG, "doInBackground");

            boolean traceDebug = ConfigurationControleurFactory.getInstance().getDebug();

            BufferedOutputStream traceFileBuffer = null;
            if (traceDebug)
           {
               try
               {
                traceFileBuffer = new BufferedOutputStream(new FileOutputStream(RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()
                        + System.currentTimeMillis() + "-trace-saleuse.txt"));
               }
               catch (FileNotFoundException e)
               {
                Log.wtf(LOGCAT_TAG, "Erreur ouverture fichier", e);
               }

            }



            // tentative skips the 5 s wait before the first attempt and counts attempts for the
            // log.
            int tentative = 0;
            while (!stop)
            {
                try
                {
                    if (tentative != 0)
                                {
                                    try
                                    {
                                        Thread.sleep(5000);
                                    }
                                    catch (InterruptedException e)
                                    {
                                        //ok
                                    }
                                }
                                tentative++;
                            // Get a BluetoothSocket to connect with the given BluetoothDevice.
                            socket = device.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
                            // Connect the device through the socket. This will block
                            // until it succeeds or throws an exception
                            socket.connect();
                            // connect() has returned, so the link is open; from here the task
                            // reads text lines until the stream ends or stop is set.
                            Log.d(LOGCAT_TAG, "Adaptateur connecté ! " + "Tentative n°" + tentative);
                            StringBuffer sb = new StringBuffer();

                    // Bytes are read one at a time so that every byte can be traced and line ends
                    // found without buffering.
                    InputStream inputStream = socket.getInputStream();

                    int read;
                    while ((read = inputStream.read()) != -1)
                    {
                        // stop is checked after each byte, so a device that keeps sending still
                        // lets the loop end, while a blocked read waits for the next byte.
                        if (stop)
                        {
                            break;
                        }

                        if (traceDebug)
                        {
                            try
                            {
                            // The raw byte is traced; a write failure is only logged and reading
                            // goes on.
                            traceFileBuffer.write(read);
                            }
                            catch (Exception ex)
                            {
                            Log.wtf(LOGCAT_TAG, "Erreur d'écriture dans la trace", ex);
                            }
                        }

                        // Each byte is cast straight to a char, so byte values 0-255 map to the
                        // same code points.
                        char c = (char) read;
                        // Either \r or \n ends a line, so "12;3\r\n" gives the line "12;3" and
                        // then an empty line, which is skipped below.
                        if (c != '\n' && c != '\r')
                        {
                            sb.append(c);
                        }
                        else
                        {
                            if (traceDebug)
                            {
                                try
                                {
                                // The trace is flushed at every line end, so the file holds whole
                                // lines up to the last one received.
                                traceFileBuffer.flush();
                                }
                                catch (Exception ex)
                                {
                                Log.wtf(LOGCAT_TAG, "Erreur d'écriture dans la trace", ex);
                                }
                            }

                            if (sb.length() > 0)
                            {
                                try
                                {
                                Log.d(LOGCAT_TAG, "la saleuse dit : " + sb.toString());
                                // A parse failure drops only this line; the buffer is reset
                                // afterwards in both cases.
                                DonneesSaleuse dms = parser.parse(sb.toString());
                                dms.text = sb.toString();
                                publishProgress(dms);
                                }
                                catch (RuntimeException ex)
                                {
                                Log.e(LOGCAT_TAG, "Exception durant le parse de la donnée saleuse. Vérifier le modèle de la saleuse dans les préférences ?", ex);
                                }

                                sb = new StringBuffer();
                            }
                            else
                            {
                                Log.v(LOGCAT_TAG, "ligne vide reçu de la saleuse");
                            }
                        }
                    }
                }
				catch(Throwable ex)
                {
					// Any error, including a failed connect, ends this attempt. The finally block
					// closes the socket, and the loop retries after 5 s unless stop is set.
					Log.e(LOGCAT_TAG, "Erreur de communication avec le periphérique bluetooth : " + ex.getMessage());
                }
                finally
                {
                    try
                    {
                        socket.close();
                    }
                    catch (Exception ex)
                    {
                        Log.w(LOGCAT_TAG, "Erreur lors de la fermeture de la socket bluetooth : " + ex.getMessage());
                    }
                }
            }



            if(traceDebug)
            {
              if (traceFileBuffer != null)
              {
                try
                {
                traceFileBuffer.close();
                }
                catch (Throwable ex)
                {
                  Log.wtf(LOGCAT_TAG, "Impossible de fermer la trace", ex);
                }
              }

            }

            Log.d(LOGCAT_TAG, "Fin de la boucle du service saleuse");
            return null;
        }

        @Override
        protected void onPostExecute (Void result)
        {
            Log.d(LOGCAT_TAG, "le service s'est terminé");
        }

    }


    class MyBluetoothGattCallback extends BluetoothGattCallback {
        private GestionLEBtTask tache;
        /**
         * Starts at -1, so the first valid notification always passes the throttle.
         */
        private long dateDerniereDonnee;
        /**
         * Minimum gap in ms between two accepted notifications.
         */
        private static final int delta = 3000;
        private  DonneesSaleuse derniereDonnee;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothGatt.STATE_CONNECTED) {

                // First step of the chain: connect, discover services, enable notifications, then
                // read after the descriptor write.
                gatt.discoverServices();
            }
        }
        public MyBluetoothGattCallback (GestionLEBtTask tache)
        {
            dateDerniereDonnee = -1;
            this.tache = tache;
            derniereDonnee = null;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d(LOGCAT_TAG, "Characteristic " + characteristic.getUuid() + " written");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Notifications are the only path by which data reaches the task.
            readCounterCharacteristic(characteristic);
        }

        private void readCounterCharacteristic(BluetoothGattCharacteristic characteristic) {
            // Notifications from any other characteristic are ignored.
            if (characteristic == null || !(characteristic.getUuid().equals(UUID.fromString(UUID_CARACTERISTIQUES_KMSIME)))) {
                return;
            }
            // Throttle example: if a reading was accepted at 10000, a notification at 12000 is
            // dropped (13000 is not below 12000), and one at 13001 is accepted.
            long now = System.currentTimeMillis();
            // une donnée au plus toutes les "delta" millisecondes
            if (dateDerniereDonnee + delta < now)
            {
                byte[] data = characteristic.getValue();
                Log.d(LOGCAT_TAG, "Charac changed " + characteristic.getUuid() + " v " + data);
                DonneesSaleuse donneesSaleuse = tache.parseDonnee(data);
                // Only valid readings advance the times, so an invalid one does not use up the
                // throttle slot and the next notification is tried at once.
                if (donneesSaleuse!=null) {
                    dateDerniereDonnee = now;
                    // Also updates the service-wide thermosonde time, which ThermosondeLEBtTask
                    // does not set itself.
                    dateDernierDonneeThermosonde = now;
                    derniereDonnee = donneesSaleuse;
                }

            }
        }

        public DonneesSaleuse getDerniereDonneeSaleuse ()
        {
            return derniereDonnee;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Results of the explicit read are only logged; readings reach the service through
            // notifications.
            super.onCharacteristicRead(gatt, characteristic, status);

            if (characteristic != null) {

                byte[] data = characteristic.getValue();
                Log.d(LOGCAT_TAG, "characteristic UUID " + characteristic.getUuid());
                Log.d(LOGCAT_TAG, "value UUID " + data.toString());
            }

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(LOGCAT_TAG, "descriptor UUID " + descriptor.getUuid());
            // After each descriptor write, asks for one explicit read of the data characteristic.
            lireDonneesSaleuse(gatt);
        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // For the matching service and characteristic, turns on local notifications and writes
            // ENABLE_NOTIFICATION_VALUE to each descriptor of that characteristic, so the device
            // starts sending.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService service : gatt.getServices()) {
                    if (service.getUuid().equals(UUID.fromString(UUID_SERVICE_KMSIME_GATT))) {
                        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                            // activation des notifications sur la caractéristique de données
                            if (characteristic.getUuid().equals(UUID.fromString(UUID_CARACTERISTIQUES_KMSIME))) {
                               gatt.setCharacteristicNotification(characteristic,true);
                                List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                                for (BluetoothGattDescriptor descriptor: descriptors)
                                {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    gatt.writeDescriptor(descriptor);

                                }
                            }
                        }
                    }
                }
            }
        }
        public void lireDonneesSaleuse(BluetoothGatt gatt)
        {
            BluetoothGattService service = gatt.getService(UUID.fromString(UUID_SERVICE_KMSIME_GATT));
             BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(UUID_CARACTERISTIQUES_KMSIME));

            // The read is requested only when the service offers the data characteristic.
            if (characteristic != null) {
                gatt.readCharacteristic(characteristic);

            }
        }
    }
}
