// Stand-in for javax.comm.SerialPort of the Java Communications API, which no registry serves;
// every call hands on to an open jSerialComm com.fazecast.jSerialComm.SerialPort.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import com.fazecast.jSerialComm.SerialPortDataListener;

public class SerialPort extends CommPort {

	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = 1;
	public static final int PARITY_NONE = 0;

	private final com.fazecast.jSerialComm.SerialPort port;

	private SerialPortEventListener ecouteur;

	/** jSerialComm events asked for by the notifyOn* calls. */
	private int evenements;

	SerialPort(com.fazecast.jSerialComm.SerialPort port) {
		this.port = port;
	}

	public InputStream getInputStream() throws IOException {
		return port.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return port.getOutputStream();
	}

	public void addEventListener(SerialPortEventListener listener) throws TooManyListenersException {
		if (ecouteur != null)
			throw new TooManyListenersException();
		ecouteur = listener;
		ecouter();
	}

	/**
	 * jSerialComm reads the events of a listener once, when it is added, so the listener is added
	 * again whenever the events asked for change.
	 */
	private void ecouter() {
		port.removeDataListener();
		if (ecouteur == null || evenements == 0)
			return;
		final SerialPortEventListener listener = ecouteur;
		final int masque = evenements;
		port.addDataListener(new SerialPortDataListener() {
			public int getListeningEvents() {
				return masque;
			}

			public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent event) {
				// Unlike javax.comm, this stub only ever sends DATA_AVAILABLE, FE, OE and DSR
				// events, so OUTPUT_BUFFER_EMPTY, CTS, RI, CD, PE and BI never reach the listener.
				int type = event.getEventType() & masque;
				if ((type & com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE) != 0)
					listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
				if ((type & com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_FRAMING_ERROR) != 0)
					listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.FE));
				if ((type & (com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_FIRMWARE_OVERRUN_ERROR
						| com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_SOFTWARE_OVERRUN_ERROR)) != 0)
					listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.OE));
				if ((type & com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DSR) != 0)
					listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DSR));
			}
		});
	}

	private void notifier(int evenement, boolean enable) {
		evenements = enable ? evenements | evenement : evenements & ~evenement;
		ecouter();
	}

	/** Only STOPBITS_1 (1), 2 and 1.5 (3) stop bits, as javax.comm numbers them. */
	public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException {
		int bitsStop;
		switch (stopBits) {
			case 1 :
				bitsStop = com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT;
				break;
			case 2 :
				bitsStop = com.fazecast.jSerialComm.SerialPort.TWO_STOP_BITS;
				break;
			case 3 :
				bitsStop = com.fazecast.jSerialComm.SerialPort.ONE_POINT_FIVE_STOP_BITS;
				break;
			default :
				throw new UnsupportedCommOperationException("stop bits " + stopBits);
		}
		// Data bits and parity codes are the same in both APIs.
		if (!port.setComPortParameters(baudrate, dataBits, bitsStop, parity))
			throw new UnsupportedCommOperationException(baudrate + " " + dataBits + " " + stopBits + " " + parity);
	}

	/** A read then waits at most rcvTimeout ms for a first byte. */
	public void enableReceiveTimeout(int rcvTimeout) throws UnsupportedCommOperationException {
		if (!port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, rcvTimeout, 0))
			throw new UnsupportedCommOperationException("timeout " + rcvTimeout);
	}

	/** javax.comm takes the size as a hint only; the system driver keeps its own buffer. */
	public void setInputBufferSize(int size) {
	}

	public void notifyOnDataAvailable(boolean enable) {
		notifier(com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE, enable);
	}

	public void notifyOnFramingError(boolean enable) {
		notifier(com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_FRAMING_ERROR, enable);
	}

	public void notifyOnOverrunError(boolean enable) {
		notifier(com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_FIRMWARE_OVERRUN_ERROR
				| com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_SOFTWARE_OVERRUN_ERROR, enable);
	}

	public void notifyOnDSR(boolean enable) {
		notifier(com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DSR, enable);
	}

	public boolean isDSR() {
		return port.getDSR();
	}

	public void setDTR(boolean dtr) {
		if (dtr)
			port.setDTR();
		else
			port.clearDTR();
	}

	public void setRTS(boolean rts) {
		if (rts)
			port.setRTS();
		else
			port.clearRTS();
	}

	public void close() {
		port.closePort();
	}
}
