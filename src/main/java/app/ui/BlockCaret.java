/*
 * A text caret drawn as a one-pixel-wide white bar at the caret position, blinking every 400 ms.
 * damage() shrinks the caret's own bounds (the Rectangle fields DefaultCaret inherits) to that
 * bar, so repaints cover only the bar. paint() maps the dot to view coordinates, repaints the
 * former location when needed, draws the bar, and adds a small flag in documents that mix text
 * directions. encloses() decides whether the stored bounds still cover the new position.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.plaf.TextUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;

/**
 * Caret drawn as a thin white line.
 *
 */
public final class BlockCaret extends DefaultCaret {

	public BlockCaret() {
        super();
        setBlinkRate(400);
    }

	/**
	 * Stores the caret's repaint area as a one-pixel column at r; e.g. r = (10, 20, 8, 16) gives
	 * bounds (10, 20, 1, 16). A null r leaves the bounds unchanged and schedules no repaint.
	 */
	protected final synchronized void damage(final Rectangle r) {
        if (r != null) {
            this.x = r.x;
            this.y = r.y;
            this.width = 1;
            this.height = r.height;
            repaint();
        }
    }

    public final void paint(final Graphics g) {

        if (isVisible()) {
            try {
                final TextUI mapper = getComponent().getUI();
				Rectangle mbr = null;
				// Forward bias ties the caret to the character that follows the dot.
				mbr = mapper.modelToView(getComponent(), getDot(), Position.Bias.Forward);
                if (mbr == null) {
                    return;
                }
                if ((mbr.width == 0) && (mbr.height == 0)) {
                    // An empty rectangle means no dimensions could be determined, don't paint.
                    return;
                }
                // When the stored bounds no longer enclose the new spot and the clip does not
                // cover them, the old bar would stay on screen, so repaint() queues the stored
                // area.
                if ((width > 0) && (height > 0)) {
                    if (!encloses(this, mbr)) {
                        final Rectangle clip = g.getClipBounds();
                        if (clip != null && !clip.contains(this)) {
                            // Not reached via a regular paint (e.g. scrolling):
                            // repaint the former caret location.
                            repaint();
                        }
                    }
                }
                g.setColor(Color.white);
                // Height minus one, e.g. a 16-pixel line box gives a 15-pixel bar from mbr.y to
                // mbr.y + 14.
                g.fillRect(mbr.x, mbr.y, 1, mbr.height - 1);
                // see if we should paint a flag to indicate the bias
                // of the insertion point
                final Document doc = getComponent().getDocument();

                if (doc instanceof AbstractDocument) {
                    final Element bidi = ((AbstractDocument)doc).getBidiRootElement();
                    // More than one bidi element means the text mixes directions; the points (x,
                    // y), (x, y + 1) and (x - 1, y) fill a tiny triangle left of the bar's top.
                    if (bidi != null && bidi.getElementCount() > 1) {
                        final int[] xArray = new int[3];
                        final int[] yArray = new int[3];
                        xArray[0] = mbr.x;
                        yArray[0] = mbr.y;
                        xArray[1] = mbr.x;
                        yArray[1] = mbr.y + 1;
                        yArray[2] = mbr.y;
                        xArray[2] = mbr.x - 1;
                        g.fillPolygon(xArray, yArray, 3);
                    }
                }
            } catch (BadLocationException e) {
                System.err.println("Can't render cursor");
                e.printStackTrace();
            }
        }
    }

    // Like Rectangle.contains(Rectangle), but a zero-sized side of r only has to lie within area.
    private static boolean encloses(final Rectangle area, final Rectangle r) {
        final int w = area.width;
        final int h = area.height;
        if ((w | h | r.width | r.height) < 0) {
            return false;
        }
        if (r.x < area.x || r.y < area.y) {
            return false;
        }
        if (r.width > 0) {
            final int right = w + area.x;
            final int rRight = r.width + r.x;
            // With r.width > 0, rRight <= r.x happens only on int overflow; r then fits only if
            // area's right edge also overflowed and r's edge does not pass it.
            if (rRight <= r.x) {
                if (right >= area.x || rRight > right) {
                    return false;
                }
            } else if (right >= area.x && rRight > right) {
                return false;
            }
        } else if (area.x + w < r.x) {
            return false;
        }
        if (r.height > 0) {
            final int bottom = h + area.y;
            final int rBottom = r.height + r.y;
            if (rBottom <= r.y) {
                return bottom < area.y && rBottom <= bottom;
            }
            return !(bottom >= area.y && rBottom > bottom);
        }
        return area.y + h >= r.y;
    }
}
