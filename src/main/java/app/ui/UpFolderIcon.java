/*
 * Paints an 18 by 18 file chooser icon in the colours of the theme it was given, a folder body
 * with a tab and an upward arrow.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalTheme;

/**
 * The file chooser's "up one level" icon in the theme's colours: a folder with an arrow.
 */
final class UpFolderIcon implements Icon, UIResource {
	private MetalTheme theme;

	UpFolderIcon(MetalTheme theme) {
		this.theme = theme;
	}

	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(theme.getPrimaryControl());
		g.fillRect(x + 1, y + 5, 16, 11);
		g.setColor(theme.getControlDarkShadow());
		g.drawRect(x + 1, y + 5, 16, 11);
		// This short line above the left of the body forms the folder tab.
		g.drawLine(x + 2, y + 4, x + 7, y + 4);
		g.setColor(theme.getControlTextColor());
		// A vertical shaft with two diagonals meeting at its top, (9, 8), forms the arrow.
		g.drawLine(x + 9, y + 8, x + 9, y + 14);
		g.drawLine(x + 6, y + 11, x + 9, y + 8);
		g.drawLine(x + 12, y + 11, x + 9, y + 8);
	}

	@Override
	public final int getIconWidth() {
		return 18;
	}

	@Override
	public final int getIconHeight() {
		return 18;
	}
}
