package app.ui;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.table.AbstractTableModel;

/**
 * Models the grid of devices, keeping cell values in a hash table.
 */
public final class GridTableModel extends AbstractTableModel {


    // ========== MEMBERS ==========

    private int columnCount;
    private int rowCount;
    /**
     * Keys have the form "row,column", e.g. row 2 column 5 gives "2,5"; values may be any Object,
     * including Components.
     */
    private Hashtable cellValues;

    // ========== CONSTRUCTORS ==========

    /**
     * Constructor
     * @param columns: Column count.
     * @param rows: Row count.
     */
    public GridTableModel(int columns, int rows) {
        // The sizes are fixed here; no method changes them, so setValueAt outside this range
        // stores cells the table never shows.
        columnCount = columns;
        rowCount = rows;
        cellValues = new Hashtable();
    }


    // ========== METHODS ==========

    /**
     * Overrides AbstractTableModel.getRowCount().
     * Returns the count of rows in this table.
     */
    public final int getRowCount() { return rowCount; }

    /**
     * Overrides AbstractTableModel.getColumnCount().
     * Returns the count of columns in this table.
     */
    public final int getColumnCount() { return columnCount; }

    /**
     * Overrides AbstractTableModel.getColumnName(int).
     * Returns the name of the given column.
     */
    public final String getColumnName(int columnIndex) {
        // Columns past 9 fall back to their index as text, e.g. column 12 is named "12".
        if (columnIndex == 0) { return " "; }
        else if (columnIndex == 1) { return "Device ID"; }
        else if (columnIndex == 2) { return "IP Address"; }
        else if (columnIndex == 3) { return "TCP Port"; }
        else if (columnIndex == 4) { return "RSSI"; }
        else if (columnIndex == 5) { return "Channel"; }
        else if (columnIndex == 6) { return "Accesspoint MAC"; }
        else if (columnIndex == 7) { return "Time"; }
        else if (columnIndex == 8) { return "RTC Value"; }
        else if (columnIndex == 9) { return "Version"; }
        else { return "" + columnIndex; }
    }

    /**
     * Overrides AbstractTableModel.getColumnClass(int).
     * Returns the class associated with the data in the given column.
     */
    @SuppressWarnings("unchecked")
    public final Class getColumnClass(int columnIndex) {
        // The class comes from row 0's current value, so an unset cell reports String via the
        // "..." placeholder, and a null stored value would throw.
        return getValueAt(0, columnIndex).getClass();
    }

    /**
     * Overrides AbstractTableModel.isCellEditable(int, int).
     * Only cells in the first column are editable.
     * @param rowIndex: Unused.
     * @param columnIndex: The column of the cell.
     */
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only column 0 takes edits, which lets its button cells receive clicks through the cell
        // editor.
        if (columnIndex == 0) { return true; } else { return false; }
    }

    /**
     * Overrides AbstractTableModel.getValueAt(int, int).
     * Returns the value at the specified [row, column].
     */
    public final Object getValueAt(int rowIndex, int columnIndex) {
        Component component;
        Object result;
        String key = "" + rowIndex + "," + columnIndex;
        // Cells never set return "..." as a placeholder instead of null.
        result = cellValues.get(key);
        if (result instanceof Component) {
            component = (Component)result;
            return component;
        } else if (result == null) {
            return "...";
        } else {
            return result;
        }
    }

    /**
     * Overrides AbstractTableModel.setValueAt(Object, int, int).
     * Caches the given value at the specified [row, column].
     * @param value: The Object to set.
     * @param rowIndex: The row to set the Object at.
     * @param columnIndex: The column to set the Object at.
     */
    public final void setValueAt(Object value, int rowIndex, int columnIndex) {
        String key = "" + rowIndex + "," + columnIndex;
        cellValues.put(key, value);
    }

}
