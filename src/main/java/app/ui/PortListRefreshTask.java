/*
 * Runnable that calls refresh() on its PortControlPanel when run.
 */
package app.ui;

final class PortListRefreshTask implements Runnable{
	private PortControlPanel target;
	
	PortListRefreshTask(PortControlPanel target){
		this.target = target;
	}
	
	public final void run(){
		target.refresh();
	}
}
