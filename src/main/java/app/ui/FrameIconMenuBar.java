/*
 * A menu bar for the title pane that paints the owning frame's icon, scaled to TitlePane's icon
 * size, or the look and feel's InternalFrame.icon when the frame has none, over its background if
 * opaque. Its size is never smaller than that icon box.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.UIManager;

final class FrameIconMenuBar extends JMenuBar {

    private TitlePane owner;

    FrameIconMenuBar(final TitlePane owner) {
        super();
        this.owner = owner;
    }

    public final void paint(final Graphics g) {
        final Frame frame = owner.getFrame();
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        Image frameIcon = null;
        if (frame != null) {
            frameIcon = frame.getIconImage();
        }
        if (frameIcon != null) {
            // The frame icon is scaled to the fixed size declared in TitlePane.
            g.drawImage(frameIcon, 0, 0, TitlePane.iconWidth, TitlePane.iconHeight, null);
        } else {
            final Icon icon = UIManager.getIcon("InternalFrame.icon");
            if (icon != null) {
                icon.paintIcon(this, g, 0, 0);
            }
        }
    }

    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public final Dimension getPreferredSize() {
        final Dimension size = super.getPreferredSize();
        // Each side is the larger of the bar's own size and the icon's; getMinimumSize returns the
        // same, so layouts cannot shrink it below the icon.
        return new Dimension(Math.max(TitlePane.iconWidth, size.width), Math.max(size.height, TitlePane.iconHeight));
    }

}
