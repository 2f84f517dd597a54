/*
 * A plain mutable holder for one broadcasting device's details, shown as one row of the device
 * table.
 */
package app.ui;

public final class BroadcastEntry {

    public String deviceId;
    public String address;
    public int port;
    public int rssi;
    public int channel;
    public String mac;
    public String time;
    public long rtc;
    public String version;
}
