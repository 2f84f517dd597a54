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
		this.connection.resetResponseBuffer();
		ConnectionState.sendCommand("ver\r");
		String version = this.connection.getResponse("WiFly", 8);
		this.connection.resetResponseBuffer();
		ConnectionState.sendCommand("get everything\r");
		this.connection.wifiInfo = this.connection.getResponse("\n", 32);
		ConnectionState.exitWifiCommandMode();
		String result = "WIFI INFO FAILED!";
		if (version.length() > 0) {
			this.connection.installedWifi = version.substring(version.indexOf("WiFly")).trim();
			AppResources.logger.logColored("WIFI module: " + this.connection.installedWifi, Color.green);
			result = "WIFI INFO DONE!";
		}
		for (ProgressListener listener : this.connection.listeners) {
			listener.onError(result);
		}
		AppResources.logger.flush();
	}
}
