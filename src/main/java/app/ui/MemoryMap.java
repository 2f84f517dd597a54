package app.ui;

import java.io.File;
import java.util.TreeMap;

/**
 * <p>
 * The MemoryMap class is used by components that need a
 * representation of the program memory's content. This class uses
 * a TreeMap to store the content.
 * <p>
 * The initRange() method should be used to initialize the memory map,
 * it sets every address of the range to Integer( 255 ) and
 * replaces the associated file with an empty one.
 *
 */
public final class MemoryMap
{

	/** <p>The map itself. It consists on key <-> value pairs.</p> */
	public TreeMap map = new TreeMap();

	/** <p>Contains the start address of the image.</p> */
	public int start = 0;

	/** <p>Contains the end address of the image.</p> */
	public int end = 0;

	/** <p>Contains the CRC16 of the image.</p> */
	public char checksum;

	/** <p>Stores the file of the image.</p> */
	public File file;

	/**
	 * Sets the range and fills every address in it with
	 * Integer( 255 ).
	 *
	 */
	public final void initRange(int start, int end)
	{
		// 255 is the fill value for every address in the range.
		Integer	empty = new Integer( 255 );

		this.start = start; this.end = end;

		// end is exclusive: initRange(0, 4) fills addresses 0 to 3.
		for (int i = start; i < end; i++) put(i, empty);

		// This is only a File object named Empty; nothing is created on disk.
		file = new File( "Empty" );
	}

	/**
	 * Computes the checksum of the image.
	 *
	 */
	public final void computeChecksum()
	{
		// The CRC starts at 0xffff and covers start up to end - 1. The char cast keeps 16 bits.
		int crc = 0xffff;

		for (int i = start; i < end; i++)
		{
			crc = ConnectionState.crc16Step((char) crc, (char) get(i));
		}
		checksum = (char) crc;
	}

	/**
	 * Stores the value in the map at key.
	 *
	 */
	public final void put(int key, int value)
	{
		map.put( key, value );
	}

	/**
	 * Returns the value stored at key.
	 *
	 */
	public final int get(int key)
	{
		// A key that was never put returns null, and unboxing it throws NullPointerException. So
		// computeChecksum needs every address in the range to be filled.
		return ((Integer) map.get( key ));
	}
}
