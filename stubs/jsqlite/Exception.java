// Stand-in for jsqlite.Exception of the SpatiaLite Java binding (jsqlite), which no registry serves.
package jsqlite;

public class Exception extends java.lang.Exception {

	public Exception(String message) {
		super(message);
	}

	Exception(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
