package app.ui;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Vector;

/**
 * Runs a script line by line: "//" lines are skipped, "### DELAY" pauses, "### WAIT_FOR:" waits
 * for text, and other lines are sent as commands.
 */
final class WifiScriptRunner
		implements Runnable {

	private ConnectionState owner;

	WifiScriptRunner(ConnectionState owner) {
		this.owner = owner;
	}

	public final void run() {
		ConnectionState o = owner;
		String wifiTarget = o.wifiConfig;
		AppResources.logger
				.logInfo(
						new StringBuilder(
								"### Run WIFI configure script:").append(
								wifiTarget).toString());

		try {
			File f = new File(wifiTarget);

			if (f.exists()) {
				// Two bare carriage returns follow entry into command mode, before the first
				// script line.
				ConnectionState.enterWifiCommandMode();
				ConnectionState.sendCommand("\r");
				ConnectionState.sendCommand("\r");

				try (FileReader fr = new FileReader(wifiTarget)) {
					LineNumberReader r = new LineNumberReader(fr);

					boolean done = false;
					while (!done) {
						String ln = r.readLine();

						if (ln != null) {
							// Only lines that start with "//" are skipped; text after a later "//"
							// is sent unchanged.
							if (ln.indexOf("//") != 0) {
								// Interesting command?
								if (ln.indexOf("### DELAY") == 0) {
									AppResources.logger
											.logInfo(
													new StringBuilder(
															"Script:").append(
															r
																	.getLineNumber())
															.append(":DELAY")
															.toString());
									AppResources.logger
											.logInfo("Delay...");
									try {
										Thread.yield();
										Thread.sleep(200);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} else if (ln.indexOf("### WAIT_FOR:") == 0) {
									// 13 is the length of "### WAIT_FOR:", so "### WAIT_FOR:OK"
									// waits for "OK".
									String waitText =
											ln.substring(13, ln.length());
									int answerCode =
											o.waitForResponseDefault(waitText);
									// A negative code aborts the script here; listeners get
									// "CONFIGURE FAILED!" and the steps below are skipped.
									if (answerCode < 0) {
										AppResources.logger
												.logColored(
														new StringBuilder(
																"Issue Command wait for response \"")
																.append(
																		waitText)
																.append(
																		"\" FAILURE, script aborted!")
																.toString(),
														Color.red);
										o.resetResponseBuffer();
										ConnectionState.exitWifiCommandMode();

										Vector<ProgressListener> ltn =
												o.listeners;
										for (ProgressListener l : ltn) {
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
							// Restarted after every line, skipped ones included, so only a single
							// slow step can trip the watchdog.
							o.timer.restart();
						} else {
							done = true;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A script that could not be read to its end failed.
					ConnectionState.exitWifiCommandMode();
					for (ProgressListener l : (Vector<ProgressListener>) o.listeners) {
						l.onError("CONFIGURE FAILED!");
					}
					return;
				}
				ConnectionState.exitWifiCommandMode();
				AppResources.logger
						.logInfo("### WIFI configure script DONE!");
				Vector<ProgressListener> ltn =
						o.listeners;
				for (ProgressListener l : ltn) {
					// Success is also reported through onError; listeners tell the outcomes apart
					// by the text.
					l.onError("CONFIGURE DONE!");
				}

			} else {
				AppResources.logger
						.logColored(
								new StringBuilder(
										"### WIFI configure script ").append(
										wifiTarget).append(
										"  NOT FOUND!!!").toString(),
								Color.red);

			}
		} catch (Exception ex) {
			AppResources.logger.logException(
					ex,
					"### Unknown WIFI configure error!");
			return;
		}
		AppResources.logger.flush();
	}
}
