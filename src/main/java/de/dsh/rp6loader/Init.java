package de.dsh.rp6loader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import app.ui.AboutLabel;
import app.ui.AppResources;
import app.ui.BoardPanel;
import app.ui.CommandLineDriver;
import app.ui.DeviceListFrame;
import app.ui.DiagnosticsPanel;
import app.ui.HexView;
import app.ui.HideWindowAction;
import app.ui.JavaxCommSerialPort;
import app.ui.LoaderProgress;
import app.ui.LogPanel;
import app.ui.MainFrame;
import app.ui.PortControlPanel;
import app.ui.PreferencesDialog;
import app.ui.RxtxSerialPort;
import app.ui.SerialPortBase;
import app.ui.ShowWindowAction;
import app.ui.SplashLabel;
import app.ui.TerminalPanel;
import app.ui.UsbSerialPort;
import app.ui.WlanConfigPanel;
import de.dsh.plaf.rp6loader.RP6LookAndFeel;

/**
 * The program's start. With -c or -command it runs the command-line mode, otherwise the GUI: the
 * splash, then the main window under the RP6 look and feel: the serial terminal, the port list
 * with the loader, and the log, hex, display and WLAN views as tabs below them; the Help menu opens the
 * preferences, the help text and the about box; the Network menu the WIFI robots found on the
 * network.
 */
public final class Init {
	private static JWindow splash;
	private static Timer windowTimer;
	private static Timer mainFrameTimer;
	private static JFrame deviceList;

	public static Window getWindow() {
		return splash;
	}

	public static Timer getWindowTimer() {
		return windowTimer;
	}

	public static Timer getMainFrameTimer() {
		return mainFrameTimer;
	}

	public static void main(String[] args) throws Exception {
		List<String> arguments = Arrays.asList(args);
		// The mode is fixed before the resources load, since load and everything after it may read
		// it.
		AppResources.headless = arguments.contains("-c") || arguments.contains("-command");
		AppResources.load();
		AppResources.logger.installStreams();
		AppResources.portConnection = serialBackend();
		// The WIFI module is reached through the board's passthrough.
		AppResources.wifiPort = AppResources.portConnection;
		if (AppResources.headless) {
			CommandLineDriver owner = new CommandLineDriver();
			owner.parseArgs(args);
			owner.startWorker();
		}
		else {
			// main returns only after the GUI is built on the event thread. The main frame itself
			// shows later, through mainFrameTimer.
			SwingUtilities.invokeAndWait(Init::startGui);
		}
	}

	/**
	 * The serial back-end that the setting serialBackend names: RXTX (RxtxSerialPort),
	 * JD2XX (UsbSerialPort, the FTDI driver) or javax.comm (JavaxCommSerialPort). Without it,
	 * JD2XX on Windows and RXTX elsewhere, as the command line's help text says.
	 */
	private static SerialPortBase serialBackend() {
		// An empty setting counts as unset.
		String backend = AppResources.settings.getProperty("serialBackend", "");
		if (backend.isEmpty()) {
			backend = System.getProperty("os.name").startsWith("Windows") ? "JD2XX" : "RXTX";
		}
		if (backend.equals("JD2XX")) {
			return new UsbSerialPort();
		}
		if (backend.equals("javax.comm")) {
			return new JavaxCommSerialPort();
		}
		// Any other value, an unknown name included, gives RXTX.
		return new RxtxSerialPort();
	}

	/** The WIFI robots' window; made, with its broadcast listener, when it is first shown. */
	private static void showDevices() {
		// A single frame is made and shown again on later calls.
		if (deviceList == null) {
			deviceList = new DeviceListFrame();
		}
		deviceList.setVisible(true);
	}

