package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.dsh.plaf.rp6loader.RP6LookAndFeel;
import de.dsh.plaf.rp6loader.RP6RootPaneUI;
import de.dsh.plaf.rp6loader.RP6ScrollBarUI;
import de.dsh.rp6loader.Init;

/**
 * The GUI started through Init (needs a display, e.g. Xvfb): the main window under the RP6 look
 * and feel and the serial terminal.
 */
class GuiTest {
	private static StandInLink link;

	@BeforeAll
	static void start() throws Exception {
		link = new StandInLink(Paths.get("target/gui").toAbsolutePath(), 1, "normal");
		startGui();
	}

	private static void startGui() throws Exception {
		Init.main(new String[0]);
		waitUntil(() -> AppResources.mainFrame.isShowing());
	}

	/** Waits up to five seconds for the condition. */
	private static void waitUntil(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	private static MainWindow titlePane() {
		return (MainWindow) RP6RootPaneUI.getTitlePane((RP6RootPaneUI) AppResources.mainFrame.getRootPane().getUI());
	}

	@AfterAll
	static void stop() throws Exception {
		link.close();
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component child : container.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String type(String line) throws Exception {
		Field field = TerminalPanel.class.getDeclaredField("inputField");
		field.setAccessible(true);
		JTextField input = (JTextField) field.get(AppResources.terminal);
		SwingUtilities.invokeAndWait(() -> {
			input.setText(line);
			AppResources.terminal.keyTyped(new KeyEvent(input, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
		});
		return AppResources.terminal.outputPane.getText();
	}

	@Test
	void mainWindowIsDecoratedByTheLookAndFeel() {
		assertTrue(AppResources.mainFrame.isShowing());
		assertTrue(UIManager.getLookAndFeel() instanceof RP6LookAndFeel);
		assertTrue(RP6RootPaneUI.getTitlePane((RP6RootPaneUI) AppResources.mainFrame.getRootPane().getUI()) instanceof MainWindow);
		assertEquals("RP6 Loader", titlePane().getTitleText());
		assertTrue(AppResources.terminal.outputPane.getText().contains("Serial Terminal"));
		assertTrue(find(AppResources.terminal, JScrollPane.class).getVerticalScrollBar().getUI() instanceof RP6ScrollBarUI);
	}

	private static void menu(String command) {
		for (int m = 0; m < AppResources.mainFrame.getJMenuBar().getMenuCount(); m++) {
			for (Component item : AppResources.mainFrame.getJMenuBar().getMenu(m).getMenuComponents()) {
				if (command.equals(((JMenuItem) item).getActionCommand())) {
					((JMenuItem) item).doClick();
				}
			}
		}
	}

	private static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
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

	@Test
	void autoUpdateRefillsThePortListUntilHeld() throws Exception {
		MainWindow2 ports = AppResources.portControl;
		SwingUtilities.invokeAndWait(() -> ports.list.setListData(new Object[0]));
		Thread.sleep(2500);
		assertEquals(1, ports.list.getModel().getSize());
		SwingUtilities.invokeAndWait(() -> {
			ports.autoCheck.doClick();
			ports.list.setListData(new Object[0]);
		});
		Thread.sleep(2500);
		assertEquals(0, ports.list.getModel().getSize());
		// With no port chosen, clearing the box keeps the hold; with one chosen it can be released.
		SwingUtilities.invokeAndWait(() -> ports.autoCheck.doClick());
		Thread.sleep(2500);
		assertEquals(0, ports.list.getModel().getSize());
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
		SwingUtilities.invokeAndWait(() -> {
			AppResources.portControl.refresh();
			AppResources.portControl.list.setSelectedValue(link.port, false);
			menu("OPEN");
		});
		assertTrue(AppResources.portConnection.isOpen());
		String output = type(".n0x44,300,077");
		assertTrue(output.contains("TX: ->68 ->300 ->63"), output);
		assertTrue(output.contains("greater than 255"));
		type("hello");
		waitUntil(() -> link.board.received.toString().contains("hello"));
		assertTrue(link.board.received.toString().contains("D,?\r\nhello\r\n"));
		SwingUtilities.invokeAndWait(() -> menu("CLOSE"));
		assertTrue(!AppResources.portConnection.isConnected());
	}

	@Test
	void terminalMenuSavesAndClearsTheOutput() throws Exception {
		File file = new File(link.dir.toFile(), "terminal.txt");
		file.delete();
		type(".help");
		SwingUtilities.invokeLater(() -> menu("SAVE_TERM"));
		JDialog dialog = waitForWindow(JDialog.class);
		JFileChooser chooser = find(dialog.getRootPane(), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitUntil(() -> file.exists());
		assertTrue(Files.readString(file.toPath()).contains("Terminal - HELP"));
		SwingUtilities.invokeAndWait(() -> menu("CLEAR_TERM"));
		assertEquals("Terminal cleared!", AppResources.terminal.outputPane.getText().trim());
	}

	@Test
	void titlePaneMaximizesRestoresAndIconifies() throws Exception {
		MainWindow bar = titlePane();
		SwingUtilities.invokeAndWait(() -> bar.maximizeButton.doClick());
		waitForState(Frame.MAXIMIZED_BOTH);
		SwingUtilities.invokeAndWait(() -> bar.maximizeButton.doClick());
		waitForState(Frame.NORMAL);
		SwingUtilities.invokeAndWait(() -> bar.closeButton.doClick());
		waitForState(Frame.ICONIFIED);
		SwingUtilities.invokeAndWait(() -> AppResources.mainFrame.setExtendedState(Frame.NORMAL));
		waitForState(Frame.NORMAL);
	}

	private static void waitForState(int state) throws Exception {
		waitUntil(() -> AppResources.mainFrame.getExtendedState() == state);
		assertEquals(state, AppResources.mainFrame.getExtendedState());
	}

	/** Started in its own JVM by the test below: the GUI, then the title pane's close button. */
	public static void main(String[] args) throws Exception {
		startGui();
		MainWindow bar = titlePane();
		SwingUtilities.invokeAndWait(() -> bar.iconLabel.doClick());
		Thread.sleep(10000);
	}

	@Test
	void titlePaneCloseEndsTheProgram() throws Exception {
		Path dir = Files.createTempDirectory("rp6close");
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dgnu.io.rxtx.SerialPorts=" + link.port,
				"-cp", System.getProperty("java.class.path"), GuiTest.class.getName()).directory(dir.toFile()).inheritIO().start();
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
		assertTrue(Files.exists(dir.resolve(SystemLogger.LOG_FILE)));
	}

	@Test
	void terminalCommandsAndThePortNotOpenDialog() throws Exception {
		assertTrue(type(".help").contains("Terminal - HELP"));
		assertTrue(type(".n12x").contains("WRONG NUMBER FORMAT"));
		type("hello");
		JDialog dialog = waitForWindow(JDialog.class);
		JOptionPane pane = find(dialog.getRootPane(), JOptionPane.class);
		assertTrue(pane.getMessage().toString().contains(AppResources.messages.getString("boot.error.portNotOpen")));
		dialog.dispose();
	}

	@Test
	void portListConnectReadsTheBoardAndClose() throws Exception {
		MainWindow2 ports = AppResources.portControl;
		SwingUtilities.invokeAndWait(() -> {
			ports.refresh();
			ports.list.setSelectedValue(link.port, false);
			ports.connect();
		});
		assertTrue(AppResources.portConnection.isOpen());
		JLabel status = (JLabel) ((BorderLayout) ports.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		waitUntil(() -> status.getText().contains("Battery"));
		assertTrue(status.getText().contains("RP6 Robot Base"), status.getText());
		SwingUtilities.invokeAndWait(() -> ports.actionPerformed(new ActionEvent(ports, 0, "CLOSE")));
		assertTrue(!AppResources.portConnection.isConnected());
	}
}
