/*
 * On a timer tick, queues a PollTask for the poller with invokeLater, stops the poller's timer and
 * then calls Poller.finishPoll with the poller.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class PollTimerListener implements ActionListener {

    private Poller panel;

    PollTimerListener(Poller panel) {
        super();
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent action) {
        SwingUtilities.invokeLater(new PollTask(panel));
        panel.timer.stop();
        Poller.finishPoll(panel);
    }
}
