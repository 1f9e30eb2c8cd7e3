// Stand-in for jsqlite.Constants of the SpatiaLite Java binding (jsqlite): the open flags
// (the values of sqlite3.h) that Database.open takes as its mode.
package jsqlite;

/**
 * Unlike jsqlite, whose Constants also holds result codes such as SQLITE_OK and SQLITE_ERROR, this
 * stub has only these three open flags.
 */
public final class Constants {

	public static final int SQLITE_OPEN_READONLY = 0x00000001;
	public static final int SQLITE_OPEN_READWRITE = 0x00000002;
	public static final int SQLITE_OPEN_CREATE = 0x00000004;

	private Constants() {
	}
}
