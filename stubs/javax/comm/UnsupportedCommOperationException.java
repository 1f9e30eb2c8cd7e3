// Stand-in for javax.comm.UnsupportedCommOperationException of the Java Communications API, which no registry serves; thrown
// where the jSerialComm call it hands on to fails.
package javax.comm;

public class UnsupportedCommOperationException extends Exception {

	public UnsupportedCommOperationException(String message) {
		super(message);
	}
}
