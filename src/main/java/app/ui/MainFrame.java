/*
 * Builds the main application window, its two menus and the content pane that holds one
 * TerminalPanel. Every menu item reports to actionPerformed, which forwards by command string. The
 * EXIT path raises a window-closing event, so windowClosing carries out the shutdown, chosen by
 * the current view's mode. setView must have run before a terminal command or a close, as both use
 * currentView without a null check.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class MainFrame extends JFrame implements ActionListener, WindowListener, WindowStateListener{
	private JPanel contentPanel;
	private TerminalPanel currentView;
	
	public MainFrame() {
		JMenuBar mainMenuBar = new JMenuBar();
		JMenu m1 = new JMenu(AppResources.messages.getString("main.m1"));
		JMenuItem m1_connect = new JMenuItem(AppResources.messages.getString("main.m1_connect"));
		JMenuItem m1_open = new JMenuItem(AppResources.messages.getString("main.m1_open_only"));
		JMenuItem m1_close = new JMenuItem(AppResources.messages.getString("main.m1_close"));
		JMenuItem m1_refresh = new JMenuItem(AppResources.messages.getString("main.m1_refresh"));
		JMenuItem m1_upload = new JMenuItem(AppResources.messages.getString("main.m1_upload"));
		JMenuItem m1_upload_start = new JMenuItem(AppResources.messages.getString("main.m1_upload_start"));
		JMenuItem m1_delete_flash = new JMenuItem(AppResources.messages.getString("main.m1_erase"));
		JMenuItem m1_start_app = new JMenuItem(AppResources.messages.getString("main.m1_start"));
		JMenuItem m1_stop_app = new JMenuItem(AppResources.messages.getString("main.m1_stop"));
		JMenuItem m1_exit = new JMenuItem(AppResources.messages.getString("main.m1_exit"));
		JMenu m2 = new JMenu(AppResources.messages.getString("main.m2"));
		JMenuItem m2_save = new JMenuItem(AppResources.messages.getString("main.m2_save"));
		JMenuItem m2_clear = new JMenuItem(AppResources.messages.getString("main.m2_clear"));
		// commands and items are parallel, so item i gets command i and both arrays must keep the
		// same length and order. The first ten items go to the first menu; the last two, save and
		// clear (both ending in _TERM), go to the second.
		String[] commands = { "CONNECT", "OPEN", "CLOSE", "REFRESH", "UPLOAD", "UPLOAD_START", "ERASE", "START", "STOP", "EXIT", "SAVE_TERM", "CLEAR_TERM" };
		JMenuItem[] items = { m1_connect, m1_open, m1_close, m1_refresh, m1_upload, m1_upload_start, m1_delete_flash, m1_start_app, m1_stop_app, m1_exit, m2_save, m2_clear };
		for (int i = 0; i < items.length; i++) {
			items[i].setActionCommand(commands[i]);
			items[i].addActionListener(this);
			(i < 10 ? m1 : m2).add(items[i]);
		}
		mainMenuBar.add(m1);
		mainMenuBar.add(m2);
		setJMenuBar(mainMenuBar);
	
		contentPanel = new JPanel();
	
		JPanel dialogPanel = new JPanel();
		JPanel helpPanel = new JPanel();
		JPanel test = new JPanel();

		setTitle(AppResources.messages.getString("main.program_title"));
		setIconImage(AppResources.appIcon);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is 640 by 500 and centred: on a 1920 by 1080 screen it sits at 640, 290.
		setBounds(screenSize.width / 2 - 320, screenSize.height / 2 - 250, 640, 500);
		addWindowListener(this);
		setResizable(true);
		contentPanel.setLayout(new BorderLayout());	
		setContentPane(contentPanel);
		addWindowStateListener(this);
	}
	/**
	 * Adds the panel to the centre of the content pane. When swapping views, removeView should run
	 * first, or the old panel stays in the container.
	 */
	public final void setView(TerminalPanel panel){
		currentView = panel;
		contentPanel.add(currentView, BorderLayout.CENTER);
	}
	
	public final void removeView(){
		contentPanel.remove(currentView);
	}

	/**
	 * "HELP" shows the help text, "EXIT" closes the window, the terminal's commands go to the view
	 * and the port's to the port list.
	 */
	public final void actionPerformed(ActionEvent e) {
		AppResources.logger.logMessage("RP6LoaderGUI.actionPerformed: " + e.getActionCommand());
		if (!e.getActionCommand().equals("EXIT")) {
			if (e.getActionCommand().equals("HELP")) {
				AppResources.showInfo(AppResources.messages.getString("no.help"), AppResources.messages.getString("info.msgTitle"));
			} else if (e.getActionCommand().endsWith("_TERM")) {
				currentView.actionPerformed(e);
			} else {
				AppResources.portControl.actionPerformed(e);
			}
		} else {
			// Closing goes through a WINDOW_CLOSING event rather than dispose, so windowClosing
			// runs the same shutdown as the window's own close button.
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}


	public final void windowActivated(WindowEvent arg0) {		
	}
	
	public final void windowClosed(WindowEvent we) {	
	}
	
	public final void windowClosing(WindowEvent we) {
		AppResources.logger.logMessage("RP6LoaderGUI.windowClosing: " + we.paramString());
		// Mode 0 closes all windows through onCloseAll and mode 1 exits through onExit; any other
		// mode does nothing here.
		if(currentView.mode == 0){
			AppResources.windowHandler.onCloseAll();
		}else if(currentView.mode == 1){
			AppResources.windowHandler.onExit();
		}
	}

	public final void windowDeactivated(WindowEvent arg0) {
	}

	
	public final void windowDeiconified(WindowEvent e) {
		// Re-applies the current look and feel to every component when the window is restored from
		// an icon.
		SwingUtilities.updateComponentTreeUI(this);
	}

	public final void windowIconified(WindowEvent e) {
	}

	public final void windowOpened(WindowEvent we) {
	}

	public final void windowStateChanged(WindowEvent e) {
	}
}
