// Stand-in for javax.comm.NoSuchPortException of the Java Communications API, which no registry serves; thrown
// where the jSerialComm call it hands on to fails.
package javax.comm;

public class NoSuchPortException extends Exception {

	public NoSuchPortException(String message) {
		super(message);
	}
}
