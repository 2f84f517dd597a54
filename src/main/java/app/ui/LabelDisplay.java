/*
 * Opens a Display window titled "Digital Display" plus its name, with a DigitalPanel filling it to
 * paint the payload.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

public final class LabelDisplay extends Display {
	public LabelDisplay(int row, String target, Object id, Object config, Object server){		
		super(row, target, id, config, server);
		titlePrefix = "Digital Display";
		setTitle(titlePrefix + " - " + getName());			
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centred with its own size of 300 by 100.
		this.setSize(300, 100);
		// On a 1920 by 1080 screen this places the window at 810, 490.
		this.setLocation(screenSize.width / 2 - this.getWidth() / 2, screenSize.height / 2 - this.getHeight() / 2);
		this.getContentPane().setLayout(new BorderLayout());		
		DigitalPanel panel = new DigitalPanel(this);
		this.getContentPane().add(panel, BorderLayout.CENTER);
	}
}
