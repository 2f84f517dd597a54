package app.ui;

/**
 * One discovered broadcast source; its fields fill columns 1 to 9 of the device table.
 */
public final class BroadcastEntry {

    public String type;
    public String address;
    public int port;
    public int level;
    public int count;
    public String label;
    public String status;
    public long timestamp;
    public String note;
}
