package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepaintTimerListener2 implements ActionListener
{
    private HistogramDisplay frame;

    RepaintTimerListener2(HistogramDisplay frame)
    {
        this.frame = frame;
    }

    /**
     * One-shot: stopping here means each timer start gives exactly one repaint.
     */
    public final void actionPerformed(ActionEvent e)
    {
        frame.scrollPane.repaint();
        frame.repaintTimer.stop();
    }
}
