package app.ui;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;

/**
 * The display list as a table: one row per display with its name, its current value and a button
 * that shows its window. The list calls restartRefreshTimer when it changes, and the table is
 * built again once the timer fires; Display.setValue writes the values and starts the
 * animationTimer, which repaints the table.
 */
public final class DisplayTablePanel extends JPanel {
	DisplayMap session;
	JTable table = new JTable();
	int tick = 0;
	Timer animationTimer = new Timer(100, new RepaintStopListener(this));
	/**
	 * Each list change restarts this 100 ms timer, so a run of changes leads to one rebuild.
	 */
	Timer refreshTimer = new Timer(100, new RefreshTimerListener(this));

	public DisplayTablePanel() {
		setLayout(new BorderLayout());
		table.setDefaultRenderer(Object.class, new ObjectCellRenderer());
		table.setDefaultEditor(Object.class, new DisplayButtonCellEditor());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public final void setSession(DisplayMap displays) {
		session = displays;
		// The check keeps one registration per table when setSession is called again with the same
		// list.
		if (!session.listeners.contains(this)) {
			session.listeners.add(this);
		}
		// session is null until this method sets it, so refreshTable must not run before
		// setSession.
		refreshTable();
	}

	/**
	 * Builds the rows from the displays now in the list, in its order, and registers the table
	 * with each display so that its values reach the table.
	 */
	public final void refreshTable() {
		// Three columns (name, value, Show) and one row per display.
		ValueTableModel model = new ValueTableModel(3, session.map.size());
		int row = 0;
		for (Display display : (Collection<Display>) session.map.values()) {
			// The buttons are made anew on each rebuild, and each one shows the display of its own
			// row.
			JButton show = new JButton("Show");
			show.addActionListener(e -> display.setVisible(true));
			model.setValueAt(display.getName(), row, 0);
			model.setValueAt(display.payload, row, 1);
			model.setValueAt(show, row, 2);
			// Without this check, every rebuild would add the table to the display again.
			if (!display.entries.contains(this)) {
				display.entries.add(this);
			}
			row++;
		}
		table.setModel(model);
	}

	public final void restartRefreshTimer() {
		refreshTimer.restart();
	}
}
