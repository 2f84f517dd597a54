/*
 * A panel that draws a white, antialiased polyline through a list of Sample points. Adding
 * samples, replacing them or changing a scale rebuilds the Path2D from scratch and resizes the
 * panel to the path's bounds; paint() only strokes the last built path.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.util.Vector;

import javax.swing.JPanel;

public final class WaveformPanel extends JPanel {

	private Vector samples = new Vector();
	private Path2D.Float path = new Path2D.Float();
	private float xScale = 1.0f;
	private float yScale = 2.0f;
	private float baseY = 0.0f;
	private float offsetY = 0.0f;
	
    public WaveformPanel() {

        super();
        setOpaque(false);
		// Replaced by the first rebuild that has samples.
		baseY = 200.0f;
        setDoubleBuffered(true);
        setBackground(Color.BLACK);
    }
	
	public final synchronized void addSample(final Sample s) {
		samples.add(s);
		
		rebuild();
	}
	
	public final synchronized void setSamples(final Vector samples) {
		
		// A shallow copy: later changes to the caller's vector do not reach the panel, but the
		// Sample objects are shared.
		this.samples = (Vector) samples.clone();
		
		rebuild();
	}
	
	public final synchronized void rebuild() {

		if (samples.size() > 0) {
			
			setMinimumSize(new Dimension((int)path.getBounds().getSize().getWidth(), (int)path.getBounds().getSize().getHeight()));
			setSize(new Dimension((int)path.getBounds().getSize().getWidth(), (int)path.getBounds().getSize().getHeight()));
			setPreferredSize(new Dimension((int)path.getBounds().getSize().getWidth(), (int)path.getBounds().getSize().getHeight()));
			
			// Centres the trace vertically in the parent, shifted by offsetY; the path height here
			// is the previous path's, as the path is reset only afterwards. The panel must already
			// have a parent.
			baseY = offsetY + (getParent().getHeight() / 2 + path.getBounds().getSize().height/2);
			
			
			double px = 0.0;
			
			path.reset();
			
			path.moveTo(0, baseY - ((Sample)samples.firstElement()).y * yScale);
			
			// Each sample's x is the step to the next point, so a point sits at the sum of the
			// earlier steps; e.g. samples (2, 1) and (3, 4) with scales 1 and 2 and baseY 100 give
			// moveTo(0, 98), lineTo(0, 98), lineTo(2, 92).
			for (Object o : samples) {
				final Sample s = (Sample)o;
				
				path.lineTo(px, baseY - s.y * yScale);
				
				px += s.x * xScale;
			}

			setMinimumSize(new Dimension((int)path.getBounds().getSize().getWidth(), (int)path.getBounds().getSize().getHeight()));
			setSize(new Dimension((int)path.getBounds().getSize().getWidth(), (int)path.getBounds().getSize().getHeight()));
			setPreferredSize(new Dimension((int)path.getBounds().getSize().getWidth(), (int)path.getBounds().getSize().getHeight()));
			
		}
	}

    /**
     * Draws the waveform path.
     */
    public final void paint(final Graphics g) {
        final Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(Color.WHITE);
        g2d.setStroke(new BasicStroke(2));
		
        g2d.draw(path);
    }


    public final void setXScale(final float xScale) {
        this.xScale = xScale;
        rebuild();
    }

    public final void setYScale(final float yScale) {
        this.yScale = yScale;
        rebuild();
    }

	/**
	 * Takes effect only at the next rebuild.
	 */
	public final synchronized void setOffsetY(float y) {
        this.offsetY = y;
    }
}
