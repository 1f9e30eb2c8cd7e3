// Stand-in for javax.comm.PortInUseException of the Java Communications API, which no registry serves; thrown
// where rxtx's gnu.io.PortInUseException is.
package javax.comm;

public class PortInUseException extends Exception {

	public PortInUseException(String message) {
		super(message);
	}
}
