/*
 * Builds a panel with a load button and a start button above a bordered table view of displays.
 * Both buttons report to actionPerformed, which tells them apart by action command. Load refreshes
 * the table, and start passes the parser's displays list to the view again.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public final class DiagnosticsPanel extends BorderedPanel implements ActionListener
{
	private JPanel mainPanel = new JPanel();
	private JPanel centerPanel = new JPanel();
	private JPanel northPanel = new JPanel();
	private DisplayParser config = new DisplayParser();
	private DisplayTablePanel diagnosticsView = new DisplayTablePanel();
	private SlicedImageButton uploadButton = new SlicedImageButton(AppResources.messages.getString("mod.loader.load"));
	private SlicedImageButton startButton = new SlicedImageButton(AppResources.messages.getString("mod.loader.start"));
	private Border displayBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Displays");
	
	public DiagnosticsPanel()
	{	
		uploadButton.addActionListener(this);
		startButton.addActionListener(this);
		// These strings must match the ones compared in actionPerformed, or the button has no
		// effect.
		uploadButton.setActionCommand("UPLOAD_DIAGNOSTICS");
		startButton.setActionCommand("START_DIAGNOSTICS");
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(diagnosticsView);
		centerPanel.setBorder(displayBorder);
		mainPanel.setLayout(new BorderLayout());
		northPanel.add(uploadButton);
		northPanel.add(startButton);
		mainPanel.add(northPanel, BorderLayout.NORTH);
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);
		// The view gets the parser's displays list here, so it has a session before either button
		// is pressed.
		diagnosticsView.setSession(config.displays);
	}

	// --- public methods of interface ActionListener ---
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		AppResources.logger.logMessage("RP6Main.actionPerformed: " + e.getActionCommand());

		// Any command other than these two is only logged and then ignored.
		if (e.getActionCommand().equals("UPLOAD_DIAGNOSTICS"))
		{
			diagnosticsView.refreshTable();
			return;
		}
		
		if (e.getActionCommand().equals("START_DIAGNOSTICS"))
		{
			diagnosticsView.setSession(config.displays);
			return;
		}
	}
}
