package app.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;

/**
 * Configuration of an RP6 M256 WIFI and its WIFI module on the open serial port. Each step button
 * sets the step and runs WlanConfigTask on a thread of its own; the panel listens to the step's
 * ConnectionState and goes on when a step is done: module info (1), then the 2nd-stage
 * bootloader (2) and its boot settings (3); the GPIO 14 command mode (12), then its setting in
 * the microcontroller (13). The other buttons run the board's WIFI commands of ConnectionState
 * and the module test (WifiModuleTest).
 */
public final class WlanConfigPanel extends BorderedPanel implements ProgressListener {
	/** The step WlanConfigTask runs next, 0 for none. */
	int state = 0;
	ConnectionState connection;
	IntelHexParser hexParser = new IntelHexParser();
	/** The WIFI module's UART speed and the microcontroller's UBRR value (16 MHz) for it. */
	int[][] baudTable = { { 9600, 103 }, { 19200, 51 }, { 38400, 25 }, { 57600, 16 }, { 115200, 8 }, { 230400, 3 }, { 500000, 1 } };
	JComboBox<Integer> baudCombo = new JComboBox<Integer>();
	JTextField valueField = new JTextField("5", 4);
	boolean passthrough = false;
	boolean resetInfo = false;
	private JCheckBox passthroughBox = new JCheckBox("Passthrough after boot");
	private JCheckBox resetInfoBox = new JCheckBox("Reset info");
	JLabel status = new JLabel(" ");
	JTextArea info = new JTextArea(4, 30);
	private JFileChooser scriptChooser = new JFileChooser(System.getProperty("user.dir"));
	/** The module test: a reset that the module must answer, then a short WLAN configuration. */
	WifiModuleTest test = new WifiModuleTest();

	public WlanConfigPanel() {
		setLayout(new BorderLayout());
		// The combo holds only the speeds, in baudTable's order, so an index in it is also a row
		// of baudTable. For example 16 MHz / (16 × 38400) − 1 = 25.04 gives the UBRR value 25.
		for (int[] row : baudTable) {
			baudCombo.addItem(row[0]);
		}
		// Index 4 is the fifth row, 115200 baud.
		baudCombo.setSelectedIndex(4);
		JPanel steps = new JPanel(new GridLayout(0, 3));
		step(steps, "Module info + bootloader", 1);
		step(steps, "Factory reset", 7);
		step(steps, "Autostart settings", 8);
		step(steps, "Firmware update", 9);
		step(steps, "Module UART speed", 10);
		step(steps, "MCU UART speed", 11);
		step(steps, "GPIO 14 command mode", 12);
		command(steps, "Passthrough", () -> board().activateWifiPassthrough());
		command(steps, "Reset WIFI", () -> board().resetWifi());
		command(steps, "Reset + passthrough", () -> board().activateWifiAndReset());
		command(steps, "9600 baud + script", () -> board().configureWifiBaud9600());
		command(steps, "LEDs on at boot", () -> board().setLedsDuringBoot(true));
		command(steps, "LEDs off at boot", () -> board().setLedsDuringBoot(false));
		JButton script = new JButton("Script...");
		script.addActionListener(e -> {
			if (scriptChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				File file = scriptChooser.getSelectedFile();
				// The path is taken on the event thread, and the board command then runs on a
				// thread of its own.
				new Thread(() -> board().configureWifi(file.getPath())).start();
			}
		});
		steps.add(script);
		JButton moduleTest = new JButton("Module test");
		moduleTest.addActionListener(e -> new ToggleTask(test).run());
		steps.add(moduleTest);
		JPanel options = new JPanel();
		options.add(passthroughBox);
		options.add(resetInfoBox);
		options.add(new JLabel("Boot timeout:"));
		options.add(valueField);
		options.add(new JLabel("UART:"));
		options.add(baudCombo);
		JPanel north = new JPanel(new BorderLayout());
		north.add(steps, BorderLayout.CENTER);
		north.add(options, BorderLayout.SOUTH);
		add(north, BorderLayout.NORTH);
		info.setEditable(false);
		// wrapped, so that no scroll bar takes a line of the few that show; the test's log shows its last lines
		info.setLineWrap(true);
		test.logArea.setLineWrap(true);
		((DefaultCaret) test.logArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		JPanel logs = new JPanel(new GridLayout(1, 2));
		logs.add(new JScrollPane(info));
		logs.add(new JScrollPane(test.logArea));
		add(logs, BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
	}

	private void step(JPanel panel, String text, int step) {
		JButton button = new JButton(text);
		// Every step button goes through run, so the options are read at the click.
		button.addActionListener(e -> run(step));
		panel.add(button);
	}

	private void command(JPanel panel, String text, Runnable job) {
		JButton button = new JButton(text);
		button.addActionListener(e -> new Thread(job).start());
		panel.add(button);
	}

	/** Runs the step off the event thread, with the options as they are now. */
	final void run(int step) {
		// The options and the step are set before the thread starts. WlanConfigTask gets only this
		// panel, so it reads the step from state.
		passthrough = passthroughBox.isSelected();
		resetInfo = resetInfoBox.isSelected();
		state = step;
		new Thread(new WlanConfigTask(this)).start();
	}

	/** A new connection on the open serial port, with this panel as its listener. */
	private ConnectionState board() {
		// Every board command makes a new connection and keeps it in the field. onError reads the
		// module info from that connection.
		return connection = newConnection(connection, this);
	}

	/** A new connection on the serial port for the listener, in place of the old one. */
	static ConnectionState newConnection(ConnectionState old, ProgressListener listener) {
		if (old != null) {
			// The old connection's timer is stopped and it stops listening on the port, so a late
			// answer or timeout of it reaches no panel.
			old.stopTimer();
			AppResources.portConnection.removeListener(old);
		}
		ConnectionState connection = new ConnectionState();
		// Like the WIFI steps, a board that goes quiet after the command shows no timeout dialog.
		connection.silent = 1;
		connection.addListener(listener);
		connection.setComPort(AppResources.portConnection);
		return connection;
	}

	@Override
	public final void onInfo(String msg) {
		// The status is a single-line label, so line breaks become spaces.
		status.setText(msg.replace('\n', ' '));
	}

	/** The 2nd-stage bootloader is uploaded: its boot settings come next. */
	@Override
	public final void onFinished() {
		// Only a finished bootloader upload (step 2) goes on, to its boot settings (3). A
		// "FINISHED!" in any other step changes nothing.
		if (state == 2) {
			run(3);
		}
	}

	/**
	 * Every step ends here with a message ("... DONE!", "... FAILED!" or an error), except the
	 * "FINISHED!" of a bootloader session, which may come in the middle of a step.
	 */
	@Override
	public final void onError(String msg) {
		// "FINISHED!" leaves status and state as they are, so onFinished can still see step 2.
		if (msg.equals("FINISHED!")) {
			return;
		}
		status.setText(msg);
		if (msg.equals("WIFI INFO DONE!")) {
			// The info area is filled whenever the module info reports done, whichever step asked
			// for it.
			info.setText(connection.installedWifi + "\n" + connection.installedMcu + "\n" + connection.wifiInfo);
		}
		// The module info goes on to the bootloader only while state is 2. With state 1 it ends at
		// the else branch below.
		if (msg.equals("WIFI INFO DONE!") && state == 2) {
			run(2);
		}
		else if (msg.equals("CONFIGURE DONE!") && state == 12) {
			run(13);
		}
		else {
			// Every other message ends the chain. State 0 is what the tests wait for as "all steps
			// done".
			state = 0;
		}
	}
}
