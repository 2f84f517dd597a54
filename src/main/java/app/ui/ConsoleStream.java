/*
 * Writes each byte it receives as one char to the owner's console logger and its text buffer. It
 * also copies the byte to SystemLogger.outStream while owner.messagesEnabled is set.
 */
package app.ui;

import java.io.OutputStream;

final class ConsoleStream
    extends OutputStream {
    private SystemLogger owner;

    ConsoleStream(SystemLogger owner) {
        super();
        this.owner = owner;
    }

    public final void write(int i) {
        owner.consoleLogger.appendText(String.valueOf((char)i));
        owner.buffer.append((char)i);
        if (owner.messagesEnabled) {
            SystemLogger.outStream.write(i);
        }
    }
}
