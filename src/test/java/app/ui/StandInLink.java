package app.ui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Board;

/**
 * A pty pair made by socat with the stand-in board on one end, and a way to run the program on
 * the other end in its own JVM, with the modem-line library preloaded, in a folder of its own.
 */
final class StandInLink implements AutoCloseable {
	final Path dir;
	final String port;
	final Board board;
	private final Process socat;

	StandInLink(int boardId, String mode) throws Exception {
		this(Files.createTempDirectory("rp6link"), boardId, mode);
	}

	StandInLink(Path dir, int boardId, String mode) throws Exception {
		this.dir = Files.createDirectories(dir);
		port = dir.resolve("ttyPC").toString();
		String boardEnd = dir.resolve("ttyBoard").toString();
		String fifo = dir.resolve("rts").toString();
		// The board reads RTS edges from this FIFO, and run hands the same path to the preloaded
		// library in RP6_RTS_FIFO.
		new ProcessBuilder("mkfifo", fifo).start().waitFor();
		socat = new ProcessBuilder("socat", "PTY,link=" + port + ",raw,echo=0", "PTY,link=" + boardEnd + ",raw,echo=0").start();
		// This waits up to 50 times 100 ms = 5 s for socat to make both links; the Board then
		// opens boardEnd.
		for (int i = 0; i < 50 && !(new File(port).exists() && new File(boardEnd).exists()); i++) {
			Thread.sleep(100);
		}
		board = new Board(boardEnd, fifo, boardId, mode);
		board.start();
	}

	/** Runs the program with -c and the arguments; returns the exit code. */
	Run run(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-Dgnu.io.rxtx.SerialPorts=" + port,
				"-cp", System.getProperty("java.class.path"), "de.dsh.rp6loader.Init", "-c"));
		command.addAll(Arrays.asList(args));
		// Running in dir keeps the program's log file there, where it is read after the run.
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("out.txt").toFile());
		builder.environment().put("LD_PRELOAD", new File("target/libmodemlines.so").getAbsolutePath());
		builder.environment().put("RP6_RTS_FIFO", dir.resolve("rts").toString());
		Process process = builder.start();
		// A run that is still going after 60 s is killed.
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
		return new Run(process.exitValue(), Files.readString(dir.resolve("out.txt")),
				Files.readString(dir.resolve(SystemLogger.LOG_FILE)));
	}

	@Override
	public void close() throws Exception {
		socat.destroy();
		board.close();
	}

	static final class Run {
		final int exit;
		final String output;
		final String log;

		Run(int exit, String output, String log) {
			this.exit = exit;
			this.output = output;
			this.log = log;
		}
	}
}
