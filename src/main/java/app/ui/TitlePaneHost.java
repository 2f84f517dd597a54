package app.ui;

import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

/**
 * The title pane of an inner frame, whose property changes InternalFrameTitleHandler handles.
 */
final class TitlePaneHost extends BasicInternalFrameTitlePane {
	// The inherited buttons and frame, visible to InternalFrameTitleHandler in this package.
	JButton iconButton;
	JButton closeButton;
	JButton maxButton;
	JInternalFrame frame;

	TitlePaneHost(JInternalFrame f) {
		super(f);
		// Copied once after super(f), which creates the buttons. These fields hide the inherited
		// ones of the same names.
		iconButton = super.iconButton;
		closeButton = super.closeButton;
		maxButton = super.maxButton;
		frame = f;
	}

	@Override
	protected PropertyChangeListener createPropertyChangeListener() {
		// The superclass constructor calls this before the fields here are set, so the handler
		// must not read them while it is being built.
		return new InternalFrameTitleHandler(this);
	}

	/** Lays out and paints the title again for the frame's new message type. */
	void updateState() {
		revalidate();
		repaint();
	}
}
