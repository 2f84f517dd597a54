package app.ui;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows whether the connected board has the LCD / LED boot option.
 */
public final class BoardPanel extends JPanel {
	/**
	 * Shows "-" until setLcd is first called.
	 */
	private JLabel lcd = new JLabel("LCD: -");

	public BoardPanel() {
		add(lcd);
	}

	public final void setLcd(boolean present) {
		lcd.setText(present ? "LCD: yes" : "LCD: no");
	}
}
