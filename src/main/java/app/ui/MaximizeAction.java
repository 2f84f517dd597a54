/*
 * A Swing action labelled with the look-and-feel's localized maximize title; performing it
 * maximizes the given TitlePane's window.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

final class MaximizeAction extends AbstractAction {
	private TitlePane frame;

	public MaximizeAction(TitlePane aframe) {
		super(UIManager.getString("MetalTitlePane.maximizeTitle", aframe.getLocale()));
		this.frame = aframe;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		TitlePane.maximizeWindow(frame);
	}
}
