package app.ui;

import javax.swing.JCheckBox;

/**
 * A check box for an option, made with its state first; the number is not used.
 */
public final class OptionCheckBox extends JCheckBox {
	public OptionCheckBox(boolean selected, String text, int unused) {
		// JCheckBox takes the text first, so the first two arguments swap places here.
		super(text, selected);
	}
}
