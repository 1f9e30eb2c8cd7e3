package appareils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Common part of the stand-ins for Bluetooth serial (RFCOMM) devices: like the device, it sends its
 * frames once a second, from its own thread, to the stream the app's socket reads.
 */
public abstract class AppareilSerie {

	private volatile boolean arret;
	private Thread fil;

	/**
	 * The frames of one second, each ended by CR LF.
	 */
	abstract String trames(Date date);

	/**
	 * What changes in one second (a moving receiver moves on).
	 */
	void uneSeconde() {
	}

	/**
	 * Starts sending to sortie, until arreter() or a write error.
	 */
	public void demarrer(final OutputStream sortie) {
		fil = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (!arret) {
						sortie.write(trames(new Date()).getBytes(StandardCharsets.US_ASCII));
						sortie.flush();
						Thread.sleep(1000);
						uneSeconde();
					}
				} catch (IOException | InterruptedException e) {
					// socket closed or stopped
				}
			}
		}, getClass().getSimpleName());
		fil.setDaemon(true);
		fil.start();
	}

	public void arreter() {
		arret = true;
		if (fil != null) {
			fil.interrupt();
		}
	}
}
