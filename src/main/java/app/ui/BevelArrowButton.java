/*
 * Paints a scroll-style arrow button made of a tiled skin, a triangular arrow and bevelled edges,
 * and sizes it from a fixed arrow size. The constructor builds one skin painter per orientation
 * and reads the shadow and highlight colours from UIManager. paint uses the vertical skin for
 * NORTH and SOUTH and the horizontal skin for EAST and WEST, then draws the arrow in the control
 * colour and adds highlight and shadow lines. The compact flag decides both the preferred size and
 * whether paint widens the edges by a pixel.
 */
package app.ui;

import de.dsh.plaf.rp6loader.RP6LookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * BevelArrowButton (JButton) The property "direction" tells what kind of button
 * it is. When pressed the upper and left highlight is left out.
 */

public final class BevelArrowButton extends BasicArrowButton {

	/**
	 * Skin painter for NORTH and SOUTH buttons.
	 */
	private TiledBorderPart verticalBorder = null;

	/**
	 * Skin painter for EAST and WEST buttons.
	 */
	private TiledBorderPart horizontalBorder = null;

	/**
	 * Static, so each construction overwrites these colours for every instance with the UIManager
	 * values current at that moment.
	 */
	private static Color shadowColor;
	private static Color highlightColor;

	// When set, the edges are not widened by the extra pixel

	boolean compact = false;

	/**
	 * Side length in pixels from which getPreferredSize derives both dimensions.
	 */
	private int arrowSize;

	/**
	 * Creates a new arrow button
	 * 
	 * @param direction one of: NORTH, SOUTH, EAST, WEST
	 */
	public BevelArrowButton(
			final int direction,
			final int arrowSize,
			boolean compact) {

		super(direction);

		// Prepare painter...
		CachedImagePainter vp = new CachedImagePainter(RP6LookAndFeel.verticalButtonSkin);
		// Zero insets on both the painter and the border part let the skin tile over the whole
		// button area.
		vp.setCustomInsets(new Insets(0, 0, 0, 0));
		verticalBorder =
				new TiledBorderPart(
						vp,
						RP6LookAndFeel.verticalButtonImage.getWidth(),
						RP6LookAndFeel.verticalButtonImage.getHeight());
		verticalBorder.setCustomInsets(new Insets(0, 0, 0, 0));

		// Prepare painter...
		CachedImagePainter hp = new CachedImagePainter(RP6LookAndFeel.horizontalButtonSkin);
		hp.setCustomInsets(new Insets(0, 0, 0, 0));
		horizontalBorder =
				new TiledBorderPart(
						hp,
						RP6LookAndFeel.horizontalButtonImage.getWidth(),
						RP6LookAndFeel.horizontalButtonImage.getHeight());
		horizontalBorder.setCustomInsets(new Insets(0, 0, 0, 0));

		shadowColor = UIManager.getColor("ScrollBar.darkShadow");
		highlightColor = UIManager.getColor("ScrollBar.highlight");
		this.arrowSize = arrowSize;
		this.compact = compact;
	}

