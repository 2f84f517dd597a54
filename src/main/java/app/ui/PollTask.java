/*
 * Runs one poll step for a Poller: it reports state changes, flushes console output and reports
 * timeouts to the poller's listeners. Listeners hear onConnected when the shared static stateCode
 * has changed to 4 and onDisconnected when it has changed to 1; other codes are only recorded.
 */
package app.ui;

import java.awt.Color;
import java.util.Iterator;

final class PollTask implements Runnable
{
  PollTask(Poller poller)
  {
    this.poller = poller;
  }
  
  private Poller poller;
  
  @Override
  public final void run() {
    // Compared with the last code seen, so each change is announced only once.
    if (this.poller.state != Poller.stateCode) {
      this.poller.state = Poller.stateCode;
      if (Poller.stateCode == 4) {
        Iterator iterator = this.poller.listeners.iterator();
        while (iterator.hasNext()) {
          PollListener listener = (PollListener)iterator.next();
          listener.onConnected();
        }
      }
      else if (Poller.stateCode == 1) {
        Iterator iterator = this.poller.listeners.iterator();
        while (iterator.hasNext()) {
          PollListener listener = (PollListener)iterator.next();
          listener.onDisconnected();
        }
      }
    }
    
    // Buffered output is printed in light gray only while a stream exists, and the buffer is then
    // emptied.
    if ((this.poller.stream != null) && (this.poller.outBuffer.length() > 0)) {
      AppResources.networkTerminal.printToConsole(this.poller.outBuffer.toString(), Color.lightGray);
      this.poller.outBuffer.setLength(0);
    }
    
    // Kinds 1 and 2 each call resetPending before every listener gets its own timeout message.
    if (this.poller.timeoutKind == 1) {
      Iterator iterator;
      Poller.resetPending(this.poller);
      iterator = this.poller.listeners.iterator();
      while (iterator.hasNext()) {
        PollListener listener = (PollListener)iterator.next();
        listener.onError("WAIT RESPONSE TIMEOUT!");
      }
    }
    else if (this.poller.timeoutKind == 2) {
      Iterator iterator;
      Poller.resetPending(this.poller);
      iterator = this.poller.listeners.iterator();
      while (iterator.hasNext()) {
        PollListener listener = (PollListener)iterator.next();
        listener.onError("GET RESPONSE TIMEOUT!");
      }
    }
  }
}
