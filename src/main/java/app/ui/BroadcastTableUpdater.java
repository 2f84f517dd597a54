/*
 * Rebuilds the owner panel's device table from its device map, writing one row per entry. When the
 * device count differs from the count at the last refresh, a new GridTableModel sized from that
 * count replaces the table's model; otherwise the rows of the existing model are overwritten in
 * place. Column 0 of each row gets an Add button that reports mouse and action events to the
 * owner, and columns 1 to 9 get the entry's fields. Any exception is logged and is not rethrown.
 */
package app.ui;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;

final class BroadcastTableUpdater implements Runnable
{
    private DeviceListPanel owner;

    BroadcastTableUpdater(DeviceListPanel owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        try {
            // refreshCount holds the device count the current model was built for; for example,
            // going from 3 to 4 devices forces a new model, while 4 again reuses it.
            if (this.owner.refreshCount != this.owner.devices.size()) {
                this.owner.refreshCount = this.owner.devices.size();
                this.owner.tableModel = new GridTableModel(10, this.owner.devices.size());
                this.owner.table.setModel(this.owner.tableModel);
            }
            this.owner.table.createDefaultColumnsFromModel();
            int row = 0;
            for (final BroadcastEntry device : this.owner.devices.values()) {
                // A new button is made for each row on every refresh, so listeners from earlier
                // refreshes stay only on buttons that have been replaced.
                final JButton button = new JButton("Add");
                button.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
                button.addMouseListener(this.owner.selfRef);
                button.setActionCommand("ADD:" + device.address + ":" + device.port);
                button.addActionListener(this.owner.selfRef);
                this.owner.table.setValueAt(button, row, 0);
                this.owner.table.setValueAt(device.deviceId, row, 1);
                this.owner.table.setValueAt(device.address, row, 2);
                this.owner.table.setValueAt(device.port, row, 3);
                this.owner.table.setValueAt(device.rssi, row, 4);
                this.owner.table.setValueAt(device.channel, row, 5);
                this.owner.table.setValueAt(device.mac, row, 6);
                this.owner.table.setValueAt(device.time, row, 7);
                this.owner.table.setValueAt(device.rtc, row, 8);
                this.owner.table.setValueAt(device.version, row, 9);
                ++row;
            }
        }
        catch (Exception ex) {
            AppResources.logger.logException(ex, "UPDATE BROADCAST LIST EXCEPTION!");
        }
    }
}
