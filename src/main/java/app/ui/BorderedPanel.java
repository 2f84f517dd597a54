/*
 * A JPanel that gets the theme's inner border when it is constructed.
 */
package app.ui;

import javax.swing.JPanel;

public class BorderedPanel extends JPanel
{
    public BorderedPanel() {
        this.setBorder(Rp6Theme.innerBorder);
    }
}
