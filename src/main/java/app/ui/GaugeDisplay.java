package app.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A bar of value against limit. DisplayParser writes both fields directly, so a timer looks for
 * a change and then sets the value, which shows it in the table and repaints the bar.
 */
public final class GaugeDisplay extends Display {
	public int value;
	public int limit;
	private int shownValue;
	private int shownLimit;

	public GaugeDisplay(int id, String name, Object initialValue, Object label, Object suffix) {
		super(id, name, initialValue, label, suffix);
		titlePrefix = "Gauge Display";
		setTitle(titlePrefix + " - " + getName());
		setSize(300, 100);
		getContentPane().add(new JPanel() {
			@Override
			public void paint(Graphics g) {
				g.setColor(Color.black);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(Color.green);
				// A limit of zero or less draws no bar, which also keeps the division below off
				// zero.
				if (shownLimit > 0) {
					// The width is widened to long before multiplying, so a wide panel times a
					// large value cannot overflow int. The value is clamped to 0..limit, so width
					// 300, value 25 and limit 100 give 75 pixels.
					g.fillRect(0, 0, (int) ((long) getWidth() * Math.max(0, Math.min(shownValue, shownLimit)) / shownLimit), getHeight() / 2);
				}
				g.setColor(Color.white);
				g.drawString(label + ": " + shownValue + " / " + shownLimit + " " + suffix, 5, getHeight() * 3 / 4);
			}
		});
		new Timer(100, e -> {
			// Only a change in either field calls setValue, so a steady value costs nothing every
			// 100 ms.
			if (value != shownValue || limit != shownLimit) {
				shownValue = value;
				shownLimit = limit;
				setValue(String.valueOf(value));
			}
		}).start();
	}
}
