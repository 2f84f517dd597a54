/*
 * Runs the script file named by the owner's wifiConfig line by line against the WiFi module,
 * between entering and leaving command mode. Each line is skipped as a comment, turned into a 200
 * ms delay, used as a wait for response text, or sent as a command ending in a carriage return.
 * Listeners get "CONFIGURE FAILED!" on a failed wait or read error and "CONFIGURE DONE!" at the
 * end, both through onError.
 */
package app.ui;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

final class WifiScriptRunner
		implements Runnable {

	private ConnectionState owner;

	WifiScriptRunner(ConnectionState owner) {
		this.owner = owner;
	}

	public final void run() {
		String wifiTarget = owner.wifiConfig;
		AppResources.logger.logInfo("### Run WIFI configure script:" + wifiTarget);

		try {
			File f = new File(wifiTarget);

			if (f.exists()) {
				ConnectionState.enterWifiCommandMode();
				// Two bare carriage returns go out before the first script line.
				ConnectionState.sendCommand("\r");
				ConnectionState.sendCommand("\r");

				try (FileReader fr = new FileReader(wifiTarget)) {
					LineNumberReader r = new LineNumberReader(fr);

					boolean done = false;
					while (!done) {
						String ln = r.readLine();

						if (ln != null) {
							// Lines starting with "//" are skipped; an empty line is not, so it is
							// sent as a bare carriage return.
							if (ln.indexOf("//") != 0) {
								// Interesting command?
								if (ln.indexOf("### DELAY") == 0) {
									AppResources.logger.logInfo("Script:" + r.getLineNumber() + ":DELAY");
									AppResources.logger
											.logInfo("Delay...");
									try {
										Thread.yield();
										Thread.sleep(200);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} else if (ln.indexOf("### WAIT_FOR:") == 0) {
									// The "### WAIT_FOR:" prefix is 13 characters long, so "###
									// WAIT_FOR:OK" waits for "OK".
									String waitText =
											ln.substring(13, ln.length());
									int answerCode =
											owner.waitForResponseDefault(waitText);
									// A negative code clears the response buffer, leaves command
									// mode and stops before reading the rest of the script.
									if (answerCode < 0) {
										AppResources.logger
												.logColored(
														"Issue Command wait for response \"" + waitText + "\" FAILURE, script aborted!",
														Color.red);
										owner.resetResponseBuffer();
										ConnectionState.exitWifiCommandMode();

										for (ProgressListener l : owner.listeners) {
											l.onError("CONFIGURE FAILED!");
										}
										return;
									}
									AppResources.logger.logColored("OK!",
											Color.green);

								} else {
									AppResources.logger.logInfo("Script:" + r.getLineNumber() + ":CMD: " + ln);
									ConnectionState.sendCommand(ln + "\r");
								}
							}
							// The timer restarts after every line, including comment lines.
							owner.timer.restart();
						} else {
							done = true;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A script that could not be read to its end failed.
					ConnectionState.exitWifiCommandMode();
					for (ProgressListener l : owner.listeners) {
						l.onError("CONFIGURE FAILED!");
					}
					return;
				}
				ConnectionState.exitWifiCommandMode();
				AppResources.logger
						.logInfo("### WIFI configure script DONE!");
				for (ProgressListener l : owner.listeners) {
					l.onError("CONFIGURE DONE!");
				}

			} else {
				// A missing file is only logged; no listener is notified.
				AppResources.logger
						.logColored(
								"### WIFI configure script " + wifiTarget + "  NOT FOUND!!!",
								Color.red);

			}
		} catch (Exception ex) {
			AppResources.logger.logException(
					ex,
					"### Unknown WIFI configure error!");
			// Returning here skips the final flush.
			return;
		}
		AppResources.logger.flush();
	}
}
