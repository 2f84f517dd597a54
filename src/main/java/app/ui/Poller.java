package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Reads what the WIFI module sends over the network link into outBuffer. Its timer runs PollTask
 * every 100 ms while the link is up, which hands the text to the network terminal and tells the
 * listeners when the link comes up (stateCode 4) or goes down (1).
 */
final class Poller implements Runnable {
	/**
	 * Static, so every poller shares this one value: 4 means up, 1 means down.
	 */
	static int stateCode = 1;
	/** The newest link's poller: the end of a link that it replaced does not mark the link down. */
	static Poller current;
	int state = 1;
	Vector<PollListener> listeners = new Vector<PollListener>();
	InputStream stream;
	StringBuffer outBuffer = new StringBuffer();
	/** 1 or 2 after a wait for a response timed out; nothing here waits yet. */
	int timeoutKind = 0;
	Timer timer = new Timer(100, new PollTimerListener(this));

	final void start(InputStream in) {
		stream = in;
		current = this;
		stateCode = 4;
		Thread reader = new Thread(this);
		// A daemon thread, so a reader blocked on the socket does not keep the program running.
		reader.setDaemon(true);
		reader.start();
		timer.start();
	}

	@Override
	public final void run() {
		try {
			int b;
			while ((b = stream.read()) >= 0) {
				// Each byte becomes one char from 0 to 255. StringBuffer is synchronized, so the
				// event thread can read it while this thread appends.
				outBuffer.append((char) b);
			}
		}
		catch (IOException e) {
			// the link is closed
		}
		if (current == this) {
			stateCode = 1;
		}
	}

	static void resetPending(Poller poller) {
		poller.timeoutKind = 0;
	}

	/** The next poll, while the link is up. */
	static void finishPoll(Poller poller) {
		if (stateCode == 4) {
			poller.timer.start();
		}
	}
}
