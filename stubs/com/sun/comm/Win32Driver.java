package com.sun.comm;

import javax.comm.CommDriver;

/**
 * Stand-in for javax.comm's Windows driver, which no registry serves: the ports come from gnu.io
 * (nrjavaserial), so initializing lets gnu.io load its native library and find the ports.
 */
public class Win32Driver implements CommDriver {
	@Override
	public void initialize() {
		gnu.io.CommPortIdentifier.getPortIdentifiers();
	}
}
