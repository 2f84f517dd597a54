/*
 * A timer action that moves a DisplayParser's received text into its parsed buffer. It prints the
 * text to the terminal in light grey, empties both buffers and stops the retry timer.
 */
package app.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ParseRetryListener implements ActionListener {
	private DisplayParser owner;

	ParseRetryListener(DisplayParser displayParser) {
		this.owner = displayParser;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Waits in 5 ms steps until paused clears, then holds paused through the buffer swap.
		while (this.owner.paused) {
			try {
				Thread.sleep(5);
			}
			catch (Exception ex) {}
		}
		this.owner.paused = true;
		this.owner.parsedBuffer.append(this.owner.receiveBuffer);
		this.owner.receiveBuffer = new StringBuffer();
		AppResources.terminal.printToConsole(this.owner.parsedBuffer.toString(), Color.lightGray);
		this.owner.parsedBuffer = new StringBuffer();
		this.owner.parseRetryTimer.stop();
		this.owner.paused = false;
	}
}
