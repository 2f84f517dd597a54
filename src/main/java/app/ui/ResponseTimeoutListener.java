/*
 * A timer action for a missing bootloader response. While the connection is active or in command
 * mode, listeners get the timeout text, the connection finishes, and a dialog appears unless
 * silent is nonzero. Listeners then get "BOOTLOAD TIMEOUT ERROR!". The timer stops in every case.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class ResponseTimeoutListener implements ActionListener {
	private ConnectionState connection;

	ResponseTimeoutListener(ConnectionState aConnection) {
		this.connection = aConnection;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (this.connection.active || this.connection.commandMode) {
			for (ProgressListener listener : this.connection.listeners) {
				listener.onInfo("BOOTLOAD Timeout!\nTarget did not respond!\n");
			}
			this.connection.finish();
			if (this.connection.silent == 0) {
				AppResources.showError(AppResources.messages.getString("boot.error.timeout"), AppResources.messages.getString("error.msgTitle"),
						1);
			}
			AppResources.logger.flush();
			for (ProgressListener listener : this.connection.listeners) {
				listener.onError("BOOTLOAD TIMEOUT ERROR!");
			}
		}
		this.connection.timer.stop();
	}
}
