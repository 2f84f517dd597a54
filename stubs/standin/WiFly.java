package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Stand-in for an RN-171 "WiFly" WIFI module. "$$$" enters command mode ("CMD"); there each line
 * ending in CR is a command, answered a few milliseconds later as the module does: "set a b
 * value" keeps the setting ("AOK"), "get everything" lists the settings, "ver" gives a version
 * line with "WiFly", "factory RESET" restores and stores the defaults, "save" stores the settings, "reboot"
 * leaves command mode and takes the stored settings (a reset prints the version and "*READY*"),
 * "exit" leaves command mode, and "ftp update"
 * fetches the firmware file from the FTP server that the "ftp ..." settings name ("UPDATE OK" or
 * "UPDATE FAILED"). commands keeps every command; firmware what the last update fetched.
 */
public final class WiFly {
	public static final String VERSION = "WiFly Ver 4.41 Build r1057, Jan 17 2014 on RN-171";
	public final Map<String, String> settings = new TreeMap<String, String>();
	public final Map<String, String> saved = new TreeMap<String, String>();
	public final List<String> commands = new CopyOnWriteArrayList<String>();
	public volatile byte[] firmware;
	/** In data mode, send back what comes in (a robot program that echoes). */
	public volatile boolean echo = false;
	private final OutputStream out;
	private final ScheduledExecutorService replies = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		return thread;
	});
	private final StringBuilder line = new StringBuilder();
	private boolean commandMode = false;
	private int dollars = 0;

	public WiFly(OutputStream out) {
		this.out = out;
		factoryReset();
		saved.putAll(settings);
	}

	private void factoryReset() {
		settings.clear();
		settings.put("uart raw", "9600");
		settings.put("uart flow", "0");
		settings.put("ip dhcp", "1");
		settings.put("ip localport", "2000");
		settings.put("wlan ssid", "roving1");
		settings.put("sys autoconn", "0");
		settings.put("opt deviceid", "WiFly-GSX");
		settings.put("ftp filename", "wifly7.img");
	}

	/** A power-on reset: it starts in data mode with the stored settings. */
	public synchronized void reset() {
		commandMode = false;
		settings.clear();
		settings.putAll(saved);
		reply(VERSION + "\r\n*READY*");
	}

	private void reply(String text) {
		send(text + "\r\n");
	}

	private void send(String text) {
		replies.schedule(() -> {
			try {
				out.write(text.getBytes("ISO-8859-1"));
				out.flush();
			}
			catch (IOException e) {
				// the line is gone
			}
		}, 50, TimeUnit.MILLISECONDS);
	}

	public synchronized void receive(int b) {
		if (!commandMode) {
			if (echo) {
				send(String.valueOf((char) b));
			}
			// "$$$" counts here whatever timing surrounds it, unlike the RN-171, which takes it as
			// a command only with a pause before and after.
			dollars = b == '$' ? dollars + 1 : 0;
			if (dollars == 3) {
				dollars = 0;
				commandMode = true;
				line.setLength(0);
				reply("CMD");
			}
			return;
		}
		if (b == '\n') {
			return;
		}
		if (b != '\r') {
			line.append((char) b);
			return;
		}
		String command = line.toString().trim();
		line.setLength(0);
		if (command.isEmpty()) {
			return;
		}
		commands.add(command);
		String[] words = command.split(" ", 4);
		if (command.equals("exit")) {
			commandMode = false;
			reply("EXIT");
		}
		else if (command.equals("ver")) {
			reply(VERSION);
		}
		else if (command.equals("get everything")) {
			StringBuilder list = new StringBuilder();
			settings.forEach((key, value) -> list.append(key).append('=').append(value).append("\r\n"));
			reply(list.toString().trim());
		}
		else if (command.equals("factory RESET")) {
			factoryReset();
			saved.clear();
			saved.putAll(settings);
			reply("Set Factory Defaults\r\nAOK");
		}
		else if (command.equals("save")) {
			saved.clear();
			saved.putAll(settings);
			reply("Storing in config");
		}
		else if (command.equals("reboot")) {
			reply("*Reboot*");
			reset();
		}
		else if (command.equals("ftp update")) {
			// The fetched file is only kept in firmware, while the RN-171 writes it to flash as
			// its boot image.
			replies.execute(() -> reply(update() ? "UPDATE OK" : "UPDATE FAILED"));
		}
		else if (words[0].equals("set") && words.length == 4) {
			settings.put(words[1] + " " + words[2], words[3]);
			reply("AOK");
		}
		else {
			reply("ERR: ?-Cmd");
		}
	}

	private boolean update() {
		FTPClient ftp = new FTPClient();
		try {
			ftp.connect(settings.get("ftp address"), Integer.parseInt(settings.get("ftp remote")));
			boolean ok = ftp.login(settings.get("ftp user"), settings.get("ftp pass"));
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			ok = ok && ftp.retrieveFile(settings.get("ftp filename"), file);
			ftp.disconnect();
			if (ok) {
				firmware = file.toByteArray();
			}
			return ok;
		}
		catch (Exception e) {
			return false;
		}
	}
}
