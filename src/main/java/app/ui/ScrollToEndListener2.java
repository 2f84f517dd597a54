/*
 * On a timer tick, refreshes the owner's scroll pane UI, moves the view down to the vertical
 * scroll bar's maximum and stops the timer, so the scroll happens once.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScrollToEndListener2 implements ActionListener {

    private PortControlPanel model;

    ScrollToEndListener2(PortControlPanel model) {
        this.model = model;
    }

    public final void actionPerformed(ActionEvent action) {
        model.scrollPane.updateUI();
        model.scrollPane.getViewport().setViewPosition(new Point(0, model.scrollPane.getVerticalScrollBar().getMaximum()));
        model.timer.stop();
    }
}
