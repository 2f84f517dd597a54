package app.ui;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that keeps its cell values in a hashtable keyed by "row,column"
 */
public final class ValueTableModel
		extends AbstractTableModel {

	private int columnCount;
	private int rowCount;
	/**
	 * Keys look like "2,1" for row 2, column 1; a cell that was never set has no entry.
	 */
	private Hashtable values;

	/**
	 * Constructor for the ValueTableModel object
	 */
	public ValueTableModel(
			int columns,
			int rows) {
		columnCount = columns;
		rowCount = rows;
		values = new java.util.Hashtable();
	}

	/**
	 * Gets the rowCount attribute of the ValueTableModel object
	 * 
	 * @return The rowCount value
	 */
	public final int getRowCount() {
		return rowCount;
	}

	/**
	 * Gets the columnCount attribute of the ValueTableModel object
	 * 
	 * @return The columnCount value
	 */
	public final int getColumnCount() {
		return columnCount;
	}

	/**
	 * Gets the header title of the given column
	 * 
	 * @param column The column index
	 * @return The column title
	 */
	public final String getColumnName(int column) {
		if (column == 0) {
			return "Display";
		}
		if (column == 1) {
			return "Current Value";
		}
		if (column == 2) {
			return "Show";
		}
		// Columns beyond 2 are titled with their index, for example "3".
		return "" + column;
	}

	public final Class getColumnClass(int column) {
		// The class is taken from row 0's value, so every row of a column should hold that type;
		// an unset cell yields String.
		return getValueAt(0, column).getClass();
	}

	public final boolean isCellEditable(int row, int column) {
		if (column == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value stored at the given cell, or a placeholder if none is set
	 * 
	 * @param row The row index
	 * @param column The column index
	 * @return The cell value
	 */
	public final Object getValueAt(int row, int column) {
		String key = row + "," + column;

		Object o = values.get(key);
		if (o instanceof Component) {
			return (Component) o;
		}
		// Unset cells show "..." in column 0 and "0000" in every other column.
		if (o == null) {
			if (column == 0) {
				return "...";
			}
			return "0000";
		}
		return o;
	}

	/**
	 * Stores the value for the given cell
	 * 
	 * @param value The new value
	 * @param row The row index
	 * @param column The column index
	 */
	public final void setValueAt(Object value, int row, int column) {
		String key = row + "," + column;
		// Hashtable rejects null values, so passing null throws and cannot clear a cell.
		values.put(key, value);
	}
}
