package app.ui;

/**
 * One entry of the board table (boards.properties): the name the bootloader code compares, the
 * program memory range, how the battery voltage is scaled and its lower limit, and whether the
 * board takes the high upload speed.
 */
public final class BoardInfo {
	public String name;
	public int memStart;
	public int memEnd;
	public int voltageType;
	public float minVoltage;
	public boolean highSpeed;

	@Override
	public final String toString() {
		// Example: memStart 0 and memEnd 0x1DFFF print as "Flash 0x0 - 0x1dfff", in lowercase and
		// without leading zeros.
		return name + " (Flash 0x" + Integer.toHexString(memStart) + " - 0x" + Integer.toHexString(memEnd) + ")";
	}
}
