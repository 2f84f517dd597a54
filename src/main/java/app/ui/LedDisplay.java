package app.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Eight LEDs for the bits of the value, the lowest bit on the right; a value that is not a whole
 * number lights none.
 */
public final class LedDisplay extends Display {
	public LedDisplay(int id, String name, Object initialValue, Object label, Object suffix) {
		super(id, name, initialValue, label, suffix);
		titlePrefix = "LED Display";
		setTitle(titlePrefix + " - " + getName());
		setSize(300, 100);
		getContentPane().add(new JPanel() {
			@Override
			public void paint(Graphics g) {
				int bits;
				try {
					// Integer.decode also takes 0x, # and leading-0 forms, so "0x0F" lights the
					// four lowest LEDs. Only the low 8 bits of a larger value show.
					bits = Integer.decode(payload.toString().trim());
				}
				catch (NumberFormatException e) {
					bits = 0;
				}
				g.setColor(Color.black);
				g.fillRect(0, 0, getWidth(), getHeight());
				// Each LED is one eighth of the width or the full height, whichever is less, minus
				// 6 for a 3-pixel gap on each side.
				int size = Math.min(getWidth() / 8, getHeight()) - 6;
				for (int bit = 0; bit < 8; bit++) {
					g.setColor((bits >> bit & 1) != 0 ? Color.red : Color.darkGray);
					g.fillOval((7 - bit) * getWidth() / 8 + 3, (getHeight() - size) / 2, size, size);
				}
			}
		});
	}
}
