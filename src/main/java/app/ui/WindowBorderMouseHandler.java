/*
 * Handles mouse input on a decorated window: dragging the title pane moves the window, dragging
 * the outer border resizes it, and a left double click on the title pane toggles maximize.
 * mousePressed chooses the gesture, recording the press point and either the dragging flag or the
 * resize edge; mouseDragged then applies the move or the resize, and mouseReleased ends the
 * gesture and resets that state. The border is found by splitting the window into a 5 × 5 grid of
 * zones and turning the zone into an AWT cursor type through RP6RootPaneUI, and that same type
 * chooses the resize arithmetic. Moving the main application frame carries nearby frames along
 * with it, and moving any other window snaps it to the edges of nearby frames.
 */
package app.ui;

import de.dsh.plaf.rp6loader.RP6RootPaneUI;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public final class WindowBorderMouseHandler implements MouseInputListener
{
    /**
     * Becomes true once the first drag event of a main-frame move has decided which frames travel
     * with it; cleared on release.
     */
    private boolean windowsShifted;
    private RP6RootPaneUI rootUi;
    /**
     * True while a title-pane drag that moves the window is in progress.
     */
    private boolean dragging;
    /**
     * Holds the AWT cursor type of the border being dragged, for example Cursor.W_RESIZE_CURSOR =
     * 10, or 0 when no resize is active.
     */
    private int resizeEdge;
    /**
     * Holds one Boolean per entry of Window.getWindows(), at the same index, marking the frames
     * that move with the main frame.
     */
    private Vector snapFlags;
    /**
     * Pointer position at the press, in window coordinates.
     */
    private int pressX;
    private int pressY;
    /**
     * Window size at the press, which the east and south resize cases use to keep the pointer's
     * distance from the far edge.
     */
    private int startWidth;
    private int startHeight;

    public WindowBorderMouseHandler (final RP6RootPaneUI rootUi) {
        this.rootUi = rootUi;
        this.windowsShifted = false;
        this.snapFlags = new Vector();
    }

    public final void mousePressed (final MouseEvent mouseEvent) {
        final JRootPane rootPane = RP6RootPaneUI.rootPaneOf(this.rootUi);
        // Windows whose root pane has decoration style 0 (JRootPane.NONE) are left alone.
        if (rootPane.getWindowDecorationStyle() == 0) {
            return;
        }
        final Point point = mouseEvent.getPoint();
        final Window window;
        if ((window = (Window)mouseEvent.getSource()) != null) {
            window.toFront();
        }
        // The point is converted into title pane coordinates to test whether the press landed on
        // the title bar.
        final Point panePoint = SwingUtilities.convertPoint(window, point, RP6RootPaneUI.titlePaneOf(this.rootUi));
        Frame frame = null;
        Dialog dialog = null;
        if (window instanceof Frame) {
            frame = (Frame)window;
        }
        else if (window instanceof Dialog) {
            dialog = (Dialog)window;
        }
        // Only frames have an extended state; dialogs are treated as 0, the normal state.
        final int extendedState = (frame != null) ? frame.getExtendedState() : 0;
        if (RP6RootPaneUI.titlePaneOf(this.rootUi) != null && RP6RootPaneUI.titlePaneOf(this.rootUi).contains(panePoint)) {
            // No move starts for a maximized frame (0x6 is MAXIMIZED_BOTH), for a window that is
            // neither a frame nor a dialog, or within 5 px of the top, left or right edge.
            if (((frame == null || (extendedState & 0x6) != 0x0) && dialog == null) || point.y < 5 || point.x < 5 || point.x >= window.getWidth() - 5) {
                return;
            }
            this.dragging = true;
            this.pressX = point.x;
            this.pressY = point.y;
        }
        else {
            // Resizing needs either a resizable frame that is not maximized or a resizable dialog.
            if (frame == null || !frame.isResizable() || (extendedState & 0x6) != 0x0) {
                if (dialog == null || !dialog.isResizable()) {
                    return;
                }
            }
            this.pressX = point.x;
            this.pressY = point.y;
            this.startWidth = window.getWidth();
            this.startHeight = window.getHeight();
            // The start size and the cursor type of the hit zone decide which edges the following
            // drags move; a zone that maps to 0 means no resize.
            this.resizeEdge = cursorFor(hitTest(window, point.x, point.y));
        }
    }

    public final void mouseReleased (final MouseEvent mouseEvent) {
        // During the resize the window was revalidated only when dynamic layout is active, so an
        // invalid window is validated and repainted here once the drag ends.
        if (this.resizeEdge != 0 && RP6RootPaneUI.windowOf(this.rootUi) != null && !RP6RootPaneUI.windowOf(this.rootUi).isValid()) {
            RP6RootPaneUI.windowOf(this.rootUi).validate();
            RP6RootPaneUI.rootPaneOf(this.rootUi).repaint();
        }
        this.dragging = false;
        this.windowsShifted = false;
        this.resizeEdge = 0;
    }

    public final void mouseMoved (final MouseEvent mouseEvent) {
        final JRootPane rootPane = RP6RootPaneUI.rootPaneOf(this.rootUi);
        if (rootPane.getWindowDecorationStyle() == 0) {
            return;
        }
        final Window window = (Window)mouseEvent.getSource();
        Frame frame = null;
        Dialog dialog = null;
        if (window instanceof Frame) {
            frame = (Frame)window;
        }
        else if (window instanceof Dialog) {
            dialog = (Dialog)window;
        }
        final int cursorType;
        // A resize cursor appears only over a border zone of a window that can actually be
        // resized; anywhere else the cursor saved on entry comes back.
        if ((cursorType = cursorFor(hitTest(window, mouseEvent.getX(), mouseEvent.getY()))) != 0 && ((frame != null && frame.isResizable() && (frame.getExtendedState() & 0x6) == 0x0) || (dialog != null && dialog.isResizable()))) {
            window.setCursor(Cursor.getPredefinedCursor(cursorType));
            return;
        }
        window.setCursor(RP6RootPaneUI.lastCursorOf(this.rootUi));
    }

    /**
     * Adds the deltas, then clamps to the minimum size; when the left or top edge moved, the
     * rectangle shifts back by the shortfall so the opposite edge stays put: x=100, width=200,
     * minimum 150, left edge dragged 80 to the right gives x=180, width=120, then x=150,
     * width=150, and the right edge is still at 300.
     */
    private static void resizeBounds (final Rectangle rectangle, final Dimension dimension, final int dx, final int dy, final int dw, final int dh) {
        rectangle.x += dx;
        rectangle.y += dy;
        rectangle.width += dw;
        rectangle.height += dh;
        if (dimension != null) {
            if (rectangle.width < dimension.width) {
                final int missingWidth = dimension.width - rectangle.width;
                if (dx != 0) {
                    rectangle.x -= missingWidth;
                }
                rectangle.width = dimension.width;
            }
            if (rectangle.height < dimension.height) {
                final int missingHeight = dimension.height - rectangle.height;
                if (dy != 0) {
                    rectangle.y -= missingHeight;
                }
                rectangle.height = dimension.height;
            }
        }
    }

    /**
     * True when value lies strictly within 15 px of edge: 110 against 100 is near, 115 is not.
     */
    private static boolean isNearEdge (final int value, final int edge) {
        if (value > edge - 15 && value < edge + 15) {
            return true;
        }
        return false;
    }

    public final void mouseDragged (final MouseEvent mouseEvent) {
        final Window window = (Window)mouseEvent.getSource();
        final Point point = mouseEvent.getPoint();
        // A move takes priority; otherwise a resize runs when an edge was recorded, and with
        // neither the event is ignored.
        if (this.dragging) {
            // getLocationOnScreen returns a new Point, so target can be shifted in place by the
            // pointer's offset from the press point.
            final Point locationOnScreen = window.getLocationOnScreen();
            final Point target = locationOnScreen;
            locationOnScreen.x += point.x - this.pressX;
            final Point targetRef = target;
            targetRef.y += point.y - this.pressY;
            final Window[] windows = Window.getWindows();
            // dragging the main window carries the windows docked to it along;
            // other windows snap to the edges of nearby frames
            final boolean isMainWindow;
            // On the first drag event of a main-frame move, a fresh list is made with one false
            // per window, at the same indices as the windows array.
            if ((isMainWindow = window.equals(AppResources.mainFrame)) && !this.windowsShifted) {
                this.snapFlags = new Vector();
                for (int i = 0; i < windows.length; ++i) {
                    this.snapFlags.add(false);
                }
            }
            for (int j = 0; j < windows.length; ++j) {
                // Only other visible JFrames take part in snapping or following.
                if (!windows[j].equals(window) && windows[j].isVisible() && windows[j] instanceof JFrame) {
                    // bounds, snapArea, wider, shifted and snapZone are all one Rectangle: the
                    // window's bounds moved 15 px up and left and grown 15 px, so the zone reaches
                    // 15 px past the left and top edges while the right and bottom edges stay put.
                    final Rectangle bounds = window.getBounds();
                    final Rectangle snapArea = bounds;
                    bounds.height += 15;
                    final Rectangle wider = snapArea;
                    wider.width += 15;
                    final Rectangle shifted = wider;
                    shifted.x -= 15;
                    final Rectangle snapZone = shifted;
                    snapZone.y -= 15;
                    if (snapZone.intersects(windows[j].getBounds())) {
                        // The other frame's edges are taken 10 px inside its bounds; a frame at
                        // x=500 and 300 px wide gives otherLeft 510 and otherRight 790.
                        final int otherRight = windows[j].getLocationOnScreen().x + windows[j].getWidth() - 10;
                        final int otherBottom = windows[j].getLocationOnScreen().y + windows[j].getHeight() - 10;
                        final int otherLeft = windows[j].getLocationOnScreen().x + 10;
                        final int otherTop = windows[j].getLocationOnScreen().y + 10;
                        final boolean snapLeft = isNearEdge(target.x, otherRight);
                        final boolean snapTop = isNearEdge(target.y, otherBottom);
                        final boolean snapRight = isNearEdge(target.x + window.getWidth(), otherLeft);
                        final boolean snapBottom = isNearEdge(target.y + window.getHeight(), otherTop);
                        if (isMainWindow) {
                            if (!this.windowsShifted) {
                                // Whether a frame follows is decided once per gesture, from the
                                // position at the first drag event.
                                this.snapFlags.setElementAt(snapLeft || snapTop || snapRight || snapBottom, j);
                                windows[j].setVisible(true);
                            }
                            // A following frame shifts by the same pointer offset as the main
                            // frame, but only while it still meets the snap zone.
                            if ((Boolean)this.snapFlags.get(j)) {
                                final Point otherLocation = windows[j].getLocationOnScreen();
                                final Point otherTarget = otherLocation;
                                otherLocation.x += point.x - this.pressX;
                                final Point otherTargetRef = otherTarget;
                                otherTargetRef.y += point.y - this.pressY;
                                windows[j].setLocation(otherTarget.x, otherTarget.y);
                            }
                        }
                        else {
                            // Snapping replaces the target coordinate with the other frame's inset
                            // edge; the right and bottom checks run later, so they win when both
                            // sides of an axis match.
                            if (snapLeft) {
                                target.x = otherRight;
                            }
                            if (snapTop) {
                                target.y = otherBottom;
                            }
                            if (snapRight) {
                                target.x = otherLeft - window.getWidth();
                            }
                            if (snapBottom) {
                                target.y = otherTop - window.getHeight();
                            }
                        }
                    }
                }
            }
            if (isMainWindow) {
                window.setVisible(true);
                if (!this.windowsShifted) {
                    // Later drag events of this gesture reuse the flags chosen above until
                    // mouseReleased clears windowsShifted.
                    this.windowsShifted = true;
                }
            }
            window.setLocation(target);
            return;
        }
        if (this.resizeEdge != 0) {
            final Rectangle newBounds = window.getBounds();
            // A copy of the starting bounds lets the window be updated only when the bounds really
            // changed.
            final Rectangle oldBounds = new Rectangle(newBounds);
            final Dimension minimumSize = window.getMinimumSize();
            // The cases are java.awt.Cursor types: 10 west, 11 east, 9 south, 8 north, 4
            // south-west, 5 south-east, 7 north-east and 6 north-west.
            switch (this.resizeEdge) {
                case 10: {
                    // A west or north edge moves by the pointer's offset from the press point and
                    // the size shrinks by the same amount; because the window follows, the pointer
                    // is back at pressX in window coordinates for the next event.
                    resizeBounds(newBounds, minimumSize, point.x - this.pressX, 0, -(point.x - this.pressX), 0);
                    break;
                }
                case 11: {
                    // An east or south edge is set so the pointer keeps its distance from the far
                    // edge as at the press: startWidth 400, pressX 397 and the pointer at 450 give
                    // a width of 453.
                    resizeBounds(newBounds, minimumSize, 0, 0, point.x + (this.startWidth - this.pressX) - newBounds.width, 0);
                    break;
                }
                case 9: {
                    resizeBounds(newBounds, minimumSize, 0, 0, 0, point.y + (this.startHeight - this.pressY) - newBounds.height);
                    break;
                }
                case 8: {
                    resizeBounds(newBounds, minimumSize, 0, point.y - this.pressY, 0, -(point.y - this.pressY));
                    break;
                }
                case 4: {
                    resizeBounds(newBounds, minimumSize, point.x - this.pressX, 0, -(point.x - this.pressX), point.y + (this.startHeight - this.pressY) - newBounds.height);
                    break;
                }
                case 5: {
                    resizeBounds(newBounds, minimumSize, 0, 0, point.x + (this.startWidth - this.pressX) - newBounds.width, point.y + (this.startHeight - this.pressY) - newBounds.height);
                    break;
                }
                case 7: {
                    resizeBounds(newBounds, minimumSize, 0, point.y - this.pressY, point.x + (this.startWidth - this.pressX) - newBounds.width, -(point.y - this.pressY));
                    break;
                }
                case 6: {
                    resizeBounds(newBounds, minimumSize, point.x - this.pressX, point.y - this.pressY, -(point.x - this.pressX), -(point.y - this.pressY));
                    break;
                }
            }
            // setBounds runs only when something changed; validation waits for mouseReleased
            // unless dynamic layout is active.
            if (!newBounds.equals(oldBounds)) {
                window.setBounds(newBounds);
                if (Toolkit.getDefaultToolkit().isDynamicLayoutActive()) {
                    window.validate();
                    RP6RootPaneUI.rootPaneOf(this.rootUi).repaint();
                }
            }
        }
    }

    public final void mouseEntered (final MouseEvent mouseEvent) {
        final Window window = (Window)mouseEvent.getSource();
        // Saves the window's cursor before mouseMoved may swap it for a resize cursor, so it can
        // be restored later.
        RP6RootPaneUI.setLastCursor(this.rootUi, window.getCursor());
        this.mouseMoved(mouseEvent);
    }

    public final void mouseExited (final MouseEvent mouseEvent) {
        ((Window)mouseEvent.getSource()).setCursor(RP6RootPaneUI.lastCursorOf(this.rootUi));
    }

    public final void mouseClicked (final MouseEvent mouseEvent) {
        final Window window = (Window)mouseEvent.getSource();
        Frame frame = null;
        // Only frames can be maximized, so clicks on other windows are ignored.
        if (window instanceof Frame) {
            frame = (Frame)window;
        }
        else {
            return;
        }
        final Point panePoint = SwingUtilities.convertPoint(window, mouseEvent.getPoint(), RP6RootPaneUI.titlePaneOf(this.rootUi));
        final int extendedState = frame.getExtendedState();
        // a left-button double click on the title pane toggles maximized state
        if (RP6RootPaneUI.titlePaneOf(this.rootUi) != null && RP6RootPaneUI.titlePaneOf(this.rootUi).contains(panePoint) && mouseEvent.getClickCount() % 2 == 0 && (mouseEvent.getModifiers() & 0x10) != 0x0 && frame.isResizable()) {
            // When either maximized bit is set, the click restores the frame: 0xFFFFFFF9 clears
            // bits 0x2 and 0x4 and keeps the others, such as ICONIFIED.
            if ((extendedState & 0x6) != 0x0) {
                frame.setExtendedState(extendedState & 0xFFFFFFF9);
                return;
            }
            frame.setExtendedState(extendedState | 0x6);
        }
    }

    /**
     * Combines the column and row zones into an index from 0 to 24 into RP6RootPaneUI's cursor
     * mapping; x=3, y=200 in a 400 × 300 window gives column 0, row 2 and index 10.
     */
    private int hitTest (final Component component, final int x, final int y) {
        final int column = zoneOf(x, component.getWidth());
        final int row = zoneOf(y, component.getHeight());
        if (column == -1 || row == -1) {
            return -1;
        }
        return row * 5 + column;
    }

    /**
     * −1 means outside the grid and gives cursor type 0; any other zone indexes the mapping array.
     */
    private static int cursorFor (final int zone) {
        if (zone == -1) {
            return 0;
        }
        return RP6RootPaneUI.cursorMapping()[zone];
    }

    /**
     * Splits a coordinate into five bands: 0 for the outer 5 px, 1 up to 16 px in, 4 and 3 in the
     * same way at the far end, and 2 for the middle; with size 300, 3 gives 0, 10 gives 1, 150
     * gives 2, 290 gives 3 and 297 gives 4.
     */
    private static int zoneOf (final int value, final int size) {
        if (value < 5) {
            return 0;
        }
        if (value < 16) {
            return 1;
        }
        if (value >= size - 5) {
            return 4;
        }
        if (value >= size - 16) {
            return 3;
        }
        return 2;
    }
}
