package app.ui;

import java.io.IOException;
import java.net.Socket;

/**
 * The network link to a WIFI robot: a TCP connection to its WIFI module. While it is up it is
 * AppResources.wifiPort, the port that reaches the module, and poller reads what the module sends.
 */
final class RemoteLink extends SerialPortBase {
	final Poller poller = new Poller();
	private Socket socket;

	/** Whether the link is up, so that the network terminal may send. */
	static boolean isActive() {
		return AppResources.wifiPort != null && AppResources.wifiPort.isConnected();
	}

	/** The host name of the linked robot, as its broadcasts are keyed; "" without a link. */
	static String getTarget() {
		// The instanceof check also covers a null wifiPort. getHostName may do a reverse lookup of
		// the peer address.
		return AppResources.wifiPort instanceof RemoteLink ? ((RemoteLink) AppResources.wifiPort).socket.getInetAddress().getHostName() : "";
	}

	/** Connects to the module at host and port. */
	@Override
	public final void write(String host, int port) {
		try {
			// The constructor connects at once and blocks until the connection is made or fails.
			socket = new Socket(host, port);
			out = socket.getOutputStream();
			name = host + ":" + port;
			connected = true;
			AppResources.logger.logColored("Network link to " + name + " open!", java.awt.Color.green);
			// The poller starts last, after out, name and connected are set.
			poller.start(socket.getInputStream());
		}
		catch (IOException e) {
			AppResources.logger.logException(e, "Network link to " + host + ":" + port + " failed!");
		}
	}

	/** Sends at once, as the network terminal does not flush. */
	@Override
	public final synchronized void writeLine(String message) {
		try {
			// ISO-8859-1 maps each char from 0 to 255 to one byte, matching how the poller turns
			// bytes back into chars.
			out.write(message.getBytes("ISO-8859-1"));
		}
		catch (IOException e) {
			// A write failure closes the socket, which also ends the poller's blocked read.
			disconnect();
		}
	}

	@Override
	public final synchronized void writeByte(int b) {
		try {
			out.write(b);
		}
		catch (IOException e) {
			disconnect();
		}
	}

	@Override
	public final synchronized void open() {
		try {
			out.flush();
		}
		catch (IOException e) {
			disconnect();
		}
	}

	@Override
	public final boolean isOpen() {
		// Unlike the serial ports, this reports the link flag and not a DTR line.
		return connected;
	}

	@Override
	public final void disconnect() {
		connected = false;
		try {
			socket.close();
		}
		catch (IOException e) {
			AppResources.logger.recordException(e, "Network link close");
		}
	}
}
