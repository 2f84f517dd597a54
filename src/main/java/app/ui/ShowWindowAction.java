/*
 * Keeps the Init window on top with its timer running, brings the main frame forward by briefly
 * setting it always-on-top, and stops the main frame timer.
 */
package app.ui;

import de.dsh.rp6loader.Init;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ShowWindowAction implements ActionListener
{
    public final void actionPerformed(ActionEvent event)
    {
        Init.getWindow().setAlwaysOnTop(true);
        Init.getWindowTimer().start();
        AppResources.mainFrame.setVisible(true);
        AppResources.mainFrame.setAlwaysOnTop(true);
        AppResources.mainFrame.setAlwaysOnTop(false);
        Init.getMainFrameTimer().stop();
    }
}
