package app.ui;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * A styled document, the style text is inserted with, and whether text came since it was shown.
 */
final class StyledTextHelper {
	StyledDocument document = new DefaultStyledDocument();
	MutableAttributeSet textStyle = new SimpleAttributeSet();
	/**
	 * Volatile, so a set made on one thread is seen by the Swing timer in UIConsoleLogger that
	 * clears it.
	 */
	volatile boolean modified = false;
}
