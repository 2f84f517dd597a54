/*
 * A Display that shows samples as a waveform in a scrolling panel, with spinners below for X zoom,
 * Y zoom and vertical offset. Each spinner change is passed straight to the waveform, and offset
 * changes and window resizes also rebuild it. repaintContent hands queued samples to the waveform
 * and starts a 100 ms timer whose listener repaints the scroll pane once and stops, so samples
 * arriving within that time lead to a single repaint.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class HistogramDisplay
        extends Display
        implements ActionListener, ComponentListener, ChangeListener
{
    private WaveformPanel waveform = new WaveformPanel();
    private JPanel controlPanel = new JPanel();
    /**
     * X zoom runs from 0.1 to 20 in steps of 0.1, starting at 0.5; Y zoom below runs from 0.1 to
     * 10, starting at 0.2.
     */
    private JSpinner zoomXSpinner = new JSpinner(new SpinnerNumberModel(0.5, 0.1, 20, 0.1));
    private JSpinner zoomYSpinner = new JSpinner(new SpinnerNumberModel(0.2, 0.1, 10, 0.1));
    /**
     * Integer offset from -1000 to 1000 in steps of 10, starting at 0.
     */
    private JSpinner offsetSpinner = new JSpinner(new SpinnerNumberModel(0, -1000, 1000, 10));
    JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    /**
     * Emptied by repaintContent after each handover; while it is empty, repaintContent does
     * nothing.
     */
    public Vector samples = new Vector();
    Timer repaintTimer = new Timer(100, new HistogramRepaintListener(this));

    public HistogramDisplay(int index, String title, Object payload, Object config, Object source)
    {
        super(index, title, payload, config, source);
        titlePrefix = "Waveform Display";
        setTitle(titlePrefix + " - " + getName());
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame using the 300 x 300 size set by Display, before resizing it. On a 1920
        // x 1080 screen the corner lands at (810, 390), and the 380 x 255 frame then extends right
        // and down from there.
        setLocation(screenSize.width / 2 - getWidth() / 2,
                         screenSize.height / 2 - getHeight() / 2);
        setSize(380, 255);
        getContentPane().setLayout(new BorderLayout());
        scrollPane.setViewportView(waveform);
        controlPanel.setLayout(new FlowLayout());
        controlPanel.add(new JLabel("Zoom X: "));
        controlPanel.add(zoomXSpinner);
        controlPanel.add(new JLabel("  Y: "));
        controlPanel.add(zoomYSpinner);
        controlPanel.add(new JLabel("      Offset: "));
        controlPanel.add(offsetSpinner);
        // Shows up to two decimals without grouping, for example 0.5 or 12.3.
        JSpinner.NumberEditor editorX = new JSpinner.NumberEditor(zoomXSpinner, "###0.##");
        zoomXSpinner.setEditor(editorX);
        JSpinner.NumberEditor editorY = new JSpinner.NumberEditor(zoomYSpinner, "###0.##");
        zoomYSpinner.setEditor(editorY);
        zoomXSpinner.addChangeListener(this);
        zoomYSpinner.addChangeListener(this);
        offsetSpinner.addChangeListener(this);

        getContentPane().add(scrollPane, "Center");
        getContentPane().add(controlPanel, "South");
        // Spinner values are read through their text form, which lets both the Double zoom values
        // and the Integer offset parse as floats.
        waveform.setXScale(Float.parseFloat(zoomXSpinner.getValue().toString()));
        waveform.setYScale(Float.parseFloat(zoomYSpinner.getValue().toString()));
        waveform.setOffsetY(Float.parseFloat(offsetSpinner.getValue().toString()));
        addComponentListener(this);
        setBackground(Color.black);
        scrollPane.setBackground(Color.black);
        scrollPane.getViewport().setBackground(Color.black);
    }

    public final void repaintContent()
    {
        if (samples.size() > 0)
        {
            waveform.setSamples(samples);
            if (scrollPane != null && scrollPane.getViewport() != null)
            {
                // A timer that is already running is left alone, so further calls within 100 ms
                // share its single pending repaint.
                if (!repaintTimer.isRunning())
                {
                    repaintTimer.start();
                }
            }
            samples.clear();
        }
    }

    public final void stateChanged(ChangeEvent event)
    {
        Object source = event.getSource();
        if (source == zoomXSpinner)
        {
            waveform.setXScale(Float.parseFloat(zoomXSpinner.getValue().toString()));
        }
        else if (source == zoomYSpinner)
        {
            waveform.setYScale(Float.parseFloat(zoomYSpinner.getValue().toString()));
        }
        else if (source == offsetSpinner)
        {
            waveform.setOffsetY(Float.parseFloat(offsetSpinner.getValue().toString()));
            // Offset changes rebuild the waveform at once; zoom changes only set the scale.
            waveform.rebuild();
        }
    }

    public final void componentMoved(ComponentEvent componentevent)
    {
    }

    public final void componentShown(ComponentEvent componentevent)
    {
    }

    public final void componentHidden(ComponentEvent componentevent)
    {
    }

    public final void componentResized(ComponentEvent componentevent)
    {
        // Each resize rebuilds the waveform for the new frame size.
        waveform.rebuild();
    }

    public final void actionPerformed(ActionEvent e)
    {
    }
}
