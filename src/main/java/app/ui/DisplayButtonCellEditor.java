/*
 * Edits table cells that hold a JButton by returning that same button both as the editor component
 * and as the edited value, so clicks reach the cell's own button.
 */
package app.ui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;

/**
 * Cell editor that returns the button stored in the cell
 */
public final class DisplayButtonCellEditor
		extends AbstractCellEditor
		implements
			javax.swing.table.TableCellEditor {

	private javax.swing.JButton editorButton;

	public final Object getCellEditorValue() {
		return editorButton;
	}

	public final Component getTableCellEditorComponent(
			JTable table,
			Object valueDontUse,
			boolean isSelected,
			int row,
			int column) {
		// A cell value that is not a JButton fails here with ClassCastException.
		editorButton = (javax.swing.JButton) valueDontUse;
		return editorButton;
	}
}
