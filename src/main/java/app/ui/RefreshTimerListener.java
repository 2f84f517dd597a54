package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to stop the timer and refresh the table
 */
final class RefreshTimerListener
		implements
			ActionListener {

	/**
	 * The panel that owns refreshTimer, which this listener stops after each refresh.
	 */
	private DisplayTablePanel owner;

	RefreshTimerListener(
			DisplayTablePanel dtpanel) {
		owner = dtpanel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Refreshes once and then stops, so each start of the timer yields a single refresh.
		owner.refreshTable();
		owner.refreshTimer.stop();
	}
}
