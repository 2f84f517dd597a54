/*
 * Reacts to property changes on the frame that holds a TitlePane. Resizable and state changes
 * reapply the frame's extended state to the pane, title changes repaint it, and orientation
 * changes lay it out again.
 */
package app.ui;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FrameStateListener implements PropertyChangeListener
{
    private TitlePane owner;

    private FrameStateListener(TitlePane owner, byte unused)
    {
        this.owner = owner;
    }

    public final void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();

        if ("resizable".equals(propertyName) || "state".equals(propertyName))
        {
            Frame frame = owner.getFrame();

            // Without a frame there is no state to apply, but a resizable change still repaints
            // the root pane.
            if(frame != null)
            {
                TitlePane.applyFrameState(owner, frame.getExtendedState());
            }
            if ("resizable".equals(propertyName))
            {
                owner.getRootPane().repaint();
            }
        }
        else if ("title".equals(propertyName))
        {
            owner.repaint();
        }
        else if ("componentOrientation".equals(propertyName))
        {
            owner.revalidate();
            owner.repaint();
        }
    }

    FrameStateListener(TitlePane mainwindow)
    {
        this(mainwindow, (byte) 0);
    }
}
