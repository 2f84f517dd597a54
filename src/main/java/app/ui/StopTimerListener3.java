package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to stop the timer and refresh the table
 */
final class StopTimerListener3
		implements
			ActionListener {

	private DisplayTablePanel owner;

	StopTimerListener3(
			DisplayTablePanel dtpanel) {
		owner = dtpanel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Refreshes once and then stops, so each start of the timer yields a single refresh.
		owner.refreshTable();
		owner.refreshTimer.stop();
	}
}
