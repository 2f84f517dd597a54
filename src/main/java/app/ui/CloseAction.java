package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 * Closes the MainWindow frame.
 */
final class CloseAction extends AbstractAction {


    // ========== MEMBERS ==========

    private MainWindow frame;


    // ========== CONSTRUCTORS ==========

    /**
     * Constructor
     * @param caller: The originating MainWindow object.
     */
    public CloseAction(MainWindow caller) {
        // The label comes from the look and feel's localized close title in the window's locale.
        super(UIManager.getString("MetalTitlePane.closeTitle", caller.getLocale()));
        frame = caller;
    }


    // ========== METHODS ==========

    /**
     * Sends the frame being closed to the closeFrame() method in MainWindow.
     * @param e: Unused.
     */
    public final void actionPerformed(ActionEvent e) {
        // Closing goes through the static MainWindow helper so every close path is handled in one
        // place.
        MainWindow.closeFrame(frame);
    }

}
