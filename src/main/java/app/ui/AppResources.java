package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The program's shared state: settings, texts, the board table, the logger, the serial port and
 * the dialogs. Settings are read from config/settings.properties, which is created from the
 * defaults in settings.properties when it is missing, and saveSettings writes the preferences back.
 */
public final class AppResources {
	public static final String SETTINGS_FILE = "config/settings.properties";

	public static SystemLogger logger = new SystemLogger();
	public static ResourceBundle messages;
	public static Map<Integer, BoardInfo> boards = new TreeMap<Integer, BoardInfo>();

	public static boolean headless = false;
	public static SerialPortBase portConnection;
	public static SerialPortBase wifiPort;
	public static LoaderProgress progress;
	public static BoardPanel boardPanel;
	public static int loadStatus = 0;
	/** The loaded hex file, and the data view's (shown in view mode 1, which nothing sets). */
	public static HexState hexState = new HexState();
	public static HexState dataState = new HexState();
	public static int viewMode = 0;

	public static Properties settings = new Properties();
	public static String lang;
	/** The languages of the message bundle. */
	public static List<String> langCodes = Arrays.asList("en", "de");
	/**
	 * Same order as langCodes: entry i names the language langCodes[i].
	 */
	public static List<String> langNames = Arrays.asList("English", "Deutsch");
	public static int timeout;
	public static boolean invertReset;
	public static boolean forceLowSpeed;
	public static boolean allowSoftwareStart;
	public static boolean verbose;
	public static int baudRate;
	public static int highSpeedBaudRate;
	public static int maxRetries;
	public static String defaultWifiConfig;
	/** Where the WIFI module fetches a firmware update: this PC's address as the module sees it. */
	public static String ftpAddress;

	public static String theme;
	public static String lineEnd;
	public static String networkLineEnd;
	public static boolean focusEnabled;

	public static String version = "1.0";
	public static Image appIcon;
	public static MainFrame mainFrame;
	public static TerminalPanel terminal;
	public static PortControlPanel portControl;
	/** The network terminal and the linked robot's signal strength, made at the first link. */
	public static TerminalPanel networkTerminal;
	public static Object monitor;
	public static SignalMonitor signalUpdater;
	/** The log, hex, display and WLAN views. */
	public static JTabbedPane tabs;
	public static WindowHandler windowHandler = new WindowHandler();

	// what the dialog tasks show
	public static String message;
	public static String title;
	public static int errorCode;
	public static Component dialogParent;
	public static boolean dialogDisabled = false;

	public static long elapsedMs = 0;
	private static long clockStart = 0;

	/**
	 * Reads the settings, the message bundle of the chosen language and the board table.
	 */
	public static void load() throws Exception {
		File file = new File(SETTINGS_FILE);
		// The defaults are copied only when the file is absent, so later edits to
		// config/settings.properties survive restarts.
		if (!file.exists()) {
			// getParentFile is the config directory here and is not null, because SETTINGS_FILE
			// has a parent path.
			file.getParentFile().mkdirs();
			try (InputStream in = ClassLoader.getSystemResourceAsStream("settings.properties");
					OutputStream out = new FileOutputStream(file)) {
				in.transferTo(out);
			}
		}
		// Both paths read the file, so the defaults and a user's edits are parsed the same way.
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		}
		lang = settings.getProperty("lang");
		// A missing or non-numeric number key makes load throw NumberFormatException. A missing
		// boolean key reads as false.
		timeout = Integer.parseInt(settings.getProperty("timeout"));
		invertReset = Boolean.parseBoolean(settings.getProperty("invertReset"));
		forceLowSpeed = Boolean.parseBoolean(settings.getProperty("forceLowSpeed"));
		allowSoftwareStart = Boolean.parseBoolean(settings.getProperty("allowSoftwareStart"));
		verbose = Boolean.parseBoolean(settings.getProperty("verbose"));
		baudRate = Integer.parseInt(settings.getProperty("baudRate"));
		highSpeedBaudRate = Integer.parseInt(settings.getProperty("highSpeedBaudRate"));
		maxRetries = Integer.parseInt(settings.getProperty("maxRetries"));
		defaultWifiConfig = settings.getProperty("defaultWifiConfig");
		ftpAddress = settings.getProperty("ftpAddress");
		theme = settings.getProperty("theme");
		lineEnd = settings.getProperty("lineEnd");
		networkLineEnd = settings.getProperty("networkLineEnd");
		focusEnabled = Boolean.parseBoolean(settings.getProperty("focusEnabled"));
		appIcon = ImageIO.read(ClassLoader.getSystemResource("themes/metal/icons/app.png"));
		// ResourceBundle falls back to the default locale's bundle or to the base messages bundle
		// when none matches lang.
		messages = ResourceBundle.getBundle("messages", new Locale(lang));

