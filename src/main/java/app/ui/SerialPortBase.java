/*
 * Provides the base for serial port classes. The I/O methods here have empty bodies, isOpen
 * returns false and getResponses returns null, so a subclass has to override them to do real work.
 * It also holds a listener list and a connected flag, which subclasses set and isConnected reads.
 * The supported baud rates run from 300 to 500000.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public abstract class SerialPortBase
{

	// --- constants ---
	public final int[] baudRates = {
		300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 76800,
		115200, 153600, 230400, 250000, 500000
	};

	// --- public attributes ---
	public InputStream inputStream;
	public BufferedInputStream bufferedIn;
	public OutputStream out;
	public BufferedOutputStream bufferedOut;

	// --- public methods ---
	public void open()
	{
	}

	public void disconnect()
	{
	}

	public boolean isOpen()
	{
		return(false);
	}

	/**
	 * Sets the baudrate for a given port.
	 *
	 */
	public void setBaudRate(int baudRate)
	{
	}

	public void write(String message, int length)
	{
	}

	public synchronized void writeByte(int b)
	{
	}

	public synchronized void writeLine(String message)
	{
	}

	public void setFlag(boolean flag)
	{
	}

	public Vector getResponses()
	{
		return(null);
	}

	public final boolean isConnected()
	{
		return(connected);
	}

	// --- protected attributes ---
	protected boolean connected = false;
	protected String name;
	protected Vector<SerialListener> listeners = new Vector<SerialListener>();

	public final String getName() { return(name); }

	// --- public methods of class SerialPortBase ---
	public final void addListener(SerialListener listener)
	{
		if (listener == null)
			return;

		// Duplicates are refused, so this method registers each listener at most once.
		if (listeners.contains(listener) == false)
			listeners.add(listener);
	}

	public final void removeListener(SerialListener listener)
	{
		if (listener == null)
			return;

		// remove this listener from vector
		while (listeners.contains(listener))
		{
			// The loop runs until contains is false, so it removes every copy, including any added
			// straight to the protected vector.
			listeners.remove(listener);
		}
	}
}
