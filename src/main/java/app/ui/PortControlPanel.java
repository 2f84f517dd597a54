package app.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Choosing the serial port: the list of ports (refreshed by hand, from its popup menu, or every
 * two seconds unless its checkbox holds it; CheckboxToggleListener releases the hold only while a
 * port is chosen), connecting to the chosen one, which reads the board's info, the loader jobs
 * (upload a hex file, erase, start and stop the program) on the open port, and their status,
 * progress and board.
 */
public final class PortControlPanel extends JPanel implements ProgressListener, ActionListener {
	JList list = new JList();
	JScrollPane scrollPane = new JScrollPane(list);
	JPopupMenu popupMenu = new JPopupMenu();
	JCheckBox autoCheck = new JCheckBox(AppResources.messages.getString("main.holdList"));
	Timer timer = new Timer(100, new ScrollToEndListener(this));
	/** The chosen port's row, 255 for none. */
	int portIndex = 255;
	/**
	 * A Swing Timer, so each refresh runs on the event thread every 2000 ms.
	 */
	private Timer updateTimer = new Timer(2000, e -> new PortListRefreshTask(this).run());
	JLabel status = new JLabel(" ");
	private JFileChooser hexChooser = new JFileChooser(System.getProperty("user.dir"));
	/** The bootloader; DisplayParser drops what the board sends while it is active. */
	ConnectionState connection = new ConnectionState();
	/** Start the program once the upload is done. */
	private boolean autoStart;

	public PortControlPanel() {
		setLayout(new BorderLayout());
		add(autoCheck, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		JPanel job = new JPanel(new BorderLayout());
		job.add(AppResources.progress, BorderLayout.NORTH);
		job.add(status, BorderLayout.CENTER);
		job.add(AppResources.boardPanel, BorderLayout.SOUTH);
		add(job, BorderLayout.SOUTH);
		autoCheck.addActionListener(new CheckboxToggleListener(this));
		list.addMouseListener(new PopupMenuMouseAdapter(this));
		// An empty selection maps to 255, the same marker that open() checks.
		list.addListSelectionListener(e -> portIndex = list.getSelectedIndex() < 0 ? 255 : list.getSelectedIndex());
		for (String command : new String[] { "REFRESH", "CONNECT", "CLOSE" }) {
			JMenuItem item = new JMenuItem(AppResources.messages.getString("main.popup." + command.toLowerCase()));
			item.setActionCommand(command);
			item.addActionListener(this);
			popupMenu.add(item);
		}
		// The list is filled once before the two-second refresh starts.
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
		// The index is saved first because setListData clears the selection, and the selection
		// listener then sets portIndex to 255.
		int chosen = portIndex;
		Vector ports = AppResources.portConnection.getResponses();
		list.setListData(ports);
		// The old row is chosen again only if it still exists. A shorter list leaves nothing
		// chosen.
		if (chosen != 255 && chosen < ports.size()) {
			list.setSelectedIndex(chosen);
		}
		timer.start();
	}

	/** Opens the chosen port; true when it is open. */
	final boolean open() {
		if (portIndex == 255) {
			AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
			return false;
		}
		// An open port is closed first, so the chosen one can be opened in its place.
		if (AppResources.portConnection.isConnected()) {
			AppResources.portConnection.disconnect();
		}
		AppResources.portConnection.write((String) list.getSelectedValue(), AppResources.baudRate);
		// Opening resets the board: its banner comes before a job resets it again and waits for one.
		try {
			Thread.sleep(300);
		}
		catch (InterruptedException ex) {}
		return AppResources.portConnection.isConnected();
	}

	/** Reads the board's info on the open port, or opens the chosen one first. */
	public final void connect() {
		if (ready()) {
			job().openPort();
		}
	}

	/** True when a port is open, or the chosen one opens: an open port is no longer listed. */
	private boolean ready() {
		// open() runs only when no port is connected.
		return AppResources.portConnection.isConnected() || open();
	}

	/**
	 * A new bootloader on the open port, with the settings as they are now (timeout), busy until
	 * it reports back; null when there is no port.
	 */
	private ConnectionState job() {
		if (!ready()) {
			return null;
		}
		// The previous bootloader is unregistered from the port before a new one replaces it.
		AppResources.portConnection.removeListener(connection);
		connection = new ConnectionState();
		connection.addListener(this);
		connection.setComPort(AppResources.portConnection);
		// The list stays disabled until onFinished or onError clears the busy state.
		setBusy(true);
		AppResources.progress.setValue(0);
		AppResources.progress.setActive(true);
		return connection;
	}

	/** Asks for a hex file and parses it into hexState.current, which the hex view shows. */
	private boolean loadHexFile() {
		if (hexChooser.showOpenDialog(AppResources.mainFrame) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		File file = hexChooser.getSelectedFile();
		IntelHexParser parser = new IntelHexParser();
		try {
			parser.parse(file.getPath());
		}
		catch (Exception ex) {
			// A missing file (code 13) and a bad format (code 14) show different messages.
			boolean missing = ex instanceof FileNotFoundException;
			AppResources.logger.recordException(ex, "WRONG HEX FORMAT ERROR");
			AppResources.showError(AppResources.messages.getString(missing ? "error.fileNotFound" : "mod.loader.dialog.errWrongHexFormat")
					+ file.getName() + ")", AppResources.messages.getString("error.msgTitle"), missing ? 13 : 14);
			return false;
		}
		AppResources.hexState.current = parser;
		// The tabs' change listeners are called directly, so they see the new file without a tab
		// switch.
		for (ChangeListener listener : AppResources.tabs.getChangeListeners()) {
			listener.stateChanged(new ChangeEvent(AppResources.tabs));
		}
		return true;
	}

	/**
	 * Releases the reset, gives the bootloader time to come up and sends "s", which starts the
	 * program, as the command line does.
	 */
	private void startProgram() {
		// Runs on its own thread, so the one-second wait does not freeze the window.
		new Thread(() -> {
			AppResources.logger.logInfo("Starting program...");
			// STOP calls setFlag(true). false is the level that lets the program run.
			AppResources.portConnection.setFlag(false);
			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException ex) {}
			AppResources.portConnection.writeLine("s");
			// writeLine may only buffer, so open() flushes the "s" to the board.
			AppResources.portConnection.open();
		}).start();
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
		else if (e.getActionCommand().startsWith("UPLOAD")) {
			// UPLOAD_START starts the program from onFinished. Any other UPLOAD command only
			// uploads.
			autoStart = e.getActionCommand().equals("UPLOAD_START");
			// job() runs only after a file is chosen and parsed, so a cancelled dialog leaves the
			// port untouched.
			if (loadHexFile() && job() != null) {
				connection.uploadProgram(AppResources.hexState.current.image);
			}
		}
		else if (e.getActionCommand().equals("ERASE")) {
			autoStart = false;
			if (job() != null) {
				connection.eraseFlash();
			}
		}
		else if (e.getActionCommand().equals("START")) {
			if (ready()) {
				startProgram();
			}
		}
		else if (e.getActionCommand().equals("STOP")) {
			if (ready()) {
				AppResources.portConnection.setFlag(true);
			}
		}
	}

	@Override
	public final void onInfo(String msg) {
		// Wrapped in html so that the line breaks in msg show in the label.
		status.setText("<html>" + msg.replace("\n", "<br>") + "</html>");
	}

	@Override
	public final void onError(String msg) {
		// An error ends the job without starting the program, even after UPLOAD_START.
		setBusy(false);
	}

	@Override
	public final void onFinished() {
		setBusy(false);
		if (autoStart) {
			startProgram();
		}
	}
}
