// Stand-in for javax.comm.PortInUseException of the Java Communications API, which no registry serves; thrown
// where the jSerialComm call it hands on to fails.
package javax.comm;

public class PortInUseException extends Exception {

	public PortInUseException(String message) {
		super(message);
	}
}
