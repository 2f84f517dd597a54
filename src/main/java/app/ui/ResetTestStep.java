/*
 * Runs as one step after a hardware reset and checks that the module answers. It waits for the
 * text "WiFly" with a timeout of 160 and up to 2 retries. If nothing arrives, it resets the module
 * again, logs the failure, stops the session, sets state 255, zeroes the load status and retry
 * count, and shows an error dialog. If the text arrives, it sets the mode, pauses 500 ms, sets
 * state 3 and starts the WLAN configuration.
 */
package app.ui;

import java.awt.Color;

final class ResetTestStep implements Runnable {
    private static final int ERROR_RESPONSE_TIMEOUT = 160;
    private static final int MAX_RESETTEST_RETRIES = 2;
    private WifiModuleTest session;

    ResetTestStep(WifiModuleTest test) {
	session = test;
    }

    @Override
    public final void run() {
	session.clearInput();
	boolean foundValidResponse = session.waitForResponse("WiFly", ERROR_RESPONSE_TIMEOUT, MAX_RESETTEST_RETRIES) >= 0;
	if (!foundValidResponse) {
	    AppResources.logger.logColored("Issue HW Reset wait for response FAILURE!", Color.red);
            session.resetModule();
	    AppResources.logger.logColored("########### Hardware Reset Test failed!", Color.red);
	    session.logArea.append("HARDWARE_RESET_TEST FAIL!" + session.portName);
	    session.stop();
	    session.state = 255;
	    AppResources.loadStatus = 0;
	    session.retries = 0;
	    AppResources.logger.logInfo("");
	    AppResources.showError("WIFI Module Reset has failed! \nFirst thing to do: RETRY to run the program!\nIf that does not help, check all cables!\nCheck Power supply, turn it off and on again!\nThen try to run the test Software again!" +
				"\nCheck if the Bootloader is running (do the RED LEDs blink?)!" +
                               	"\nIf it still fails after two retrys, check Hardware for defects!" +
                                "\nCheck WIFI Module, MOSFET Q2 and Microcontroller Assembly!", "HW RESET ERROR", 533);
            AppResources.logger.logInfo("");
	    return;
	}
	// A mode of 1 is kept, and any other value becomes mode 2.
	if (session.mode == 1) {
	    session.setMode(1);
	} else {
	    session.setMode(2);
	}
	AppResources.logger.logColored("OK got normal response from Module after Reset!", Color.green);
	AppResources.logger.logColored("WLAN configure for test...", Color.yellow);
	try {
	    Thread.sleep(500L);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// The state is set to 3 before startWlanConfig is called, so that code already sees the new
	// state.
	session.state = 3;
	session.startWlanConfig();
    }

}
