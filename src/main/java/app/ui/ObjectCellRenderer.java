package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shared renderer for table cells: one label instance is reconfigured and returned for every
 * non-component cell, so all per-cell state must be reset on each call.
 */
public final class ObjectCellRenderer extends JLabel implements TableCellRenderer {

	public ObjectCellRenderer() {
		super();
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
	}

	public final void updateUI() {
		super.updateUI();
		// Clearing the colours after a look-and-feel change lets the per-call table colours take
		// effect instead of stale theme colours.
		setForeground(null);
		setBackground(null);
	}

	public final Component getTableCellRendererComponent(final JTable table, final Object value, @SuppressWarnings("unused") final boolean isSelected, @SuppressWarnings("unused") final boolean hasFocus, @SuppressWarnings("unused") final int rowIndex, final int vColIndex) {
		setFont(table.getFont());
		setVerticalAlignment(SwingConstants.CENTER);

		// Column width decisions use the model index, so they follow the column even after the
		// user reorders columns; the column model takes the view index.
		final int colIndex = table.convertColumnIndexToModel(vColIndex);

		// A value that is itself a component is painted directly, skipping all label setup below.
		if (value instanceof Component) {
			return (Component)value;
		} else if ((colIndex == table.getColumnCount() - 1)) {
			// the last column keeps its width
		} else if((colIndex == 0)) {
	        // Only the first model column gets a preferred width of 110; this runs on every paint
	        // of such a cell, not once.
	        table.getColumnModel().getColumn(vColIndex).setPreferredWidth(110);
		}

		// Selection and focus are ignored: every cell uses the table's plain colours.
		super.setForeground(table.getForeground());
		super.setBackground(table.getBackground());

		// A null value shows as an empty cell rather than the text "null".
		this.setText((value == null ? "" : value.toString()));

		return this;
	}

    /**
     * Returns false if the background matches that of the opaque parent,
     * so the parent's painting shows through.
     */
    public final boolean isOpaque() {
        final Color back = getBackground();
        Component p = getParent();
        if (p != null) {
            p = p.getParent();
        }
        // p should now be the JTable.
        final boolean colorMatch = (back != null) && (p != null) &&
            back.equals(p.getBackground()) &&
                        p.isOpaque();
        // With a matching opaque table behind it, the label skips filling its own background.
        return !colorMatch && super.isOpaque();
    }

    /**
     * Overridden for performance reasons.
     */
    public final void invalidate() {}

    /**
     * Overridden for performance reasons.
     */
    public final void validate() {}

    /**
     * Overridden for performance reasons.
     */
    public final void revalidate() {}

        /**
         * Overridden for performance reasons.
         */
        public final void repaint(final long tm, final int x, final int y, final int width, final int height) {}

    /**
     * Overridden for performance reasons.
     */
    public final void repaint(@SuppressWarnings("unused") final Rectangle r) { }


    /**
     * Overridden for performance reasons.
     */
    public final void repaint() {
    }

    /**
     * Overridden for performance reasons.
     */
    protected final void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
        // Strings get interned...
        if (propertyName == "text"
        || propertyName == "labelFor"
        || propertyName == "displayedMnemonic"
                        || ((propertyName == "font" || propertyName == "foreground")
                      && oldValue != newValue
                      && getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey) != null)) {

            // Only text, label and mnemonic changes, and font or foreground changes on
            // HTML-rendered text, are passed on; all others are dropped.
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Overridden for performance reasons.
     */
    public final void firePropertyChange(@SuppressWarnings("unused") final String propertyName, @SuppressWarnings("unused") final boolean oldValue, @SuppressWarnings("unused") final boolean newValue) {}
}
