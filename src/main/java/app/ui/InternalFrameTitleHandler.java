/*
 * Mirrors an internal frame's selection into the "paintActive" client property of the icon, close
 * and maximize buttons, and on a message type change refreshes the title pane state and repaints
 * its frame, then passes each event to the inherited handler.
 */
package app.ui;

import java.beans.PropertyChangeEvent;

import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

/**
 * Handles property changes in titlebar panes belonging to inner frames.
 */
final class InternalFrameTitleHandler extends BasicInternalFrameTitlePane.PropertyChangeHandler {
    

	// ========== MEMBERS ==========

    private TitlePaneHost titlePane;


    // ========== CONSTRUCTORS ==========

    /**
     * Constructor
     * @param caller: The TitlePaneHost instance.
     */
    InternalFrameTitleHandler(TitlePaneHost caller) {
        // The inherited handler is an inner class, so it must be bound to the caller as its
        // enclosing instance.
        caller.super();
        titlePane = caller;
    }


    // ========== METHODS ==========

    /**
     * Handles PropertyChangeEvents relating to InternalFrames.
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        if (prop.equals("selected")) {
            Boolean b = (Boolean)evt.getNewValue();
            titlePane.iconButton.putClientProperty("paintActive", b);
            titlePane.closeButton.putClientProperty("paintActive", b);
            titlePane.maxButton.putClientProperty("paintActive", b);
        }
        else if ("JInternalFrame.messageType".equals(prop)) {
            titlePane.updateState();
            titlePane.frame.repaint();
        }
        // Every event, handled above or not, still reaches the inherited handler afterwards.
        super.propertyChange(evt);
    }

}
