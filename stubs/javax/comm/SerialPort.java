package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for javax.comm's SerialPort (see CommPortIdentifier): an open gnu.io serial port,
 * with the same numbers for data bits, stop bits, parity and event types. Its events come from a
 * thread of its own that watches for received bytes, so that a listener may close the port, as
 * JavaxCommSerialPort does to change the speed (gnu.io's event thread cannot close its port).
 */
public class SerialPort {
	private final gnu.io.SerialPort port;
	private volatile boolean listening = false;
	private volatile boolean dataEvents = false;

	SerialPort(gnu.io.SerialPort port) {
		this.port = port;
	}

	public String getName() {
		return port.getName();
	}

	public InputStream getInputStream() throws Exception {
		return port.getInputStream();
	}

	public OutputStream getOutputStream() throws Exception {
		return port.getOutputStream();
	}

	/**
	 * A second call starts a second thread here; javax.comm instead throws
	 * TooManyListenersException.
	 */
	public void addEventListener(SerialPortEventListener listener) throws Exception {
		InputStream in = port.getInputStream();
		listening = true;
		Thread events = new Thread(() -> {
			try {
				while (listening) {
					if (dataEvents && in.available() > 0) {
						listener.serialEvent(new SerialPortEvent(this, 1));
					}
					else {
						Thread.sleep(2);
					}
				}
			}
			catch (Exception e) {
				// closed
			}
		});
		// like gnu.io's event thread, it keeps the program running while the port is open
		events.start();
	}

	public void removeEventListener() {
		listening = false;
	}

	public void notifyOnDataAvailable(boolean enable) {
		dataEvents = enable;
	}

	public void notifyOnFramingError(boolean enable) {
		port.notifyOnFramingError(enable);
	}

	public void notifyOnOverrunError(boolean enable) {
		port.notifyOnOverrunError(enable);
	}

	public void notifyOnParityError(boolean enable) {
		port.notifyOnParityError(enable);
	}

	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws Exception {
		port.setSerialPortParams(baudRate, dataBits, stopBits, parity);
	}

	public void setInputBufferSize(int size) {
		port.setInputBufferSize(size);
	}

	public void setOutputBufferSize(int size) {
		port.setOutputBufferSize(size);
	}

	public int getBaudRate() {
		return port.getBaudRate();
	}

	public void setRTS(boolean on) {
		port.setRTS(on);
	}

	public boolean isDTR() {
		return port.isDTR();
	}

	public void close() {
		listening = false;
		port.close();
	}
}
