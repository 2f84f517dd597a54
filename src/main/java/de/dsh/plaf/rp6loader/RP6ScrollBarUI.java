/*
 * Scroll bar delegate whose bar width and arrow-button size both come from the look and feel's
 * ScrollBar.width value. It keeps the two buttons it builds and installs a
 * ScrollBarPropertyHandler, which is handed the bar's JScrollBar.isFreeStanding client property
 * once the listeners are installed.
 */
package de.dsh.plaf.rp6loader;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

import app.ui.BevelArrowButton;
import app.ui.ScrollBarPropertyHandler;

/**
 * Scroll bars with the theme's image arrow buttons.
 */
public class RP6ScrollBarUI extends BasicScrollBarUI {
	/**
	 * Passed to each arrow button when it is built, so only buttons made afterwards see a later
	 * value.
	 */
	public boolean freeStanding = true;
	public int padding;
	public BevelArrowButton firstArrowButton;
	public BevelArrowButton secondArrowButton;

	public static ComponentUI createUI(JComponent c) {
		return new RP6ScrollBarUI();
	}

	@Override
	protected void installDefaults() {
		padding = UIManager.getInt("ScrollBar.width");
		super.installDefaults();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		((ScrollBarPropertyHandler) propertyChangeListener).applyFreeStanding(scrollbar.getClientProperty("JScrollBar.isFreeStanding"));
	}

	@Override
	protected PropertyChangeListener createPropertyChangeListener() {
		return new ScrollBarPropertyHandler(this);
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return firstArrowButton = new BevelArrowButton(orientation, padding, freeStanding);
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return secondArrowButton = new BevelArrowButton(orientation, padding, freeStanding);
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		// The long side is fixed at 48: with a ScrollBar.width of 17 a vertical bar prefers 17 x
		// 48, and a horizontal one 48 x 17.
		return scrollbar.getOrientation() == JScrollBar.VERTICAL ? new Dimension(padding, 48) : new Dimension(48, padding);
	}
}
