/*
 * Runs an Android service that connects to a paired Bluetooth GPS receiver chosen by the
 * configured address. A background AsyncTask reads its byte stream line by line, parses each
 * non-empty line with the NMEA parser and hands the Position to the registered ExternalGpsListener
 * objects on the main thread. Clients bind and use GpsBinder to register listeners, read the last
 * position and its time, and start or stop the loop. The stop flag is the shared switch: start()
 * clears it and launches the task, the binder's stop() sets it and closes the socket, and the task
 * exits once it sees it set. Every received byte is also copied to a trace file.
 */
package com.normetec.prismandroid.service.bluetoothgps;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.service.gps.ExternalGpsListener;
import com.normetec.prismandroid.service.gps.parser.ExternalGpsParserFactory;
import com.normetec.prismandroid.service.gps.parser.IExternalGpsParser;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BluetoothGpsService extends Service {

    public static final String LOGCAT_TAG = "GpsService";

    /**
     * Generated once when the class loads and reused as the service record UUID for every secure
     * connection attempt made by the task.
     */
    private static final String UUID_SPP = UUID.randomUUID().toString();

    /**
     * Filled through the binder and iterated on the main thread for each parsed position; being a
     * HashSet, a listener registered twice is notified once.
     */
    private Set<ExternalGpsListener> listeners;

    private IExternalGpsParser parser;

    private final IBinder mBinder = new GpsBinder();

    /**
     * True whenever no reading loop should run: onCreate sets it before calling start() so start()
     * passes its already-running check, start() clears it just before launching the task, and the
     * binder's stop() sets it again.
     */
    private boolean stop;

    /**
     * Wall-clock milliseconds of the last published position, reset to -1 when the loop ends.
     */
    private long dateDernierDonnee;

    private Position derniere;

    /**
     * Non-null from launch until onPostExecute clears it; start() refuses to launch a second task
     * while it is set.
     */
    private AsyncTask<Void, Position, Void> btTask;

    /**
     * Assigned in start() only when a bonded device matches the configured address and never
     * reset, so a later start() keeps an earlier match if the new search finds none.
     */
    private BluetoothDevice device = null;
    /**
     * Replaced on each connection attempt by the task and closed in its finally block; the
     * binder's stop() also closes it so a blocked read ends.
     */
    private BluetoothSocket socket = null;

    /**
     * Returned by onBind; its methods act directly on the enclosing service's fields, so callers
     * share state with the running task.
     */
    public class GpsBinder extends Binder {
        public void registerForGpsUpdate(ExternalGpsListener c) {
            listeners.add(c);
        }

        public void unregister(ExternalGpsListener c) {
            listeners.remove(c);
        }

        public Position getDerniereDonnee() {
            return derniere;
        }

        public long getDateDerniereDonnee() {
            return dateDernierDonnee;
        }

        public boolean start() {
            return BluetoothGpsService.this.start();
        }

        public void stop() {
            // The flag is set before closing so that when the interrupted read throws or returns,
            // the outer loop sees stop and does not reconnect; if no socket exists yet the close
            // fails and is only logged.
            stop = true;

            try {
                socket.close();

            } catch (Exception e) {
                Log.w(LOGCAT_TAG, "Erreur lors de la fermeture de la socket bluetooth : " + e.getMessage());
            }
        }

        /**
         * True from the moment start() launches the task, before any connection is made.
         */
        public boolean isRunning() {
            return !stop;
        }
    }

    /**
     * Initialisations
     */
    @Override
    public void onCreate() {
        Log.i(LOGCAT_TAG, "onCreate : " + this.toString());
        super.onCreate();
        // Starting in the stopped state lets the immediate start() call go past its
        // already-running check and try to connect as soon as the service is created.
        stop = true;
        listeners = new HashSet<>();
        start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(LOGCAT_TAG, "onBind");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("GpsService", "Received start id " + startId + ": " + intent);
        return START_STICKY; // run until explicitly stopped.
    }

    @Override
    public void onDestroy() {
        // Ends the background loop through the binder before the service goes away.
        Log.i(LOGCAT_TAG, "onDestroy");
        ((GpsBinder) mBinder).stop();
        super.onDestroy();
    }

    /**
     * Returns true when already running, when the Bluetooth GPS is not configured, when no address
     * is set (after a toast) or when the task was launched; false when no device is found, a
     * previous task is still set or no parser is available.
     */
    public synchronized boolean start() {

        if (!stop) {
            Log.d(LOGCAT_TAG, "start : d\ufffdj\ufffd demarr\ufffd !");
            return true;
        }

        if (ConfigurationControleurFactory.getInstance().isGpsBluetoothUtilise()) {
            String address = ConfigurationControleurFactory.getInstance().getGpsBtAdress();

            if (address == null) {
                Toast.makeText(
                        PrismUtils.getPrismContext(),
                        "Impossible de configurer le GPS bluetooth. V\ufffdrifiez qu'il est connect\ufffd",
                        Toast.LENGTH_LONG).show();
                return true;
            }

            Log.d(LOGCAT_TAG, "Lancement du service de gps. Adaptateur BT : " + address);

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            // Without a Bluetooth adapter the bonded set is empty, so nothing matches and the
            // method fails unless a device was matched by an earlier call.
            Set<BluetoothDevice> pairedDevices = adapter != null ? adapter.getBondedDevices()
                    : new HashSet<BluetoothDevice>();

            for (BluetoothDevice btd : pairedDevices) {
                Log.d(LOGCAT_TAG, btd.getAddress() + " => " + btd.getName());
                if (btd.getAddress().equals(address)) {
                    device = btd;
                    Log.d(LOGCAT_TAG, "Device bond state : " + device.getBondState());
                    break;
                }
            }

            if (device == null) {
                Log.e(LOGCAT_TAG, "Impossible de trouver l'adaptateur bluetooth. V\ufffdrifier les pr\ufffdf\ufffdrence...");
                return false;
            }

            if (btTask != null) {
                Log.e(LOGCAT_TAG, "stop=true mais le service n'est pas arret\ufffd ! Bug dans l'application");
                return false;
            }

            this.btTask = new GestionBtTask();
            // Cleared before execute so the while condition in doInBackground holds when the task
            // begins.
            stop = false;

            parser = ExternalGpsParserFactory.parserForGps("NMEA");

            if (parser == null) {
                Log.e(LOGCAT_TAG, "Impossible de trouver un parser pour ce type de saleuse.");
                return false;
            }

            btTask.execute();

            return true;
        }

        return true;
    }

    /**
     * Thread de gestion du gps.
     */
    private class GestionBtTask extends AsyncTask<Void, Position, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(LOGCAT_TAG, "onPreExecute");
        }

        /**
         * Each pass of the outer loop opens a socket to device, reads bytes until end of stream,
         * stop or an IOException, then closes the socket in finally; the loop retries while stop
         * stays false.
         */
        @Override
        protected Void doInBackground(Void... params) {

            BufferedOutputStream traceStream = null;
            StringBuffer dataBuffer = null;
            InputStream inputStream = null;
            String readBufferPosition = null;
            Log.d(LOGCAT_TAG, "doInBackground");

            // Counts connection attempts; only the first runs without delay, so the third attempt
            // starts after two 5 second pauses plus the time spent reading.
            int nbTentatives = 0;

            try {
                // The name is the storage directory path, the current milliseconds and
                // "-trace-gps.txt" joined with no separator, so the directory path must end with
                // one for the file to land inside it.
                traceStream = new BufferedOutputStream(
                        new FileOutputStream(RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()
                                + System.currentTimeMillis() + "-trace-gps.txt"));
            } catch (FileNotFoundException e) {
                // traceStream stays null here; the writes and flushes below each catch Exception,
                // so reading goes on without a trace.
                Log.wtf(LOGCAT_TAG, "Erreur ouverture fichier", e);
            }

            while (!stop) {

                try {

                    if (nbTentatives != 0) {
                        try {
                            // 5 * 1000 gives a 5000 ms pause between attempts; an interruption
                            // just shortens it.
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e) {

                        }
                    }

                    nbTentatives++;

                    socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(UUID_SPP));

                    try {
                        socket.connect();
                        Log.e("","Connected");
                    } catch (IOException e) {
                        Log.e("",e.getMessage());
                    try {
                        Log.e("","trying fallback...");

                        // repli sur le canal RFCOMM 1 via la méthode cachée de BluetoothDevice
                        socket =(BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(device,1);
                        socket.connect();

                        Log.e("","Connected");
                    }
                        catch (Exception e2) {
                            // If both attempts fail, execution still goes on to the read below;
                            // any IOException it raises ends this pass through the outer catch and
                            // finally.
                            Log.e("", "Couldn't establish Bluetooth connection!");
                        }
                    }

                    Log.d(LOGCAT_TAG, "Adaptateur connect\ufffd ! Tentative n\ufffd" + nbTentatives);

                    inputStream = socket.getInputStream();

                    dataBuffer = new StringBuffer();

                    // Reads one byte at a time; -1 (end of stream) or a set stop flag ends this
                    // pass and returns to the reconnection loop.
                    while (true) {

                        final int data = inputStream.read();

                        if (data == -1) {
                            break;
                        }

                        // Checked only after a byte arrives, which is why the binder closes the
                        // socket: a silent receiver would otherwise leave read blocked.
                        if (stop) {
                            break;
                        }

                        try {
                            traceStream.write(data);

                        } catch (Exception e) {
                            Log.wtf(LOGCAT_TAG, "Erreur d'\ufffdcriture dans la trace", e);
                        }

                        // Each byte value 0 to 255 becomes the char with the same code, so ASCII
                        // sentences are kept unchanged.
                        final char cdata = (char) data;

                        // CR and LF both end a line: for "$GPGGA...\r\n" the CR completes the
                        // sentence and the LF then meets an empty buffer, which the check below
                        // skips.
                        if (cdata != '\n' && cdata != '\r') {
                            dataBuffer.append(cdata);
                            continue;
                        }

                        try {
                            traceStream.flush();
                        } catch (Exception e) {
                            Log.wtf(LOGCAT_TAG, "Erreur d'\ufffdcriture dans la trace", e);
                        }

                        if (dataBuffer.length() > 0) {

                            readBufferPosition = dataBuffer.toString();

                        } else {
                            Log.v(LOGCAT_TAG, "ligne vide re\ufffdu de la saleuse");
                            continue;
                        }

                        try {

                            Log.d(LOGCAT_TAG, "le gps dit : " + readBufferPosition);

                            // A RuntimeException from the parser drops only this line; a parsed
                            // position goes to onProgressUpdate on the main thread.
                            final Position position = parser.parse(readBufferPosition);

                            publishProgress(position);
                        } catch (RuntimeException e) {
                            Log.e(LOGCAT_TAG,
                                    "Exception durant le parse de la donn\ufffde saleuse. V\ufffdrifier le mod\ufffdle de la saleuse dans les pr\ufffdf\ufffdrences ?",
                                    e);
                        }

                        // A new buffer is started after every parse attempt, successful or not, so
                        // one bad line never spills into the next.
                        dataBuffer = new StringBuffer();
                    }

                } catch (IOException e) {
                    // The pass ends and, unless stop is set, the outer loop tries again after its
                    // 5 second pause.
                    Log.e(LOGCAT_TAG,
                            "Erreur de communication avec le periph\ufffdrique bluetooth : " + e.getMessage());
                } finally {
                    try {
                        socket.close();

                    } catch (Exception e) {
                        Log.w(LOGCAT_TAG, "Erreur lors de la fermeture de la socket bluetooth : " + e.getMessage());
                    }
                }
            }

            if (traceStream != null) {
                try {
                    traceStream.close();
                } catch (IOException e) {
                    Log.wtf(LOGCAT_TAG, "Impossible de fermer la trace", e);
                }
            }

            // Cleared after the loop so binder readers see no position and a -1 date once the
            // service has stopped.
            derniere = null;
            dateDernierDonnee = -1;

            Log.d(LOGCAT_TAG, "Fin de la boucle du service saleuse");

            return null;
        }

        @Override
        protected void onProgressUpdate(final Position... values) {
            super.onProgressUpdate(values);

            // One position per publishProgress call, so only values[0] is used; it and its time
            // are stored before the listeners are called.
            derniere = values[0];
            dateDernierDonnee = System.currentTimeMillis();

            for (ExternalGpsListener listener : listeners) {
                listener.onLocationReceived(derniere);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d(LOGCAT_TAG, "le service s'est termin\ufffd");
            // Clearing the task lets a later start() launch a new one.
            btTask = null;
        }
    }
}
