package app.ui;

import java.awt.Graphics;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Painting helpers.
 */
final class UiUtils {
	/** The outline of a disabled control. */
	static void drawShadowRect(Graphics g, int x, int y, int w, int h) {
		g.setColor(MetalLookAndFeel.getControlShadow());
		// One less in each direction keeps the outline inside w by h.
		g.drawRect(x, y, w - 1, h - 1);
	}
}
