/*
 * Builds a border from eight pieces cut out of one image and paints them around a rectangle.
 * Pieces are indexed clockwise from the top edge. The even indices 0, 2, 4 and 6 are the top,
 * right, bottom and left edges. The odd indices 1, 3, 5 and 7 are the top-right, bottom-right,
 * bottom-left and top-left corners. The cut rectangle sizes set both the insets and where each
 * piece is painted.
 */
package app.ui;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.border.Border;

/**
 * Ein Rahmen, der aus acht Bildteilen zusammengesetzt wird.
 * 
 */
public final class NinePatchBorder
	extends BorderPainter implements Border {
		
    /**
     * Die acht Teile des Rahmens.
     */
    private final BorderPainter[] parts;
    
    /**
     * Die Größe jedes Teiles des Rahmens.
     */
    private final Dimension[] partSizes = new Dimension[8];

    /**
     * rectangles needs at least eight entries and tiling at least four. tiling[k] belongs to edge
     * 2k, so {true,false,false,false} tiles only the top edge. Each rectangle must lie inside the
     * image or getSubimage throws.
     */
    public NinePatchBorder(BufferedImage image, Rectangle[] rectangles, boolean[] tiling) {
        BorderPainter[] parts = new BorderPainter[8];

        for (int i = 0; i < parts.length; i++) {
            Rectangle rectangle = rectangles[i];
            BufferedImage subImage =
                image.getSubimage(rectangle.x, rectangle.y,
                                             rectangle.width, rectangle.height);
            CachedImagePainter imagePainter = new CachedImagePainter(subImage);
            BorderPainter part;

            // Corners (odd i) never tile. A tiled edge wraps its painter in TiledBorderPart with
            // the piece's own size as the tile size.
            if ((i % 2 == 0) && (tiling[i / 2])) {
                part = new TiledBorderPart(imagePainter, rectangle.width, rectangle.height);
            } else {
                part = imagePainter;
            }

            parts[i] = part;
            partSizes[i] = new Dimension(rectangle.width, rectangle.height);
        }

        this.parts = (BorderPainter[])parts.clone();
    }

    public final void paintBackground(Component c, Graphics g, Rectangle bounds) {
        int x = bounds.x;
        int y = bounds.y;
        int width = bounds.width;
        int height = bounds.height;

        // Example: with 10x10 corners and bounds 0,0,100,50, x2 is 10 and x3 is 90, so the top
        // edge is painted 80 pixels wide between the two top corners.
        int x2 = x + partSizes[7].width;
        int x3 = x + width - partSizes[1].width;
        int x4 = x + partSizes[5].width;
        int x5 = x + width - partSizes[3].width;
        int x6 = x + width - partSizes[2].width;

        int y2 = y + partSizes[7].height;
        int y3 = y + height - partSizes[5].height;
        int y4 = y + partSizes[1].height;
        int y5 = y + height - partSizes[3].height;
        int y6 = y + height - partSizes[4].height;

        parts[0].paintRegion(c, g, x2, y, x3 - x2, partSizes[0].height);
        parts[1].paintRegion(c, g, x3, y, partSizes[1].width, partSizes[1].height);
        parts[2].paintRegion(c, g, x6, y4, partSizes[2].width, y5 - y4);
        parts[3].paintRegion(c, g, x5, y5, x + width - x5, partSizes[3].height);
        parts[4].paintRegion(c, g, x4, y6, x5 - x4, partSizes[4].height);
        parts[5].paintRegion(c, g, x, y3, partSizes[5].width, y + height - y3);
        parts[6].paintRegion(c, g, x, y2, partSizes[6].width, y3 - y2);
        parts[7].paintRegion(c, g, x, y, partSizes[7].width, y2 - y);
    }

    public final Insets getBorderInsets(Component c) {
        // The order is top edge height, left edge width, bottom edge height, right edge width, as
        // Insets(top, left, bottom, right) expects.
        return new Insets(partSizes[0].height, partSizes[6].width,
                          partSizes[4].height, partSizes[2].width);
    }

    public final boolean isBorderOpaque() {
        return true;
    }

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        // g must be a Graphics2D, or the cast throws.
        Graphics2D g2d = (Graphics2D)g;
        Composite oldComposite = g2d.getComposite();

        // SrcOver lets transparent pixels in the pieces show what lies behind them. The previous
        // composite is restored so that later painting on g is not affected.
        g2d.setComposite(AlphaComposite.SrcOver);
        paintBackground(c, g, new Rectangle(x, y, w, h));
        g2d.setComposite(oldComposite);
    }

}
