package app.ui;

final class ConnectTask implements Runnable
{
	private WifiModuleTest outer;

	ConnectTask(WifiModuleTest port)
	{
		outer = port;
	}

	@Override
	public final void run()
	{
		// Stop and detach the previous connection first, so the port stops delivering data to it.
		if (outer.connection != null)
		{
			outer.connection.stopTimer();
			AppResources.portConnection.removeListener(outer.connection);
		}

		outer.connection = new ConnectionState();
		outer.connection.silent = 1;
		outer.connection.addListener(outer);
		outer.connection.setComPort(AppResources.portConnection);
		outer.connection.configureWifiTasks(outer.firmware);
	}
}
