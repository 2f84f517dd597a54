package app.ui;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * A test of the WIFI module on the serial port: process resets the module through the board and
 * runs ResetTestStep, which waits for the module's "WiFly" answer and then starts the WLAN
 * configuration with the firmware command list (ConnectTask). What happens goes to logArea.
 * State 0xFF means stopped; pending is true while a test runs, so ToggleTask stops it.
 */
final class WifiModuleTest implements ProgressListener {
	ConnectionState connection;
	/** The module commands of the WLAN configuration. */
	Vector<String> firmware = new Vector<String>();
	JTextArea logArea = new JTextArea(4, 30);
	String portName;
	int state = 0;
	int retries = 0;
	int mode = 0;
	boolean pending = false;
	/** Runs for a second after each finished test. */
	Timer timer = new Timer(1000, new StopTimerAction(this));

	WifiModuleTest() {
		firmware.add("ver");
		firmware.add("### WAIT_FOR:WiFly");
	}

	/** Resets the module through the board and runs the test on a thread of its own. */
	final void process() {
		// Set before the thread starts, so ToggleTask sees a running test at once.
		pending = true;
		// Taken at the start, so the result line names the port that was tested.
		portName = AppResources.portConnection.getName();
		new Thread(() -> {
			clearInput();
			connection.activateWifiAndReset();
			new ResetTestStep(this).run();
		}).start();
	}

	/** Ends the test: it passed when the WLAN configuration is done. */
	final void commit() {
		pending = false;
		// Only state 0 counts as passed. A stopped test (0xFF) fails.
		logArea.append((state == 0 ? "TEST PASSED " : "TEST FAILED ") + portName + "\n");
		timer.start();
	}

	/**
	 * A new connection on the serial port, so that nothing received before is taken as an answer;
	 * a connection that is still busy (the module reset) is kept, as its answers are still to come.
	 */
	final void clearInput() {
		// && binds tighter than ||. A new connection is made when there is none, or when it is
		// neither active nor in command mode.
		if (connection == null || !connection.active && !connection.commandMode) {
			connection = WlanConfigPanel.newConnection(connection, this);
		}
	}

	final int waitForResponse(String text, int ticks, int skips) {
		return connection.waitForResponse(text, ticks, skips);
	}

	final void resetModule() {
		connection.resetWifi();
	}

	final void stop() {
		pending = false;
		connection.stopTimer();
	}

	final void setMode(int mode) {
		this.mode = mode;
	}

	final void startWlanConfig() {
		new Thread(new ConnectTask(this)).start();
	}

	@Override
	public final void onFinished() {
	}

	@Override
	public final void onInfo(String msg) {
		logArea.append(msg + "\n");
	}

	/** The WLAN configuration reports "CONFIGURE DONE!" or "CONFIGURE FAILED!". */
	@Override
	public final void onError(String msg) {
		// Only a CONFIGURE message in state 3 is taken. Anything else is ignored.
		if (msg.startsWith("CONFIGURE") && state == 3) {
			pending = false;
			// Any result other than "CONFIGURE DONE!" stops the test with 0xFF.
			state = msg.equals("CONFIGURE DONE!") ? 0 : 0xFF;
			AppResources.logger.logColored(msg, state == 0 ? Color.green : Color.red);
			// Runs on its own thread so the reporting caller is not held up.
			new Thread(new DelayedStateTask(this)).start();
		}
	}
}
