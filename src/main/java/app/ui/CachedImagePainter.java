/*
 * Paints a fixed source image stretched to fill a rectangle, keeping up to eight scaled copies so
 * that repeated paints at a known size skip rescaling. paintBackground looks up a copy by width
 * and height, creates and fills one on a miss, and draws it at the rectangle's top-left corner.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public final class CachedImagePainter extends BorderPainter
{
	private BufferedImage image;
	/**
	 * Scaled copies are matched only by their size, and the first empty slot is filled before any
	 * slot is replaced.
	 */
	private BufferedImage cache[] = new BufferedImage[8];
	/**
	 * This is the next slot to overwrite once all eight are full; it wraps from 7 back to 0.
	 */
	private int cacheIndex = 0;

	public CachedImagePainter(BufferedImage image)
	{
		this.image = image;
	}

	public CachedImagePainter()
	{
		this.image = null;
	}

	public final void paintBackground(Component c, Graphics g, Rectangle tabRect)
	{
		// An empty or negative rectangle, or no image, paints nothing and never creates a cache entry.
		if(image != null && tabRect.width > 0 && tabRect.height > 0)
		{
			int w = tabRect.width;
			int h = tabRect.height;

			BufferedImage tmp = null;
			// When the rectangle already has the source's size, the source itself is drawn and no
			// copy is made.
			if(w != ((image == null) ? -1 : image.getWidth()) || h != ((image == null) ? -1 : image.getHeight()))
			{
				for(int index = 0; ; index++)
				{
					// past the end of the cache: no matching image, create a new one
					tmp = (index < cache.length) ? cache[index] : null;
					if(tmp == null)
					{
						tmp = c.getGraphicsConfiguration().createCompatibleImage(w, h, Transparency.TRANSLUCENT);
						boolean bla = true;
						for(int index2 = 0; index2 < cache.length; index2++)
						{
							if(cache[index2] == null)
							{
								cache[index2] = tmp;
								bla = false;
								break;
							}
						}
						// cache is full: replace entries round-robin
						if(bla)
						{
							cache[cacheIndex] = tmp;
							cacheIndex = (cacheIndex + 1) % cache.length;
						}
						Graphics tmpG = tmp.getGraphics();
						int swidth = image.getWidth();
						int sheight = image.getHeight();
						tmpG.drawImage(image, 0, 0, w, h, 0, 0, swidth, sheight, null);
						tmpG.dispose();
						break;
					}
					else
					{
						int width = tmp.getWidth(c), height = tmp.getHeight(c);
						if(width == w && height == h)
							break;
					}
				}
			}
			else
				tmp = image;

			g.drawImage(tmp, tabRect.x, tabRect.y, c);
		}
	}
}
