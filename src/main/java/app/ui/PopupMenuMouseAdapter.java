/*
 * Shows the owner's popup menu over its list at the pointer when a mouse event is the platform's
 * popup trigger, after first selecting the list item under the pointer.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMenuMouseAdapter extends MouseAdapter
{
    private PortControlPanel owner;

    PopupMenuMouseAdapter(PortControlPanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * Both press and release are checked, because platforms differ in which of the two is the
     * popup trigger.
     */
    public final void mousePressed(MouseEvent event) {
        showPopup(event);
    }

    public final void mouseReleased(MouseEvent event) {
        showPopup(event);
    }

    private void showPopup(MouseEvent event) {
        if (event.isPopupTrigger()) {
            owner.list.setSelectedIndex(owner.list.locationToIndex(event.getPoint()));
            owner.popupMenu.show(owner.list, event.getX(), event.getY());
        }
    }
}
