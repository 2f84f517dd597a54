package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * The samples of the value as a line that grows to the right, each sample x further on, and the
 * last value as text; after a sample the view scrolls to the end. Resizing the frame (also when it
 * is first shown) rebuilds the line for the new size.
 */
public final class GraphDisplay extends Display {
	WaveformPanel plot = new WaveformPanel();
	/**
	 * series is the same WaveformPanel as plot, not a second panel.
	 */
	WaveformPanel series = plot;
	/**
	 * The horizontal bar is always shown, so the line can grow to the right without the view
	 * height changing.
	 */
	JScrollPane plotScroll = new JScrollPane(plot, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	Timer repaintTimer = new Timer(100, new ScrollResetListener(this));
	private JLabel valueLabel = new JLabel(" ");

	public GraphDisplay(int id, String name, Object initialValue, Object label, Object suffix) {
		super(id, name, initialValue, label, suffix);
		titlePrefix = "Graph Display";
		setTitle(titlePrefix + " - " + getName());
		setSize(380, 255);
		plotScroll.getViewport().setBackground(Color.black);
		// The Y zoom the waveform display starts with.
		plot.setYScale(0.2f);
		getContentPane().add(plotScroll, BorderLayout.CENTER);
		getContentPane().add(valueLabel, BorderLayout.SOUTH);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// This runs on every resize, including the first layout when the frame is shown,
				// so the line always matches the current size.
				plot.rebuild();
			}
		});
	}

	@Override
	public final void repaintContent() {
		// Only the text and a repaint. The samples themselves are not touched here.
		valueLabel.setText(label + ": " + payload + " " + suffix);
		plotScroll.repaint();
	}
}
