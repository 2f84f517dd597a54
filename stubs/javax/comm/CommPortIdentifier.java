package javax.comm;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for javax.comm's CommPortIdentifier, which no registry serves: the ports are those
 * that gnu.io (nrjavaserial) finds, and opening one opens it through gnu.io. Only the members
 * JavaxCommSerialPort calls.
 */
public class CommPortIdentifier {
	public static final int PORT_SERIAL = 1;
	private final gnu.io.CommPortIdentifier port;

	private CommPortIdentifier(gnu.io.CommPortIdentifier port) {
		this.port = port;
	}

	public static Enumeration getPortIdentifiers() {
		Vector<CommPortIdentifier> ports = new Vector<CommPortIdentifier>();
		Enumeration<?> found = gnu.io.CommPortIdentifier.getPortIdentifiers();
		while (found.hasMoreElements()) {
			ports.add(new CommPortIdentifier((gnu.io.CommPortIdentifier) found.nextElement()));
		}
		return ports.elements();
	}

	public String getName() {
		return port.getName();
	}

	/** 1 (PORT_SERIAL) for a serial port, as in gnu.io. */
	public int getPortType() {
		return port.getPortType();
	}

	public SerialPort open(String owner, int timeout) throws Exception {
		// A port in use throws gnu.io's PortInUseException here, not javax.comm's.
		return new SerialPort((gnu.io.SerialPort) port.open(owner, timeout));
	}
}
