package app.ui;

import java.util.Vector;

import javax.swing.Timer;

/**
 * An upload over the network link, as far as its two timeout listeners tell: while it is active,
 * netloadTimer ends it when the robot stays silent and retryTimer asks for a retry.
 */
final class NetworkLoad {
	boolean netloadActive = false;
	/** 0 shows the timeout dialog. */
	int status = 0;
	int retryLimit = 0;
	Vector<ProgressListener> listeners = new Vector<ProgressListener>();
	/**
	 * Fires every 5000 ms while started. NetloadTimeoutListener decides what a timeout does.
	 */
	Timer netloadTimer = new Timer(5000, new NetloadTimeoutListener(this));
	Timer retryTimer = new Timer(1000, new RetryTimeoutListener(this));

	/**
	 * Clears the active flag and stops the retry timer. netloadTimer is left as it is.
	 */
	final void abortNetload() {
		netloadActive = false;
		retryTimer.stop();
	}
}