		Properties table = new Properties();
		try (InputStream in = ClassLoader.getSystemResourceAsStream("boards.properties")) {
			table.load(in);
		}
		// Each value is name;memStart;memEnd;voltageType;minVoltage;highSpeed. Fewer than six
		// fields throw ArrayIndexOutOfBoundsException.
		for (String id : table.stringPropertyNames()) {
			String[] f = table.getProperty(id).split(";");
			BoardInfo board = new BoardInfo();
			board.name = f[0];
			// Integer.decode takes decimal, 0x or # for hex, and a leading 0 for octal, so "010"
			// is 8.
			board.memStart = Integer.decode(f[1]);
			board.memEnd = Integer.decode(f[2]);
			board.voltageType = Integer.parseInt(f[3]);
			board.minVoltage = Float.parseFloat(f[4]);
			board.highSpeed = Boolean.parseBoolean(f[5]);
			// The key must be a decimal int. boards is not cleared, so a second load replaces
			// equal ids and keeps the rest. The TreeMap keeps them ordered by id.
			boards.put(Integer.valueOf(id), board);
		}
	}

	/**
	 * Writes the preferences to the settings file, which the next start reads.
	 */
	public static void saveSettings() {
		// Only these keys are updated. verbose, baudRate and the others are written back as they
		// were loaded.
		settings.setProperty("lang", lang);
		settings.setProperty("timeout", String.valueOf(timeout));
		settings.setProperty("invertReset", String.valueOf(invertReset));
		settings.setProperty("forceLowSpeed", String.valueOf(forceLowSpeed));
		settings.setProperty("allowSoftwareStart", String.valueOf(allowSoftwareStart));
		settings.setProperty("theme", theme);
		settings.setProperty("lineEnd", lineEnd);
		settings.setProperty("networkLineEnd", networkLineEnd);
		// store rewrites the whole file. A failure is logged and not thrown, so callers cannot
		// tell it happened.
		try (OutputStream out = new FileOutputStream(SETTINGS_FILE)) {
			settings.store(out, "RP6 Loader settings");
		}
		catch (IOException e) {
			logger.logException(e, "Could not save the settings!");
		}
	}

	/**
	 * The text a line ending setting names: NONE, CR, LF or CR+LF.
	 */
	private static String ending(String name) {
		// CR and LF are replaced before '+' is removed. Example: "CR+LF" becomes "\r\n", "LF"
		// becomes "\n" and "NONE" becomes the empty string.
		return name.replace("NONE", "").replace("CR", "\r").replace("LF", "\n").replace("+", "");
	}

	public static String lineEnding() {
		return ending(lineEnd);
	}

	public static String networkLineEnding() {
		return ending(networkLineEnd);
	}

	/**
	 * message and title are set even when headless; only the dialog is skipped. A second call
	 * before the queued task runs replaces these shared fields.
	 */
	private static void show(String message, String title, Runnable dialog) {
		AppResources.message = message;
		AppResources.title = title;
		if (!headless) {
			SwingUtilities.invokeLater(dialog);
		}
	}

	public static void showError(String message, String title, int errorCode) {
		// Errors and warnings go to the log before the dialog. showInfo is not logged.
		logger.logColored(title + " (" + errorCode + "): " + message, Color.red);
		AppResources.errorCode = errorCode;
		show(message, title, new ErrorDialogTask());
	}

	public static void showInfo(String message, String title) {
		show(message, title, new OkDialogTask());
	}

	public static void showWarning(String message, String title) {
		logger.logColored(title + ": " + message, Color.orange);
		show(message, title, new MessageDialogTask());
	}

	/**
	 * A yes/no question. Without a window nobody can answer, so it is no.
	 */
	public static boolean confirm(String message, String title) {
		logger.logColored(title + ": " + message, Color.orange);
		// headless is checked first, so no dialog is built then. Otherwise this blocks the calling
		// thread until answered, and closing the dialog counts as no.
		return !headless && JOptionPane.showConfirmDialog(dialogParent, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public static void startClock() {
		clockStart = System.currentTimeMillis();
	}

	public static void stopClock() {
		// Without a prior startClock, clockStart is 0 and elapsedMs is the current epoch time.
		elapsedMs = System.currentTimeMillis() - clockStart;
	}
}
