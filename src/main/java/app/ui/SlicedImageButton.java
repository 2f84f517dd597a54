/*
 * Draws a Swing button from three image slices (left, center, right) taken from the look and feel,
 * with one set each for normal, hover and pressed. Its own mouse listener swaps the current slice
 * trio and paintState on enter, exit, press and release. The width is computed by updateSize from
 * the label's text width and the end slices. The label is kept in its own text field, and setLabel
 * recomputes the size.
 */
package app.ui;

import de.dsh.plaf.rp6loader.RP6LookAndFeel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ButtonUI;

public final class SlicedImageButton extends JButton implements MouseListener {

		String text;
		int paintState = 7-5;
		boolean autoSize = true;
		private BufferedImage normalLeftImage = RP6LookAndFeel.buttonNormalLeft;

		private BufferedImage hoverLeftImage = RP6LookAndFeel.buttonHoverLeft;

		private BufferedImage pressedLeftImage = RP6LookAndFeel.buttonPressedLeft;

		private BufferedImage normalCenterImage = RP6LookAndFeel.buttonNormalCenter;

		private BufferedImage hoverCenterImage = RP6LookAndFeel.buttonHoverCenter;

		private BufferedImage pressedCenterImage = RP6LookAndFeel.buttonPressedCenter;

		private BufferedImage normalRightImage = RP6LookAndFeel.buttonNormalRight;

		private BufferedImage hoverRightImage = RP6LookAndFeel.buttonHoverRight;

		private BufferedImage pressedRightImage = RP6LookAndFeel.buttonPressedRight;

		/**
		 * These hold the slices for the active state; updateSize reads their widths and takes the
		 * height from the left slice.
		 */
		BufferedImage backgroundImage;
		BufferedImage centerImage;
		BufferedImage endImage;
		private TabLabelIcon icon = new TabLabelIcon(this);

		public SlicedImageButton(String s, byte flag) {
			this(s);
		}

		SlicedImageButton(String s)
		{
			text = s;
			autoSize = true;
			
			setBorder(new EmptyBorder(0, 0, 0, 0));
			setMargin(new Insets(0, 0, 0, 0));
			setFocusPainted(false);
			setBorderPainted(false);
			addMouseListener(this);
			
			try
			{
				backgroundImage = normalLeftImage;
				centerImage = normalCenterImage;
				endImage = normalRightImage;
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
			
			setIcon(icon);
			// Sizing reads the text and the normal slices assigned above, so it has to run last.
			updateSize();
		}

		public final void updateUI()
		{
			// The delegate is resolved through UIManager under the ImageButtonUI key from
			// getUIClassID, so a UI class has to be registered under that key.
			setUI((ButtonUI)UIManager.getUI(this));
		}

		public final String getUIClassID()
		{
			return "ImageButtonUI";
		}

		private void updateSize()
		{
			// The image graphics only carry the font here; the metrics come from the component for
			// Dialog bold 12, whatever font the button itself uses.
			Graphics graphics = backgroundImage.getGraphics();
			graphics.setFont(new Font("Dialog", Font.BOLD, 12));
			FontMetrics fontmetrics = getFontMetrics(graphics.getFont());
			graphics.dispose();
			int left = backgroundImage.getWidth();
			int center = centerImage.getWidth();
			int right = endImage.getWidth();
			// The middle width is the text width minus a third of each end slice, using integer
			// division. For example, text of 60 px with 12 px ends gives 60 - (4 + 4) = 52, for a
			// total width of 76. A non-positive result becomes 2, and with autoSize off it is 0,
			// so only the end slices count.
			int totalSize = fontmetrics.stringWidth(text) - (left / 3 + right / 3);
			if (totalSize <= 0)
				totalSize = 2;
			if (!autoSize)
				totalSize = 0;
			setMinimumSize(new Dimension(left + totalSize + right, backgroundImage.getHeight()));
			setPreferredSize(new Dimension(left + totalSize + right, backgroundImage.getHeight()));
			setSize(new Dimension(left + totalSize + right, backgroundImage.getHeight()));
			repaint();
		}

		public final void mouseExited(MouseEvent mouseevent)
		{
			backgroundImage = normalLeftImage;
			centerImage = normalCenterImage;
			endImage = normalRightImage;
			paintState = 7-5;
			repaint();
		}

		public final void mouseEntered(MouseEvent mouseevent)
		{
			backgroundImage = hoverLeftImage;
			centerImage = hoverCenterImage;
			endImage = hoverRightImage;
			paintState = 7-5;
			repaint();
		}

		public final void mouseReleased(MouseEvent mouseevent)
		{
			backgroundImage = normalLeftImage;
			centerImage = normalCenterImage;
			endImage = normalRightImage;
			paintState = 7-5;
		}

		public final void mousePressed(MouseEvent mouseevent)
		{
			backgroundImage = pressedLeftImage;
			centerImage = pressedCenterImage;
			endImage = pressedRightImage;
			paintState = 10-5;
		}

		public final void mouseClicked(MouseEvent mouseevent) {
		}
		
		public final String getLabel()
		{
			return text;
		}

		public final void setLabel(String s)
		{
			// The new text changes the computed width, so the size is recalculated at once.
			text = s;
			updateSize();
		}
	}
