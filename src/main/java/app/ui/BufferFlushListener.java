/*
 * On a timer tick, prints the text that has collected in the parser's buffer to the terminal
 * console in light gray, then starts an empty buffer and stops the timer.
 */
package app.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BufferFlushListener implements ActionListener {

    private DisplayParser log;

    BufferFlushListener(DisplayParser log) {
        super();
        this.log = log;
    }

    public final void actionPerformed(ActionEvent action) {
        // Waits in 5 ms steps while paused is set, then holds the flag for the whole
        // print-and-reset.
        while (log.paused) {
            try {
                Thread.sleep(5);
            } catch (Exception exception) {
            }
        }
        log.paused = true;
        AppResources.terminal.printToConsole(log.parsedBuffer.toString(), Color.lightGray);
        log.parsedBuffer = new StringBuffer();
        log.bufferTimer.stop();
        log.paused = false;
    }
}
