/*
 * Callbacks from RxtxSerialPort: one for each received byte, and one each after its port opens or
 * closes.
 */
package app.ui;

public interface SerialListener {
	void receiveChar(char ch);
	void onPortOpened();
	void onPortClosed();
}
