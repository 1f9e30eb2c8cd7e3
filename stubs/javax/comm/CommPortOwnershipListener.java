// Stand-in for javax.comm.CommPortOwnershipListener of the Java Communications API, which no
// registry serves.
package javax.comm;

import java.util.EventListener;

/**
 * Unlike javax.comm, this stub declares none of the PORT_OWNED, PORT_UNOWNED and
 * PORT_OWNERSHIP_REQUESTED constants that the type argument is compared with.
 */
public interface CommPortOwnershipListener extends EventListener {

	void ownershipChange(int type);
}
