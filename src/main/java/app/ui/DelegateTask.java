package app.ui;

/**
 * Calls target.refresh() each time it runs and holds no other state.
 */
final class DelegateTask implements Runnable{
	private MainWindow2 target;
	
	DelegateTask(MainWindow2 target){
		this.target = target;
	}
	
	public final void run(){
		target.refresh();
	}
}
