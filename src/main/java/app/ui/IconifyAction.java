/*
 * An action labelled with the look and feel's localized iconify title for the pane's locale;
 * performing it calls iconify() on the pane.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

final class IconifyAction extends AbstractAction {

    private TitlePane w;

    public IconifyAction(final TitlePane w) {
        super(UIManager.getString("MetalTitlePane.iconifyTitle", w.getLocale()));
        this.w = w;
    }

    public final void actionPerformed(final ActionEvent e) {
        w.iconify();
    }
}
