package app.ui;

import java.awt.Color;
import java.io.PrintStream;

/**
 * The program's log. Lines are printed to standard output and collected in a buffer that flush
 * appends to the log file.
 */
public final class SystemLogger {
	public static final String LOG_FILE = "config/log.txt";

	StringBuffer buffer = new StringBuffer();

	public final synchronized void logInfo(String s) {
		logColored(s, Color.white);
	}

	public final synchronized void logColored(String s, Color color) {
		System.out.println(s);
		buffer.append(s).append('\n');
	}

	/**
	 * Debug text: printed only when verbose is set, always kept in the log file.
	 */
	public final synchronized void logMessage(String s) {
		if (AppResources.verbose) {
			System.out.println(s);
		}
		buffer.append(s).append('\n');
	}

	/**
	 * Goes to the log file only.
	 */
	public final synchronized void logRaw(String s) {
		buffer.append(s).append('\n');
	}

	/**
	 * Inline text without a line break.
	 */
	public final synchronized void appendMessage(String s, boolean unused1, boolean unused2) {
		System.out.print(s);
		buffer.append(s);
	}

	public final synchronized void logException(Throwable e, String s) {
		System.err.println(s);
		e.printStackTrace();
		recordException(e, s);
	}

	/**
	 * Keeps the stack trace in the log file only.
	 */
	public final synchronized void recordException(Throwable e, String s) {
		buffer.append(s).append('\n');
		e.printStackTrace(new PrintStream(new TextOutputStream(this), true));
	}

	public final synchronized void appendMemoryInfo() {
		Runtime runtime = Runtime.getRuntime();
		buffer.append("Memory: " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KB used of "
				+ runtime.totalMemory() / 1024 + " KB\n");
	}

	public final synchronized void flush() {
		System.out.flush();
		if (buffer.length() > 0 && FileTextWriter.appendText(buffer.toString(), LOG_FILE) == 0) {
			buffer.setLength(0);
		}
	}
}
