/*
 * A Metal combo box button that looks up its UI delegate under its own class ID and changes
 * renderer opacity while it paints.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalComboBoxButton;

public final class ComboBoxArrowButton extends MetalComboBoxButton
{
    public ComboBoxArrowButton (final JComboBox comboBox, final Icon icon, final boolean onlyIcon, final CellRendererPane cellRendererPane, final JList list) {
        super(comboBox, icon, onlyIcon, cellRendererPane, list);
        // Installs the delegate right away, so the button uses whatever UIManager registers for
        // ComboBoxButtonUI.
        this.updateUI();
    }

    public final void updateUI() {
        super.setUI((ButtonUI) UIManager.getUI(this));
    }

    public final ButtonUI getUI() {
        return (ButtonUI)this.ui;
    }

    public final void setUI(final ButtonUI buttonUI) {
        super.setUI(buttonUI);
    }

    /**
     * This is the key that UIManager.getUI uses in updateUI; changing it changes which delegate is
     * installed.
     */
    public final String getUIClassID() {
        return "ComboBoxButtonUI";
    }

    /**
     * When the selected value is drawn as well (not icon-only), a renderer that is opaque and has
     * a default UIResource background is made transparent for this paint, so its background does
     * not cover the button.
     */
    public final void paintComponent(final Graphics graphics) {
        if (!this.iconOnly && this.comboBox != null) {
            boolean opaque = false;
            final ListCellRenderer renderer;
            if ((renderer = this.comboBox.getRenderer()) instanceof JComponent) {
                final JComponent component;
                if ((component = (JComponent)renderer).isOpaque() && component.getBackground() instanceof ColorUIResource) {
                    opaque = true;
                    component.setOpaque(false);
                }
            }
            super.paintComponent(graphics);
            // Opacity is restored only where it was cleared above, so renderers with a custom
            // background are never touched.
            if (opaque) {
                ((JComponent)renderer).setOpaque(true);
            }
            return;
        }
        super.paintComponent(graphics);
    }
}
