package app.ui;

/**
 * A hex file that HexView shows: current is the file the loader uploads, active the one of the
 * data view (view mode 1).
 */
public final class HexState {
	/**
	 * Set by PortControlPanel once a chosen hex file has parsed.
	 */
	public IntelHexParser current;
	public IntelHexParser active;
}
