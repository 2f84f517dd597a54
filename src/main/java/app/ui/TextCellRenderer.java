package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * TextCellRenderer
 * 
 * This stripped down version of a JLabel is designed specifically for rendering
 * text in cells of a JTable. It over-rides the most frequently used JComponent
 * methods, because they add a measurable expense to every invocation.
 * 
 * In the first column, values starting with "\S:" get a green and values
 * starting with "\E:" a red background.
 */

public final class TextCellRenderer
		extends JLabel
		implements
			TableCellRenderer {

	/**
	 * Creates a new default renderer.
	 */
	public TextCellRenderer() {
		super();
		// Opaque so the coloured backgrounds get painted; isOpaque below may still report false.
		setOpaque(true);
		setHorizontalAlignment(CENTER);
	}

	/**
	 * Notification from the <code>UIManager</code> that the L&F has
	 * changed; resets the colors.
	 */
	public final void updateUI() {
		super.updateUI();
		// Clears the colours so each render takes them from the table, not from the previous look
		// and feel.
		setForeground(null);
		setBackground(null);
	}

	/**
	 * Configure the TableCellRenderer to print the object to be drawn at
	 * location (row,column) in table.
	 * 
	 * @param table The JTable that is asking the renderer to draw.
	 * @param value The value of the object to be drawn as returned by the
	 *            TableModel.getValueAt() method - should set the label to print
	 *            this String.
	 * @param isSelected Set to 'true' if the cell is a form of 'selected'.
	 * @param hasFocus Set to 'true' if the cell has the keyboard focus.
	 * @param row The row in the table where the TableCellRenderer is asked to
	 *            draw.
	 * @param column The column in the table where the TableCellRenderer is asked
	 *            to draw.
	 * @return A reference to this TableCellRenderer, in this case, the JLabel.
	 */
	public final Component
			getTableCellRendererComponent(
					JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int column) {

		setFont(table.getFont());
		// The model index is compared with the view column count; the last column is sized to 260
		// and the first to 110 on every render, through the column model's view index.
		int actualColumn = table.convertColumnIndexToModel(column);

		boolean resolved = false;
		if (actualColumn == table.getColumnCount() - 1) {
			table.getColumnModel().getColumn(column).setPreferredWidth(
					260);
		} else if (actualColumn == 0) {
			table.getColumnModel().getColumn(column).setPreferredWidth(
					110);
			// "\\S:" is the three characters backslash, S, colon; substring(3) removes them, so
			// "\S:Ready" shows "Ready" on green.
			if (String.valueOf(value).startsWith("\\S:")) {
				super.setBackground(Color.GREEN);
				setLabelText(value.toString().substring(3));
				resolved = true;
			} else if (String.valueOf(value).startsWith("\\E:")) {
				super.setBackground(Color.RED);
				setLabelText(value.toString().substring(3));
				resolved = true;
			}
		}

		// isSelected and hasFocus are ignored, so selected cells keep the table's plain colours.
		if (!resolved) {
			super.setForeground(table.getForeground());
			super.setBackground(table.getBackground());
			setLabelText(value);
		}
		return this;
	}

	/**
	 * The following methods are overridden as a performance measure - to
	 * prune code-paths are often called in the case of renders but which we
	 * know are unnecessary.
	 * 
	 * @return boolean If this component is to be drawn fully opaquely, with
	 *         nothing behind it showing through.
	 */
	public final boolean isOpaque() {

		// The renderer is painted inside a CellRendererPane, so the parent's parent should be the
		// table.
		Color back = getBackground();
		Component p = getParent();
		if (p != null) {
			p = p.getParent();
		}

		// p should now be the JTable.
		boolean colorMatch =
				(back != null)
						&& (p != null)
						&& back
								.equals(
										p
												.getBackground())
						&& p
								.isOpaque();
		// When the background already matches an opaque table, it reports non-opaque and lets the
		// table's fill show through.
		return !colorMatch && super.isOpaque();
	}

	/**
	 * To prevent the behavior of any invalidates that reach this component.
	 */
	public final void invalidate() {}

	/**
	 * To prevent the behavior of any validates that reach this component.
	 */
	public final void validate() {}

	/**
	 * To prevent the behavior of any revalidates that reach this component.
	 */
	public final void revalidate() {}

	/**
	 * To prevent the behavior of any repaints that reach this component.
	 */
	public final void repaint(long tm, int x, int y, int width, int height) {}

	/**
	 * To prevent the behavior of any repaints that reach this component.
	 */
	public final void repaint(Rectangle r) {}

	/**
	 * To prevent the behavior of any repaints that reach this component.
	 */
	public final void repaint() {}

	/**
	 * Overridden for performance reasons (Overrides
	 * JComponent.firePropertyChange).
	 */
	protected final void firePropertyChange(
			String propertyName,
			Object oldValue,
			Object newValue) {
		// Strings get interned...
		if (propertyName == "text"
				|| (propertyName == "labelFor")
				|| (propertyName == "displayedMnemonic")
				|| (((propertyName == "font")
						|| (propertyName == "foreground"))
						&& (oldValue != newValue) && (getClientProperty("html") != null))) {
			// Every other property change is dropped, so listeners on this renderer never see it.
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	/**
	 * Overridden for performance reasons (Overrides
	 * JComponent.firePropertyChange).
	 */
	public final void firePropertyChange(String n, boolean o, boolean r) {}

	private void setLabelText(Object newText) {
		// A null value shows as empty text instead of "null".
		super.setText((newText == null) ? "" : newText.toString());
	}
}
