/*
 * Replaces the test's connection state with a new one on the shared port, first stopping and
 * unregistering any previous one, then starts the Wi-Fi tasks built from the test's firmware.
 */
package app.ui;

final class ConnectTask implements Runnable
{
	private WifiModuleTest test;

	ConnectTask(WifiModuleTest test)
	{
		this.test = test;
	}

	@Override
	public final void run()
	{
		if (test.connection != null)
		{
			test.connection.stopTimer();
			AppResources.portConnection.removeListener(test.connection);
		}

		test.connection = new ConnectionState();
		test.connection.silent = 1;
		test.connection.addListener(test);
		test.connection.setComPort(AppResources.portConnection);
		test.connection.configureWifiTasks(test.firmware);
	}
}
