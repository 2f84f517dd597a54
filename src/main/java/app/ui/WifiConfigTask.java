/*
 * Runs a configuration script against a WIFI module. It enters command mode, sends two carriage
 * returns, then walks pendingCommands in order. Lines starting "### DELAY" pause 200 ms, lines
 * starting "### WAIT_FOR:" wait for a response, and any other line is sent with a trailing
 * carriage return. It finishes by leaving command mode and reporting "CONFIGURE DONE!" through
 * onError.
 */
package app.ui;

import java.awt.Color;
import java.util.Vector;

final class WifiConfigTask implements Runnable {
	private ConnectionState connection;

	private WifiConfigTask(ConnectionState aConnection, byte tag) {
		this.connection = aConnection;
	}

	@Override
	public final void run() {
		ConnectionState connectionReference = this.connection;
		AppResources.logger.logInfo("### Run WIFI configure commands...");

		ConnectionState.enterWifiCommandMode();
		ConnectionState.sendCommand("\r");
		ConnectionState.sendCommand("\r");

		// script lines are either directives (DELAY, WAIT_FOR) or commands sent to the module
		for (String command : connectionReference.pendingCommands) {
			// indexOf must be 0, so a directive counts only at the start of the line.
			if (command.indexOf("### DELAY") == 0) {
				AppResources.logger.logInfo("Delay...");
				try {
					Thread.yield();
					Thread.sleep(200);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else if (command.indexOf("### WAIT_FOR:") == 0) {
				// 13 is the length of "### WAIT_FOR:", so "### WAIT_FOR:OK" waits for "OK".
				String substring = command.substring(13, command.length());
				int waitForResponseDefault = connectionReference.waitForResponseDefault(substring);
				// A negative result resets the response buffer, reports "CONFIGURE FAILED!" and
				// returns before exitWifiCommandMode.
				if (waitForResponseDefault < 0) {
					String msg = "Issue Command wait for response \"" + substring + "\" FAILURE, script aborted!";
					AppResources.logger.logColored(msg, Color.red);
					connectionReference.resetResponseBuffer();
					for (ProgressListener listener : connectionReference.listeners) {
						listener.onError("CONFIGURE FAILED!");
					}
					return;
				}
				AppResources.logger.logColored("OK!", Color.green);
			}
			else {
				AppResources.logger.logInfo("WIFI issue command: " + command);
				ConnectionState.sendCommand(command + "\r");
			}
			// The connection's timer restarts after every line, so its delay counts from the last
			// line handled.
			connectionReference.timer.restart();
		}

		ConnectionState.exitWifiCommandMode();
		AppResources.logger.logInfo("### WIFI configure commands DONE!");

		for (ProgressListener listener : connectionReference.listeners) {
			listener.onError("CONFIGURE DONE!");
		}
		AppResources.logger.flush();
	}

	WifiConfigTask(ConnectionState aConnection) {
		this(aConnection, (byte) 0);
	}
}
