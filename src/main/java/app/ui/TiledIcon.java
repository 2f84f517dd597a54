/*
 * Icon that fills its area with copies of a pattern tile made for a graphics configuration and
 * three colours. Tiles are shared across all instances through a static cache: paintIcon reuses
 * the current tile if it still matches, otherwise searches the cache, and otherwise creates a tile
 * and adds it. The tile is then drawn in rows and columns, with the last row and column cut to fit
 * the icon.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;

public final class TiledIcon implements Icon
{
    /**
     * Width and height are stored as halves, so they round down to even numbers: setSize(7, 5)
     * gives a 6 x 4 icon.
     */
    private int halfWidth;
    private int halfHeight;
    private Color color1;
    private Color color2;
    private Color color3;
    private static Vector cache = new Vector();
    private PatternTile tile;

    public TiledIcon(int width, int height, Color color1, Color color2, Color color3)
    {
        setSize(width, height);
        setColors(color1, color2, color3);
    }

    public final void setSize(int width, int height)
    {
        halfWidth = width / 2;
        halfHeight = height / 2;
    }

    public final void setColors(Color color1, Color color2, Color color3)
    {
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
    }

    public final void paintIcon(Component component, Graphics graphics, int x, int y)
    {
        GraphicsConfiguration graphicsConfig = null;
        // Non-2D graphics leave the configuration null, and the null is still used in the match.
        if (graphics instanceof Graphics2D)
        {
            Graphics2D graphics2D = (Graphics2D)graphics;
            graphicsConfig = graphics2D.getDeviceConfiguration();
        }
        if (tile == null ||
            !tile.matches(graphicsConfig, color1, color2, color3))
        {
            tile = null;
            Enumeration enumeration = cache.elements();
            while (enumeration.hasMoreElements())
            {
                PatternTile patternTile;
                patternTile = (PatternTile)enumeration.nextElement();
                if (patternTile.matches(graphicsConfig, color1, color2, color3))
                {
                    tile = patternTile;
                    break;
                }
            }
            if (tile == null)
            {
                tile = new PatternTile(graphicsConfig, color1, color2, color3);
                cache.addElement(tile);
            }
        }

        int tileWidth = PatternTile.getTileSize().width;
        int tileHeight = PatternTile.getTileSize().height;
        int width = getIconWidth();
        int height = getIconHeight();
        int iconWidth = x + width;
        int iconHeight = y + height;
        int marginX = x;
        // The y parameter doubles as the row position. With a 20-pixel-wide icon and 8-pixel
        // tiles, columns start at x, x + 8 and x + 16 with widths 8, 8 and 4, and only the
        // top-left part of the tile is copied for a cut piece.
        for (; y < iconHeight; y += tileHeight)
        {
            int extentH = Math.min(iconHeight - y, tileHeight);
            for (int tileX = marginX; tileX < iconWidth; tileX += tileWidth)
            {
                int extentW = Math.min(iconWidth - tileX, tileWidth);
                graphics.drawImage(tile.getImage(), tileX, y, tileX + extentW, y + extentH, 0,
                               0, extentW, extentH, null);
            }
        }
    }

    public final int getIconWidth()
    {
        return halfWidth << 1;
    }

    public final int getIconHeight()
    {
        return halfHeight << 1;
    }
}
