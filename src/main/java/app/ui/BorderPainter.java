package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Paints component backgrounds.
 */
public class BorderPainter {

	
    // ========== MEMBERS ==========

	private boolean useCustomInsets = true;
	/**
	 * Custom insets start as zero and are in use by default, so the container's own insets are
	 * ignored unless this flag is cleared.
	 */
	private Insets customInsets = new Insets(0,0,0,0);
	
	
	// ========== CONSTRUCTORS ==========

    /**
     * Constructor
     */
	public BorderPainter() { }


	// ========== METHODS ==========

	/**
	 * Paints the component's background.
	 * @param component: The component to paint.
	 * @param g: Graphics instance to paint with.
	 * @param r: The rectangle to paint in.
	 */
	public void paintBackground(Component component, Graphics g, Rectangle r) {
		// Fills with the component's background colour; subclasses can override this to paint
		// something else.
		g.setColor(component.getBackground());
		g.fillRect(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Paints the container's internal region.
	 * @param container: The Container instance to paint into.
	 * @param g: The Graphics instance to paint with.
	 */
	public final void paintInsideContainer(Container container, Graphics g) {
		Insets insets = container.getInsets();
		if( useCustomInsets ) { insets = customInsets; }
		int x = insets.left;
		int y = insets.top;
		// Width and height exclude both margins, e.g. a 100 wide container with left 5 and right 5
		// gives 90. Margins wider than the container give a negative size, which paints nothing.
		int w = container.getWidth() - (insets.left + insets.right);
		int h = container.getHeight() - (insets.top + insets.bottom);
		Rectangle r = new Rectangle(x, y, w, h);
		paintBackground(container, g, r);
	}
	
	/**
	 * Paints the container's background region.
	 * @param container: The Container instance to paint into.
	 * @param g: The Graphics instance to paint with.
	 * @param ofsX: Horizontal offset to paint with.
	 * @param ofsY: Vertical offset to paint with.
	 * @param w: Width of the rectangle to paint.
	 * @param h: Height of the rectangle to paint.
	 */
	public final void paintRegion(Component container, Graphics g, int ofsX, int ofsY, int w, int h) {
		// Offsets and size are used as given, with no insets applied.
		Rectangle r = new Rectangle(ofsX, ofsY, w, h);
		paintBackground(container, g, r);
	}
	
	/**
	 * Sets custom margins to paint with.
	 * @param in: The Insets instance to set.
	 */
	public final void setCustomInsets(Insets in) {
		// Setting insets also turns custom insets back on.
		customInsets = in;
		useCustomInsets = true;
	}

}
