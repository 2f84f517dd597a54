/*
 * On a timer tick, repaints the owner panel's table once and stops the animation timer, so the
 * repaint happens one time.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepaintTimerListener implements ActionListener {

    private DeviceListPanel owner;

    RepaintTimerListener(DeviceListPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent action) {
        owner.table.repaint();
        owner.animTimer.stop();
    }
}
