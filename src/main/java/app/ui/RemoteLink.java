package app.ui;

/**
 * The network link to a WIFI robot.
 */
final class RemoteLink {
	/** Whether the link is up, so that the network terminal may send. */
	static boolean isActive() {
		return AppResources.wifiPort != null && AppResources.wifiPort.isConnected();
	}
}
