/*
 * Appends text to a styled document shown in a text pane, setting the foreground colour before
 * each insert and then asking every registered LogPanel to refresh. appendColored also passes the
 * text to the SystemLogger sink, and when no pane or document is attached it prints the text to
 * standard output instead. appendText always uses light gray, does not reach the sink, and drops
 * the text when nothing is attached. Both methods are synchronized on the writer, so concurrent
 * inserts do not interleave.
 */
package app.ui;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public final class ConsoleTextWriter
{
    /**
     * One shared attribute set whose foreground is reset before every insert; synchronization
     * keeps one caller's colour from reaching another caller's text.
     */
    private SimpleAttributeSet attributes = new SimpleAttributeSet();
    public DefaultStyledDocument document;
    public JTextPane pane;
    private SystemLogger sink;
    /**
     * Every element must be a LogPanel, because both append methods cast each element.
     */
    public Vector listeners;

    public ConsoleTextWriter (final SystemLogger sink) {
        super();
        this.listeners = new Vector();
        this.sink = sink;
    }

    public final synchronized void appendColored(final String s, final Color color) {
        if (this.pane != null && this.document != null) {
            StyleConstants.setForeground(this.attributes, color);
            try {
                this.document.insertString(this.document.getLength(), s, this.attributes);
                final Iterator iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    ((LogPanel)iterator.next()).refreshOnEdt();
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            // The sink gets the text even when the insert failed, because the exception is caught
            // above.
            this.sink.append2(s);
            return;
        }
        // Without a pane or document, the text goes only to standard output and not to the sink.
        System.out.print(s);
    }

    public final synchronized void appendText(final String s) {
        if (this.pane == null || this.document == null) {
            return;
        }
        StyleConstants.setForeground(this.attributes, Color.LIGHT_GRAY);
        try {
            this.document.insertString(this.document.getLength(), s, this.attributes);
            final Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((LogPanel)iterator.next()).refreshOnEdt();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
