/*
 * On each tick of its timer, asks the owning device list panel to schedule a refresh and then
 * stops the blink timer, so the timer fires once.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BlinkTimerListener implements ActionListener {

    private DeviceListPanel owner;

    BlinkTimerListener(DeviceListPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent action) {
        owner.scheduleRefresh();
        owner.blinkTimer.stop();
    }
}
