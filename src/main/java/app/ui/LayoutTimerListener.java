package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Timer callback that hands work to DeferredCall for the owning TerminalPanel.
 */
final class LayoutTimerListener implements ActionListener
{
	private TerminalPanel owner;

	LayoutTimerListener(TerminalPanel owner)
	{
		this.owner = owner;
	}

	// runs the deferred call on the event thread and stops the owner's timer
	public final void actionPerformed(ActionEvent ev)
	{
		// Queued on the event thread. Stopping the timer right afterwards makes this fire only
		// once per start.
		SwingUtilities.invokeLater( new TerminalLayoutTask(owner) );
		// The task is only queued, so it runs after this callback has returned and the timer has
		// stopped.
		owner.refreshTimer.stop();
	}
}
