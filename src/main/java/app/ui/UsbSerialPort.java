/*
 * Drives a USB serial device through the JD2XX driver. getResponses lists devices as "USB<i> |
 * description | serial" strings, and write(name, baud) opens the entry that matches exactly, with
 * 8 data bits, no flow control, 1000 ms timeouts and receive events turned on. jd2xxEvent hands
 * each received byte to every listener. writeByte only queues bytes in writeBuffer, open() sends
 * the queue in one block, and writeLine sends at once. disconnect flushes the queue before
 * closing, and any IOException clears the queue and disconnects.
 */
package app.ui;

import java.awt.Color;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import jd2xx.JD2XX;
import jd2xx.JD2XXEvent;
import jd2xx.JD2XXEventListener;
import jd2xx.JD2XXInputStream;

public final class UsbSerialPort extends SerialPortBase implements JD2XXEventListener {
	private JD2XX port;
	/**
	 * Holds Byte objects from writeByte until open() sends them; a new one is made on each
	 * successful open.
	 */
	private Vector writeBuffer;
	private JD2XXInputStream inputStream;
	/**
	 * Holds the rate last applied, and stays 0 until a port opens; setBaudRate compares against it
	 * to skip a change to the same rate.
	 */
	private int baudRate = 0;
	
	/**
	 * If creating JD2XX fails, port stays null; getResponses then throws inside its own try block
	 * and shows its error instead.
	 */
	public UsbSerialPort() {
		try {
			this.port = new JD2XX();
			this.port.addEventListener(this);

		} catch (Exception e) {
			AppResources.logger.logException(e, "JD2XX INIT EXCEPTION");
		}
	}

