package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Updates the local frame status in response to window activation/deactivation events.
 */
final class ActivationListener extends WindowAdapter {

    
	// ========== MEMBERS ==========

    private TitlePane frame;


    // ========== CONSTRUCTORS ==========

    /**
     * Constructor
     * @param caller: The originating TitlePane.
     */
    ActivationListener(TitlePane caller) {
        super();
        frame = caller;
    }


    // ========== METHODS ==========

    /**
     * Receives windowActivated events and raises the local "activated" flag in the local TitlePane instance.
     * @param e: Unused.
     */
    public final void windowActivated(WindowEvent e) {
        // Mirrors the window's focus state into the frame each time the window gains or loses
        // activation.
        frame.setActivated(true);
    }

    /**
     * Receives windowDeactivated events and clears the local "activated" flag in the local TitlePane instance.
     * @param e: Unused.
     */
    public final void windowDeactivated(WindowEvent e) {
        frame.setActivated(false);
    }

}
