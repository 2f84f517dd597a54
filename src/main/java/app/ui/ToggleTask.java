package app.ui;

/**
 * While the test is pending, the first run sets state to 0xff; later runs, and runs when not
 * pending, call process().
 */
final class ToggleTask implements Runnable{
	private WifiModuleTest owner;
	
	ToggleTask(WifiModuleTest owner){
		this.owner = owner;
	}
	
	public final void run() {
		if(owner.pending && owner.state != 0xff){
			owner.state = 0xff;
		}else{
			owner.process();
		}
	}
}
