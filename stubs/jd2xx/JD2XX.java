/*
 * Lists gnu.io's serial ports as devices, opens one by index and passes on received-byte events
 * only while notifyOnEvent's mask includes 1.
 */
package jd2xx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

/**
 * Stand-in for JD2XX, the Java binding of FTDI's D2XX driver, which no registry serves: its USB
 * devices are the serial ports that gnu.io (nrjavaserial) finds, described by their names, and
 * the calls go on to gnu.io. Only the members UsbSerialPort calls.
 */
public class JD2XX {
	/** What getDeviceInfo tells of the open device. */
	public static class DeviceInfo {
		public String description;
		public int id;
	}

	private SerialPort port;
	private InputStream in;
	private OutputStream out;
	private JD2XXEventListener listener;
	private int eventMask = 0;
	private final DeviceInfo info = new DeviceInfo();

	public JD2XX() {
	}

	private static Vector<CommPortIdentifier> devices() {
		Vector<CommPortIdentifier> devices = new Vector<CommPortIdentifier>();
		Enumeration<?> ports = CommPortIdentifier.getPortIdentifiers();
		while (ports.hasMoreElements()) {
			CommPortIdentifier port = (CommPortIdentifier) ports.nextElement();
			if (port.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				devices.add(port);
			}
		}
		return devices;
	}

	public Object[] listDevicesByDescription() throws IOException {
		return devices().stream().map(CommPortIdentifier::getName).toArray();
	}

	/** The ports have no serial numbers. */
	public Object[] listDevicesBySerialNumber() throws IOException {
		return devices().stream().map(port -> "").toArray();
	}

	public void addEventListener(JD2XXEventListener listener) {
		this.listener = listener;
	}

	public void open(int index) throws IOException {
		try {
			CommPortIdentifier identifier = devices().get(index);
			port = (SerialPort) identifier.open("JD2XX", 2000);
			in = port.getInputStream();
			out = port.getOutputStream();
			info.description = identifier.getName();
			info.id = index;
			port.addEventListener(event -> {
				if (event.getEventType() == 1 && (eventMask & 1) != 0 && listener != null) {
					listener.jd2xxEvent(new JD2XXEvent(this, 1));
				}
			});
			port.notifyOnDataAvailable(true);
		}
		catch (Exception e) {
			throw new IOException(e);
		}
	}

	public void setBaudRate(int baudRate) throws IOException {
		try {
			port.setSerialPortParams(baudRate, port.getDataBits(), port.getStopBits(), port.getParity());
		}
		catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** D2XX counts the stop bits from 0 (one stop bit). */
	public void setDataCharacteristics(int dataBits, int stopBits, int parity) throws IOException {
		try {
			port.setSerialPortParams(port.getBaudRate(), dataBits, stopBits + 1, parity);
		}
		catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * The xon and xoff characters are ignored in this stub, unlike D2XX, which uses them for
	 * software flow control.
	 */
	public void setFlowControl(int mode, int xon, int xoff) throws IOException {
		try {
			port.setFlowControlMode(mode);
		}
		catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * The write timeout is ignored in this stub, unlike D2XX, which sets both timeouts.
	 */
	public void setTimeouts(int readTimeout, int writeTimeout) throws IOException {
		try {
			port.enableReceiveTimeout(readTimeout);
		}
		catch (Exception e) {
			throw new IOException(e);
		}
	}

	public void notifyOnEvent(int mask, boolean enable) throws IOException {
		eventMask = enable ? mask : 0;
	}

	public DeviceInfo getDeviceInfo() throws IOException {
		return info;
	}

	public void setRts() throws IOException {
		port.setRTS(true);
	}

	public void clrRts() throws IOException {
		port.setRTS(false);
	}

	public int write(byte[] bytes) throws IOException {
		out.write(bytes);
		out.flush();
		return bytes.length;
	}

	public int getQueueStatus() throws IOException {
		return in.available();
	}

	public byte[] read(int count) throws IOException {
		return in.readNBytes(count);
	}

	public void close() throws IOException {
		port.removeEventListener();
		port.close();
	}
}
