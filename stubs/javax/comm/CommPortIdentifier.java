// Stand-in for javax.comm.CommPortIdentifier of the Java Communications API, which no registry
// serves; it hands on to rxtx's gnu.io.CommPortIdentifier (org.rxtx:rxtx, native library from
// Debian's librxtx-java).
package javax.comm;

public class CommPortIdentifier {

	private final gnu.io.CommPortIdentifier identifiant;

	private CommPortIdentifier(gnu.io.CommPortIdentifier identifiant) {
		this.identifiant = identifiant;
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		try {
			return new CommPortIdentifier(gnu.io.CommPortIdentifier.getPortIdentifier(portName));
		} catch (gnu.io.NoSuchPortException e) {
			throw new NoSuchPortException(portName);
		}
	}

	/**
	 * Opens the port for appname, waiting up to timeout ms for its owner to release it. Only
	 * serial ports are handed on.
	 */
	public CommPort open(String appname, int timeout) throws PortInUseException {
		try {
			gnu.io.CommPort port = identifiant.open(appname, timeout);
			if (!(port instanceof gnu.io.SerialPort)) {
				port.close();
				throw new PortInUseException(identifiant.getName() + " is no serial port");
			}
			return new SerialPort((gnu.io.SerialPort) port);
		} catch (gnu.io.PortInUseException e) {
			throw new PortInUseException(e.getMessage());
		}
	}
}
