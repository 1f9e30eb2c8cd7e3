// Stand-in for com.sun.comm.Win32Driver, the Windows driver of the Java Communications API, which
// no registry serves. The ports behind javax.comm are jSerialComm's, so initialize() loads its
// native library (bundled in its jar for the running system).
package com.sun.comm;

public class Win32Driver {

	public void initialize() {
		com.fazecast.jSerialComm.SerialPort.getVersion();
	}
}
