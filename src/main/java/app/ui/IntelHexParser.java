package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Vector;

/**
 * Intel-Hex parser.
 */

public final class IntelHexParser {

    private StringBuffer contents;
    public MemoryMap image;
    private String path;

    public final void parse(final String path) throws FileNotFoundException {
        final File hexfile = new File(path);

            if (!hexfile.exists()) {
                throw new FileNotFoundException();
            }

        this.path = hexfile.getPath();
        this.contents = new StringBuffer();

        final Vector v = new Vector();
        boolean done = false;
        int lines = 0;

            FileReader r = null;

        try {
            r = new FileReader(this.path);
            LineNumberReader l = new LineNumberReader(r);

            while (!done) {
                final String line = l.readLine();
                // The final null from readLine is stored too, so the list ends with a null marker.
                v.add(lines, line);
                if (null == line) {
                    done = true;
                } else {
                    contents.append(line);
                }
                // A newline is appended even after the end marker, so contents end with an extra
                // blank line.
                contents.append("\n");
            lines++;
            }
        r.close();
        } catch (IOException e) {
        e.printStackTrace();
        }

        try {
            parseLines(v);
        } catch (Exception e) {
            try {
                // Waits half a second before rethrowing any parse error.
                Thread.sleep(500);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            throw e;
        }

        // Image is null only if parsing never completed.
        if (null != this.image) {
            this.image.file = hexfile;
        }
    }

    /**
     * Parses the lines of an Intel hex file into a memory image.
     *
     * @param v the lines of the file
     */
    private void parseLines(final Vector v) {
        final MemoryMap img = new MemoryMap();
		img.start = 0;
        AppResources.logger.logInfo("PARSING: IHEX, File:" + this.path);

        int l = 0;
        int checksum = 0;
        boolean endFile = false;
        int extendedSegmentBA = 0;
        int baseAddress = 0;

		// Start is set to the maximum so the first accepted record lowers it.
		img.start = Integer.MAX_VALUE;
        for (l = 0; l < v.size(); l++) {
            final String s = (String)v.elementAt(l);
            if (null == s) {
                // end of input
            } else if (!s.isEmpty() && s.charAt(0) == ':') {
                final String data = s.substring(1);

                // Record layout after the colon: two hex digits byte count, four digits address,
                // two digits record type, then the data bytes and a final checksum byte.
                final int byteCount = Integer.decode("0x" + data.substring(0, 2));
                // Address is offset by the base from the latest type-2 or type-4 record; e.g.
                // segment 0x1000 gives base 0x10000.
                int addr = Integer.decode("0x" + data.substring(2, 6)) + baseAddress;
                // This field holds the record type, not the checksum.
                checksum = Integer.decode("0x" + data.substring(6, 8));

                // end-of-file records and short records are neither checked nor used as start address
                endFile = checksum == 3 || byteCount < 5;

                int i = 0;
                long add = 0;
                while(i < byteCount) {
                	add += Integer.decode("0x" + data.substring((i<<1)+8, (i<<1)+10));
                	// Bytes of the address records (types 2 to 5) are summed for the checksum but not
                	// stored in the image.
                	if (checksum != 2 && checksum < 4) {
                		if (checksum != 3) {
                			img.put(addr + i, Integer.decode("0x" + data.substring((i<<1)+8, (i<<1)+10)));
                		}
                	}
                i++;
                }

                if (addr + i > img.end) {
                	img.end = addr + i;
                }

				if (addr < img.start) {
					if (endFile == false) {
						img.start = addr;
					}
				}

                // Type-2 sets the segment base: the 16-bit value shifted left by 4; type-4 the linear
                // base: the value shifted left by 16.
                if (checksum == 2) {
                    extendedSegmentBA = Integer.decode("0x" + data.substring(8, 12));
                    baseAddress = extendedSegmentBA << 4;
                } else if (checksum == 4) {
                    baseAddress = Integer.decode("0x" + data.substring(8, 12)) << 16;
                } else if (checksum != 3 && endFile == false) {
                    // The record's checksum covers the address as written, without the base.
                    final long checksumLinearBA = -((~(add + byteCount + (addr - baseAddress) + checksum + ((addr - baseAddress) >> 8) % 256) + 1L) * 255L % 256L);
                    if (checksumLinearBA != Integer.decode("0x" + data.substring((i<<1)+8, (i<<1)+10))) {
                        // A mismatch is only logged; the record's bytes stay in the image.
                        AppResources.logger.logInfo("Hexfile checksum error! Line: " + l + " --> # 0x" + Long.toHexString(checksumLinearBA) + " != 0x" + data.substring((i<<1)+8, (i<<1)+10));
                    }
                }
            } else {
                AppResources.logger.logInfo("Warning: Hexfile seems to be corrupt! Line:" + l);
            }
        }

        // Gaps between start and end are filled with 0xFF.
        for (int i = img.start; i < img.end; i++) {
            if (!(img.map.containsKey(i))) {
                img.put(i, new Integer(0xFF));
            }
        }

        this.image = img;
        this.image.computeChecksum();

        String cksum = Integer.toHexString(this.image.checksum).toUpperCase();

        // Pads the CRC to four hex digits, e.g. "3A" becomes "003A".
        while (cksum.length() < 4) {
            cksum = "0" + cksum;
        }

        AppResources.logger.logInfo("PARSING DONE! CRC16 is 0x" + cksum);
        AppResources.logger.logInfo("Start ADR: " + this.image.start + "  End ADR: " + this.image.end);
        AppResources.logger.logInfo("Size: " + (this.image.end - this.image.start));
    }
}
