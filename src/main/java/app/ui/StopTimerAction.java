package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer action that stops the port's timer, so the timer fires this action once per start.
 */
final class StopTimerAction implements ActionListener
{
  StopTimerAction(WifiModuleTest port) {
    this.owner = port;
  }
  
  private WifiModuleTest owner;
  

  @Override
  public final void actionPerformed(ActionEvent event) { this.owner.timer.stop();
  }
}
