/*
 * Runs one bootloader action from command-line arguments. parseArgs picks the action, port and
 * options. runDeferred opens the shared AppResources.portConnection and performs the action
 * through a new ConnectionState with this driver as its listener. The ProgressListener callbacks
 * then decide how the process ends. Every end goes through exit, which disconnects the port and
 * calls System.exit with a code telling where it stopped. State passes between these methods only
 * through the instance fields.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Vector;

public final class CommandLineDriver implements SerialListener, ProgressListener {
	private IntelHexParser hexLoader;
	private ConnectionState connection;
	/**
	 * Set by -s. After a finished upload, onFinished then starts the program instead of exiting.
	 * eraseMemory clears it.
	 */
	private boolean autoStart;
	/**
	 * Set when startProgram releases reset. Its wait loop runs while this is true, for at most
	 * about 1.1 seconds.
	 */
	private boolean programStarted;
	private String portName;
	private String hexPath;
	/**
	 * The action chosen: 0 none, 1 board info, 2 erase, 3 upload. The first action argument wins;
	 * later ones are only logged as ignored.
	 */
	private int command;

	public CommandLineDriver() {
		this.autoStart = false;
		this.programStarted = false;
		this.portName = "";
		this.hexPath = "";
		this.command = 0;
		(AppResources.portConnection).addListener((SerialListener) this);
		this.hexLoader = new IntelHexParser();
	}

	/**
	 * Arguments are read in order, and -h prints help and exits 0 at once. With no action chosen
	 * the process exits 0, and any action without a non-empty port name exits 14. For example,
	 * "-port=COM3 -hex=a.hex -e" chooses upload on COM3 and ignores -e.
	 */
	public final void parseArgs(String[] params) {
		this.command = 0;
		if (params.length > 0) {
			for (String param : params) {
				if (param.equals("-h")) {
					AppResources.logger.logInfo("################################################################");
					AppResources.logger.logInfo("RobotLoader - Commandline Options");
					AppResources.logger.logInfo("-c | -command : Enable Commandline Mode");
					AppResources.logger.logInfo("-h | -help : Show this help message");
					AppResources.logger.logInfo("-port=<PORT> : specify which port to use");
					AppResources.logger.logInfo("               Windows with JD2XX: USB0, USB1, ... ");
					AppResources.logger.logInfo("               Windows with RXTX: COM0, COM1, ... ");
					AppResources.logger.logInfo("               Linux with RXTX: /dev/ttyUSB0, /dev/ttyUSB1, ... ");
					AppResources.logger.logInfo("-e : Erase Memory");
					AppResources.logger.logInfo("-hex=<FILE> : Upload <FILE>, you must specify the complete path!");
					AppResources.logger.logInfo("-s : Start Program (after upload)");
					AppResources.logger.logInfo("-id : Get Infos from connected Board");
					AppResources.logger.logInfo("###############################################################");
					AppResources.logger.flush();
					System.exit(0);
					this.command = 0;
					return;
				}
				if (param.equals("-s")) {
					this.autoStart = true;
				}
				else if (param.contains("-port=")) {
					// The name is everything after the first "-port=", so a bare "-port=" gives an
					// empty name and exit 14.
					this.portName = param.substring(param.indexOf("-port=") + 6);
					if (this.portName.length() < 1) {
						AppResources.logger.logInfo("You must specify a valid comport/usb interface name!");
						this.command = 0;
						exit(14);
					}
				}
				else if (param.equals("-id")) {
					if (this.command == 0) {
						this.command = 1;
					}
					else {
						AppResources.logger.logInfo("GET INFO command ignored as other command is active!\nYou can only run one command at a time!");
					}
				}
				else if (param.equals("-e")) {
					if (this.command == 0) {
						this.command = 2;
					}
					else {
						AppResources.logger.logInfo("ERASE command ignored as other command is active!\nYou can only run one command at a time!");
					}
				}
				else if (param.contains("-hex=")) {
					if (this.command == 0) {
						// The path is not checked here. A missing file fails later in loadHexFile
						// with exit 4.
						this.hexPath = param.substring(param.indexOf("-hex=") + 5);
						this.command = 3;
					}
					else {
						AppResources.logger.logInfo("UPLOAD command ignored as other command is active!\nYou can only run one command at a time!");
					}
				}
			}
		}
		if (this.command == 0) {
			exit(0);
		}
		if (this.command == 3 || this.command == 2 || this.command == 1) {
			if (this.portName.length() < 1) {
				AppResources.logger.logInfo("You must specify a valid comport/usb interface name!");
				this.command = 0;
				exit(14);
			}
		}
		AppResources.logger.flush();
	}

	/**
	 * Opens the port whose listed name contains portName, or exits with 1 if none matches. It
	 * exits 2 when the connection is null and 3 on any exception. After opening it asserts reset.
	 */
	private synchronized void openPort() {
		try {
			AppResources.logger.logInfo("Listing all serial ports...");
			if (AppResources.portConnection != null) {
				Vector<String> responses = (Vector<String>) (AppResources.portConnection).getResponses();
				String targetPort = null;
				for (String port : responses) {
					AppResources.logger.logInfo("PORT: " + port);
					// This is a substring match, and the last match in the list wins. "USB1" would
					// therefore pick a later "USB10".
					if (port.contains(this.portName)) {
						targetPort = port;
					}
				}
				AppResources.logger.flush();
				if (targetPort != null) {
					(AppResources.portConnection).write(targetPort, AppResources.baudRate);
				}
				else {
					AppResources.logger.logInfo("### Error, could not find specified comport: " + this.portName
							+ "\nPlease check the used portname!");
					exit(1);
				}
				this.assertReset();
			}
			else {
				AppResources.logger.logInfo("### Error, Comport not initialized properly.");
				exit(2);
			}
		}
		catch (Exception ex2) {
			AppResources.logger.logException(ex2, "Exception while trying to open Port!");
			exit(3);
		}
	}

	/**
	 * Sets the flag true and waits 100 ms. On JavaxCommSerialPort this drives RTS, and
	 * startProgram later sets it false.
	 */
	private synchronized void assertReset() {
		if (AppResources.portConnection != null && (AppResources.portConnection).isConnected()) {
			(AppResources.portConnection).setFlag(true);
			try {
				Thread.sleep(100);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Parses the file into hexLoader.image. A missing file or a parse error clears the image,
	 * shows an error and exits with 4 or 5.
	 */
	private synchronized void loadHexFile(File hexFile) {
		try {
			this.hexLoader.parse(hexFile.getAbsolutePath());
			AppResources.loadStatus = 0;
		}
		catch (FileNotFoundException ex) {
			this.hexLoader.image = null;
			AppResources.showError(AppResources.messages.getString("error.fileNotFound") + hexFile.getName() + ")", AppResources.messages
					.getString("error.msgTitle"), 13);
			exit(4);
		}
		catch (Exception ex2) {
			this.hexLoader.image = null;
			AppResources.logger.recordException(ex2, "WRONG HEX FORMAT ERROR");
			AppResources.showError(AppResources.messages.getString("mod.loader.dialog.errWrongHexFormat") + hexFile.getName() + ")", AppResources.messages
					.getString("error.msgTitle"), 14);
			exit(5);
		}
	}

	/**
	 * Opens the port if needed and loads the hex file. It then hands the image to a new
	 * ConnectionState that reports to this driver through ProgressListener. Exit 6 means the port
	 * could not be connected, and 7 means an exception.
	 */
	private synchronized void uploadProgram() {
		try {
			AppResources.logger.logInfo("Upload Program...");
			AppResources.logger.logInfo("--> Hexfile Path: " + this.hexPath);
			if (!(AppResources.portConnection).isConnected()) {
				this.openPort();
			}
			if ((AppResources.portConnection).isConnected()) {
				this.loadHexFile(new File(this.hexPath));
				IntelHexParser hexParser = this.hexLoader;
				if (hexParser.image != null) {
					(AppResources.portConnection).addListener((SerialListener) this);
					(this.connection = new ConnectionState()).addListener((ProgressListener) this);
					this.connection.setComPort(AppResources.portConnection);
					try {
						// Waits 100 ms after wiring the connection, before the transfer starts.
						Thread.sleep(100);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
					AppResources.logger.flush();
					this.connection.uploadProgram(this.hexLoader.image);
				}
			}
			else {
				AppResources.logger.logInfo("### Upload failed!");
				exit(6);
			}
		}
		catch (Exception ex2) {
			AppResources.logger.logException(ex2, "Exception while uploading program!");
			exit(7);
		}
		AppResources.logger.flush();
	}

	private synchronized void eraseMemory() {
		try {
			AppResources.logger.logInfo("Erase memory...");
			if (!(AppResources.portConnection).isConnected()) {
				this.openPort();
			}
			if ((AppResources.portConnection).isConnected()) {
				(AppResources.portConnection).addListener((SerialListener) this);
				(this.connection = new ConnectionState()).addListener((ProgressListener) this);
				this.connection.setComPort(AppResources.portConnection);
				try {
					Thread.sleep(100);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				// A finished erase never autostarts, so onFinished exits 0 instead.
				this.autoStart = false;
				AppResources.logger.flush();
				this.connection.eraseFlash();
			}
			else {
				AppResources.logger.logInfo("### Erase failed!");
				exit(8);
			}
		}
		catch (Exception ex2) {
			AppResources.logger.logException(ex2, "Exception while erasing memory!");
			exit(9);
		}
		AppResources.logger.flush();
	}

	/**
	 * The info action normally ends in onError with "FINISHED!", which exits 0. Exit 10 means the
	 * port could not be connected, and 11 means an exception.
	 */
	private synchronized void getBoardInfo() {
		try {
			AppResources.logger.logInfo("Get Info...");
			if (!(AppResources.portConnection).isConnected()) {
				this.openPort();
			}
			if ((AppResources.portConnection).isConnected()) {
				(AppResources.portConnection).addListener((SerialListener) this);
				(this.connection = new ConnectionState()).addListener((ProgressListener) this);
				this.connection.setComPort(AppResources.portConnection);
				try {
					Thread.sleep(100);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				AppResources.logger.flush();
				this.connection.openPort();
				AppResources.logger.logInfo("Get Info done!");
			}
			else {
				AppResources.logger.logInfo("Get Info failed!");
				exit(10);
			}
		}
		catch (Exception ex2) {
			AppResources.logger.logException(ex2, "Exception while getting board info!");
			exit(11);
		}
		AppResources.logger.flush();
	}

	@Override
	public final void onPortClosed() {
		AppResources.logger.logInfo("COM CLOSED!");
	}

	@Override
	public final void onPortOpened() {
		AppResources.logger.logInfo("COM OPEN!");
	}

	@Override
	public final synchronized void receiveChar(char c) {
	}

	/**
	 * Waits 550 ms, then releases reset if isOpen reports true (DTR on JavaxCommSerialPort). After
	 * a short wait it sends "s", flushes, and exits 0 after 500 ms. Any exception exits 12.
	 */
	private synchronized void startProgram() {
		try {
			AppResources.logger.logInfo("Starting program...");
			try {
				Thread.sleep(550);
			}
			catch (InterruptedException ex2) {}
			if ((AppResources.portConnection).isOpen()) {
				(AppResources.portConnection).setFlag(false);
				this.programStarted = true;
			}
			// The loop sleeps 100 ms per pass and breaks when n reaches 11, so it waits at most
			// about 1.1 s. It skips entirely when programStarted is false.
			int n = 0;
			try {
				while (this.programStarted) {
					Thread.sleep(100);
					if (++n > 10) {
						break;
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			AppResources.logger.logRaw("Autostart after upload...");
			(AppResources.portConnection).writeLine("s");
			(AppResources.portConnection).open();
			AppResources.logger.logInfo("Done!");
			this.autoStart = false;
			try {
				Thread.sleep(500);
			}
			catch (InterruptedException ex) {}
			exit(0);
		}
		catch (Exception ex3) {
			AppResources.logger.logException(ex3, "Exception while starting program!");
			exit(12);
		}
	}

	@Override
	public final synchronized void onFinished() {
		AppResources.logger.logInfo("Upload complete!");
		if (this.autoStart) {
			AppResources.logger.flush();
			this.startProgram();
		}
		else {
			exit(0);
		}
	}

	@Override
	public final synchronized void onError(String message) {
		if (message.equals("FINISHED!")) {
			if (this.command == 1) {
				exit(0);
			}
		}
		else if (message.contains("BOOTLOAD ERROR")) {
			try {
				Thread.yield();
				Thread.sleep(200);
				Thread.yield();
				Thread.sleep(200);
				Thread.yield();
				Thread.sleep(100);
				Thread.yield();
			}
			catch (InterruptedException ex) {}
			exit(15);
		}
	}

	@Override
	public final synchronized void onInfo(String message) {
		AppResources.logger.logInfo("Bootloader message:\n" + message);
		if (message.contains("BOOTLOAD Timeout!") && this.command != 0) {
			try {
				Thread.yield();
				Thread.sleep(200);
				Thread.yield();
				Thread.sleep(200);
				Thread.yield();
				Thread.sleep(100);
				Thread.yield();
			}
			catch (InterruptedException ex) {}
			exit(13);
		}
	}

	/**
	 * Dispatches the chosen action; command 0 does nothing.
	 */
	public final synchronized void runDeferred() {
		if (this.command != 0) {
			AppResources.logger.logInfo("Perform Action: ");
			switch (this.command) {
			case 1: {
				this.getBoardInfo();
				return;
			}
			case 2: {
				this.eraseMemory();
				return;
			}
			case 3: {
				this.uploadProgram();
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	public final synchronized void startWorker() {
		new Thread(new DeferredCall(this)).start();
	}

	/**
	 * Logs memory info and flushes, then disconnects the shared port with 25 ms pauses around it.
	 * It logs the code and a millisecond timestamp, then ends the JVM with exitReason as the
	 * status. Codes: 0 done, 1 port not found, 2 port not initialized, 3 open exception, 4 hex
	 * file missing, 5 hex format, 6 and 7 upload, 8 and 9 erase, 10 and 11 info, 12 start, 13
	 * timeout, 14 no port name, 15 bootload error.
	 */
	private static void exit(int exitReason) {
		AppResources.logger.appendMemoryInfo();
		AppResources.logger.flush();
		try {
			Thread.yield();
			Thread.sleep(25);
			Thread.yield();
		}
		catch (InterruptedException ex2) {}
		( AppResources.portConnection).disconnect();
		try {
			Thread.yield();
			Thread.sleep(25);
			Thread.yield();
		}
		catch (InterruptedException ex) {}
		final Calendar calendar = Calendar.getInstance();
		if (exitReason == 0) {
			AppResources.logger.logInfo("Exit code: " + exitReason + " - All done.");
		}
		else {
			AppResources.logger.logInfo("Exit code: " + exitReason);
		}
		AppResources.logger.logRaw("Program terminated! (" + System.currentTimeMillis() + ")");
		AppResources.logger.flush();
		System.exit(exitReason);
	}
}
