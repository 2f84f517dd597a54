package app.ui;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.Timer;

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
		// Checked every half second on the event thread. Clearing the flag first means a burst of
		// errors brings the window up once.
		new Timer(500, e -> {
			if (helper.modified) {
				helper.modified = false;
				window.setVisible(true);
			}
		}).start();
	}
}
