/*
 * Drives the real GUI in this JVM: Init.main runs once for the class after the settings file is
 * deleted. The tests then work the main window through menu commands, panel methods, private
 * fields read by reflection and, in one test, the mouse, against the board and WiFly module behind
 * StandInLink's port. Helpers wait by polling (waitUntil, waitForWindow) and answer option panes
 * and file choosers from the test thread, while Swing state is changed on the event thread. After
 * each test the port is closed and the board's ID is set back to 1; two tests also run main in a
 * separate JVM.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.dsh.plaf.rp6loader.RP6LookAndFeel;
import de.dsh.plaf.rp6loader.RP6RootPaneUI;
import de.dsh.plaf.rp6loader.RP6ScrollBarUI;
import de.dsh.rp6loader.Init;

/**
 * The GUI started through Init (needs a display, e.g. Xvfb): the main window under the RP6 look
 * and feel, the serial terminal, the loader, the hex view, the log view and the displays.
 */
class GuiTest {
	/**
	 * One link serves every test, so its board keeps its flash, events and ID between tests; tests
	 * that change the ID set it back, and event checks look only at the events a test adds.
	 */
	private static StandInLink link;

	@BeforeAll
	static void start() throws Exception {
		link = new StandInLink(Paths.get("target/gui").toAbsolutePath(), 1, "normal");
		// The tests start from the default settings.
		Files.deleteIfExists(Paths.get(AppResources.SETTINGS_FILE));
		startGui();
	}

	private static void startGui() throws Exception {
		// With no arguments Init.main takes the GUI path and returns once startGui has run on the
		// event thread, but startGui ends by only starting a one-second timer, so the frame is
		// waited for.
		Init.main(new String[0]);
		waitUntil(() -> AppResources.mainFrame.isShowing());
	}

	/** Waits up to twenty seconds for the condition. */
	static void waitUntil(BooleanSupplier condition) throws Exception {
		// Polls every 100 ms at most 200 times and returns quietly on timeout, so callers that
		// need the condition assert it again afterwards.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	private static TitlePane titlePane() {
		// The casts rely on the RP6 look and feel having installed its own root pane UI with a
		// TitlePane.
		return (TitlePane) RP6RootPaneUI.getTitlePane((RP6RootPaneUI) AppResources.mainFrame.getRootPane().getUI());
	}

	/**
	 * Each test starts with the port closed, as the program does. Closing waits for what the board
	 * still sends (a reset's banner): RXTX ends the program when a read fails at the close.
	 */
	@AfterEach
	void closePort() throws Exception {
		// The pause lets a reset banner still on its way arrive before the port is closed.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> menu("CLOSE"));
	}

	@AfterAll
	static void stop() throws Exception {
		link.close();
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component child : container.getComponents()) {
			// Depth-first in component order: a component of the type is taken before its children
			// are searched, and the first match in any subtree wins.
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A private field of the program's object. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so the field must be declared
		// there; the unchecked cast lets callers assign the value straight to the field's type.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	private static String type(String line) throws Exception {
		return type(AppResources.terminal, line);
	}

	private static String type(TerminalPanel terminal, String line) throws Exception {
		// inputField is private to TerminalPanel, so it is read by reflection.
		JTextField input = field(terminal, "inputField");
		SwingUtilities.invokeAndWait(() -> {
			input.setText(line);
			// keyTyped gets a KEY_TYPED event with '\n', as if Enter had been typed in the field,
			// and that sends the line.
			terminal.keyTyped(new KeyEvent(input, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
		});
		// Read after invokeAndWait returns, so it holds what the line's handling on the event
		// thread wrote; answers that arrive later are not in it.
		return terminal.outputPane.getText();
	}

	@Test
	void mainWindowIsDecoratedByTheLookAndFeel() {
		assertTrue(AppResources.mainFrame.isShowing());
		assertTrue(UIManager.getLookAndFeel() instanceof RP6LookAndFeel);
		assertTrue(RP6RootPaneUI.getTitlePane((RP6RootPaneUI) AppResources.mainFrame.getRootPane().getUI()) instanceof TitlePane);
		assertEquals("RP6 Loader", titlePane().getTitleText());
		assertTrue(AppResources.terminal.outputPane.getText().contains("Serial Terminal"));
		// The terminal's scroll pane must use the look and feel's scroll bar delegate.
		assertTrue(find(AppResources.terminal, JScrollPane.class).getVerticalScrollBar().getUI() instanceof RP6ScrollBarUI);
		assertNotNull(new JTextPane().getFont());
	}

	private static void menu(String command) {
		// Every menu of the bar is searched, including Log, Network and Help added by Init, and
		// each item whose action command matches is clicked, so items sharing a command would all
		// fire; every menu component is cast to JMenuItem.
		for (int m = 0; m < AppResources.mainFrame.getJMenuBar().getMenuCount(); m++) {
			for (Component item : AppResources.mainFrame.getJMenuBar().getMenu(m).getMenuComponents()) {
				if (command.equals(((JMenuItem) item).getActionCommand())) {
					((JMenuItem) item).doClick();
				}
			}
		}
	}

	private static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		// At most 50 checks 100 ms apart, about five seconds; returns the first showing window of
		// the type in Window.getWindows order, or null.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
		}
		return null;
	}

