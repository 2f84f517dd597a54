package app.ui;

/**
 * Calls target.refresh() each time it runs and holds no other state.
 */
final class DelegateTask implements Runnable{
	private PortControlPanel target;
	
	DelegateTask(PortControlPanel target){
		this.target = target;
	}
	
	public final void run(){
		target.refresh();
	}
}
