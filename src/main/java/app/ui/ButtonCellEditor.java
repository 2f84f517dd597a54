package app.ui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Allow a JButton to be edited as a TableCell.
 */
public final class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor {


    // ========== MEMBERS ==========

    private JButton button;


    // ========== METHODS ==========

    /**
     * Overrides AbstractCellEditor.getCellEditorValue().
     * Returns the JButton.
     */
    public final Object getCellEditorValue() {
        // Returns the last button handed to the editor; null until an edit has started.
        return button;
    }

    /**
     * Overrides TableCellEditor.getTableCellEditorComponent(JTable, Object, boolean, int, int).
     * Parses the given Object as a JButton, returning it as a Component.
     * @param table: Unused.
     * @param object: The cell Object, assumed to be a JButton.
     * @param isSelected: Unused.
     * @param row: Unused.
     * @param column: Unused.
     */
    public final Component getTableCellEditorComponent(
        JTable table, Object object, boolean isSelected, int row, int column
    ) {
        // The cell value must be a JButton, otherwise this cast throws ClassCastException. The
        // same button is shown and returned as the edited value.
        button = (JButton)object;
        return button;
    }

}
