/*
 * A table cell renderer: a centred JLabel that shows each value's text in the table's font and
 * colours, and on each call pins the rendered column to a fixed width chosen by its model index.
 * Values that are themselves components are returned as they are, skipping the width and colour
 * setup. The validation, repaint and most property-change methods are turned into no-ops or
 * filtered, since the table only stamps the label onto its cells.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public final class ColumnWidthCellRenderer extends JLabel implements TableCellRenderer {

	public ColumnWidthCellRenderer() {
		super();
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
	}

	public final void updateUI() {
		super.updateUI();
		// Null colours make the label fall back to its parent's until
		// getTableCellRendererComponent sets the table's colours again.
		setForeground(null);
		setBackground(null);
	}

/**
 * Called by the table for each cell it paints, so the width calls below run again on every paint
 * of every cell in the column.
 */
public final Component getTableCellRendererComponent(final JTable table, final Object value, @SuppressWarnings("unused") final boolean isSelected, @SuppressWarnings("unused") final boolean hasFocus, @SuppressWarnings("unused") final int rowIndex, final int vColIndex) {
	setFont(table.getFont());
	setVerticalAlignment(SwingConstants.CENTER);

	// Widths are keyed by model index, so a column keeps its width when moved; the column model
	// takes the view index.
	final int colIndex = table.convertColumnIndexToModel(vColIndex);

	if (value instanceof Component) {
		return (Component)value;
	} else {
		// Model index to width in pixels: 0 to 30, 1 to 140, 2 to 125, 3 to 40, 4 to 30, 5 to 50,
		// 6 and 7 to 170, 8 to 50, 9 to 210, any other to 50. Preferred, current and maximum width
		// all get the same value, so the column cannot be widened past it; e.g. model column 1
		// moved to view position 4 is still set to 140.
		if((colIndex == 0)) {

			table.getColumnModel().getColumn(vColIndex).setPreferredWidth(30);
			table.getColumnModel().getColumn(vColIndex).setWidth(30);
			table.getColumnModel().getColumn(vColIndex).setMaxWidth(30);

		} else if((colIndex == 1)) {

			table.getColumnModel().getColumn(vColIndex).setPreferredWidth(140);
			table.getColumnModel().getColumn(vColIndex).setWidth(140);
			table.getColumnModel().getColumn(vColIndex).setMaxWidth(140);

		} else if((colIndex == 2)) {

			table.getColumnModel().getColumn(vColIndex).setPreferredWidth(125);
			table.getColumnModel().getColumn(vColIndex).setWidth(125);
			table.getColumnModel().getColumn(vColIndex).setMaxWidth(125);

		} else if((colIndex == 3)) {

			table.getColumnModel().getColumn(vColIndex).setPreferredWidth(40);
			table.getColumnModel().getColumn(vColIndex).setWidth(40);
			table.getColumnModel().getColumn(vColIndex).setMaxWidth(40);

		} else if((colIndex == 4)) {

			table.getColumnModel().getColumn(vColIndex).setPreferredWidth(30);
			table.getColumnModel().getColumn(vColIndex).setWidth(30);
			table.getColumnModel().getColumn(vColIndex).setMaxWidth(30);

		} else if((colIndex == 5)) {

			table.getColumnModel().getColumn(vColIndex).setPreferredWidth(50);
			table.getColumnModel().getColumn(vColIndex).setWidth(50);
			table.getColumnModel().getColumn(vColIndex).setMaxWidth(50);

	    } else if((colIndex == 6)) {

	    	table.getColumnModel().getColumn(vColIndex).setPreferredWidth(170);
	    	table.getColumnModel().getColumn(vColIndex).setWidth(170);
	    	table.getColumnModel().getColumn(vColIndex).setMaxWidth(170);

	    } else if((colIndex == 7)) {

	    	table.getColumnModel().getColumn(vColIndex).setPreferredWidth(170);
	    	table.getColumnModel().getColumn(vColIndex).setWidth(170);
	    	table.getColumnModel().getColumn(vColIndex).setMaxWidth(170);

	    } else if((colIndex == 8)) {

	    	table.getColumnModel().getColumn(vColIndex).setPreferredWidth(50);
	    	table.getColumnModel().getColumn(vColIndex).setWidth(50);
	    	table.getColumnModel().getColumn(vColIndex).setMaxWidth(50);

	    } else if((colIndex == 9)) {

	    	table.getColumnModel().getColumn(vColIndex).setPreferredWidth(210);
	    	table.getColumnModel().getColumn(vColIndex).setWidth(210);
	    	table.getColumnModel().getColumn(vColIndex).setMaxWidth(210);

		} else {

			table.getColumnModel().getColumn(vColIndex).setPreferredWidth(50);
			table.getColumnModel().getColumn(vColIndex).setWidth(50);
			table.getColumnModel().getColumn(vColIndex).setMaxWidth(50);
		}
	}

	// isSelected and hasFocus are ignored, so selected and focused cells look like any other.
	super.setForeground(table.getForeground());
	super.setBackground(table.getBackground());

	// A null value shows as empty text.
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
            // The label is painted through a cell renderer pane, whose parent is the table.
            p = p.getParent();
        }
        // p should now be the JTable.
        final boolean colorMatch = (back != null) && (p != null) &&
            back.equals(p.getBackground()) &&
                        p.isOpaque();
        // Opaque only when the colours differ from an opaque table or there is nothing to compare;
        // super.isOpaque() is true from the constructor unless changed.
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

            // Only text, labelFor and displayedMnemonic changes, plus font or foreground changes
            // when the value differs and the label holds an HTML view, reach listeners; == works
            // here because the names are string literals.
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Overridden for performance reasons.
     */
    public final void firePropertyChange(@SuppressWarnings("unused") final String propertyName, @SuppressWarnings("unused") final boolean oldValue, @SuppressWarnings("unused") final boolean newValue) {}
}
