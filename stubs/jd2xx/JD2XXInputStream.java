package jd2xx;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for JD2XX's input stream (see JD2XX): the device's bytes, one read at a time.
 */
public class JD2XXInputStream extends InputStream {
	private final JD2XX device;

	public JD2XXInputStream(JD2XX device) {
		this.device = device;
	}

	@Override
	public int read() throws IOException {
		byte[] b = device.read(1);
		return b.length == 0 ? -1 : b[0] & 0xFF;
	}
}
