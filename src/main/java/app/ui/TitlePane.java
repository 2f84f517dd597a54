/*
 * Draws the title bar of a window whose root pane is decorated and carries out its buttons. The
 * constructor builds the close, maximize and iconify buttons and a system menu from the same
 * action objects, adds them only for a FRAME, and attaches its listeners to the window around the
 * root pane; addNotify attaches them again once the bar sits in a window. The listeners call back
 * into setActivated and applyFrameState. paintComponent also compares the frame's extended state
 * with the cached one and applies it, so the buttons follow the frame either way.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import de.dsh.plaf.rp6loader.RP6RootPaneUI;

/**
 * The title bar of a decorated window: the frame icon with the system menu, the title, and the
 * iconify, maximize / restore and close buttons. TitleBarLayout places them.
 */
public class TitlePane extends JComponent {
	/**
	 * Button and frame-icon sizes; iconWidth also sets where the title text begins on a FRAME bar.
	 */
	static int buttonWidth = 16;
	static int buttonHeight = 16;
	static int iconWidth = 16;
	static int iconHeight = 16;

	/** The window. */
	Component titleComponent;
	/** The outermost button: close. */
	JButton closeButton;
	JButton maximizeButton;
	/** The innermost button: iconify. */
	JButton iconifyButton;
	FrameIconMenuBar menuButton;

	private JRootPane rootPane;
	private boolean active = true;
	/**
	 * The extended state last applied to the buttons; -1 matches no frame state, so the first
	 * paint of a frame always applies it.
	 */
	private int state = -1;
	private Action maximizeAction;
	private Action restoreAction;
	/**
	 * Made once per bar, so the same listener objects can later be removed from the window they
	 * were added to.
	 */
	private ActivationListener activationListener = new ActivationListener(this);
	private FrameStateListener stateListener = new FrameStateListener(this);

	public TitlePane(JRootPane root, RP6RootPaneUI ui) {
		rootPane = root;
		Action closeAction = new CloseAction(this);
		Action iconifyAction = new IconifyAction(this);
		maximizeAction = new MaximizeAction(this);
		restoreAction = new RestoreAction(this);
		setLayout(new TitleBarLayout(this));
		setFont(UIManager.getFont("InternalFrame.titleFont"));
		// The maximize button's action is swapped later between maximizeAction and restoreAction
		// by applyFrameState.
		closeButton = button(closeAction, "InternalFrame.closeIcon");
		maximizeButton = button(maximizeAction, "InternalFrame.maximizeIcon");
		iconifyButton = button(iconifyAction, "InternalFrame.iconifyIcon");
		menuButton = new FrameIconMenuBar(this);
		menuButton.setOpaque(false);
		// The menu shares the button actions, so enabling or disabling restore and maximize in
		// applyFrameState updates the menu items too.
		JMenu menu = new JMenu();
		menu.add(restoreAction);
		menu.add(iconifyAction);
		menu.add(maximizeAction);
		menu.addSeparator();
		menu.add(closeAction);
		menuButton.add(menu);
		// Other decoration styles get no buttons or menu, only the title, which paintComponent
		// then draws 5 px from the left.
		if (root.getWindowDecorationStyle() == JRootPane.FRAME) {
			add(menuButton);
			add(closeButton);
			add(maximizeButton);
			add(iconifyButton);
		}
		// While the root pane is not yet in a window this yields null and install does nothing;
		// addNotify tries again.
		install(SwingUtilities.getWindowAncestor(root));
	}

	private JButton button(Action action, String iconKey) {
		JButton button = new JButton();
		// "hideActionText" keeps the action's name off the button so only the icon shows;
		// "paintActive" is the property setActivated switches.
		button.putClientProperty("hideActionText", Boolean.TRUE);
		button.setAction(action);
		button.setIcon(UIManager.getIcon(iconKey));
		button.setFocusable(false);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.putClientProperty("paintActive", Boolean.TRUE);
		return button;
	}

	private void install(Window window) {
		// Skips null and the window already held, so listeners are never added twice to one
		// window; a new window first has them removed from the old one.
		if (window != null && window != titleComponent) {
			uninstall();
			titleComponent = window;
			window.addWindowListener(activationListener);
			window.addPropertyChangeListener(stateListener);
		}
	}

