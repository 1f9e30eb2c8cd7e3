// Stand-in for javax.comm.SerialPort of the Java Communications API, which no registry serves;
// every call hands on to an open rxtx gnu.io.SerialPort, whose constants are the same.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class SerialPort extends CommPort {

	public static final int DATABITS_8 = gnu.io.SerialPort.DATABITS_8;
	public static final int STOPBITS_1 = gnu.io.SerialPort.STOPBITS_1;
	public static final int PARITY_NONE = gnu.io.SerialPort.PARITY_NONE;

	private final gnu.io.SerialPort port;

	SerialPort(gnu.io.SerialPort port) {
		this.port = port;
	}

	public InputStream getInputStream() throws IOException {
		return port.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return port.getOutputStream();
	}

	public void addEventListener(final SerialPortEventListener listener) throws TooManyListenersException {
		port.addEventListener(new gnu.io.SerialPortEventListener() {
			public void serialEvent(gnu.io.SerialPortEvent event) {
				listener.serialEvent(new SerialPortEvent(SerialPort.this, event.getEventType()));
			}
		});
	}

	public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException {
		try {
			port.setSerialPortParams(baudrate, dataBits, stopBits, parity);
		} catch (gnu.io.UnsupportedCommOperationException e) {
			throw new UnsupportedCommOperationException(e.getMessage());
		}
	}

	public void enableReceiveTimeout(int rcvTimeout) throws UnsupportedCommOperationException {
		try {
			port.enableReceiveTimeout(rcvTimeout);
		} catch (gnu.io.UnsupportedCommOperationException e) {
			throw new UnsupportedCommOperationException(e.getMessage());
		}
	}

	public void setInputBufferSize(int size) {
		port.setInputBufferSize(size);
	}

	public void notifyOnDataAvailable(boolean enable) {
		port.notifyOnDataAvailable(enable);
	}

	public void notifyOnFramingError(boolean enable) {
		port.notifyOnFramingError(enable);
	}

	public void notifyOnOverrunError(boolean enable) {
		port.notifyOnOverrunError(enable);
	}

	public void notifyOnDSR(boolean enable) {
		port.notifyOnDSR(enable);
	}

	public boolean isDSR() {
		return port.isDSR();
	}

	public void setDTR(boolean dtr) {
		port.setDTR(dtr);
	}

	public void setRTS(boolean rts) {
		port.setRTS(rts);
	}

	public void close() {
		port.close();
	}
}
