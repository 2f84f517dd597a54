/*
 * JUnit tests that run the command-line mode through StandInLink.run with the given arguments.
 * Each test checks the exit code, the printed output or log, and the board's flash, events or
 * state afterwards. writeHex builds the Intel-hex files that the upload tests send and returns the
 * bytes the flash is compared with. The parameterized test writes a settings file that picks the
 * JD2XX or javax.comm back-end and repeats an ID read and an upload with it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The command-line jobs, each run from the start against the stand-in board, and the other two
 * serial back-ends on their stand-ins.
 */
class CommandLineTest {

	/** An Intel-hex file of size bytes from address 0, and the bytes themselves. */
	static byte[] writeHex(Path file, int size) throws Exception {
		byte[] data = new byte[size];
		StringBuilder text = new StringBuilder();
		// One data record per 16 bytes, with the last record holding the rest: size 600 gives 37
		// full records and one of 8 bytes at offset 592 (0x0250).
		for (int offset = 0; offset < size; offset += 16) {
			int length = Math.min(16, size - offset);
			// The record checksum sums the length, both address bytes, the zero record type and
			// every data byte; the byte written after the data is the two's complement of that
			// sum's low byte, so a record's bytes add up to 0 modulo 256.
			int sum = length + (offset >> 8) + (offset & 0xFF);
			text.append(String.format(":%02X%04X00", length, offset));
			for (int i = 0; i < length; i++) {
				// Byte i of the record at offset o is o + 7*i + 3, cut to a byte; for example,
				// addresses 0 and 1 hold 3 and 10, which the GUI's hex view shows as 030A.
				data[offset + i] = (byte) (offset + i * 7 + 3);
				sum += data[offset + i] & 0xFF;
				text.append(String.format("%02X", data[offset + i] & 0xFF));
			}
			text.append(String.format("%02X\n", -sum & 0xFF));
		}
		// The end-of-file record goes after the last data record.
		Files.writeString(file, text.append(":00000001FF\n"));
		return data;
	}

	@Test
	void helpListsTheOptions() throws Exception {
		// The first argument is the ID the board reports; with 99 the upload in the error-code
		// test fails with "wrong ID!".
		try (StandInLink link = new StandInLink(1, "normal")) {
			StandInLink.Run run = link.run("-h");
			assertEquals(0, run.exit);
			assertTrue(run.output.contains("-hex=<FILE>"), run.output);
		}
	}

	@Test
	void idReadsTheBoard() throws Exception {
		try (StandInLink link = new StandInLink(1, "normal")) {
			StandInLink.Run run = link.run("-id", "-port=" + link.port);
			assertEquals(0, run.exit, run.output);
			assertTrue(run.log.contains("Board ID 1, Firmware Version 1.8"), run.log);
			assertTrue(run.log.contains("RP6 Robot Base"), run.log);
			assertTrue(run.log.contains("Voltage read: 7.13V"), run.log);
		}
	}

	@Test
	void eraseWritesEveryPageEmpty() throws Exception {
		try (StandInLink link = new StandInLink(1, "normal")) {
			StandInLink.Run run = link.run("-e", "-port=" + link.port);
			assertEquals(0, run.exit, run.output);
			// After an erase every byte up to this size must read 0xFF.
			byte[] empty = new byte[30656];
			Arrays.fill(empty, (byte) 0xFF);
			assertArrayEquals(empty, Arrays.copyOf(link.board.flash, 30656));
		}
	}

	@Test
	void uploadWritesTheFileAndStartsIt() throws Exception {
		try (StandInLink link = new StandInLink(1, "normal")) {
			byte[] data = writeHex(link.dir.resolve("test.hex"), 600);
			StandInLink.Run run = link.run("-hex=" + link.dir.resolve("test.hex"), "-s", "-port=" + link.port);
			assertEquals(0, run.exit, run.output);
			assertArrayEquals(data, Arrays.copyOf(link.board.flash, 600));
			// The byte just past the file must still be 0xFF, so nothing beyond the file's data is
			// written with a value.
			assertEquals((byte) 0xFF, link.board.flash[600]);
			assertTrue(run.output.contains("Size: 600 bytes, CRC16: 0x"), run.output);
			assertEquals("START", link.board.events.get(link.board.events.size() - 1));
		}
	}

