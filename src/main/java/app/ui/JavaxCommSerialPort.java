/*
 * A serial port backend over the javax.comm API. write opens a named port, wires buffered streams
 * and an event listener, and tells the SerialListeners. serialEvent then forwards each received
 * byte to those listeners, while writeLine, writeByte and open send and flush data. setFlag drives
 * RTS and isOpen reads DTR. The streams, name, connected flag and listener list are inherited from
 * SerialPortBase.
 */
package app.ui;

import com.sun.comm.Win32Driver;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

public final class JavaxCommSerialPort extends SerialPortBase implements SerialPortEventListener {
	private CommPortIdentifier portIdentifier;
	private SerialPort serialPort;
	private Enumeration portEnumeration;

	/**
	 * Clears the security manager and initializes the javax.comm Windows driver. A failure here is
	 * only logged.
	 */
	public JavaxCommSerialPort() {
		try {
			System.setSecurityManager(null);
			((CommDriver) Win32Driver.class.newInstance()).initialize();
		}
		catch (Exception ex) {
			AppResources.logger.logException(ex, "Init CommDriver failed!");
		}
	}

	@Override
	public final void write(String port, int defaultBaud) {
		AppResources.logger.logInfo("Trying to open port: " + port);
		this.name = port;
		this.portEnumeration = CommPortIdentifier.getPortIdentifiers();
		try {
			while (this.portEnumeration.hasMoreElements()) {
				this.portIdentifier = (CommPortIdentifier) this.portEnumeration.nextElement();
				if (this.portIdentifier.getPortType() == CommPortIdentifier.PORT_SERIAL && this.portIdentifier.getName().equals(port)) {
					this.serialPort = (SerialPort) this.portIdentifier.open("RP6Loader", 2000);
					this.out = this.serialPort.getOutputStream();
					this.bufferedOut = new BufferedOutputStream(this.out);
					this.inputStream = this.serialPort.getInputStream();
					this.bufferedIn = new BufferedInputStream(this.inputStream);
					this.serialPort.addEventListener(this);
					this.serialPort.notifyOnDataAvailable(true);
					this.serialPort.notifyOnFramingError(true);
					this.serialPort.notifyOnOverrunError(true);
					this.serialPort.notifyOnParityError(true);
					this.serialPort.setSerialPortParams(defaultBaud, 8, 1, 0);
					this.serialPort.setOutputBufferSize(128);
					this.serialPort.setInputBufferSize(128);
					AppResources.logger.logColored(this.portIdentifier.getName() + " open @" + defaultBaud + "-8n1", Color.green);
					this.connected = true;
					for (SerialListener listener : this.listeners) {
						listener.onPortOpened();
					}
					this.setFlag(false);
				}
			}
			if (this.serialPort == null) {
				AppResources.logger.logColored("Comport Open failed!", Color.RED);
				AppResources.showError(AppResources.messages.getString("error.couldNotOpenPort"), AppResources.messages.getString("error.msgTitle"),
						8);
			}
		}
		catch (Exception ex2) {
			AppResources.showError(AppResources.messages.getString("error.couldNotOpenPort2"), AppResources.messages.getString("error.msgTitle"),
					9);
			AppResources.logger.logException(ex2, "Comport Open failed!");
		}
	}

	@Override
	public final void setFlag(boolean value) {
		if (this.isConnected()) {
			this.serialPort.setRTS(AppResources.invertReset ? (!value) : value);
		}
	}

	@Override
	public final boolean isOpen() {
		if (this.isConnected()) {
			return this.serialPort.isDTR();
		}
		return false;
	}

	@Override
	public final void setBaudRate(int device) {
		if (this.isConnected()) {
			try {
				final int baudrate = this.serialPort.getBaudRate();
				if (baudrate == device) {
					AppResources.logger.logInfo("Baudrate is set to: " + baudrate);
					return;
				}
				AppResources.logger.logInfo("Close Port:" + this.name);
				this.serialPort.close();
				this.connected = false;
				AppResources.logger.logInfo("END - reopen:" + this.name);
				this.write(this.name, device);
				AppResources.logger.logInfo("END");
				// write only reports a failed reopen with its dialog, and leaves the port closed
				if (this.isConnected()) AppResources.logger.logColored(
						"Change baudrate of " + this.serialPort.getName() + " from " + baudrate + " to " + device + " OK!", Color.green);
			}
			catch (Exception ex) {
				AppResources.logger.logException(ex, "Comport change Baudrate failed!");
			}
		}
	}

