/*
 * Runs one step of the WLAN module and bootloader setup each time it executes, picked by the
 * panel's state number. Each step that does work builds a new ConnectionState on the shared port
 * connection and registers the panel, and in some steps the port control, as listener. It then
 * starts one operation: reading module info, uploading the second-stage bootloader hex, writing a
 * 30-char settings block, sending a module command list, changing a baud rate or updating
 * firmware. Only states 1 and 7 set the next state themselves.
 */
package app.ui;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Vector;

final class WlanConfigTask implements Runnable
{
	/**
	 * Panel whose state, connection, hex parser, flags and input fields this task reads and
	 * overwrites.
	 */
	private WlanConfigPanel outer;

	WlanConfigTask(WlanConfigPanel panel)
	{
		outer = panel;
	}

	@Override
	public final void run()
	{
		// States with no case, such as 4, 5 and 6, match nothing, so the run does nothing.
		switch (outer.state)
		{
			case 0:
				// State 0 is idle, so no operation is started.
				return;

			case 1:
			{
				AppResources.logger.logColored("Get WLAN Module Infos....", Color.yellow);

				// The old connection's timer is stopped and it is removed from the port before it
				// is replaced, so two state objects are never both registered on the port.
				if (outer.connection != null)
				{
					outer.connection.stopTimer();
					AppResources.portConnection.removeListener(outer.connection);
				}

				outer.connection = new ConnectionState();
				outer.connection.silent = 1;
				outer.connection.setComPort(AppResources.portConnection);
				outer.connection.addListener(outer);
				outer.connection.activateWifiResetInfo();
				// The reset-info request is now running and the state moves to 2, so the next run
				// parses and uploads the bootloader.
				outer.state = 2;
			}
			break;

			case 2:
			{
				// Connects on demand and then checks again, because connecting can fail. If the
				// port is still closed, the flag pulse is skipped.
				if (!AppResources.portConnection.isConnected())
				{
					AppResources.portControl.connect();
				}

				if (AppResources.portConnection.isConnected())
				{
					// Holds the port flag true for 100 ms, then clears it, before the hex file is
					// parsed.
					AppResources.portConnection.setFlag(true);

					try
					{
						Thread.sleep(100L);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					AppResources.portConnection.setFlag(false);
				}

				try
				{
					// Parsing fills hexParser.image, whose start, end, size and CRC16 are logged
					// below. Either catch sets image to null, which skips the upload further down.
					outer.hexParser.parse("config/boot/RP6M256Bootloader_2nd_stage.hex");

					AppResources.logger.logInfo(" #################################################### ");
					AppResources.logger.logInfo("--> start " + outer.hexParser.image.start + " : 0x" + Integer.toHexString(outer.hexParser.image.start));
					AppResources.logger.logInfo("--> end   " + outer.hexParser.image.end + " : 0x" + Integer.toHexString(outer.hexParser.image.end));
					AppResources.logger.logInfo("--> size  " + outer.hexParser.image.map.size() + " : 0x" + Integer.toHexString(outer.hexParser.image.map.size()));
					AppResources.logger.logInfo("--> crc16 " + outer.hexParser.image.checksum + " : 0x" + Integer.toHexString(outer.hexParser.image.checksum));
				}
				catch (FileNotFoundException ex1)
				{
					outer.hexParser.image = null;
					AppResources.showError(AppResources.messages.getString("error.fileNotFound") + "config/boot/RP6M256Bootloader_2nd_stage.hex" + ")", AppResources.messages.getString("error.msgTitle"), 0x0d);
				}
				catch (Exception ex)
				{
					outer.hexParser.image = null;
					AppResources.logger.recordException(ex, "WRONG HEX FORMAT ERROR");
					AppResources.showError(AppResources.messages.getString("mod.loader.dialog.errWrongHexFormat") + "config/boot/RP6M256Bootloader_2nd_stage.hex" + ")", AppResources.messages.getString("error.msgTitle"), 0x0e);
				}

				try
				{
					// Waits 250 ms after parsing, whether it succeeded or not.
					Thread.sleep(250L);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// The upload runs only if parsing succeeded and the port is open. The new
				// connection listens with the port control and the panel, the port control is
				// marked busy, protection is lifted, and the image is sent.
				if (outer.hexParser.image != null)
				{
					if (!AppResources.portConnection.isConnected())
					{
						AppResources.portControl.connect();
					}

					if (AppResources.portConnection.isConnected())
					{
						outer.connection = new ConnectionState();
						outer.connection.setComPort(AppResources.portConnection);
						outer.connection.addListener(AppResources.portControl);
						outer.connection.addListener(outer);
						AppResources.portControl.setBusy(true);
						outer.connection.disableProtection = true;
						outer.connection.uploadProgram(outer.hexParser.image);
					}
				}
			}
			break;

			case 3:
			{
				AppResources.logger.logColored("Config Boot Settings....", Color.yellow);

				if (!AppResources.portConnection.isConnected())
				{
					AppResources.portControl.connect();
				}

				if (AppResources.portConnection.isConnected())
				{
					// Builds the settings block from the image parsed in state 2, so image must
					// not be null here. Multi-byte values are split low byte first: chars 11–12
					// and 14–15 hold start, 16–17 hold end, and 19–20 hold the checksum.
					char[] configCheck = new char[30];
					configCheck[0] = 42;
					configCheck[1] = 255;
					configCheck[2] = 15;
					// Chars 3 and 4 take start shifted right by one, low byte first. For example,
					// start 0x3E000 gives 0x1F000, so char 3 is 0x00 and char 4 is 0xF0. Bit 16 of
					// the shifted value is dropped.
					configCheck[3] = (char) (outer.hexParser.image.start >> 1 & 255);
					configCheck[4] = (char) (outer.hexParser.image.start >> 9 & 255);
					configCheck[5] = 1;
					configCheck[6] = 2;
					configCheck[7] = 1;
					configCheck[8] = 0;
					configCheck[9] = 1;
					configCheck[10] = 1;
					configCheck[11] = (char) (outer.hexParser.image.start & 255);
					configCheck[12] = (char) (outer.hexParser.image.start >> 8 & 255);
					configCheck[13] = 0;
					configCheck[14] = (char) (outer.hexParser.image.start & 255);
					configCheck[15] = (char) (outer.hexParser.image.start >> 8 & 255);
					configCheck[16] = (char) (outer.hexParser.image.end & 255);
					configCheck[17] = (char) (outer.hexParser.image.end >> 8 & 255);
					configCheck[18] = 1;
					// The checksum is a 16-bit char, so these two bytes hold all of it.
					configCheck[19] = (char) (outer.hexParser.image.checksum & 255);
					configCheck[20] = (char) (outer.hexParser.image.checksum >> 8 & 255);
					configCheck[21] = 255;
					configCheck[22] = 0;
					configCheck[23] = 0;
					configCheck[24] = 0;
					configCheck[25] = 0;
					configCheck[26] = 0;
					configCheck[27] = 0;
					configCheck[28] = 0;
					configCheck[29] = 0;

					try
					{
						// Waits 250 ms before the new connection sends the block.
						Thread.sleep(250L);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					AppResources.logger.logColored("Config Boot Settings....2", Color.yellow);
					outer.connection = new ConnectionState();
					outer.connection.setComPort(AppResources.portConnection);
					outer.connection.addListener(AppResources.portControl);
					outer.connection.addListener(outer);
					// configureBootloaderSettings takes no arguments, so the block reaches it
					// through bootSettings, which is assigned just before the call.
					outer.connection.bootSettings = configCheck;
					AppResources.portControl.setBusy(true);
					outer.connection.configureBootloaderSettings();
				}
			}
			break;

			case 8:
			{
				AppResources.logger.logColored("Config Autostart Boot Settings....", Color.yellow);

				if (!AppResources.portConnection.isConnected())
				{
					AppResources.portControl.connect();
				}

				if (AppResources.portConnection.isConnected())
				{
					char[] configCheck = new char[30];
					// indices collects the positions that this run marks as changed. They are
					// passed on as changedSettings with reconfigure set, which state 3 does not
					// do.
					Vector indices = new Vector();
					configCheck[0] = '*';
					configCheck[1] = 255;
					// Position 2 is listed as changed even though its value is zero.
					indices.add(new Integer(2));
					configCheck[2] = '\0';
					configCheck[3] = '\0';
					configCheck[4] = '\0';
					configCheck[5] = '\0';

					// Char 6 is 3 when passthrough is on and 0 when it is off, and in both cases
					// it is listed as changed.
					if (outer.passthrough)
					{
						indices.add(new Integer(6));
						configCheck[6] = 3;
					}
					else
					{
						indices.add(new Integer(6));
						configCheck[6] = 0;
					}

					configCheck[7] = 1;
					configCheck[8] = 0;
					configCheck[9] = 1;

					// Text that is not a whole number makes parseInt throw NumberFormatException. That
					// ends this run before anything is sent.
					if (!outer.valueField.getText().isEmpty())
					{
						int value = Integer.parseInt(outer.valueField.getText());

						// Clamps the value to 0..255 and rewrites the field to match, so -4
						// becomes 0 and 300 becomes 255. The char cast below then keeps the value
						// exactly.
						if (value < 0)
						{
							value = 0;
							outer.valueField.setText("0");
						}

						if (value > 255)
						{
							value = 255;
							outer.valueField.setText("255");
						}

						indices.add(new Integer(10));
						configCheck[10] = (char) value;
					}
					else
					{
						// An empty field sends 5 and does not list position 10 as changed.
						configCheck[10] = 5;
					}

					configCheck[11] = 255;
					configCheck[12] = 255;
					configCheck[13] = 0;
					configCheck[14] = 255;
					configCheck[15] = 255;
					configCheck[16] = 255;
					configCheck[17] = 255;
					configCheck[18] = 1;
					configCheck[19] = 255;
					configCheck[20] = 255;
					configCheck[21] = 255;
					configCheck[22] = 0;
					configCheck[23] = 0;
					configCheck[24] = 0;
					configCheck[25] = 0;
					configCheck[26] = 0;
					configCheck[27] = 0;
					configCheck[28] = 0;
					configCheck[29] = 0;
					AppResources.logger.logColored("Config Boot Settings....22", Color.yellow);
					outer.connection = new ConnectionState();
					outer.connection.setComPort(AppResources.portConnection);
					outer.connection.addListener(AppResources.portControl);
					outer.connection.addListener(outer);
					outer.connection.bootSettings = configCheck;
					// changedSettings and reconfigure are set together with bootSettings before
					// the call that reads them.
					outer.connection.changedSettings = indices;
					outer.connection.reconfigure = true;
					AppResources.portControl.setBusy(true);
					outer.connection.configureBootloaderSettings();
				}
			}
			break;

			case 10:
			{
				AppResources.logger.logColored("WLAN Module change Baudrate to custom value...", Color.yellow);

				if (outer.connection != null)
				{
					outer.connection.stopTimer();
					AppResources.portConnection.removeListener(outer.connection);
				}

				outer.connection = new ConnectionState();
				outer.connection.silent = 1;
				outer.connection.addListener(outer);
				outer.connection.setComPort(AppResources.portConnection);
				Vector cmdInfo = new Vector();
				// Uses column 0 of the selected baud table row for the module command. State 11
				// passes column 1 of the same row to configureWifiBaudrate.
				int baudRate = outer.baudTable[outer.baudCombo.getSelectedIndex()][0];
				// The list mixes module commands with entries that start with ###. The whole list
				// is logged entry by entry and then passed to configureWifiTasks as it is.
				cmdInfo.add("### DELAY");
				cmdInfo.add("set uart raw " + baudRate);
				cmdInfo.add("### WAIT_FOR:AOK");
				cmdInfo.add("save");
				cmdInfo.add("### DELAY");
				cmdInfo.add("### DELAY");
				cmdInfo.add("reboot");
				Iterator it = cmdInfo.iterator();

				while (it.hasNext())
				{
					AppResources.logger.logInfo((String) it.next());
				}

				outer.connection.configureWifiTasks(cmdInfo);
			}
			break;

			case 11:
			{
				AppResources.logger.logColored("CHANGE MICROCONTROLLER BAUDRATE", Color.yellow);
				AppResources.logger.logColored("Change Bootloader Baudrate...", Color.yellow);

				if (outer.connection != null)
				{
					outer.connection.stopTimer();
					AppResources.portConnection.removeListener(outer.connection);
				}

				outer.connection = new ConnectionState();
				outer.connection.setComPort(AppResources.portConnection);
				outer.connection.addListener(AppResources.portControl);
				outer.connection.addListener(outer);
				// Unlike the command-list states, this connection also has the port control as
				// listener and leaves silent unset.
				outer.connection.configureWifiBaudrate(outer.baudTable[outer.baudCombo.getSelectedIndex()][1], 0);
			}
			break;

			case 12:
			{
				AppResources.logger.logColored("Configure usage of GPIO Pin 14 to enter CMD Mode....", Color.yellow);
				AppResources.logger.logColored("Step 1, configure WLAN Module.", Color.yellow);

				if (outer.connection != null)
				{
					outer.connection.stopTimer();
					AppResources.portConnection.removeListener(outer.connection);
				}

				outer.connection = new ConnectionState();
				outer.connection.silent = 1;
				outer.connection.addListener(outer);
				outer.connection.setComPort(AppResources.portConnection);
				// Step 1 of the GPIO 14 setup sends commands to the module. Step 2, state 13,
				// writes the matching setting into the microcontroller's settings block.
				Vector cmdInfo = new Vector();
				cmdInfo.add("### DELAY");
				cmdInfo.add("ver");
				cmdInfo.add("### WAIT_FOR:WiFly");
				cmdInfo.add("### DELAY");
				cmdInfo.add("set uart cmd-GPIO 14");
				cmdInfo.add("### WAIT_FOR:AOK");
				cmdInfo.add("save");
				cmdInfo.add("### DELAY");
				cmdInfo.add("### DELAY");
				cmdInfo.add("### DELAY");
				cmdInfo.add("reboot");
				Iterator it = cmdInfo.iterator();

				while (it.hasNext())
				{
					AppResources.logger.logInfo((String) it.next());
				}

				outer.connection.configureWifiTasks(cmdInfo);
			}
			break;

			case 13:
			{
				AppResources.logger.logColored("Configure usage of GPIO Pin 14 to enter CMD Mode....", Color.yellow);
				AppResources.logger.logColored("Step 2, store setting in Microcontroller...", Color.yellow);

				if (!AppResources.portConnection.isConnected())
				{
					AppResources.portControl.connect();
				}

				if (AppResources.portConnection.isConnected())
				{
					// Same block as state 8, except that char 10 is fixed at 5 and not listed,
					// position 2 is not listed, and char 22 comes from resetInfo.
					char[] configCheck = new char[30];
					Vector indices = new Vector();
					configCheck[0] = '*';
					configCheck[1] = 255;
					configCheck[2] = '\0';
					configCheck[3] = '\0';
					configCheck[4] = '\0';
					configCheck[5] = '\0';

					if (outer.passthrough)
					{
						indices.add(new Integer(6));
						configCheck[6] = 3;
					}
					else
					{
						indices.add(new Integer(6));
						configCheck[6] = 0;
					}

					configCheck[7] = 1;
					configCheck[8] = 0;
					configCheck[9] = 1;
					configCheck[10] = 5;
					configCheck[11] = 255;
					configCheck[12] = 255;
					configCheck[13] = 0;
					configCheck[14] = 255;
					configCheck[15] = 255;
					configCheck[16] = 255;
					configCheck[17] = 255;
					configCheck[18] = 1;
					configCheck[19] = 255;
					configCheck[20] = 255;
					configCheck[21] = 255;

					// Char 22 is 1 when resetInfo is set and 0 when it is not, and in both cases
					// position 22 is listed as changed.
					if (outer.resetInfo)
					{
						indices.add(new Integer(22));
						configCheck[22] = 1;
					}
					else
					{
						indices.add(new Integer(22));
						configCheck[22] = 0;
					}

					configCheck[23] = 0;
					configCheck[24] = 0;
					configCheck[25] = 0;
					configCheck[26] = 0;
					configCheck[27] = 0;
					configCheck[28] = 0;
					configCheck[29] = 0;
					AppResources.logger.logColored("Config CMD GPIO Setting...", Color.yellow);
					outer.connection = new ConnectionState();
					outer.connection.setComPort(AppResources.portConnection);
					outer.connection.addListener(AppResources.portControl);
					outer.connection.addListener(outer);
					outer.connection.bootSettings = configCheck;
					outer.connection.changedSettings = indices;
					outer.connection.reconfigure = true;
					AppResources.portControl.setBusy(true);
					outer.connection.configureBootloaderSettings();
				}
			}
			break;

			case 7:
			{
				AppResources.logger.logColored("WLAN Module perform factory reset if required...", Color.yellow);

				if (outer.connection != null)
				{
					outer.connection.stopTimer();
					AppResources.portConnection.removeListener(outer.connection);
				}

				outer.connection = new ConnectionState();
				outer.connection.silent = 1;
				outer.connection.addListener(outer);
				outer.connection.setComPort(AppResources.portConnection);
				// Sends factory RESET and then reboot, with delay entries before and between them.
				Vector cmdInfo = new Vector();
				cmdInfo.add("### DELAY");
				cmdInfo.add("### DELAY");
				cmdInfo.add("factory RESET");
				cmdInfo.add("### DELAY");
				cmdInfo.add("### DELAY");
				cmdInfo.add("### DELAY");
				cmdInfo.add("reboot");
				Iterator it = cmdInfo.iterator();

				while (it.hasNext())
				{
					AppResources.logger.logInfo((String) it.next());
				}

				outer.connection.configureWifiTasks(cmdInfo);
				// Resets the state to 0 right after the commands start, so later runs do nothing
				// until the state is set again.
				outer.state = 0;
			}
			break;

			case 9:
			{
				AppResources.logger.logColored("UPDATE WLAN MODULE FIRMWARE...", Color.yellow);
				// The firmware update gets the port control and the panel as listeners, as the
				// upload and settings steps do.
				outer.connection = new ConnectionState();
				outer.connection.setComPort(AppResources.portConnection);
				outer.connection.addListener(AppResources.portControl);
				outer.connection.addListener(outer);
				outer.connection.updateWifiFirmware();
			}
			break;
		}
	}
}
