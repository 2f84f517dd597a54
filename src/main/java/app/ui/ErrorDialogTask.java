/*
 * Shows a modal error dialog built from the static AppResources fields. The message is prefixed
 * with "ERRORCODE", and the code is repeated in the title. When a logger exists, the single button
 * uses the localized "dialog.ok" text; otherwise it reads a plain "OK".
 */
package app.ui;

import javax.swing.JOptionPane;

final class ErrorDialogTask
		implements Runnable {

	public final void run() {
		if (AppResources.logger != null) {
			Object[] buttons =
					{
							AppResources.messages.getString("dialog.ok")};

			// With errorCode 5, message "Timeout" and title "Upload", the text reads "ERRORCODE 5:
			// Timeout" and the title reads "Upload (5)". String.valueOf turns a null title into
			// "null".
			JOptionPane
					.showOptionDialog(
							AppResources.dialogParent,
							new StringBuilder(
									"ERRORCODE ").append(
									AppResources.errorCode).append(
									": ").append(AppResources.message)
									.toString(),
							new StringBuilder(
									String
											.valueOf(
													AppResources.title))
									.append(
											" (").append(
											AppResources.errorCode)
									.append(
											")").toString(),
							JOptionPane.OK_OPTION,
							JOptionPane.ERROR_MESSAGE,
							null, // no custom icon
							buttons, // OK button title
							buttons[0] // default button title
			);

		} else {
			Object[] buttons =
					{
							"OK"};
			JOptionPane
					.showOptionDialog(
							AppResources.dialogParent,
							new StringBuilder(
									"ERRORCODE ").append(
									AppResources.errorCode).append(
									": ").append(AppResources.message)
									.toString(),
							new StringBuilder(
									String
											.valueOf(
													AppResources.title))
									.append(
											" (").append(
											AppResources.errorCode)
									.append(
											")").toString(),
							JOptionPane.OK_OPTION,
							JOptionPane.ERROR_MESSAGE,
							null, // no custom icon
							buttons, // OK button title
							buttons[0] // default button title
			);
		}
	}
}
