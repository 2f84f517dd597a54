/*
 * A timer action that validates the plot so its size is current. It moves the view's x position to
 * the plot's width, keeps the vertical position, and stops the repaint timer.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScrollResetListener implements ActionListener {
	private GraphDisplay pane;

	ScrollResetListener(GraphDisplay displayPane) {
		this.pane = displayPane;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.pane.plot.validate();
		this.pane.plotScroll.getViewport().setViewPosition(
				new Point((int) this.pane.plot.getSize().getWidth(), this.pane.plotScroll.getVerticalScrollBar().getValue()));
		this.pane.repaintTimer.stop();
	}
}
