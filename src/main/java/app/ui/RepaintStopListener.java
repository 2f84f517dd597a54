package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to stop the timer and repaint the table */
final class RepaintStopListener
		implements
			ActionListener {

	private DisplayTablePanel owner;

	RepaintStopListener(
			DisplayTablePanel dtpanel) {
		owner = dtpanel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Repaints once and stops, so each start of the timer yields a single repaint.
		owner.table.repaint();
		owner.animationTimer.stop();
	}
}
