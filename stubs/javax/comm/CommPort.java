// Stand-in for javax.comm.CommPort of the Java Communications API, which no registry serves: the
// port CommPortIdentifier.open returns.
package javax.comm;

public abstract class CommPort {

	/**
	 * Only close is declared here, where the API's CommPort also declares the input and output
	 * streams and the receive timeout settings.
	 */
	public abstract void close();
}
