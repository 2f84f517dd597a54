package app.ui;

import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;

final class BroadcastTableUpdater implements Runnable
{
    private DeviceListPanel owner;

    BroadcastTableUpdater(DeviceListPanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * The model is replaced only when the entry count changes; otherwise existing rows are
     * overwritten in place.
     */
    public final void run() {
        try {
            if (this.owner.refreshCount != this.owner.devices.entrySet().size()) {
                this.owner.refreshCount = this.owner.devices.entrySet().size();
                this.owner.tableModel = new GridTableModel(10, this.owner.devices.entrySet().size());
                this.owner.table.setModel(this.owner.tableModel);
            }
            this.owner.table.createDefaultColumnsFromModel();
            final Set entrySet = this.owner.devices.entrySet();
            int row = 0;
            // Rows follow the map's iteration order. Column 0 is an "Add" button with action
            // command "ADD:" + address + ":" + port.
            for (final Map.Entry entry : (Set<Map.Entry>) entrySet) {
                final JButton button = new JButton("Add");
                button.setBorder(BorderFactory.createBevelBorder(0));
                button.addMouseListener(this.owner.selfRef);
                button.setActionCommand(new StringBuilder("ADD:").append(((BroadcastEntry)entry.getValue()).address).append(":").append(((BroadcastEntry)entry.getValue()).port).toString());
                button.addActionListener(this.owner.selfRef);
                this.owner.table.setValueAt(button, row, 0);
                this.owner.table.setValueAt(((BroadcastEntry)entry.getValue()).type, row, 1);
                this.owner.table.setValueAt(((BroadcastEntry)entry.getValue()).address, row, 2);
                this.owner.table.setValueAt(((BroadcastEntry)entry.getValue()).port, row, 3);
                this.owner.table.setValueAt(((BroadcastEntry)entry.getValue()).level, row, 4);
                this.owner.table.setValueAt(((BroadcastEntry)entry.getValue()).count, row, 5);
                this.owner.table.setValueAt(((BroadcastEntry)entry.getValue()).label, row, 6);
                this.owner.table.setValueAt(((BroadcastEntry)entry.getValue()).status, row, 7);
                this.owner.table.setValueAt(((BroadcastEntry)entry.getValue()).timestamp, row, 8);
                this.owner.table.setValueAt(((BroadcastEntry)entry.getValue()).note, row, 9);
                ++row;
            }
        }
        catch (Exception ex) {
            // Any failure is logged here and does not leave the Runnable.
            AppResources.logger.logException(ex, "UPDATE BROADCAST LIST EXCEPTION!");
        }
    }
}
