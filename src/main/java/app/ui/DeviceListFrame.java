package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.swing.JFrame;

/**
 * The WIFI robots found by their UDP broadcasts, by host name. One UdpBroadcastListener fills
 * devices; the panel shows them.
 */
public final class DeviceListFrame extends JFrame {
	/** Written by the listener's thread while the table reads it. */
	Map<String, BroadcastEntry> devices = new ConcurrentSkipListMap<>();
	DeviceListPanel devicePanel = new DeviceListPanel();

	public DeviceListFrame() {
		setTitle(AppResources.messages.getString("main.m5_devices"));
		setIconImage(AppResources.appIcon);
		// wide enough for the columns that ColumnWidthCellRenderer fixes, so a row's Add button keeps its place when pressed
		setSize(1080, 200);
		add(devicePanel);
		// A daemon thread, so the broadcast listener does not keep the JVM alive once the other
		// threads end.
		Thread listener = new Thread(new UdpBroadcastListener(this));
		listener.setDaemon(true);
		listener.start();
	}
}
