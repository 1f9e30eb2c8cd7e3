// Stand-in for jsqlite.Callback of the SpatiaLite Java binding (jsqlite). The callers always pass
// null to Database.exec, so it carries no member.
package jsqlite;

public interface Callback {
}
