package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.file.Paths;

import javax.swing.JDialog;
import javax.swing.JLabel;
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
		Init.main(new String[0]);
		for (int i = 0; i < 50 && !AppResources.mainFrame.isShowing(); i++) {
			Thread.sleep(100);
		}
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
		RP6RootPaneUI ui = (RP6RootPaneUI) AppResources.mainFrame.getRootPane().getUI();
		assertTrue(RP6RootPaneUI.getTitlePane(ui) instanceof MainWindow);
		assertEquals("RP6 Loader", ((MainWindow) RP6RootPaneUI.getTitlePane(ui)).getTitleText());
		assertTrue(AppResources.terminal.outputPane.getText().contains("Serial Terminal"));
		assertTrue(find(AppResources.terminal, JScrollPane.class).getVerticalScrollBar().getUI() instanceof RP6ScrollBarUI);
	}

	@Test
	void terminalCommandsAndThePortNotOpenDialog() throws Exception {
		assertTrue(type(".help").contains("Terminal - HELP"));
		assertTrue(type(".n12x").contains("WRONG NUMBER FORMAT"));
		type("hello");
		JDialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					dialog = (JDialog) window;
				}
			}
		}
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
		String status = "";
		for (int i = 0; i < 50 && !status.contains("Battery"); i++) {
			Thread.sleep(100);
			status = find(ports, JLabel.class).getText();
		}
		assertTrue(status.contains("RP6 Robot Base"), status);
		SwingUtilities.invokeAndWait(() -> ports.actionPerformed(new ActionEvent(ports, 0, "CLOSE")));
		assertTrue(!AppResources.portConnection.isConnected());
	}
}
