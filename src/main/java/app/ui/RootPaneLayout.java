/*
 * Lays out a JRootPane as a vertical stack: an optional title pane from RP6RootPaneUI, then the
 * menu bar, then the content pane filling the remaining height, while the layered and glass panes
 * cover the whole area inside the insets. The three size methods combine the parts alike: the
 * widest part plus the left and right insets, and the summed heights plus the top and bottom
 * insets. The title pane counts only when the root pane has a decoration style and its UI is an
 * RP6RootPaneUI.
 */
package app.ui;

import de.dsh.plaf.rp6loader.RP6RootPaneUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JRootPane;

public final class RootPaneLayout implements LayoutManager2
{
	private RootPaneLayout(byte unused)
	{
	}

	public RootPaneLayout()
	{
		this((byte) 0);
	}

	/**
	 * Parts are read from the root pane on every call, so added or removed components need no
	 * tracking.
	 */
	public final void addLayoutComponent(String name, Component comp) {}
	public final void removeLayoutComponent(Component comp) {}
	public final void addLayoutComponent(Component comp, Object constraints) {}

	public final Dimension preferredLayoutSize(Container parent)
	{
		int cpWidth = 0;
		int cpHeight = 0;
		int mbWidth = 0;
		int mbHeight = 0;
		int tpWidth = 0;
		int tpHeight = 0;
		Insets i = parent.getInsets();
		JRootPane root = (JRootPane)parent;
		Dimension cpPref;

		// Without a content pane, the root pane's current size is used as the content size.
		if(root.getContentPane() != null)
			cpPref = root.getContentPane().getPreferredSize();
		else
			cpPref = root.getSize();

		if(cpPref != null)
		{
			cpWidth = cpPref.width;
			cpHeight = cpPref.height;
		}

		if(root.getJMenuBar() != null)
		{
			Dimension mbPref = root.getJMenuBar().getPreferredSize();
			if(mbPref != null)
			{
				mbWidth = mbPref.width;
				mbHeight = mbPref.height;
			}
		}

		if(root.getWindowDecorationStyle() != JRootPane.NONE && (root.getUI() instanceof RP6RootPaneUI))
		{
			JComponent titlePane = RP6RootPaneUI.getTitlePane((RP6RootPaneUI)root.getUI());
			if(titlePane != null)
			{
				Dimension tpPref = titlePane.getPreferredSize();
				if(tpPref != null)
				{
					tpWidth = tpPref.width;
					tpHeight = tpPref.height;
				}
			}
		}

		// Content 400x300, menu bar 200x20, title 380x24 and insets of 2 on each side give 404
		// wide and 348 high.
		return new Dimension(
			    Math.max( Math.max(cpWidth, mbWidth), tpWidth ) + i.left + i.right,
				cpHeight + mbHeight + tpHeight + i.top + i.bottom);
	}

	public final Dimension minimumLayoutSize(Container parent)
	{
		int cpWidth = 0;
		int cpHeight = 0;
		int mbWidth = 0;
		int mbHeight = 0;
		int tpWidth = 0;
		int tpHeight = 0;
		Insets i = parent.getInsets();
		JRootPane root = (JRootPane)parent;
		Dimension cpPref;

		if(root.getContentPane() != null)
			cpPref = root.getContentPane().getMinimumSize();
		else
			cpPref = root.getSize();

		if(cpPref != null)
		{
			cpWidth = cpPref.width;
			cpHeight = cpPref.height;
		}

		if(root.getJMenuBar() != null)
		{
			Dimension mbPref = root.getJMenuBar().getMinimumSize();
			if(mbPref != null)
			{
				mbWidth = mbPref.width;
				mbHeight = mbPref.height;
			}
		}

		if(root.getWindowDecorationStyle() != JRootPane.NONE && (root.getUI() instanceof RP6RootPaneUI))
		{
			JComponent titlePane = RP6RootPaneUI.getTitlePane((RP6RootPaneUI)root.getUI());
			if(titlePane != null)
			{
				Dimension tpPref = titlePane.getMinimumSize();
				if(tpPref != null)
				{
					tpWidth = tpPref.width;
					tpHeight = tpPref.height;
				}
			}
		}

		return new Dimension(
			    Math.max( Math.max(cpWidth, mbWidth), tpWidth ) + i.left + i.right,
				cpHeight + mbHeight + tpHeight + i.top + i.bottom);
	}

