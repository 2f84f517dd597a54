package javax.comm;

import java.util.EventListener;

/**
 * Stand-in for javax.comm's SerialPortEventListener (see CommPortIdentifier).
 */
public interface SerialPortEventListener extends EventListener {
	void serialEvent(SerialPortEvent event);
}
