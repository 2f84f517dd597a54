package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a WIFI robot on this machine: its RN-171 "WiFly" module (WiFly) takes a TCP
 * connection on 127.0.0.1 and, as the module does, sends its 110-byte UDP broadcast once a second,
 * here to 127.0.0.1:55555 (no other address is used). In data mode the robot sends back what it
 * gets. module is the module of the current connection, rssi the signal strength it reports.
 *
 * Start: java -cp target/rp6loader.jar standin.Robot [TCPPORT [RSSI]]
 */
public final class Robot implements AutoCloseable {
	public final ServerSocket server;
	public volatile WiFly module;
	public volatile int rssi;
	private volatile Socket socket;
	private final DatagramSocket broadcaster = new DatagramSocket();
	private final long started = System.currentTimeMillis();

	public Robot(int port, int rssi) throws IOException {
		this.rssi = rssi;
		server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
		Thread link = new Thread(() -> {
			try {
				while (true) {
					socket = server.accept();
					WiFly connected = new WiFly(socket.getOutputStream());
					connected.echo = true;
					module = connected;
					InputStream in = socket.getInputStream();
					int b;
					while ((b = in.read()) >= 0) {
						connected.receive(b);
					}
					socket.close();
				}
			}
			catch (IOException e) {
				// closed
			}
		});
		Thread broadcasts = new Thread(() -> {
			try {
				while (!server.isClosed()) {
					byte[] data = broadcast();
					broadcaster.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 55555));
					Thread.sleep(1000);
				}
			}
			catch (Exception e) {
				// closed
			}
		});
		link.setDaemon(true);
		broadcasts.setDaemon(true);
		link.start();
		broadcasts.start();
	}

	public static void main(String[] args) throws Exception {
		Robot robot = new Robot(args.length > 0 ? Integer.parseInt(args[0]) : 2000, args.length > 1 ? Integer.parseInt(args[1]) : 40);
		System.out.println("TCP port " + robot.server.getLocalPort());
		Thread.currentThread().join();
	}

	/**
	 * The module's broadcast: access point MAC, channel, RSSI, TCP port, RTC (seconds, starting at
	 * 100), battery (mV), GPIO, time, version and device ID.
	 */
	private byte[] broadcast() {
		byte[] data = new byte[110];
		byte[] mac = { 0x00, 0x06, 0x66, 0x12, 0x34, 0x56 };
		System.arraycopy(mac, 0, data, 0, 6);
		data[6] = 6;
		data[7] = (byte) rssi;
		int port = server.getLocalPort();
		data[8] = (byte) (port >> 8);
		data[9] = (byte) port;
		long rtc = 100 + (System.currentTimeMillis() - started) / 1000;
		for (int i = 0; i < 4; i++) {
			data[10 + i] = (byte) (rtc >> (24 - 8 * i));
		}
		// Battery voltage and time are fixed here at 3300 mV and 12:00:00, and the GPIO bytes stay
		// zero, while a real module reports its measured values.
		data[14] = (byte) (3300 >> 8);
		data[15] = (byte) (3300 & 0xFF);
		put(data, 18, 13, "12:00:00");
		put(data, 32, 26, "WiFly Ver 4.41");
		put(data, 60, 32, "RP6-Robot");
		return data;
	}

	private static void put(byte[] data, int at, int length, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, data, at, Math.min(length, bytes.length));
	}

	@Override
	public void close() throws IOException {
		server.close();
		if (socket != null) {
			socket.close();
		}
		broadcaster.close();
	}
}
