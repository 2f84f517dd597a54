package app.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Scrolls the owner's scroll pane to its bottom and stops the owner's timer.
 */
final class ScrollToEndListener implements ActionListener {


    // ========== MEMBERS ==========

    private PortControlPanel owner;


    // ========== CONSTRUCTORS ==========

    /**
     * Constructor
     */
    ScrollToEndListener(PortControlPanel caller) {
        owner = caller;
    }


    // ========== METHODS ==========

    /**
     * Handles the ActionEvent that causes the scroll pane to scroll to the bottom.
     * @param e: Unused.
     */
    public final void actionPerformed(ActionEvent e) {
        // Refreshes the pane first so the scroll bar maximum reflects newly added content before
        // it is read.
        owner.scrollPane.updateUI();
        owner.scrollPane.getViewport().setViewPosition(
            new Point(0, owner.scrollPane.getVerticalScrollBar().getMaximum())
        );
        // Stopping the timer makes the scroll a single shot per start of the timer.
        owner.timer.stop();
    }

}
