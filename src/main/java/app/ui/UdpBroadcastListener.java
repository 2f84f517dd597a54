/*
 * Listens for UDP datagrams on port 55555 and turns each 110-byte one into a device record in the
 * owner's devices map, keyed by the sender's host name. run loops until an exception ends it. Each
 * pass receives a packet, converts its bytes to unsigned characters and reads fields at fixed
 * offsets, then updates or creates the record and refreshes the owner's device panel. When the
 * remote link targets the same host, it also feeds the signal strength to the signal updater.
 * macByHost remembers which hosts have been seen and so chooses between the update and create
 * paths.
 */
package app.ui;

import java.awt.Color;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.TreeMap;

final class UdpBroadcastListener implements Runnable
{
    /**
     * Maps host name to formatted MAC; only its keys are consulted, to tell repeat senders from
     * new ones.
     */
    private TreeMap macByHost;
    private DeviceListFrame owner;

    private UdpBroadcastListener(DeviceListFrame owner, byte unused)
    {
        this.owner = owner;
        macByHost = new TreeMap();
    }

    public final void run()
    {
        final int PORT = 55555;
        final int PACKETSIZE = 2048;
        final int TIMELENGTH = 13;
        final int VERSIONLENGTH = 26;
        final int DEVICEIDLENGTH = 32;
        final int VOLTLENGTH = 16;

        try
        {
            AppResources.logger.logColored("UDP listener on " + PORT + " active!", Color.yellow);
            // If the port is already bound, this throws BindException and run ends in the first
            // catch.
            DatagramSocket socket = new DatagramSocket(PORT);
            byte[] receiveData = new byte[PACKETSIZE];
            DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);

            char[] charData = new char[PACKETSIZE];
            while (true)
            {
                socket.receive(receivePacket);

                // Datagrams of any other size are skipped; the fields read below end at byte 109,
                // the last of 110.
                if (receivePacket.getLength() == 110)
                {
                    // Zeichen-Array fuellen, keine negativen Werte
                    for (int i = 0; i < receiveData.length; i++)
                    {
                        // Maps each signed byte to 0..255 (for example, -1 becomes 255), so the
                        // shifts and range checks below see unsigned values.
                        charData[i] = (char) (receiveData[i] >= 0 ? receiveData[i] :
                                              receiveData[i] + 256);
                    }

                    String MAC = "";
                    String hexBYTE[] = new String[6];

                    // MAC der Antwort ermittlen
                    for (int i = 0; i < 6; i++)
                    {
                        // Bytes 0 to 5 each become two lowercase hex digits, padded with a leading
                        // zero and joined by colons: 10 and 171 give 0a:ab.
                        hexBYTE[i] = Integer.toHexString(charData[i]);
                        String ziffer = hexBYTE[i];
                        if ((hexBYTE[i]).length() == 1)
                        {
                            ziffer = ("0") + hexBYTE[i];
                        }
                        MAC += ziffer;
                        if (i < 5)
                        {
                            MAC += ":";
                        }
                    }

                    // Daten auslesen
                    char CHANNEL = charData[6];
                    char RSSI = charData[7];
                    // Bytes 8 and 9 are read big-endian: 31 and 144 give 8080.
                    int PORTD = (charData[8] << 8) + charData[9];
                    // Bytes 10..13 combined big-endian, e.g. 0, 0, 1, 0 give 256. The top byte is
                    // shifted in long, so a value of 128 or more stays positive.
                    long RTC = ((long) charData[10] << 24) + (charData[11] << 16) + (charData[12] << 8) +
                               charData[13];

                    // nur druckbare Zeichen uebernehmen
                    String time = "";
                    // The time comes from bytes 18 to 30; characters outside 16..249 are dropped,
                    // so a zero byte never reaches the string.
                    for (int i = 0; i < TIMELENGTH; i++)
                    {
                        char c = charData[i + 18];
                        if (c < 250 && c > 15)
                        {
                            time += c;
                        }
                    }

                    String version = "";
                    // The version comes from bytes 32 to 57 and, below, the device ID from bytes
                    // 60 to 91, both filtered the same way.
                    for (int i = 0; i < VERSIONLENGTH; i++)
                    {
                        char c = charData[i + 32];
                        if (c < 250 && c > 15)
                        {
                            version += c;
                        }
                    }

                    String deviceId = "";
                    for (int i = 0; i < DEVICEIDLENGTH; i++)
                    {
                        char c = charData[i + 60];
                        if (c < 250 && c > 15)
                        {
                            deviceId += c;
                        }
                    }

                    String volt = "";
                    for (int i = 0; i < VOLTLENGTH; i++)
                    {
                        // Bytes 94 to 109 are copied without the filter.
                        volt += charData[i + 94];
                    }

                    /*TreeMap fuer alle bekannten RP6 zusammenstellen und
                     mit URI zu allen Hosts erweitern*/
                    String uri = receivePacket.getAddress().getHostName();
                    // The host name above may come from a reverse lookup and falls back to the
                    // address text; it is the key for both maps.
                    String ip = receivePacket.getAddress().getHostAddress();
                    BroadcastEntry bce = null;
                    // A known host with an RTC of at least 15 takes the update path. A new host,
                    // or a known one with a lower RTC, gets a fresh entry that replaces any
                    // earlier one.
                    if (macByHost.containsKey(uri) && RTC >= 15L)
                    {
                        AppResources.logger.logRaw(
                                "Got another UDP Broadcast on port " + PORT + " from IP: " + ip +
                                "; open port:" + PORTD + "\n" +
                                "Accespoint MAC:" + MAC + "; ch:" + (int) CHANNEL + "; rssi:" +
                                (int) RSSI + "; rtc_val:" + RTC);
                        // A host already in macByHost but missing from devices gets no update
                        // here.
                        bce = owner.devices.get(uri);
                        if (bce != null)
                        {
                            bce.address = ip;
                            bce.mac = MAC;
                            bce.deviceId = deviceId;
                            bce.channel = CHANNEL;
                            bce.rssi = RSSI;
                            bce.rtc = RTC;
                            bce.port = PORTD;
                            bce.time = time;
                            bce.version = version;
                            owner.devices.put(uri, bce);
                        }
                    }
                    else
                    {
                        AppResources.logger.logColored(
                                "Got UDP Broadcast on port " + PORT + " from IP: " + ip +
                                "; open port:" + PORTD + "\n" +
                                "Accespoint MAC:" + MAC + "; ch:" + (int) CHANNEL + "; rssi:" +
                                (int) RSSI + "; rtc_val:" + RTC + "\n" +
                                "Ver: " + version + " ; ID:" + deviceId + " BatVolt: " + volt,
                                Color.yellow);
                        bce = new BroadcastEntry();
                        bce.address = ip;
                        bce.mac = MAC;
                        bce.deviceId = deviceId;
                        bce.channel = CHANNEL;
                        bce.rssi = RSSI;
                        bce.rtc = RTC;
                        bce.port = PORTD;
                        bce.time = time;
                        bce.version = version;

                        owner.devices.put(uri, bce);
                        macByHost.put(uri, MAC);
                    }

                    // Only the device the remote link is aimed at drives the signal display.
                    if (AppResources.monitor != null && RemoteLink.isActive() && RemoteLink.getTarget().equals(uri))
                    {
                        AppResources.signalUpdater.update(RSSI);
                    }

                    // The panel receives the same map object before it is refreshed.
                    owner.devicePanel.devices = owner.devices;
                    owner.devicePanel.refresh();
                }
                // Datagram fuer erneuten Empfang herrichten
                receivePacket.setLength(receiveData.length);
                // Waits half a second after each datagram, so at most about two per second are
                // handled.
                Thread.sleep(500);
            }
        }
        catch (BindException be)
        {
            // Either failure ends the listener; a bind failure is recorded, and other exceptions
            // are logged.
            AppResources.logger.recordException(be, "Network Error 1");
        }
        catch (Exception e)
        {
            AppResources.logger.logException(e, "Network Error 2");
        }
    }

    UdpBroadcastListener(DeviceListFrame owner)
    {
        this(owner, (byte) 0);
    }
}
