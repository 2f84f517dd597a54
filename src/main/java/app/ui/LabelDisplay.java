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
		// Position is computed before setSize(300, 100), so centring uses the size left by the
		// superclass constructor.
		this.setLocation(screenSize.width / 2 - this.getWidth() / 2, screenSize.height / 2 - this.getHeight() / 2);
		this.setSize(300, 100);
		this.getContentPane().setLayout(new BorderLayout());		
		// The panel reads this display's payload every time it paints.
		DigitalPanel panel = new DigitalPanel(this);
		this.getContentPane().add(panel, BorderLayout.CENTER);
	}
}
