/*
 * Timer action that repaints the display's scroll pane and then stops the timer, so each start
 * gives exactly one repaint.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HistogramRepaintListener implements ActionListener
{
    private HistogramDisplay frame;

    HistogramRepaintListener(HistogramDisplay frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        frame.scrollPane.repaint();
        frame.repaintTimer.stop();
    }
}
