package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 * Restores the TitlePane's frame.
 */
final class RestoreAction extends AbstractAction {


    // ========== MEMBERS ==========

    private TitlePane frame;


    // ========== CONSTRUCTORS ==========

    /**
     * Constructor
     * @param caller: The calling TitlePane object.
     */
    public RestoreAction(TitlePane caller) {
        // The label comes from the look and feel's localized restore title in the window's locale.
        super(UIManager.getString("MetalTitlePane.restoreTitle", caller.getLocale()));
        frame = caller;
    }


    // ========== METHODS ==========

    /**
     * Sends the window to the TitlePane restore method.
     * @param evt: Unused.
     */
    public final void actionPerformed(ActionEvent evt) {
        // Restoring is done by the static TitlePane helper, with this action only passing its
        // frame.
        TitlePane.restoreFrame(frame);
    }

}
