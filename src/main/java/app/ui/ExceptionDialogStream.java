/*
 * Turns each written byte into one char. Unless AppResources.dialogDisabled is set, the char is
 * appended in red to the owner's uiLogger document. In every case it goes into the owner's buffer,
 * and it goes to SystemLogger.stderr while messagesEnabled is set.
 */
package app.ui;

import java.awt.Color;
import java.io.OutputStream;

import javax.swing.text.StyleConstants;

final class ExceptionDialogStream
    extends OutputStream {

    private SystemLogger owner;

    ExceptionDialogStream(SystemLogger owner) {
        super();
        this.owner = owner;
    }

    public final void write(int i) {
        UIConsoleLogger exceptionLog = owner.uiLogger;
        String sInp = String.valueOf((char)i);
	if (!AppResources.dialogDisabled) {
            StyledTextHelper helper = exceptionLog.helper;
            StyleConstants.setForeground(helper.textStyle,Color.RED);
            try {
                helper.document.insertString(helper.document.getLength(), sInp, helper.textStyle);
            } catch (Exception e) {
                System.out.println("Exception in ExceptionDialog...");
            }
            // The helper is marked as changed even when the insert threw.
            helper.modified = true;
	}

        owner.buffer.append((char)i);
       	if (owner.messagesEnabled) {
       		SystemLogger.stderr.write(i);
       	}
    }
}
