package app.ui;

import java.awt.Color;

/**
 * Runnable that lets the WIFI module fetch a new firmware over FTP from this PC: it starts the
 * FTP server, points the module at it, waits for the module's verdict, reboots the module and
 * reports the outcome to the progress listeners.
 */
final class FirmwareUpdater implements Runnable {
	private ConnectionState connection;

	FirmwareUpdater(ConnectionState aConnection) {
		this.connection = aConnection;
	}

	@Override
	public final void run() {
		// This stays the failure text on an exception or on any answer other than 1.
		String result = "FIRMWARE UPDATE FAILED!";
		FtpController ftp = new FtpController();
		try {
			ftp.initServer();
			ftp.startServer();
			ConnectionState.enterWifiCommandMode();
			ConnectionState.sendCommand("set ftp address " + AppResources.ftpAddress + "\r");
			ConnectionState.sendCommand("set ftp remote 2221\r");
			ConnectionState.sendCommand("set ftp user roving\r");
			ConnectionState.sendCommand("set ftp pass <FTP_PASSWORD>\r");
			ConnectionState.sendCommand("ftp update\r");
			if (this.connection.waitForAlternateResponse("UPDATE OK", "UPDATE FAILED") == 1) {
				AppResources.logger.logColored("WIFI firmware updated!", Color.green);
				ConnectionState.sendCommand("reboot\r");
				result = "FIRMWARE UPDATE DONE!";
			}
			// Skipped when a step above throws.
			ConnectionState.exitWifiCommandMode();
		}
		catch (Exception ex) {
			AppResources.logger.logException(ex, "WIFI firmware update failed!");
		}
		// Outside the try, so the FTP server stops on both outcomes.
		ftp.stopServer();
		// Success and failure both reach the listeners through onError, and the text tells them
		// apart.
		for (ProgressListener listener : this.connection.listeners) {
			listener.onError(result);
		}
		AppResources.logger.flush();
	}
}