	/**
	 * Paints the background, the arrow and the bevelled edges
	 */
	public final void paint(final Graphics g) {

		boolean isLeftToRight =
				this.getComponentOrientation().isLeftToRight();
		// The enabled state comes from the parent, not the button; a disabled parent gives the
		// disabled control colour and a flat outline instead of the bevel.
		boolean enabled = getParent().isEnabled();
		ColorUIResource buttonColor =
				enabled
						? RP6LookAndFeel.getControlInfo()
						: RP6LookAndFeel.getControlDisabled();
		boolean isPressed = getModel().isPressed();

		int x = 0, y = 0;
		int w = getWidth();
		int h = getHeight();
		int orgW = w;
		int orgH = h;
		// The arrow depth in rows derives from the height. A 16-pixel-high button gives (16 + 1) /
		// 4 = 4 rows, each row two pixels wider than the one before.
		int sideSize = (h + 1) / 4;

		if (isPressed) {
			g.setColor(
					RP6LookAndFeel.getControlShadow());
		} else {
			g.setColor(getBackground());
		}

		if (getDirection() == NORTH) {

			verticalBorder.paintInsideContainer(this, g);
			// Unless compact, the height grows by one and the origin moves up a pixel, and left a
			// pixel in right-to-left layouts, so the bevel overlaps the neighbouring edge;
			// left-to-right, w grows by 2 instead.
			if (!compact) {
				h++;
				g.translate(0, -1);
				if (!isLeftToRight) {
					w++;
					g.translate(-1, 0);
				} else {
					w += 2;
				}
			}

			g.setColor(buttonColor);

			// Centres the arrow on the original height. With orgH 16 and sideSize 4, off = (17 -
			// 4) / 2 = 6, so rows go at y 6 to 9, growing from 2 to 8 pixels wide around mid.
			int off = ((orgH + 1) - sideSize) / 2;
			int mid = orgW / 2;
			for (int ii = 0; ii < sideSize; ii++) {
				g.drawLine(mid - ii, off + ii, mid + ii + 1, off + ii);
			}

			if (enabled) {

				g.setColor(highlightColor);
				// Pressed buttons skip the top and left highlight so the bevel looks sunken.
				if (!isPressed) {
					g.drawLine(
							x + 1,
							1,
							x + w - 3,
							1);
					g.drawLine(x + 1,
							1,
							x + 1,
							h - 1);
				}

				g.drawLine(x + w - 1,
						1,
						x + w - 1,
						h - 1);

				g.setColor(shadowColor);
				g.drawLine(0, 0, w - 2, 0);
				g.drawLine(0, 0, 0, h - 1);
				g.drawLine(w - 2,
						2,
						w - 2,
						h - 1);
			} else {
				UiUtils.drawShadowRect(g, x, y, w, h + 1);
			}
			// Undoes the translations made above, leaving the caller's Graphics origin unchanged.
			if (!compact) {
				g.translate(0, 1);
				if (!isLeftToRight) {
					g.translate(1, 0);
				}
			}
		}
		else if (getDirection() == SOUTH) {
			verticalBorder.paintInsideContainer(this, g);
			if (!compact) {
				h++;
				if (!isLeftToRight) {
					w++;
					g.translate(-1, 0);
				} else {
					w += 2;
				}
			}

			g.setColor(buttonColor);

			// Starts at the bottom row and narrows upwards so the tip points down. With orgH 16
			// and sideSize 4, off = 6 + 3 = 9, so rows run from y 9 up to y 6.
			int off = ((orgH + 1) - sideSize) / 2 + sideSize - 1;
			int mid = orgW / 2;

			for (int ii = 0; ii < sideSize; ii++) {
				g.drawLine(
						mid - ii,
						off - ii,
						mid + ii + 1,
						off - ii);
			}

			if (enabled) {

				g.setColor(highlightColor);
				if (!isPressed) {
					g.drawLine(x + 1,
							y,
							x + w - 3,
							y);
					g.drawLine(x + 1,
							y,
							x + 1,
							y + h - 3);
				}

				g.drawLine(1, h - 1, w - 1, h - 1);
				g.drawLine(w - 1,
						0,
						w - 1,
						h - 1);

				g.setColor(shadowColor);
				g.drawLine(
						x,
						y,
						x,
						y
								+ h
								- 2);

				g.drawLine(
						x + w - 2,
						y,
						x + w - 2,
						y
								+ h
								- 2);
				g.drawLine(2, h - 2, (w - 2), h - 2);

			} else {
				UiUtils.drawShadowRect(
						g,
						x,
						y - 1,
						w,
						h + 1);
			}

			// SOUTH applied only the horizontal shift, so only that shift is undone.
			if (!compact) {
				if (!isLeftToRight) {
					g.translate(1, 0);
				}
			}
		}

		else if (getDirection() == EAST) {

			horizontalBorder.paintInsideContainer(this, g);
			// EAST widens without translating, so the extra pixels fall past the right and bottom
			// edges.
			if (!compact) {
				h += 2;
				w++;
			}

			g.setColor(buttonColor);

			// Uses the same centring along the width, starting at the rightmost column so the tip
			// points right.
			int off = ((orgW + 1) - sideSize) / 2 + sideSize - 1;
			int mid = orgH / 2;

			for (int ii = 0; ii < sideSize; ii++) {
				g.drawLine(
						off - ii,
						mid - ii,
						off - ii,
						mid + ii + 1);
			}

			if (enabled) {

				g.setColor(highlightColor);
				if (!isPressed) {
					g
							.drawLine(x, y + 1, x + w - 3, y + 1);
					g.drawLine(x, y + 1, x, y + h - 3);
				}

				g.drawLine(
						x + w - 1,
						y + 1,
						x + w - 1,
						y + h - 1);

				g
						.drawLine(
								x,
								y + h - 1,
								x + w - 1,
								y + h - 1);

				g.setColor(shadowColor);
				g
						.drawLine(
								x,
								y,
								x + w
										- 2,
								y);

				g.drawLine(x + w - 2,
						y + 2,
						x + w - 2,
						y
								+ h
								- 2);

				g.drawLine(x,
						y
								+ h
								- 2,
						x + w
								- 2,
						y
								+ h
								- 2);
			} else {
				UiUtils.drawShadowRect(
						g,
						x - 1,
						y,
						w + 1,
						h);
			}
		}

		else if (getDirection() == WEST) {

			horizontalBorder.paintInsideContainer(this, g);
			// WEST shifts left by one so the extra pixel overlaps the left neighbour; the shift is
			// undone after painting.
			if (!compact) {
				h += 2;
				w++;
				g.translate(-1, 0);
			}

			g.setColor(buttonColor);

			int off = ((orgW + 1) - sideSize) / 2;
			int mid = orgH / 2;

			for (int ii = 0; ii < sideSize; ii++) {
				g.drawLine(
						off + ii,
						mid - ii,
						off + ii,
						mid + ii + 1);
			}
			if (enabled) {
				g.setColor(highlightColor);

				if (!isPressed) {
					g.drawLine(x + 1,
							1,
							x + w - 1,
							1);
					g.drawLine(x + 1,
							1,
							x + 1,
							h - 3);
				}

				g.drawLine(x + 1,
						h - 1,
						x + w - 1,
						h - 1);

				g.setColor(shadowColor);
				g.drawLine(0, 0, w - 1, 0);
				g.drawLine(0, 0, 0, h - 2);
				g.drawLine(2,
						h - 2,
						w - 1,
						h - 2);

			} else {
				UiUtils.drawShadowRect(
						g,
						x,
						y,
						w + 1,
						h);
			}
			if (!compact) {
				g.translate(1, 0);
			}
		}

	}

	/**
	 * The arrow-axis dimension is arrowSize less 2, or less 1 for compact SOUTH and EAST. With
	 * arrowSize 16, NORTH gives 16 x 14 and compact EAST gives 15 x 16; any other direction gives
	 * 0 x 0.
	 */
	public final Dimension getPreferredSize() {
		if (getDirection() == NORTH) {
			return new Dimension(arrowSize, arrowSize - 2);
		}
		if (getDirection() == SOUTH) {
			return new Dimension(arrowSize, arrowSize - (compact ? 1 : 2));
		}
		if (getDirection() == EAST) {
			return new Dimension(arrowSize - (compact ? 1 : 2), arrowSize);
		}
		if (getDirection() == WEST) {
			return new Dimension(arrowSize - 2, arrowSize);
		}

		return new Dimension(0, 0);
	}

	/**
	 * The minimum equals the preferred size, so layouts never shrink the button below it.
	 */
	public final Dimension getMinimumSize() {
		return getPreferredSize();

	}

	public final Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
}