	@Override
	public final void write(String name, int baudrate) {
		AppResources.logger.logInfo("Trying to open port: " + name);
		// An open port is closed first, followed by a 100 ms pause; if it still reports connected
		// afterwards, the method returns without opening anything.
		if (this.isConnected()) {
			AppResources.logger.logInfo("Error, a port is already open... closing it!");
			this.disconnect();
			try {
				Thread.sleep(100L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (this.isConnected()) {
			return;
		}
		try {
			this.port = new JD2XX();
			this.port.addEventListener(this);
			// name must equal a listed entry exactly, so callers pass back a string that
			// getResponses built.
			Vector ports = this.getResponses();

			for (int i = 0; i < ports.size(); ++i) {
				AppResources.logger.logMessage("Portlist: " + ports.elementAt(i));
				// For "USB2 | desc | serial", substring(3, indexOf(' ')) is substring(3, 4), which
				// gives device index 2.
				if (((String) ports.elementAt(i)).equals(name)) {
					this.name = name;
					// The entry names its device's index, which differs from i once a device is
					// left out of the list.
					this.port.open(Integer.parseInt(name.substring(3, name.indexOf(' '))));
					this.baudRate = baudrate;
					this.port.setBaudRate(baudrate);
					this.port.setDataCharacteristics(8, 0, 0);
					this.port.setFlowControl(0, 0, 0);
					this.port.setTimeouts(1000, 1000);
					this.inputStream = new JD2XXInputStream(this.port);
					this.writeBuffer = new Vector();
					// connected is set before listeners are told, so onPortOpened handlers already
					// see isConnected() as true.
					this.connected = true;
					Iterator listeners = this.listeners.iterator();
					while (listeners.hasNext()) {
						((SerialListener) listeners.next()).onPortOpened();
					}
					// Event bit 1 is the bit jd2xxEvent treats as received data.
					this.port.notifyOnEvent(1, true);
					AppResources.logger.logColored(name + " open @" + baudrate + "baud", Color.green);
					AppResources.logger.logMessage("Device info:  --> Desc: " + this.port.getDeviceInfo().description);
					AppResources.logger.logMessage("Device info:  --> ID: " + this.port.getDeviceInfo().id);
					return;
				}
			}

			// Reached only when no entry matched; no exception is thrown, and connected stays as
			// it was.
			AppResources.showError(AppResources.messages.getString("error.couldNotOpenPort"), AppResources.messages.getString("error.msgTitle"), 8);
		} catch (IOException e) {
			AppResources.logger.logException(e, "Open Port failed! Got IO Exception!");
			AppResources.showError(AppResources.messages.getString("error.couldNotOpenPort2"), AppResources.messages.getString("error.msgTitle"), 9);
			this.connected = false;
			// The device may be open already: it is closed, so that it can be opened again.
			try { this.port.close(); } catch (Exception e2) { }
			Iterator listeners = this.listeners.iterator();
			while(listeners.hasNext()) {
				((SerialListener) listeners.next()).onPortClosed();
			}
		} catch (Exception e) {
			AppResources.logger.logException(e, "Open Port failed!");
			AppResources.showError(AppResources.messages.getString("error.couldNotOpenPort2"), AppResources.messages.getString("error.msgTitle"), 9);
			this.connected = false;
			// The device may be open already: it is closed, so that it can be opened again.
			try { this.port.close(); } catch (Exception e2) { }
			Iterator listeners = this.listeners.iterator();
			while(listeners.hasNext()) {
				((SerialListener) listeners.next()).onPortClosed();
			}
		}

	}

	@Override
	public final synchronized void setBaudRate(int baudrate) {
		if (this.isConnected()) {
			try {
				// While disconnected nothing happens, and baudRate is not updated.
				if (this.baudRate == baudrate) {
					AppResources.logger.logInfo("Baudrate is set to: " + this.baudRate);
					return;
				}

				int oldBaudRate = this.baudRate;
				// The field is updated before the device call, so if that call throws, baudRate
				// already holds the new rate.
				this.baudRate = baudrate;
				this.port.setBaudRate(baudrate);
				this.port.setDataCharacteristics(8, 0, 0);
				this.port.setFlowControl(0, 0, 0);
				this.port.setTimeouts(1000, 1000);
				AppResources.logger.logColored("Change baudrate of " + this.name + " from " + oldBaudRate + " to " + baudrate + " OK!", Color.green);
			} catch (IOException e) {
				this.ioError(e);
			} catch (Exception e) {
				AppResources.logger.logException(e, "JD2XX change Baudrate failed!");
			}

		}
	}

	private void ioError(Exception e) {
		AppResources.logger.logException(e, "JD2XX IOEXCEPTION");
		AppResources.showError(AppResources.messages.getString("boot.error.comportRemoved"), AppResources.messages.getString("error.msgTitle"), 28);
		// Queued bytes cannot reach a removed device; disconnect would try to send them again.
		this.writeBuffer.clear();
		this.disconnect();
	}

	@Override
	public final void setFlag(boolean state) {
		try {
			if (!this.isConnected()) {
				return;
			}
			if (AppResources.verbose) {
				AppResources.logger.appendMessage(" (##RTS:" + state + "##) ", false, false);
			}

			// XOR: with invertReset false, state true sets RTS; with invertReset true, state true
			// clears it.
			if (AppResources.invertReset ^ state) {
				this.port.setRts();
			} else {
				this.port.clrRts();
			}
		} catch (IOException e) {
			this.ioError(e);
		} catch (Exception e) {
			AppResources.logger.logException(e, "JD2XX RTS EXCEPTION");
		}

	}

	@Override
	public final synchronized void writeLine(String line) {
		// Sent at once through getBytes() in the platform charset, so these bytes go out ahead of
		// any bytes writeByte still has queued.
		if (this.isConnected()) {
			try {
				this.port.write(line.getBytes());
			} catch (IOException e) {
				this.ioError(e);
			} catch (Exception e) {
				AppResources.logger.logException(e, "JD2XX WRITE EXCEPTION");
			}

		}
	}

	@Override
	public final synchronized void writeByte(int databyte) {
		if (this.isConnected()) {
			try {
				this.writeBuffer.add(new Byte((byte) databyte));
			} catch (Exception e) {
				AppResources.logger.logException(e, "JD2XX WRITE EXCEPTION");
			}

		}
	}

	@Override
	public final synchronized void open() {
		try {
			if (this.isConnected()) {
				if (this.writeBuffer != null && this.writeBuffer.size() > 0) {
					byte[] bytes = new byte[this.writeBuffer.size()];

					for (int i = 0; i < this.writeBuffer.size(); ++i) {
						bytes[i] = ((Byte) this.writeBuffer.elementAt(i)).byteValue();
					}

					this.port.write(bytes);
					this.writeBuffer.clear();
				}

			}
		} catch (IOException e) {
			this.ioError(e);
		} catch (Exception e) {
			AppResources.logger.logException(e, "JD2XX FLUSH EXCEPTION");
		}

	}


	@Override
	public final synchronized void disconnect() {
		AppResources.logger.logColored("Trying to close port...", Color.yellow);
		try {
			if (this.isConnected()) {
				// The flush must come before connected is cleared, because open() sends only while
				// connected.
				this.open();
				this.connected = false;
				this.inputStream.close();
				this.port.close();
				Iterator listeners = this.listeners.iterator();
				while (listeners.hasNext()) {
					((SerialListener) listeners.next()).onPortClosed();
				}

				AppResources.logger.logColored("Port Closed!", Color.green);
			}
		} catch (Exception e) {
			AppResources.logger.logException(e, "JD2XX CLOSE EXCEPTION");
		}

	}

	/**
	 * Reads exactly as many bytes as getQueueStatus reports. Each listener gets the whole block in
	 * order before the next listener gets any of it.
	 */
	public final synchronized void jd2xxEvent(JD2XXEvent event) {
		int type = event.getEventType();

		try {
			if ((type & 1) != 0) {
				int status = this.port.getQueueStatus();
				byte[] chars = this.port.read(status);
				Iterator listeners = this.listeners.iterator();

				while (listeners.hasNext()) {
					SerialListener listener = (SerialListener) listeners.next();
					// bytes are handed on as unsigned values
					for (int i = 0; i < chars.length; ++i) {
						// For example, the byte -1 becomes 256 + (-1) = 255.
						listener.receiveChar((char) (chars[i] < 0 ? 256 + chars[i] : chars[i]));
					}
				}
			}

			if ((type & 2) != 0) {
				System.out.println("Modem status event:" + event + " --> " + type);
			}
		} catch (IOException e) {
			AppResources.logger.logException(e, "JD2XX EVENT HANDLER IOEXCEPTION");
		} catch (Exception e) {
			AppResources.logger.logException(e, "JD2XX EVENT HANDLER EXCEPTION");
		}

	}

	@Override
	public final Vector getResponses() {
		Vector ports = new Vector();

		try {
			// The two arrays are read by the same index. An entry whose description and serial
			// number are both empty is skipped, but i still counts it, so the list can run USB0,
			// USB2.
			Object[] descriptions = this.port.listDevicesByDescription();
			Object[] serialNumbers = this.port.listDevicesBySerialNumber();
			for (int i = 0; i < descriptions.length; ++i) {
				AppResources.logger.logMessage("--> USB" + i + " | " + descriptions[i] + " | " + serialNumbers[i]);
                                if (((String) descriptions[i]).length() > 0 || ((String)serialNumbers[i]).length()>0){
                                    ports.add("USB" + i + " | " + descriptions[i] + " | " + serialNumbers[i]);
                                }
			}
		} catch (Exception e) {
                        // On failure the entries collected so far are returned, which may be none.
                        AppResources.showError("Could not get USB information - please try again!\n(Wait a few seconds and then click on \"Refresh Portlist\"\n"
                                + "or try to disconnect and reconnect the USB Interface and then restart RobotLoader).",
                                "PORT ERROR", 118);
			AppResources.logger.logException(e, "JD2XX GET_PORTS EXCEPTION");
		}

		return ports;
	}
}
