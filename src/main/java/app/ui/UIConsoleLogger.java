package app.ui;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.text.StyleConstants;

/**
 * The exceptions window: what is written to standard error appears here in red, and the window
 * comes up when new text has arrived.
 */
final class UIConsoleLogger {
	StyledTextHelper helper = new StyledTextHelper();
	private JFrame window;

	UIConsoleLogger() {
		JTextPane pane = new JTextPane(helper.document);
		pane.setEditable(false);
		window = new JFrame("Exceptions");
		window.add(new JScrollPane(pane));
		window.setSize(500, 300);
		new Timer(500, e -> {
			if (helper.modified) {
				helper.modified = false;
				window.setVisible(true);
			}
		}).start();
	}

	final synchronized void logLine(String text, Color color) {
		StyleConstants.setForeground(helper.textStyle, color);
		try {
			helper.document.insertString(helper.document.getLength(), text + "\n", helper.textStyle);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		helper.modified = true;
	}
}
