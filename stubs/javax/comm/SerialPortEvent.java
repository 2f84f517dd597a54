package javax.comm;

import java.util.EventObject;

/**
 * Stand-in for javax.comm's SerialPortEvent (see CommPortIdentifier): 1 is DATA_AVAILABLE, 2
 * OUTPUT_BUFFER_EMPTY.
 */
public class SerialPortEvent extends EventObject {
	private final int type;

	/**
	 * This stub takes no old and new value, unlike javax.comm's constructor.
	 */
	public SerialPortEvent(SerialPort source, int type) {
		super(source);
		this.type = type;
	}

	public int getEventType() {
		return type;
	}
}
