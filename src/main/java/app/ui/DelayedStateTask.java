package app.ui;

/**
 * Task that resets or commits the state of a module test after a short pause.
 */
final class DelayedStateTask implements Runnable {


    // ========== MEMBERS ==========

    private WifiModuleTest target;


    // ========== CONSTRUCTORS ==========

    /**
     * Constructor
     * @param test: The module test to work with.
     */
    DelayedStateTask(WifiModuleTest test) {
        target = test;
    }


    // ========== METHODS ==========

    /**
     * Waits briefly, then resets the state of a pending test or commits it otherwise.
     */
    public final void run() {
        try {
            // Yielding around a one millisecond sleep gives other threads a chance to update the
            // test first.
            Thread.yield();
            Thread.sleep(1);
            Thread.yield();
        } catch (Exception e) { e.printStackTrace(); }
        // A pending test is reset to 0xFF; one that is not pending, or already at 0xFF, is
        // committed.
        if (target.pending && target.state != 0xFF) {
            target.state = 0xFF;
        }
        else { target.commit(); }
    }

}
