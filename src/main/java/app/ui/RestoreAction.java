package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 * Restores the MainWindow frame.
 */
final class RestoreAction extends AbstractAction {


    // ========== MEMBERS ==========

    private MainWindow frame;


    // ========== CONSTRUCTORS ==========

    /**
     * Constructor
     * @param caller: The calling MainWindow object.
     */
    public RestoreAction(MainWindow caller) {
        // The label comes from the look and feel's localized restore title in the window's locale.
        super(UIManager.getString("MetalTitlePane.restoreTitle", caller.getLocale()));
        frame = caller;
    }


    // ========== METHODS ==========

    /**
     * Sends the window to the MainWindow restore method.
     * @param evt: Unused.
     */
    public final void actionPerformed(ActionEvent evt) {
        // Restoring is done by the static MainWindow helper, with this action only passing its
        // frame.
        MainWindow.restoreFrame(frame);
    }

}
