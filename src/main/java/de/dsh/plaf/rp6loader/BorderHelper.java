package de.dsh.plaf.rp6loader;

import java.awt.Rectangle;

import javax.imageio.ImageIO;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;

import app.ui.NinePatchBorder;

/**
 * The slice geometry of an image border, read with XMLDecoder from the theme's border files:
 * eight rectangles clockwise from the top edge (top, top-right, right, bottom-right, bottom,
 * bottom-left, left, top-left) and whether the top, right, bottom and left edges are tiled.
 */
public class BorderHelper {
	/**
	 * These bean accessors are what XMLDecoder sets. Both arrays go to NinePatchBorder as they
	 * stand, in the order of the class comment.
	 */
	private Rectangle[] rectangles;
	private boolean[] tiling;

	public Rectangle[] getRectangles() {
		return rectangles;
	}

	public void setRectangles(Rectangle[] rectangles) {
		this.rectangles = rectangles;
	}

	public boolean[] getTiling() {
		return tiling;
	}

	public void setTiling(boolean[] tiling) {
		this.tiling = tiling;
	}

	/**
	 * The border cut from the image at resourcePath with this geometry.
	 */
	public Border getBorder(String resourcePath) throws Exception {
		// Wrapped as a UIResource, so that Swing replaces the border when the look and feel
		// changes.
		return new BorderUIResource(new NinePatchBorder(ImageIO.read(ClassLoader.getSystemResource(resourcePath)), rectangles, tiling));
	}
}
