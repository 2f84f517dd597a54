/*
 * Decorates a root pane whose decoration style is not NONE: the border for that style, a TitlePane
 * in the layered pane, a RootPaneLayout in place of the old layout, and a mouse handler on the
 * window. Changing the style tears decorations down and builds them again, and a new ancestor
 * moves the handler to the new window. The static accessors hand the root, window, title pane,
 * cursor table and last cursor to the handler and title bar in app.ui.
 */
package de.dsh.plaf.rp6loader;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.LayoutManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRootPaneUI;

import app.ui.TitlePane;
import app.ui.RootPaneLayout;
import app.ui.WindowBorderMouseHandler;

/**
 * Root panes of decorated windows: the theme's border, the TitlePane, the
 * RootPaneLayout and the WindowBorderMouseHandler that moves and resizes the window.
 */
public class RP6RootPaneUI extends BasicRootPaneUI {
	/**
	 * Indexed by JRootPane's style constants, NONE 0 to WARNING_DIALOG 8; entry 0 is never read,
	 * as installDecorations runs only for other styles.
	 */
	private static final String[] BORDER_KEYS = { null, "RootPane.frameBorder", "RootPane.plainDialogBorder",
			"RootPane.informationDialogBorder", "RootPane.errorDialogBorder", "RootPane.colorChooserDialogBorder",
			"RootPane.fileChooserDialogBorder", "RootPane.questionDialogBorder", "RootPane.warningDialogBorder" };

	// The resize cursor of each of the 5 x 5 zones of a window (row * 5 + column); 0 is none.
	private static final int[] CURSORS = {
			Cursor.NW_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR,
			Cursor.NW_RESIZE_CURSOR, 0, 0, 0, Cursor.NE_RESIZE_CURSOR,
			Cursor.W_RESIZE_CURSOR, 0, 0, 0, Cursor.E_RESIZE_CURSOR,
			Cursor.SW_RESIZE_CURSOR, 0, 0, 0, Cursor.SE_RESIZE_CURSOR,
			Cursor.SW_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR };

	private JRootPane root;
	private Window window;
	private JComponent titlePane;
	private WindowBorderMouseHandler handler;
	/**
	 * The layout from before installDecorations, put back when decorations are removed.
	 */
	private LayoutManager oldLayout;
	private Cursor lastCursor;

	/**
	 * A new instance for each root pane, as each keeps its own root, window and handler.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new RP6RootPaneUI();
	}

	public static JComponent getTitlePane(RP6RootPaneUI ui) {
		return ui.titlePane;
	}

	public static JComponent titlePaneOf(RP6RootPaneUI ui) {
		return ui.titlePane;
	}

	public static JRootPane rootPaneOf(RP6RootPaneUI ui) {
		return ui.root;
	}

	public static Window windowOf(RP6RootPaneUI ui) {
		return ui.window;
	}

	public static Cursor lastCursorOf(RP6RootPaneUI ui) {
		return ui.lastCursor;
	}

	public static void setLastCursor(RP6RootPaneUI ui, Cursor cursor) {
		ui.lastCursor = cursor;
	}

	/**
	 * The table itself, not a copy.
	 */
	public static int[] cursorMapping() {
		return CURSORS;
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		root = (JRootPane) c;
		if (root.getWindowDecorationStyle() != JRootPane.NONE) {
			installDecorations();
		}
	}

	@Override
	public void uninstallUI(JComponent c) {
		// Decorations go first, since removing them needs root; root is cleared only after.
		uninstallDecorations();
		super.uninstallUI(c);
		root = null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		if ("windowDecorationStyle".equals(e.getPropertyName())) {
			uninstallDecorations();
			if (root.getWindowDecorationStyle() != JRootPane.NONE) {
				installDecorations();
			}
		}
		else if ("ancestor".equals(e.getPropertyName())) {
			// Removed first, so the old window keeps no handler when the root pane moves.
			uninstallWindowListeners();
			if (root.getWindowDecorationStyle() != JRootPane.NONE) {
				installWindowListeners();
			}
		}
	}

	private void installDecorations() {
		// The style value picks the border key, e.g. FRAME (1) gives "RootPane.frameBorder".
		LookAndFeel.installBorder(root, BORDER_KEYS[root.getWindowDecorationStyle()]);
		titlePane = new TitlePane(root, this);
		root.getLayeredPane().add(titlePane, JLayeredPane.FRAME_CONTENT_LAYER);
		// Saved before replacing it, so uninstallDecorations can restore it.
		oldLayout = root.getLayout();
		root.setLayout(new RootPaneLayout());
		installWindowListeners();
		root.revalidate();
		root.repaint();
	}

	private void uninstallDecorations() {
		// Nothing installed, so a second call or a NONE root does nothing.
		if (titlePane == null) {
			return;
		}
		LookAndFeel.uninstallBorder(root);
		uninstallWindowListeners();
		root.getLayeredPane().remove(titlePane);
		((TitlePane) titlePane).uninstall();
		titlePane = null;
		root.setLayout(oldLayout);
		root.revalidate();
		root.repaint();
	}

	private void installWindowListeners() {
		Container parent = root.getParent();
		// The parent is the window itself for a frame's root pane; otherwise its nearest window
		// ancestor. With no window there is no handler.
		window = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		if (window != null) {
			handler = new WindowBorderMouseHandler(this);
			window.addMouseListener(handler);
			window.addMouseMotionListener(handler);
		}
	}

	private void uninstallWindowListeners() {
		if (window != null && handler != null) {
			window.removeMouseListener(handler);
			window.removeMouseMotionListener(handler);
		}
		// Cleared even with no window, so a later call never removes a stale handler.
		handler = null;
	}
}
