// Stand-in for jsqlite.Trace of the SpatiaLite Java binding (jsqlite): told the text of each SQL
// statement the Database runs.
package jsqlite;

public interface Trace {

	void trace(String stmt);
}