	/** Removes the listeners from the window. */
	public void uninstall() {
		if (titleComponent != null) {
			titleComponent.removePropertyChangeListener(stateListener);
			((Window) titleComponent).removeWindowListener(activationListener);
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();
		install(SwingUtilities.getWindowAncestor(this));
	}

	@Override
	public JRootPane getRootPane() {
		return rootPane;
	}

	/**
	 * Frames and dialogs have titles; for any other window this is null and paintComponent draws
	 * no text.
	 */
	String getTitleText() {
		if (titleComponent instanceof Frame) {
			return ((Frame) titleComponent).getTitle();
		}
		return titleComponent instanceof Dialog ? ((Dialog) titleComponent).getTitle() : null;
	}

	/**
	 * Null for a dialog or before install; iconify, maximizeWindow and restoreFrame need the
	 * window to be a Frame.
	 */
	Frame getFrame() {
		return titleComponent instanceof Frame ? (Frame) titleComponent : null;
	}

	static int decorationStyle(TitlePane bar) {
		return bar.rootPane.getWindowDecorationStyle();
	}

	void iconify() {
		Frame frame = getFrame();
		// OR-ing keeps the maximized bits, so a restore from the icon comes back maximized.
		frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
	}

	static void closeFrame(TitlePane bar) {
		Window window = (Window) bar.titleComponent;
		// A closing event rather than dispose, so the window's own close operation and listeners
		// decide what happens.
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}

	static void maximizeWindow(TitlePane bar) {
		Frame frame = bar.getFrame();
		frame.setExtendedState(frame.getExtendedState() | Frame.MAXIMIZED_BOTH);
	}

	static void restoreFrame(TitlePane bar) {
		Frame frame = bar.getFrame();
		int state = frame.getExtendedState();
		// Undoes iconify first, otherwise maximize: ICONIFIED|MAXIMIZED_BOTH (1|6 = 7) becomes 6,
		// still maximized; 6 then becomes 0.
		frame.setExtendedState((state & Frame.ICONIFIED) != 0 ? state & ~Frame.ICONIFIED : state & ~Frame.MAXIMIZED_BOTH);
	}

	/**
	 * Shows restore or maximize as the frame's state asks, and maximize only on a resizable frame.
	 */
	static void applyFrameState(TitlePane bar, int state) {
		// Cached so paintComponent applies the state again only when it changes.
		bar.state = state;
		boolean maximized = (state & Frame.MAXIMIZED_BOTH) != 0;
		bar.maximizeButton.setAction(maximized ? bar.restoreAction : bar.maximizeAction);
		bar.maximizeButton.setIcon(UIManager.getIcon(maximized ? "InternalFrame.minimizeIcon" : "InternalFrame.maximizeIcon"));
		bar.maximizeAction.setEnabled(!maximized);
		bar.restoreAction.setEnabled(maximized);
		Frame frame = bar.getFrame();
		// A fixed-size frame loses the maximize button; for a FRAME it is added back only when it
		// has no parent, so it is never added twice.
		if (frame != null && !frame.isResizable()) {
			bar.remove(bar.maximizeButton);
		}
		else if (decorationStyle(bar) == JRootPane.FRAME && bar.maximizeButton.getParent() == null) {
			bar.add(bar.maximizeButton);
		}
		// The set of buttons may have changed, so the layout runs again.
		bar.revalidate();
		bar.repaint();
	}

	void setActivated(boolean active) {
		this.active = active;
		for (JButton button : new JButton[] { closeButton, maximizeButton, iconifyButton }) {
			button.putClientProperty("paintActive", Boolean.valueOf(active));
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Frame frame = getFrame();
		// Caught on every paint, so the buttons match the frame even when no listener call has
		// applied the new state.
		if (frame != null && frame.getExtendedState() != state) {
			applyFrameState(this, frame.getExtendedState());
		}
		g.setColor(active ? MetalLookAndFeel.getWindowTitleBackground() : MetalLookAndFeel.getWindowTitleInactiveBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		String title = getTitleText();
		if (title != null) {
			g.setFont(getFont());
			g.setColor(active ? MetalLookAndFeel.getWindowTitleForeground() : MetalLookAndFeel.getWindowTitleInactiveForeground());
			// On a FRAME the text starts after the frame icon: 16 + 10 = 26 px.
			int x = decorationStyle(this) == JRootPane.FRAME ? iconWidth + 10 : 5;
			// Centres the text vertically: with height 20, ascent 12 and descent 4 the baseline is
			// (20 + 12 - 4) / 2 = 14, so the glyphs span 2 to 18.
			g.drawString(title, x, (getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
		}
	}
}
