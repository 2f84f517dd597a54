package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 * Closes the TitlePane's frame.
 */
final class CloseAction extends AbstractAction {


    // ========== MEMBERS ==========

    private TitlePane frame;


    // ========== CONSTRUCTORS ==========

    /**
     * Constructor
     * @param caller: The originating TitlePane object.
     */
    public CloseAction(TitlePane caller) {
        // The label comes from the look and feel's localized close title in the window's locale.
        super(UIManager.getString("MetalTitlePane.closeTitle", caller.getLocale()));
        frame = caller;
    }


    // ========== METHODS ==========

    /**
     * Sends the frame being closed to the closeFrame() method in TitlePane.
     * @param e: Unused.
     */
    public final void actionPerformed(ActionEvent e) {
        // Closing goes through the static TitlePane helper so every close path is handled in one
        // place.
        TitlePane.closeFrame(frame);
    }

}
