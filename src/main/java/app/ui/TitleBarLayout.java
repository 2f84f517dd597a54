/*
 * Lays out the custom title pane. Its height is the larger of the title text line plus padding and
 * the button height, and only in decoration style 1 does it place the menu button at the leading
 * edge and the close, maximize and iconify buttons from the trailing edge inward. Preferred and
 * minimum size are the same square dimension built from that height. Components added or removed
 * are not recorded, and every position is worked out again from the pane's current width on each
 * layout pass.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Toolkit;

final class TitleBarLayout
    implements LayoutManager
{
    private TitlePane bar;

    /**
     * The byte argument is ignored; the package constructor below passes 0.
     */
    private TitleBarLayout(TitlePane frameTitleBar, byte marker) {
        super();
        bar = frameTitleBar;
    }

    public final void addLayoutComponent(String className, Component component) {
    }

    public final void removeLayoutComponent(Component component) {
    }

    public final Dimension preferredLayoutSize(Container container) {
        TitleBarLayout layout = this;
        String title;
        if ((title = bar.getTitleText()) == null)
            title = "ABC";
        int lineHeight = (int)layout.bar.getFont().getLineMetrics(title, layout.bar.getFontMetrics(layout.bar.getFont()).getFontRenderContext()).getHeight();
        // Adds 10 px of padding to the height of the text line.
        lineHeight += 10;
        int buttonHeight = 0;
        if (TitlePane.decorationStyle(layout.bar) == 1) {
            buttonHeight = TitlePane.buttonHeight;
        }
        // Width and height both get the larger value; for example, a 15 px text line plus 10
        // against 18 px buttons gives 25 × 25.
        int size = Math.max(lineHeight, buttonHeight);
        return new Dimension(size, size);
    }

    public final Dimension minimumLayoutSize(Container container) {
        return preferredLayoutSize(container);
    }

    public final void layoutContainer(Container container) {
        if (TitlePane.decorationStyle(bar) != 1) {
            return;
        }
        // The reading direction comes from the title component when there is one, otherwise from
        // the root pane.
        boolean leftToRight = bar.titleComponent == null
                ? bar.getRootPane().getComponentOrientation().isLeftToRight()
                : bar.titleComponent.getComponentOrientation().isLeftToRight();
        int width = bar.getWidth();
        int iconHeight;
        int iconWidth;
        // The button size follows the close button's icon when it has one, otherwise the pane's
        // default button size.
        if (bar.closeButton != null && bar.closeButton.getIcon() != null) {
            iconHeight = bar.closeButton.getIcon().getIconHeight();
            iconWidth = bar.closeButton.getIcon().getIconWidth();
        } else {
            iconHeight = TitlePane.buttonHeight;
            iconWidth = TitlePane.buttonWidth;
        }
        // The menu button sits 5 px in from the leading edge and 3 px from the top.
        int menuX = leftToRight ? 5 : width - iconWidth - 5;
        bar.menuButton.setBounds(menuX, 3, iconWidth, iconHeight);
        // the remaining buttons are laid out from the trailing edge inwards
        int x = (leftToRight ? width : 0) + (leftToRight ? -4 - iconWidth : 4);
        if (bar.closeButton != null) {
            bar.closeButton.setBounds(x, 3, iconWidth, iconHeight);
        }
        // When laying out right to left, x moves past the button just placed, so the next offset
        // starts at that button's trailing side.
        if (!leftToRight) {
            x += iconWidth;
        }
        // Maximize is placed only when the toolkit supports the MAXIMIZED_BOTH state (6) and the
        // button is attached, 10 px further in; with width 300 and 16 px icons laid out left to
        // right, close sits at 280, maximize at 254 and iconify at 236.
        if (Toolkit.getDefaultToolkit().isFrameStateSupported(6) && bar.maximizeButton.getParent() != null) {
            x += leftToRight ? -10 - iconWidth : 10;
            bar.maximizeButton.setBounds(x, 3, iconWidth, iconHeight);
            if (!leftToRight) {
                x += iconWidth;
            }
        }
        if (bar.iconifyButton != null && bar.iconifyButton.getParent() != null) {
            // Iconify sits 2 px further in from the last button placed, so it lands at 262 when
            // there is no maximize button in the 300 px example.
            bar.iconifyButton.setBounds(x + (leftToRight ? -2 - iconWidth : 2), 3, iconWidth, iconHeight);
        }
    }

    TitleBarLayout(TitlePane frameTitleBar) {
        this(frameTitleBar, (byte) 0);
    }
}
