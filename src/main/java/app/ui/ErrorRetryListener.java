/*
 * A timer action that flushes the log, zeroes its DisplayParser's error count and stops that
 * parser's error timer.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ErrorRetryListener implements ActionListener {
	private DisplayParser owner;

	ErrorRetryListener(DisplayParser parser) {
		this.owner = parser;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppResources.logger.flush();
		this.owner.errorCount = 0;
		this.owner.errorTimer.stop();
	}
}