	/**
	 * Missing parts start at Integer.MAX_VALUE, and when any part is still that large in a
	 * dimension, that dimension is reported as unbounded rather than summed, since the sum would
	 * overflow.
	 */
	public final Dimension maximumLayoutSize(Container parent)
	{
		int cpWidth = Integer.MAX_VALUE;
		int cpHeight = Integer.MAX_VALUE;
		int mbWidth = Integer.MAX_VALUE;
		int mbHeight = Integer.MAX_VALUE;
		int tpWidth = Integer.MAX_VALUE;
		int tpHeight = Integer.MAX_VALUE;
		Insets i = parent.getInsets();
		JRootPane root = (JRootPane)parent;
		Dimension cpPref;

		if(root.getContentPane() != null)
		{
			cpPref = root.getContentPane().getMaximumSize();
			if(cpPref != null)
			{
				cpWidth = cpPref.width;
				cpHeight = cpPref.height;
			}
		}

		if(root.getJMenuBar() != null)
		{
			Dimension mbPref = root.getJMenuBar().getMaximumSize();
			if(mbPref != null)
			{
				mbWidth = mbPref.width;
				mbHeight = mbPref.height;
			}
		}

		if(root.getWindowDecorationStyle() != JRootPane.NONE && (root.getUI() instanceof RP6RootPaneUI))
		{
			JComponent titlePane = RP6RootPaneUI.getTitlePane((RP6RootPaneUI)root.getUI());
			if(titlePane != null)
			{
				Dimension tpPref = titlePane.getMaximumSize();
				if(tpPref != null)
				{
					tpWidth = tpPref.width;
					tpHeight = tpPref.height;
				}
			}
		}

		int maxHeight = Integer.MAX_VALUE;
		// A 20-high menu bar with no content pane leaves cpHeight at Integer.MAX_VALUE, so
		// maxHeight stays Integer.MAX_VALUE.
		if( Math.max( Math.max(cpHeight, mbHeight), tpHeight ) != maxHeight )
			maxHeight = cpHeight + mbHeight + tpHeight + i.top + i.bottom;

		int maxWidth = Integer.MAX_VALUE;
		if( Math.max( Math.max(cpWidth, mbWidth), tpWidth ) != maxWidth )
			maxWidth = Math.max( Math.max(cpWidth, mbWidth), tpWidth ) + i.left + i.right;

		return new Dimension( maxWidth, maxHeight);
	}

	/**
	 * The title pane and menu bar get their preferred heights from the top, and the content pane
	 * gets the height left over, or 0 when they use more than the inner height.
	 */
	public final void layoutContainer(Container parent)
	{
		JRootPane root = (JRootPane)parent;
		Rectangle b = root.getBounds();
		Insets i = root.getInsets();
		int nextY = 0;
		int w = b.width - i.right - i.left;
		int h = b.height - i.top - i.bottom;

		if(root.getLayeredPane() != null)
			root.getLayeredPane().setBounds(i.left, i.top, w, h);
		if(root.getGlassPane() != null)
			root.getGlassPane().setBounds(i.left, i.top, w, h);

		if(root.getWindowDecorationStyle() != JRootPane.NONE && (root.getUI() instanceof RP6RootPaneUI))
		{
			JComponent titlePane = RP6RootPaneUI.getTitlePane((RP6RootPaneUI)root.getUI());
			if(titlePane != null)
			{
				Dimension tpPref = titlePane.getPreferredSize();
				if(tpPref != null)
				{
					int tpHeight = tpPref.height;
					titlePane.setBounds(0, 0, w, tpHeight);
					nextY += tpHeight;
				}
			}
		}

		if(root.getJMenuBar() != null)
		{
			Dimension mbPref = root.getJMenuBar().getPreferredSize();
			root.getJMenuBar().setBounds(0, nextY, w, mbPref.height);
			nextY += mbPref.height;
		}

		if(root.getContentPane() != null)
		{
			root.getContentPane().getPreferredSize();
			// With h of 500, a 24-high title pane and a 20-high menu bar, the content pane starts
			// at y 44 and is 456 high.
			root.getContentPane().setBounds(0, nextY, w, h < nextY ? 0 : h - nextY);
		}
	}

	/**
	 * Both alignments are 0, meaning aligned to the left and top edges.
	 */
	public final float getLayoutAlignmentX(Container target)
	{
		return 0.0f;
	}

	public final float getLayoutAlignmentY(Container target)
	{
		return 0.0f;
	}

	public final void invalidateLayout(Container target) {}

}
