/*
 * Draws the text caret as a solid block 7 pixels wide, one pixel shorter than the line, at the
 * view position of the dot. When the document's bidi root holds more than one element, it also
 * adds a small triangle at the block's top-left corner. damage sets the caret's own bounds, and
 * paint compares those bounds with the current character rectangle so it can ask for another
 * repaint when they have drifted apart. The public color field sets the fill for both the block
 * and the triangle.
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

public final class BidiAwareCaret extends DefaultCaret
{
    /**
     * Fill colour for the block and the triangle; it is read on every paint, so a new value shows
     * on the next repaint.
     */
    public Color color = Color.white;

    public BidiAwareCaret()
    {
        // Blink period of 400 ms between showing and hiding the caret.
        setBlinkRate(400);
    }

    /**
     * Sets the caret's inherited x, y, width and height to the area that must be redrawn, then
     * repaints it. The area starts 4 pixels left of the given rectangle, where the triangle's left
     * tip lies, and spans 14 pixels, which covers that tip plus the 7-pixel block; for a rectangle
     * at x = 20 it runs from 16 to 30. A null rectangle leaves the bounds unchanged.
     */
    protected final synchronized void damage(Rectangle rectangle)
    {
        if (rectangle != null)
        {
            x = rectangle.x - 4;
            y = rectangle.y;
            width = 14;
            height = rectangle.height;
            repaint();
        }
    }

    public final void paint(Graphics graphics)
    {
        if (isVisible())
        {
            try
            {
                TextUI textUI = getComponent().getUI();
                Rectangle modelToView = null;
                // Forward bias asks for the position of the character after the dot. A missing or
                // zero-sized rectangle means there is nothing to draw, so painting stops here.
                if ((modelToView = textUI.modelToView(getComponent(), getDot(), Position.Bias.Forward)) == null ||
                    modelToView.width == 0 && modelToView.height == 0)
                {
                    return;
                }
                // The bounds are only compared once damage has given them a size.
                if (width > 0 && height > 0)
                {
                    Rectangle r1 = modelToView;
                    Rectangle r2 = this;
                    // checks whether the caret area contains the character rectangle
                    int r2Width = r2.width;
                    int r2Height = r2.height;
                    int r1Width = r1.width;
                    int r1Height = r1.height;
                    boolean contained;
                    // A negative size in either rectangle counts as not contained.
                    if ((r2Width | r2Height | r1Width | r1Height) < 0)
                    {
                        contained = false;
                    }
                    else
                    {
                        int r2X = r2.x;
                        int r2Y = r2.y;
                        int r1X = r1.x;
                        int r1Y = r1.y;
                        if (r1X >= r2X && r1Y >= r2Y)
                        {
                            boolean fitsX;
                            // When the character rectangle has width, its right edge must not pass
                            // the caret's right edge. The branches for a right edge at or below
                            // the left edge handle int sums that wrapped past the maximum. A zero
                            // width only needs the caret's right edge to reach the character's x.
                            if (r1Width > 0)
                            {
                                int r2Right = r2Width + r2X;
                                int r1Right = r1Width + r1X;
                                if (r1Right <= r1X)
                                {
                                    fitsX = !(r2Right >= r2X || r1Right > r2Right);
                                }
                                else
                                {
                                    fitsX = !(r2Right >= r2X && r1Right > r2Right);
                                }
                            }
                            else
                            {
                                fitsX = r2X + r2Width >= r1X;
                            }

                            if (!fitsX)
                            {
                                contained = false;
                            }
                            else if (r1Height > 0)
                            {
                                // The vertical test mirrors the horizontal one, with bottom edges
                                // in place of right edges.
                                int r2Bottom = r2Height + r2Y;
                                int r1Bottom = r1Height + r1Y;
                                if (r1Bottom <= r1Y)
                                {
                                    contained = !(r2Bottom >= r2Y || r1Bottom > r2Bottom);
                                }
                                else
                                {
                                    contained = !(r2Bottom >= r2Y && r1Bottom > r2Bottom);
                                }
                            }
                            else
                            {
                                contained = r2Y + r2Height >= r1Y;
                            }
                        }
                        else
                        {
                            contained = false;
                        }
                    }
                    // When the character lies outside the caret's bounds and the current clip does
                    // not cover those bounds, a repaint of the caret's bounds is queued so the old
                    // area is redrawn.
                    if (!contained)
                    {
                        Rectangle clipBounds = graphics.getClipBounds();
                        if (clipBounds != null && !clipBounds.contains(this))
                        {
                            repaint();
                        }
                    }
                }

                graphics.setColor(color);
                // The block is 7 pixels wide from the character's left edge; height minus one
                // keeps it one pixel short of the line.
                graphics.fillRect(modelToView.x, modelToView.y, 7, modelToView.height - 1);
                Document document = getComponent().getDocument();
                // The bidi structure is only read from an AbstractDocument; any other document
                // gets just the block.
                if (!(document instanceof AbstractDocument))
                {
                    return;
                }
                AbstractDocument abstractDocument = (AbstractDocument)document;
                Element bidiRootElement = abstractDocument.getBidiRootElement();
                if (bidiRootElement == null)
                {
                    return;
                }
                // One element or none means the text is a single bidi run, so no marker is drawn.
                if (bidiRootElement.getElementCount() <= 1)
                {
                    return;
                }
                // The triangle has corners at (x, y), (x, y + 4) and (x - 4, y), forming a flag 4
                // pixels on each side that hangs left of the block's top edge; for a block at (20,
                // 10) the points are (20,10), (20,14) and (16,10).
                int[] bXPoints = new int[3];
                int[] bYPoints = new int[3];
                bXPoints[0] = modelToView.x;
                bYPoints[0] = modelToView.y;
                bXPoints[1] = modelToView.x;
                bYPoints[1] = modelToView.y + 4;
                bYPoints[2] = modelToView.y;
                bXPoints[2] = modelToView.x - 4;
                graphics.fillPolygon(bXPoints, bYPoints, 3);
            }
            catch (BadLocationException e)
            {
                // Only modelToView can throw here, and it does so before anything is filled, so
                // this paint draws no caret at all.
                System.err.println("Can't render cursor");
            }
        }
    }
}
