/*
 * A three-tab settings window (general, port, terminal) that edits static settings held in
 * AppResources. Checkbox and timeout values are copied in by loadFields and written back by
 * applyFields, which also saves all settings. Combo box choices instead collect in pending fields
 * through itemStateChanged and are committed only by OK or Apply. Cancel reloads the controls and
 * drops pending choices, and closing the window only hides it, so the same instance can be shown
 * again.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class PreferencesDialog extends JFrame implements ActionListener, ItemListener, WindowListener
{
	private SlicedImageButton okButton = new SlicedImageButton(AppResources.messages.getString("dialog.ok"), (byte) 0);
	private SlicedImageButton applyButton = new SlicedImageButton(AppResources.messages.getString("dialog.apply"), (byte) 0);
	private SlicedImageButton cancelButton = new SlicedImageButton(AppResources.messages.getString("dialog.cancel"), (byte) 0);
	private JPanel generalPanel = new JPanel();
	private JPanel portPanel = new JPanel();
	private JPanel terminalPanel = new JPanel();
	private JPanel contentPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JPanel timeoutPanel = new JPanel();
	private JPanel invertResetPanel = new JPanel();
	private JPanel forceLowSpeedPanel = new JPanel();
	private JPanel portSpacerPanel = new JPanel();
	private JPanel sendOnEnterPanel = new JPanel();
	private JPanel themePanel = new JPanel();
	private JPanel networkPanel = new JPanel();
	private javax.swing.border.TitledBorder titledBorder1 = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), "");

	private JLabel langLabel = new JLabel(AppResources.messages.getString("prefs.lang"));
	private JLabel themeLabel = new JLabel(AppResources.messages.getString("prefs.terminal_theme"));
	private JLabel timeoutLabel = new JLabel(AppResources.messages.getString("prefs.timeout"));
	private JLabel msLabel = new JLabel("ms");
	private JLabel sendOnEnterLabel = new JLabel(AppResources.messages.getString("prefs.sendOnEnter"));
	/**
	 * The network label reuses the send-on-enter text with a fixed English suffix.
	 */
	private JLabel networkLabel = new JLabel(AppResources.messages.getString("prefs.sendOnEnter") + " (Network)");

	private JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);

	private JComboBox langBox = new JComboBox();
	private JComboBox themeBox = new JComboBox();
	private JComboBox lineEndBox = new JComboBox();
	private JComboBox networkLineEndBox = new JComboBox();

	/**
	 * These are choices made in the combo boxes but not yet applied; null means no change is
	 * pending for that setting.
	 */
	private String pendingLang = null, pendingTheme = null, pendingLineEnd = null, pendingNetworkLineEnd = null;

	private OptionCheckBox forceLowSpeedBox = new OptionCheckBox(AppResources.forceLowSpeed,
			AppResources.messages.getString("prefs.forceLowSpeed"), 1);

	private OptionCheckBox invertResetBox = new OptionCheckBox(AppResources.invertReset,
			AppResources.messages.getString("prefs.invertReset"), 1);
	
	private OptionCheckBox allowSoftwareStartBox = new OptionCheckBox(AppResources.allowSoftwareStart,
			AppResources.messages.getString("prefs.allowSoftwareStart"), 1);

	private JTextField timeoutField = new JTextField("", 8);

	public PreferencesDialog()
	{
		this.setTitle(AppResources.messages.getString("prefs.title"));
		this.setIconImage(AppResources.appIcon);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a fixed 350 by 250 window: on a 1920 by 1080 screen the top-left corner lands at
		// 785, 415.
		this.setBounds(screenSize.width / 2 - 175, screenSize.height / 2 - 125, 350, 250);
		this.addWindowListener(this);
		this.setResizable(false);
		generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
		generalPanel.setBorder(Rp6Theme.innerBorder2);

		JPanel langPanel = new JPanel();
		langPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		langPanel.add(langLabel);
		langPanel.add(langBox);

		generalPanel.add(langPanel);
		// The listener is added before the items, so adding the first item and selecting the
		// current language already fire itemStateChanged and can set pendingLang to the language
		// in use; the apply step compares it with AppResources.lang, so that does not count as a
		// change.
		langBox.addItemListener(this);

		JPanel saPanel = new JPanel();
		saPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		saPanel.add(allowSoftwareStartBox);

		generalPanel.add(saPanel);

		// langNames and langCodes are parallel lists: index i of the box shows the name of the
		// code at index i.
		for(int i = 0; i < AppResources.langCodes.size(); i++)
		{
			langBox.addItem(AppResources.langNames.get(i));
			if(AppResources.langCodes.get(i).equals(AppResources.lang))
				langBox.setSelectedIndex(i);
		}

		portPanel.setLayout(new BoxLayout(portPanel, BoxLayout.Y_AXIS));
		portPanel.setBorder(Rp6Theme.innerBorder2);

		invertResetPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		invertResetPanel.add(invertResetBox);
		portPanel.add(invertResetPanel);

		forceLowSpeedPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		forceLowSpeedPanel.add(forceLowSpeedBox);
		portPanel.add(forceLowSpeedPanel);

		this.timeoutPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		this.timeoutPanel.add(timeoutLabel);
		this.timeoutPanel.add(timeoutField);
		this.timeoutPanel.add(msLabel);
		portPanel.add(this.timeoutPanel);

		portSpacerPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		portPanel.add(portSpacerPanel);

		terminalPanel.setLayout(new BoxLayout(terminalPanel, BoxLayout.Y_AXIS));
		terminalPanel.setBorder(Rp6Theme.innerBorder2);

		sendOnEnterPanel.setLayout(new GridLayout(1, 2));
		sendOnEnterPanel.add(sendOnEnterLabel);
		sendOnEnterPanel.add(lineEndBox);
		terminalPanel.add(sendOnEnterPanel);

		networkPanel.setLayout(new GridLayout(1, 2));
		networkPanel.add(networkLabel);
		networkPanel.add(networkLineEndBox);
		terminalPanel.add(networkPanel);

		lineEndBox.addItem("NONE");
		lineEndBox.addItem("CR");
		lineEndBox.addItem("LF");
		lineEndBox.addItem("CR+LF");
		// The listener is attached after the items but before the stored value is selected, so a
		// stored value other than NONE is recorded as pending at once, and applying it rewrites
		// the same value.
		lineEndBox.addItemListener(this);
		for(int i = 0; i < lineEndBox.getItemCount(); i++)
		{
			if(lineEndBox.getItemAt(i).equals(AppResources.lineEnd))
				lineEndBox.setSelectedIndex(i);
		}

		networkLineEndBox.addItem("NONE");
		networkLineEndBox.addItem("CR");
		networkLineEndBox.addItem("LF");
		networkLineEndBox.addItem("CR+LF");
		networkLineEndBox.addItemListener(this);
		for(int i = 0; i < networkLineEndBox.getItemCount(); i++)
		{
			if(networkLineEndBox.getItemAt(i).equals(AppResources.networkLineEnd))
				networkLineEndBox.setSelectedIndex(i);
		}

		JPanel darkThemePanel = new JPanel();
		darkThemePanel.setLayout(new GridLayout(1, 2));
		darkThemePanel.add(themeLabel);
		darkThemePanel.add(themeBox);
		terminalPanel.add(darkThemePanel);

		themeBox.addItem("Black/White (Standard)");
		themeBox.addItem("Light-Blue/Black");
		themeBox.addItemListener(this);
		for(int i = 0; i < themeBox.getItemCount(); i++)
		{
			if(themeBox.getItemAt(i).equals(AppResources.theme))
				themeBox.setSelectedIndex(i);
		}
		themePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		terminalPanel.add(themePanel);

		tabs.addTab(AppResources.messages.getString("prefs.tabs.general"), generalPanel);
		tabs.addTab(AppResources.messages.getString("prefs.tabs.port"), portPanel);
		tabs.addTab(AppResources.messages.getString("prefs.tabs.terminal"), terminalPanel);
		tabs.setFocusable(false);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		applyButton.addActionListener(this);
		okButton.setActionCommand("OK");
		cancelButton.setActionCommand("CANCEL");
		applyButton.setActionCommand("APPLY");

		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);

		// Cancel calls this again to discard checkbox and timeout edits.
		loadFields();

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabs, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		this.setContentPane(contentPanel);
	}

	/**
	 * Apply and OK commit pending combo choices and then call applyFields; OK then hides the
	 * window, Cancel restores the controls and hides it, and Apply leaves it open.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		AppResources.logger.logMessage("Preferences.actionPerformed: "+e.getActionCommand());

		if(e.getActionCommand().equals("APPLY") || e.getActionCommand().equals("OK"))
		{
			// Only the setting is changed here; the user is shown the info.restart message, with
			// the dialog made visible around it.
			if(pendingLang != null && !AppResources.lang.equals(pendingLang))
			{
				AppResources.lang = pendingLang;
				this.setVisible(true);
				AppResources.showInfo(AppResources.messages.getString("info.restart"),
						AppResources.messages.getString("info.msgTitle"));
				this.setVisible(true);
				pendingLang = null;
			}

			if(pendingTheme != null)
			{
				// A different theme is passed to the terminal at once; if it equals the stored
				// theme nothing happens and the pending value stays set.
				if(AppResources.theme == null || !AppResources.theme.equals(pendingTheme))
				{
					AppResources.theme = pendingTheme;
					this.setVisible(true);
					AppResources.terminal.setTheme(pendingTheme);
					this.setVisible(true);
					pendingTheme = null;
				}
			}

			// Line endings are copied without comparing them to the stored value.
			if(pendingLineEnd != null)
			{
				AppResources.lineEnd = pendingLineEnd;
				pendingLineEnd = null;
			}

			if(pendingNetworkLineEnd != null)
			{
				AppResources.networkLineEnd = pendingNetworkLineEnd;
				pendingNetworkLineEnd = null;
			}

			applyFields();
		}

		if(e.getActionCommand().equals("OK"))
		{
			this.setVisible(false);
		}
		else if(e.getActionCommand().equals("CANCEL"))
		{
			loadFields();
			// The combo boxes show the settings again, and the choices they held are no longer
			// pending.
			langBox.setSelectedIndex(AppResources.langCodes.indexOf(AppResources.lang));
			themeBox.setSelectedItem(AppResources.theme);
			lineEndBox.setSelectedItem(AppResources.lineEnd);
			networkLineEndBox.setSelectedItem(AppResources.networkLineEnd);
			// This must come after the selections above, because each of them fires
			// itemStateChanged and would leave the restored values pending.
			pendingLang = pendingTheme = pendingLineEnd = pendingNetworkLineEnd = null;
			this.setVisible(false);
		}
	}

	private void loadFields()
	{
		forceLowSpeedBox.setSelected(AppResources.forceLowSpeed);
		invertResetBox.setSelected(AppResources.invertReset);
		allowSoftwareStartBox.setSelected(AppResources.allowSoftwareStart);
		timeoutField.setText("" + AppResources.timeout);
	}

	/**
	 * Stores the checkboxes, re-registers the terminal's focus listener, checks and stores the
	 * timeout, then saves every setting.
	 */
	private void applyFields()
	{
		AppResources.forceLowSpeed = forceLowSpeedBox.isSelected();
		AppResources.invertReset = invertResetBox.isSelected();
		AppResources.allowSoftwareStart = allowSoftwareStartBox.isSelected();

		TerminalPanel terminal = AppResources.terminal;
		boolean focusEnabled = AppResources.focusEnabled;
		// The terminal is removed as the output pane's focus listener and added back only when
		// focusEnabled is false, so repeated applies through this method do not add it a second
		// time.
		terminal.outputPane.removeFocusListener(terminal);
		if(!focusEnabled)
			terminal.outputPane.addFocusListener(terminal);
		
		int timeoutBackup = AppResources.timeout;
		try
		{
			// The text must parse as an int from 2000 to 12000 inclusive; 1500, 13000, an empty
			// field or text such as 5s all end in NumberFormatException and the error message.
			int timeout = Integer.parseInt(timeoutField.getText());
			if(timeout < 2000 || timeout > 12000)
				throw new NumberFormatException();

			if(timeoutField.getText() != null && !timeoutField.getText().equals(""))
				AppResources.timeout = timeout;
		}
		catch(NumberFormatException nfe)
		{
			AppResources.showError(AppResources.messages.getString("prefs.wrongNumber"),
					AppResources.messages.getString("error.msgTitle"), 15);
			// A rejected entry leaves the stored timeout as it was, while the field keeps the
			// rejected text.
			AppResources.timeout = timeoutBackup;
		}

		// Saving runs after a timeout error as well, so checkbox changes are kept.
		AppResources.saveSettings();
	}

	public final void windowActivated(WindowEvent e) {}
	public final void windowClosed(WindowEvent e) {}

	/**
	 * Closing through the frame only hides the window, without applying or discarding pending
	 * choices.
	 */
	public final void windowClosing(WindowEvent e)
	{
		this.setVisible(false);
	}

	public final void windowDeactivated(WindowEvent e) {}
	/**
	 * Rebuilds every component's UI delegate from the current look and feel when the window is
	 * restored; windowOpened does the same on first display.
	 */
	public final void windowDeiconified(WindowEvent e)
	{
		SwingUtilities.updateComponentTreeUI(this);
	}
	public final void windowIconified(WindowEvent e) {}

	public final void windowOpened(WindowEvent e)
	{
		SwingUtilities.updateComponentTreeUI(this);
	}

	/**
	 * Each change fires both a deselect and a select event; reading the box's current selection
	 * every time leaves the new choice pending.
	 */
	public final void itemStateChanged(ItemEvent e)
	{
		if(e.getSource().equals(langBox))
		{
			if(AppResources.langCodes.size() > 0 && AppResources.langCodes.size() >= langBox.getSelectedIndex())
				pendingLang = AppResources.langCodes.get(langBox.getSelectedIndex());
		}
		if(e.getSource().equals(themeBox))
		{
			pendingTheme = themeBox.getSelectedItem().toString();
		}
		if(e.getSource().equals(lineEndBox))
		{
			pendingLineEnd = lineEndBox.getSelectedItem().toString();
		}
		if(e.getSource().equals(networkLineEndBox))
		{
			pendingNetworkLineEnd = networkLineEndBox.getSelectedItem().toString();
		}
	}

}
