/*
 * Panel with a read-only, monospaced, light-on-black text pane in a vertically scrolling view,
 * used as the target of the application's console logger. The constructor points that logger at
 * this pane and its document and adds the panel to the logger's listeners, whose action events
 * then reach actionPerformed. SAVE_LOG writes the pane's text to a file chosen in a save dialog,
 * and CLEAR_LOG empties the pane.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;

public final class LogPanel extends BorderedPanel implements ActionListener
{
    JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    public JTextPane logPane = new JTextPane();
    private JFileChooser fileChooser = new JFileChooser();
    DefaultStyledDocument document;

    public LogPanel()
    {
        document = new DefaultStyledDocument();
        logPane.setStyledDocument(document);

        setLayout(new BorderLayout());
        logPane.setFont(new Font("Monospaced", Font.PLAIN, 11));

        logPane.setBackground(Color.BLACK);
        logPane.setForeground(Color.lightGray);
        logPane.setEditable(false);

        scrollPane.setViewportView(logPane);
        scrollPane.setAutoscrolls(true);
        add(scrollPane, "Center");
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        // The logger holds a single pane and document, so the most recently built panel receives
        // its output.
        ConsoleTextWriter consoleLogger = AppResources.logger.getConsoleLogger();
        consoleLogger.pane = logPane;
        consoleLogger.document = document;
        if (!consoleLogger.listeners.contains(this))
        {
            consoleLogger.listeners.add(this);
        }
    }

    /**
     * The task runs later on the event dispatch thread, so this returns at once and can be called
     * from any thread.
     */
    public final void refreshOnEdt()
    {
        // Schedule a job for the event-dispatching (AWT) thread
        SwingUtilities.invokeLater(new LogScrollTask(this));
    }

    public final void actionPerformed(ActionEvent e)
    {
        AppResources.logger.logMessage("RP6LoaderLog.actionPerformed: " + e.getActionCommand());
        if (e.getActionCommand().equals("SAVE_LOG"))
        {
            // The dialog opens in the working directory set on the chooser at construction;
            // cancelling writes nothing.
            if (fileChooser.showSaveDialog(AppResources.mainFrame) == JFileChooser.APPROVE_OPTION)
            {
                FileTextWriter.writeText(logPane.getText(), fileChooser.getSelectedFile());
            }
        }
        if (e.getActionCommand().equals("CLEAR_LOG"))
        {
            logPane.setText("");
        }
    }
}
