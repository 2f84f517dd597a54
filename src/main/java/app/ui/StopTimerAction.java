package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer action that stops the module test's timer, so the timer fires this action once per start.
 */
final class StopTimerAction implements ActionListener
{
  StopTimerAction(WifiModuleTest test) {
    this.owner = test;
  }
  
  private WifiModuleTest owner;
  

  @Override
  public final void actionPerformed(ActionEvent event) { this.owner.timer.stop();
  }
}
