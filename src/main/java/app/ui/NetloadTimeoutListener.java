/*
 * Timer action for a network load that got no reply. While owner.netloadActive is set, it logs the
 * timeout and aborts the load. It shows an error dialog only when owner.status is 0. It then tells
 * every ProgressListener, all through onInfo first and then all through onError.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class NetloadTimeoutListener
    implements ActionListener {

    private NetworkLoad owner;

    NetloadTimeoutListener(NetworkLoad owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ae) {
        if (owner.netloadActive) {
            AppResources.logger.logColored("############# NETLOAD TIMEOUT!",java.awt.Color.RED);
            owner.abortNetload();
            if (owner.status==0) {
            	AppResources.showError(AppResources.messages.getString("boot.error.timeout_net"),
                    AppResources.messages.getString("error.msgTitle"),
                    1);
            }
            Iterator iter = owner.listeners.iterator();
            while(iter.hasNext()) {
                ((ProgressListener)iter.next()).onInfo("NETLOAD Timeout!\nTarget did not respond!");
            }
            iter=owner.listeners.iterator();
            while(iter.hasNext()) {
                ((ProgressListener)iter.next()).onError("WLAN NETLOAD TIMEOUT ERROR!");
            }
        }
        // The timer is stopped whether or not a load was active, so an inactive load also ends its
        // timer here.
        owner.netloadTimer.stop();
    }
}
