/*
 * Loads the button and scroll bar images into public static fields once, when the class is loaded,
 * installs Rp6Theme when an instance is made, and maps the root pane, scroll bar and image button
 * UI keys to its own or basic classes. Name and ID are both "RP6".
 */
package de.dsh.plaf.rp6loader;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

import app.ui.Rp6Theme;

/**
 * The RP6 look and feel: Metal with the Rp6Theme, decorated frames (RP6RootPaneUI), themed scroll
 * bars (RP6ScrollBarUI) and image buttons. The images are read once, when the class is loaded.
 */
public class RP6LookAndFeel extends MetalLookAndFeel {
	public static BufferedImage verticalButtonSkin;
	public static BufferedImage verticalButtonImage;
	public static BufferedImage horizontalButtonSkin;
	public static BufferedImage horizontalButtonImage;
	public static BufferedImage buttonNormalLeft, buttonNormalCenter, buttonNormalRight;
	public static BufferedImage buttonHoverLeft, buttonHoverCenter, buttonHoverRight;
	public static BufferedImage buttonPressedLeft, buttonPressedCenter, buttonPressedRight;

	static {
		// One try covers every load, so the first image that fails leaves it and every later field
		// null; the error is printed and loading of the class goes on.
		try {
			// Skin and image fields start out holding the same image object.
			verticalButtonSkin = verticalButtonImage = image("scrollbar/button_vertical.png");
			horizontalButtonSkin = horizontalButtonImage = image("scrollbar/button_horizontal.png");
			buttonNormalLeft = image("button/normal_left.png");
			buttonNormalCenter = image("button/normal_center.png");
			buttonNormalRight = image("button/normal_right.png");
			buttonHoverLeft = image("button/hover_left.png");
			buttonHoverCenter = image("button/hover_center.png");
			buttonHoverRight = image("button/hover_right.png");
			buttonPressedLeft = image("button/pressed_left.png");
			buttonPressedCenter = image("button/pressed_center.png");
			buttonPressedRight = image("button/pressed_right.png");
		}
		catch (Exception e) {
			System.err.println("RP6LnF Error #1");
			e.printStackTrace();
		}
	}

	private static BufferedImage image(String name) throws Exception {
		// Resources come from the system class loader under themes/metal/; for a missing one the
		// URL is null and ImageIO.read throws, ending the load sequence above.
		return ImageIO.read(ClassLoader.getSystemResource("themes/metal/" + name));
	}

	public RP6LookAndFeel() {
		// setCurrentTheme is static, so it is in force before Metal builds its defaults from the
		// current theme.
		setCurrentTheme(new Rp6Theme());
	}

	@Override
	public String getName() {
		return "RP6";
	}

	@Override
	public String getID() {
		return "RP6";
	}

	@Override
	public String getDescription() {
		return "RP6 look and feel";
	}

	@Override
	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);
		// Put after Metal's entries so these override them; "ImageButtonUI" gets the basic button
		// UI.
		table.putDefaults(new Object[] {
				"RootPaneUI", "de.dsh.plaf.rp6loader.RP6RootPaneUI",
				"ScrollBarUI", "de.dsh.plaf.rp6loader.RP6ScrollBarUI",
				"ImageButtonUI", "javax.swing.plaf.basic.BasicButtonUI" });
	}
}
