package app.ui;

import javax.swing.JTextPane;

// Subclass JTextPane to override getScrollableTracksViewportWidth;
// returns false so that lines are not wrapped.
final class NoWrapTextPane extends JTextPane
{

	/**
	 * With false, an enclosing scroll pane scrolls long lines horizontally instead of wrapping
	 * them.
	 */
	@Override
	public final boolean getScrollableTracksViewportWidth()
	{
		return(false);
	}
}
