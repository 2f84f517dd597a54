package app.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * Choosing the serial port: the list of ports (refreshed by hand, from its popup menu, or every
 * two seconds unless its checkbox holds it; CheckboxToggleListener releases the hold only while a
 * port is chosen), connecting to the chosen one, which reads the board's info, and the status of
 * the connection.
 */
public final class MainWindow2 extends JPanel implements ProgressListener, ActionListener {
	JList list = new JList();
	JScrollPane scrollPane = new JScrollPane(list);
	JPopupMenu popupMenu = new JPopupMenu();
	JCheckBox autoCheck = new JCheckBox(AppResources.messages.getString("main.holdList"));
	Timer timer = new Timer(100, new ScrollToEndListener(this));
	/** The chosen port's row, 255 for none. */
	int portIndex = 255;
	private Timer updateTimer = new Timer(2000, e -> new DelegateTask(this).run());
	private JLabel status = new JLabel(" ");

	public MainWindow2() {
		setLayout(new BorderLayout());
		add(autoCheck, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
		autoCheck.addActionListener(new CheckboxToggleListener(this));
		list.addMouseListener(new PopupMenuMouseAdapter(this));
		list.addListSelectionListener(e -> portIndex = list.getSelectedIndex() < 0 ? 255 : list.getSelectedIndex());
		for (String command : new String[] { "REFRESH", "CONNECT", "CLOSE" }) {
			JMenuItem item = new JMenuItem(AppResources.messages.getString("main.popup." + command.toLowerCase()));
			item.setActionCommand(command);
			item.addActionListener(this);
			popupMenu.add(item);
		}
		refresh();
		setAutoUpdate(true);
	}

	final void setAutoUpdate(boolean on) {
		if (on) {
			updateTimer.start();
		}
		else {
			updateTimer.stop();
		}
	}

	/** Lists the ports again and keeps the chosen one chosen. */
	final void refresh() {
		int chosen = portIndex;
		Vector ports = AppResources.portConnection.getResponses();
		list.setListData(ports);
		if (chosen != 255 && chosen < ports.size()) {
			list.setSelectedIndex(chosen);
		}
		timer.start();
	}

	/** Opens the chosen port; true when it is open. */
	final boolean open() {
		if (portIndex == 255) {
			return false;
		}
		if (AppResources.portConnection.isConnected()) {
			AppResources.portConnection.disconnect();
		}
		AppResources.portConnection.write((String) list.getSelectedValue(), AppResources.baudRate);
		return AppResources.portConnection.isConnected();
	}

	/** Opens the chosen port and reads the board's info. */
	public final void connect() {
		if (open()) {
			ConnectionState connection = new ConnectionState();
			connection.addListener(this);
			connection.setComPort(AppResources.portConnection);
			setBusy(true);
			connection.openPort();
		}
	}

	public final void setBusy(boolean busy) {
		list.setEnabled(!busy);
		setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("REFRESH")) {
			refresh();
		}
		else if (e.getActionCommand().equals("CONNECT")) {
			connect();
		}
		else if (e.getActionCommand().equals("OPEN")) {
			open();
		}
		else if (e.getActionCommand().equals("CLOSE")) {
			AppResources.portConnection.disconnect();
			status.setText(" ");
		}
	}

	@Override
	public final void onInfo(String msg) {
		status.setText("<html>" + msg.replace("\n", "<br>") + "</html>");
	}

	@Override
	public final void onError(String msg) {
		setBusy(false);
	}

	@Override
	public final void onFinished() {
		setBusy(false);
	}
}
