package app.ui;

/**
 * Told by PollTask when the network link comes up or goes down, and of its timeouts.
 */
public interface PollListener {
	void onConnected();

	void onDisconnected();

	/**
	 * Called for a timeout, apart from onConnected and onDisconnected.
	 */
	void onError(String msg);
}
