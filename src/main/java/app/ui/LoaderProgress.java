package app.ui;

import javax.swing.JProgressBar;

/**
 * Progress of an upload or erase; the bootloader greys it out when a job ends.
 */
public final class LoaderProgress extends JProgressBar {
	public final void setActive(boolean active) {
		// Disabling greys the bar out. Its value is left as it was.
		setEnabled(active);
	}
}
