package standin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an RP6 robot board: it speaks the board side of the bootloader protocol on one end
 * of a pseudo-terminal pair. A fall of RTS, reported through the FIFO that modemlines.c writes,
 * resets it, and it answers with its banner. It keeps the pages it is sent in flash, logs what
 * happens in events and keeps the other bytes it receives in received; held tells whether RTS
 * holds it in reset. Modes: normal; silent (never answers); crc (the first page gets a CRC
 * error). An ID that is not in the board table makes the program refuse it, and id may be changed
 * while it runs. When the program is started ('s') the board sends output, what the robot program
 * prints (the contents of the file OUTPUT, if given); send lets it print more.
 * Like an RP6 M256 WIFI (ID 7) it has a WIFI module (WiFly): 0x12 hands every further byte to the
 * module until the next reset (passthrough), 0x13 resets the module, 0x14 does both, 0x15 0x00 n
 * sets the module UART's speed (uart, an AVR UBRR value), 0x18 answers the 30 boot settings (and
 * a 0), '_' and 30 bytes replace them, 0x91/0x93 switch the LEDs during boot off/on (leds).
 *
 * Start: java -cp target/rp6loader.jar standin.Board PORT FIFO [ID [MODE [OUTPUT]]]
 */
public final class Board {
	public final byte[] flash = new byte[0x40000];
	public final List<String> events = new CopyOnWriteArrayList<String>();
	/** Every byte received outside a page, as text in ISO-8859-1. */
	public final StringBuffer received = new StringBuffer();
	private final InputStream in;
	private final OutputStream out;
	private final RandomAccessFile rts;
	public volatile int id;
	public volatile boolean held = false;
	public volatile byte[] output = new byte[0];
	public final WiFly module;
	public volatile boolean passthrough = false;
	public volatile int uart = 8;
	public volatile boolean leds = true;
	public final byte[] bootSettings = { 0x2A, (byte) 0xFF, 0, 0, 0, 0, 0, 1, 0, 0, 0x0F, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0,
			(byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0 };
	/** The command whose argument bytes come next, and how many are still to come. */
	private int command;
	private int arguments = 0;
	private final String mode;
	private boolean crcErrorSent = false;
	private boolean highSpeed = false;
	private boolean programming = false;
	private boolean started = false;
	private boolean protectionOff = false;

	public Board(String port, String fifo, int id, String mode) throws IOException {
		this.in = new FileInputStream(port);
		this.out = new FileOutputStream(port);
		this.rts = new RandomAccessFile(fifo, "rw");
		this.id = id;
		this.mode = mode;
		this.module = new WiFly(out);
	}

	public static void main(String[] args) throws Exception {
		Board board = new Board(args[0], args[1], args.length > 2 ? Integer.parseInt(args[2]) : 1,
				args.length > 3 ? args[3] : "normal");
		if (args.length > 4) {
			board.output = Files.readAllBytes(Paths.get(args[4]));
		}
		board.start();
		Thread.currentThread().join();
	}

	public void start() {
		Thread lines = new Thread(() -> {
			try {
				int edge;
				while ((edge = rts.read()) >= 0) {
					held = edge == '1';
					if (edge == '0') {
						reset();
					}
				}
			}
			catch (IOException e) {
				// closed
			}
		});
		Thread serial = new Thread(() -> {
			try {
				int b;
				while ((b = in.read()) >= 0) {
					receive(b);
				}
			}
			catch (IOException e) {
				// closed
			}
		});
		lines.setDaemon(true);
		serial.setDaemon(true);
		lines.start();
		serial.start();
	}

	public void close() throws IOException {
		rts.close();
		in.close();
		out.close();
	}

	private void event(String text) {
		events.add(text);
		System.out.println(text);
	}

	private synchronized void reset() throws IOException {
		event("RESET");
		highSpeed = false;
		programming = false;
		started = false;
		protectionOff = false;
		passthrough = false;
		send("[RP6BOOT]\n".getBytes());
	}

	public synchronized void send(byte... bytes) throws IOException {
		if (!mode.equals("silent")) {
			out.write(bytes);
			out.flush();
		}
	}

	private byte[] id(boolean linkTest) {
		byte[] answer = { 'R', 'P', '6', 'B', (byte) id, 1, 8, 2, 0 };
		return Arrays.copyOf(answer, linkTest ? 9 : 8);
	}

	private synchronized void receive(int b) throws IOException {
		if (programming && b == 0xAA) {
			page();
			return;
		}
		if (passthrough) {
			module.receive(b);
			return;
		}
		received.append((char) b);
		if (arguments > 0) {
			argument(b);
			return;
		}
		switch (b) {
		case 0x12:
			passthrough = true;
			break;
		case 0x13:
			module.reset();
			break;
		case 0x14:
			module.reset();
			passthrough = true;
			break;
		case 0x15:
			command = b;
			arguments = 2;
			break;
		case 0x18:
			send(Arrays.copyOf(bootSettings, 31));
			break;
		case '_':
			command = b;
			arguments = bootSettings.length;
			break;
		case 0x91:
		case 0x93:
			leds = b == 0x93;
			break;
		case 'H':
			send(id(highSpeed));
			break;
		case 0x95:
			send((byte) 0, (byte) (720 & 0xFF), (byte) (720 >> 8));
			break;
		case '5':
			send((byte) 'F');
			break;
		case 0x99:
			highSpeed = true;
			send((byte) 'V');
			break;
		case ')':
			// boot mode, multipoint, protection address 0x3E000 (high, low), start vector
			send((byte) 0, (byte) 0, (byte) 0xE0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
			break;
		case '(':
			if (!protectionOff) {
				protectionOff = true;
				send((byte) 'V');
			}
			break;
		case 'I':
			send((byte) 'g');
			break;
		case 'K':
			programming = true;
			send((byte) '[');
			break;
		case 0x00:
			programming = false;
			break;
		case 's':
			if (!programming && !started) {
				started = true;
				event("START");
				send(output);
			}
			break;
		default:
			break;
		}
	}

	private void argument(int b) {
		arguments--;
		if (command == 0x15 && arguments == 0) {
			uart = b;
		}
		else if (command == '_') {
			bootSettings[bootSettings.length - 1 - arguments] = (byte) b;
		}
	}

	// One page: 0xAA (already read), command, page high, page low, 256 data bytes, CRC low, CRC high, 0xAA.
	private void page() throws IOException {
		byte[] block = new byte[263];
		block[0] = (byte) 0xAA;
		for (int i = 1; i < block.length; i++) {
			block[i] = (byte) in.read();
		}
		int crc = 0xFFFF;
		for (int i = 0; i < 260; i++) {
			crc = crcStep(crc, block[i] & 0xFF);
		}
		int sent = (block[260] & 0xFF) | (block[261] & 0xFF) << 8;
		int address = (block[2] & 0xFF) << 16 | (block[3] & 0xFF) << 8;
		if (crc != sent || (mode.equals("crc") && !crcErrorSent)) {
			crcErrorSent = true;
			event("CRC ERROR " + Integer.toHexString(address));
			send((byte) 'M', (byte) '[');
			return;
		}
		System.arraycopy(block, 4, flash, address, 256);
		event("PAGE " + Integer.toHexString(address));
		send((byte) 'B', (byte) ']', (byte) '[');
	}

	// CRC-CCITT step as the AVR bootloader computes it (reflected, polynomial 0x8408).
	static int crcStep(int crc, int data) {
		data ^= crc & 0xFF;
		data = (data ^ (data << 4)) & 0xFF;
		return ((data << 8) | (crc >> 8)) ^ (data >> 4) ^ (data << 3);
	}
}
