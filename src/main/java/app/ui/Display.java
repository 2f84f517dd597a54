/*
 * Frame that holds one value and pushes it to every attached table panel. setValue stores the
 * payload, copies each session entry's payload into column 1 of that panel's table row by row,
 * steps the panel's animation timer, and ends by calling repaintContent, which subclasses replace.
 * Closing the window only hides it, while opening or restoring it reapplies the look and feel to
 * its component tree.
 */
package app.ui;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Display extends JFrame implements WindowListener
{
    private String frameName;
    public Object payload;
    public Object label;
    public Object suffix;
    /** The value it was created with; payload holds the current one. */
    public Object initialValue;
    public String titlePrefix = "Display";
    int id = 0;
    /**
     * A raw vector whose elements setValue casts to DisplayTablePanel.
     */
    public Vector entries;

    public Display()
    {
        entries = new Vector();
        setIconImage(AppResources.appIcon);
        setBounds(40, 40, 300, 300);
        addWindowListener(this);
        // Starts with an empty string, so a frame built without arguments has a non-null payload.
        payload = new String();
    }

    public Display(int index, String name, Object payload, Object config, Object source)
    {
        this();
        this.id = index;
        this.frameName = name;
        this.payload = payload;
        this.initialValue = payload;
        this.label = config;
        this.suffix = source;
        setTitle(titlePrefix + " - " + frameName);
    }

    public String getName()
    {
        return frameName;
    }

    public void setName(String s)
    {
        frameName = s;
    }

    public final void setValue(Object obj)
    {
        payload = obj;
        for (DisplayTablePanel source : (Vector<DisplayTablePanel>) entries)
        {
            int idx = 0;
            for (String name : (Set<String>) source.session.map.keySet())
            {
                String key = name.toString();
                // Row idx is taken to match the key iteration order of session.map.
                source.table.setValueAt(source.session.get(key).payload, idx, 1);
                idx++;
            }

            // tick counts calls since the last reset. With 3 map entries, calls one to three start
            // or restart the timer and raise tick to 3, and the fourth call stops the timer,
            // repaints the table and resets tick to 0.
            if (source.tick < source.session.map.size())
            {
                if (source.animationTimer.isRunning())
                {
                    source.animationTimer.restart();
                }
                else if (!source.animationTimer.isRunning())
                {
                    source.animationTimer.start();
                }
                source.tick++;
            }
            else
            {
                source.animationTimer.stop();
                source.table.repaint();
                source.tick = 0;
            }
        }
        repaintContent();
    }

    public void repaintContent()
    {
        getContentPane().repaint();
    }

    public void windowActivated(WindowEvent windowevent)
    {
    }

    public void windowClosed(WindowEvent windowevent)
    {
    }

    /**
     * Hiding rather than disposing keeps the frame and its fields, so setVisible(true) shows it
     * again.
     */
    public void windowClosing(WindowEvent windowevent)
    {
        setVisible(false);
    }

    public void windowDeactivated(WindowEvent windowevent)
    {
    }

    /**
     * Refreshes the UI delegates so any look and feel change made in the meantime shows.
     */
    public void windowDeiconified(WindowEvent windowevent)
    {
        SwingUtilities.updateComponentTreeUI(this);
    }

    public void windowIconified(WindowEvent windowevent)
    {
    }

    public void windowOpened(WindowEvent windowevent)
    {
        SwingUtilities.updateComponentTreeUI(this);
    }
}
