package app.ui;

import java.awt.Color;
import java.io.PrintStream;

/**
 * The program's log. Standard output and standard error are led through ConsoleStream and
 * ExceptionDialogStream, which collect everything in the buffer (and show it in the log pane and
 * the exceptions window); flush appends the buffer to the log file.
 */
public final class SystemLogger {
	public static final String LOG_FILE = "config/log.txt";

	/**
	 * These are captured at class load, before installStreams replaces System.out and System.err.
	 * append2 therefore prints to the real console and does not loop back through ConsoleStream.
	 */
	static PrintStream outStream = System.out;
	static PrintStream stderr = System.err;

	StringBuffer buffer = new StringBuffer();
	ConsoleTextWriter consoleLogger = new ConsoleTextWriter(this);
	UIConsoleLogger uiLogger;
	boolean messagesEnabled = true;

	/**
	 * Leads standard output and error through the logger. Without a window there is no exceptions
	 * window.
	 */
	public final void installStreams() {
		if (!AppResources.headless) {
			uiLogger = new UIConsoleLogger();
		}
		AppResources.dialogDisabled = AppResources.headless;
		// Autoflush on, so each println reaches the buffer straight away.
		System.setOut(new PrintStream(new ConsoleStream(this), true));
		System.setErr(new PrintStream(new ExceptionDialogStream(this), true));
	}

	final void append2(String s) {
		buffer.append(s);
		if (messagesEnabled) {
			// With messagesEnabled false, text still reaches the log file but not the console.
			outStream.print(s);
		}
	}

	public final ConsoleTextWriter getConsoleLogger() {
		return consoleLogger;
	}

	public final void logInfo(String s) {
		logColored(s, Color.white);
	}

	public final void logColored(String s, Color color) {
		consoleLogger.appendColored(s + "\n", color);
	}

	/**
	 * Debug text: shown only when verbose is set, always kept in the log file.
	 */
	public final void logMessage(String s) {
		if (AppResources.verbose) {
			logColored(s, Color.gray);
		}
		else {
			logRaw(s);
		}
	}

	/**
	 * Goes to the log file only.
	 */
	public final void logRaw(String s) {
		buffer.append(s).append('\n');
	}

	/**
	 * Inline text without a line break.
	 */
	public final void appendMessage(String s, boolean unused1, boolean unused2) {
		System.out.print(s);
	}

	public final void logException(Throwable e, String s) {
		System.err.println(s);
		e.printStackTrace();
	}

	/**
	 * Keeps the stack trace in the log file only.
	 */
	public final void recordException(Throwable e, String s) {
		logRaw(s);
		e.printStackTrace(new PrintStream(new TextOutputStream(this), true));
	}

	public final void appendMemoryInfo() {
		Runtime runtime = Runtime.getRuntime();
		// Integer KB. With 8388608 bytes total and 5242880 free, this logs "3072 KB used of 8192
		// KB".
		logRaw("Memory: " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KB used of "
				+ runtime.totalMemory() / 1024 + " KB");
	}

	public final synchronized void flush() {
		// Output still pending in System.out must reach the buffer before the buffer is taken.
		System.out.flush();
		String text;
		// Appends lock the StringBuffer itself, so nothing can arrive between the copy and the
		// clear and be lost.
		synchronized (buffer) {
			text = buffer.toString();
			buffer.setLength(0);
		}
		// An empty buffer leaves the file untouched.
		if (text.length() > 0) {
			FileTextWriter.appendText(text, LOG_FILE);
		}
	}
}