	@Override
	public final synchronized void writeLine(String message) {
		if (this.isConnected()) {
			try {
				if (this.out == null || message == null) {
					return;
				}
				this.out.write(message.getBytes());
			}
			catch (Exception ex) {
				ex.printStackTrace();
				this.disconnect();
			}
		}
	}

	@Override
	public final synchronized void writeByte(int data) {
		if (this.isConnected()) {
			try {
				if (this.bufferedOut == null) {
					return;
				}
				this.bufferedOut.write(data);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				this.disconnect();
			}
		}
	}

	@Override
	public final synchronized void open() {
		if (this.isConnected()) {
			try {
				if (this.bufferedOut == null) {
					return;
				}
				this.bufferedOut.flush();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public final void disconnect() {
		AppResources.logger.logColored("Comport: Try to close...", Color.yellow);
		if (this.serialPort != null) {
			try {
				if (this.isConnected()) {
					this.open();
					this.connected = false;
					this.bufferedOut.close();
					this.bufferedIn.close();
					this.serialPort.removeEventListener();
					this.serialPort.close();
					for (SerialListener listener : this.listeners) {
						listener.onPortClosed();
					}
					this.serialPort = null;
					AppResources.logger.logColored("Comport: Closed!", Color.green);
				}
			}
			catch (Exception ex) {
				AppResources.logger.logException(ex, "Comport: Closing failed!");
			}
		}
	}

	/**
	 * Type 1 is DATA_AVAILABLE and 2 is OUTPUT_BUFFER_EMPTY. Bytes are read while the stream has
	 * some available (without a receive timeout a read would wait for the next byte, holding this
	 * port's lock), and each is passed on as a char from 0 to 255. An IOException ends the process
	 * with 0.
	 */
	public final synchronized void serialEvent(SerialPortEvent event) {
		int read = 0;
		switch (event.getEventType()) {
		case 1: {
			while (read != -1) {
				try {
					read = this.bufferedIn.available() > 0 ? this.bufferedIn.read() : -1;
					System.out.println("rd:" + read);
					if (read == -1) {
						// A -1 ends the while loop at its next test.
						continue;
					}
					// Iterating over a clone lets a listener add or remove listeners from
					// receiveChar without disturbing this loop.
					for (SerialListener listener : (Vector<SerialListener>) this.listeners.clone()) {
						listener.receiveChar((char) read);
					}
				}
				catch (IOException ex) {
					AppResources.showError(AppResources.messages.getString("boot.error.comPortRead"), AppResources.messages.getString("error.msgTitle"),
							10);
					AppResources.logger.recordException(ex, "### Comport read error! Disconnected from target!");
					AppResources.logger.flush();
					System.exit(0);
				}
				catch (Exception ex2) {
					AppResources.logger.logException(ex2, "### Comport read error!");
					AppResources.logger.flush();
				}
			}
			return;
		}
		case 2: {
			System.out.println("RS232_BUFF_EMPTY");
			return;
		}
		// line status events fall through; every one of them ends with <RI>
		case 10: {
			System.out.println("<BI>");
		}
		case 7: {
			System.out.println("<OE>");
		}
		case 9: {
			System.out.println("<FE>");
		}
		case 8: {
			System.out.println("<PE>");
		}
		case 6: {
			System.out.println("<CD>");
		}
		case 3: {
			System.out.println("<CTS>");
		}
		case 4: {
			System.out.println("<DSR>");
			break;
		}
		case 5: {
			break;
		}
		// Unknown types print their code and skip the <RI> line.
		default: {
			System.out.println("RS232_ERROR: " + event.getEventType());
			return;
		}
		}
		System.out.println("<RI>");
	}

	@Override
	public final Vector<String> getResponses() {
		final Vector<String> portList = new Vector<String>();
		this.portEnumeration = CommPortIdentifier.getPortIdentifiers();
		if (this.portEnumeration != null) {
			while (this.portEnumeration.hasMoreElements()) {
				final CommPortIdentifier port = (CommPortIdentifier) this.portEnumeration.nextElement();
				if (port.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					portList.add(port.getName());
				}
			}
			return portList;
		}
		return portList;
	}
}
