/*
 * Handles property changes for a custom scroll bar UI. The free-standing flag is handled here: it
 * adjusts the UI's padding and sets its arrow buttons' compact flag. Every other property is
 * passed on to the standard BasicScrollBarUI handling.
 */
package app.ui;

import de.dsh.plaf.rp6loader.RP6ScrollBarUI;

import java.beans.PropertyChangeEvent;

import javax.swing.plaf.basic.BasicScrollBarUI;

public final class ScrollBarPropertyHandler extends BasicScrollBarUI.PropertyChangeHandler {
		private RP6ScrollBarUI scrollBarUi;

		public ScrollBarPropertyHandler(RP6ScrollBarUI ui) {
			// PropertyChangeHandler is an inner class of BasicScrollBarUI, so the given UI must be
			// bound as its enclosing instance.
			ui.super();
			scrollBarUi = ui;
			
		}

		public final void propertyChange(PropertyChangeEvent event){
			if (event.getPropertyName().equals("JScrollBar.isFreeStanding"))
			{
				applyFreeStanding(event.getNewValue());
			}else{
				super.propertyChange(event);
				}
		}

		public final void applyFreeStanding(Object o)
		{
			if (o != null){
					// Padding changes only on a real transition: false to true adds 2, true to
					// false removes 2, and a repeated value leaves it unchanged.
					boolean nowAttached = !((Boolean)o).booleanValue() && scrollBarUi.freeStanding;
					boolean nowFreeStanding = ((Boolean)o).booleanValue() && !scrollBarUi.freeStanding;

					scrollBarUi.freeStanding = ((Boolean)o).booleanValue();

					if (nowAttached) scrollBarUi.padding -= 2;
					else if (nowFreeStanding) addPadding();
			}else{
				// A null value counts as free-standing and adds padding only if the UI was not
				// already free-standing.
				if (!scrollBarUi.freeStanding){
					scrollBarUi.freeStanding = true;

					addPadding();
				}
			}
	
			if (scrollBarUi.firstArrowButton != null){
				scrollBarUi.firstArrowButton.compact = scrollBarUi.freeStanding;
			}
	
			if (scrollBarUi.secondArrowButton != null){
				scrollBarUi.secondArrowButton.compact = scrollBarUi.freeStanding;
				}
			}

			private void addPadding(){
				scrollBarUi.padding += 2;
			}
		}
