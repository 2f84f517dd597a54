package app.ui;

import java.awt.Frame;

/**
 * What closing the main window does: close every window, or end the program.
 */
final class WindowHandler {
	final void onCloseAll() {
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
		// Every frame is disposed before onExit, so no window is left when the port is closed and
		// the log flushed.
		onExit();
	}

	final void onExit() {
		// Only a port that is still connected is disconnected; the log is flushed before
		// System.exit ends the JVM with status 0.
		if (AppResources.portConnection != null && AppResources.portConnection.isConnected()) {
			AppResources.portConnection.disconnect();
		}
		AppResources.logger.flush();
		System.exit(0);
	}
}
