/*
 * A borderless button whose whole look is one of three images, sized to the normal image and
 * swapped by its own mouse listener: hover on enter, pressed on press, normal on release or exit.
 * Each swap sets the image on one shared icon and repaints, so the button keeps the same icon
 * object throughout.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ButtonUI;

public final class ImageButton extends JButton implements MouseListener
{

	private BufferedImage hoverImage;
	private BufferedImage normalImage;
	private BufferedImage pressedImage;
	private BufferedImage currentImage;

	private ImageIcon icon = new ImageIcon();

	public ImageButton(BufferedImage n, BufferedImage h, BufferedImage p)
	{
		super();
		this.normalImage = n;
		this.hoverImage = h;
		this.pressedImage = p;
		currentImage = n;
		this.setBorder(new EmptyBorder(0,0,0,0));
		this.setFocusPainted(false);
		this.setBorderPainted(false);
		this.addMouseListener(this);
		this.setIcon(icon);
		icon.setImage(currentImage);
		this.setMargin(new Insets(0,0,0,0));
		// n must not be null, because its width and height fix the minimum, preferred and current
		// size.
		this.setMinimumSize(new Dimension(n.getWidth(), n.getHeight()));
		this.setPreferredSize(new Dimension(n.getWidth(), n.getHeight()));
		this.setSize(new Dimension(n.getWidth(), n.getHeight()));
		this.repaint();
	}

	public final void updateUI()
	{
		setUI((ButtonUI)UIManager.getUI(this));
	}

	/**
	 * updateUI asks UIManager for the delegate registered under this ID, so the look and feel must
	 * map it to a ButtonUI or the cast fails.
	 */
	public final String getUIClassID()
	{
		return "ImageButtonUI";
	}

	public final void mouseClicked(MouseEvent e) {}
	
	public final void mouseExited(MouseEvent e)
	{
		currentImage = normalImage;
		icon.setImage(currentImage);
		this.repaint();
	}

	public final void mouseEntered(MouseEvent e)
	{
		currentImage = hoverImage;
		icon.setImage(currentImage);
		this.repaint();
	}

	/**
	 * Release returns to the normal image even while the pointer is still over the button, not to
	 * the hover image.
	 */
	public final void mouseReleased(MouseEvent e)
	{
		currentImage = normalImage;
		icon.setImage(currentImage);
		this.repaint();
	}

	public final void mousePressed(MouseEvent e)
	{
		currentImage = pressedImage;
		icon.setImage(currentImage);
		this.repaint();
	}
}
