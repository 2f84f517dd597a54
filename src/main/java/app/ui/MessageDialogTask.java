/*
 * Shows a warning-style option dialog over the main frame with the shared message and title and a
 * single localized OK button.
 */
package app.ui;

import javax.swing.JOptionPane;

final class MessageDialogTask
		implements Runnable {
		public final void run() {
			Object[] options = {AppResources.messages.getString("dialog.ok")};
			JOptionPane.showOptionDialog(AppResources.mainFrame, AppResources.message, AppResources.title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
			}
		}
