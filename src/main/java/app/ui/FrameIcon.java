/*
 * Draws each title bar symbol as a square frame in the title colour with the type's own marks
 * inside it, all kept within the 16 pixels that both size getters report.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The 16 x 16 symbols of the title bar buttons: 1 close, 2 maximize, 3 restore, 4 iconify. They
 * take the active or inactive title colour from the button's "paintActive" property.
 */
final class FrameIcon implements Icon, UIResource {
	private int type;

	FrameIcon(int type) {
		this.type = type;
	}

	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		// Only an explicit FALSE property dims the symbol; a missing property, or a component that
		// is not a JComponent, paints active.
		boolean active = !(c instanceof JComponent) || !Boolean.FALSE.equals(((JComponent) c).getClientProperty("paintActive"));
		g.setColor(active ? MetalLookAndFeel.getWindowTitleForeground() : MetalLookAndFeel.getWindowTitleInactiveForeground());
		// A rectangle 15 wide covers 16 pixels, x to x + 15, so it fills the icon.
		g.drawRect(x, y, 15, 15);
		switch (type) {
		case 1:
			g.drawLine(x + 4, y + 4, x + 11, y + 11);
			g.drawLine(x + 4, y + 11, x + 11, y + 4);
			break;
		case 2:
			g.drawRect(x + 3, y + 3, 9, 9);
			g.drawLine(x + 3, y + 4, x + 12, y + 4);
			break;
		case 3:
			g.drawRect(x + 3, y + 6, 6, 6);
			g.drawRect(x + 6, y + 3, 6, 6);
			break;
		// Every type other than 1 to 3 draws the iconify bar, not just 4.
		default:
			g.drawLine(x + 4, y + 11, x + 11, y + 11);
			break;
		}
	}

	@Override
	public final int getIconWidth() {
		return 16;
	}

	@Override
	public final int getIconHeight() {
		return 16;
	}
}
