/*
 * Each test writes Intel-hex text to a temporary file and parses it with IntelHexParser. It then
 * checks the resulting MemoryMap's address range, its bytes, its checksum and what the shared
 * logger buffer recorded.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Intel-hex records and checksums, and the CRC16 of the image.
 */
class IntelHexParserTest {
	@TempDir
	Path dir;

	/**
	 * Runs once before any test so that log output goes to AppResources.logger.buffer, which the
	 * tests read.
	 */
	@BeforeAll
	static void logToTheBuffer() {
		AppResources.headless = true;
		AppResources.logger.installStreams();
	}

	/**
	 * Each call overwrites the same t.hex in this test's temp directory and returns the parser's
	 * image.
	 */
	private MemoryMap parse(String text) throws Exception {
		Path file = dir.resolve("t.hex");
		Files.writeString(file, text);
		IntelHexParser parser = new IntelHexParser();
		parser.parse(file.toString());
		return parser.image;
	}

	@Test
	void imageCrcIsTheBootloadersCrc16() throws Exception {
		// "123456789": the CRC-16 check value with start 0xFFFF and the reflected polynomial 0x8408
		MemoryMap image = parse(":090000003132333435363738391A\n:00000001FF\n");
		assertEquals(0, image.start);
		assertEquals(9, image.end);
		assertEquals(0x6F91, image.checksum);
	}

	@Test
	void segmentRecordMovesLaterRecordsAndGapsAreEmpty() throws Exception {
		// The type 02 record with 0x1000 moves later data to 0x1000*16 = 0x10000, so end is
		// 0x10004+1. Address 0x15 was never written and reads 0xFF.
		MemoryMap image = parse(":050010000102030405DC\n:020000021000EC\n:0500000011121314159C\n:00000001FF\n");
		assertEquals(0x10, image.start);
		assertEquals(0x10005, image.end);
		assertEquals(0x05, image.get(0x14));
		assertEquals(0xFF, image.get(0x15));
		assertEquals(0x11, image.get(0x10000));
	}

	@Test
	void addressRecordsAreNoDataAndTheirBaseIsNoPartOfTheChecksum() throws Exception {
		// The buffer is shared by all tests, so it is cleared first.
		AppResources.logger.buffer.setLength(0);
		// The type 04 record 0x0001 puts the second data at 0x10010, and the type 05 record adds
		// no bytes.
		MemoryMap image = parse(":020000040000FA\n:050010000102030405DC\n:020000040001F9\n:050010000102030405DC\n"
				+ ":0400000500000010E7\n:00000001FF\n");
		assertEquals(0x10, image.start);
		assertEquals(0x10015, image.end);
		assertFalse(image.map.containsKey(0));
		assertEquals(0xFF, image.get(0x10000));
		assertEquals(0x01, image.get(0x10010));
		// Segment 0x0800*16 = 0x8000, plus offset 0x10.
		image = parse(":020000020800F4\n:0500100021222324253C\n:00000001FF\n");
		assertEquals(0x21, image.get(0x8010));
		assertFalse(AppResources.logger.buffer.toString().contains("checksum error"), AppResources.logger.buffer.toString());
	}

	@Test
	void wrongChecksumIsLoggedAndTheBytesKept() throws Exception {
		// The record's stated checksum does not match its bytes, yet they are still stored.
		MemoryMap image = parse(":0500000001020304050A\n:00000001FF\n");
		assertEquals(0x05, image.get(4));
		assertTrue(AppResources.logger.buffer.toString().contains("Hexfile checksum error! Line: 0"));
	}
}
