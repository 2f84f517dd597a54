/*
 * Border piece that repeats one BorderPainter tile across a rectangle, starting at its top-left
 * corner.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class TiledBorderPart
    extends BorderPainter {
    private BorderPainter tile;
    private int tileWidth,tileHeight;

    public TiledBorderPart(BorderPainter tile,int tileWidth,int tileHeight) {
        this.tile=tile;
        this.tileWidth=tileWidth;
        this.tileHeight=tileHeight;
    }

    /**
     * With no tile, paintBackground draws nothing.
     */
    public TiledBorderPart() {
        this.tile=null;
        this.tileWidth=-1;
        this.tileHeight=-1;
    }

    public final void paintBackground(Component c,Graphics g,Rectangle r) {
        int x = r.x;
        int y = r.y;
        int width = r.width;
        int height = r.height;

        Graphics clippedGraphics = null;
        int tileWidth = this.tileWidth;
        int tileHeight = this.tileHeight;
        if (tile!=null) {
            // Tiles are painted through a copy of g clipped to r, with its origin at r.x,r.y, so
            // tile coordinates start at 0. Example: width 25 with tileWidth 10 paints tiles at 0,
            // 10 and 20, and the last one shows 5 pixels. Both tile sizes must be positive, or the
            // loops never advance.
            clippedGraphics = g.create(x,y,width,height);
            Rectangle tileRect = new Rectangle(tileWidth,tileHeight);
            for (tileRect.x = 0; tileRect.x < width; tileRect.x += tileWidth) {
                for (tileRect.y = 0; tileRect.y < height; tileRect.y += tileHeight) {
                    tile.paintBackground(c,clippedGraphics,tileRect);
                }
            }
            clippedGraphics.dispose();
        }
    }

}
