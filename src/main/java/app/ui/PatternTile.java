/*
 * Builds a 64x64 image filled with a background colour and a regular dot pattern in two colours.
 * matches lets a caller check whether an existing tile already fits a given graphics configuration
 * and colour set before making a new one.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;

/**
 * Zeichnet eine Kachel mit einem Punktmuster aus zwei Farben auf einem Hintergrund.
 *
 */
final class PatternTile {
    private static Dimension TILE_SIZE = new Dimension(64,64);

    private transient Image image;
    private Color colorA;
    private Color colorB;
    private Color background;
    private GraphicsConfiguration config;

    public PatternTile(GraphicsConfiguration config,
                       Color a,
                       Color b,
                       Color background) {
        this.config = config;
        colorA=a;
        colorB=b;
        this.background = background;

        // create tile image
        if (this.config!=null) {
            // With a configuration, the image takes that device's compatible format. Without one,
            // an 8-bit indexed image is made whose palette holds only the three colours.
            image=this.config.createCompatibleImage(64,64);
        }
        else {
            int[] cmap={this.background.getRGB(),
                       colorA.getRGB(),
                       colorB.getRGB()};

            // Palette entry 0 is the background, 1 is colorA and 2 is colorB. A transparent index
            // of -1 means no entry is transparent.
            IndexColorModel icm=new IndexColorModel(8,3,cmap,0,false,-1,DataBuffer.TYPE_BYTE);
            image=new BufferedImage(64,64,BufferedImage.TYPE_BYTE_INDEXED,icm);

        }

        paintTile();
    }

    public final boolean matches(GraphicsConfiguration config,
                           Color a,
                           Color b,
                           Color background) {

       // The configurations must both be null or be equal, and all three colours must be equal. a
       // null colour argument simply fails its equals test.
       if (this.config!=null) {
            if (!this.config.equals(config)) return false;
       }
       else if (config!=null) return false;
       if (colorA.equals(a) && colorB.equals(b)
               && this.background.equals(background)) {
           return true;
       }
       return false;
    }

    public final Image getImage() {
         return image;
    }

    public static Dimension getTileSize() {
        return TILE_SIZE;
    }

    private void paintTile() {
        Graphics graphics=image.getGraphics();

        graphics.setColor(background);
        graphics.fillRect(0,0,64,64);

        graphics.setColor(colorA);

        // Each 4x4 cell gets colorA at (0,0) and (2,2) and colorB at (1,1) and (3,3), so its
        // diagonal carries four alternating dots. In the last cell, row 60 reaches pixel 63, which
        // stays inside the tile. drawLine with equal end points sets a single pixel.
        int s = 4;
        for (int row = 0; row < 64; row+=s) {
            for (int column = 0; column < 64; column+=s) {
                graphics.drawLine(row,column,row,column);
                graphics.drawLine(row+2,column+2,row+2,column+2);
            }
        }

        graphics.setColor(colorB);

        for (int row = 0; row < 64; row+=s) {
            for (int column = 0; column < 64; column+=s) {
                graphics.drawLine(row+1,column+1,row+1,column+1);
                graphics.drawLine(row+3,column+3,row+3,column+3);
            }
        }

        graphics.dispose();
    }
}
