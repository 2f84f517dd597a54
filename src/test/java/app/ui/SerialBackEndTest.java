package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JD2XX and javax.comm back-ends in the test JVM, on the stand-ins' link, where their faults
 * show: a port that holds its lock waiting for bytes, and a device that goes away.
 */
class SerialBackEndTest {
	private static boolean headless;

	@BeforeAll
	static void load() throws Exception {
		AppResources.load();
		// headless is static and shared with the other tests, so it is saved here and put back
		// after all of them.
		headless = AppResources.headless;
		AppResources.headless = true;
	}

	@AfterAll
	static void restore() {
		AppResources.headless = headless;
	}

	/** The link at the place that gnu.io lists in this JVM (the GUI tests' place). */
	private static StandInLink link() throws Exception {
		return new StandInLink(Paths.get("target/gui").toAbsolutePath(), 1, "normal");
	}

	/** What a port hands on. */
	private static final class Received implements SerialListener {
		final StringBuffer text = new StringBuffer();

		public void receiveChar(char c) {
			text.append(c);
		}

		public void onPortOpened() {
		}

		public void onPortClosed() {
		}
	}

	/** GuiTest's wait, which then must have come true. */
	private static void waitUntil(BooleanSupplier condition) throws Exception {
		GuiTest.waitUntil(condition);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void javaxCommHandsOnWhatArrivedAndStaysFreeForWrites() throws Exception {
		try (StandInLink link = link()) {
			JavaxCommSerialPort port = new JavaxCommSerialPort();
			Received received = new Received();
			port.addListener(received);
			port.write(link.port, 38400);
			link.board.send("hello\n".getBytes());
			waitUntil(() -> received.text.toString().contains("hello\n"));
			// Per the class comment, a port that holds its lock while waiting for bytes would
			// block here; the timeout makes that a failure rather than a hang.
			assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
				port.writeByte('x');
				port.open();
			});
			waitUntil(() -> link.board.received.toString().contains("x"));
			port.disconnect();
		}
	}

	@Test
	void aUsbDeviceThatGoesAwayWithBytesQueuedClosesThePort() throws Exception {
		// There is no try-with-resources, because the link is closed in the middle of the test to
		// make the device go away.
		StandInLink link = link();
		UsbSerialPort port = new UsbSerialPort();
		port.write("USB0 | " + link.port + " | ", 38400);
		assertTrue(port.isConnected());
		link.close();
		// The half second lets the closing of the link take effect before the port is used again.
		Thread.sleep(500);
		port.writeByte('x');
		port.open();
		assertFalse(port.isConnected());
	}
}
