/*
 * Runnable that calls updateLayout on the given terminal panel when run.
 */
package app.ui;

final class TerminalLayoutTask implements Runnable{
		private TerminalPanel terminal;
		
		TerminalLayoutTask (TerminalPanel terminal) {
			this.terminal=terminal;
		}
		
		public final void run() {
			terminal.updateLayout();
		}
	}
