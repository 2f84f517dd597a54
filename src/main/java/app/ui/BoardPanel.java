package app.ui;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Shows whether the connected board has the LCD / LED boot option.
 */
public final class BoardPanel extends JPanel {
	private JCheckBox lcd = new JCheckBox("LCD");

	public BoardPanel() {
		lcd.setEnabled(false);
		add(lcd);
	}

	public final void setLcd(boolean present) {
		lcd.setSelected(present);
	}
}
