/*
 * Timer action for a retry that timed out. While owner.netloadActive is set, it logs the timeout
 * and sets owner.retryLimit to 20. The retry timer is stopped in either case.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RetryTimeoutListener
    implements ActionListener {

    private NetworkLoad owner;

    RetryTimeoutListener(NetworkLoad owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ae) {
        if (owner.netloadActive) {
            AppResources.logger.logColored("########### RETRY TIMEOUT!",java.awt.Color.RED);
            AppResources.logger.logColored("Error 4: Timeout during network upload... retry... ",
                java.awt.Color.RED);
            owner.retryLimit = 20;
        }
        owner.retryTimer.stop();
    }
}
