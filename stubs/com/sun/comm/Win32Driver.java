// Stand-in for com.sun.comm.Win32Driver, the Windows driver of the Java Communications API, which
// no registry serves. The ports behind javax.comm are rxtx's, so initialize() starts rxtx's driver.
package com.sun.comm;

public class Win32Driver {

	public void initialize() {
		new gnu.io.RXTXCommDriver().initialize();
	}
}
