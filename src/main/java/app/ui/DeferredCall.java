/*
 * Runnable that calls the given driver's runDeferred method when run.
 */
package app.ui;

final class DeferredCall implements Runnable
{
  private CommandLineDriver owner;
  
  DeferredCall(CommandLineDriver owner) {
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    this.owner.runDeferred();
  }
}
