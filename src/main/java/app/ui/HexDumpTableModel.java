/*
 * A table model for a hex dump grid, with an address column, columns of hex words and a trailing
 * ASCII column. Cells are stored sparsely in a Hashtable keyed by "row,column", and a cell that
 * was never set reads as "0000", or as "..." in the last column. Every cell is read-only and every
 * column reports String.
 */
package app.ui;

import java.util.Hashtable;

import javax.swing.table.AbstractTableModel;

public final class HexDumpTableModel extends AbstractTableModel
{
    /**
     * This is set to true in the constructor; when it is false, the table reports no rows, no
     * columns and empty headers.
     */
    private boolean enabled;
    private Hashtable cells;
    private int columns;
    private int rows;

    public HexDumpTableModel (final int columns, final int rows) {
        super();
        this.enabled = true;
        this.columns = columns;
        this.rows = rows;
        this.cells = new Hashtable();
    }

    public final int getRowCount() {
        if (this.enabled) {
            return this.rows;
        }
        return 0;
    }

    public final int getColumnCount() {
        if (this.enabled) {
            return this.columns;
        }
        return 0;
    }

    public final String getColumnName (final int column) {
        if (this.enabled) {
            if (column == 0) {
                return "ADR";
            }
            if (column == this.columns - 1) {
                return "ASCII";
            }
            // A data column is headed by the byte offset of its word, two bytes per column: column
            // 1 gives "00", column 2 gives "02", column 6 gives "0A" and column 9 gives "010".
            return "0" + Integer.toHexString(column - 1 << 1).toUpperCase();
        }
        else {
            return "";
        }
    }

    public final Class getColumnClass (final int column) {
        return String.class;
    }

    public final boolean isCellEditable (final int row, final int column) {
        return false;
    }

    public final Object getValueAt (final int row, final int column) {
        // A key joins the row and column with a comma, for example "3,5".
        final String key = row + "," + column;
        String value;
        if ((value = (String)this.cells.get(key)) == null) {
            if (column == this.columns - 1) {
                return "...";
            }
            return "0000";
        }
        else {
            return value;
        }
    }

    public final void setValueAt (final Object value, final int row, final int column) {
        final String key = row + "," + column;
        String text;
        // An empty string removes the cell, so it reads as its default again; a null value throws
        // NullPointerException from toString.
        if ((text = value.toString()).length() <= 0) {
            this.cells.remove(key);
            return;
        }
        this.cells.put(key, text);
    }
}
