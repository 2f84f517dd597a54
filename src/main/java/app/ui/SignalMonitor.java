package app.ui;

import javax.swing.JLabel;

/**
 * The signal strength (RSSI) of the linked WIFI robot, from its broadcasts.
 */
final class SignalMonitor extends JLabel {
	SignalMonitor() {
		// Shows a dash until the first broadcast reports a value.
		super("RSSI: -");
	}

	final void update(int rssi) {
		setText("RSSI: " + rssi);
	}
}
