/*
 * Handles the owner panel's auto checkbox: a selected box switches automatic update off, and a
 * cleared one switches it on.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxToggleListener implements ActionListener
{
    private PortControlPanel owner;

    CheckboxToggleListener(PortControlPanel mainwindow)
    {

        owner = mainwindow;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // When portIndex is 255, only the switch-off case applies, and a cleared box changes
        // nothing.
        if (owner.portIndex != 255)
        {
            if (owner.autoCheck.isSelected())
            {
                owner.setAutoUpdate(false);
            }
            else
            {
                owner.setAutoUpdate(true);
            }
        }
        else if (owner.autoCheck.isSelected())
        {
            owner.setAutoUpdate(false);
        }
    }
}
