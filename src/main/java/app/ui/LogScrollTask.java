/*
 * Works on the LogPanel given at construction, touching its document first and then its scroll
 * pane. Failures in either step are logged through AppResources.logger instead of propagating.
 */
package app.ui;

/**
 * Trims the log document when it grows too large and scrolls to its end
 */
final class LogScrollTask
		implements Runnable {

	private LogPanel output;

	LogScrollTask(LogPanel log) {
		output = log;
	}

	public final void run() {
		LogPanel log = output;
		try {
			// Above 150000 characters the oldest tenth is removed, so a 160000-character log loses
			// its first 16000 and keeps 144000.
			if (log.document.getLength() > 150000) {
				int cut = log.document.getLength() / 10;
				log.document.remove(0, cut);
			}

			// These checks skip scrolling until the scroll pane, its viewport and its scroll bar
			// exist.
			if ((log.scrollPane != null)
					&& (log.scrollPane.getViewport() != null)
					&& (log.scrollPane.getVerticalScrollBar() != null)) {
				try {
					log
							.scrollPane
							.getVerticalScrollBar()
							.setValue(
									log
											.scrollPane
											.getVerticalScrollBar()
											.getMaximum());
				} catch (java.lang.ArrayIndexOutOfBoundsException ex) {
					AppResources.logger
							.logRaw(
									"ERROR WHILE UPDATING LOG!");
					AppResources.logger
							.recordException(
									ex,
									"ERROR WHILE UPDATING LOG!");
				}
			}
		} catch (Exception ex) {
			AppResources.logger
					.logRaw("ERROR WHILE UPDATING LOG!");
			AppResources.logger
					.recordException(
							ex,
							"ERROR WHILE UPDATING LOG!");
		}
	}
}
