package app.ui;

import java.awt.Color;

/**
 * Runnable that asks the WIFI module, through the board's passthrough, for its version and
 * settings, keeps the answers in the connection and reports the outcome to the progress
 * listeners.
 */
final class WifiInfoReader implements Runnable {
	private ConnectionState connection;

	WifiInfoReader(ConnectionState aConnection) {
		this.connection = aConnection;
	}

	@Override
	public final void run() {
		AppResources.logger.logInfo("### Read WIFI module info...");
		ConnectionState.enterWifiCommandMode();
		ConnectionState.sendCommand("ver\r");
		// the version line up to the module's hardware, e.g. "... on RN-171"
		String version = this.connection.getResponse(" on ", 9);
		// the whole settings answer: what follows the version, up to the reply to the exit sent with it
		ConnectionState.sendCommand("get everything\rexit\r");
		String answer = this.connection.getResponse("EXIT", 0);
		// Without EXIT the answer is kept as it is. replace drops every EXIT, not just the last.
		this.connection.wifiInfo = (answer.startsWith(version) ? answer.substring(version.length()) : answer).replace("EXIT", "").trim();
		String result = "WIFI INFO FAILED!";
		if (version.length() > 0) {
			// An empty version means no reply, so the result stays failed. A version without
			// "WiFly" gives indexOf -1, and substring throws.
			this.connection.installedWifi = version.substring(version.indexOf("WiFly")).trim();
			// 4 is the length of " on ", so this keeps what follows, e.g. "RN-171".
			this.connection.installedMcu = this.connection.installedWifi.substring(this.connection.installedWifi.lastIndexOf(" on ") + 4);
			AppResources.logger.logColored("WIFI module: " + this.connection.installedWifi, Color.green);
			result = "WIFI INFO DONE!";
		}
		for (ProgressListener listener : this.connection.listeners) {
			// Both outcomes go through onError. Listeners tell them apart by the text.
			listener.onError(result);
		}
		AppResources.logger.flush();
	}
}