	@Test
	void uploadWithoutStartLeavesTheProgram() throws Exception {
		try (StandInLink link = new StandInLink(1, "normal")) {
			writeHex(link.dir.resolve("test.hex"), 300);
			assertEquals(0, link.run("-hex=" + link.dir.resolve("test.hex"), "-port=" + link.port).exit);
			assertTrue(!link.board.events.contains("START"), link.board.events.toString());
		}
	}

	@Test
	void pageWithCrcErrorIsSentAgain() throws Exception {
		try (StandInLink link = new StandInLink(1, "crc")) {
			byte[] data = writeHex(link.dir.resolve("test.hex"), 700);
			StandInLink.Run run = link.run("-hex=" + link.dir.resolve("test.hex"), "-port=" + link.port);
			assertEquals(0, run.exit, run.output);
			// In "crc" mode the board reports a CRC error for page 0. From that error on, the
			// events must be the error, then page events naming 0, 100 and 200 once each, so only
			// the failed page is sent again, and the flash still ends up equal to the file.
			assertEquals(Arrays.asList("CRC ERROR 0", "PAGE 0", "PAGE 100", "PAGE 200"),
					link.board.events.subList(link.board.events.indexOf("CRC ERROR 0"), link.board.events.size()));
			assertArrayEquals(data, Arrays.copyOf(link.board.flash, 700));
		}
	}

	@Test
	void errorsEndWithTheirCodes() throws Exception {
		try (StandInLink link = new StandInLink(1, "normal")) {
			// Each failure has its own exit code: no -port gives 14, a port that does not exist 1,
			// a missing file 4, a file that is not Intel hex 5, the "silent" board 13, and a wrong
			// board ID 15.
			assertEquals(14, link.run("-id").exit);
			assertEquals(1, link.run("-id", "-port=/dev/ttyNONE").exit);
			assertEquals(4, link.run("-hex=" + link.dir.resolve("none.hex"), "-port=" + link.port).exit);
			Files.writeString(link.dir.resolve("bad.hex"), ":10000000ZZ\n");
			assertEquals(5, link.run("-hex=" + link.dir.resolve("bad.hex"), "-port=" + link.port).exit);
		}
		try (StandInLink link = new StandInLink(1, "silent")) {
			assertEquals(13, link.run("-e", "-port=" + link.port).exit);
		}
		try (StandInLink link = new StandInLink(99, "normal")) {
			writeHex(link.dir.resolve("test.hex"), 100);
			StandInLink.Run run = link.run("-hex=" + link.dir.resolve("test.hex"), "-port=" + link.port);
			assertEquals(15, run.exit);
			assertTrue(run.output.contains("wrong ID!"), run.output);
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "JD2XX", "javax.comm" })
	void otherSerialBackEndsReadTheBoardAndUploadAtHighSpeed(String backend) throws Exception {
		try (StandInLink link = new StandInLink(1, "normal")) {
			// config/settings.properties in the link's directory is built from the shipped
			// defaults with only the serialBackend value filled in, so Init picks that back-end
			// instead of the one for the operating system.
			Path settings = Files.createDirectories(link.dir.resolve("config")).resolve("settings.properties");
			try (InputStream defaults = ClassLoader.getSystemResourceAsStream("settings.properties")) {
				Files.writeString(settings, new String(defaults.readAllBytes()).replace("serialBackend=", "serialBackend=" + backend));
			}
			StandInLink.Run run = link.run("-id", "-port=" + link.port);
			assertEquals(0, run.exit, run.output);
			assertTrue(run.log.contains("Voltage read: 7.13V"), run.log);
			byte[] data = writeHex(link.dir.resolve("test.hex"), 600);
			run = link.run("-hex=" + link.dir.resolve("test.hex"), "-port=" + link.port);
			assertEquals(0, run.exit, run.output);
			assertArrayEquals(data, Arrays.copyOf(link.board.flash, 600));
			// The log line shows the upload switched the link to 500000 with these back-ends too.
			assertTrue(run.log.contains("to 500000 OK!"), run.log);
		}
	}
}
