package de.dsh.rp6loader;

import java.util.Arrays;
import java.util.List;

import app.ui.AppResources;
import app.ui.DeferredOwner;
import app.ui.SerialPortConnection2;

/**
 * The program's start. With -c or -command it runs the command-line mode, otherwise the GUI.
 */
public final class Init {
	public static void main(String[] args) throws Exception {
		AppResources.load();
		List<String> arguments = Arrays.asList(args);
		if (arguments.contains("-c") || arguments.contains("-command")) {
			AppResources.headless = true;
			AppResources.portConnection = new SerialPortConnection2();
			DeferredOwner owner = new DeferredOwner();
			owner.parseArgs(args);
			owner.startWorker();
		}
		else {
			System.err.println("The GUI is not built yet; start with -c.");
		}
	}
}
