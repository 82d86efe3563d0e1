package com.norvimex.liverpool.util;

import com.norvimex.fwk.os4690.FileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Facts about the machine the program runs on (4690 controller or terminal, or an ordinary
 * machine) and its operating system commands. The store, controller and terminal come from the
 * system properties os4690.storeId, os4690.controllerId and os4690.terminal, else from the
 * controller files settings (storeId, controllerId).
 */
public final class Utils {

	private static final Logger logger = Logger.getLogger(Utils.class);

	private Utils() {
	}

	/** Running on the 4690 operating system. */
	public static boolean runsInOS4690() {
		// A missing os.name counts as not 4690.
		return System.getProperty("os.name", "").indexOf("4690") >= 0;
	}

	/** Running on the Linux based 4690 operating system (system property os4690.linux). */
	public static boolean runInOS4690Linux() {
		// True only when the property is the text "true", in any case.
		return Boolean.getBoolean("os4690.linux");
	}

	/** Running on a terminal rather than on the controller. */
	public static boolean runsInTerminal() {
		// Any value counts, even a non-numeric one, so getTerminal may still give null here.
		return System.getProperty("os4690.terminal") != null;
	}

	/** Number of this terminal, or null when it is not a (numbered) terminal. */
	public static Integer getTerminal() {
		String terminal = System.getProperty("os4690.terminal");
		try {
			// Surrounding spaces are ignored: " 12 " gives 12.
			return terminal == null ? null : Integer.valueOf(terminal.trim());
		} catch (NumberFormatException e) {
			logger.error("Bad terminal number: " + terminal);
			return null;
		}
	}

	/** The controller files can be reached. */
	public static boolean isTerminalOnLine() {
		// With no "dir" setting, the working folder is checked instead.
		String dir = FileManager.getInstance().getProperty("dir");
		return new File(dir == null ? "." : dir).isDirectory();
	}

	/** Number of the store; storeId when none is configured. */
	public static String storeID(String storeId) {
		// System property os4690.storeId wins over the files setting; the argument is only the
		// last fallback.
		String id = setting("storeId");
		return id == null ? storeId : id;
	}

	/** Node id of the controller. */
	public static String controllerId() {
		return setting("controllerId");
	}

	private static String setting(String name) {
		String value = System.getProperty("os4690." + name);
		if (value == null) {
			value = FileManager.getInstance().getProperty(name);
		}
		// Values are trimmed; a blank value stays an empty string, not null.
		return value == null ? null : value.trim();
	}

	public static String buffToHex(byte[] buffer, int offset, int length) {
		return com.norvimex.fwk.os4690.tools.Utils.buffToHex(buffer, offset, length);
	}

	/**
	 * Runs an operating system command and adds the lines it prints to output. Returns its exit
	 * code, or -1 when it cannot be run.
	 */
	public static int process4690Command(String command, List output) {
		try {
			// Split on whitespace with no shell, so quotes and redirections are not interpreted
			// and no argument can contain spaces. Errors are merged into the output, so one reader
			// drains both streams and the process cannot block on a full error pipe.
			Process process = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					output.add(line);
				}
			} finally {
				reader.close();
			}
			// Waited for only after its output is read to the end.
			return process.waitFor();
		} catch (IOException e) {
			logger.error("Cannot run " + command, e);
			return -1;
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
			logger.error("Interrupted running " + command, e);
			return -1;
		}
	}
}