	private static void startGui() {
		try {
			// If this fails, the failure is logged and the GUI is built with the look and feel
			// that Swing had.
			UIManager.setLookAndFeel(new RP6LookAndFeel());
		}
		catch (Exception e) {
			AppResources.logger.logException(e, "Look and feel failed!");
		}
		// Set after the look and feel and before any frame or dialog is made. Only windows made
		// afterwards get RP6RootPaneUI's decorations.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		splash = new JWindow();
		splash.add(new SplashLabel(new ImageIcon(ClassLoader.getSystemResource("themes/metal/splash.png"))));
		splash.pack();
		splash.setLocationRelativeTo(null);
		// The splash shows while the main window and its panels are built below.
		splash.setVisible(true);
		AppResources.mainFrame = new MainFrame();
		// Dialogs are placed over the main frame.
		AppResources.dialogParent = AppResources.mainFrame;
		AppResources.progress = new LoaderProgress();
		AppResources.boardPanel = new BoardPanel();
		AppResources.terminal = new TerminalPanel(0);
		AppResources.mainFrame.setView(AppResources.terminal);
		AppResources.portControl = new PortControlPanel();
		AppResources.mainFrame.getContentPane().add(AppResources.portControl, BorderLayout.WEST);
		LogPanel log = new LogPanel();
		HexView hexView = new HexView();
		AppResources.tabs = new JTabbedPane();
		AppResources.tabs.addTab(AppResources.messages.getString("main.m3"), log);
		AppResources.tabs.addTab(AppResources.messages.getString("main.hex"), hexView);
		AppResources.tabs.addTab(AppResources.messages.getString("main.displays"), new DiagnosticsPanel());
		AppResources.tabs.addTab(AppResources.messages.getString("main.wlan"), new WlanConfigPanel());
		// The hex view is told of every tab change.
		AppResources.tabs.addChangeListener(hexView);
		// tall enough for the WLAN tab's buttons and options with a few lines of its results below
		AppResources.tabs.setPreferredSize(new Dimension(640, 260));
		AppResources.mainFrame.getContentPane().add(AppResources.tabs, BorderLayout.SOUTH);
		JMenu logMenu = new JMenu(AppResources.messages.getString("main.m3"));
		for (String name : new String[] { "save", "clear" }) {
			JMenuItem item = new JMenuItem(AppResources.messages.getString("main.m2_" + name));
			// The action commands become SAVE_LOG and CLEAR_LOG, which LogPanel and the tests use.
			item.setActionCommand(name.toUpperCase() + "_LOG");
			item.addActionListener(log);
			logMenu.add(item);
		}
		AppResources.mainFrame.getJMenuBar().add(logMenu);
		PreferencesDialog preferences = new PreferencesDialog();
		JLabel about = new AboutLabel(new ImageIcon(ClassLoader.getSystemResource("themes/metal/splash.png")));
		JMenu helpMenu = new JMenu(AppResources.messages.getString("main.m4"));
		helpMenu.add(AppResources.messages.getString("main.m4_prefs")).addActionListener(e -> preferences.setVisible(true));
		JMenuItem help = helpMenu.add(AppResources.messages.getString("main.m4_help"));
		help.setActionCommand("HELP");
		help.addActionListener(AppResources.mainFrame);
		helpMenu.add(AppResources.messages.getString("main.m4_about")).addActionListener(e -> JOptionPane.showMessageDialog(AppResources.mainFrame, about,
				AppResources.messages.getString("main.m4_about"), JOptionPane.PLAIN_MESSAGE));
		JMenu networkMenu = new JMenu(AppResources.messages.getString("main.m5"));
		networkMenu.add(AppResources.messages.getString("main.m5_devices")).addActionListener(e -> showDevices());
		// The network menu goes in at index 3. The help menu is added last, so it ends the bar.
		AppResources.mainFrame.getJMenuBar().add(networkMenu, 3);
		AppResources.mainFrame.getJMenuBar().add(helpMenu);
		// Only mainFrameTimer starts here and shows the main frame after 1000 ms. windowTimer is
		// only made, and callers reach it through getWindowTimer.
		windowTimer = new Timer(1500, new HideWindowAction());
		mainFrameTimer = new Timer(1000, new ShowWindowAction());
		mainFrameTimer.start();
	}
}