	/**
	 * Opens the stand-in link's port from the menu; opening waits for the banner of the reset that
	 * it gives the board, so that no job takes that banner for its own.
	 */
	private static void openPort() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// refresh runs first so the list holds the link's port before it is selected; the
			// false leaves the list unscrolled.
			AppResources.portControl.refresh();
			AppResources.portControl.list.setSelectedValue(link.port, false);
			menu("OPEN");
		});
		// Checked right after the event-thread task returns, so the port must be open by the end
		// of the menu action.
		assertTrue(AppResources.portConnection.isOpen());
	}

	/** Runs a menu command that asks for a file, chooses the file and waits for the command. */
	private static void chooseFile(String command, File file) throws Exception {
		// invokeLater, not invokeAndWait: the command shows a modal file chooser, which would hold
		// the event-thread call until it closed, while the test must reach the dialog meanwhile.
		SwingUtilities.invokeLater(() -> menu(command));
		JDialog dialog = waitForWindow(JDialog.class);
		JFileChooser chooser = find(dialog.getRootPane(), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// An empty task on the event thread waits until what was queued before it, such as the
		// command's work after the chooser closes, has run.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** The message of the option pane that is showing, which is then answered (and closed). */
	private static String answerDialog(int answer) throws Exception {
		JDialog dialog = waitForWindow(JDialog.class);
		JOptionPane pane = find(dialog.getRootPane(), JOptionPane.class);
		// Setting the value closes a JOptionPane's dialog; the message is read afterwards and
		// turned into text with toString.
		SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
		return pane.getMessage().toString();
	}

	private static String lastEvent() {
		List<String> events = link.board.events;
		return events.get(events.size() - 1);
	}

	@Test
	void autoUpdateRefillsThePortListUntilHeld() throws Exception {
		PortControlPanel ports = AppResources.portControl;
		// Emptying the list and waiting 2.5 s shows that the automatic update puts the link's one
		// port back.
		SwingUtilities.invokeAndWait(() -> ports.list.setListData(new Object[0]));
		Thread.sleep(2500);
		assertEquals(1, ports.list.getModel().getSize());
		SwingUtilities.invokeAndWait(() -> {
			// The click holds the list, so after it is emptied it stays empty.
			ports.autoCheck.doClick();
			ports.list.setListData(new Object[0]);
		});
		Thread.sleep(2500);
		assertEquals(0, ports.list.getModel().getSize());
		// With no port chosen, clearing the box keeps the hold; with one chosen it can be released.
		SwingUtilities.invokeAndWait(() -> ports.autoCheck.doClick());
		Thread.sleep(2500);
		assertEquals(0, ports.list.getModel().getSize());
		// With a port selected, two clicks take the box through the hold and back, and the emptied
		// list is refilled again.
		SwingUtilities.invokeAndWait(() -> {
			ports.refresh();
			ports.list.setSelectedIndex(0);
			ports.autoCheck.doClick();
			ports.autoCheck.doClick();
			ports.list.setListData(new Object[0]);
		});
		Thread.sleep(2500);
		assertEquals(1, ports.list.getModel().getSize());
	}

	@Test
	void typedBytesReachTheBoardThroughAPortOpenedFromTheMenu() throws Exception {
		openPort();
		// Number input: 0x44 goes out as 68 and 077 as 63, while 300 is shown as sent and also
		// reported as greater than 255.
		String output = type(".n0x44,300,077");
		assertTrue(output.contains("TX: ->68 ->300 ->63"), output);
		assertTrue(output.contains("greater than 255"));
		// the line ending goes out with the bytes
		waitUntil(() -> link.board.received.toString().endsWith("D,?\r\n"));
		// 'D' is 68 and '?' is 63; the ',' between them is 300's low byte, 44; CR LF is the
		// default line ending.
		assertTrue(link.board.received.toString().endsWith("D,?\r\n"));
		type("hello");
		waitUntil(() -> link.board.received.toString().contains("hello"));
		// The typed text follows the earlier bytes, ended by CR LF as well.
		assertTrue(link.board.received.toString().contains("D,?\r\nhello\r\n"));
		SwingUtilities.invokeAndWait(() -> menu("CLOSE"));
		assertTrue(!AppResources.portConnection.isConnected());
	}

	@Test
	void terminalMenuSavesAndClearsTheOutput() throws Exception {
		File file = new File(link.dir.toFile(), "terminal.txt");
		// Deleted first so the file read back can only come from this save.
		file.delete();
		type(".help");
		chooseFile("SAVE_TERM", file);
		assertTrue(Files.readString(file.toPath()).contains("Terminal - HELP"));
		SwingUtilities.invokeAndWait(() -> menu("CLEAR_TERM"));
		// Clearing leaves only the message that says so.
		assertEquals("Terminal cleared!", AppResources.terminal.outputPane.getText().trim());
	}

	@Test
	void titlePaneMaximizesRestoresAndIconifies() throws Exception {
		TitlePane bar = titlePane();
		// The maximize button toggles: the first click maximizes and the second restores.
		SwingUtilities.invokeAndWait(() -> bar.maximizeButton.doClick());
		waitForState(Frame.MAXIMIZED_BOTH);
		SwingUtilities.invokeAndWait(() -> bar.maximizeButton.doClick());
		waitForState(Frame.NORMAL);
		SwingUtilities.invokeAndWait(() -> bar.iconifyButton.doClick());
		waitForState(Frame.ICONIFIED);
		// The iconified frame is set back to NORMAL directly, so the window is usable for the
		// tests after this one.
		SwingUtilities.invokeAndWait(() -> AppResources.mainFrame.setExtendedState(Frame.NORMAL));
		waitForState(Frame.NORMAL);
	}

	private static void waitForState(int state) throws Exception {
		// The wait ends on timeout too, so the state is asserted again.
		waitUntil(() -> AppResources.mainFrame.getExtendedState() == state);
		assertEquals(state, AppResources.mainFrame.getExtendedState());
	}

	/**
	 * Started in its own JVM by the tests: the GUI, then the title pane's close button; with an
	 * argument it prints what the preferences show instead.
	 */
	public static void main(String[] args) throws Exception {
		// The caller sets the working directory of this JVM, so the GUI reads the settings found
		// there.
		startGui();
		if (args.length > 0) {
			PreferencesDialog preferences = new PreferencesDialog();
			JComboBox<?> lang = field(preferences, "langBox");
			JCheckBox invertReset = field(preferences, "invertResetBox");
			JTextField timeout = field(preferences, "timeoutField");
			// One line with the first menu's text, the chosen language, the reset inversion, the
			// timeout and the theme, which the caller searches the output for.
			System.out.println("PREFS: " + AppResources.mainFrame.getJMenuBar().getMenu(0).getText() + " " + lang.getSelectedItem() + " "
					+ invertReset.isSelected() + " " + timeout.getText() + " " + AppResources.theme);
			// Ends the JVM here, as the GUI's windows would keep it running.
			System.exit(0);
		}
		TitlePane bar = titlePane();
		// The close button must end the process; the sleep gives it time before main returns, and
		// the caller allows 30 seconds and wants exit code 0.
		SwingUtilities.invokeAndWait(() -> bar.closeButton.doClick());
		Thread.sleep(10000);
	}

	@Test
	void titlePaneCloseEndsTheProgram() throws Exception {
		Path dir = Files.createTempDirectory("rp6close");
		// gnu.io.rxtx.SerialPorts tells RXTX to list the link's port in the child JVM.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dgnu.io.rxtx.SerialPorts=" + link.port,
				"-cp", System.getProperty("java.class.path"), GuiTest.class.getName()).directory(dir.toFile()).inheritIO().start();
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
		// The child writes its log file into its own temporary working directory.
		assertTrue(Files.exists(dir.resolve(SystemLogger.LOG_FILE)));
	}

	@Test
	void terminalCommandsAndThePortNotOpenDialog() throws Exception {
		assertTrue(type(".help").contains("Terminal - HELP"));
		// ".n12x" is not a valid number, and typing with the port closed must bring up the
		// portNotOpen dialog.
		assertTrue(type(".n12x").contains("WRONG NUMBER FORMAT"));
		type("hello");
		assertTrue(answerDialog(JOptionPane.OK_OPTION).contains(AppResources.messages.getString("boot.error.portNotOpen")));
	}

	@Test
	void portListConnectReadsTheBoardAgainOnTheOpenPortAndClose() throws Exception {
		PortControlPanel ports = AppResources.portControl;
		SwingUtilities.invokeAndWait(() -> {
			ports.refresh();
			ports.list.setSelectedValue(link.port, false);
			// connect on the panel itself opens the selected port and reads the board, whose
			// answer fills the status.
			ports.connect();
		});
		assertTrue(AppResources.portConnection.isOpen());
		waitUntil(() -> ports.status.getText().contains("Battery"));
		assertTrue(ports.status.getText().contains("RP6 Robot Base"), ports.status.getText());
		// the open port is no longer listed, and Connect reads the board on it
		SwingUtilities.invokeAndWait(() -> {
			ports.refresh();
			ports.status.setText(" ");
			menu("CONNECT");
		});
		waitUntil(() -> ports.status.getText().contains("Battery"));
		assertTrue(ports.status.getText().contains("RP6 Robot Base"), ports.status.getText());
		// The same pause as before each close, so a late banner is not read while closing.
		Thread.sleep(300);
		// The panel's actionPerformed is called directly with CLOSE instead of going through the
		// menu.
		SwingUtilities.invokeAndWait(() -> ports.actionPerformed(new ActionEvent(ports, 0, "CLOSE")));
		assertTrue(!AppResources.portConnection.isConnected());
	}

	/**
	 * The port was closed with the board held in reset, so opening it resets the board, and Connect
	 * resets it again. The first reset's banner, late as it may come (the test keeps the stand-in
	 * board busy for up to 95 ms), is not taken for the answer.
	 */
	@Test
	void connectDoesNotTakeTheBannerOfTheOpeningsResetForItsAnswer() throws Exception {
		PortControlPanel ports = AppResources.portControl;
		LogPanel log = (LogPanel) AppResources.tabs.getComponentAt(0);
		// Six rounds, with delays of 65, 71, 77, 83, 89 and 95 ms.
		for (int delay = 65; delay <= 95; delay += 6) {
			SwingUtilities.invokeAndWait(() -> {
				ports.refresh();
				ports.list.setSelectedValue(link.port, false);
				menu("STOP");
			});
			Thread.sleep(300);
			SwingUtilities.invokeAndWait(() -> {
				menu("CLOSE");
				// The log is cleared each round so "(2)" can only come from this round.
				menu("CLEAR_LOG");
				ports.refresh();
				ports.list.setSelectedValue(link.port, false);
			});
			// Holding link.board's monitor for this round's delay while connect is queued on the
			// event thread.
			synchronized (link.board) {
				SwingUtilities.invokeLater(ports::connect);
				Thread.sleep(delay);
			}
			// The wait ends on a status with Battery or on "(2)" in the log; only the first passes
			// the assertion, which names the delay when it fails.
			waitUntil(() -> ports.status.getText().contains("Battery") || log.logPane.getText().contains("(2)"));
			assertTrue(ports.status.getText().contains("RP6 Robot Base"), delay + " ms: " + ports.status.getText());
			Thread.sleep(300);
		}
	}

	@Test
	void uploadShowsTheHexDumpAndWritesThePagesOnTheOpenPort() throws Exception {
		Path hex = link.dir.resolve("gui.hex");
		// 512 bytes make 32 records of 16, which become the 32 rows below.
		byte[] data = CommandLineTest.writeHex(hex, 512);
		openPort();
		// The open port is no longer listed, and the upload still runs on it.
		SwingUtilities.invokeAndWait(() -> AppResources.portControl.refresh());
		assertEquals(0, AppResources.portControl.list.getModel().getSize());
		// The hex tab is selected before the upload; HexView listens to the tab changes.
		SwingUtilities.invokeAndWait(() -> AppResources.tabs.setSelectedIndex(1));
		chooseFile("UPLOAD", hex.toFile());
		// The list must be usable again too, so the upload has ended, not just reported.
		waitUntil(() -> AppResources.portControl.status.getText().contains("successfully") && AppResources.portControl.list.isEnabled());
		assertTrue(AppResources.portControl.status.getText().contains("Size: 512 bytes"), AppResources.portControl.status.getText());
		assertArrayEquals(data, Arrays.copyOf(link.board.flash, 512));
		assertTrue(AppResources.progress.getPercentComplete() > 0.99);
		assertTrue(AppResources.portControl.list.isEnabled());
		HexView view = (HexView) AppResources.tabs.getComponentAt(1);
		JTable table = find(view, JTable.class);
		assertEquals(32, table.getRowCount());
		// The first row's address is 0000 and its first data word is 030A, bytes 3 and 10 from
		// writeHex; the last row is at 0x01F0, 31 x 16.
		assertEquals("\\S:0000", table.getValueAt(0, 0));
		assertEquals("030A", table.getValueAt(0, 1));
		assertEquals("\\E:01F0", table.getValueAt(31, 0));
		// The CRC is the parsed image's checksum written as four upper-case hex digits, as in the
		// view's summary.
		String crc = String.format("%04X", (int) AppResources.hexState.current.image.checksum);
		assertEquals("Size: 512 bytes, CRC16: 0x" + crc + ", Hexfile: gui.hex", find(view, JTextField.class).getText());
	}

	@Test
	void uploadAndStartEndsWithTheStartCommand() throws Exception {
		Path hex = link.dir.resolve("start.hex");
		byte[] data = CommandLineTest.writeHex(hex, 300);
		openPort();
		chooseFile("UPLOAD_START", hex.toFile());
		waitUntil(() -> lastEvent().equals("START"));
		assertEquals("START", lastEvent());
		assertArrayEquals(data, Arrays.copyOf(link.board.flash, 300));
	}

	@Test
	void eraseFillsTheProgramMemory() throws Exception {
		openPort();
		// Cleared so that "successfully" can only come from this erase.
		SwingUtilities.invokeAndWait(() -> AppResources.portControl.status.setText(" "));
		SwingUtilities.invokeAndWait(() -> menu("ERASE"));
		waitUntil(() -> AppResources.portControl.status.getText().contains("successfully"));
		byte[] empty = new byte[30656];
		Arrays.fill(empty, (byte) 0xFF);
		assertArrayEquals(empty, Arrays.copyOf(link.board.flash, 30656));
	}

	@Test
	void stopHoldsTheBoardInResetAndStartRunsTheProgram() throws Exception {
		openPort();
		SwingUtilities.invokeAndWait(() -> menu("STOP"));
		waitUntil(() -> link.board.held);
		assertTrue(link.board.held);
		SwingUtilities.invokeAndWait(() -> menu("START"));
		waitUntil(() -> lastEvent().equals("START"));
		// STOP left RESET as an event, and START follows it and releases the hold.
		assertEquals(Arrays.asList("RESET", "START"), link.board.events.subList(link.board.events.size() - 2, link.board.events.size()));
		assertTrue(!link.board.held);
	}

	@Test
	void aFileThatIsNotIntelHexGivesTheDialog() throws Exception {
		Path bad = link.dir.resolve("bad.hex");
		Files.writeString(bad, ":10000000ZZ\n");
		// An unchanged event count shows nothing was sent to the board for the bad file.
		int events = link.board.events.size();
		chooseFile("UPLOAD", bad.toFile());
		// The dialog's message ends with the format error text and the file's name, then ")".
		assertTrue(answerDialog(JOptionPane.OK_OPTION).endsWith(AppResources.messages.getString("mod.loader.dialog.errWrongHexFormat") + "bad.hex)"));
		assertEquals(events, link.board.events.size());
	}

	@Test
	void lowBatteryAsksNoAbortsTheUploadAndYesGoesOn() throws Exception {
		Path hex = link.dir.resolve("low.hex");
		byte[] data = CommandLineTest.writeHex(hex, 600);
		// With ID 3 the board's reading brings up the low-battery dialog, whose text shows 3.61.
		link.board.id = 3;
		// The flash is zeroed so the last comparison shows that the second upload wrote the file.
		Arrays.fill(link.board.flash, (byte) 0);
		try {
			openPort();
			chooseFile("UPLOAD", hex.toFile());
			assertTrue(answerDialog(JOptionPane.NO_OPTION).startsWith(AppResources.messages.getString("boot.error.batLow1") + "3.61"));
			LogPanel log = (LogPanel) AppResources.tabs.getComponentAt(0);
			waitUntil(() -> log.logPane.getText().contains("Aborted!"));
			assertTrue(log.logPane.getText().contains("Aborted!"));
			// After No, the board's last event is not a page write.
			assertTrue(!lastEvent().startsWith("PAGE"), lastEvent());
			// The same pause used before a close, before the next upload starts.
			Thread.sleep(300);
			chooseFile("UPLOAD", hex.toFile());
			answerDialog(JOptionPane.YES_OPTION);
			waitUntil(() -> AppResources.portControl.status.getText().contains("successfully"));
			assertTrue(AppResources.portControl.status.getText().contains("successfully"), AppResources.portControl.status.getText());
			assertArrayEquals(data, Arrays.copyOf(link.board.flash, 600));
		}
		finally {
			// The ID is set back even when an assertion fails.
			link.board.id = 1;
		}
	}

	@Test
	void logViewShowsColouredLinesAndSavesThem() throws Exception {
		LogPanel log = (LogPanel) AppResources.tabs.getComponentAt(0);
		AppResources.logger.logColored("a line for the log view", Color.green);
		waitUntil(() -> log.logPane.getText().contains("a line for the log view"));
		int at = log.logPane.getText().indexOf("a line for the log view");
		// The green colour is checked on the first character of the logged text.
		assertEquals(Color.green, StyleConstants.getForeground(log.document.getCharacterElement(at).getAttributes()));
		File file = new File(link.dir.toFile(), "log.txt");
		chooseFile("SAVE_LOG", file);
		assertTrue(Files.readString(file.toPath()).contains("a line for the log view"));
		SwingUtilities.invokeAndWait(() -> menu("CLEAR_LOG"));
		assertTrue(!log.logPane.getText().contains("a line for the log view"));
	}

	/**
	 * Packets sit between "<%(" and ")%>". The fourth field of each CREATE, 0 to 4, gives the
	 * classes asserted for displays 1 to 5: label, LED, gauge, graph and histogram.
	 */
	private static final String DISPLAY_LIST = "<%(CONNECT)%>\n<%(CREATE,1,Speed,0,v,cm/s)%>\n<%(CREATE,2,Bumpers,1,bits,-)%>\n"
			+ "<%(CREATE,3,Battery,2,U,V)%>\n<%(CREATE,4,Light,3,L,lux)%>\n<%(CREATE,5,IR,4,IR,us)%>\n<%(START)%>\n";

	private static DisplayTablePanel displayTable() {
		// Tab 2 is the displays panel added by Init; the table is found inside it.
		return find((Container) AppResources.tabs.getComponentAt(2), DisplayTablePanel.class);
	}

	/** The display table as "name=value" a row. */
	private static String displayRows() {
		JTable table = displayTable().table;
		StringBuilder rows = new StringBuilder();
		for (int row = 0; row < table.getRowCount(); row++) {
			rows.append(table.getValueAt(row, 0)).append('=').append(table.getValueAt(row, 1)).append(' ');
		}
		return rows.toString().trim();
	}

	/** The robot program prints the text, and the display table has rows once it is handled. */
	private static void robotSays(String text, int rows) throws Exception {
		// ISO-8859-1 turns each char into one byte. When the table already has that many rows the
		// wait ends at once, so callers that resend a list wait for something else.
		link.board.send(text.getBytes(StandardCharsets.ISO_8859_1));
		waitUntil(() -> displayTable().table.getRowCount() == rows);
	}

	@Test
	void robotTextReachesTheTerminalAndItsPacketsBuildTheDisplayTable() throws Exception {
		openPort();
		// The bytes the board sends once its program starts.
		link.board.output = ("Hello from RP6\n" + DISPLAY_LIST).getBytes(StandardCharsets.ISO_8859_1);
		try {
			// the board goes back to its bootloader, which starts the program
			SwingUtilities.invokeAndWait(() -> menu("STOP"));
			SwingUtilities.invokeAndWait(() -> menu("START"));
			waitUntil(() -> displayRows().contains(" IR=") && AppResources.terminal.outputPane.getText().contains("Hello from RP6"));
		}
		finally {
			// Emptied in finally so later starts send nothing.
			link.board.output = new byte[0];
		}
		assertTrue(AppResources.terminal.outputPane.getText().contains("Hello from RP6"));
		// The packets are taken out of the terminal's text, and the plain line stays.
		assertTrue(!AppResources.terminal.outputPane.getText().contains("<%("));
		assertTrue(displayRows().matches("Speed=\\S+ Bumpers=\\S+ Battery=\\S+ Light=\\S+ IR=\\S+"), displayRows());
		DisplayMap displays = displayTable().session;
		// The displays are looked up by ID, 1 to 5.
		assertEquals(Arrays.asList(LabelDisplay.class, LedDisplay.class, GaugeDisplay.class, GraphDisplay.class, HistogramDisplay.class),
				Arrays.asList(displays.get(1).getClass(), displays.get(2).getClass(), displays.get(3).getClass(), displays.get(4).getClass(),
						displays.get(5).getClass()));
	}

	/**
	 * Moves a column as a user drags its header, paints every cell and tells the columns' preferred
	 * widths in view order; then moves it back.
	 */
	private static List<Integer> widthsWithAColumnMoved(JTable table, int from, int to) throws Exception {
		List<Integer> widths = new ArrayList<Integer>();
		// Moving, measuring and moving back run in one event-thread task, so nothing else sees the
		// table with the column moved.
		SwingUtilities.invokeAndWait(() -> {
			table.moveColumn(from, to);
			for (int row = 0; row < table.getRowCount(); row++) {
				for (int column = 0; column < table.getColumnCount(); column++) {
					// prepareRenderer is called for every cell, as painting would, before the
					// widths are read.
					table.prepareRenderer(table.getCellRenderer(row, column), row, column);
				}
			}
			for (int column = 0; column < table.getColumnCount(); column++) {
				widths.add(table.getColumnModel().getColumn(column).getPreferredWidth());
			}
			table.moveColumn(to, from);
		});
		return widths;
	}

	@Test
	void valuePacketsUpdateTheTableAndTheWindows() throws Exception {
		openPort();
		// Values go by display ID: 1 shows 42, gauge 3 shows 700 with 1023 as its limit, graph 4
		// its last value 200.0, and histogram 5 its last value 0.
		robotSays(DISPLAY_LIST + "<%(1,42)%>\n<%(2,5)%>\n<%(3,700,1023)%>\n<%(4,1,300)%>\n<%(4,10,200)%>\n<%(5,3,100,500,200,0)%>\n", 5);
		waitUntil(() -> displayRows().equals("Speed=42 Bumpers=5 Battery=700 Light=200.0 IR=0"));
		assertEquals("Speed=42 Bumpers=5 Battery=700 Light=200.0 IR=0", displayRows());
		DisplayMap displays = displayTable().session;
		assertEquals(1023, ((GaugeDisplay) displays.get(3)).limit);
		assertEquals(20, ((GraphDisplay) displays.get(4)).plot.getPreferredSize().height);
		assertEquals(new Dimension(50, 100), ((HistogramDisplay) displays.get(5)).scrollPane.getViewport().getView().getPreferredSize());
		for (int row = 0; row < 5; row++) {
			// Column 2 holds each row's button, and row r belongs to display r + 1.
			JButton show = (JButton) displayTable().table.getValueAt(row, 2);
			Display window = displays.get(row + 1);
			SwingUtilities.invokeAndWait(show::doClick);
			assertTrue(window.isShowing());
			// A WINDOW_CLOSING event must hide the display window.
			SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
			assertTrue(!window.isShowing());
		}
		// the name column keeps its width where it is moved to
		List<Integer> widths = widthsWithAColumnMoved(displayTable().table, 0, 1);
		// The name column is 110 wide; moved to view index 1 it stays 110, and the column moved to
		// index 0 does not take that width.
		assertEquals(110, widths.get(1));
		assertTrue(widths.get(0) != 110, widths.toString());
	}

	@Test
	void aChangedDisplayListReplacesTheDisplaysAndTheSameListKeepsThem() throws Exception {
		openPort();
		robotSays(DISPLAY_LIST, 5);
		// Kept to compare by identity after the list is sent again.
		Display speed = displayTable().session.get(1);
		// Cleared so the unchanged-list message can only come from the resend.
		SwingUtilities.invokeAndWait(() -> menu("CLEAR_LOG"));
		robotSays(DISPLAY_LIST, 5);
		LogPanel log = (LogPanel) AppResources.tabs.getComponentAt(0);
		waitUntil(() -> log.logPane.getText().contains("Display list has not changed."));
		assertTrue(speed == displayTable().session.get(1));
		// The same size, but display 5 is gone and a gauge 6 is new.
		robotSays(DISPLAY_LIST.replace("CREATE,5,IR,4,IR,us", "CREATE,6,Distance,2,Dist,cm") + "<%(6,40,100)%>\n", 5);
		waitUntil(() -> displayRows().endsWith("Distance=40"));
		// The four displays that stay are built anew and start at 0, and the new gauge shows 40.
		assertEquals("Speed=0 Bumpers=0 Battery=0 Light=0 Distance=40", displayRows());
		assertTrue(speed != displayTable().session.get(1));
	}

	@Test
	void aBadPacketClosesTheDisplaysAndAStrayEndMarkerLosesNoPacket() throws Exception {
		openPort();
		robotSays(DISPLAY_LIST, 5);
		// Display 99 does not exist, so this packet empties the table and logs the reception
		// error.
		robotSays("<%(99,1)%>\n", 0);
		assertEquals(0, displayTable().table.getRowCount());
		LogPanel log = (LogPanel) AppResources.tabs.getComponentAt(0);
		assertTrue(log.logPane.getText().contains("DISPLAY FORMAT RECEPTION ERROR!"));
		robotSays(DISPLAY_LIST, 5);
		// The displays panel's private config field is its DisplayParser.
		DisplayParser parser = field(AppResources.tabs.getComponentAt(2), "config");
		// The stray ")%>" and its newline vanish from the text, "abc" and "xy" reach the terminal
		// joined, and the packet after them still sets Speed to 10.
		parser.receiveBuffer.append("abc)%>\nxy<%(1,10)%>");
		parser.receiveChar('\n');
		parser.receiveChar('\n');
		waitUntil(() -> displayRows().startsWith("Speed=10") && AppResources.terminal.outputPane.getText().contains("abcxy"));
		assertTrue(displayRows().startsWith("Speed=10"), displayRows());
		assertTrue(!AppResources.terminal.outputPane.getText().contains("xy<%("));
	}

	/** Opens the preferences from the Help menu. */
	private static PreferencesDialog preferences() throws Exception {
		// The preferences item has no action command set, and a JMenuItem then uses its text as
		// the command, so its message text finds it.
		SwingUtilities.invokeAndWait(() -> menu(AppResources.messages.getString("main.m4_prefs")));
		return waitForWindow(PreferencesDialog.class);
	}

	private static void click(PreferencesDialog preferences, String button) throws Exception {
		SlicedImageButton choice = field(preferences, button);
		SwingUtilities.invokeAndWait(choice::doClick);
	}

	/** True when no dialog shows up within half a second. */
	private static boolean noDialog() throws Exception {
		Thread.sleep(500);
		// One pass through the event queue after the pause, so a dialog being shown is showing
		// before the check.
		SwingUtilities.invokeAndWait(() -> {});
		return Arrays.stream(Window.getWindows()).noneMatch(window -> window instanceof JDialog && window.isShowing());
	}

	@Test
	void preferencesChangeTheTerminalsTheBootloaderAndTheNextStart() throws Exception {
		Path settings = Paths.get(AppResources.SETTINGS_FILE);
		// Restored in finally, with the settings reloaded, so later tests keep the defaults.
		String saved = Files.readString(settings);
		PreferencesDialog preferences = preferences();
		try {
			SwingUtilities.invokeAndWait(() -> {
				// field throws checked exceptions, which the Runnable cannot, so they are wrapped.
				try {
					((JComboBox<?>) field(preferences, "langBox")).setSelectedItem("Deutsch");
					((JComboBox<?>) field(preferences, "themeBox")).setSelectedItem("Light-Blue/Black");
					((JComboBox<?>) field(preferences, "lineEndBox")).setSelectedItem("LF");
					((JComboBox<?>) field(preferences, "networkLineEndBox")).setSelectedItem("CR");
					((JCheckBox) field(preferences, "invertResetBox")).setSelected(true);
					((JCheckBox) field(preferences, "forceLowSpeedBox")).setSelected(true);
					((JCheckBox) field(preferences, "allowSoftwareStartBox")).setSelected(true);
					((JTextField) field(preferences, "timeoutField")).setText("5000");
				}
				catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			click(preferences, "okButton");
			// OK saves and tells that a restart is needed; the dialog then closes.
			assertEquals(AppResources.messages.getString("info.restart"), answerDialog(JOptionPane.OK_OPTION));
			assertTrue(!preferences.isShowing());
			assertTrue(!Color.black.equals(AppResources.terminal.outputPane.getBackground()));
			// The network line ending chosen as CR is "\r".
			assertEquals("\r", AppResources.networkLineEnding());
			// The reset line's sense is inverted: an open port holds the board in reset.
			openPort();
			waitUntil(() -> link.board.held);
			assertTrue(link.board.held);
			type("line ending");
			// The terminal's line ending is now LF alone.
			waitUntil(() -> link.board.received.toString().endsWith("line ending\n"));
			assertTrue(link.board.received.toString().endsWith("line ending\n"));
			Path hex = link.dir.resolve("low-speed.hex");
			CommandLineTest.writeHex(hex, 100);
			LogPanel log = (LogPanel) AppResources.tabs.getComponentAt(0);
			chooseFile("UPLOAD", hex.toFile());
			// The 5000 ms timeout becomes the connection timer's initial delay.
			assertEquals(5000, AppResources.portControl.connection.timer.getInitialDelay());
			waitUntil(() -> AppResources.portControl.status.getText().contains("successfully"));
			assertTrue(log.logPane.getText().contains("Force Low Upload Speed is enabled!"));
			// The next start reads the saved settings, in German.
			Path dir = Files.createDirectories(Files.createTempDirectory("rp6prefs").resolve("config"));
			Files.copy(settings, dir.resolve("settings.properties"));
			// With an argument, main prints the PREFS line and exits; its output goes to out.txt
			// in the copied settings' directory.
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dgnu.io.rxtx.SerialPorts=" + link.port,
					"-cp", System.getProperty("java.class.path"), GuiTest.class.getName(), "settings").directory(dir.getParent().toFile())
							.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
			assertTrue(process.waitFor(30, TimeUnit.SECONDS));
			// The first menu's text shows the German interface.
			assertTrue(Files.readString(dir.resolve("out.txt")).contains("PREFS: Schnittstelle Deutsch true 5000 Light-Blue/Black"));
			assertTrue(Files.readString(settings).contains("allowSoftwareStart=true"));
		}
		finally {
			Files.writeString(settings, saved);
			AppResources.load();
			AppResources.terminal.setTheme(AppResources.theme);
			click(preferences, "cancelButton");
		}
	}

	@Test
	void preferencesApplyKeepsTheDialogCancelDropsTheEditsAndABadTimeoutIsRefusedOnce() throws Exception {
		PreferencesDialog preferences = preferences();
		JTextField timeout = field(preferences, "timeoutField");
		JCheckBox invertReset = field(preferences, "invertResetBox");
		// 1999 is refused with ERRORCODE 15 on Apply, and the dialog stays open.
		SwingUtilities.invokeAndWait(() -> timeout.setText("1999"));
		click(preferences, "applyButton");
		assertTrue(answerDialog(JOptionPane.OK_OPTION).startsWith("ERRORCODE 15: "));
		assertTrue(preferences.isShowing());
		SwingUtilities.invokeAndWait(() -> timeout.setText("12001"));
		click(preferences, "okButton");
		assertTrue(answerDialog(JOptionPane.OK_OPTION).startsWith("ERRORCODE 15: "));
		// 12001 is refused on OK with one dialog and no second one, and the timeout keeps its
		// 3000.
		assertTrue(noDialog());
		assertEquals(3000, AppResources.timeout);
		// timeout and invertReset still come from the first dialog object, so this relies on Init
		// showing its one PreferencesDialog each time.
		preferences = preferences();
		JComboBox<?> lineEnd = field(preferences, "lineEndBox");
		SwingUtilities.invokeAndWait(() -> {
			timeout.setText("4000");
			invertReset.setSelected(true);
			lineEnd.setSelectedItem("CR");
		});
		click(preferences, "cancelButton");
		assertTrue(!preferences.isShowing());
		assertEquals(3000, AppResources.timeout);
		assertTrue(!AppResources.invertReset);
		// Cancel puts the fields back to the saved values.
		assertEquals("3000", timeout.getText());
		assertEquals("CR+LF", lineEnd.getSelectedItem());
		// a later Apply does not commit the cancelled choice
		preferences = preferences();
		click(preferences, "applyButton");
		assertEquals("CR+LF", AppResources.lineEnd);
		click(preferences, "cancelButton");
	}

	@Test
	void helpMenuShowsTheHelpTextAndTheAboutBox() throws Exception {
		SwingUtilities.invokeAndWait(() -> menu("HELP"));
		assertEquals(AppResources.messages.getString("no.help"), answerDialog(JOptionPane.OK_OPTION));
		// invokeLater, since the about box is a modal message dialog.
		SwingUtilities.invokeLater(() -> menu(AppResources.messages.getString("main.m4_about")));
		JDialog dialog = waitForWindow(JDialog.class);
		assertTrue(find(dialog.getRootPane(), AboutLabel.class).isShowing());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	private static WlanConfigPanel wlan() {
		// Tab 3 is the WLAN panel added by Init.
		return (WlanConfigPanel) AppResources.tabs.getComponentAt(3);
	}

	/** The board is an RP6 M256 WIFI on the open port, and the WLAN status is cleared. */
	private static void openM256() throws Exception {
		link.board.id = 7;
		openPort();
		SwingUtilities.invokeAndWait(() -> wlan().status.setText(" "));
	}

	/** Runs a WLAN step from the open port of an RP6 M256 WIFI and waits until the steps are done. */
	private static void wlanStep(int step, String result) throws Exception {
		openM256();
		wlan().run(step);
		// The status must match and the panel's state must be back at 0, so the steps have ended.
		waitUntil(() -> wlan().status.getText().equals(result) && wlan().state == 0);
		assertEquals(result, wlan().status.getText());
	}

	@AfterEach
	void boardIsARobotBase() {
		link.board.id = 1;
	}

	@Test
	void moduleInfoThenTheBootloaderAndItsBootSettings() throws Exception {
		wlanStep(1, "CONFIGURE DONE!");
		String info = wlan().info.getText();
		// The module's version comes first, then RN-171, then its settings.
		assertTrue(info.startsWith(standin.WiFly.VERSION + "\nRN-171\n"), info);
		// the module's whole settings answer, after the version only once
		assertEquals(info.indexOf(standin.WiFly.VERSION), info.lastIndexOf(standin.WiFly.VERSION));
		link.board.module.settings.forEach((key, value) -> assertTrue(info.contains(key + "=" + value), info));
		// at the main window's own size the info, the module test's log and the status each show some lines
		int line = wlan().info.getFontMetrics(wlan().info.getFont()).getHeight();
		// At least three lines each for the info and the test log, and one for the status.
		assertTrue(wlan().info.getParent().getHeight() >= 3 * line && wlan().test.logArea.getParent().getHeight() >= 3 * line
				&& wlan().status.getHeight() >= line, wlan().info.getParent().getHeight() + " " + wlan().status.getHeight());
		IntelHexParser bootloader = new IntelHexParser();
		bootloader.parse("config/boot/RP6M256Bootloader_2nd_stage.hex");
		// The 64 bytes from 0x3D000 must match the shipped second-stage bootloader file.
		for (int address = 0x3D000; address < 0x3D040; address++) {
			assertEquals(bootloader.image.get(address), link.board.flash[address] & 0xFF);
		}
		// word address of the start 0x3D000, its end 0x3D040 and CRC
		assertEquals(Arrays.asList(42, 0x00, 0xE8, 1), Arrays.asList(link.board.bootSettings[0] & 0xFF, link.board.bootSettings[3] & 0xFF,
				link.board.bootSettings[4] & 0xFF, link.board.bootSettings[5] & 0xFF));
		// Bytes 16 and 17 hold a value low byte first; 19 and 20 hold the image's checksum the
		// same way.
		assertEquals(0xD040, (link.board.bootSettings[16] & 0xFF) | (link.board.bootSettings[17] & 0xFF) << 8);
		assertEquals((int) bootloader.image.checksum, (link.board.bootSettings[19] & 0xFF) | (link.board.bootSettings[20] & 0xFF) << 8);
	}

	@Test
	void uartStepsSetTheModuleAndTheBoardSpeed() throws Exception {
		SwingUtilities.invokeAndWait(() -> wlan().baudCombo.setSelectedItem(38400));
		wlanStep(10, "CONFIGURE DONE!");
		assertEquals("38400", link.board.module.settings.get("uart raw"));
		// The board sends nothing after the setting is stored, so the session ends by its timeout.
		link.board.id = 7;
		SwingUtilities.invokeAndWait(() -> wlan().status.setText(" "));
		wlan().run(11);
		// The first 13 characters of the error message are dropped before comparing with the
		// timeout text.
		assertEquals(AppResources.messages.getString("boot.error.timeout"), answerDialog(JOptionPane.OK_OPTION).substring(13));
		assertEquals(25, link.board.uart);
	}

	@Test
	void gpioStepSendsTheCommandAndStoresTheSettingOnTheBoard() throws Exception {
		JCheckBox passthrough = field(wlan(), "passthroughBox");
		JCheckBox resetInfo = field(wlan(), "resetInfoBox");
		SwingUtilities.invokeAndWait(() -> {
			passthrough.setSelected(true);
			resetInfo.setSelected(true);
		});
		wlanStep(12, "CONFIGURE DONE!");
		List<String> commands = link.board.module.commands;
		// The last four commands sent to the module, ending with save and reboot.
		assertEquals(Arrays.asList("ver", "set uart cmd-GPIO 14", "save", "reboot"), commands.subList(commands.size() - 4, commands.size()));
		assertEquals("14", link.board.module.saved.get("uart cmd-GPIO"));
		// The two boxes' choices are stored in boot-settings slots 6 and 22.
		assertEquals(3, link.board.bootSettings[6]);
		assertEquals(1, link.board.bootSettings[22]);
	}

	@Test
	void factoryResetStepRestoresTheModuleDefaults() throws Exception {
		// A saved SSID that differs, so the reset visibly brings back roving1.
		link.board.module.saved.put("wlan ssid", "robots");
		wlanStep(7, "CONFIGURE DONE!");
		assertEquals("roving1", link.board.module.settings.get("wlan ssid"));
		assertTrue(link.board.module.commands.contains("factory RESET"));
	}

	@Test
	void autostartStepReadsChangesAndStoresTheBootSettings() throws Exception {
		// Slots 2 and 5 are preset so the test can see which slots the step rewrites.
		link.board.bootSettings[2] = 15;
		link.board.bootSettings[5] = 7;
		SwingUtilities.invokeAndWait(() -> wlan().valueField.setText("42"));
		wlanStep(8, "CONFIGURE DONE!");
		// slots 2, 6 and 10 change; the others stay as read
		assertEquals(Arrays.asList(42, 0, 0, 7, 42), Arrays.asList(link.board.bootSettings[0] & 0xFF, (int) link.board.bootSettings[2],
				(int) link.board.bootSettings[6], (int) link.board.bootSettings[5], (int) link.board.bootSettings[10]));
		// an empty field leaves slot 10 as it is
		link.board.bootSettings[10] = 9;
		SwingUtilities.invokeAndWait(() -> {
			wlan().valueField.setText("");
			wlan().status.setText(" ");
		});
		wlan().run(8);
		waitUntil(() -> wlan().status.getText().equals("CONFIGURE DONE!") && wlan().state == 0);
		assertEquals("CONFIGURE DONE!", wlan().status.getText());
		// An empty value field leaves slot 10 at 9.
		assertEquals(9, link.board.bootSettings[10]);
		SwingUtilities.invokeAndWait(() -> wlan().valueField.setText("5"));
	}

	@Test
	void firmwareUpdateLetsTheModuleFetchTheFileOverFtp() throws Exception {
		// The image is placed under config/ftp_home in the working directory, and deleted in
		// finally.
		Path image = Files.createDirectories(Paths.get("config/ftp_home")).resolve("wifly7.img");
		Files.write(image, new byte[] { 1, 2, 3, 4, 5 });
		try {
			wlanStep(9, "FIRMWARE UPDATE DONE!");
			assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, link.board.module.firmware);
			assertTrue(link.board.module.commands.contains("set ftp address 127.0.0.1"));
		}
		finally {
			Files.delete(image);
		}
	}

	@Test
	void aScriptWaitingForAnAnswerThatNeverComesFails() throws Exception {
		Path script = link.dir.resolve("script.txt");
		// A comment, one command, a wait for an answer the module never gives, then save.
		Files.writeString(script, "// waits in vain\nset wlan ssid robots\n### WAIT_FOR:NEVER\nsave\n");
		openM256();
		int before = link.board.module.commands.size();
		// The button opens a modal file chooser, which wlanButton clicks through invokeLater.
		wlanButton("Script...");
		JDialog dialog = waitForWindow(JDialog.class);
		JFileChooser chooser = find(dialog.getRootPane(), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(script.toFile());
			chooser.approveSelection();
		});
		waitUntil(() -> wlan().status.getText().equals("CONFIGURE FAILED!"));
		assertEquals("CONFIGURE FAILED!", wlan().status.getText());
		List<String> commands = link.board.module.commands;
		// the rest of the script is not sent, and the module leaves its command mode
		assertEquals(Arrays.asList("set wlan ssid robots", "exit"), commands.subList(before, commands.size()));
	}

	@Test
	void baud9600RunsTheShippedScriptOnTheModule() throws Exception {
		// Both the current and the saved rate start at 38400, so the script's change shows.
		link.board.module.settings.put("uart raw", "38400");
		link.board.module.saved.put("uart raw", "38400");
		openM256();
		List<String> commands = link.board.module.commands;
		int before = commands.size();
		wlanButton("9600 baud + script");
		waitUntil(() -> wlan().status.getText().equals("CONFIGURE DONE!"));
		assertEquals(Arrays.asList("set uart raw 9600", "save", "reboot"), commands.subList(before, commands.size()));
		assertEquals("9600", link.board.module.saved.get("uart raw"));
		// The board's UART setting also follows the change to 9600.
		assertEquals(103, link.board.uart);
	}

	@Test
	void boardWifiCommandsReachTheBoard() throws Exception {
		openM256();
		wlanButton("Passthrough");
		// The Passthrough button sets the board's passthrough flag.
		waitUntil(() -> link.board.passthrough);
		assertTrue(link.board.passthrough);
		wlanButton("LEDs off at boot");
		waitUntil(() -> !link.board.leds);
		assertTrue(!link.board.leds);
		// the board is reset after the setting is stored, which ends the session
		waitUntil(() -> !wlan().connection.active);
	}

	private static void wlanButton(String text) throws Exception {
		// The buttons are the siblings of the first JButton in the WLAN panel, each cast to
		// JButton.
		for (Component button : find(wlan(), JButton.class).getParent().getComponents()) {
			if (text.equals(((JButton) button).getText())) {
				// invokeLater, since a button may open a modal dialog.
				SwingUtilities.invokeLater(((JButton) button)::doClick);
			}
		}
	}

	@Test
	void moduleTestWaitsForTheModuleAfterItsResetAndConfiguresIt() throws Exception {
		openM256();
		wlanButton("Module test");
		// The wait ends on any result line, and then only TEST PASSED is accepted.
		waitUntil(() -> wlan().test.logArea.getText().contains("TEST "));
		assertTrue(wlan().test.logArea.getText().contains("TEST PASSED"), wlan().test.logArea.getText());
		assertEquals(0, wlan().test.state);
	}

	@Test
	void wifiRobotsAreListedAndAddLinksTheNetworkTerminal() throws Exception {
		try (standin.Robot robot = new standin.Robot(0, 40)) {
			SwingUtilities.invokeAndWait(() -> menu(AppResources.messages.getString("main.m5_devices")));
			DeviceListFrame frame = waitForWindow(DeviceListFrame.class);
			JTable table = frame.devicePanel.table;
			// The robot's broadcast must have filled one row with its address.
			waitUntil(() -> table.getRowCount() == 1 && "127.0.0.1".equals(table.getValueAt(0, 2)));
			assertEquals(Arrays.asList("RP6-Robot", "127.0.0.1", robot.server.getLocalPort(), 40, 6, "00:06:66:12:34:56", "12:00:00"),
					Arrays.asList(table.getValueAt(0, 1), table.getValueAt(0, 2), table.getValueAt(0, 3), table.getValueAt(0, 4),
							table.getValueAt(0, 5), table.getValueAt(0, 6), table.getValueAt(0, 7)));
			assertEquals("WiFly Ver 4.41", table.getValueAt(0, 9));
			// each column after the buttons keeps its width where it is moved to
			assertEquals(Arrays.asList(125, 140, 40, 30, 50, 170, 170, 50, 210), widthsWithAColumnMoved(table, 1, 2).subList(1, 10));
			// Add, clicked with the mouse in the window at its own size
			Rectangle add = table.getCellRect(0, 0, false);
			Point at = table.getLocationOnScreen();
			Robot mouse = new Robot();
			// The mouse goes to the centre of the Add cell, row 0 and column 0, on the screen.
			mouse.mouseMove(at.x + add.x + add.width / 2, at.y + add.y + add.height / 2);
			mouse.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			mouse.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			waitUntil(() -> AppResources.networkTerminal != null && AppResources.networkTerminal.isShowing());
			TerminalPanel terminal = AppResources.networkTerminal;
			// $$$ must be answered with CMD, shown after the typed text.
			type(terminal, ".$$$");
			waitUntil(() -> terminal.outputPane.getText().contains("CMD"));
			type(terminal, "ver");
			waitUntil(() -> terminal.outputPane.getText().contains(standin.WiFly.VERSION));
			assertTrue(terminal.outputPane.getText().contains("$$$CMD"), terminal.outputPane.getText());
			assertTrue(terminal.outputPane.getText().contains(standin.WiFly.VERSION));
			// sent as typed
			type(terminal, "factory RESET");
			waitUntil(() -> robot.module.commands.contains("factory RESET"));
			assertTrue(robot.module.commands.contains("factory RESET"), robot.module.commands.toString());
			// A new RSSI from the robot must show in the monitor label.
			robot.rssi = 55;
			waitUntil(() -> ((JLabel) AppResources.monitor).getText().equals("RSSI: 55"));
			assertEquals("RSSI: 55", ((JLabel) AppResources.monitor).getText());
			// Add on another robot, and back, while one is linked: the end of the old link leaves the new one up.
			try (standin.Robot other = new standin.Robot(0, 40)) {
				for (int i = 0; i < 6; i++) {
					// Even rounds link the other robot and odd ones the first.
					standin.Robot next = i % 2 == 0 ? other : robot;
					String line = "Hello Robot " + i;
					// The ADD command names the robot's address and port.
					SwingUtilities.invokeAndWait(() -> frame.devicePanel.actionPerformed(new ActionEvent(table, 0, "ADD:127.0.0.1:" + next.server.getLocalPort())));
					Thread.sleep(300);
					type(terminal, line);
					// shown as typed and as the robot sends it back
					waitUntil(() -> terminal.outputPane.getText().indexOf(line) != terminal.outputPane.getText().lastIndexOf(line));
					assertTrue(terminal.outputPane.getText().indexOf(line) != terminal.outputPane.getText().lastIndexOf(line), terminal.outputPane.getText());
				}
			}
			// Closing the robot ends the link, and typing must then bring up the portNotOpen
			// dialog.
			robot.close();
			waitUntil(() -> !RemoteLink.isActive());
			type(terminal, "hello");
			assertTrue(answerDialog(JOptionPane.OK_OPTION).contains(AppResources.messages.getString("boot.error.portNotOpen")));
		}
	}
}
