package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The table of WIFI robots. refresh, called for each broadcast, rebuilds the table shortly after
 * (BroadcastTableUpdater); a row's "Add" button ("ADD:ip:port") opens the network link to that
 * robot, and its network terminal once the link is up.
 */
final class DeviceListPanel extends JPanel implements ActionListener, MouseListener, PollListener {
	Map<String, BroadcastEntry> devices = new TreeMap<>();
	int refreshCount = 0;
	GridTableModel tableModel = new GridTableModel(10, 0);
	JTable table = new JTable(tableModel);
	/** The Add buttons' listener. */
	final DeviceListPanel selfRef = this;
	/**
	 * refresh restarts this 100 ms timer, so a burst of broadcasts gives one rebuild, 100 ms after
	 * the last.
	 */
	Timer blinkTimer = new Timer(100, new BlinkTimerListener(this));
	Timer animTimer = new Timer(100, new RepaintTimerListener(this));
	private MainFrame networkFrame;

	DeviceListPanel() {
		setLayout(new BorderLayout());
		// per class, as the updater makes the columns anew on each refresh
		ColumnWidthCellRenderer renderer = new ColumnWidthCellRenderer();
		table.setDefaultRenderer(Object.class, renderer);
		table.setDefaultRenderer(Number.class, renderer);
		table.setDefaultEditor(JButton.class, new ButtonCellEditor());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	final void refresh() {
		blinkTimer.restart();
	}

	final void scheduleRefresh() {
		SwingUtilities.invokeLater(new BroadcastTableUpdater(this));
		animTimer.start();
	}

	/** "ADD:ip:port": the network link to that robot becomes the port of the WIFI module. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The command must be ADD:ip:port, and target[2] must parse as a decimal port or parseInt
		// throws.
		String[] target = e.getActionCommand().split(":");
		// Only a previous RemoteLink is closed. When wifiPort is the board's port, it stays open.
		if (AppResources.wifiPort instanceof RemoteLink) {
			AppResources.wifiPort.disconnect();
		}
		RemoteLink link = new RemoteLink();
		// Registered before write, so callbacks raised while connecting already reach this panel.
		link.poller.listeners.add(this);
		link.write(target[1], Integer.parseInt(target[2]));
		// On a failed link wifiPort is left unchanged, though any previous link was already closed
		// above.
		if (link.isConnected()) {
			AppResources.wifiPort = link;
		}
	}

	/** Opens the network terminal (made at the first link), with the robot's signal strength. */
	@Override
	public final void onConnected() {
		// The terminal, frame and signal monitor are made once. Later links reuse them and show
		// the frame again.
		if (networkFrame == null) {
			AppResources.networkTerminal = new TerminalPanel(1);
			networkFrame = new MainFrame();
			networkFrame.setView(AppResources.networkTerminal);
			SignalMonitor monitor = new SignalMonitor();
			networkFrame.getContentPane().add(monitor, BorderLayout.SOUTH);
			// The same monitor is stored both as monitor and as signalUpdater.
			AppResources.monitor = monitor;
			AppResources.signalUpdater = monitor;
		}
		networkFrame.setVisible(true);
	}

	/** Without the link, the WIFI module is reached through the board again. */
	@Override
	public final void onDisconnected() {
		AppResources.logger.logColored("Network link closed!", Color.yellow);
		AppResources.wifiPort = AppResources.portConnection;
	}

	@Override
	public final void onError(String msg) {
		AppResources.logger.logColored(msg, Color.red);
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
	}

	@Override
	public final void mousePressed(MouseEvent e) {
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
	}

	@Override
	public final void mouseExited(MouseEvent e) {
	}
}
