/*
 * Shows a modal information dialog with the static AppResources title and message and a single
 * localized "dialog.ok" button, which is also the default.
 */
package app.ui;

import javax.swing.JOptionPane;

final class OkDialogTask
		implements
			Runnable {

	public final void run() {
		Object[] buttons =
				{
						AppResources.messages.getString("dialog.ok")};

		JOptionPane
				.showOptionDialog(
						AppResources.dialogParent,
						AppResources.message,
						AppResources.title,
						JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE,
						null, // no custom icon
						buttons, // OK button title
						buttons[0] // default button title
		);
	}
}
