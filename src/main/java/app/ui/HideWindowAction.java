/*
 * Hides the window from Init, clears its always-on-top flag and stops its timer.
 */
package app.ui;

import de.dsh.rp6loader.Init;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class HideWindowAction implements ActionListener
{
    public final void actionPerformed(ActionEvent event)
    {
        Init.getWindow().setVisible(false);
        Init.getWindow().setAlwaysOnTop(false);
        Init.getWindowTimer().stop();
    }
}
