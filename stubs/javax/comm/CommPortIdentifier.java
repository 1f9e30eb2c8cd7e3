// Stand-in for javax.comm.CommPortIdentifier of the Java Communications API, which no registry
// serves; it hands on to jSerialComm (com.fazecast:jSerialComm, natives bundled for Linux arm64
// and x86_64), which opens a port by its name or by a device path such as a pseudo-terminal.
package javax.comm;

import java.io.File;

import com.fazecast.jSerialComm.SerialPortInvalidPortException;

public class CommPortIdentifier {

	private final com.fazecast.jSerialComm.SerialPort port;

	private CommPortIdentifier(com.fazecast.jSerialComm.SerialPort port) {
		this.port = port;
	}

	/** Throws NoSuchPortException when the name names no port (on Unix: no such device file). */
	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		try {
			com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(portName);
			if (File.separatorChar == '/' && !new File(port.getSystemPortPath()).exists())
				throw new NoSuchPortException(portName);
			return new CommPortIdentifier(port);
		} catch (SerialPortInvalidPortException e) {
			throw new NoSuchPortException(portName);
		}
	}

	/**
	 * Opens the port for appname. jSerialComm keeps no owner inside the program to wait for, so
	 * timeout is not used: a port that is open already, or that the system refuses, throws
	 * PortInUseException at once. As in javax.comm, reads then block until data comes.
	 */
	public CommPort open(String appname, int timeout) throws PortInUseException {
		if (port.isOpen() || !port.openPort())
			throw new PortInUseException(port.getSystemPortPath() + " cannot be opened (error "
					+ port.getLastErrorCode() + ")");
		port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0);
		return new SerialPort(port);
	}
}
